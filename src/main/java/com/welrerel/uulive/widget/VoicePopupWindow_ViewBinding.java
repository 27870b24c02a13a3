/*
 * Wires a VoicePopupWindow to the views under a given layout root. The constructor finds seven
 * views by id and stores them in the target's fields. It also gives four image buttons click
 * handlers that call the target's matching handler methods, and keeps those four buttons in this
 * object's own fields. unbind later uses those fields to detach the listeners and clears every
 * reference on both sides. It may run only once: a second call throws.
 */
package com.welrerel.uulive.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrerel.uulive.R;

public class VoicePopupWindow_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which checks it to detect a repeated call.
     */
    private VoicePopupWindow target;

    /**
     * Kept only so unbind can remove this button's click listener; the status text, progress and
     * chronometer views get no listener, so they have no such field.
     */
    private View ivBtnCloseView;
    private View ivBtnRevertView;
    private View ivBtnControlView;
    private View ivBtnConfirmView;

    /**
     * If any required id is missing from source, the lookup fails here, and its description string
     * names the field and method involved.
     */
    @UiThread
    public VoicePopupWindow_ViewBinding(final VoicePopupWindow target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_btn_close, "field 'ivBtnClose' and method 'onIvBtnCloseClicked'");
        target.ivBtnClose = Utils.castView(view, R.id.iv_btn_close, "field 'ivBtnClose'", ImageView.class);
        ivBtnCloseView = view;
        // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession, so
        // fast taps do not run onIvBtnCloseClicked several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvBtnCloseClicked();
            }
        });
        // The status text needs no click handling, so finding and casting happen in one call.
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_btn_revert, "field 'ivBtnRevert' and method 'onIvBtnRevertClicked'");
        target.ivBtnRevert = Utils.castView(view, R.id.iv_btn_revert, "field 'ivBtnRevert'", ImageView.class);
        ivBtnRevertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvBtnRevertClicked();
            }
        });
        // A view of another class at this id fails the cast check here instead of later, when the
        // target uses it as a RoundProgress.
        target.pgPercent = Utils.findRequiredViewAsType(source, R.id.pg_percent, "field 'pgPercent'", RoundProgress.class);
        view = Utils.findRequiredView(source, R.id.iv_btn_control, "field 'ivBtnControl' and method 'onIvBtnControlClicked'");
        target.ivBtnControl = Utils.castView(view, R.id.iv_btn_control, "field 'ivBtnControl'", ImageView.class);
        ivBtnControlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvBtnControlClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_btn_confirm, "field 'ivBtnConfirm' and method 'onIvBtnConfirmClicked'");
        target.ivBtnConfirm = Utils.castView(view, R.id.iv_btn_confirm, "field 'ivBtnConfirm'", ImageView.class);
        ivBtnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvBtnConfirmClicked();
            }
        });
        target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    }

    /**
     * Subclasses that override unbind must still call this one so the target's fields and
     * listeners are cleared.
     */
    @CallSuper
    @Override
    public void unbind() {
        VoicePopupWindow target = this.target;
        // Calling unbind twice throws, so the owner must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBtnClose = null;
        target.tvStatus = null;
        target.ivBtnRevert = null;
        target.pgPercent = null;
        target.ivBtnControl = null;
        target.ivBtnConfirm = null;
        target.chronometer = null;

        // The constructor sets each saved button view, so these calls cannot hit null on the first
        // unbind.
        ivBtnCloseView.setOnClickListener(null);
        ivBtnCloseView = null;
        ivBtnRevertView.setOnClickListener(null);
        ivBtnRevertView = null;
        ivBtnControlView.setOnClickListener(null);
        ivBtnControlView = null;
        ivBtnConfirmView.setOnClickListener(null);
        ivBtnConfirmView = null;
    }
}
