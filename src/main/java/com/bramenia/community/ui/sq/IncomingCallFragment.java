/*
 * Full-screen call screen for an incoming or an outgoing call, chosen by the CALL_TYPE extra. It
 * reads the call id, names and type from the intent, starts ringing, wakes and unlocks the screen,
 * asks for audio focus, sends early media and wires a video window so the remote picture and local
 * preview can show before answering. SIP call-state events from EventBus then drive it: a
 * connected call or the answer button hands off to VideoCallFragment, while hangup, back, an end,
 * an error or a matching release stop ringing and close it. The open-door button asks DoorUtils to
 * unlock, and an OpenDoorEvent ends the call shortly after.
 */
package com.bramenia.community.ui.sq;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.bramenia.community.MyApplication;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.event.FinishInComing;
import com.bramenia.community.event.OpenDoorEvent;
import com.bramenia.community.util.DoorUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.event.SipCallStateEvent;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;
import org.linphone.squirrel.LinphoneManager;
import org.linphone.squirrel.squirrelCallImpl;
import org.linphone.utils.LinphoneConstants;

public class IncomingCallFragment extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in initView; the user name travels under the literal key "userName"
     * instead of a constant.
     */
    public static final String CALL_ID = "CALL_ID";
    public static final String CALL_TYPE = "CALL_TYPE";
    public static final String NICK_NAME = "NICK_NAME";
    private static final String TAG = "IncomingCallFragment";
    public static final String AUDIO = "AUDIO";
    /**
     * Id of the call this screen handles; set from the intent (0 if the extra is missing), updated
     * by outgoing-init and connected events, and compared against released events.
     */
    private long callId = -1;
    private int callType = CALLING_IN;
    private String nickname = null;
    private squirrelCallImpl myCallImpl = null;
    private AndroidVideoWindowImpl mVideoWindow = null;
    boolean isFinish = false;
    LinearLayout ll_answer, ll_opendoor;
    private ImageView call_answer;
    ImageView layoutopen, call_haungup;
    String userName;
    private PowerManager.WakeLock mWakelock;
    private KeyguardManager.KeyguardLock keyguardLock;

    public static final int CALLING_IN = 1;
    private TextView incoming_text;
    private AudioManager mAudioMgr;
    private SurfaceView mVideoViewReady;
    private SurfaceView mCaptureViewReady;

    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;

    /**
     * Starts this screen from the given context; callType CALLING_IN gives the incoming layout,
     * and any other value gives the outgoing one.
     */
    public static void newInstance(Context context, long callId, String userName, String nickname, int callType) {
        Intent it = new Intent(context, IncomingCallFragment.class);
        it.putExtra(CALL_ID, callId);
        it.putExtra("userName", userName);
        it.putExtra(NICK_NAME, nickname);
        it.putExtra(CALL_TYPE, callType);
        context.startActivity(it);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_incoming);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_2a2a2a)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {

        EventBus.getDefault().register(this);
        // Missing extras fall back to 0, so a missing CALL_TYPE takes the outgoing branch in
        // callTypeInit and starts a call to nickname.
        callId = getIntent().getLongExtra(CALL_ID, 0);
        nickname = getIntent().getStringExtra(NICK_NAME);
        userName = getIntent().getStringExtra("userName");
        callType = getIntent().getIntExtra(CALL_TYPE, 0);
        LinphoneManager.instance.startRinging();
        myCallImpl = squirrelCallImpl.getstance();

        // Must run after myCallImpl is set, because initDate calls into it straight away.
        initDate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOpenDoorEvent(OpenDoorEvent openDoorEvent) {
        Toaster.show("已开锁");
        // Ends the call 1500 ms after the unlock event, so the toast is visible first, unless the
        // screen has closed since (an answer hands the call to the video screen).
        layoutopen.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    decline();
                }
            }
        }, 1500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFinishInComing(FinishInComing finishInComing) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSipCallState(SipCallStateEvent event) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the most recent task, so the name test below ignores
        // events while another screen is in front.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentClassName = cn.getClassName();
        //避免收到其他activity来得消息
        if (currentClassName.contains(TAG)) {
            Log.e(TAG, "onSipCallState ：" + event.toString());
            switch (event.state) {
                case LinphoneConstants.squirrelCallOutgoingInit:
                    callId = event.callId;
                    break;

                // End and error close the screen whatever the call id, unlike release, which must
                // match the tracked id.
                case LinphoneConstants.squirrelCallEnd:
                case LinphoneConstants.squirrelCallError:
                    LinphoneManager.instance.stopRinging();
                    finish();
                    break;
                case LinphoneConstants.squirrelCallReleased:
                    if (callId == event.callId) {
                        LinphoneManager.instance.stopRinging();
                        finish();
                    }
                    break;
                // A connection reported here, such as the far end picking up an outgoing call,
                // goes the same way as tapping answer, keeping the event's nickname only when it
                // is non-empty.
                case LinphoneConstants.squirrelCallConnected:
                    LinphoneManager.instance.stopRinging();
                    callId = event.callId;
                    if (!TextUtils.isEmpty(event.nickName)) {
                        nickname = event.nickName;
                    }
                    answer();
                    break;
            }

        }

    }

    private void initDate() {
        PowerManager pm = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My lock");
            wakeLock.acquire(10 * 1000L /*10 seconds*/);// 点亮屏幕
            wakeLock.release();// 任务结束后释放
        }

        // Disables the keyguard so this screen can show over the lock screen; onDestroy re-enables
        // it.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock("unLock");
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard(); //解锁
        ll_answer = findViewById(R.id.ll_answer);
        call_answer = findViewById(R.id.call_answer);
        ll_opendoor = findViewById(R.id.ll_opendoor);
        layoutopen = findViewById(R.id.layoutopen);
        call_haungup = findViewById(R.id.call_haungup);
        incoming_text = findViewById(R.id.incoming_text);
        // Focus is requested on the music stream with full gain and given back in decline or
        // answer.
        requestAudioFocus();
        call_answer.setOnClickListener(this);
        call_haungup.setOnClickListener(this);
        layoutopen.setOnClickListener(this);
        callTypeInit();
        // These calls pass callId, so it must already have been read from the intent.
        myCallImpl.squirrelSetMicMuted(1);
        myCallImpl.squirrelSetCamera(0);
        myCallImpl.squirrelSendEarlyMedia(callId, 1, 1, 1);


        mVideoViewReady = findViewById(R.id.video_surface);
        mCaptureViewReady = findViewById(R.id.video_capture_surface);
        // The capture surface is a media overlay, so the local preview draws above the remote
        // video while both stay below the window itself.
        mVideoViewReady.setZOrderOnTop(false);
        mCaptureViewReady.setZOrderOnTop(false);
        mCaptureViewReady.setZOrderMediaOverlay(true);

        // Each surface is handed to the call once it is ready; the remote surface also sets the
        // camera rotation from the current display rotation via rotationToAngle, and a destroyed
        // preview surface is detached from the call.
        mVideoWindow = new AndroidVideoWindowImpl(mVideoViewReady, mCaptureViewReady, new AndroidVideoWindowImpl.VideoWindowListener() {
            @Override
            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl androidVideoWindow, SurfaceView surface) {
                if (myCallImpl != null) {
                    myCallImpl.squirrelSetRemoteVideoWindow(androidVideoWindow);
                    myCallImpl.squirrelSetCameraRotation(rotationToAngle(getWindowManager().getDefaultDisplay().getRotation()));
                    mVideoViewReady = surface;
                }
            }

            @Override
            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
            }

            @Override
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
                if (myCallImpl != null) {
                    mCaptureViewReady = surface;
                    myCallImpl.squirrelSetLocalVideoWindow(mCaptureViewReady);
                }
            }

            @Override
            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
                if (myCallImpl != null) {
                    // Remove references kept in the core
                    myCallImpl.squirrelSetLocalVideoWindow(null);
                }
            }
        });

    }

    //来电  去电  状态的
    public void callTypeInit() {
        //来电
        if (callType == CALLING_IN) {
            ll_answer.setVisibility(View.VISIBLE);
            ll_opendoor.setVisibility(View.VISIBLE);
            incoming_text.setText("来电:" + nickname);
        }
        //去电
        else {
            incoming_text.setText("正在呼叫:" + nickname);
            // For an outgoing call the nickname is what startCalling receives as the call target.
            LinphoneManager.getInstance().startCalling(nickname);
        }
    }

    private void abandonAudioFocus() {
        // Clearing the manager turns a second call into a no-op and makes requestAudioFocus fetch
        // it again.
        if (mAudioMgr != null) {
            mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioMgr = null;
        }
    }

    private void requestAudioFocus() {
        if (mAudioMgr == null) {
            mAudioMgr = (AudioManager) MyApplication.getInstance().getSystemService(
                    Context.AUDIO_SERVICE);
        }
        if (mAudioMgr != null) {
            mAudioMgr.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    //拒绝接听
    private void decline() {
        //拒绝
        LinphoneManager.instance.stopRinging();
        abandonAudioFocus();
        // Unregistered before the call is terminated, so state events posted after this point no
        // longer reach this screen.
        unregisterEventBus();
        isFinish = true;

        squirrelCallImpl.getstance().squirrelTerminate(callId);
        finish();
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void answer() {

        // Unregisters first so that later call-state events cannot run answer or finish a second
        // time; the call is not terminated and stays up for VideoCallFragment.
        unregisterEventBus();
        LinphoneManager.instance.stopRinging();
        // 接听
        abandonAudioFocus();
        VideoCallFragment.newInstance(this, callId, userName, nickname, false, false);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast needs video_surface, and any surface later handed back by the render callback,
        // to be a GLSurfaceView, or a ClassCastException is thrown.
        if (mVideoViewReady != null) {
            ((GLSurfaceView) mVideoViewReady).onResume();
        }

        if (mVideoWindow != null) {
            // Reattaches the remote window, matching the detach in onPause, so the call holds it
            // only while this screen is in the foreground.
            synchronized (mVideoWindow) {
                if (myCallImpl != null) {
                    myCallImpl.squirrelSetRemoteVideoWindow(mVideoWindow);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mVideoWindow != null) {
            synchronized (mVideoWindow) {
                if (myCallImpl != null) {
                    myCallImpl.squirrelSetRemoteVideoWindow(null);
                }
            }
        }

        if (mVideoViewReady != null) {
            ((GLSurfaceView) mVideoViewReady).onPause();
        }

    }

    @Override
    public void onBackPressed() {
        //返回拒绝接听
        decline();
        // decline has already called finish; super then runs the default back handling.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the door does not end the call here; ending it is left to handleOpenDoorEvent.
        if (id == R.id.call_haungup) {
            decline();
        } else if (id == R.id.call_answer) {
            answer();
        } else if (id == R.id.layoutopen) {
            //调用开门
            DoorUtils.openDoor(userName);
        }
    }

    @Override
    protected void onDestroy() {
        // Running this again after decline or answer is harmless, because unregisterEventBus
        // checks registration first.
        unregisterEventBus();
        if (mWakelock != null) {
            mWakelock.release();
        }
        if (keyguardLock != null) {
            // Restores the keyguard that initDate disabled.
            keyguardLock.reenableKeyguard();
        }
        if (mVideoWindow != null) {
            mVideoWindow.release();
        }
        super.onDestroy();
    }

    /**
     * Converts a Surface rotation constant to degrees for squirrelSetCameraRotation; for example,
     * ROTATION_270 gives 270, and any unknown value gives 0.
     */
    static int rotationToAngle(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }
}
