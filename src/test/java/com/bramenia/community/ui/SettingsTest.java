/*
 * Tests the Mine tab's settings screen and what it leads to: the version and cache rows, the
 * account, agreement, feedback and privacy-permission screens, the Glide banner, and push setup.
 * settings() opens the settings screen from the Mine tab, and confirm() taps the positive button
 * of the latest dialog whenever a row asks before leaving the app. Permission tests set system
 * state through Robolectric shadows (battery exemption, granted permissions, resolvable system
 * activities) before opening or tapping the screen's rows.
 */
package com.bramenia.community.ui;

import static com.bramenia.community.AppRunner.advance;
import static com.bramenia.community.AppRunner.app;
import static com.bramenia.community.AppRunner.click;
import static com.bramenia.community.AppRunner.mine;
import static com.bramenia.community.AppRunner.open;
import static com.bramenia.community.AppRunner.text;
import static com.bramenia.community.AppRunner.toast;
import static com.bramenia.community.AppRunner.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.bramenia.community.AppRunner;
import com.bramenia.community.AppTest;
import com.bramenia.community.R;
import com.bramenia.community.common.UserService;
import com.bramenia.community.jpush.TestActivity;
import com.bramenia.community.ui.account.AccountDetailActivity;
import com.bramenia.community.ui.setting.FeedBackActivity;
import com.bramenia.community.ui.setting.PrivacyPermissionActivity;
import com.bramenia.community.ui.web.WebActivity;
import com.bramenia.community.view.SettingBar;
import com.hjq.bar.TitleBar;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab and what it leads to: settings, feedback, privacy permissions, push. */
public class SettingsTest extends AppTest {



    private static Activity settings() {
        // Opens the settings screen from the Mine tab's ll_setting row.
        return open(mine(), R.id.ll_setting);
    }



    /** Taps the positive button of the dialog shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles after the tap so work posted by the button has run before the caller checks
        // intents or dialogs.
        AppRunner.settle();
    }

    private static void write(File file, int bytes) throws Exception {
        // Creates missing parents so nested paths such as "pics/a" can be written; the file holds
        // the given number of zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void versionRowAndCacheRow() throws Exception {
        // 1.5 MB in the two cache folders; the banner Glide caches (about 1 KB) does not move the figure.
        write(new File(app().getCacheDir(), "pics/a"), 1024 * 1024);
        // 1024 × 1024 + 512 × 1024 = 1572864 bytes, exactly 1.5 × 1048576, which shows as "1.5MB".
        write(new File(app().getExternalCacheDir(), "b"), 512 * 1024);
        Activity s = settings();
        SettingBar update = s.findViewById(R.id.ll_update);
        assertEquals("当前版本V2.1.0", update.getRightText().toString());
        click(update);
        assertEquals("已是最新版本", toast());

        SettingBar clean = s.findViewById(R.id.ll_clean);
        assertEquals("1.5MB", clean.getRightText().toString());
        click(clean);
        // 200 ms after the tap, the row reads "0.0Byte" and both cache folders are empty.
        advance(200);
        assertEquals("0.0Byte", clean.getRightText().toString());
        assertEquals("清理成功", toast());
        assertEquals(0, app().getCacheDir().list().length);
        assertEquals(0, app().getExternalCacheDir().list().length);
    }

    @Test
    public void rowsOpenTheirScreensAndPages() {
        Activity s = settings();
        assertTrue(open(s, R.id.title_account) instanceof AccountDetailActivity);
        // Parallel arrays: each row opens WebActivity titled with the matching title and loading
        // the docs page of the matching name.
        int[] rows = {R.id.ll_yongyu, R.id.ll_yinsi_zheng, R.id.ll_yi, R.id.ll_di};
        String[] titles = {"用户协议", "隐私政策", "已收集个人信息清单", "第三方信息共享清单"};
        String[] pages = {"serviceAgreement", "privacyAgreement", "personalInfo", "tripartiteSharedList"};
        for (int i = 0; i < rows.length; i++) {
            Activity web = open(s, rows[i]);
            assertTrue(web instanceof WebActivity);
            assertEquals(titles[i], ((TitleBar) web.findViewById(R.id.title_bar)).getTitle().toString());
            assertEquals("https://www.community-app.example/docs/" + pages[i] + ".html",
                    shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl());
        }
        assertTrue(open(s, R.id.ll_fankui) instanceof FeedBackActivity);
        assertTrue(open(s, R.id.ll_yinsi) instanceof PrivacyPermissionActivity);
    }

    @Test
    public void feedbackChecksPhoneThenContentThenCloses() {
        Activity f = open(settings(), R.id.ll_fankui);
        EditText phone = f.findViewById(R.id.et_name);
        EditText content = f.findViewById(R.id.et_content);
        // The checks run in order: a 7-digit phone fails first even with content; a valid phone
        // with empty content fails next; both valid succeed.
        phone.setText("1380000");
        content.setText("门禁很好用");
        click(f.findViewById(R.id.btn_login_commit));
        assertEquals("请输入正确手机号", toast());
        phone.setText("13800000001");
        content.setText("");
        click(f.findViewById(R.id.btn_login_commit));
        assertEquals("请输入反馈内容", toast());
        content.setText("门禁很好用");
        click(f.findViewById(R.id.btn_login_commit));
        assertEquals("反馈成功", toast());
        // The screen finishes 700 ms after success: not yet at 690 ms, finishing at 700 ms.
        advance(690);
        assertFalse(f.isFinishing());
        advance(10);
        assertTrue(f.isFinishing());
    }

    @Test
    @Config(qualifiers = "w480dp")
    public void grantedRowsShowOpenAndStepsShowPictures() {
        PowerManager power = app().getSystemService(PowerManager.class);
        // The battery exemption and microphone grant are set before the screen opens so both rows
        // read "已开启".
        shadowOf(power).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity p = open(settings(), R.id.ll_yinsi);
        assertEquals("已开启", text(p, R.id.tv_permission_battery));
        assertEquals("已开启", text(p, R.id.tv_mic));
        // Reset so the null check sees only dialogs from the two taps: granted rows open none.
        ShadowDialog.reset();
        click(p.findViewById(R.id.tv_permission_battery));
        click(p.findViewById(R.id.tv_mic));
        assertNull(ShadowDialog.getLatestDialog());

        RecyclerView steps = p.findViewById(R.id.course_step_scroll_view);
        String[] titles = {"应用启动管理", "关闭IoE物联网智慧社区开关", "打开允许自启动\n打开允许后台活动"};
        // Steps two and three share the picture auto2.
        int[] pictures = {R.drawable.auto1, R.drawable.auto2, R.drawable.auto2};
        assertEquals(3, steps.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(steps.getChildAt(i).isShown());
            assertEquals(titles[i], ((TextView) steps.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            ImageView picture = steps.getChildAt(i).findViewById(R.id.iv_one);
            assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void ungrantedRowsLeadToTheSystemPages() {
        // Nothing granted: confirming the battery row's dialog requests the exemption for the
        // app's package URI.
        Activity p = open(settings(), R.id.ll_yinsi);
        assertEquals("去开启", text(p, R.id.tv_permission_battery));
        click(p.findViewById(R.id.tv_permission_battery));
        confirm();
        Intent battery = nextIntent();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:com.bramenia.community", battery.getDataString());

        // The system's settings app, which answers the app's details page.
        ComponentName details = new ComponentName("com.android.settings", "com.android.settings.Details");
        // Registers an activity with a filter for the details action, "package" scheme and default
        // category, so the details intent resolves.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(details);
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(details, filter);

        assertEquals("去开启", text(p, R.id.tv_mic));
        // Confirming the mic row's dialog starts an activity that requests RECORD_AUDIO; a denial
        // raises another dialog whose confirmation opens the app details page.
        click(p.findViewById(R.id.tv_mic));
        confirm();
        Activity asking = AppRunner.next();
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_DENIED});
        AppRunner.settle();
        confirm();
        Intent settingsPage = nextIntent();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsPage.getAction());
        assertEquals("package:com.bramenia.community", settingsPage.getDataString());

        // Auto-start: the phone maker's manager when the phone has it, else the details page.
        click(p.findViewById(R.id.tv_permission_background));
        confirm();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextIntent().getAction());
        ComponentName maker = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Once the maker's auto-start component is registered, the same tap and confirm target it
        // instead of the details page.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(maker);
        click(p.findViewById(R.id.tv_permission_background));
        confirm();
        assertEquals(maker, nextIntent().getComponent());
    }

    @Test
    public void mineBannerLoadsThroughGlide() {
        ImageView banner = mine().findViewById(R.id.iv_banner);
        long end = System.currentTimeMillis() + 10000;
        // Glide loads off the main thread, so this polls for up to 10 s of real time, idling the
        // main looper each round to deliver the result.
        while (banner.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull(banner.getDrawable());
    }

    @Test
    public void pushStartsWithTheAppAndTakesTheAccountAsAlias() throws Exception {
        // Push is initialised at app start, with no alias until login; the app also declares
        // UserService for the push user-service action.
        assertTrue(JPushInterface.isInitialised());
        Activity main = mine();
        assertNull(JPushInterface.getAlias());
        assertEquals(UserService.class.getName(), app().getPackageManager().queryIntentServices(
                new Intent("cn.jiguang.user.service.action").setPackage(app().getPackageName()), 0)
                .get(0).serviceInfo.name);

        String mobile = "13912340007";
        AppRunner.register(mobile, "secret7");
        AppRunner.logIn(open(main, R.id.ll_login), mobile, "secret7");
        String account = MMKV.defaultMMKV().getString("accountID", "");
        assertFalse(account.isEmpty());
        // After a fresh number registers and logs in from the Mine tab, the push alias is the
        // stored accountID.
        assertEquals(account, JPushInterface.getAlias());
    }

    @Test
    public void notificationScreenShowsTitleAndContent() {
        Activity shown = AppRunner.launch(new Intent(app(), TestActivity.class)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Visitor")
                .putExtra(JPushInterface.EXTRA_ALERT, "At the main gate"));
        // TestActivity shows the notification's title and alert in one combined line.
        assertTrue(AppRunner.texts(shown.getWindow().getDecorView())
                .contains("Title : Visitor  Content : At the main gate"));
    }

}
