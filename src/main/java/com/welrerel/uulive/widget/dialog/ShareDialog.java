/*
 * Builds a share sheet dialog at the bottom of the screen, with four text actions and an exit
 * icon. builder() must run first: it inflates the layout, creates the dialog and fills the fields
 * every other method uses, so any setter or show before it fails on null. Setters return this, so
 * a caller can chain builder(), listeners and show(). The dialog is not cancelable, so back
 * presses and outside taps leave it open.
 */
package com.welrerel.uulive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.util.Utils;

import java.util.Objects;

/**
 * 分享菜单
 */
public class ShareDialog {
    /**
     * Used for inflating the layout, creating the dialog and reading the screen width.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView tv_share_circle;
    private TextView tv_share_friend;
    private TextView tv_copy_link;
    private TextView tv_report;
    private ImageView iv_exit;
    private View view;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public ShareDialog builder() {

        view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog_share, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tv_share_circle = (TextView) view.findViewById(R.id.tv_share_circle);
        tv_share_friend = (TextView) view.findViewById(R.id.tv_share_friend);
        tv_copy_link = (TextView) view.findViewById(R.id.tv_copy_link);
        tv_report = (TextView) view.findViewById(R.id.tv_report);
        iv_exit = (ImageView) view.findViewById(R.id.iv_exit);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // With cancel disabled, the dialog closes only when dismiss is called, either directly or
        // through the exit listener.
        dialog.setCancelable(false);
        dialog.setContentView(view);

        // 调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        // getWindow can return null, so the position settings are skipped instead of throwing.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Zero offsets keep the sheet flush against the bottom edge chosen by the gravity
            // above.
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }
        // Sets the sheet's width to the full screen width and wraps its height; for example, a
        // 1080-pixel-wide screen gives a 1080-pixel-wide sheet.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(Utils.getScreenWidth(context), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }


    /**
     * The listener is attached as given, so tapping this action does not close the dialog; the
     * listener must call dismiss() itself if needed.
     */
    public ShareDialog shareFriend(View.OnClickListener listener) {
        tv_share_friend.setOnClickListener(listener);
        return this;
    }

    public ShareDialog shareCircle(View.OnClickListener listener) {
        tv_share_circle.setOnClickListener(listener);
        return this;
    }

    public ShareDialog copyLink(View.OnClickListener listener) {
        tv_copy_link.setOnClickListener(listener);
        return this;
    }

    public ShareDialog report(View.OnClickListener listener) {
        tv_report.setOnClickListener(listener);
        return this;
    }

    /**
     * Wraps the caller's listener so it runs first and the dialog closes afterwards; a null
     * listener throws on the first click, before the dialog closes.
     */
    public ShareDialog dismiss(View.OnClickListener listener) {
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public ShareDialog dismiss() {
         dialog.dismiss();
        return this;
    }

    public ShareDialog show() {
        dialog.show();
        return this;
    }

    /**
     * Sets a window animation style resource before showing; unlike builder, a missing window
     * throws a NullPointerException here.
     */
    public void show(int anim) {
        Objects.requireNonNull(dialog.getWindow()).setWindowAnimations(anim);
        dialog.show();
    }


}
