/*
 * Callbacks for a choice dialog's two buttons; ChoiceDialogHelper always passes position 0.
 */
package com.assaabloy.stg.msf.config.android.utils;

import android.content.DialogInterface;

public interface DialogButtonListener {
    void onNegativeClick(DialogInterface dialog, int position);
    void onPositiveClick(DialogInterface dialog, int position);
}
