package com.bramenia.community.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bramenia.community.event.LogoutEvent;
import com.bramenia.community.ui.login.Login2Activity;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.linphone.squirrel.LinphoneManager;

/**
 * The signed-in account as stored in MMKV: "Token1" ("Bearer …"), "mobile1", "accountID".
 */
public class UserUtils {

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return MMKV.defaultMMKV().getString("Token1", "");
    }

    public static String getPhoneNum() {
        return MMKV.defaultMMKV().getString("mobile1", "");
    }

    /**
     * Unregisters the SIP account (it reads "accountID", so this comes first), clears the stored
     * account and tells the screens.
     */
    public static void logout() {
        LinphoneManager.getInstance().unRegister();
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.putString("accountID", "");
        mmkv.putString("mobile1", "");
        mmkv.putString("Token1", "");
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * The server refused the token (code 10008): log out and open the login screen on the main
     * thread, from the top activity, unless it already shows.
     */
    public static void tokenExpire() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                logout();
                Activity top = ActivityUtils.getTopActivity();
                if (top instanceof Login2Activity) {
                    return;
                }
                Context context = top != null ? top : Squ.getApplication();
                Intent intent = new Intent(context, Login2Activity.class);
                if (top == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
