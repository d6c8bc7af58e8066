// Stand-in for the JPush client (cn.jpush), which no registry serves: it records what the app
// tells it for the running application (a new application starts afresh), and hands out a
// registration id made once per install.
package cn.jpush.android.api;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static Context app;
    private static boolean initialised;
    private static String alias;

    private static void bind(Context context) {
        Context a = context.getApplicationContext();
        if (a != app) {
            app = a;
            initialised = false;
            alias = null;
        }
    }

    public static void init(Context context) {
        bind(context);
        initialised = true;
    }

    // The app never stops push, so there is nothing to resume.
    public static void resumePush(Context context) {
        bind(context);
    }

    // No notifications are shown here, so there is no badge to set.
    public static void setBadgeNumber(Context context, int number) {
        bind(context);
    }

    /** The sequence number only matches a reply to its request, and this client sends none. */
    public static void setAlias(Context context, int sequence, String alias) {
        bind(context);
        JPushInterface.alias = alias;
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).commit();
        }
        return id;
    }

    public static boolean isInitialised() {
        bind(ActivityThread.currentApplication());
        return initialised;
    }

    public static String getAlias() {
        bind(ActivityThread.currentApplication());
        return alias;
    }
}
