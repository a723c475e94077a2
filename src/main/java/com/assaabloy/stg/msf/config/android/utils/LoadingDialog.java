/*
 * A progress dialog with a custom layout that plays a frame animation while work runs. When it is
 * detached from the window, it shows a success or failure image and then dismisses itself. Its
 * constructor is private, so instances come from create. The first show lays out the views through
 * onCreate and then starts the animation, but only when a network connection exists; otherwise
 * show dismisses the dialog instead. dismiss stops the animation and puts the animated background
 * back.
 */
package com.assaabloy.stg.msf.config.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

/**
 * The message and activity are held per instance and set by each create call.
 */
public final class LoadingDialog extends ProgressDialog {
    private static final String tag = LoadingDialog.class.getSimpleName();
    private String message;
    private Activity activity;
    private TextView statusText;
    private ImageView animationView;
    private AnimationDrawable animation;
    /**
     * Defaults to false, which makes onDetachedFromWindow show the failure image.
     */
    private boolean success;

    private LoadingDialog(Context context) {
        super(context);

    }

    /**
     * Because it is non-cancelable, a back press cannot close it, and it ends only through
     * dismiss.
     */
    public static synchronized LoadingDialog create(Activity activty, String msg) {
        LoadingDialog dialog = new LoadingDialog(activty);
        dialog.activity = activty;
        dialog.message = msg;
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // super.dismiss runs first, and the animation cleanup after it is guarded, so a failure
        // there is only logged.
        try {
            if (animation != null) {
                animation.stop();
                // Replaces any success or failure image with the animated drawable again.
                animationView.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
            }
        }catch (Exception e)
        {
            Log.e("WindowManagerBad ",e.toString());
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "onCreate: ");
        setContentView(R.layout.view_custom_progress_dialog);
        animationView = (ImageView) findViewById(R.id.animation);
        statusText = (TextView) findViewById(R.id.login_status);
        // The typeface context is the activity passed to create for this dialog.
        statusText.setTypeface(TypefaceCache.getTypeface(activity, R.string.typeface_opensans_regular));
        if (message != null) {
            statusText.setText(message);

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Looks the text view up again and shows the stored message; the image then depends on
        // success.
        statusText = (TextView) findViewById(R.id.login_status);
        statusText.setText(message);
        if (success) {
            animationView.setBackgroundResource(R.drawable.success);
        } else {
            animationView.setBackgroundResource(R.drawable.loginfailed);
        }
        // The handler uses the current thread's looper, and dismiss runs 2000 ms after detachment.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        handler.postDelayed(r, 2000);
    }

    @Override
    public void show() {
        try {
            Log.e(tag, "show:");
            // Without a network connection, the dialog is dismissed instead of shown.
            if (Utils.isNetworkConnected(getContext())) {
                super.show();
                // animationView is set only in onCreate, which the first super.show runs, so this
                // line must follow it.
                animationView.setBackgroundResource(R.drawable.custom_progress_dialog_animation);
                animation = (AnimationDrawable) animationView.getBackground();
                animation.start();

            } else {
                dismiss();
            }
        }catch (Exception e)
        {
            // Exceptions from showing or animating are logged here and not rethrown.
            Log.e("WindowManagerBad ",e.toString());
        }

    }

}
