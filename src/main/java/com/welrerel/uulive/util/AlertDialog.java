/*
 * Builds a centered confirm dialog from the dialog_alert layout, with chainable setters for its
 * title, message and two buttons. builder() must run first: it inflates the layout, finds every
 * view and creates the Dialog. Each setter and show() use those fields. Buttons go through
 * Utils.showDialogButton, which makes them visible and closes the dialog after the listener runs.
 * The divider line is recomputed after each button is set.
 */
package com.welrerel.uulive.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrerel.uulive.R;

/**
 * A confirm dialog: title, optional message and one or two buttons. Each button runs its listener
 * and closes the dialog.
 *
 * new AlertDialog(context).builder().setTitle(..).setNegativeButton(..).setPositiveButton(..).show()
 */
public class AlertDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private TextView mBtnNegative;
    private TextView mBtnPositive;
    private View mLine;
    /**
     * Lets setMsgShow(false) keep the message hidden even if setMsg is called later with text.
     */
    private boolean mShowMsg = true;

    public AlertDialog(Context context) {
        mContext = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
        mTvTitle = view.findViewById(R.id.dialog_alert_title);
        mTvMsg = view.findViewById(R.id.dialog_alert_msg);
        mBtnNegative = view.findViewById(R.id.dialog_alert_negative);
        mBtnPositive = view.findViewById(R.id.dialog_alert_positive);
        mLine = view.findViewById(R.id.dialog_alert_line);
        mDialog = Utils.newCenteredDialog(mContext, view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        mTvTitle.setText(title);
        // An empty or null title hides the title view instead of leaving a blank line.
        mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        mTvMsg.setText(msg);
        mTvMsg.setVisibility(mShowMsg && !TextUtils.isEmpty(msg) ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * False hides the message line.
     */
    public AlertDialog setMsgShow(boolean show) {
        mShowMsg = show;
        if (!show) {
            mTvMsg.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mTvMsg.getText())) {
            mTvMsg.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, "", listener);
    }

    /**
     * @param color text colour such as "#FF7E4E"; empty keeps the default
     */
    public AlertDialog setPositiveButton(String text, String color, View.OnClickListener listener) {
        setButton(mBtnPositive, text, color, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, "", listener);
    }

    /**
     * @param color text colour such as "#999999"; empty keeps the default
     */
    public AlertDialog setNegativeButton(String text, String color, View.OnClickListener listener) {
        setButton(mBtnNegative, text, color, listener);
        return this;
    }

    private void setButton(TextView button, String text, String color, View.OnClickListener listener) {
        Utils.showDialogButton(mDialog, button, text, listener);
        // An empty or null colour skips parsing; an unparseable one throws from parseColor and is
        // swallowed, keeping whatever colour the button had.
        if (!TextUtils.isEmpty(color)) {
            try {
                button.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
                // not a colour: keep the default
            }
        }
        // The divider appears only while both buttons are visible, so a dialog with one button has
        // none; setting the second button turns it on.
        boolean both = mBtnNegative.getVisibility() == View.VISIBLE && mBtnPositive.getVisibility() == View.VISIBLE;
        mLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    public void show() {
        mDialog.show();
    }
}
