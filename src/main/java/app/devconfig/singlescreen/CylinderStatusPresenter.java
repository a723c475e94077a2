/*
 * Drives the single-screen device configuration UI. It writes texts, icons and visibility into
 * views that the caller passes in, and it swaps the main content frame to audit-trail or
 * diagnostics fragments. Seven process flags, stored by setProcessFlags, decide which strings the
 * mode-dependent methods show, so they must be set before those methods run; with every flag
 * false, each of them takes its final reset branch. Those methods test the flags in one fixed
 * order: boot without test bootloader, boot with test bootloader, updating, audit, diagnostics,
 * serial, configuring, then reset. The first true flag wins.
 */
package app.devconfig.singlescreen;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;

import app.audit.AuditTrailFragment;
import diagnostics.DiagnosticsFragment;

import java.io.Serializable;
import java.util.List;

public class CylinderStatusPresenter {

    /**
     * Used only to resolve string resources; the views themselves are supplied on each call.
     */
    private final Context context;

    /**
     * All flags start false and change only through setProcessFlags. Several may be true at once,
     * and then the branch order of each mode-dependent method decides the result.
     */
    private boolean bootMode;
    private boolean updating;
    private boolean auditMode;
    private boolean configuring;
    private boolean serialMode;
    private boolean diagnosticsMode;
    /**
     * Only consulted together with bootMode; on its own it selects nothing.
     */
    private boolean testBootloader;

    public CylinderStatusPresenter(final Context context) {

        this.context = context;
    }

    /**
     * Packs the event count, the event rows and the adapter name as header into the fragment
     * arguments, then replaces the content frame and commits the given transaction, so the caller
     * must pass a transaction that has not been committed yet.
     */
    public void showAuditTrail(final int totalEvent, final List<List<String>> trailDataEventsList,
                   final FragmentTransaction transaction, final LocksUpdatersDto adapter) {
        final Bundle bundle = new Bundle();
        bundle.putInt("totalEvents", totalEvent);
        // The cast throws ClassCastException at runtime if the list implementation is not
        // Serializable; an ArrayList passes.
        bundle.putSerializable("logList", (Serializable) trailDataEventsList);
        bundle.putString("header", adapter.getName());

        Fragment auditTrailFragment = AuditTrailFragment.newInstance(context);
        auditTrailFragment.setArguments(bundle);

        // Tagging with the class's simple name lets the fragment be found again through
        // findFragmentByTag.
        transaction.replace(R.id.main_activity_content_frame, auditTrailFragment, AuditTrailFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * INVISIBLE on the progress bars keeps their layout space so the row does not shift, while
     * GONE collapses the repeat button and the read-card icon.
     */
    public void showCardStatus(final Button repeatView, final ImageView readCardIcon,
                     final ImageView cardStatusIcon, final ProgressBar lockProgress,
                     final ProgressBar cylinderConfigProgress) {
        repeatView.setVisibility(View.GONE);
        readCardIcon.setVisibility(View.GONE);
        cardStatusIcon.setVisibility(View.VISIBLE);
        lockProgress.setVisibility(View.INVISIBLE);
        cylinderConfigProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks the adapter icon red and replaces the status lines with the setup-failed and
     * remove-adapter texts.
     */
    public void showSetupFailed(final ImageView lockConnectionIcon, final ProgressBar lockProgress, final TextView statusText,
                     final TextView statusRepeatText) {
        lockConnectionIcon.setImageResource(R.drawable.adapter_red);
        lockProgress.setVisibility(View.INVISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(context.getString(R.string.text_setup_failed));
        statusRepeatText.setText(context.getString(R.string.text_remove_adapter));
    }

    public void showUsbConnected(final ImageView lockConnectionIcon, final TextView statusText, final ProgressBar lockProgress) {
        lockConnectionIcon.setImageResource(R.drawable.usb_step_green);
        statusText.setText(context.getString(R.string.connection_success));
        lockProgress.setVisibility(View.INVISIBLE);
    }

    public void showCylinderConnected(final ImageView cylinderConnectionIcon, final TextView statusText,
                     final ProgressBar lockProgress, final TextView fetchingDataText) {
        cylinderConnectionIcon.setImageResource(R.drawable.adapter_green);
        statusText.setText(R.string.text_connected);
        lockProgress.setVisibility(View.INVISIBLE);
        fetchingDataText.setVisibility(View.INVISIBLE);
    }

    /**
     * Follows the same navigation pattern as showAuditTrail, adding the version string and a tag
     * read from the SDK singleton's Seos communication at the time of the call.
     */
    public void showDiagnostics(final List<String> diagnosticsList, final LocksUpdatersDto adapter, final FragmentTransaction transaction, final String version) {
        final String dbTag = PulseSdkBuilder.getInstance().getSeosCommunication().getTag();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("diagnosticList", (Serializable) diagnosticsList);
        bundle.putString("Diagnostic Details", adapter.getName());
        bundle.putString("Diagnostic_Version", version);
        bundle.putString("DB_Tag", dbTag);

        Fragment diagnosticsFragment = DiagnosticsFragment.newInstance(context);
        diagnosticsFragment.setArguments(bundle);

        transaction.replace(R.id.main_activity_content_frame, diagnosticsFragment, DiagnosticsFragment.class.getSimpleName());
        transaction.commit();
    }

    public void showUsbNotConnected(final ProgressBar lockProgress, final TextView statusText, final ImageView lockConnectionIcon) {
        lockProgress.setVisibility(View.INVISIBLE);
        statusText.setText(context.getString(R.string.text_not_connected));
        lockConnectionIcon.setImageResource(R.drawable.usb_step_gray);
    }

    /**
     * Greys out the adapter and configure icons, sets both status lines to the not-connected text
     * and hides the checking and fetching labels.
     */
    public void showNotConnected(final TextView statusRepeatText, final ImageView readCardIcon,
                     final ImageView cardStatusIcon, final TextView checkingLockText,
                     final TextView fetchingDataText, final TextView statusText) {
        statusRepeatText.setText(context.getString(R.string.text_not_connected));
        readCardIcon.setImageResource(R.drawable.adapter_grey);
        cardStatusIcon.setImageResource(R.drawable.configure_grey);
        checkingLockText.setVisibility(View.INVISIBLE);
        fetchingDataText.setVisibility(View.INVISIBLE);
        statusText.setText(context.getString(R.string.text_not_connected));
    }

    /**
     * Shows the spinner and reuses checkingText to display the fetching-data string.
     */
    public void showCheckingConnection(final TextView statusText, final ProgressBar lockProgress,
                     final TextView checkingText, final ImageView lockConnectionIcon) {
        statusText.setText(R.string.checking_connection);
        lockProgress.setVisibility(View.VISIBLE);
        checkingText.setVisibility(View.VISIBLE);
        checkingText.setText(R.string.text_fetching_data);
        lockConnectionIcon.setImageResource(R.drawable.adapter_grey);
    }

    /**
     * Example: with bootMode and updating both true and testBootloader false, the first branch
     * wins and the boot text is shown; the updating branch is never reached.
     */
    public void showProcessText(final TextView actionText, final TextView readingText) {
        if (bootMode && !testBootloader) {
            actionText.setText(R.string.boot_process);
        } else if (bootMode && testBootloader) {
            actionText.setText(R.string.bootloader_process);
        } else if (updating) {
            actionText.setText(R.string.text_maintenance_card);
        } else if (auditMode) {
            actionText.setText(R.string.read_audit_trail);
        } else if (diagnosticsMode) {
            actionText.setText(R.string.read_diagnostics);
        } else if (serialMode) {
            // Serial mode collapses readingText and adds 40 pixels of bottom padding to
            // actionText; setPadding takes pixels, not dp.
            readingText.setVisibility(View.GONE);
            actionText.setText(R.string.text_serial_process);
            actionText.setPadding(10, 0, 0, 40);
        } else if (configuring) {
            actionText.setText(R.string.configuration_process);
        } else {
            actionText.setText(R.string.text_reset_process);
        }
    }

    /**
     * Sets the idle texts and the grey mode icon before a process starts, using the same flag
     * order as showProcessText. Only the test-bootloader branch also writes statusText, and only
     * the diagnostics and serial branches touch readingText.
     */
    public void showInitialState(final TextView actionText, final TextView lockStatusText, final ImageView cardStatusIcon,
                     final TextView readingText, final TextView statusText) {
        if (bootMode && !testBootloader) {
            Log.e("CylinderConfig", "isboot:called");
            actionText.setText(R.string.text_upgrade_lock);
            lockStatusText.setText(R.string.text_not_upgrade);
            cardStatusIcon.setImageResource(R.drawable.upgrade_grey);
        } else if (bootMode && testBootloader) {
            statusText.setText(R.string.bootloader_process);
            actionText.setText(R.string.text_boot_lock);
            lockStatusText.setText(R.string.text_not_boot);
            cardStatusIcon.setImageResource(R.drawable.upgrade_grey);
        } else if (updating) {
            actionText.setText(R.string.text_update_lock);
            lockStatusText.setText(R.string.text_not_update);
            cardStatusIcon.setImageResource(R.drawable.update_grey);
        } else if (auditMode) {
            actionText.setText(R.string.read_audit_trail);
            lockStatusText.setText(R.string.text_not_serial);
            cardStatusIcon.setImageResource(R.drawable.audit_grey);
        } else if (diagnosticsMode) {
            actionText.setText(R.string.read_diagnostics);
            readingText.setVisibility(View.INVISIBLE);
            lockStatusText.setText(R.string.text_not_serial);
            cardStatusIcon.setImageResource(R.drawable.read_diag_grey);
        } else if (serialMode) {
            readingText.setVisibility(View.GONE);
            actionText.setText(R.string.nav_drawer_read_serial_number);
            lockStatusText.setText(R.string.text_not_serial);
            // Unlike showProcessText, the serial branch pads statusText here, not actionText.
            statusText.setPadding(10, 0, 0, 40);
            cardStatusIcon.setImageResource(R.drawable.serial_grey);
        } else if (configuring) {
            actionText.setText(R.string.configuration_process);
            lockStatusText.setText(R.string.text_not_configured);
            cardStatusIcon.setImageResource(R.drawable.configure_grey);
        } else {
            // Reached when no earlier flag is true, including when setProcessFlags was never
            // called.
            Log.e("CylinderConfig", "Reset:::isBootProcess:" + bootMode + "isTestBootLoader:" + testBootloader);
            actionText.setText(R.string.text_reset_lock);
            lockStatusText.setText(R.string.text_not_reset);
            cardStatusIcon.setImageResource(R.drawable.reset_grey);
        }
    }

    /**
     * Detaching and re-attaching the same fragment in one transaction makes its view be destroyed
     * and built again, which refreshes the screen. The fragment must already be registered under
     * the DeviceConfigFragment simple-name tag.
     */
    public void updateDeviceConfigFragment(final FragmentTransaction fragmentTransaction, final FragmentManager supportFragmentManager) {
        final String canselTag = DeviceConfigFragment.class.getSimpleName();
        final Fragment fragment = supportFragmentManager.findFragmentByTag(canselTag);
        fragmentTransaction.detach(fragment);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Parameter order differs from field order: serialMode comes before configuring, so swapped
     * arguments silently select the wrong mode.
     */
    public void setProcessFlags(final boolean bootMode, final boolean updating, final boolean auditMode,
                     final boolean serialMode, final boolean configuring, final boolean diagnosticsMode,
                     final boolean testBootloader) {
        this.bootMode = bootMode;
        this.updating = updating;
        this.auditMode = auditMode;
        this.serialMode = serialMode;
        this.configuring = configuring;
        this.diagnosticsMode = diagnosticsMode;
        this.testBootloader = testBootloader;
    }

    /**
     * Checks the boot variants, updating, serial and configuring in that order; every other
     * combination ends on the reset-complete text.
     */
    public void showCompleteText(final TextView statusText, final TextView statusRepeatText) {
        if (bootMode && !testBootloader) {
            statusText.setText(R.string.text_upgrade_complete);
        } else if (bootMode && testBootloader) {
            statusText.setText(R.string.text_boot_complete);
        } else if (updating) {
            statusText.setText(R.string.text_update_complete);
        } else if (serialMode) {
            // In serial mode the repeat line is removed from the layout and the status text gets
            // 20 pixels of bottom padding.
            statusRepeatText.setVisibility(View.GONE);
            statusText.setText(R.string.text_serial_complete);
            statusText.setPadding(10, 0, 0, 20);
        } else if (configuring) {
            statusText.setText(R.string.text_configure_complete);
        } else {
            statusText.setText(R.string.text_reset_complete);
        }
    }

    /**
     * Returns the failure message for the current mode, with audit, diagnostics and serial sharing
     * one read-failed string. Example: with only serialMode true, the result is the read-failed
     * text.
     */
    public String getStatusText() {
        String status;
        if (bootMode && !testBootloader) {
            status = context.getString(R.string.text_upgrade_failed);
        } else if (bootMode && testBootloader) {
            status = context.getString(R.string.text_boot_failed);
        } else if (updating) {
            status = context.getString(R.string.text_update_failed);
        } else if (auditMode || diagnosticsMode || serialMode) {
            status = context.getString(R.string.text_read_failed);
        } else if (configuring) {
            status = context.getString(R.string.text_config_failed);
        } else {
            status = context.getString(R.string.text_reset_failed);
        }
        return status;
    }
}
