// Stand-in for the JPush client's service (cn.jpush), which no registry serves: the service base
// the app subclasses and declares; it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
