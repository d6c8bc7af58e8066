// Stand-in for the XPopup library's popup base, which no registry serves: a dimmed full-screen
// layer added to the activity's decor view, holding the popup's content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

public class BasePopupView extends FrameLayout {

    // Set by XPopup.Builder. borderRadius < 0 means the default of 15dp.
    public boolean dismissOnTouchOutside = true, dismissOnBackPressed = true, darkTheme;
    public float borderRadius = -1;

    private final int gravity;
    private View content;
    private boolean showing;
    private OnBackPressedCallback backCallback;

    protected BasePopupView(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
        setBackgroundColor(0x7F000000);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** The popup's content; built-in popups build theirs in code. */
    protected View createContent() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Called once, on the first show, after the content is in place. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = activity(getContext());
        boolean first = content == null;
        if (first) {
            content = createContent();
            ViewGroup.LayoutParams p = content.getLayoutParams();
            LayoutParams lp = p instanceof LayoutParams ? (LayoutParams) p
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) lp.gravity = gravity;
            if (content.getBackground() == null) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(darkTheme ? 0xFF333333 : Color.WHITE);
                bg.setCornerRadius(borderRadius >= 0 ? borderRadius : 15 * getResources().getDisplayMetrics().density);
                content.setBackground(bg);
            }
            addView(content, lp);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        if (activity instanceof ComponentActivity) {
            // Catches Activity.onBackPressed(); a back key event is caught in dispatchKeyEvent.
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    back();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher()
                    .addCallback((ComponentActivity) activity, backCallback);
        }
        if (first) onCreate();
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    /** Dismisses, then runs the task on the main thread once the removal is done. */
    public void dismissWith(Runnable task) {
        dismiss();
        if (task != null) new Handler(Looper.getMainLooper()).post(task);
    }

    private void back() {
        if (dismissOnBackPressed) dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // Touches that no view of the content takes end here; those outside the content dismiss.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouchOutside) {
            Rect r = new Rect();
            content.getHitRect(r);
            if (!r.contains((int) event.getX(), (int) event.getY())) dismiss();
        }
        return true;
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalStateException("a popup needs an Activity context");
    }
}
