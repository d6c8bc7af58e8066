/*
 * Registration and password-reset form in a single activity. The isResetPwd extra, read in
 * initView, picks the mode and retitles the screen in reset mode. Tapping the countdown view
 * checks the phone length and opens VerificationPop. A VerifcationEvent carrying the matching
 * index then triggers sendCode, which posts the phone number and starts the countdown on a success
 * code. The submit button checks the phone, the SMS code length and that the passwords match, then
 * posts phone, code and AES-encrypted password as JSON to the register or reset endpoint, closing
 * the screen 500 ms after a success code. The activity is registered on EventBus from initView
 * until onDestroy.
 */
package com.bramenia.community.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.SendCodeBeans;
import com.bramenia.community.event.VerifcationEvent;
import com.bramenia.community.util.SquUtils;
import com.bramenia.community.view.CountdownView;
import com.bramenia.community.view.PasswordEditText;
import com.bramenia.community.view.RegexEditText;
import com.bramenia.community.view.VerificationPop;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Register2Activity extends BaseActivity {

    /**
     * Bound by Register2Activity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.et_register_phone)
    RegexEditText mPhoneView;
    @BindView(R.id.cv_register_countdown)
    CountdownView mCountdownView;
    @BindView(R.id.et_register_code)
    RegexEditText mCodeView;
    @BindView(R.id.et_register_password1)
    PasswordEditText mFirstPassword;
    @BindView(R.id.et_register_password2)
    PasswordEditText mSecondPassword;
    @BindView(R.id.title_bar)
    TitleBar title_bar;
    @BindView(R.id.btn_login_commit)
    TextView btnLoginCommit;

    /**
     * isResetPwd true opens the password-reset variant; false opens registration.
     */
    public static void action(Context context,boolean isResetPwd) {
        Intent intent = new Intent(context, Register2Activity.class);
        intent.putExtra("isResetPwd",isResetPwd);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // Binding must come right after setContentView, because ButterKnife searches the inflated
        // hierarchy.
        ButterKnife.bind(this);
        // Transparent status bar with dark icons.
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(true)
                .init();

    }

    /**
     * Mode flag. It is false unless the starting Intent carried isResetPwd set to true, and
     * goLogin reads it to choose setPwd or register.
     */
    boolean isResetPwd;
    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy; without this registration handleEvent
        // would never receive VerifcationEvent.
        EventBus.getDefault().register(this);
        // The assignment inside the condition stores the extra and tests it at once. A missing
        // extra defaults to false and leaves the title and button text unchanged.
        if ((isResetPwd = getIntent().getBooleanExtra("isResetPwd",false))){
            title_bar.setTitle("忘记密码");
            btnLoginCommit.setText("重置密码");
        }
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

    }

    /**
     * Tag handed to VerificationPop when it is created. handleEvent ignores any VerifcationEvent
     * whose index differs, e.g. an event with index 1 is dropped while index 2 sends a code.
     */
    public int index = 2;

    /**
     * Delivered on the main thread. sendCode then runs 180 ms later through the phone view's
     * queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(VerifcationEvent event) {
        if (event.getIndex() == index){
            mPhoneView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //发送验证码
                    sendCode();
                }
            },180);

        }
    }

    /**
     * The body is a JSON object with a single mobile key. A failed send only shows the server
     * message and does not start the countdown.
     */
    public void sendCode (){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mPhoneView.getText().toString());

        JSONObject jsonObject = new JSONObject(map);
        EasyHttp.post("https://www.app.example/face-app/api/v1/getCode").upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Toaster.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        SendCodeBeans sendCodeBeans = GsonUtils.fromJson(response, SendCodeBeans.class);
                        if (sendCodeBeans.getCode().equals("0")){

                            Toaster.show(sendCodeBeans.getMessage());
                            mCountdownView.start();
                        }else {
                            Toaster.show(sendCodeBeans.getMessage());

                        }
                    }
                });
    }

    /**
     * Dispatches by view ID for the countdown view and the submit button.
     */
    @OnClick({R.id.cv_register_countdown, R.id.btn_login_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_register_countdown:
                // Only the length is checked: the phone must be exactly 11 characters. Otherwise
                // the field shakes, an error toast shows and no popup opens.
                if (mPhoneView.getText().toString().length()!=11){
                    mPhoneView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim));
                    Toaster.show(R.string.common_phone_input_error);
                    break;
                }
                // The popup receives this activity's index, so handleEvent can match events that
                // carry the same value.
                new XPopup.Builder(context)
                        .asCustom(new VerificationPop(context,index))
                        .show();
                break;
            case R.id.btn_login_commit:
                // 提交注册或重置密码
                goLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a shake and a toast: the phone has 11
     * characters, the code length equals the sms_code_length integer resource, and both password
     * fields are equal. Only then is the keyboard hidden and the request for the current mode
     * sent.
     */
    private void goLogin() {
        if (mPhoneView.getText().toString().length()!=11){
            mPhoneView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim));
            Toaster.show(R.string.common_phone_input_error);
            return;
        }
        if (mCodeView.getText().toString().length()!=getResources().getInteger(R.integer.sms_code_length)){
            mCodeView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim));
            Toaster.show(R.string.common_code_error_hint);
            return;
        }
        // 两次密码输入不一致
        if (!mFirstPassword.getText().toString().equals(mSecondPassword.getText().toString())) {
            mFirstPassword.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim));
            mSecondPassword.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim));
            Toaster.show(R.string.common_password_input_unlike);
            return;
        }

        KeyboardUtils.hideSoftInput(this);
        // isResetPwd, set in initView, selects the reset endpoint; otherwise a new account is
        // registered.
        if (isResetPwd){
            setPwd();
        }else {
            register();
        }

    }
    /**
     * Posts mobile, code and the AES-encrypted password as a JSON body. On code "0" it shows a
     * log-in prompt and finishes 500 ms later; otherwise it shows the server message.
     */
    public void register (){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mPhoneView.getText().toString());
        map.put("code",mCodeView.getText().toString());
        map.put("password", SquUtils.encryptAES(mFirstPassword.getText().toString()));

        // The JSONObject is built from the map, so the three keys become string members of one
        // object.
        JSONObject jsonObject = new JSONObject(map);
        EasyHttp.post("https://www.app.example/face-app/api/v1/register").upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {


                    @Override
                    public void onError(ApiException e) {
                        Toaster.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The shared response bean is reused here, and only its code and message
                        // are read.
                        SendCodeBeans sendCodeBeans = GsonUtils.fromJson(response, SendCodeBeans.class);
                        if (sendCodeBeans.getCode().equals("0")){
                            Toaster.show("注册成功,请登录");
                            btnLoginCommit.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);

                        }else {
                            Toaster.show(sendCodeBeans.getMessage());

                        }
                    }
                });
    }

    /**
     * Same flow as register, except the encrypted password goes under newPassword and the request
     * goes to the reset endpoint.
     */
    public void setPwd (){
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mPhoneView.getText().toString());
        map.put("code",mCodeView.getText().toString());
        map.put("newPassword", SquUtils.encryptAES(mFirstPassword.getText().toString()));

        JSONObject jsonObject = new JSONObject(map);
        EasyHttp.post("https://www.app.example/face-app/api/v1/resetpassword").upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {


                    @Override
                    public void onError(ApiException e) {
                        Toaster.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        // On code "0" the screen closes 500 ms after the toast; any other code
                        // leaves the form open with the server message.
                        SendCodeBeans sendCodeBeans = GsonUtils.fromJson(response, SendCodeBeans.class);
                        if (sendCodeBeans.getCode().equals("0")){
                            Toaster.show("修改密码,请登录");
                            btnLoginCommit.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);

                        }else {
                            Toaster.show(sendCodeBeans.getMessage());

                        }
                    }
                });
    }

    /**
     * Unregisters to pair with the register call in initView, so no later VerifcationEvent reaches
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
