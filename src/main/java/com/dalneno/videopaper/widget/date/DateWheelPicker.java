/*
 * A dialog with year, month and day NumberPicker wheels, each followed by a label, plus a title
 * text and an OK button. The inclusive bounds are applied by updateRanges, which runs after each
 * year or month change, after each bound setter and inside setDefaultDate. It narrows the month
 * wheel only in the boundary years and trims the day wheel to the real length of the chosen month.
 * The constructor selects today. OK dismisses the dialog and passes the three wheel values to the
 * date listener as plain decimal strings.
 */
package com.dalneno.videopaper.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 年月日三个滚轮的日期选择框: 在最小日期与最大日期之间选择, 每月的天数随年月变化.
 * 滚轮转动时回调OnWheelChangedListener, 点确定时回调OnDateSelectedListener并关闭.
 */
public class DateWheelPicker extends Dialog {

    public interface OnDateSelectedListener {
        void onDateSelected(String sYear, String sMonth, String sDay);
    }

    public interface OnWheelChangedListener {
        void onYearChanged(int cur, String curValue);

        void onMonthChanged(int cur, String curValue);

        void onDayChanged(int cur, String curValue);
    }

    private final TextView titleView;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final TextView[] labels;

    /**
     * Bounds are inclusive and months run 1 to 12. Until setMinDate or setMaxDate is called, the
     * range is 1900-01-01 to 2100-12-31.
     */
    private int minYear = 1900, minMonth = 1, minDay = 1;
    private int maxYear = 2100, maxMonth = 12, maxDay = 31;

    private OnDateSelectedListener dateSelectedListener;
    private OnWheelChangedListener wheelChangedListener;

    public DateWheelPicker(Context context) {
        super(context);
        // requestWindowFeature has to be called before setContentView, which comes later in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearWheel = new NumberPicker(context);
        monthWheel = new NumberPicker(context);
        dayWheel = new NumberPicker(context);
        labels = new TextView[]{new TextView(context), new TextView(context), new TextView(context)};
        labels[0].setText("年");
        labels[1].setText("月");
        labels[2].setText("日");
        NumberPicker[] all = {yearWheel, monthWheel, dayWheel};
        for (int i = 0; i < all.length; i++) {
            wheels.addView(all[i]);
            wheels.addView(labels[i]);
        }
        root.addView(wheels);

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called after dismiss. It reads the values through the getters,
                // so it gets whatever the wheels hold at that moment.
                dismiss();
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                }
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The month and day ranges depend on the year, so they are recomputed before the
                // listener runs and reads the selected year.
                updateRanges();
                if (wheelChangedListener != null) {
                    wheelChangedListener.onYearChanged(newVal, getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A month change can shorten the day wheel; for example, moving to February 2023
                // caps it at 28, and NumberPicker pulls a chosen 31 down to 28.
                updateRanges();
                if (wheelChangedListener != null) {
                    wheelChangedListener.onMonthChanged(newVal, getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A day change affects no other wheel's range, so updateRanges is skipped here.
                if (wheelChangedListener != null) {
                    wheelChangedListener.onDayChanged(newVal, getSelectedDay());
                }
            }
        });
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to match the wheels' 1 to 12 months.
        setDefaultDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.wheelChangedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    /** 禁止用键盘输入, 只能滚动选择 */
    public void setEditDisabled(boolean disabled) {
        // Blocking descendant focus keeps the pickers' inner text fields from taking focus, so
        // values can change only by scrolling.
        int focus = disabled ? NumberPicker.FOCUS_BLOCK_DESCENDANTS : NumberPicker.FOCUS_AFTER_DESCENDANTS;
        yearWheel.setDescendantFocusability(focus);
        monthWheel.setDescendantFocusability(focus);
        dayWheel.setDescendantFocusability(focus);
    }

    /** 文字大小, 单位px */
    public void setTextSize(float px) {
        yearWheel.setTextSize(px);
        monthWheel.setTextSize(px);
        dayWheel.setTextSize(px);
        for (TextView label : labels) {
            // The labels use pixel units to match the wheel text size passed to
            // NumberPicker.setTextSize.
            label.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setLabelVisible(boolean visible) {
        for (TextView label : labels) {
            label.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMaxDate(int year, int month, int day) {
        maxYear = year;
        maxMonth = month;
        maxDay = day;
        // Applied to the wheels at once, so the current selection is pulled inside the new upper
        // bound.
        updateRanges();
    }

    public void setMinDate(int year, int month, int day) {
        minYear = year;
        minMonth = month;
        minDay = day;
        // Applied to the wheels at once, so the current selection is pulled inside the new lower
        // bound.
        updateRanges();
    }

    /** 选中的日期, 超出范围时落到最近的边界 */
    public void setDefaultDate(int year, int month, int day) {
        // First the year wheel is widened to include year and the other wheels are opened to 1 to
        // 12 and 1 to 31, so the three setValue calls keep the requested values. updateRanges then
        // pulls them inside the bounds. For example, with max date 2020-06-15,
        // setDefaultDate(2024, 9, 31) ends at 2020-06-15: the year clamps to 2020, the month to 6,
        // and the day to min(30, 15).
        yearWheel.setMinValue(Math.min(minYear, year));
        yearWheel.setMaxValue(Math.max(maxYear, year));
        yearWheel.setValue(year);
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        monthWheel.setValue(month);
        dayWheel.setMinValue(1);
        dayWheel.setMaxValue(31);
        dayWheel.setValue(day);
        updateRanges();
        // The title shows the clamped values without zero padding, for example 2020-6-15.
        setTitle(getSelectedYear() + "-" + getSelectedMonth() + "-" + getSelectedDay());
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public String getSelectedYear() {
        return String.valueOf(yearWheel.getValue());
    }

    public String getSelectedMonth() {
        return String.valueOf(monthWheel.getValue());
    }

    public String getSelectedDay() {
        return String.valueOf(dayWheel.getValue());
    }

    /** 按当前的年月和上下限调整三个滚轮的取值范围 */
    private void updateRanges() {
        int year = yearWheel.getValue();
        yearWheel.setMinValue(minYear);
        yearWheel.setMaxValue(maxYear);
        // The year is read again because setMinValue and setMaxValue clamp a value that falls
        // outside the new range.
        year = yearWheel.getValue();

        // Months are limited only in the first and last allowed years. Every other year offers 1
        // to 12.
        int monthMin = year == minYear ? minMonth : 1;
        int monthMax = year == maxYear ? maxMonth : 12;
        monthWheel.setMinValue(monthMin);
        monthWheel.setMaxValue(monthMax);
        int month = monthWheel.getValue();

        Calendar calendar = Calendar.getInstance();
        // A cleared calendar set to day 1 of the chosen month is valid for any month, so
        // getActualMaximum gives that month's length; for example, February 2024 gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // minDay applies only in the minimum year and month. maxDay only trims in the maximum year
        // and month, and never beyond the month's real length.
        int dayMin = (year == minYear && month == minMonth) ? minDay : 1;
        int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == maxYear && month == maxMonth) {
            dayMax = Math.min(dayMax, maxDay);
        }
        dayWheel.setMinValue(dayMin);
        dayWheel.setMaxValue(dayMax);
    }
}
