// Stand-in for the OkGo HTTP library (com.lzy.okgo), which no registry serves; the app only
// initialises it (its requests go through EasyHttp), so it just keeps the application.
package com.lzy.okgo;

import android.app.Application;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private Application context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }
}
