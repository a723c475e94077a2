/*
 * A title-less dialog that reports a failed configuration. It shows a fixed failure title, the
 * reason string given to the constructor and, when requested, a restart hint. The content is built
 * once in onCreate, so setRestartRequired only has an effect if called before the dialog is first
 * shown. Pressing OK dismisses the dialog and then sends an empty message with code 1 to the
 * supplied handler.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.assaabloy.stg.msf.config.android.R;

public class ConfigFailedDialog extends Dialog implements View.OnClickListener {
    private final Handler handler;
    private TextView okView;
    private final String reason;
    private TextView reasonView;
    private TextView repeatView;
    private boolean restartRequired;
    private TextView titleView;

    public ConfigFailedDialog(Context context, Handler handler, String reason) {
        super(context);
        this.handler = handler;
        this.reason = reason;
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before it exists.
     */
    private void bindViews() {
        this.okView = (TextView) findViewById(R.id.ok);
        this.titleView = (TextView) findViewById(R.id.title);
        this.reasonView = (TextView) findViewById(R.id.reason);
        this.repeatView = (TextView) findViewById(R.id.repeat);
    }

    /**
     * The flag is read only in onCreate, so setting it after the dialog has been created changes
     * nothing on screen.
     */
    public void setRestartRequired() {
        this.restartRequired = true;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            dismiss();
            // The dialog is dismissed first, so the handler acts on the queued message only after
            // the dialog is gone.
            this.handler.sendEmptyMessage(1);
        }
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.config_custom_dialog);
        bindViews();
        this.titleView.setText(R.string.text_config_failed);
        this.reasonView.setText(this.reason);
        if (this.restartRequired) {
            // GONE rather than INVISIBLE, so the hint takes no space when hidden.
            this.repeatView.setVisibility(View.VISIBLE);
            this.repeatView.setText(R.string.text_nfc_restart);
        } else {
            this.repeatView.setVisibility(View.GONE);
        }
        this.okView.setOnClickListener(this);
    }
}
