// Stand-in for the Android-PickerView library: date/time columns within a date range in a dialog.
package com.bigkoo.pickerview.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * The columns are platform NumberPickers, where the library draws its own wheel views.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Calendar start;
    private final Calendar end;
    // Selected year, month (0-based), day, hours, minutes, seconds.
    private final int[] selected = new int[6];
    private final NumberPicker[] pickers = new NumberPicker[6];
    // The first value of each picker; the picker itself counts from 0.
    private final int[] offsets = new int[6];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context);
        this.options = builder;
        start = copyOr(builder.startDate, 1900, 0, 1, 0, 0, 0);
        end = copyOr(builder.endDate, 2100, 11, 31, 23, 59, 59);
        Calendar initial = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        if (initial.before(start)) {
            initial = (Calendar) start.clone();
        } else if (initial.after(end)) {
            initial = (Calendar) end.clone();
        }
        for (int i = 0; i < 6; i++) {
            selected[i] = initial.get(FIELDS[i]);
        }

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            final int column = i;
            NumberPicker picker = new NumberPicker(context);
            stylePicker(picker, builder.contentTextSize, 0);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    onColumnChanged(column);
                }
            });
            pickers[i] = picker;
            boolean shown = builder.type == null || (i < builder.type.length && builder.type[i]);
            if (shown) {
                wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                String label = label(i);
                if (builder.centerLabel && !TextUtils.isEmpty(label)) {
                    TextView labelView = new TextView(context);
                    labelView.setText(label);
                    wheels.addView(labelView);
                }
            }
        }
        fillFrom(0);

        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, null);
            int holderId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = holderId != 0 ? custom.findViewById(holderId) : null;
            View content = custom;
            if (holder instanceof ViewGroup) {
                ((ViewGroup) holder).removeAllViews();
                ((ViewGroup) holder).addView(wheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (custom instanceof LinearLayout && ((LinearLayout) custom).getOrientation() == LinearLayout.VERTICAL) {
                ((LinearLayout) custom).addView(wheels);
            } else {
                LinearLayout column = new LinearLayout(context);
                column.setOrientation(LinearLayout.VERTICAL);
                column.addView(custom);
                column.addView(wheels);
                content = column;
            }
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
            setContentView(content);
        } else {
            setContentView(defaultLayout(wheels));
        }
    }

    private View defaultLayout(LinearLayout wheels) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barButton("取消");
        final TextView submit = barButton("确定");
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        root.addView(wheels);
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
        return root;
    }

    private TextView barButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.BLUE);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        return button;
    }

    private String label(int column) {
        return options.labels != null && column < options.labels.length && options.labels[column] != null
                ? options.labels[column] : "";
    }

    private static Calendar copyOr(Calendar value, int year, int month, int day, int hour, int minute, int second) {
        if (value != null) {
            return (Calendar) value.clone();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    private void onColumnChanged(int column) {
        selected[column] = pickers[column].getValue() + offsets[column];
        fillFrom(column + 1);
    }

    /**
     * Rebuilds the ranges of the columns from the given one on, so that every column only offers
     * values inside [start, end] given the columns before it.
     */
    private void fillFrom(int first) {
        for (int i = first; i < 6; i++) {
            int min = lowest(i);
            int max = highest(i);
            int value = Math.max(min, Math.min(max, selected[i]));
            selected[i] = value;
            offsets[i] = min;
            String[] values = new String[max - min + 1];
            String suffix = options.centerLabel ? "" : label(i);
            for (int v = min; v <= max; v++) {
                int shown = i == 1 ? v + 1 : v;
                values[v - min] = shown + suffix;
            }
            setValues(pickers[i], values, value - min);
        }
    }

    private boolean sameUpTo(Calendar bound, int column) {
        for (int i = 0; i < column; i++) {
            if (selected[i] != bound.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private int lowest(int column) {
        if (column == 0 || sameUpTo(start, column)) {
            return start.get(FIELDS[column]);
        }
        return column == 2 ? 1 : 0;
    }

    private int highest(int column) {
        int max;
        switch (column) {
            case 1:
                max = 11;
                break;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(selected[0], selected[1], 1);
                max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case 3:
                max = 23;
                break;
            default:
                max = 59;
                break;
        }
        if (column == 0 || sameUpTo(end, column)) {
            max = column == 0 ? end.get(FIELDS[0]) : Math.min(max, end.get(FIELDS[column]));
        }
        return max;
    }

    /**
     * Hands the date shown in the columns to the select listener.
     */
    public void returnData() {
        if (options.listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(selected[0], selected[1], selected[2], selected[3], selected[4], selected[5]);
            Date date = calendar.getTime();
            // The view argument is always null here, whereas the library passes the view that was
            // clicked to confirm.
            options.listener.onTimeSelect(date, null);
        }
    }
}
