/*
 * Holds immutable settings for ChoiceDialogHelper: four texts, a button listener, the cancelable
 * and keep-open flags, and an activity used as the typeface context. Instances come only from
 * DialogConfigBuilder, whose constructor takes the activity and the listener and whose setters
 * chain. Texts that are never set stay null, and both flags default to false.
 */
package com.assaabloy.stg.msf.config.android.utils;

import androidx.appcompat.app.AppCompatActivity;

public final class DialogConfig {
    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private final DialogButtonListener listener;
    /**
     * When true, ChoiceDialogHelper hides the negative button; the dialog itself stays
     * non-cancelable either way.
     */
    private final boolean cancelable;
    /**
     * When true, button taps leave the dialog open after the listener runs.
     */
    private final boolean keepOpen;
    /**
     * Holds the activity whose context ChoiceDialogHelper uses for typefaces.
     */
    private final AppCompatActivity dialog;

    private DialogConfig(String title, String message, String positiveText, String negativeText, boolean cancelable, boolean keepOpen, AppCompatActivity dialog, DialogButtonListener listener) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelable = cancelable;
        this.keepOpen = keepOpen;
        this.dialog = dialog;
        this.listener = listener;
    }


    public AppCompatActivity getDialog() {
        return dialog;
    }

    public String getMessage() {
        return message;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getTitle() {
        return title;
    }

    public DialogButtonListener getListener() {
        return listener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isKeepOpen() {
        return keepOpen;
    }


    /**
     * Mutable, and build can be called repeatedly; each call copies the current values into a new
     * config.
     */
    public static class DialogConfigBuilder {
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private final DialogButtonListener listener;
        private final AppCompatActivity dialog;
        private boolean cancelable;
        private boolean keepOpen;

        public DialogConfigBuilder(AppCompatActivity dialog, DialogButtonListener listener) {
            this.dialog = dialog;
            this.listener = listener;
        }

        public DialogConfigBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogConfigBuilder setKeepOpen(boolean keepOpen) {
            this.keepOpen = keepOpen;
            return this;
        }

        /**
         * The activity and listener come from the constructor; every other value is whatever the
         * setters left, or null and false if untouched.
         */
        public DialogConfig build() {
            return new DialogConfig(title, message, positiveText, negativeText, cancelable, keepOpen, dialog, listener);
        }

        public DialogConfigBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        /**
         * Shares this flag with setShowNegativeButton, and whichever is called last wins. For
         * example, setCancelable(true) followed by setShowNegativeButton(true) leaves the flag
         * false, so the negative button shows.
         */
        public DialogConfigBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The negative button shows unless the config is cancelable, so showing it means not
         * cancelable.
         */
        public DialogConfigBuilder setShowNegativeButton(boolean showNegativeButton) {
            this.cancelable = !showNegativeButton;
            return this;
        }

        public DialogConfigBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogConfigBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

    }
}
