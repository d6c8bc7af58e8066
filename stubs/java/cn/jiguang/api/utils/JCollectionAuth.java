// Stand-in for the JPush client's privacy switch (cn.jiguang), which no registry serves: the push
// stand-in collects no data, so the switch has nothing to govern.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
