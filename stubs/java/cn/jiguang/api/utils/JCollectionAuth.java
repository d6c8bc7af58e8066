// Stand-in for the JPush client's privacy switch (cn.jiguang), which no registry serves: records
// whether the app allows the push client to collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    private static boolean auth = true;

    public static void setAuth(Context context, boolean auth) {
        JCollectionAuth.auth = auth;
    }

    public static boolean getAuth() {
        return auth;
    }
}
