package com.welrerel.uulive.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows another view in the place of a target view: the other view takes the target's slot in its
 * parent, with the same layout params, until the target is restored.
 */
public class VaryViewHelper {

    private final View mTarget;
    private View mCurrent;
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mParams;
    private int mIndex;

    public VaryViewHelper(View target) {
        mTarget = target;
        mCurrent = target;
    }

    private boolean attachParent() {
        if (mParent == null && mTarget.getParent() instanceof ViewGroup) {
            mParent = (ViewGroup) mTarget.getParent();
            mParams = mTarget.getLayoutParams();
            mIndex = mParent.indexOfChild(mTarget);
        }
        return mParent != null;
    }

    /**
     * Inflates a layout for showLayout, without attaching it.
     */
    public View inflate(int layoutId) {
        return LayoutInflater.from(mTarget.getContext()).inflate(layoutId, null, false);
    }

    public void showLayout(View view) {
        if (view == null || view == mCurrent || !attachParent()) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mParent.removeViewAt(mIndex);
        mParent.addView(view, mIndex, mParams);
        mCurrent = view;
    }

    public void restoreView() {
        showLayout(mTarget);
    }
}
