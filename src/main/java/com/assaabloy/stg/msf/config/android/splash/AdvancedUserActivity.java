/*
 * Lets the user choose a back-end environment from a spinner and opens login with that choice. The
 * spinner's display text is the key into the environment-name map, which gives the URL stored in
 * preferences. The default choice is stored as soon as the screen opens, and each later pick is
 * stored again. Pressing next passes both the URL and the display name to the login screen.
 */
package com.assaabloy.stg.msf.config.android.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.customviews.MaterialBetterSpinner;
import com.assaabloy.stg.msf.config.android.login.LoginActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

import config.endpoints.Endpoints;

import java.util.HashMap;

public class AdvancedUserActivity extends Activity implements View.OnClickListener {
    private MaterialBetterSpinner environmentSpinner;
    /**
     * Maps each spinner display name to its environment URL. A name with no entry gives null, and
     * that null is stored and passed on as it is.
     */
    private HashMap<String, String> environmentUrls;
    private ConfigPreferences preferences;

    /**
     * Sets up the adapter and the default value for the environment spinner.
     */
    private void setupEnvironmentSpinner() {
        ArrayAdapter adapter;
        adapter = ArrayAdapter.createFromResource(this,
                R.array.msfss_environment_array,
                R.layout.adv_login_spinner_dropdown_item);

        environmentSpinner.setAdapter(adapter);
        // Shows the production name first and stores its URL right away, so preferences hold an
        // environment even if the user never touches the spinner.
        environmentSpinner.setText(R.string.prod_environment);
        preferences.setEnvironment(environmentUrls.get(environmentSpinner.getText()
                .toString()), this);
    }

    /**
     * Sets up the event listeners for the environment spinner.
     */
    private void setupSpinnerListener() {
        environmentSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // The spinner's own item handler runs first so that its text shows the new pick
                // before that text is used as the map key below.
                environmentSpinner.onItemClick(adapterView, view, i, l);
                preferences.setEnvironment(environmentUrls.get(environmentSpinner
                        .getText()
                        .toString()), AdvancedUserActivity.this);
                // Stores the chosen display name as well as its URL, so both preferences follow
                // the same pick.
                preferences.setPulseProduction(environmentSpinner
                        .getText()
                        .toString(), AdvancedUserActivity.this);
            }
        });
    }

    /**
     * Initialises the environment spinner.
     */
    private void initializeViews() {
        setupEnvironmentSpinner();
        setupSpinnerListener();
    }

    @Override
    public void onClick(View view) {
        // Any click that is not on the back text, which here means next, opens login with the
        // chosen URL and name. Both paths then close this screen.
        if (view.getId() != R.id.back_textview) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("Msfss_env", environmentUrls.
                    get(environmentSpinner.getText().toString()));
            i.putExtra("Select_Env", environmentSpinner.getText().toString());
            startActivity(i);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_user_layout);


        environmentSpinner = (MaterialBetterSpinner) findViewById(R.id.msf_environment_select);
        TextView backtext = (TextView) findViewById(R.id.back_textview);
        TextView nexttext = (TextView) findViewById(R.id.next_textview);
        preferences = ConfigPreferences.getInstance();

        // The cast only works if ENVIRONMENT_NAMES really is a HashMap at run time. Any other Map
        // type throws ClassCastException here.
        environmentUrls = (HashMap<String, String>) Endpoints.ENVIRONMENT_NAMES;

        // This must run after preferences and environmentUrls are set, because setting up the
        // spinner reads both of them.
        initializeViews();

        backtext.setOnClickListener(this);
        nexttext.setOnClickListener(this);


    }
}
