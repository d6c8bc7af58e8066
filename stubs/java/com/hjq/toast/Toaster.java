// Stand-in for the Toaster library (com.hjq.toast), which no registry serves: shows a plain
// android.widget.Toast from the running application, on the main thread.
package com.hjq.toast;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class Toaster {

    private Toaster() {
    }

    /** Long texts (over 20 characters) stay longer; empty ones are not shown. */
    public static void show(CharSequence text) {
        show(text, text != null && text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void show(int stringId) {
        show(ActivityThread.currentApplication().getText(stringId));
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private static void show(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) return;
        Runnable r = () -> Toast.makeText(ActivityThread.currentApplication(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
