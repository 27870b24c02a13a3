package com.welrerel.uulive.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welrerel.uulive.R;

/**
 * Switches a screen's content view between the content itself, a loading view and an empty view
 * with a retry.
 */
public class EmptyViewHelperController {

    public final VaryViewHelper helper;

    public EmptyViewHelperController(View target) {
        helper = new VaryViewHelper(target);
    }

    public void showLoading() {
        helper.showLayout(helper.inflate(R.layout.base_loading));
    }

    /**
     * Shows msg (or the default text when it is empty); a tap anywhere on the empty view calls
     * retry, when given.
     */
    public void showEmpty(String msg, View.OnClickListener retry) {
        View layout = helper.inflate(R.layout.base_empty);
        TextView tvMsg = layout.findViewById(R.id.base_empty_msg);
        TextView tvRetry = layout.findViewById(R.id.base_empty_retry);
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }
        if (retry != null) {
            tvRetry.setVisibility(View.VISIBLE);
            layout.setOnClickListener(retry);
            tvRetry.setOnClickListener(retry);
        } else {
            tvRetry.setVisibility(View.GONE);
        }
        helper.showLayout(layout);
    }

    public void restore() {
        helper.restoreView();
    }
}
