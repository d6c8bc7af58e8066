/*
 * Shows the stored phone number and lets the user cancel the account. The number comes from the
 * default MMKV store under "mobile1". initView shows it, or a fallback label when none is stored,
 * and hides the log-off bar when it is empty. Tapping that bar opens a confirmation popup;
 * confirming dismisses it and then calls logout2. logout2 posts the number to the server and, on
 * success, posts an EventBus event, unregisters from Linphone, clears the stored account keys and
 * closes the screen.
 */
package com.bramenia.community.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.event.Ok1Event;
import com.bramenia.community.view.LogoutPopup;
import com.bramenia.community.view.SettingBar;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.linphone.squirrel.LinphoneManager;

public class AccountDetailActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar title_bar;

    @BindView(R.id.title_account)
    SettingBar titleAccount;
    @BindView(R.id.title_log_off)
    SettingBar titleLogOff;

    /**
     * Starts this screen with no extras, since everything it shows is read from MMKV.
     */
    public static void action(Context context) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        // Binding must follow setContentView, because it looks the bound views up in the inflated
        // layout.
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        title_bar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        titleAccount.setRightText(MMKV.defaultMMKV().getString("mobile1", "未登录"));
        // An empty or missing "mobile1" hides the log-off bar, so this confirmation flow is
        // offered only when a number is stored.
        titleLogOff.setVisibility(TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1", "")) ? View.GONE : View.VISIBLE);
        titleLogOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击注销
                logoutPopup = new LogoutPopup(context, "确定要注销吗？");
                logoutPopup.setOnItemClickListener(new LogoutPopup.OnItemClickListener() {
                    @Override
                    public void onLogoutClick() {
                        // basePopupView is assigned below before show(), so by the time this click
                        // fires it holds this popup. The logout request runs only after the popup
                        // has finished dismissing.
                        basePopupView.dismissWith(new Runnable() {
                            @Override
                            public void run() {
                                // 注销
                                logout2();
                            }
                        });
                    }
                });
                basePopupView = new XPopup.Builder(context)
                        .asCustom(logoutPopup);
                basePopupView.show();
            }
        });
    }

    /**
     * Kept as fields so the confirm callback can reach the popup that was shown.
     */
    LogoutPopup logoutPopup;
    BasePopupView basePopupView;

    /**
     * 注销账号
     */
    public void logout2() {
        Map<String, Object> submitMap = new HashMap<>();
        // An empty string is sent when no number is stored.
        submitMap.put("mobile", MMKV.defaultMMKV().getString("mobile1", ""));

        JSONObject jsonObject = new JSONObject(submitMap);
        EasyHttp.post("https://api.service.example/boot/face-app/api/v1/cancelUser")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        Toaster.show(e.getMessage());
                    }

                    @Override
                    public void onSuccess(String data) {
                        Toaster.show("注销成功");

                        // On any response the HTTP library reports as success, Ok1Event is posted
                        // first. Then the Linphone registration is dropped, and the three keys are
                        // blanked with empty strings rather than removed, which initView treats
                        // the same as missing.
                        EventBus.getDefault().post(new Ok1Event());

                        LinphoneManager.getInstance().unRegister();
                        // 清除存储数据
                        MMKV.defaultMMKV().putString("accountID", "");
                        MMKV.defaultMMKV().putString("mobile1", "");
                        MMKV.defaultMMKV().putString("Token1", "");
                        finish();
                    }
                });
    }
}
