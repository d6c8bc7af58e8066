// Stands in for the door station's SIP library (a device library) under Robolectric: being a shadow makes squirrelCallImpl instrumented, so its System.loadLibrary calls are no-ops and its native methods run here or return defaults.
package org.linphone.squirrel;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.linphone.utils.LinphoneConstants;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowService;

/** Extends ShadowService: the framework's Service shadows (startForeground and others) must still find theirs. */
@Implements(squirrelCallImpl.class)
public class ShadowSquirrelCallImpl extends ShadowService {
    /** The registration code the next login reports: 20 success (the default), 22 failure; set it after the service is created. */
    public static int loginResult = LinphoneConstants.squirrelRegistrationOk;
    public static int loginCount;
    public static String loginDomain;
    public static String loginUsername;
    public static String loginPasswd;
    public static String loginLocalName;
    public static int exitCount;
    public static int micMuted = -1;
    public static long answeredCallId = -1;
    public static long earlyMediaCallId = -1;
    public static final List<Long> terminatedCallIds = new ArrayList<>();
    public static int networkReachable = -1;

    @RealObject
    private squirrelCallImpl realObject;

    /** Clears the values above; the test runner calls it before each test. */
    public static void reset() {
        loginResult = LinphoneConstants.squirrelRegistrationOk;
        loginCount = 0;
        loginDomain = loginUsername = loginPasswd = loginLocalName = null;
        exitCount = 0;
        micMuted = -1;
        answeredCallId = -1;
        earlyMediaCallId = -1;
        terminatedCallIds.clear();
        networkReachable = -1;
    }

    /** Registers and, as the device does a moment later, reports the result through regState. */
    @Implementation
    protected void squirrelAccountLogin(String domain, int transp, int protocol, String username, String passwd,
                                        String stunServer, String localName, int keepAlive) {
        loginCount++;
        loginDomain = domain;
        loginUsername = username;
        loginPasswd = passwd;
        loginLocalName = localName;
        final int code = loginResult;
        report(domain, code == LinphoneConstants.squirrelRegistrationOk ? "ok" : "failed", code);
    }

    @Implementation
    protected void squirrelAccountExit(String domain, int protocol, String username) {
        exitCount++;
        report(domain, "logout", LinphoneConstants.squirrelRegistrationCleared);
    }

    private void report(final String domain, final String reason, final int code) {
        new Handler(Looper.getMainLooper()).post(() -> realObject.regState(domain, reason, code));
    }

    @Implementation
    protected String squirrelGetInstanceUUID() {
        return UUID.randomUUID().toString();
    }

    @Implementation
    protected void squirrelSetMicMuted(int muted) {
        micMuted = muted;
    }

    @Implementation
    protected void squirrelAnswer(long id, int mediaType) {
        answeredCallId = id;
    }

    @Implementation
    protected void squirrelSendEarlyMedia(long id, int status, int mediaType, int mediaIndex) {
        earlyMediaCallId = id;
    }

    @Implementation
    protected void squirrelTerminate(long id) {
        terminatedCallIds.add(id);
    }

    @Implementation
    protected void squirrelSetNetworkReachable(int reachable) {
        networkReachable = reachable;
    }
}
