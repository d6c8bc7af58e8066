// Stands in for the intercom's video layer (org.linphone.mediastream, a renderer): keeps the context the call service gives it.
package org.linphone.mediastream;

import android.content.Context;

public final class MediastreamerAndroidContext {
    private static Context context;

    private MediastreamerAndroidContext() {
    }

    public static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
