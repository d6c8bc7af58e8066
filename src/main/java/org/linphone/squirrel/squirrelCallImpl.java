/*
 * An Android service that loads a native SIP and media engine, configures it and keeps it running
 * by calling squirrelIterate every 20 ms on the thread that created the service. onCreate loads
 * the native libraries in dependency order, initialises and configures the engine, starts the
 * iterate loop and then binds a helper service to go foreground. The static instance is published
 * only at the end of loopRequestJni and cleared in onDestroy, so isReady and getstance report
 * whether the engine is usable. State callbacks from the engine are turned into MMKV flags,
 * LiveEventBus posts and EventBus SipCallStateEvents, while the public native methods expose
 * engine calls to the rest of the app.
 */
package org.linphone.squirrel;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.bramenia.community.MyApplication;
import com.bramenia.community.R;
import com.bramenia.community.bean.SendUpgradeVserionMsgBean;
import com.bramenia.community.util.Squ;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.linphone.event.SipCallStateEvent;
import org.linphone.mediastream.MediastreamerAndroidContext;
import org.linphone.utils.LinphoneConstants;

/**
 * Each native method below is resolved against the libraries loaded in onCreate, so calling one
 * before onCreate has run fails with UnsatisfiedLinkError.
 */
public class squirrelCallImpl extends Service {
    /**
     * The same id is passed to startForeground by both this service and AssistService in
     * AssistServiceConnection.
     */
    private final static int GRAY_SERVICE_ID = -1001;
    /**
     * isReceivedCall compares these against currentCallState, which holds raw engine status codes,
     * so it returns CALLING_IN only when the last status was exactly 1.
     */
    public static final int CALLING_OUT = 0;
    public static final int CALLING_IN = 1;

    /**
     * -1 means no tracked call; callState sets this only on an outgoing-init status and resets it
     * only on an end status for the same id.
     */
    public long currentCallId = -1;
    /**
     * Holds the last status passed to callState; stays -1 until the first call event.
     */
    private int currentCallState = -1;
    private int currentRegState = -1;
    /**
     * Created in loopRequestJni and cancelled by onDestroy or either Exit overload; volatile
     * because the timer's own thread and the main thread both touch it.
     */
    public volatile Timer timer = null;
    private static final String TAG = squirrelCallImpl.class.getSimpleName();

    public static File targetsave;

    private Handler mHandler = null;

    int notifyID = 1;

    /**
     * Assigned only as the last step of loopRequestJni, after native init and configuration, and
     * nulled at the start of onDestroy.
     */
    public static squirrelCallImpl instance;
    public static boolean isReady() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String abi = Build.CPU_ABI;
        System.loadLibrary("gnustl_shared");

        // The ABI is appended to each library name, so on an arm64-v8a device this loads
        // "openh264-arm64-v8a".
        System.loadLibrary("openh264-"+abi);
        System.loadLibrary("ffmpeg-squirrel-"+abi); // this should be loaded before ortp lib
        System.loadLibrary("bctoolbox-"+abi); // this should be loaded before ortp lib
        System.loadLibrary("ortp-"+abi); // this should be loaded before mediastream lib
        System.loadLibrary("mediastreamer_base-"+abi);
        System.loadLibrary("mediastreamer_voip-"+abi);

        System.loadLibrary("squirrel-"+abi);

        // The Android context is handed to the media layer before squirrelInit so the engine can
        // reach platform audio and video services.
        MediastreamerAndroidContext.setContext(this);

        squirrelSetPowerManager(MyApplication.getInstance().getSystemService(MyApplication.POWER_SERVICE));

        squirrelSetKeepAliveperiod(30);
        squirrelSetLogEnabled(1);

        // The native library directory is passed to squirrelInit so the engine can find its own
        // plugins and libraries at runtime.
        String library = MyApplication.getInstance().getApplicationInfo().nativeLibraryDir;
        Log.d("SQUIRREL", "------------" + library);
        squirrelInit(this, library);

        squirrelSetStunServer("stun.3cx.com");
        squirrelSetFirewall(2);
        squirrelSetKeepAliveperiod(30);
        squirrelSetAgent("android-tll");

        // The first run stores the UUID generated by the engine; later runs push the stored value
        // back in, so the instance identity stays the same across restarts.
        MMKV defaultMMKV = MMKV.defaultMMKV();
        String uuid = defaultMMKV.getString("uuid", "");
        if(uuid.isEmpty()) {
            uuid = squirrelGetInstanceUUID();
            defaultMMKV.putString("uuid", uuid);
        }else{
            squirrelSetInstanceUUID(uuid);
        }

        // The returned ICE state is discarded here.
        squirrelGetICEState(0);

        squirrelSetVideoSizeByName("720p");
        squirrelSetSiplocalPort(-1, -1, -1);
        squirrelSetDnsServers(new String[] { "114.114.114.114", "8.8.8.8" });

        squirrelSetEarlyMedia(1);
        squirrelSetEchoValue(250);
        // The iterate loop starts only after all configuration, and it is what publishes instance,
        // so isReady stays false until the engine is fully set up.
        loopRequestJni();
        setForeground();

        // 发送开启App通知
        LiveEventBus.get("SipServerStartEvent").postAcrossProcess("");
    }

    private final IBinder binder = new MyBinder();

    //当第一次点击绑定的时候会调用
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    //用来在内部类中当做返回值
    public class MyBinder extends Binder{

        /**
         * Lets a local client that bound to this service get the running instance directly.
         */
        public squirrelCallImpl getService(){
            return squirrelCallImpl.this;
        }
    }
    //提供给调用者调用Service内部方法的
    public void excute(){
        Log.e("MyService","通过Binder得到Service的引用来调用Service内部的方法");
    }

    //当最后一个调用者退出的时候调用
    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("MyService","调用者退出了");
        return super.onUnbind(intent);
    }

    public void setHandler(Handler h) {
        mHandler = h;
    }
    Handler callHandler = null;
    /**
     * Stored for callers to read back through getCallHandler; nothing in this class posts to it.
     */
    public void setCallHandler(Handler h) {
        callHandler = h;
    }
    public Handler getCallHandler() { return callHandler;  }

    private AssistServiceConnection mConnection;
    /**
     * The connection is created lazily and nulled again after its first connect, so each call
     * binds once with a fresh connection; BIND_AUTO_CREATE starts AssistService if it is not
     * running.
     */
    public void setForeground() {
        if (null == mConnection) {
            mConnection = new AssistServiceConnection();
        }
        final Intent intent = new Intent(this, AssistService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The channel uses IMPORTANCE_NONE; creating a channel with an id that already exists does not
     * add a second channel, so calling this for every notification is harmless.
     */
    private String createNotificationChannel(final String channelId, final String channelName) {
        final NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        final NotificationManager service = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    private Notification getNotification() {
        // Below Android 8.0 the channel id stays empty, which NotificationCompat ignores on those
        // versions.
        String chanId = "";
        // 安卓8.0及以上需要通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chanId = createNotificationChannel("smart", "ForegroundService");
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, chanId)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher2)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE);
        return builder.build();
    }

    private class AssistServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(final ComponentName componentName,
                                       final IBinder iBinder) {
            final AssistService linphoneService =
                    ((AssistService.LocalBinder) iBinder).getService();
            // Both services go foreground with the same id and notification, and then the helper
            // leaves the foreground state and removes its notification while this service stays in
            // the foreground.
            startForeground(GRAY_SERVICE_ID, getNotification());
            linphoneService.startForeground(GRAY_SERVICE_ID, getNotification());
            linphoneService.stopForeground(true);

            // Unbinding and clearing the field makes the connection one-shot, so a later
            // setForeground builds a new one.
            unbindService(mConnection);
            mConnection = null;
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {

            Log.d(TAG, "MyService: onServiceDisconnected");
        }
    }

    /**
     * Returns null before loopRequestJni has run and after onDestroy.
     */
    public static squirrelCallImpl getstance() {
        if (isReady()) {
            return instance;
        }
        return null;
    }

    public int isReceivedCall() {
        return (currentCallState == CALLING_IN) ? CALLING_IN : CALLING_OUT;
    }

    public long getCurrentCallId() {
        return currentCallId;
    }

    /**
     * 注册状态監听
     * @param domain
     * @param reason
     * @param regCode
     */
    public void regState(String domain, String reason, int regCode) {
        // Only the ok and failed codes write the LoginSuccess flag; a cleared registration posts
        // LOGOUT but leaves the stored flag unchanged, and any other code is only logged.
        if(regCode == LinphoneConstants.squirrelRegistrationOk){
            MMKV.defaultMMKV().putBoolean("LoginSuccess", true);
            LiveEventBus.get("IS_LOGIN_SUCCESS").post("SUCCESS");
            LogUtils.e("登录成功");
        }else if(regCode == LinphoneConstants.squirrelRegistrationFailed){
            MMKV.defaultMMKV().putBoolean("LoginSuccess", false);
            LiveEventBus.get("IS_LOGIN_SUCCESS").post("FAIL");
            LogUtils.e("登录失败");
        }else if(regCode == LinphoneConstants.squirrelRegistrationCleared){
            LiveEventBus.get("IS_LOGIN_SUCCESS").post("LOGOUT");
            LogUtils.e("登录退出");
        }
        Log.e("regState", "@@@@ regState  text " + regCode + " ok \n");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // instance is cleared before squirrelUninit, and iterate messages run on this same looper,
        // so any message handled after this point sees isReady() false and never touches the
        // uninitialised engine.
        instance = null;
        if( timer != null)
            timer.cancel();
        squirrelUninit();
    }

    /**
     * Stops only the iterate timer; instance and the native engine stay alive, and messages
     * already queued are still handled.
     */
    public void Exit() {
        if (timer != null) timer.cancel();
    }

    /**
     * Acquires a screen wake lock only when the screen is off; the 10000 ms timeout releases it
     * automatically, so it is never released by hand.
     */
    private void wakeup() {
        PowerManager pm = (PowerManager) Squ.getApplication()
                .getSystemService(Context.POWER_SERVICE);

        if (pm.isScreenOn() == false) {
            @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK| PowerManager.ACQUIRE_CAUSES_WAKEUP, "My lock");
            wl.acquire(10000);
        }
    }

    private void loopRequestJni() {
        // The handler is bound to the looper of the calling thread, which is the service's main
        // thread when called from onCreate, so every squirrelIterate runs serialised with the
        // lifecycle callbacks.
        Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Messages still queued when the service is destroyed are dropped.
                        if (isReady()) squirrelIterate();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // The timer thread only posts a message and never calls into the engine itself.
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // A daemon timer with fixed-delay scheduling fires first after 10 ms and then about every
        // 20 ms (about 30, 50, 70 ms), and a late run pushes the later ones back rather than
        // bunching them.
        timer = new Timer(true);
        timer.schedule(task, 10, 20);
        instance = this;
    }

    /**
     * 来电状态监听
     * @param territory
     * @param userName
     * @param status
     * @param id
     * @param mediaType
     */
    public void callState(String territory, String userName, int status , long id , int mediaType) {
        LogUtils.e("@@@@ callState   username ===="+ territory + "   nickname ==="+ userName + "   state ==="+ status + "   callid ==="+ id + "   onlyaudio ==="+ mediaType);
        // The device is woken before the event is posted, so the screen is on when subscribers
        // react to the incoming call.
        if( status == LinphoneConstants.squirrelCallIncomingReceived ) {
            wakeup();
        }

        // Every status is posted, including ones this method does not track.
        SipCallStateEvent sipCallStateEvent = new SipCallStateEvent(status,id,territory,userName,mediaType);
        EventBus.getDefault().post(sipCallStateEvent);

        // Incoming calls never set currentCallId; only outgoing ones do.
        if( status == LinphoneConstants.squirrelCallOutgoingInit ) {
            currentCallId = id;
        }
        else if( status == LinphoneConstants.squirrelCallEnd) {
            // An end event for another call leaves the tracked id alone: while tracking 7, an end
            // for 9 keeps 7, and an end for 7 resets it to -1.
            if( currentCallId == id) {
                currentCallId = -1;
            }
        }

        // The state is updated after the post, so a subscriber that reads isReceivedCall
        // synchronously during delivery sees the previous status.
        currentCallState = status;
    }

    /**
     * 服务器消息回调监听
     * @param from
     * @param text
     * @param text_len
     * @param type
     */
    public void messageState(String from, byte[] text, int text_len, long type) {
        // The whole byte array is decoded with the platform default charset; text_len is only
        // logged and does not limit the decoding.
        LogUtils.e(from+"----"+new String(text)+"-----"+text_len);

        if(new String(text).contains("sendUpgradeVersionMsg")){
            // A message that is no upgrade notice (not JSON, no params or no model) is only logged.
            try {
                SendUpgradeVserionMsgBean sendUpgradeVserionMsgBean = GsonUtils.fromJson(new String(text), SendUpgradeVserionMsgBean.class);
                // Only the first params entry is checked, and its url is forwarded across
                // processes only when its model equals MyApplication.MODEL.
                if(sendUpgradeVserionMsgBean.getParams().get(0).getModel().equals(MyApplication.MODEL)) {
                    LiveEventBus.get("sendUpgradeVersionMsg").postAcrossProcess(sendUpgradeVserionMsgBean.getParams().get(0).getUrl());
                }
            } catch (RuntimeException e) {
                LogUtils.e(e);
            }
        }
        else if (new String(text).contains("sendUpgradeMsg")){
            LiveEventBus.get("sendUpgradeMsg").post("");
        }
        // This check runs regardless of the upgrade branches above, and it posts only when the
        // text contains the bind-notice marker and none of the four other markers.
        if(!new String(text).contains("sendAlarmMsg") && !new String(text).contains("onekeyunlock")
                && !new String(text).contains("sCreenNotice") && !new String(text).contains("sCreenMsg")
                && new String(text).contains("noticeBindMangeBaselnfo")){
            LiveEventBus.get("noticeBindMangeBaselnfo").post("noticeBindMangeBaselnfo");
        }

    }

    /**
     * The type argument is ignored; the event is only logged.
     */
    public void receiveInfo(int type) {
        Log.e("SQUIRREL","received unlock");
    }

    public void receiveDtmf(int dtmf) {
        Log.d("SQUIRREL", "received dtmf:" + dtmf);
    }

    public void testEchoValue(int status, int value) {
        Log.d("SQUIRREL", "testEchoValue state: "+ status + "  delay: "+value);
    }

    public void playerEof() {
        Log.d("SQUIRREL", "player eof--------------------------");
    }

    /**
     * The reason argument is ignored; like Exit(), this stops only the iterate timer.
     */
    public void Exit(String reason1) {
        timer.cancel();
    }
    /**
     * Maps a registration code to a status label, and unknown codes get the bare service label.
     */
    private String getRegState( int regState) {
        if (LinphoneConstants.squirrelRegistrationProgress == regState) {
            return "通话服务 ：准备中";
        } else if (LinphoneConstants.squirrelRegistrationOk == regState) {
            return "通话服务 ：注册成功";
        } else if (LinphoneConstants.squirrelRegistrationCleared == regState) {
            return "通话服务 ：退出成功";
        } else if (LinphoneConstants.squirrelRegistrationFailed == regState) {
            return "通话服务 ：注册失败";
        } else {
            return "通话服务";
        }
    }
    /**
     * Called every 20 ms from the handler in loopRequestJni to drive the engine's event
     * processing.
     */
    public native void squirrelIterate();
    public native void squirrelInit(Object context, String library_path);
    public native void squirrelUninit();
    public native void squirrelAccountLogin( String domain, int transp, int protocol, String username, String passwd, String stunServer, String localName, int keepAlive );
    public native void squirrelAccountExit( String domain, int protocol, String username );
    public native void squirrelTerminate( long id );
    public native void squirrelCall( String username, int mediaType );
    public native void squirrelUpdateCall( long id );
    public native void squirrelAnswer( long id, int mediaType );
    public native void squirrelSendEarlyMedia( long id, int status, int mediaType, int mediaIndex );
    public native void squirrelUnlock( long id );
    public native void squirrelSendMessage( String userName, String message, int timeout_ms, String userName_from, long p );
    public native void squirrelDestroyChat( String userName, String remote, int protocol);
    public native void squirrelRefreshRegisters();
    public native int squirrelStartEchoTest();
    public native void squirrelSwitchVideo(long id, int video );

    public native void squirrelSetLocalVideoWindow( Object obj );
    public native void squirrelSetRemoteVideoWindow( Object obj );

    /**
     * The returned handle is what the open, start, close and destroy player methods below take as
     * their player argument.
     */
    public native long squirrelCreateLocalPlayer( Object obj);
    public native int squirrelDestroyLocalPlayer( long player);
    public native int squirrelPlayerOpen( long player, String filename );
    public native int squirrelPlayerStart( long player);
    public native int squirrelPlayerClose( long player);
    public native void squirrelSetStunServer( String stun_server );
    public native void squirrelSetNetworkReachable( int reachable );
    public native void squirrelSetCleanProxyAndAccount();
    public native void squirrelSetRecordFilePath( String recordPath );
    public native void squirrelSetRingbackFilePath( String ringbackPath );
    public native void squirrelSetRingFilePath( String ringPath );
    public native float squirrelGetCurrentQuality();
    public native void squirrelSetCamera( int camera );
    public native int squirrelGetCamera();
    public native void squirrelSetCameraRotation( int rotation );
    public native int squirrelSetSiplocalPort( int port, int tls_port, int tcp_port);
    public native int squirrelSetDnsServers( String[] servers);
    public native void squirrelSetEarlyMedia( int enable);
    public native void squirrelSetCaFilePath( String caFilePath);
    public native int squirrelSetEchoValue( int echo_value);
    public native void squirrelSetPowerManager( Object obj);
    public native void squirrelSetEQ( String low_cutoff, String high_cutoff);
    public native void squirrelSetFirewall(int mode);
    public native float squirrelGetDownloadBandwidth( int protocol );
    public native float squirrelGetUploadBandwidth( int protocol );
    public native float squirrelGetLocalLossRate( int protocol );
    public native float squirrelGetLocalLateRate( int protocol );
    public native float squirrelGetRoundTripDelay( int protocol );
    public native int squirrelGetAudioCodecSize();
    /**
     * The handle returned for an index in the range from 0 up to squirrelGetAudioCodecSize() is
     * what the codec name and reset methods take.
     */
    public native long squirrelGetAudioCodec( int index);
    public native String squirrelGetAuidoCodecName( long codecObj);
    public native void squirrelResetAudioCodecList( long codec, int outDoublePayloadType);
    public native void squirrelSetPlaybackGainDB( float gain);
    public native void squirrelSetMicGainDB( float gain);
    public native int squirrelSelectOnlyAudioCodec( String codecName, String clockRate);
    public native String squirrelGetInstanceUUID();
    public native void squirrelSetInstanceUUID(String uuid);
    public native void squirrelSetAgent(String agent);
    public native int squirrelGetICEState(int id);
    public native void squirrelStartRecord();
    public native void squirrelStopRecord();
    public native void squirrelSetMicMuted(int muted);
    public native void squirrelSetKeepAliveperiod(int timeout);
    public native void squirrelSetlePath(String path);
    public native void squirrelSetVideoSizeByName(String size);
    public native void squirrelSetGlobalVideo( int width, int height);
    public native void squirrelSetLogEnabled( int enable);


}
