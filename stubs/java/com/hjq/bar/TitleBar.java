// Stand-in for the TitleBar library (com.hjq.bar), which no registry serves: a bar with a back
// button on the left and a centred title, taken from the layout's android:text or android:title.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    /**
     * This stub has only the left button and the title; the library's bar also has a right view.
     */
    private final TextView titleView;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * dp));
        if (getBackground() == null) setBackgroundColor(Color.WHITE);

        TextView left = new TextView(context);
        // The back button here is a "<" character, unlike the library, which draws an arrow icon.
        left.setText("<");
        left.setTextSize(22);
        left.setTextColor(0xFF333333);
        left.setGravity(Gravity.CENTER);
        left.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        left.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(this);
        });
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF222222);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(this);
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.leftMargin = lp.rightMargin = (int) (56 * dp);
        addView(titleView, lp);

        if (attrs != null) {
            // Framework attributes, in ascending id order as obtainStyledAttributes needs.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.title});
            CharSequence title = a.getText(0);
            titleView.setText(title != null ? title : a.getText(1));
            a.recycle();
        }
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }
}
