/*
 * Warns about a mismatch while DeviceConfigFragment runs a process and lets the user continue or
 * cancel. Continue clears the fragment's running flag and closes the dialog. Cancel stops the
 * fragment's timer, resets its status views by writing its fields directly and marks the process
 * running. Half a second later it cancels pending SDK requests, pops the content fragment and
 * finishes the activity. For the audit-trail operation the continue option is hidden, so cancel is
 * the only way out.
 */
package app.devconfig.singlescreen;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceConfigurationActivity;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;

public class WarningDialog extends Dialog implements View.OnClickListener {

    private final DeviceConfigurationActivity activity;
    private final DeviceConfigFragment statusView;
    private final PulseSdkBuilder sdkBuilder;

    public WarningDialog(final FragmentActivity activity, final DeviceConfigFragment statusView, final PulseSdkBuilder sdkBuilder) {
        super(activity);
        // The cast throws ClassCastException unless the dialog is created from a
        // DeviceConfigurationActivity.
        this.activity = (DeviceConfigurationActivity) activity;
        this.statusView = statusView;
        this.sdkBuilder = sdkBuilder;
    }

    private void finishAfterDelay() {
        // A Handler built without a looper uses the calling thread's looper, so the delayed exit
        // runs on the thread that handled the click.
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
                // Both null checks let the delayed exit still pop and finish when no SDK builder
                // or service client exists.
                if ((this.sdkBuilder != null) && (this.sdkBuilder.getConfigurationServiceClient() != null)) {
                    this.sdkBuilder.getConfigurationServiceClient().cancelAllRequests();
                }
                this.activity.popContentFragment();
                this.activity.overridePendingTransition(R.anim.pull_from_up, R.anim.push_to_down);
                this.activity.finish();
            }
        , 500L);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.continueanyway :
                // Clearing the running flag before dismissing lets the fragment carry on with its
                // process.
                this.statusView.setProcessRunning(false);
                this.dismiss();
                break;
            case R.id.cancel :
                this.dismiss();
                if (this.statusView.timer != null) {
                    this.statusView.timer.cancel();
                }
                // After this sequence statusText shows the not-configured text, because the later
                // setText replaces the not-connected one. The failure flags end with
                // setupCardFailed false and cylinderConfFailed true.
                this.statusView.setupCardFailed = false;
                this.statusView.cylinderConfFailed = false;
                this.statusView.statusText.setText(this.activity.getString(R.string.text_not_connected));
                this.statusView.checkingLockText.setText(this.activity.getString(R.string.text_not_connected));
                this.statusView.statusText.setText(R.string.text_not_configured);
                this.statusView.lockConnectionIcon.setImageResource(R.drawable.adapter_grey);
                this.statusView.resetStatusViews();
                this.statusView.lockProgress.setVisibility(View.INVISIBLE);
                this.statusView.fetchingDataText.setVisibility(View.INVISIBLE);
                this.statusView.applyingDataText.setVisibility(View.INVISIBLE);
                this.statusView.configureProgress.setVisibility(View.INVISIBLE);

                this.statusView.setupCardFailed = false;
                this.statusView.cylinderConfFailed = false;
                this.statusView.repeatSerialButton.setVisibility(View.GONE);
                this.statusView.cylinderConfFailed = true;
                this.statusView.resetStatusViews();
                this.statusView.configureProgress.setVisibility(View.INVISIBLE);
                this.statusView.upgradeMessageText.setVisibility(View.INVISIBLE);
                this.statusView.applyingDataText.setVisibility(View.INVISIBLE);
                // Marks the process as running again so the fragment stays busy until the delayed
                // finish closes the activity.
                this.statusView.setProcessRunning(true);
                finishAfterDelay();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_warning_mismatch);

        final TextView continueView = (TextView) this.findViewById(R.id.continueanyway);
        final TextView cancelView = (TextView) this.findViewById(R.id.cancel);
        final TextView warningView = (TextView) findViewById(R.id.repeat);
        cancelView.setOnClickListener(this);

        // The operation type is compared case-insensitively. A match swaps in the audit-trail
        // warning and leaves continueView hidden and without a listener.
        if (this.statusView.getOperationType().equalsIgnoreCase("READ_AUDIT_TRAIL")) {
            warningView.setText(com.assaabloy.stg.msf.config.android.R.string.text_warning_audit_trail);
            continueView.setVisibility(View.GONE);
        } else {
            continueView.setOnClickListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
