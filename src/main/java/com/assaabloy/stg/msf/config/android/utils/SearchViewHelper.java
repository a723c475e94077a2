/*
 * Wraps one SearchView to restyle the platform's internal child views, found at run time by their
 * android:id resource names. Each setter looks up its child through findView, leaves things
 * unchanged when the child is absent, and returns the helper so calls chain, e.g.
 * create(view).setTextColor(c).setCloseIcon(r). The cursor colour is changed by reflection on
 * private TextView fields, and any failure there is swallowed, leaving the cursor as it was.
 */
package com.assaabloy.stg.msf.config.android.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Field;

public final class SearchViewHelper {
    private final SearchView searchView;
    /**
     * Looked up by resource id before findView searches the view tree.
     */
    private final SparseArray<View> viewCache = new SparseArray<View>();

    private SearchViewHelper(SearchView searchView) {
        this.searchView = searchView;
    }

    public static SearchViewHelper create(SearchView searchView) {
        return new SearchViewHelper(searchView);
    }

    /**
     * getIdentifier returns 0 when the platform has no id of that name, which findView treats as
     * not found.
     */
    private int findIdentifier(String resName) {
        return searchView.getContext().getResources().getIdentifier("android:id/" + resName, null, null);
    }

    /**
     * The cast to T is unchecked: requesting the wrong view type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    public <T extends View> T findView(String resName) {
        final int id = findIdentifier(resName);
        if (id == 0) {
            return null;
        } else {
            View view = viewCache.get(id);
            if (view == null) {
                // Searches the SearchView's subtree and can still return null.
                view = searchView.findViewById(id);
            }
            return (T) view;
        }
    }

    public SearchViewHelper setCloseIcon(int resId) {
        final ImageView searchCloseButton = findView("search_close_btn");
        if (searchCloseButton != null) {
            searchCloseButton.setImageResource(resId);
        }
        return this;
    }

    public SearchViewHelper setCursorColor(int color) {
        final AutoCompleteTextView searchTextView = findView("search_src_text");
        if (null != searchTextView) {
            try {
                // Tints the cursor drawables held by the text view's internal editor via reflection
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                // If any private field is absent on the running platform, getDeclaredField throws
                // and the catch below stops the change.
                mCursorDrawableRes.setAccessible(true);
                // The resource id of the cursor drawable the text view already uses, so only its
                // colour changes.
                int mCursorDrawableResVal = mCursorDrawableRes.getInt(searchTextView);
                Field mEditor = TextView.class.getDeclaredField("mEditor");
                mEditor.setAccessible(true);
                Object editor = mEditor.get(searchTextView);
                Field mCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                mCursorDrawable.setAccessible(true);
                // The editor holds two cursor drawables, so each slot gets its own tinted copy;
                // SRC_IN keeps the drawable's shape and replaces its colour.
                Drawable[] drawables = new Drawable[2];
                drawables[0] = searchTextView.getContext().getResources().getDrawable(mCursorDrawableResVal);
                drawables[1] = searchTextView.getContext().getResources().getDrawable(mCursorDrawableResVal);
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mCursorDrawable.set(editor, drawables);
            } catch (Throwable ignored) {
            }
        }
        return this;
    }

    public SearchViewHelper setTextColor(int color) {
        final AutoCompleteTextView searchTextView = findView("search_src_text");
        if (null != searchTextView) {
            searchTextView.setTextColor(color);
        }
        return this;
    }
}
