/*
 * Builds a centered confirm dialog from the dialog_alter_delete layout, with a title, a check box
 * shown only after setMsgCb, and two buttons. Each button's background and, for the negative one,
 * text colour can be replaced. builder() must be called before any setter or show(), since it
 * inflates the views and creates the Dialog they use. Each button is shown through
 * Utils.showDialogButton, which runs the listener and then dismisses. The gap between the buttons
 * is recomputed after every button call.
 */
package com.welrerel.uulive.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welrerel.uulive.R;

/**
 * A confirm dialog with two filled buttons side by side and an optional check box under the
 * title. Each button runs its listener and closes the dialog.
 */
public class AlterDialogDelete {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private CheckBox mCheckBox;
    private TextView mBtnNegative;
    private TextView mBtnPositive;
    private View mGap;

    public AlterDialogDelete(Context context) {
        mContext = context;
    }

    public AlterDialogDelete builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alter_delete, null);
        mTvTitle = view.findViewById(R.id.dialog_delete_title);
        mCheckBox = view.findViewById(R.id.dialog_delete_cb);
        mBtnNegative = view.findViewById(R.id.dialog_delete_negative);
        mBtnPositive = view.findViewById(R.id.dialog_delete_positive);
        mGap = view.findViewById(R.id.dialog_delete_gap);
        mDialog = Utils.newCenteredDialog(mContext, view);
        return this;
    }

    public AlterDialogDelete setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * Shows a check box with text under the title, e.g. "don't remind me again".
     */
    public AlterDialogDelete setMsgCb(String text, CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setText(text);
        mCheckBox.setVisibility(View.VISIBLE);
        // The listener receives every check change while the dialog is open; the dialog itself
        // does not read the check state.
        mCheckBox.setOnCheckedChangeListener(listener);
        return this;
    }

    public AlterDialogDelete setCancelable(boolean cancelable) {
        // With false, the back key and taps outside no longer close the dialog, leaving only the
        // buttons.
        mDialog.setCancelable(cancelable);
        return this;
    }

    public AlterDialogDelete setPositiveButton(String text, View.OnClickListener listener) {
        // A null background keeps the layout's own background for the button.
        setButton(mBtnPositive, text, null, listener);
        return this;
    }

    public AlterDialogDelete setPositiveButton(String text, Drawable background, View.OnClickListener listener) {
        setButton(mBtnPositive, text, background, listener);
        return this;
    }

    public AlterDialogDelete setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mBtnNegative, text, null, listener);
        return this;
    }

    public AlterDialogDelete setNegativeButton(String text, Drawable background, View.OnClickListener listener) {
        setButton(mBtnNegative, text, background, listener);
        return this;
    }

    public AlterDialogDelete setNegativeButton(String text, int textColor, Drawable background, View.OnClickListener listener) {
        setButton(mBtnNegative, text, background, listener);
        // textColor is a colour value, not a resource id; it is set after setButton, so it
        // overrides the layout's text colour.
        mBtnNegative.setTextColor(textColor);
        return this;
    }

    private void setButton(TextView button, String text, Drawable background, View.OnClickListener listener) {
        Utils.showDialogButton(mDialog, button, text, listener);
        if (background != null) {
            button.setBackground(background);
        }
        boolean both = mBtnNegative.getVisibility() == View.VISIBLE && mBtnPositive.getVisibility() == View.VISIBLE;
        // The gap between the buttons is shown only when both are visible, so a single button is
        // not offset by it.
        mGap.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    public void show() {
        mDialog.show();
    }
}
