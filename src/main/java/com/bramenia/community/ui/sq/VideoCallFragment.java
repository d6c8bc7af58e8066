/*
 * Shows an ongoing video call and lets the user hang up, open a door, or mute the mic. initView
 * reads the call id, user name, nickname and mute flag from the launching Intent, then initDate
 * answers the call through LinphoneManager, starts the on-screen timer and wires both SurfaceViews
 * into an AndroidVideoWindowImpl. The window's callbacks pass the ready surfaces to the shared
 * squirrelCallImpl. EventBus delivers call-state events, which close the screen when this call
 * ends, and door-open events, which hang up after a short delay. onResume and onPause attach and
 * detach the remote window, and onDestroy unregisters and releases it.
 */
package com.bramenia.community.ui.sq;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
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

import java.util.List;

public class VideoCallFragment extends BaseActivity implements View.OnClickListener {

    public static final String CALL_ID = "CALL_ID";
    public static final String ISCALLING = "IS_CALLING";
    public static final String NICK_NAME = "NICK_NAME";
    public static final String IS_SILENCE = "IS_SILENCE";
    /**
     * Starts at 1 but initView always overwrites it with the Intent extra, or 0 when the extra is
     * absent; state events and terminate calls are matched against this value.
     */
    private long callId = 1;
    public String userName;

    private static final String TAG = "VideoCallFragment";

    private SurfaceView mVideoViewReady;
    private SurfaceView mCaptureViewReady;
    private AndroidVideoWindowImpl mVideoWindow = null;
    private ImageView image_silence;
    private TextView tv_silence;
    private boolean isSilence = true;
    private squirrelCallImpl myCallImpl = null;
    private boolean isCalling;
    private String nickName;
    /**
     * Set to true in onResume once a video window exists; nothing in this class sets it back to
     * false.
     */
    public static boolean launched = false;

    /**
     * Starts the activity rather than returning an instance. The user name travels under the
     * literal key "userName", which must stay identical to the key read in initView.
     */
    public static void newInstance(Context context, long callId, String userName,String nickName, boolean isCalling,boolean isSilence) {
        Intent intent = new Intent(context, VideoCallFragment.class);
        intent.putExtra(CALL_ID,callId);
        intent.putExtra(NICK_NAME,nickName);
        intent.putExtra("userName",userName);
        intent.putExtra(ISCALLING,isCalling);
        intent.putExtra(IS_SILENCE,isSilence);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_call_video);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_2a2a2a)
                .statusBarDarkFont(true)
                .init();

    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Absent extras give callId 0 and false for both flags, so isSilence loses its field
        // default of true here.
        callId = getIntent().getLongExtra(CALL_ID,0);
        nickName = getIntent().getStringExtra(NICK_NAME);
        userName = getIntent().getStringExtra("userName");
        isCalling = getIntent().getBooleanExtra(ISCALLING,false);
        isSilence = getIntent().getBooleanExtra(IS_SILENCE,false);
        setTitle(nickName + "通话中");
        // initDate runs last because registerCallDurationTimer and setSilence read callId and
        // isSilence, which must already hold the Intent values.
        initDate();
    }

    /**
     * Acts only while the top task's top activity has a class name containing "VideoCallFragment",
     * so events that arrive while another screen is in front are only dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSipCallState(SipCallStateEvent sipCallStateEvent){
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        //得到当前正在显示的Activity
        ComponentName runningActivity = runningTaskInfos.get(0).topActivity;
        String activityName = runningActivity.getClassName();
        if(activityName.contains("VideoCallFragment")){
            Log.e(TAG,"onSipCallState ："+sipCallStateEvent.toString());
            switch (sipCallStateEvent.state){
                //这些状态下关闭本通话页面
                case LinphoneConstants.squirrelCallReleased:
                case LinphoneConstants.squirrelCallError:
                case LinphoneConstants.squirrelCallEnd:
                    // Another call's release, error or end leaves this screen open; only a
                    // matching call id closes it.
                    if(callId == sipCallStateEvent.callId)
                        finish();
                    break;
            }
        }
    }
    private void initDate() {
        // myCallImpl must be assigned before registerCallDurationTimer, which passes it to answer,
        // and before setSilence, which dereferences it.
        myCallImpl = squirrelCallImpl.getstance();
        LinphoneManager.getInstance().OpenSpeaker();

        registerCallDurationTimer();

        myCallImpl.squirrelSetCamera(0);

        findViewById(R.id.incallHang).setOnClickListener(this);
        findViewById(R.id.layoutopen).setOnClickListener(this);
        findViewById(R.id.image_silence).setOnClickListener(this);
        mVideoViewReady = findViewById(R.id.video_surface);
        mCaptureViewReady = findViewById(R.id.video_capture_surface);
        image_silence = findViewById(R.id.image_silence);
        tv_silence = findViewById(R.id.tv_silence);
        // Runs after the views are looked up, because it writes to image_silence and tv_silence.
        setSilence();
        mVideoViewReady.setZOrderOnTop(false);
        mCaptureViewReady.setZOrderOnTop(false);
        // The capture (preview) surface is marked as a media overlay, so it is layered above the
        // remote video surface while both stay below the window.
        mCaptureViewReady.setZOrderMediaOverlay(true);
        mVideoWindow = new AndroidVideoWindowImpl(mVideoViewReady, mCaptureViewReady,
                new AndroidVideoWindowImpl.VideoWindowListener() {
                    @Override
                    public void onVideoRenderingSurfaceReady( AndroidVideoWindowImpl vw, SurfaceView surface) {
                        if (myCallImpl != null) {
                            myCallImpl.squirrelSetRemoteVideoWindow(vw);
                            // The display rotation constant is turned into degrees first; for
                            // example, ROTATION_90 becomes 90.
                            myCallImpl.squirrelSetCameraRotation(
                                    rotationToAngle(getWindowManager().getDefaultDisplay().getRotation()));
                            // Keeps the field pointing at the surface the window reports, which
                            // onResume and onPause then use.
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
                            // Passes null so the call stops using a preview surface that has been
                            // destroyed.
                            myCallImpl.squirrelSetLocalVideoWindow(null);
                        }
                    }
                });

    }

    private void registerCallDurationTimer() {
        Chronometer mCallDuration = findViewById(R.id.callee_duration);
        // Shows 00:00:00 before the timer starts; each "%02d" of 0 yields "00".
        mCallDuration.setText(String.format( "%02d",0)+ ":"
                + String.format( "%02d",0)+ ":"
                + String.format( "%02d",0));
        if (mCallDuration == null) {
            throw new IllegalArgumentException("no callee_duration view found");
        }
        // Sets the base to the current elapsed time so the displayed duration counts up from zero.
        mCallDuration.setBase(SystemClock.elapsedRealtime());
        mCallDuration.start();
        // The running Chronometer is handed to answer together with the call object and callId.
        LinphoneManager.instance.answer(myCallImpl,callId,3,mCallDuration);
    }
    private void unregisterEventBus(){
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onDestroy() {
        // Unregisters first so no further events reach this activity while it is being torn down.
        unregisterEventBus();
        LinphoneManager.instance.stopRinging();
        if (mVideoWindow != null) {
            mVideoWindow.release();
        }
        myCallImpl.setCallHandler(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOpenDoorEvent(OpenDoorEvent openDoorEvent){
        Toaster.show("已开锁");
        // Posting through a view delays the hang-up by 1500 ms, which leaves the toast on screen
        // before finish() runs.
        tv_silence.postDelayed(new Runnable() {
            @Override
            public void run() {
                terminateCurrentCallOrConferenceOrAll();
            }
        },1500);
    }
    @Override
    public void onResume() {
        super.onResume();

        if (mVideoViewReady != null) {

            ((GLSurfaceView)mVideoViewReady).onResume();
        }

        // リジューム時にVideoWindowを再度セットする.
        if (mVideoWindow != null) {
            // Locks on the window object while the remote window is reattached after a pause.
            synchronized (mVideoWindow) {
                if (myCallImpl != null) {
                    myCallImpl.squirrelSetRemoteVideoWindow(mVideoWindow);
                }
            }
            launched=true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // ポーズの時にVideoWindowをnullにする
        if (mVideoWindow != null) {
            synchronized (mVideoWindow) {
                if (myCallImpl != null) {
                    // Detaches the remote window while paused; onResume attaches it again.
                    myCallImpl.squirrelSetRemoteVideoWindow(null);
                }
            }
        }

        if (mVideoViewReady != null) {
            ((GLSurfaceView)mVideoViewReady).onPause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.incallHang:
                terminateCurrentCallOrConferenceOrAll();
                break;
            case R.id.layoutopen:
                DoorUtils.openDoor(userName);
                break;
            case R.id.image_silence:
                // Each tap flips the flag, and setSilence then updates the icon, the label and the
                // microphone together.
                isSilence = !isSilence;
                setSilence();
                break;
        }
    }


    private void setSilence(){
        if (isSilence){
            image_silence.setImageResource(R.drawable.voip_ic_mute_on);
            tv_silence.setText("已静音");
            // 1 mutes the microphone and 0 at the unmute branch turns it back on.
            myCallImpl.squirrelSetMicMuted(1);
        }else {
            image_silence.setImageResource(R.drawable.voip_ic_speaker_on);
            tv_silence.setText("静音");
            myCallImpl.squirrelSetMicMuted(0);
        }
    }
    private void terminateCurrentCallOrConferenceOrAll() {
        LinphoneManager.instance.stopRinging();
        LinphoneManager.instance.CloseSpeaker();
        // finish() is inside the check, so the screen stays open if there is no call object.
        if (myCallImpl!=null) {
            myCallImpl.squirrelTerminate(callId);
            finish();
        }
    }


    /**
     * Maps a Surface rotation constant to degrees; any value other than the four constants maps to
     * 0.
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
            default:
                return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Terminates the call, which also finishes the activity, before the default back handling
        // runs.
        terminateCurrentCallOrConferenceOrAll();
        super.onBackPressed();
    }
}
