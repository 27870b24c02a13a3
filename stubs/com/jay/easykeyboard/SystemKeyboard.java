// Stand-in for the EasyKeyboard library: a number pad (0-9, delete) that types into a bound EditText.
package com.jay.easykeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jay.easykeyboard.action.IKeyBoardUIChange;
import com.jay.easykeyboard.action.KeyBoardActionListener;

import java.util.ArrayList;
import java.util.List;

public class SystemKeyboard extends LinearLayout {

    private static final String DELETE = "\u232B";
    // Row by row; an empty label leaves a blank cell.
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"", "0", DELETE}
    };

    private final List<TextView> keys = new ArrayList<>();
    private EditText editText;
    private KeyBoardActionListener actionListener;

    public SystemKeyboard(Context context) {
        this(context, null);
    }

    public SystemKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int height = (int) (52 * getResources().getDisplayMetrics().density);
        // The keys are always this fixed number pad. Custom attributes in attrs are passed to the
        // superclass and not read here, whereas the library builds its keys from the keyboard XML
        // layout those attributes name.
        for (String[] labels : KEYS) {
            LinearLayout row = new LinearLayout(context);
            for (String label : labels) {
                row.addView(createKey(context, label), new LayoutParams(0, height, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createKey(Context context, final String label) {
        TextView key = new TextView(context);
        key.setGravity(Gravity.CENTER);
        key.setText(label);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if (label.isEmpty()) {
            return key;
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x33000000));
        background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        key.setBackground(background);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DELETE.equals(label)) {
                    deleteOne();
                } else {
                    type(label);
                }
            }
        });
        if (DELETE.equals(label)) {
            key.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clearAll();
                    return true;
                }
            });
        }
        keys.add(key);
        return key;
    }

    /**
     * Keys type into this field; its own soft keyboard is kept hidden.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
        if (editText != null && Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(false);
        }
    }

    /**
     * Styles the key labels: the caller gets the paint and the labels take its colour and size.
     */
    public void setKeyboardUI(IKeyBoardUIChange uiChange) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(keys.isEmpty() ? 0 : keys.get(0).getTextSize());
        Paint styled = uiChange.setPaint(paint);
        if (styled == null) {
            return;
        }
        for (TextView key : keys) {
            key.setTextColor(styled.getColor());
            if (styled.getTextSize() > 0) {
                key.setTextSize(TypedValue.COMPLEX_UNIT_PX, styled.getTextSize());
            }
        }
    }

    public void setOnKeyboardActionListener(KeyBoardActionListener listener) {
        this.actionListener = listener;
    }

    private void type(String digit) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
        int end = Math.max(start, editText.getSelectionEnd());
        text.replace(start, end, digit);
        if (actionListener != null) {
            actionListener.onTextChange(editText.getText());
        }
    }

    private void deleteOne() {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart() < 0 ? text.length() : editText.getSelectionStart();
        int end = Math.max(start, editText.getSelectionEnd());
        if (end > start) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
        if (actionListener != null) {
            actionListener.onClear();
            actionListener.onTextChange(editText.getText());
        }
    }

    private void clearAll() {
        if (editText == null) {
            return;
        }
        editText.getText().clear();
        if (actionListener != null) {
            actionListener.onClearAll();
            actionListener.onTextChange(editText.getText());
        }
    }
}
