package org.linphone.squirrel;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper service bound by squirrelCallImpl.setForeground: it shares the call service's
 * notification id so the call service can run in the foreground.
 */
public class AssistService extends Service {

    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
