// Stand-in for the LogUtils library (com.apkfuns.logutils), which no registry serves: writes to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, text(msg));
    }

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }
}
