package com.bramenia.community;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the phone's page where this app may start by itself and run in the background.
 */
public class OpenUtils {

    /** Auto-start managers of common phone makers: package, activity. */
    private static final String[][] AUTO_START = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
    };

    /**
     * The first maker's page the phone has, else this app's details page; does nothing when no
     * activity answers.
     */
    public static void openSafe(Context context) {
        for (String[] page : AUTO_START) {
            Intent intent = new Intent().setComponent(new ComponentName(page[0], page[1]));
            if (context.getPackageManager().resolveActivity(intent, 0) != null && start(context, intent)) {
                return;
            }
        }
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // ActivityNotFoundException, or a SecurityException from a page that is not exported.
            return false;
        }
    }
}
