package com.bramenia.community.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button of the popups (InputPwdPop's cancel).
 */
public class SmartTextView extends AppCompatTextView {

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
