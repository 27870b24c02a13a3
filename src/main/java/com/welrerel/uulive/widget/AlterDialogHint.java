/*
 * Builds a dialog layout in code: a bold title, a scrolling message, a divider and a row with up
 * to two buttons, each part hidden until its setter shows it. builder() creates every view and the
 * dialog, so the setters and show() must come after it or they reach null fields.
 * setPositiveButton and setNegativeButton hand their button to Utils.showDialogButton, then
 * recompute the vertical divider between the buttons, which shows only while both are visible.
 */
package com.welrerel.uulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrerel.uulive.util.Utils;

/**
 * Centred hint dialog with a title, a message that may hold tappable links, and a negative and a
 * positive button. Call builder() first; either button runs its listener and closes the dialog.
 */
public class AlterDialogHint {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;
    private View line_btn;
    private float density;

    public AlterDialogHint(Context context) {
        this.context = context;
        // Density is read once here and used by dp() for every size in builder().
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public AlterDialogHint builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        layout.setBackground(bg);

        txt_title = new TextView(context);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setTextColor(Color.parseColor("#333333"));
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        txt_title.setTypeface(Typeface.DEFAULT_BOLD);
        txt_title.setPadding(dp(16), dp(20), dp(16), 0);
        txt_title.setVisibility(View.GONE);
        layout.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        txt_msg = new TextView(context);
        txt_msg.setTextColor(Color.parseColor("#666666"));
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt_msg.setLineSpacing(dp(4), 1f);
        txt_msg.setPadding(dp(20), dp(14), dp(20), dp(18));
        // Lets ClickableSpans in the message receive taps.
        txt_msg.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colour that a tapped link would otherwise flash.
        txt_msg.setHighlightColor(Color.TRANSPARENT);
        txt_msg.setVisibility(View.GONE);
        scrollView.addView(txt_msg);
        // Height 0 with weight 1 makes the scroll area the part that LinearLayout sizes from the
        // room left over, so a long message scrolls while the title and buttons stay in view.
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        layout.addView(scrollView, msgParams);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // A 1 px line (pixels, not dp) between the message and the buttons.
        layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btn_neg = createButton(Color.parseColor("#999999"));
        btn_neg.setVisibility(View.GONE);
        buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, dp(48), 1f));
        line_btn = new View(context);
        line_btn.setBackgroundColor(Color.parseColor("#E5E5E5"));
        line_btn.setVisibility(View.GONE);
        // A 1 px vertical divider between the two buttons; it starts hidden and updateDivider()
        // sets its visibility.
        buttons.addView(line_btn, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        btn_pos = createButton(Color.parseColor("#FF6664"));
        btn_pos.setVisibility(View.GONE);
        buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, dp(48), 1f));
        layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = Utils.newCenteredDialog(context, layout);
        return this;
    }

    private TextView createButton(int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (value * density + 0.5f);
    }

    /**
     * Calling this makes the title visible even for an empty string.
     */
    public AlterDialogHint setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public AlterDialogHint setMsg(CharSequence msg) {
        txt_msg.setVisibility(View.VISIBLE);
        txt_msg.setText(msg);
        return this;
    }

    /**
     * Must follow builder(), since the dialog is created there.
     */
    public AlterDialogHint setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlterDialogHint setPositiveButton(String text, View.OnClickListener listener) {
        Utils.showDialogButton(dialog, btn_pos, text, listener);
        updateDivider();
        return this;
    }

    public AlterDialogHint setNegativeButton(String text, View.OnClickListener listener) {
        Utils.showDialogButton(dialog, btn_neg, text, listener);
        updateDivider();
        return this;
    }

    /**
     * With only one button set, the divider stays gone.
     */
    private void updateDivider() {
        line_btn.setVisibility(btn_pos.getVisibility() == View.VISIBLE && btn_neg.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Parts whose setters were never called stay hidden.
     */
    public void show() {
        dialog.show();
    }
}
