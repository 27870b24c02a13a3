/*
 * Watches a set of TextViews and, after each edit, sets the target view's enabled state and alpha.
 * It is enabled at full alpha only if every watched view's trimmed text is non-empty; otherwise it
 * is disabled at half alpha.
 */
package com.welrerel.uulive.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a button only while every watched view holds some text.
 */
public class TextInputHelper implements TextWatcher {
    private View mView;
    private List<TextView> mViewSet;

    public TextInputHelper(View view) {
        mView = view;
    }

    /**
     * Watches the given views (EditTexts or TextViews) and updates the button state at once.
     */
    public void addViews(TextView... views) {
        if (views == null) {
            return;
        }
        if (mViewSet == null) {
            // The list is created lazily and kept across calls, so later addViews calls add to it.
            mViewSet = new ArrayList<>(views.length);
        }
        for (TextView view : views) {
            view.addTextChangedListener(this);
            mViewSet.add(view);
        }
        // Runs the check once now, since no edit has happened yet; the null argument is unused.
        afterTextChanged(null);
    }

    /**
     * Stops watching all views.
     */
    public void removeViews() {
        if (mViewSet == null) {
            return;
        }
        for (TextView view : mViewSet) {
            view.removeTextChangedListener(this);
        }
        mViewSet.clear();
        // With the list set to null, later afterTextChanged calls do nothing and the view keeps
        // its last state.
        mViewSet = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mViewSet == null) {
            return;
        }
        for (TextView view : mViewSet) {
            // Whitespace-only text counts as empty, and the first empty view ends the scan.
            if (TextUtils.isEmpty(view.getText().toString().trim())) {
                setEnabled(false);
                return;
            }
        }
        setEnabled(true);
    }

    private void setEnabled(boolean enabled) {
        mView.setEnabled(enabled);
        mView.setAlpha(enabled ? 1f : 0.5f);
    }
}
