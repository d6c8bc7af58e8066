/*
 * Image view that fades and scales itself in and out by animating alpha and both scales together,
 * from 0 to 1 or from 1 to 0, over ANIM_TIME ms. show waits before animating in. show and hide
 * each cancel the other's pending runnable, so when calls come quickly the last one wins. The
 * hidden state is INVISIBLE, set when the hide animation reaches its end.
 */
package com.bramenia.community.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public final class FloatActionButton extends AppCompatImageView {

    private static final int ANIM_TIME = 300;

    public FloatActionButton(@NonNull Context context) {
        super(context);
    }

    public FloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 延迟显示按钮
     */
    public void show() {
        removeCallbacks(mHideRunnable);

        // Delay is ANIM_TIME + 300 = 600 ms, twice the 300 ms animation length.
        postDelayed(mShowRunnable, ANIM_TIME + 300);
    }

    /**
     * 隐藏按钮
     */
    public void hide() {
        removeCallbacks(mShowRunnable);

        // Queued on the view's handler rather than run at once. The removeCallbacks above has
        // already dropped any pending show.
        post(mHideRunnable);
    }

    private final Runnable mShowRunnable = () -> {
        // Only INVISIBLE is turned back to VISIBLE; a GONE view stays GONE while the animation
        // runs.
        if (getVisibility() == View.INVISIBLE) {
            setVisibility(View.VISIBLE);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlpha(value);
            setScaleX(value);
            setScaleY(value);
        });
        animator.start();
    };

    private final Runnable mHideRunnable = () -> {
        // An already invisible button is left alone, so repeated hides start no extra animation.
        if (getVisibility() == View.INVISIBLE) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(ANIM_TIME);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlpha(value);
            setScaleX(value);
            setScaleY(value);

            // Visibility flips only when the animator reports exactly 0, its final value.
            if (value == 0f) {
                setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    };
}
