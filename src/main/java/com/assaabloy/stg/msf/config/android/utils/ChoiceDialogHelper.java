/*
 * Builds a custom two-button AlertDialog once per helper and shows it, sending button taps to the
 * DialogConfig's listener. The first show call creates the dialog, binds the four text views, sets
 * typefaces and click handlers, then fills in the texts. Later calls only show that same dialog
 * again, so a different config passed then has no effect. After a tap the dialog closes unless the
 * config keeps it open. A DeviceConfigFragment given to setCallback has its popups dismissed at
 * once, and they are enabled again when the negative button is tapped.
 */
package com.assaabloy.stg.msf.config.android.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.assaabloy.stg.msf.config.android.R;

import app.devconfig.singlescreen.DeviceConfigFragment;

/****
 * Shows a two-button choice dialog built from a custom view.
 */
public class ChoiceDialogHelper  {
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Optional; when null, the negative button only notifies the listener.
     */
    private DeviceConfigFragment callback;

    private void applyTypeface(Activity activity) {
        titleView.setTypeface(TypefaceCache.getTypeface(activity, R.string.typeface_opensans_regular));
        messageView.setTypeface(TypefaceCache.getTypeface(activity, R.string.typeface_opensans_regular));
        positiveButton.setTypeface(TypefaceCache.getTypeface(activity, R.string.typeface_opensans_regular));
        negativeButton.setTypeface(TypefaceCache.getTypeface(activity, R.string.typeface_opensans_regular));
    }

    private void bindViews(View v, DialogConfig config, final AlertDialog dialog) {
        titleView = (TextView) v.findViewById(R.id.dialog_title);
        messageView = (TextView) v.findViewById(R.id.dialog_message);
        positiveButton = (TextView) v.findViewById(R.id.positive_btn);
        negativeButton = (TextView) v.findViewById(R.id.negative_btn);
        // Typefaces load with the config's activity as their context, not with the activity passed
        // to show.
        applyTypeface(config.getDialog());
        bindNegativeClick(config, dialog);
        bindPositiveClick(config, dialog);
    }

    private void dismissDialog(AlertDialog dialog) {
        dialog.dismiss();
    }

    private void populateText(DialogConfig config) {
        titleView.setText(config.getTitle());
        messageView.setText(config.getMessage());
        positiveButton.setText(config.getPositiveText());
        negativeButton.setText(config.getNegativeText());
    }

    private void bindNegativeClick(final DialogConfig config, final AlertDialog dialog) {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is always 0, and the listener runs before any dismissal.
                config.getListener().onNegativeClick(dialog, 0);
                if (!config.isKeepOpen()) {
                    dismissDialog(dialog);
                }
                // Only the negative button restores the popups that setCallback dismissed.
                if (callback != null) {
                    callback.enablePopups();
                }
            }
        });
    }

    private void bindPositiveClick(final DialogConfig config, final AlertDialog dialog) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config.getListener().onPositiveClick(dialog, 0);
                if (!config.isKeepOpen()) {
                    dismissDialog(dialog);
                }
            }
        });
    }

    public void show(DialogConfig dialogConfig, Activity activity) {
        // The builder and the dialog are created together, so both being null means this is the
        // first call.
        if (dialogBuilder == null && dialog == null) {
            dialogBuilder = new AlertDialog.Builder(activity);
            dialog = dialogBuilder.create();
            View v = dialog.getLayoutInflater().inflate(R.layout.view_custom_choice_dialog, null);
            dialog.setView(v);
            // Back presses cannot close it, and with outside touches also blocked, it closes only
            // through a button handler.
            dialog.setCancelable(false);
            bindViews(v, dialogConfig, dialog);
            populateText(dialogConfig);
            dialog.setCanceledOnTouchOutside(false);

            // A cancelable config hides the negative button, which leaves the positive button as
            // the only way out.
            if (dialogConfig.isCancelable()) {
                negativeButton.setVisibility(View.GONE);
            }
        }
        // Repeated calls while the dialog is visible do nothing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Setting a non-null callback immediately tells it to dismiss its popups.
     */
    public void setCallback(DeviceConfigFragment callback) {
        this.callback = callback;
        if (this.callback != null) {
            this.callback.dismissPopups();
        }
    }
}
