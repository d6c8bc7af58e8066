// Stand-in for the XPopup extension's time picker, which no registry serves: a bottom popup with a
// NumberPicker per field of the mode, and cancel / confirm; the date stays within the range.
package com.lxj.xpopupext.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.Calendar;

public class TimePickerPopup extends BottomPopupView {

    /** The fields shown, from the year down. */
    public enum Mode { Y, YM, YMD, YMDH, YMDHM, YMDHMS }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private Mode mode = Mode.YMD;
    private Calendar date = Calendar.getInstance(), start, end;
    private String title = "";
    private TimePickerListener listener;
    private NumberPicker[] pickers;

    public TimePickerPopup(Context context) {
        super(context);
    }

    public TimePickerPopup setDefaultDate(Calendar date) {
        this.date = (Calendar) date.clone();
        return this;
    }

    public TimePickerPopup setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public TimePickerPopup setDateRange(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerPopup setTitle(String title) {
        this.title = title;
        return this;
    }

    public TimePickerPopup setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected View createContent() {
        Context c = getContext();
        int fg = darkTheme ? Color.WHITE : Color.BLACK;
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(c);
        TextView cancel = text(c, "取消", fg);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
        TextView confirm = text(c, "确定", fg);
        confirm.setOnClickListener(v -> {
            date = read();
            dismiss();
            if (listener != null) listener.onTimeConfirm(date.getTime(), v);
        });
        bar.addView(cancel);
        bar.addView(text(c, title, fg), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout row = new LinearLayout(c);
        pickers = new NumberPicker[mode.ordinal() + 1];
        for (int i = 0; i < pickers.length; i++) {
            NumberPicker p = new NumberPicker(c);
            p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            p.setOnValueChangedListener((picker, oldVal, newVal) -> {
                Calendar now = read();
                fill(now);
                if (listener != null) listener.onTimeChanged(now.getTime());
            });
            pickers[i] = p;
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        clamp(date);
        fill(date);
        return root;
    }

    private static TextView text(Context c, String s, int color) {
        TextView tv = new TextView(c);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(24, 16, 24, 16);
        return tv;
    }

    /** The pickers' date, fields not shown taken from the current date, kept within the range. */
    private Calendar read() {
        Calendar c = (Calendar) date.clone();
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < pickers.length; i++) {
            int v = pickers[i].getValue();
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) day = v;
            else c.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? v - 1 : v);
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp(c);
        return c;
    }

    private void clamp(Calendar c) {
        if (start != null && c.before(start)) c.setTimeInMillis(start.getTimeInMillis());
        if (end != null && c.after(end)) c.setTimeInMillis(end.getTimeInMillis());
    }

    private void fill(Calendar c) {
        int year = c.get(Calendar.YEAR);
        // Only the year picker is bounded by the range. Month, day and time always span their full
        // ranges, and read() moves a date outside the range back to the nearest end. The library's
        // wheels instead narrow each field at the ends of the range.
        int[] max = {end != null ? end.get(Calendar.YEAR) : year + 100, 12,
                c.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        int[] min = {start != null ? start.get(Calendar.YEAR) : year - 100, 1, 1, 0, 0, 0};
        for (int i = 0; i < pickers.length; i++) {
            pickers[i].setMaxValue(max[i]);
            pickers[i].setMinValue(min[i]);
            pickers[i].setValue(FIELDS[i] == Calendar.MONTH ? c.get(Calendar.MONTH) + 1 : c.get(FIELDS[i]));
        }
    }
}
