/*
 * Hosts the main screen. It loads MainFragment as the root, binds the SIP call service and
 * publishes the bound instance through the static squirrelCall. It also listens on three
 * LiveEventBus channels and one EventBus event. SIP-start and user-change events register SIP and
 * set up a connectivity receiver that reports network reachability to the call service. A login
 * result either schedules a SIP registration retry or fetches the account's devices, caches them
 * in MMKV and posts RefreshHome. An incoming-call event requests the microphone permission and
 * then opens IncomingCallFragment. onDestroy releases the binding, bus registrations, observers
 * and receiver.
 */
package com.bramenia.community.ui.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.Observer;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.bramenia.community.R;
import com.bramenia.community.bean.DeviceBean;
import com.bramenia.community.net.ResponseUtils;
import com.bramenia.community.ui.sq.IncomingCallFragment;
import com.bramenia.community.util.MMKVUtils;
import com.bramenia.community.util.TimeCount2;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.event.SipCallStateEvent;
import org.linphone.squirrel.LinphoneManager;
import org.linphone.squirrel.squirrelCallImpl;
import org.linphone.utils.LinphoneConstants;

public class MainActivity extends SupportActivity {
    public static boolean clearAll = false;
    boolean firstLaunch;
    /**
     * Set asynchronously in onServiceConnected and cleared in onServiceDisconnected, so it is null
     * until the bind completes; readers must check for null.
     */
    public static squirrelCallImpl squirrelCall;
    private Intent serviceIntent = null;
    /**
     * The same instance is passed to bindService in startSipService and to unbindService in
     * onDestroy, because unbinding requires the object that was used to bind.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            squirrelCall = null;
        }

        //        获取service实例
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the service to hand back a squirrelCallImpl.MyBinder when bound;
            // any other binder type makes this line throw ClassCastException.
            squirrelCall = ((squirrelCallImpl.MyBinder) service).getService();
            Log.e("MyService", "Service连接成功");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragmentation);
        // The push registration ID is only logged here.
        final String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        LogUtils.e(registrationID);
        ImmersionBar.with(this).init();
        // When the activity is recreated, the fragment manager restores MainFragment, so it is
        // loaded only when absent to avoid stacking a second root.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.content, MainFragment.newInstance());
        }
        // Lets onSipCallState receive call state events on the main thread; onDestroy undoes this.
        EventBus.getDefault().register(this);
        startSipService();
        firstLaunch = MMKV.defaultMMKV().getBoolean("splash", true);
        // Only attaches the login observer; the device request runs later, when a login result is
        // posted.
        getDeviceAll();
        JPushInterface.init(this);
        JPushInterface.resumePush(this);
        JPushInterface.setBadgeNumber(this, 0);
        // Registered with observeForever, so it fires whatever the activity's lifecycle state is,
        // until onDestroy removes it. On a user change it re-registers SIP, rebuilds the network
        // receiver and moves the push alias to the stored account.
        LiveEventBus.get("ChangeUserEvent", String.class).observeForever(changeUserObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                MainActivity.this.register();
                registerNetWork();
                // The alias is the stored accountID, falling back to a fixed default when none is
                // stored; 1 is passed as the request sequence.
                JPushInterface.setAlias(MainActivity.this, 1, MMKV.defaultMMKV().getString("accountID", "1000004001001010601"));
            }
        });

    }

    /**
     * 获取所有设备
     */
    private void getDeviceAll() {
        // Only the strings FAIL and SUCCESS are acted on; any other value posted here is ignored.
        LiveEventBus.get("IS_LOGIN_SUCCESS", String.class).observeForever(loginObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s.equals("FAIL")) {
                    // On FAIL a TimeCount2(5000, 1000) is started. When it calls onItemEnter, SIP
                    // registration is retried on the UI thread, but only if LoginSuccess is still
                    // false and the network is connected. A login that has succeeded in the
                    // meantime, or an offline device, skips the retry.
                    TimeCount2 timeCount2 = new TimeCount2(5000, 1000);
                    timeCount2.setOnItemClickListener(new TimeCount2.OnItemClickListener() {
                        @Override
                        public void onItemEnter() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MMKV.defaultMMKV().getBoolean("LoginSuccess", false)) {
                                        if (NetworkUtils.isConnected()) {
                                            LinphoneManager.getInstance().register();
                                        }
                                    }
                                }
                            });

                        }
                    });
                    timeCount2.start();

                }
                // On SUCCESS the push alias is bound to the account first, so this happens even
                // when the device fetch below is skipped.
                if (s.equals("SUCCESS")) {
                    LogUtils.e(MMKV.defaultMMKV().getString("accountID", "1000004001001010601"));
                    LogUtils.e(MMKV.defaultMMKV().getString("accountID", "1000004001001010601"));
                    JPushInterface.setAlias(MainActivity.this, 1, MMKV.defaultMMKV().getString("accountID", "1000004001001010601"));
                    // UNBIND defaults to true, so devices are fetched only after some other code
                    // stores false under that key.
                    if (MMKV.defaultMMKV().getBoolean("UNBIND", true))
                        return;

                    // The stored account ID is appended to the query as is; an empty string is
                    // used when none is saved.
                    final String url = "https://www.service.example/boot/face-app/api/v2/getAllDevices?id=" + MMKV.defaultMMKV().getString("accountID", "");
                    // Every outcome posts RefreshHome. It posts true only when the response parses
                    // and lists at least one device, and false on an HTTP error, a result error,
                    // or an empty or null list.
                    EasyHttp.get(url).execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            LiveEventBus.get("RefreshHome").post(false);
                        }

                        @Override
                        public void onSuccess(String str) {
                            ResponseUtils.handleResult(str, DeviceBean.class, new ResponseUtils.ResponseCallBack<DeviceBean>() {
                                @Override
                                public void onResSuccess(DeviceBean responseBean) {
                                    List<DeviceBean.DataDTO> devices = responseBean.getData();
                                    // The Device flag and the cached DeviceBean array move
                                    // together. A non-empty list is cached with the flag true;
                                    // otherwise the cache is overwritten with null and the flag
                                    // set false, so devices cached earlier do not linger.
                                    if (devices != null && devices.size() > 0) {
                                        MMKV.defaultMMKV().putBoolean("Device", true);
                                        MMKVUtils.setArray(MainActivity.this, devices, "DeviceBean");
                                        LiveEventBus.get("RefreshHome").post(true);
                                    } else {
                                        MMKV.defaultMMKV().putBoolean("Device", false);
                                        MMKVUtils.setArray(MainActivity.this, null, "DeviceBean");
                                        LiveEventBus.get("RefreshHome").post(false);
                                    }
                                }

                                @Override
                                public void onResError(int code, String errorMsg) {
                                    LiveEventBus.get("RefreshHome").post(false);
                                }

                            });
                        }
                    });
                }
            }
        });
    }


    private void startSipService() {
        Intent intent = new Intent(this, squirrelCallImpl.class);
        // BIND_AUTO_CREATE creates the service if it is not running. squirrelCall is filled later
        // by onServiceConnected, not by this call.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        boolean isFirst = MMKV.defaultMMKV().getBoolean("IS_FIRST", true);
        // On the first run the app version name is stored under VERSION and IS_FIRST is cleared,
        // so later launches skip this block.
        if (isFirst) {
            MMKV.defaultMMKV().putString("VERSION", AppUtils.getAppVersionName());
            MMKV.defaultMMKV().putBoolean("IS_FIRST", false);
        }
        // Registration and the network receiver are set up only when the stored accountID is
        // non-blank after trimming; an empty or whitespace-only ID leaves SIP unregistered.
        LiveEventBus.get("SipServerStartEvent", String.class).observeForever(sipStartObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!StringUtils.isTrimEmpty(MMKV.defaultMMKV().getString("accountID", ""))) {
                    register();
                    registerNetWork();
                }
            }
        });

    }

    /**
     * 注册SIP账号，注册后可以打电话
     */
    private void register() {
        LinphoneManager.getInstance().register();
    }

    private IntentFilter intentFilter;
    /**
     * A non-null value means a receiver is currently registered. Both fields are replaced on every
     * registerNetWork call.
     */
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Kept so onDestroy can remove exactly the observers added with observeForever; an observer
     * not held in a field could not be removed.
     */
    private Observer<String> changeUserObserver, loginObserver, sipStartObserver;

    /**
     * Runs on every SIP start and user change. Unregistering the previous receiver first keeps at
     * most one registered, so repeated calls do not pile up receivers.
     */
    public void registerNetWork() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast maps the active network to 1 (present and available) or
            // 0 (absent or unavailable) and passes that to the call service's static instance. The
            // call is skipped while getstance() returns null.
            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {//检查网络
                if (squirrelCallImpl.getstance() != null)
                    squirrelCallImpl.getstance().squirrelSetNetworkReachable(1);

            } else {
                if (squirrelCallImpl.getstance() != null)
                    squirrelCallImpl.getstance().squirrelSetNetworkReachable(0);
            }
        }
    }


    /**
     * The permission callbacks read these fields when they run, not when the request was made.
     */
    private String name;
    private String nickName;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSipCallState(final SipCallStateEvent sipCallStateEvent) {
        com.apkfuns.logutils.LogUtils.d("@@@@  EcBottomFragment callStateUpdate ：state： " + sipCallStateEvent.state + " callid   " + sipCallStateEvent.callId + "  nickname:   " + sipCallStateEvent.nickName + "   onlyaudio :" + sipCallStateEvent.onlyAudio);
        // Only an incoming call opens the incoming call screen; other states are just logged.
        if (sipCallStateEvent.state == LinphoneConstants.squirrelCallIncomingReceived) {
            com.apkfuns.logutils.LogUtils.d("@@@@  EcBottomFragment callStateUpdate ：跳转页面");
            name = sipCallStateEvent.userName;
            // A null or empty nickName falls back to userName, so the call screen still has a name
            // to show.
            if (sipCallStateEvent.nickName!=null&&!sipCallStateEvent.nickName.isEmpty()) {
                nickName = sipCallStateEvent.nickName;
            } else {
                nickName = sipCallStateEvent.userName;
            }
            // The incoming call screen opens whether RECORD_AUDIO is granted or denied; the
            // request only gives the user a chance to grant it first.
            PermissionUtils.permission("android.permission.RECORD_AUDIO").callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    IncomingCallFragment.newInstance(MainActivity.this, sipCallStateEvent.callId, name, nickName, IncomingCallFragment.CALLING_IN);
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    IncomingCallFragment.newInstance(MainActivity.this, sipCallStateEvent.callId, name, nickName, IncomingCallFragment.CALLING_IN);

                }
            }).request();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
        EventBus.getDefault().unregister(this);
        // These removals use the stored observer instances. observeForever observers are not tied
        // to the lifecycle and would otherwise outlive the activity.
        LiveEventBus.get("ChangeUserEvent", String.class).removeObserver(changeUserObserver);
        LiveEventBus.get("IS_LOGIN_SUCCESS", String.class).removeObserver(loginObserver);
        LiveEventBus.get("SipServerStartEvent", String.class).removeObserver(sipStartObserver);
        // The null check and reset ensure the receiver is unregistered at most once.
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
        try {
            if (serviceIntent != null) {
                stopService(serviceIntent);
                serviceIntent = null;
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }


    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragment transitions within this activity slide horizontally.
        return new DefaultHorizontalAnimator();
    }
}
