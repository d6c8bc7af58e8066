package com.bramenia.community.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

/**
 * An EditText whose input is limited by the layout: android:digits / inputType / maxLength as
 * usual, and a regular expression in android:tag that the whole text must match after every
 * edit (write it so that partial input matches, e.g. "1\\d{0,10}"); edits that break it are
 * refused.
 */
public class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getTag() instanceof CharSequence && ((CharSequence) getTag()).length() > 0) {
            final Pattern pattern = Pattern.compile(getTag().toString());
            InputFilter[] old = getFilters();
            InputFilter[] filters = new InputFilter[old.length + 1];
            System.arraycopy(old, 0, filters, 0, old.length);
            filters[old.length] = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
                    String result = dest.subSequence(0, dstart).toString()
                            + source.subSequence(start, end)
                            + dest.subSequence(dend, dest.length());
                    return pattern.matcher(result).matches() ? null : "";
                }
            };
            setFilters(filters);
        }
    }
}
