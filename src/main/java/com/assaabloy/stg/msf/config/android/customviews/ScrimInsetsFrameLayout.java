/*
 * Frame layout that consumes the system window insets and paints a drawable over the four edge
 * strips they cover, on top of its children. fitSystemWindows stores the insets, turns drawing on
 * when a drawable was configured, requests a redraw and forwards the insets to an optional
 * callback. draw then paints the strips. The drawable comes from the layout's attributes and is
 * hooked to the view only while the view is attached.
 */
package com.assaabloy.stg.msf.config.android.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.assaabloy.stg.msf.config.android.R;

public class ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetsDrawable;
    private Rect insets;
    private OnInsetsCallback insetsCallback;
    /**
     * Reused for each strip so that drawing allocates no new Rect per frame.
     */
    private final Rect tempRect = new Rect();

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect rect);
    }

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initAttributes(context, attributeSet, i);
    }

    private void initAttributes(Context context, AttributeSet attributeSet, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ScrimInsetsView, i, 0);
        if (obtainStyledAttributes != null) {
            // Reads the first attribute of the styleable; the result stays null when the layout
            // does not set it.
            this.insetsDrawable = obtainStyledAttributes.getDrawable(0);
            obtainStyledAttributes.recycle();
            // Drawing stays off until insets arrive, and fitSystemWindows switches it on.
            setWillNotDraw(true);
        }
    }

    public void draw(Canvas canvas) {
        // Children draw first, so the strips end up on top of them.
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (this.insets != null && this.insetsDrawable != null) {
            int save = canvas.save();
            // Shifts by the scroll offset so the strips stay at the visible edges of scrolled
            // content.
            canvas.translate(getScrollX(), getScrollY());
            this.tempRect.set(0, 0, width, this.insets.top);
            this.insetsDrawable.setBounds(this.tempRect);
            this.insetsDrawable.draw(canvas);
            this.tempRect.set(0, height - this.insets.bottom, width, height);
            this.insetsDrawable.setBounds(this.tempRect);
            this.insetsDrawable.draw(canvas);
            // The side strips span only between the top and bottom strips, so the corners are not
            // painted twice. For example, a 1080×1920 view with insets top 63, bottom 126, left 0
            // and right 0 gives top (0,0,1080,63), bottom (0,1794,1080,1920) and two empty side
            // strips.
            this.tempRect.set(0, this.insets.top, this.insets.left, height - this.insets.bottom);
            this.insetsDrawable.setBounds(this.tempRect);
            this.insetsDrawable.draw(canvas);
            this.tempRect.set(width - this.insets.right, this.insets.top, width, height - this.insets.bottom);
            this.insetsDrawable.setBounds(this.tempRect);
            this.insetsDrawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    protected boolean fitSystemWindows(Rect rect) {
        // Copied, so later changes to the caller's Rect do not alter the stored insets.
        this.insets = new Rect(rect);
        setWillNotDraw(this.insetsDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        OnInsetsCallback onInsetsCallback = this.insetsCallback;
        if (onInsetsCallback != null) {
            onInsetsCallback.onInsetsChanged(rect);
        }
        // Returning true marks the insets as consumed, so they are not passed on to the children.
        return true;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable drawable = this.insetsDrawable;
        if (drawable != null) {
            // Lets the drawable request redraws of this view while it is attached; the callback is
            // cleared on detach so the drawable no longer refers to the view.
            drawable.setCallback(this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Drawable drawable = this.insetsDrawable;
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        this.insetsCallback = onInsetsCallback;
    }
}
