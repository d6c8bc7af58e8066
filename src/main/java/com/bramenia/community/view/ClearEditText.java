package com.bramenia.community.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText with a clear button at its end, shown while there is text; tapping it empties the
 * field.
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = endDrawable(this, android.R.drawable.ic_menu_close_clear_cancel);
        showClear(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear(s.length() > 0);
            }
        });
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (length() > 0 && onEndDrawable(this, event, mClearDrawable)) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** A framework drawable sized to the text height, for the end of the field. */
    static Drawable endDrawable(AppCompatEditText view, int resId) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), resId).mutate();
        int size = (int) (view.getTextSize() * 1.4f);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** True when the touch is an ACTION_UP over the end drawable. */
    static boolean onEndDrawable(AppCompatEditText view, MotionEvent event, Drawable drawable) {
        return event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= view.getWidth() - view.getPaddingRight()
                - drawable.getBounds().width();
    }
}
