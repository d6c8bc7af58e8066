/*
 * Shows the Mine tab: a banner image, a name line with the stored phone number or a login prompt,
 * a login row and a settings entry. The name line is first filled from the MMKV key mobile1. It is
 * refreshed through UserUtils whenever a LoginEvent or LogoutEvent arrives on EventBus, and that
 * subscription lasts from initView until onDestroy. Tapping the login row opens the login screen
 * when no phone number is stored and the account details screen otherwise.
 */
package com.bramenia.community.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseFragment;
import com.bramenia.community.event.LoginEvent;
import com.bramenia.community.event.LogoutEvent;
import com.bramenia.community.ui.account.AccountDetailActivity;
import com.bramenia.community.ui.login.Login2Activity;
import com.bramenia.community.ui.setting.SettingActivity;
import com.bramenia.community.util.UserUtils;
import com.bramenia.community.util.glide.GlideApp;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;

    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_a)     //设置状态栏颜色
                .statusBarDarkFont(true)        //设置状态栏字体颜色
                .init();

    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy, so login and logout events can update tvName for
        // as long as this fragment lives.
        EventBus.getDefault().register(this);
        // A missing or empty phone number shows the login prompt; otherwise the number itself is
        // displayed.
        String phoneNum = MMKV.defaultMMKV().getString("mobile1", "");
        tvName.setText(TextUtils.isEmpty(phoneNum) ?
                "点击登录" :
                phoneNum);
        llLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at click time, so the choice of screen reflects any login or logout
                // since the view was built.
                String phoneNum1 = MMKV.defaultMMKV().getString("mobile1", "");
                if (TextUtils.isEmpty(phoneNum1)) {
                    Login2Activity.action(mActivity);
                } else {
                    AccountDetailActivity.action(mActivity);
                }

            }
        });
        // The banner is a bundled drawable loaded through Glide.
        GlideApp.with(_mActivity)
                .load(R.drawable.ic_banner)
                .into(iv_banner);
    }

    /**
     * Unlike initView, which reads mobile1 directly, this asks UserUtils for both the login state
     * and the number.
     */
    private void setData() {
        tvName.setText(UserUtils.isLogin() ?
                UserUtils.getPhoneNum() :
                "点击登录");

    }

    /**
     * Delivered on the main thread, which is required because setData changes tvName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        setData();
    }

    /**
     * Only ll_setting is bound here, so the default branch is not reached through this binding.
     */
    @OnClick({R.id.ll_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_setting:
                SettingActivity.action(mActivity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops login and logout events from reaching this
        // fragment once it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
