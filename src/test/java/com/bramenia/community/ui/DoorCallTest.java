/*
 * Drives the app's door and intercom flows under Robolectric: login against the test server, the
 * SIP service registering the account and fetching devices, the Home tab's unlock grid, the
 * incoming-call screen and the video-call screen. The helpers build on each other: callScreen
 * grants the microphone, logs in, opens the main screen and fires an incoming-call state through
 * ring, and videoCall answers that screen and returns what it starts. SIP effects are read from
 * static counters and lists on ShadowSquirrelCallImpl. Door openings are read from the shared
 * server log, which keeps entries across tests, so each test slices it from a count taken
 * beforehand.
 */
package com.bramenia.community.ui;

import static com.bramenia.community.AppRunner.advance;
import static com.bramenia.community.AppRunner.click;
import static com.bramenia.community.AppRunner.server;
import static com.bramenia.community.AppRunner.settle;
import static com.bramenia.community.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.linphone.utils.LinphoneConstants.squirrelCallConnected;
import static org.linphone.utils.LinphoneConstants.squirrelCallEnd;
import static org.linphone.utils.LinphoneConstants.squirrelCallError;
import static org.linphone.utils.LinphoneConstants.squirrelCallIncomingReceived;
import static org.linphone.utils.LinphoneConstants.squirrelCallReleased;
import static org.linphone.utils.LinphoneConstants.squirrelRegistrationFailed;
import static org.linphone.utils.LinphoneConstants.squirrelRegistrationOk;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.bramenia.community.AppRunner;
import com.bramenia.community.AppTest;
import com.bramenia.community.R;
import com.bramenia.community.bean.DeviceBean;
import com.bramenia.community.ui.login.Login2Activity;
import com.bramenia.community.ui.main.MainActivity;
import com.bramenia.community.ui.sq.IncomingCallFragment;
import com.bramenia.community.ui.sq.VideoCallFragment;
import com.bramenia.community.util.GridSectionAverageGapItemDecoration;
import com.bramenia.community.util.MMKVUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.linphone.squirrel.LinphoneManager;
import org.linphone.squirrel.ShadowSquirrelCallImpl;
import org.linphone.squirrel.squirrelCallImpl;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

/** The door and intercom jobs: the SIP service, bound devices, one-tap unlock, incoming and video calls. */
public class DoorCallTest extends AppTest {
    /**
     * Serial of the calling door station: the caller name in every simulated call state, and the
     * device expected in openings made from a call screen. The grid test's tapped device has a
     * different serial, SN10010002.
     */
    private static final String GATE = "SN10010001";

    // ---- helpers ----

    /** Registers the number on the server and logs in through the login screen. */
    private static void login(String mobile) throws Exception {
        // The same password goes to registration and to the login form; the toast check stops the
        // test here if login failed, so later steps can rely on an accountID in MMKV.
        AppRunner.register(mobile, "123456");
        AppRunner.logIn(AppRunner.launch(Login2Activity.class), mobile, "123456");
        assertEquals("登录成功", toast());
    }

    private static Activity main() {
        return AppRunner.launchMain(new Intent(AppRunner.app(), MainActivity.class));
    }

    private static List<DeviceBean.DataDTO> devices() {
        // The device list as the app persisted it under the MMKV key "DeviceBean", so tests check
        // what was stored rather than the server reply.
        return MMKVUtils.getArray(AppRunner.app(), "DeviceBean", new DeviceBean.DataDTO());
    }

    /** The doors opened since the server had opened n (the server lives across tests). */
    private static List<String> openedSince(int n) {
        List<String> all = server.openings();
        // Example: with 5 openings recorded before a tap and 6 after, openedSince(5) holds only
        // the sixth. subList returns a view and throws if n exceeds the current size.
        return all.subList(n, all.size());
    }

    private static String account() {
        // Empty when no one is logged in; each opening record starts with this ID.
        return MMKV.defaultMMKV().getString("accountID", "");
    }

    /** The door station calls: the SIP library reports an incoming call; the call screen opens. */
    private static Activity ring(long callId) {
        // Fires the SIP library's call-state callback with the gate as caller and "Main Gate" as
        // display name; settle runs the app's main-thread handling so that next() can return the
        // activity it started.
        squirrelCallImpl.getstance().callState(GATE, "Main Gate", squirrelCallIncomingReceived, callId, 1);
        settle();
        return AppRunner.next();
    }

    private static Activity callScreen(long callId) throws Exception {
        // The grant comes before the ring so the call screen opens directly; without it the first
        // activity started asks for RECORD_AUDIO, as incomingCallOpensWithoutTheMicrophone shows.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        login("13800000001");
        main();
        return ring(callId);
    }

    private static void state(int state, long callId) {
        // Like ring but with any state, used for remote connect, release, error and end on a given
        // call ID.
        squirrelCallImpl.getstance().callState(GATE, "Main Gate", state, callId, 1);
        settle();
    }

    private static Activity videoCall(long callId) throws Exception {
        // Answering finishes the incoming screen and starts the video call, which next() returns.
        click(callScreen(callId).findViewById(R.id.call_answer));
        return AppRunner.next();
    }

    // ---- the SIP service and the registration result ----

    @Test
    public void sipServiceRegistersTheAccountAndFetchesItsDevices() throws Exception {
        login("13800000001");
        Activity main = main();
        squirrelCallImpl sip = squirrelCallImpl.getstance();
        // The SIP service runs in the foreground, so it must have posted a notification.
        assertNotNull(shadowOf(sip).getLastForegroundNotification());
        // Launching the main screen after login produces exactly one SIP login.
        assertEquals(1, ShadowSquirrelCallImpl.loginCount);
        // LinphoneManager.register passes the account ID fifth, after an empty fourth argument.
        assertEquals(account(), ShadowSquirrelCallImpl.loginPasswd);
        assertEquals("talk.app.example", ShadowSquirrelCallImpl.loginDomain);
        assertTrue(MMKV.defaultMMKV().getBoolean("LoginSuccess", false));
        // After registration the push alias is the account ID.
        assertEquals(account(), JPushInterface.getAlias());
        assertTrue(MMKV.defaultMMKV().getBoolean("Device", false));
        assertEquals(3, devices().size());
        assertEquals("已绑定门禁设备", ((TextView) main.findViewById(R.id.tv_door_state)).getText().toString());

        // With the default active network the connectivity broadcast reports the network reachable
        // (1); after the active network is cleared, the same broadcast reports 0.
        AppRunner.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(1, ShadowSquirrelCallImpl.networkReachable);
        ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AppRunner.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(0, ShadowSquirrelCallImpl.networkReachable);
    }

    @Test
    public void roomWithoutDevicesClearsTheStoredOnes() throws Exception {
        login("13800000004");
        // A stale device and Device=true are seeded before the main screen opens, so the empty
        // fetch for this number must overwrite both.
        DeviceBean.DataDTO stale = new DeviceBean.DataDTO();
        MMKVUtils.setArray(AppRunner.app(), Collections.singletonList(stale), "DeviceBean");
        MMKV.defaultMMKV().putBoolean("Device", true);
        Activity main = main();
        assertEquals(1, ShadowSquirrelCallImpl.loginCount);
        assertFalse(MMKV.defaultMMKV().getBoolean("Device", true));
        assertTrue(devices().isEmpty());
        assertEquals("暂无绑定设备", ((TextView) main.findViewById(R.id.tv_door_state)).getText().toString());
    }

    @Test
    public void failedRegistrationRetriesAfterFiveSecondsUnlessALaterOneSucceeded() throws Exception {
        login("13800000001");
        // From here each shadowed login reports failure, starting with the one the main screen
        // makes.
        ShadowSquirrelCallImpl.loginResult = squirrelRegistrationFailed;
        main();
        assertEquals(1, ShadowSquirrelCallImpl.loginCount);
        assertFalse(MMKV.defaultMMKV().getBoolean("LoginSuccess", true));
        // The retry waits five seconds: nothing at 4000 ms, the second login once the clock
        // reaches 5000 ms.
        advance(4000);
        assertEquals(1, ShadowSquirrelCallImpl.loginCount);
        advance(1000);
        assertEquals(2, ShadowSquirrelCallImpl.loginCount);

        // The second attempt failed too; the device then reports a registration that succeeded.
        squirrelCallImpl.getstance().regState("talk.app.example", "ok", squirrelRegistrationOk);
        settle();
        assertTrue(MMKV.defaultMMKV().getBoolean("LoginSuccess", false));
        // A further 5 s brings no third login now that LoginSuccess is true, and the stored list
        // holds the three devices.
        advance(5000);
        assertEquals(2, ShadowSquirrelCallImpl.loginCount);
        assertEquals(3, devices().size());
    }

    @Test
    public void aClosedMainScreenNoLongerRegistersOnAccountEvents() throws Exception {
        login("13800000001");
        // The first main screen is closed and a second one opened; if the closed screen still
        // observed the events, each post below would add two logins instead of one.
        AppRunner.close(main());
        main();
        int logins = ShadowSquirrelCallImpl.loginCount;
        LiveEventBus.get("ChangeUserEvent").post("");
        LiveEventBus.get("SipServerStartEvent").post("");
        settle();
        assertEquals(logins + 2, ShadowSquirrelCallImpl.loginCount);
        // With LoginSuccess false, the "FAIL" event schedules one retry five seconds later.
        MMKV.defaultMMKV().putBoolean("LoginSuccess", false);
        LiveEventBus.get("IS_LOGIN_SUCCESS").post("FAIL");
        advance(5000);
        assertEquals(logins + 3, ShadowSquirrelCallImpl.loginCount);
    }

    @Test
    public void aDestroyedSipServiceIsNoLongerReady() throws Exception {
        login("13800000001");
        // The SIP service is driven by hand: created after MainActivity launches, then destroyed;
        // afterwards isReady is false and register() makes no login call.
        ServiceController<squirrelCallImpl> sip = AppRunner.hostServices();
        AppRunner.launch(MainActivity.class);
        sip.create();
        settle();
        sip.destroy();
        assertFalse(squirrelCallImpl.isReady());
        int logins = ShadowSquirrelCallImpl.loginCount;
        LinphoneManager.getInstance().register();
        assertEquals(logins, ShadowSquirrelCallImpl.loginCount);
    }

    @Test
    public void doorMessagesThatAreNoUpgradeNoticeAreIgnored() throws Exception {
        main();
        // Four messages go in: the bare method name, JSON with empty params, a params entry with
        // only a url, and one with model and url; only the last posts its url.
        List<Object> urls = new ArrayList<>();
        LiveEventBus.get("sendUpgradeVersionMsg").observeForever(urls::add);
        for (String text : new String[] {"sendUpgradeVersionMsg", "{\"method\":\"sendUpgradeVersionMsg\",\"params\":[]}",
                "{\"method\":\"sendUpgradeVersionMsg\",\"params\":[{\"url\":\"http://door/fw.bin\"}]}",
                "{\"method\":\"sendUpgradeVersionMsg\",\"params\":[{\"model\":\"SMW-721M\",\"url\":\"http://door/fw.bin\"}]}"}) {
            // The length is the char count, which equals the byte count here because every text is
            // ASCII.
            squirrelCallImpl.getstance().messageState(GATE, text.getBytes(), text.length(), 0);
        }
        settle();
        assertEquals(Collections.singletonList("http://door/fw.bin"), urls);
    }

    // ---- one-tap unlock on the Home tab ----

    @Test
    public void homeDoorGridOpensTheTappedDoor() throws Exception {
        login("13800000001");
        Activity main = main();
        click(main.findViewById(R.id.tv_open_door));
        // Tapping tv_open_door shows a three-column grid with the gap decoration and one cell per
        // stored device.
        RecyclerView grid = main.getWindow().getDecorView().findViewById(R.id.rv_list);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSectionAverageGapItemDecoration);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Advancing 20 ms lets the grid lay out and bind its rows before child 1's label is read.
        advance(20);
        assertEquals("Building 1 Unit 1 Door",
                ((TextView) grid.getChildAt(1).findViewById(R.id.tv_lock_2)).getText().toString());
        int n = server.openings().size();
        click(grid.getChildAt(1).findViewById(R.id.ll_item));
        // An opening is recorded as "accountID serial 1"; the second cell is the device
        // SN10010002.
        assertEquals(Collections.singletonList(account() + " SN10010002 1"), openedSince(n));
        assertEquals("开锁成功", toast());

        // Neither failing tap reaches an opening: one is refused for lost network, the other by
        // the server for a foreign accountID, whose message is toasted. So the count ends at n +
        // 1.
        AppRunner.loseNetwork("");
        click(grid.getChildAt(1).findViewById(R.id.ll_item));
        assertEquals(AppRunner.NETWORK_LOST, toast());
        AppRunner.loseNetwork(null);
        MMKV.defaultMMKV().putString("accountID", "1000004001001010699");
        click(grid.getChildAt(1).findViewById(R.id.ll_item));
        assertEquals("userId is not yours", toast());
        assertEquals(n + 1, server.openings().size());
    }

    @Test
    public void homeDoorAsksForLoginThenSaysNoDevices() throws Exception {
        // Without login the door button opens Login2Activity; once logged in with a number that
        // has no devices, it only toasts.
        Activity main = main();
        click(main.findViewById(R.id.tv_open_door));
        assertEquals(Login2Activity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());

        login("13800000005");
        click(main.findViewById(R.id.tv_open_door));
        assertEquals("暂无绑定设备", toast());
    }

    // ---- the incoming call ----

    @Test
    public void incomingCallRingsAndAnswerOpensTheVideoCall() throws Exception {
        // Call ID 7 rings, shows the caller's display name and the open-door row, and starts early
        // media on that same call.
        Activity call = callScreen(7);
        assertTrue(call instanceof IncomingCallFragment);
        assertEquals("来电:Main Gate", ((TextView) call.findViewById(R.id.incoming_text)).getText().toString());
        assertTrue(call.findViewById(R.id.ll_opendoor).isShown());
        assertTrue(LinphoneManager.instance.isRinging);
        assertEquals(7, ShadowSquirrelCallImpl.earlyMediaCallId);

        // Answering stops the ringing and starts VideoCallFragment with the call ID and the
        // caller's SIP name.
        click(call.findViewById(R.id.call_answer));
        assertTrue(call.isFinishing());
        assertFalse(LinphoneManager.instance.isRinging);
        Intent video = AppRunner.nextIntent();
        assertEquals(VideoCallFragment.class.getName(), video.getComponent().getClassName());
        assertEquals(7, video.getLongExtra(VideoCallFragment.CALL_ID, 0));
        assertEquals(GATE, video.getStringExtra("userName"));
    }

    @Test
    public void incomingCallOpensWithoutTheMicrophone() throws Exception {
        login("13800000001");
        main();
        // With no microphone grant, the first activity requests RECORD_AUDIO; denying it still
        // leads to the call screen.
        Activity ask = ring(8);
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        Activity call = AppRunner.next();
        assertEquals("来电:Main Gate", ((TextView) call.findViewById(R.id.incoming_text)).getText().toString());
    }

    @Test
    public void hangUpOrBackTerminatesTheIncomingCall() throws Exception {
        Activity call = callScreen(7);
        // The keyguard stays disabled while the call screen is up and is re-enabled once that
        // screen is closed.
        KeyguardManager km = (KeyguardManager) call.getSystemService(Context.KEYGUARD_SERVICE);
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(km.newKeyguardLock("test"));
        assertFalse(keyguard.isEnabled());
        click(call.findViewById(R.id.call_haungup));
        assertTrue(call.isFinishing());
        assertFalse(LinphoneManager.instance.isRinging);
        AppRunner.close(call);
        assertTrue(keyguard.isEnabled());

        // Back on a second call also terminates it; terminations are recorded in order, giving 7
        // then 9.
        Activity second = ring(9);
        second.onBackPressed();
        settle();
        assertTrue(second.isFinishing());
        assertEquals(Arrays.asList(7L, 9L), ShadowSquirrelCallImpl.terminatedCallIds);
    }

    @Test
    public void openDoorDuringIncomingCallOpensTheCallersDoorThenHangsUp() throws Exception {
        Activity call = callScreen(7);
        int n = server.openings().size();
        // The open-door button opens the caller's door, then hangs up 1500 ms later: still open at
        // 1400 ms, finishing at 1500 ms.
        click(call.findViewById(R.id.layoutopen));
        assertEquals(Collections.singletonList(account() + " " + GATE + " 1"), openedSince(n));
        assertEquals("已开锁", toast());
        advance(1400);
        assertFalse(call.isFinishing());
        advance(100);
        assertTrue(call.isFinishing());
        assertEquals(Collections.singletonList(7L), ShadowSquirrelCallImpl.terminatedCallIds);
    }

    @Test
    public void remoteStatesAnswerOrCloseTheIncomingCall() throws Exception {
        Activity call = callScreen(20);
        // A connected state finishes the ringing screen even with a different call ID (21 against
        // 20), and the video call takes the ID and nickname from that state.
        squirrelCallImpl.getstance().callState(GATE, "Gate A", squirrelCallConnected, 21, 1);
        settle();
        assertTrue(call.isFinishing());
        assertFalse(LinphoneManager.instance.isRinging);
        Intent video = AppRunner.nextIntent();
        assertEquals(VideoCallFragment.class.getName(), video.getComponent().getClassName());
        assertEquals(21, video.getLongExtra(VideoCallFragment.CALL_ID, 0));
        assertEquals("Gate A", video.getStringExtra(VideoCallFragment.NICK_NAME));

        Activity next = ring(7);
        // A release for an unrelated ID (99) leaves the screen open; a release for the ringing
        // call's ID closes it.
        state(squirrelCallReleased, 99);
        assertFalse(next.isFinishing());
        state(squirrelCallReleased, 7);
        assertTrue(next.isFinishing());
        assertFalse(LinphoneManager.instance.isRinging);
        // Error and end close the ringing screen whatever the call ID; each round rings with the
        // state constant as a fresh ID and ends it with ID 1234.
        for (int end : new int[] {squirrelCallError, squirrelCallEnd}) {
            next = ring(end);
            state(end, 1234);
            assertTrue(next.isFinishing());
        }
        // Remote endings never make the app terminate a call itself.
        assertTrue(ShadowSquirrelCallImpl.terminatedCallIds.isEmpty());
    }

    // ---- the video call ----

    @Test
    public void videoCallAnswersTimesMutesAndHangsUp() throws Exception {
        Activity video = videoCall(7);
        // The title joins the caller's display name with the in-call text, and answering was sent
        // for call 7.
        assertEquals("Main Gate通话中", video.getTitle().toString());
        assertEquals(7, ShadowSquirrelCallImpl.answeredCallId);
        // The timer counts from the answer (the host's windows never report visible, so it shows no ticks).
        Chronometer timer = video.findViewById(R.id.callee_duration);
        assertEquals("00:00", timer.getText().toString());
        // The timer base was set within a second of now.
        assertTrue(SystemClock.elapsedRealtime() - timer.getBase() < 1000);

        TextView label = video.findViewById(R.id.tv_silence);
        ImageView mute = video.findViewById(R.id.image_silence);
        assertEquals("静音", label.getText().toString());
        assertEquals(0, ShadowSquirrelCallImpl.micMuted);
        // Each tap flips the label, the icon and the SIP microphone mute together; the unmuted
        // icon is voip_ic_speaker_on.
        click(mute);
        assertEquals("已静音", label.getText().toString());
        assertEquals(R.drawable.voip_ic_mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(1, ShadowSquirrelCallImpl.micMuted);
        click(mute);
        assertEquals("静音", label.getText().toString());
        assertEquals(R.drawable.voip_ic_speaker_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(0, ShadowSquirrelCallImpl.micMuted);

        // Hanging up finishes the screen and terminates the answered call.
        click(video.findViewById(R.id.incallHang));
        assertTrue(video.isFinishing());
        assertEquals(Collections.singletonList(7L), ShadowSquirrelCallImpl.terminatedCallIds);
    }

    @Test
    public void openDoorDuringVideoCallOpensTheCallersDoorThenHangsUp() throws Exception {
        Activity video = videoCall(7);
        int n = server.openings().size();
        // Same as on the ringing screen: open the caller's door, then finish and terminate call 7
        // after 1500 ms.
        click(video.findViewById(R.id.layoutopen));
        assertEquals(Collections.singletonList(account() + " " + GATE + " 1"), openedSince(n));
        assertEquals("已开锁", toast());
        advance(1500);
        assertTrue(video.isFinishing());
        assertEquals(Collections.singletonList(7L), ShadowSquirrelCallImpl.terminatedCallIds);
    }

    @Test
    public void remoteEndClosesOnlyItsVideoCall() throws Exception {
        Activity video = videoCall(7);
        // Unlike the ringing screen, the video call ignores end and release for another ID and
        // closes on an error for its own call.
        state(squirrelCallReleased, 99);
        state(squirrelCallEnd, 99);
        assertFalse(video.isFinishing());
        state(squirrelCallError, 7);
        assertTrue(video.isFinishing());
    }
}
