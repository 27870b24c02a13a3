// Stand-in for the Android-PickerView library: one to three linked option columns in a dialog.
package com.bigkoo.pickerview.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * The columns here are platform NumberPickers, where the library uses its own wheel views. Only
 * linked data is offered: there is no setNPicker for independent columns.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OptionsPickerBuilder options;
    private final NumberPicker picker1;
    private final NumberPicker picker2;
    private final NumberPicker picker3;
    private final TextView submit;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context);
        this.options = builder;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barButton("取消", builder.cancelColor);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(builder.titleText);
        submit = barButton("确定", builder.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        picker1 = newPicker(wheels);
        picker2 = newPicker(wheels);
        picker3 = newPicker(wheels);
        root.addView(wheels);
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0, 0);
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird(0);
            }
        });
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        button.setTextColor(color != 0 ? color : Color.BLUE);
        return button;
    }

    private NumberPicker newPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        stylePicker(picker, options.contentTextSize, options.textColorCenter);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items != null ? options1Items : Collections.<T>emptyList();
        items2 = options2Items;
        items3 = options3Items;
        setValues(picker1, texts(items1), options.selectOption1);
        picker2.setVisibility(items2 != null ? View.VISIBLE : View.GONE);
        picker3.setVisibility(items3 != null ? View.VISIBLE : View.GONE);
        fillSecond(0, 0);
    }

    private void fillSecond(int selected2, int selected3) {
        if (items2 != null) {
            setValues(picker2, texts(at(items2, picker1.getValue())), selected2);
        }
        fillThird(selected3);
    }

    private void fillThird(int selected3) {
        if (items3 != null) {
            List<List<T>> second = at(items3, picker1.getValue());
            setValues(picker3, texts(second != null ? at(second, picker2.getValue()) : null), selected3);
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            texts[i] = TextUtils.isEmpty(text) ? " " : text;
        }
        return texts;
    }

    /**
     * Reports the selected indexes to the select listener (0 for columns not in use).
     */
    public void returnData() {
        if (options.listener == null || items1.isEmpty()) {
            return;
        }
        int option2 = items2 != null ? picker2.getValue() : 0;
        int option3 = items3 != null ? picker3.getValue() : 0;
        options.listener.onOptionsSelect(picker1.getValue(), option2, option3, submit);
    }
}
