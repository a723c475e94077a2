/*
 * Shows the outcome of a device process as a title, the failure reason and a follow-up line, and
 * reports the user's acknowledgement back through a Handler. The caller sets the optional state
 * flags through the setters before the dialog is shown, because onCreate reads them once to fill
 * the views; later changes affect only onClick. Clicking OK dismisses the dialog and sends message
 * code 2 when interrupted, upgrading or upgrade-repeat is set, 3 when a restart is required or the
 * upgrade succeeded, and 1 otherwise.
 */
package app.devconfig.singlescreen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.assaabloy.stg.msf.config.android.R;

public class ResultDialog extends Dialog implements View.OnClickListener {

    private final String message;
    private final String reason;
    private final boolean repeatProcess;
    private final Handler handler;
    /**
     * These four flags and upgradeSucceeded stay false unless a setter is called.
     */
    private boolean repeatInterrupted;
    private boolean upgradeSucceeded;
    private boolean upgrading;
    private boolean restartRequired;
    private boolean upgradeRepeat;
    private TextView titleView;
    private TextView failureView;
    private TextView repeatView;
    private TextView solutionView;
    private Context context;

    public ResultDialog(final Context context, final Handler handler,
                        final String message, final String reason, final boolean repeatProcess) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.message = message;
        this.reason = reason;
        this.repeatProcess = repeatProcess;
    }

    public void setRepeatInterrupted(boolean repeatInterrupted) {
        this.repeatInterrupted = repeatInterrupted;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public void setRestartRequired(boolean restartRequired) {
        this.restartRequired = restartRequired;
    }

    public void setUpgradeSucceeded(boolean upgradeSucceeded) {
        this.upgradeSucceeded = upgradeSucceeded;
    }

    public void setUpgradeRepeat(boolean upgradeRepeat) {
        this.upgradeRepeat = upgradeRepeat;
    }

    /**
     * Any of the four failure flags outranks upgradeSucceeded. With none of them set, the title is
     * the constructor's message and failureView keeps its layout text.
     */
    private void updateTitle() {
        if ((this.repeatInterrupted) || (this.upgrading) || (this.restartRequired) || (this.upgradeRepeat)) {
            this.titleView.setText(com.assaabloy.stg.msf.config.android.R.string.text_cylinder_upgrade_not_proceed);
            this.failureView.setText(com.assaabloy.stg.msf.config.android.R.string.text_cylinder_upgrade_failure);
        } else if (this.upgradeSucceeded) {
            this.failureView.setVisibility(View.GONE);
            this.titleView.setText(com.assaabloy.stg.msf.config.android.R.string.text_upgrade_success);
            this.titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.green_700));
        } else {
            this.titleView.setText(this.message);
        }
    }

    /**
     * The reason is matched case-insensitively against a string resource, and a match shows the
     * solution line. Repeat text follows this priority: interrupted, then upgrading or
     * upgrade-repeat, then restart, then repeatProcess. If none holds, the line is hidden only
     * after a successful upgrade.
     */
    private void updateRepeatText() {
        // set Recommended Solution text view visibility
        if (this.reason.equalsIgnoreCase(this.context.getString(R.string.text_failed_conf))) {
            // Clearing the repeat line's top margin casts its layout params, which assumes its
            // parent is a LinearLayout; otherwise the cast throws.
            this.solutionView.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) this.repeatView.getLayoutParams()).topMargin = 0;
        } else {
            this.solutionView.setVisibility(View.GONE);
        }
        // Set Repeat text view
        if (this.repeatInterrupted) {
            this.repeatView.setText(com.assaabloy.stg.msf.config.android.R.string.text_cylinder_repeat_inter_message);
        } else if ((this.upgrading) || (this.upgradeRepeat)) {
            this.repeatView.setText(com.assaabloy.stg.msf.config.android.R.string.text_cylinder_repeat_inter_message_upgrade);
        } else if(this.restartRequired) {
            this.repeatView.setText(com.assaabloy.stg.msf.config.android.R.string.text_usb_restart_app_warning);
        } else if (this.repeatProcess){
            this.repeatView.setText(com.assaabloy.stg.msf.config.android.R.string.text_repeat_process);
        } else {
            if(this.upgradeSucceeded) {
                this.repeatView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == com.assaabloy.stg.msf.config.android.R.id.ok) {
            // Dismissing before sending means the handler's work runs while the dialog is already
            // closing.
            this.dismiss();
            if (this.repeatInterrupted || this.upgrading || this.upgradeRepeat) {
                this.handler.sendEmptyMessage(2);
            } else if(this.restartRequired) {
                this.handler.sendEmptyMessage(3);
            } else if (this.upgradeSucceeded) {
                this.handler.sendEmptyMessage(3);
            } else {
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(com.assaabloy.stg.msf.config.android.R.layout.config_custom_dialog);
        final TextView okView = (TextView) findViewById(com.assaabloy.stg.msf.config.android.R.id.ok);
        this.titleView = (TextView) findViewById(R.id.title);
        final TextView reasonView = (TextView) findViewById(com.assaabloy.stg.msf.config.android.R.id.reason);
        this.repeatView = (TextView) findViewById(com.assaabloy.stg.msf.config.android.R.id.repeat);
        this.failureView = (TextView) findViewById(com.assaabloy.stg.msf.config.android.R.id.reason_of_failure);
        // updateTitle needs only titleView and failureView, while updateRepeatText must wait until
        // solutionView is looked up on the next line.
        updateTitle();
        this.solutionView = (TextView) findViewById(com.assaabloy.stg.msf.config.android.R.id.recommended_solution);
        reasonView.setText(this.reason);
        updateRepeatText();
        // Only the OK view gets this listener, so onClick sees no other id.
        okView.setOnClickListener(this);
    }
}
