/*
 * Masks or shows a password field, toggled by a tap on an eye drawable in the end slot of its
 * compound drawables. The drawable's sizing and the tap hit test come from ClearEditText's static
 * helpers.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A password field; the eye at its end shows or hides the text.
 */
public class PasswordEditText extends AppCompatEditText {

    private final Drawable mToggleDrawable;
    private boolean mVisible;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mToggleDrawable = ClearEditText.endDrawable(this, android.R.drawable.ic_menu_view);
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], mToggleDrawable, d[3]);
        // The field always starts masked, whatever the layout's inputType set.
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        mVisible = visible;
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // The eye is dimmed to alpha 110 of 255 while the text is masked, so the icon shows the
        // current state.
        mToggleDrawable.setAlpha(visible ? 255 : 110);
        // Each toggle, including the one in the constructor, puts the cursor after the last
        // character.
        setSelection(length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ClearEditText.onEndDrawable(this, event, mToggleDrawable)) {
            setVisible(!mVisible);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
