/*
 * Main settings screen linking to account details, permissions, cache cleaning, version info,
 * logout, legal documents and feedback. initView registers with EventBus, shows the version and
 * current cache size, and attaches a click listener to each row; onDestroy unregisters. onResume
 * shows the logout row only while MMKV holds a non-empty "mobile1" value. Logout happens on two
 * paths, confirming the LogoutPopup or receiving an Ok1Event, and both call UserUtils.logout and
 * then finish.
 */
package com.bramenia.community.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.event.Ok1Event;
import com.bramenia.community.ui.account.AccountDetailActivity;
import com.bramenia.community.ui.web.WebActivity;
import com.bramenia.community.util.DataCleanManager;
import com.bramenia.community.util.UserUtils;
import com.bramenia.community.view.LogoutPopup;
import com.bramenia.community.view.SettingBar;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.scroll)
    NestedScrollView scrollView;
    @BindView(R.id.title_account)
    SettingBar titleAccount;
    @BindView(R.id.ll_yinsi)
    SettingBar llYinsi;
    @BindView(R.id.ll_clean)
    SettingBar llClean;
    @BindView(R.id.ll_update)
    SettingBar llUpdate;
    @BindView(R.id.ll_logout)
    SettingBar llLogout;
    @BindView(R.id.ll_yongyu)
    SettingBar llYongyu;
    @BindView(R.id.ll_yinsi_zheng)
    SettingBar llYinsiZheng;
    @BindView(R.id.ll_di)
    SettingBar ll_di;
    @BindView(R.id.ll_fankui)
    SettingBar ll_fankui;
    @BindView(R.id.ll_yi)
    SettingBar ll_yi;

    public static void action(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so the row follows changes made while this screen was in the
        // background. A missing key falls back to "" and hides the row.
        llLogout.setVisibility(TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1", ""))?View.GONE:View.VISIBLE);
    }

    @Override
    protected void initView() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // This registration must be matched by the unregister in onDestroy, or EventBus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        llUpdate.setRightText("当前版本V" + AppUtils.getAppVersionName());
        // Shows whatever getCacheSize returns, including an empty string when measuring failed.
        llClean.setRightText(getCacheSize());
        titleAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDetailActivity.action(context);
            }
        });

        llYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPermissionActivity.action(context);
            }
        });

        llClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is read again 200 ms after cleanCache returns, through a post on the
                // row itself. The success toast shows whatever the new value is.
                cleanCache();
                llClean.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        llClean.setRightText(getCacheSize());
                        Toaster.show("清理成功");
                    }
                }, 200);
            }
        });

        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diyUpdate();
            }
        });

        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click. basePopupView is assigned just below,
                // before show, so it is set by the time the confirm callback runs.
                logoutPopup = new LogoutPopup(context, "确定要退出吗？");
                logoutPopup.setOnItemClickListener(new LogoutPopup.OnItemClickListener() {
                    @Override
                    public void onLogoutClick() {
                        // dismissWith runs the logout only after the popup has closed, then
                        // finishes this screen.
                        basePopupView.dismissWith(new Runnable() {
                            @Override
                            public void run() {
                                UserUtils.logout();
                                finish();
                            }
                        });
                    }
                });
                basePopupView = new XPopup.Builder(context).asCustom(logoutPopup);
                basePopupView.show();
            }
        });

        llYongyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each legal-document row opens WebActivity and passes only its title string.
                WebActivity.action(context, "用户协议");
            }
        });

        llYinsiZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.action(context, "隐私政策");
            }
        });
        ll_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.action(context, "已收集个人信息清单");
            }
        });
        ll_di.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.action(context, "第三方信息共享清单");
            }
        });

        ll_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.action(context);
            }
        });
    }


    /**
     * Any exception while measuring is printed and an empty string returned, so the row shows a
     * blank size.
     */
    private String getCacheSize() {
        String cacheSize = "";
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * Delivered on the main thread, so logout and finish run there even if the event is posted
     * from another thread. The effect is the same as confirming the logout popup, but without a
     * prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Ok1Event(Ok1Event event) {
        UserUtils.logout();
        finish();
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {
        DataCleanManager.clearAllCache(context);
    }

    /**
     * Kept in fields so the confirm callback created inside the click listener can reach
     * basePopupView; both are replaced on every logout click.
     */
    LogoutPopup logoutPopup;
    BasePopupView basePopupView;

    /**
     * Only shows a toast; no version lookup happens.
     */
    private void diyUpdate() {
        Toaster.show("已是最新版本");
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further Ok1Event deliveries to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
