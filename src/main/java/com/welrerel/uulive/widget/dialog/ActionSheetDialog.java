/*
 * Builds a bottom sheet in code. builder() creates a padded root with a rounded box for the items
 * and a rounded cancel button below it, and places the dialog at the bottom edge at full width.
 * addSheetItem only records items, and show() rebuilds the box from that list each time, with a 1
 * px divider between rows. Items added after one show therefore appear on the next. The cancel
 * button only closes the dialog.
 */
package com.welrerel.uulive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerel.uulive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of text items with a cancel button under them. Call builder() first, add the items,
 * then show(). Tapping an item closes the sheet and runs that item's listener.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_content;
    private List<SheetItem> sheetItemList;
    private float density;

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public ActionSheetDialog builder() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(8), 0, dp(8), dp(8));
        // Setting the minimum width to the screen width makes the root span the display.
        root.setMinimumWidth(screenWidth);

        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        lLayout_content.setBackground(roundBackground());
        root.addView(lLayout_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView txt_cancel = createItemView("取消", Color.parseColor("#037BFF"));
        txt_cancel.setBackground(roundBackground());
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = dp(8);
        root.addView(txt_cancel, cancelParams);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // If there is no window, the placement below is skipped.
        if (dialogWindow != null) {
            // Bottom-left gravity with offsets of 0 pins the sheet to the bottom edge, and
            // MATCH_PARENT width stretches it across.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * @param strItem  item text
     * @param color    item text colour
     * @param listener called with the item's number, counted from 1 at the top
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<>();
        }
        // Items show in the order they were added; duplicates are kept as separate rows.
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // Clearing first lets show() run more than once without duplicating rows.
        lLayout_content.removeAllViews();
        // With no items, only the cancel button appears.
        if (sheetItemList == null || sheetItemList.isEmpty()) {
            return;
        }
        // Counting from 1 lets index go straight to the listener; item i sits at list position i -
        // 1, and a divider goes before every row except the first.
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            if (i > 1) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                lLayout_content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // A null colour falls back to BLUE_DARK, whose hex string Color.parseColor turns into
            // the text colour.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.BLUE_DARK : sheetItem.color;
            TextView textView = createItemView(sheetItem.name, Color.parseColor(color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener is called; with a null listener
                    // the tap only closes it.
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    private TextView createItemView(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * Each call returns a new drawable, so the content box and the cancel button do not share one.
     */
    private GradientDrawable roundBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        return bg;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, 50 dp gives 75 px and 8 dp gives 12 px.
        return (int) (value * density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Holds one addSheetItem call until show() turns it into a row.
     */
    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Each constant carries the hex colour string its rows are drawn in.
     */
    public enum SheetItemColor {
        BLUE_DARK("#037BFF");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
