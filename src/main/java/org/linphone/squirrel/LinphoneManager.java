/*
 * Drives the SIP call service: it reads server, port and account settings from MMKV and passes
 * them to squirrelCallImpl for login, logout, messages, outgoing calls and the echo test. On the
 * device side it runs the ringtone, vibration, speakerphone and call timer. Most service calls
 * first check squirrelCallImpl.isReady() or a non-null object, so nothing is sent while the
 * service is down. Ringing state lives in mRingerPlayer, mVibrator and isRinging, and stopRinging
 * releases the player that startRinging created.
 */
package org.linphone.squirrel;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Chronometer;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bramenia.community.MyApplication;
import com.bramenia.community.R;
import com.bramenia.community.util.Squ;
import com.bramenia.community.util.SquConstants;
import com.tencent.mmkv.MMKV;

import java.util.Timer;
import java.util.TimerTask;

public class LinphoneManager {
    private static final String TAG = "LinphoneManager";
    /**
     * Static but set by the constructor, so each new LinphoneManager replaces it;
     * exitLinponeService builds its service Intent from it.
     */
    private static Context context;
    public static Long openDoorTime = 0L;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    // 声音铃声服务
    private MediaPlayer mRingerPlayer;
    private MediaPlayer mOpenGatePlayer;
    private Vibrator mVibrator;
    // 页面跳转延时
    public static final Handler jumpPageHandler = new Handler();
    public static int open = 1;
    public static LinphoneManager instance;

    public LinphoneManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance on first call with the Squ application and returns that same
     * object afterwards.
     */
    public static LinphoneManager getInstance() {
        if (instance != null) return instance;
        instance = new LinphoneManager(Squ.getApplication());
        return instance;
    }

    /**
     * True between startRinging and stopRinging; answer reads it to silence the ringer first.
     */
    public boolean isRinging;
    private Timer timer;
    private TimerTask task;

    /**
     * 注销登录
     */
    public void unRegister() {
        try {
            // Logout is skipped when the stored account id or server is empty or the port is 0,
            // and any exception is discarded, so callers never see a failure.
            if (squirrelCallImpl.isReady()) {
                String server_name = MMKV.defaultMMKV().getString("STRING_SIP_SERVER", "talk.example");
                String username = MMKV.defaultMMKV().getString("accountID", "1000000000000000000");
                int port = MMKV.defaultMMKV().getInt("STRING_SIP_PORT", 7065);
                if(!ObjectUtils.isEmpty(username) && !ObjectUtils.isEmpty(server_name) && port != 0){
                    squirrelCallImpl.getstance().squirrelAccountExit(server_name, port, username);
                }
            }
        } catch (Exception e) {
        }
    }

    public void exitLinponeService() {
        // Logs out before stopping the service, because unRegister only acts while the service is
        // ready.
        if (squirrelCallImpl.isReady()) {
            unRegister();
            Intent mServiceIntent = new Intent(context, squirrelCallImpl.class);
            Squ.getApplication().stopService(mServiceIntent);
        }
    }

    /**
     * 扫码开门
     */
    public void scanopendoor(String username, String text, int userdate) {
        LogUtils.d("@@@@@" + username + "!!!!!" + text);
        String server_name = MMKV.defaultMMKV().getString("STRING_SIP_SERVER", "talk.example");
        // When the service is not ready the message is dropped silently.
        if (squirrelCallImpl.isReady()) {
            int port = MMKV.defaultMMKV().getInt("STRING_SIP_PORT", 7065);
            squirrelCallImpl.getstance().squirrelSendMessage(username, server_name, port, text, userdate);
        }
    }

    /**
     * 注册登录
     */
    public void register() {
        if (squirrelCallImpl.isReady()) {
            String server = MMKV.defaultMMKV().getString("STRING_SIP_SERVER", "talk.example");
            int port = MMKV.defaultMMKV().getInt("STRING_SIP_PORT", 7065);
            String username = MMKV.defaultMMKV().getString("accountID", "1000000000000000000");
            String password = MMKV.defaultMMKV().getString("password", "PASSWORD_PLACEHOLDER");
            String displayname = MMKV.defaultMMKV().getString("nick", "nick");
            // Login is attempted only with a non-empty account id, password and server and a
            // non-zero port.
            if(!ObjectUtils.isEmpty(username) && !ObjectUtils.isEmpty(password) && !ObjectUtils.isEmpty(server) && port != 0){
                squirrelCallImpl.getstance().squirrelAccountLogin(server, port, 1, null, username, password, displayname, 1);
                Log.e("register", "@@@@ uuid" + SquConstants.UUID + ",proxy:" + server + ",protocol:1" +
                        ",username:" + username);
            }
        }
    }


    /**
     * 接受来电
     * @param myCallImpl
     * @param callID
     * @param model
     * @param timer
     */
    public void answer(
            squirrelCallImpl myCallImpl
            , long callID
            , int model
            , Chronometer timer) {

        if (myCallImpl != null) {
            // Ringing stops before answering so the ringtone does not play over the call; a callID
            // of -1 skips the answer but the timer still starts.
            if (isRinging) {
                stopRinging();
            }
            if (callID != -1){
                myCallImpl.squirrelAnswer(callID, model);
            }
        }

        // A null Chronometer throws even after the call was answered, so callers must pass the
        // duration view.
        if (timer == null) {
            throw new IllegalArgumentException("no callee_duration view found");
        } else {
            // start the chrono
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        }
    }

    /**
     * 扬声器
     * @param myCallImpl
     * @param isOpen
     */
    public void loudSpeaker(squirrelCallImpl myCallImpl, boolean isOpen) {
        // true turns the speaker on and false off; a null call object does nothing.
        if (myCallImpl != null) {
            if (isOpen) {
                OpenSpeaker();
            } else {
                CloseSpeaker();
            }
        } else {
            return;
        }
    }

    public synchronized void stopRinging() {
        // Can be called when not ringing: each resource is null-checked, and releasing the player
        // lets startRinging create a fresh one.
        if (mRingerPlayer != null) {
            mRingerPlayer.stop();
            mRingerPlayer.release();
            mRingerPlayer = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        isRinging = false;
    }

    // 控制扬声器
    private int currVolume;

    public boolean OpenSpeaker() {

        try {
            AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // Saved on every call, even with the speaker already on, in which case CloseSpeaker
            // later restores that newer value.
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                // Only when the speaker was off: in-call mode, speaker on, voice volume raised to
                // its maximum, e.g. saved 3 of max 5 becomes 5.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when the audio calls throw.
        return true;
    }

    public void CloseSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    // Restores the volume saved by OpenSpeaker; the audio mode is left as
                    // OpenSpeaker set it.
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 来电铃声
     */
    public synchronized void startRinging() {
        // A call while already ringing only logs and sets isRinging again.
        if (mRingerPlayer == null) {

            try {
                // Errors while building the looping, full-volume player are ignored; the start
                // below runs only if a player exists.
                mRingerPlayer = MediaPlayer.create(Squ.getApplication().getBaseContext(), R.raw.toy_mono);
                mRingerPlayer.setLooping(true);
                mRingerPlayer.setVolume(1, 1);
                mRingerPlayer.prepare();
            } catch (Exception e) {
            }
            if (mRingerPlayer != null) {
                mRingerPlayer.start();
            }
            mVibrator = (Vibrator) Squ.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            // Pattern {1000, 1000} waits 1000 ms then vibrates 1000 ms, and repeat index 0 loops
            // it until stopRinging cancels it.
            mVibrator.vibrate(new long[]{1000, 1000}, 0);
        } else {
            Log.w(TAG, "already ringing");
        }
        isRinging = true;
    }

    /**
     * 执行呼叫
     *
     * @param username
     */
    public void startCalling(String username) {
        squirrelCallImpl instance = squirrelCallImpl.getstance();
        // Without a service instance the call request is dropped.
        if (instance != null) {
            instance.squirrelCall(username, 1);
        }
    }

    /**
     * 用于测试对话过程中声音回声
     */
    public void startTestEcho() {
        // Calls the service directly, without the isReady or null check the other methods use.
        squirrelCallImpl.getstance().squirrelStartEchoTest();
    }
}
