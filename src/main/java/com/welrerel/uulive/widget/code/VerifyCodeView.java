/*
 * Stacks two children in a RelativeLayout: a row of four equal-width cells and, on top, an
 * EditText limited to four digits with transparent text and background. Taps reach the EditText
 * because it is added last. Each text change copies one character into each cell, blanks the rest
 * and tells the listener whether the code is complete. Callers read the code with getEditContent()
 * or work on the EditText through getEditText().
 */
package com.welrerel.uulive.widget.code;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Verification code entry: a row of digit cells over which lies a transparent EditText that
 * receives the input (from the app's own keyboard). Each change of the text redraws the cells.
 */
public class VerifyCodeView extends RelativeLayout {
    /** Number of digits in a code. */
    private static final int MAX = 4;

    private EditText editText;
    private TextView[] textViews;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout cells = new LinearLayout(context);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        textViews = new TextView[MAX];
        // Cells are 48 dp high, and the EditText uses the same height so it covers the row.
        int size = (int) (48 * density);
        for (int i = 0; i < MAX; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            GradientDrawable cell = new GradientDrawable();
            cell.setColor(Color.parseColor("#F5F5F9"));
            cell.setCornerRadius(6 * density);
            textView.setBackground(cell);
            // Width 0 with weight 1 splits the row evenly after margins; every cell after the
            // first has a 16 dp gap on its left.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            if (i > 0) {
                lp.leftMargin = (int) (16 * density);
            }
            cells.addView(textView, lp);
            textViews[i] = textView;
        }
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        // With the cursor and text hidden, only the cells show.
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter drops any characters past MAX, whether they are typed or set in code.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The code is typed on the screen's own keyboard, not the system one.
            editText.setShowSoftInputOnFocus(false);
        }
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                for (int i = 0; i < MAX; i++) {
                    // For the input "37", the first two cells show 3 and 7 and the last two are
                    // cleared.
                    textViews[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
                }
                if (inputCompleteListener != null) {
                    // The listener gets inputComplete at four characters and invalidContent on
                    // every shorter change, including deleting back to empty.
                    if (content.length() >= MAX) {
                        inputCompleteListener.inputComplete();
                    } else {
                        inputCompleteListener.invalidContent();
                    }
                }
            }
        });
    }

    /**
     * The digits typed so far.
     */
    public String getEditContent() {
        return editText.getText().toString();
    }

    /**
     * Inserting or deleting characters through this EditText fires the same watcher, so the cells
     * and the listener stay in step.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        // May be null, because the watcher checks for null before each call.
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        /** All cells are filled. */
        void inputComplete();

        /** The content changed and is not complete. */
        void invalidContent();
    }
}
