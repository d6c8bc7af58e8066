/*
 * Shows a centered popup with a slider. Dragging it to its maximum posts a VerifcationEvent,
 * carrying the index given at construction, on the default EventBus and then dismisses the popup.
 * Releasing the slider short of the end resets it to 0.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.widget.SeekBar;

import com.lxj.xpopup.core.CenterPopupView;
import com.bramenia.community.R;
import com.bramenia.community.event.VerifcationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Human check before an SMS code is sent: slide the bar to the end. Reaching it posts
 * VerifcationEvent(index) and dismisses; letting go earlier slides the bar back.
 */
public class VerificationPop extends CenterPopupView {

    private final int index;
    /**
     * Set once the end is reached, so later progress callbacks post no second event and the
     * release handler leaves the bar in place.
     */
    private boolean passed;

    public VerificationPop(Context context, int index) {
        super(context);
        this.index = index;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_verification;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        SeekBar seekBar = findViewById(R.id.seek_verify);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so reaching the maximum by any progress change counts.
                if (progress >= seekBar.getMax() && !passed) {
                    passed = true;
                    EventBus.getDefault().post(new VerifcationEvent(index));
                    dismiss();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!passed) {
                    seekBar.setProgress(0);
                }
            }
        });
    }
}
