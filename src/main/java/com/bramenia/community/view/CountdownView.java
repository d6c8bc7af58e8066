/*
 * Runs a once-a-second countdown on the view itself. start saves the current label, disables the
 * view and calls run, which shows the seconds left and reposts itself. When the count reaches
 * zero, stop restores the label and enables the view again.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The send-code button: start() disables it and counts 60 seconds down ("59s"...), then puts its
 * text back and enables it again.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence mText;
    private int mSecondsLeft;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Cancels any tick already posted, so calling start again mid-count leaves only one chain
        // of ticks running.
        removeCallbacks(this);
        // Only the first start saves the label; a restart mid-count would otherwise save a text
        // such as "42s" as the label to restore.
        if (mText == null) {
            mText = getText();
        }
        mSecondsLeft = TOTAL_SECONDS;
        setEnabled(false);
        // The first tick shows "60s" at once and leaves 59; sixty ticks later run finds zero and
        // calls stop.
        run();
    }

    @Override
    public void run() {
        if (mSecondsLeft == 0) {
            stop();
            return;
        }
        setText(mSecondsLeft + "s");
        mSecondsLeft--;
        postDelayed(this, 1000);
    }

    private void stop() {
        removeCallbacks(this);
        if (mText != null) {
            setText(mText);
            mText = null;
        }
        mSecondsLeft = 0;
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick before detaching, so no callback stays posted against a view
        // that has left the window.
        stop();
        super.onDetachedFromWindow();
    }
}
