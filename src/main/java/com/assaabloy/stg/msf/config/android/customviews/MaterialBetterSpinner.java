/*
 * Turns an auto-complete text field into a tap-to-open drop-down list. On focus, the soft keyboard
 * and key input are turned off. Filtering always passes, so the whole list shows. A right-hand
 * arrow drawable animates as the list opens and closes. onTouchEvent stamps the press time, and on
 * release toggleDropDown flips the list only for short taps, while dropDownVisible tracks the list
 * state and is reset by item clicks and by losing focus.
 */
package com.assaabloy.stg.msf.config.android.customviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.assaabloy.stg.msf.config.android.R;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.Calendar;

public class MaterialBetterSpinner extends AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener {
    /**
     * Set only by setCompoundDrawablesWithIntrinsicBounds, and animateArrow animates whatever that
     * call stored.
     */
    private Drawable arrowDrawable;
    private boolean dropDownVisible;
    private long lastTouchTime;

    public MaterialBetterSpinner(Context context) {
        super(context);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void animateArrow(boolean shouldRotateUp) {
        // The level spans the drawable's full 0–10000 range: 0 to 10000 when opening, 10000 back
        // to 0 when closing.
        int start = shouldRotateUp ? 0 : 10000;
        int end = shouldRotateUp ? 10000 : 0;
        ObjectAnimator.ofInt(this.arrowDrawable, "level", start, end).start();
    }

    private void init() {
        // The view listens to its own item clicks so that a pick resets the open state.
        setOnItemClickListener(this);
    }

    private void toggleDropDown() {
        // Toggles only for a tap shorter than 200 ms: down at 1000 and up at 1150 gives 150 and
        // toggles, while up at 1300 gives 300 and does nothing.
        if (Calendar.getInstance().getTimeInMillis() - this.lastTouchTime < 200) {
            boolean visible = true;
            if (this.dropDownVisible) {
                dismissDropDown();
                visible = false;
            } else {
                // Focus comes first, so onFocusChanged resets the filter and disables input before
                // the list is shown.
                requestFocus();
                showDropDown();
            }
            this.dropDownVisible = visible;
            animateArrow(this.dropDownVisible);
        }
    }

    public void disableTextInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        setKeyListener(null);
        dismissDropDown();
    }

    public boolean enoughToFilter() {
        // Always true, so even empty text lets the drop-down open with every entry.
        return true;
    }

    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Filtering on an empty string brings back the full list whatever text is shown.
            performFiltering("", 0);
            disableTextInput();
            return;
        }
        // Losing focus only clears the flag; the arrow is not animated back here.
        this.dropDownVisible = false;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.dropDownVisible = false;
        animateArrow(false);
    }

    /**
     * The press time is recorded so the release can measure the tap length. A disabled view
     * consumes nothing.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.lastTouchTime = Calendar.getInstance().getTimeInMillis();
        } else if (action == MotionEvent.ACTION_UP) {
            toggleDropDown();
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Reloaded on every call, and once it loads it replaces whatever right drawable the caller
        // passed.
        this.arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ms__arrow);
        if (this.arrowDrawable != null) {
            right = this.arrowDrawable;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
