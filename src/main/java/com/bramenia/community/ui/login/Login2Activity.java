/*
 * Login screen that checks a phone number, a password and an agreement tick, then posts the phone
 * and the AES-encrypted password to the login endpoint. On a success code it writes the response's
 * token, account ID, nickname and first building to the default MMKV store, broadcasts login and
 * user-change events, and closes the screen; other codes only show a toast. Clicks on the
 * register, forgot-password, agreement and privacy views open Register2Activity or WebActivity
 * instead. The checked field carries the tick state from onViewClicked to goLogin2, and the views
 * must be bound in onCreate before either runs.
 */
package com.bramenia.community.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apkfuns.logutils.LogUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.LoginBeanOne;
import com.bramenia.community.event.LoginEvent;
import com.bramenia.community.ui.web.WebActivity;
import com.bramenia.community.util.SquUtils;
import com.bramenia.community.view.ClearEditText;
import com.bramenia.community.view.PasswordEditText;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Login2Activity extends BaseActivity {

    @BindView(R.id.iv_login_logo)
    AppCompatImageView mLogoView;
    @BindView(R.id.et_login_phone)
    ClearEditText mPhoneView;
    @BindView(R.id.et_login_password)
    PasswordEditText mPasswordView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_login_register)
    AppCompatTextView tvLoginRegister;
    @BindView(R.id.tv_login_forget)
    AppCompatTextView tvLoginForget;
    @BindView(R.id.tv_check)
    ImageView tvCheck;
    @BindView(R.id.tv_yonghu)
    TextView tvYonghu;
    @BindView(R.id.tv_yinsi)
    TextView tvYinsi;
    @BindView(R.id.ll_login_body)
    LinearLayout mBodyLayout;

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void action(Context context) {
        Intent intent = new Intent(context, Login2Activity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout; any use of the @BindView fields before this point would see null.
        ButterKnife.bind(this);
        // White status bar with dark icons, so the icons stay readable on the white background.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        // The title bar's left action only closes the screen.
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        LogUtils.e(SquUtils.encryptAES("123456"));
    }

    /**
     * Agreement tick state. It starts false, is flipped by each tv_check click and must be true
     * before goLogin2 sends anything.
     */
    public boolean checked;

    /**
     * One handler for all six clickable views, chosen by view ID; the listeners set up in
     * Login2Activity_ViewBinding route every click here.
     */
    @OnClick({R.id.tv_login_register, R.id.tv_login_forget, R.id.btn_login_commit, R.id.tv_check, R.id.tv_yonghu, R.id.tv_yinsi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login_commit:
                goLogin2();
                break;
            case R.id.tv_check:
                // Assigns the flipped value and tests it in one step: from false, a click sets
                // checked to true and shows the checked icon, and a second click sets it back to
                // false with the normal icon.
                if (checked = !checked) {
                    tvCheck.setImageResource(R.drawable.checkbox_checked_ic);
                } else {
                    tvCheck.setImageResource(R.drawable.compound_normal_ic);
                }
                break;
            case R.id.tv_login_register:
                // false opens the registration form; the tv_login_forget branch passes true to
                // open the password-reset form.
                Register2Activity.action(context, false);
                break;
            case R.id.tv_login_forget:
                Register2Activity.action(context, true);
                break;
            case R.id.tv_yonghu:
                // Opens WebActivity with the user agreement title; the tv_yinsi branch passes the
                // privacy policy title.
                WebActivity.action(context, "用户协议");
                break;
            case R.id.tv_yinsi:
                WebActivity.action(context, "隐私政策");
                break;
            default:
                break;
        }

    }


    /**
     * Checks run in order and stop at the first failure with a toast: phone format, then a
     * non-empty password, then the agreement tick. Only when all three pass is the keyboard hidden
     * and the request sent.
     */
    private void goLogin2() {
        if (!RegexUtils.isMobileSimple(mPhoneView.getText().toString())) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(mPasswordView.getText().toString())) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (!checked){
            ToastUtils.showShort("请勾选同意协议");
            return;
        }
        KeyboardUtils.hideSoftInput(this);

        // Sends mobile and the encrypted password as form parameters, using the same
        // SquUtils.encryptAES that Register2Activity applies when it registers or resets a
        // password.
        EasyHttp.post("https://www.app.example/face-app/api/v1/login")
                .params("mobile", mPhoneView.getText().toString())
                .params("password", SquUtils.encryptAES(mPasswordView.getText().toString()))
                .execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // Transport or API errors only show the exception message; nothing is stored and
                // the screen stays open.
                Toaster.show(e.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                final LoginBeanOne loginBean = GsonUtils.fromJson(response, LoginBeanOne.class);

                // Code "0" means success, "10001" asks the user to register first, and any other
                // code shows the server's own message.
                if (loginBean.getCode().equals("0")) {

                    try {
                        // The token is stored in Bearer scheme form, e.g. token abc is saved as
                        // "Bearer abc".
                        MMKV.defaultMMKV().putString("Token1", "Bearer " + loginBean.getData().getToken());
                        // A fixed SIP server host and port are written on every successful login,
                        // alongside the account data.
                        MMKV.defaultMMKV().putString("STRING_SIP_SERVER", "talk.app.example");
                        MMKV.defaultMMKV().putInt("STRING_SIP_PORT", 7065);
                        MMKV.defaultMMKV().putString("accountID", String.valueOf(loginBean.getData().getAccountID()));
                        MMKV.defaultMMKV().putString("mobile1", mPhoneView.getText().toString());
                        MMKV.defaultMMKV().putString("password", SquUtils.encryptAES(mPasswordView.getText().toString()));
                        MMKV.defaultMMKV().putString("nick", loginBean.getData().getNick());
                        List<LoginBeanOne.DataBean.BuildingBean> building = loginBean.getData().getBuilding();
                        // A null or empty building list sets UNBIND to true and leaves UNIQUE_NO
                        // untouched. Otherwise UNBIND is false and only the first building's
                        // unique number is kept, so with two buildings the second is ignored.
                        if (building == null || building.size() == 0) {
                            MMKV.defaultMMKV().putBoolean("UNBIND", true);
                        } else {
                            MMKV.defaultMMKV().putBoolean("UNBIND", false);
                            LoginBeanOne.DataBean.BuildingBean buildingBean = building.get(0);

                            MMKV.defaultMMKV().putString("UNIQUE_NO", (buildingBean.getUnique_no()));

                        }
                        // Both buses are notified only after all of the values above have been
                        // written.
                        EventBus.getDefault().post(new LoginEvent());
                        LiveEventBus.get("ChangeUserEvent").post("");


                    } catch (Exception e) {
                    }
                    Toaster.show("登录成功");
                    // finish is deferred 200 ms through the view's message queue instead of being
                    // called at once.
                    tvYinsi.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                } else if (loginBean.getCode().equals("10001")) {
                    Toaster.show("请先注册");
                } else {
                    Toaster.show(loginBean.getMessage());

                }
            }
        });
    }

}
