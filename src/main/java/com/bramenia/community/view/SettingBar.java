/*
 * Builds a horizontal row in code from two single-line TextViews. The left label reads
 * android:text and the right value reads android:hint from the layout's attributes. The right view
 * takes the remaining width and aligns its text to the end. setRightText later replaces that value
 * and returns the bar, so calls can be chained.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: the label on the left (android:text in the layout) and a value on the right
 * (android:hint in the layout, then setRightText). Clickable as a whole.
 */
public class SettingBar extends LinearLayout {

    private final TextView mRightView;

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(50));
        setPadding(dp(15), 0, dp(15), 0);
        setClickable(true);
        // A background set in the layout is kept; white is only the fallback.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Sorted by id, as obtainStyledAttributes requires: text < hint.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.text, android.R.attr.hint});
        TextView left = newText(context, a.getText(0), 15, 0xFF333333);
        mRightView = newText(context, a.getText(1), 14, 0xFF999999);
        a.recycle();
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the value whatever width the label leaves, so the value's
        // end alignment lines up at the row's right padding.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = dp(10);
        addView(mRightView, lp);
    }

    private static TextView newText(Context context, CharSequence text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setSingleLine(true);
        return view;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 15 dp at density 2.75 gives 41.25 + 0.5, which truncates to
        // 41.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public CharSequence getRightText() {
        return mRightView.getText();
    }
}
