/*
 * A settings screen whose one switch mirrors the "advancedOperation" boolean in the app
 * preferences. When the view is built, the switch shows the stored value, defaulting to false.
 * Each toggle writes the new value back with apply. onCreate injects dependencies through the
 * application component, and onResume asks the host HomeActivity to show its settings toolbar.
 */
package config.endpoints.app.ui.main.views.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.application.ConfigApplication;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

public class SettingsFragment extends BaseFragment {
    private Switch advancedSwitch;
    private Context context;

    private void setupSwitch() {
        // One editor is created here and kept by the listener, so every toggle puts and applies
        // through that same editor.
        SharedPreferences.Editor PrefEditor = ConfigPreferences.getPrefs(context).edit();
        // The stored value is set before the listener is attached, so this initial check is not
        // written back.
        advancedSwitch.setChecked(ConfigPreferences.getPrefs(context).getBoolean("advancedOperation", false));
        advancedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefEditor.putBoolean("advancedOperation",isChecked);
            PrefEditor.apply();
        });
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * The cast requires the host activity to be a HomeActivity.
     */
    @Override public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).showSettingsToolbar();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        advancedSwitch = (Switch)view.findViewById(R.id.advancedOperation);
        setupSwitch();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the application to be a ConfigApplication.
        super.onCreate(savedInstanceState);
        ((ConfigApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }
}
