/*
 * Counts down for the given time and calls the listener's onItemEnter once when the time runs out;
 * each tick does nothing. The listener can be set or replaced any time before the finish; without
 * one, the finish does nothing.
 */
package com.bramenia.community.util;

import android.os.CountDownTimer;

/**
 * A countdown that tells its listener when the time is up.
 */
public class TimeCount2 extends CountDownTimer {

    private OnItemClickListener listener;

    public TimeCount2(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onItemEnter();
        }
    }

    public interface OnItemClickListener {
        void onItemEnter();
    }
}
