/*
 * Covers first launch and the main tabs: the splash consent dialog, its exit and agreement links,
 * skipping the dialog on later starts through the MMKV "splash" flag, and tab switching.
 * splashWithDialog launches the splash and waits 400 ms for the dialog. Entering finishes the
 * splash and the activity it starts, clears the flag, and leads to MainActivity. Where a start
 * must skip consent, the test sets the flag to false first.
 */
package com.bramenia.community.ui;

import static com.bramenia.community.AppRunner.advance;
import static com.bramenia.community.AppRunner.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bramenia.community.AppRunner;
import com.bramenia.community.AppTest;
import com.bramenia.community.R;
import com.bramenia.community.ui.main.CommunityFragment;
import com.bramenia.community.ui.main.HomeFragment;
import com.bramenia.community.ui.main.MainActivity;
import com.bramenia.community.ui.main.MainFragment;
import com.bramenia.community.ui.main.MineFragment;
import com.bramenia.community.ui.splash.SplashActivity;
import com.bramenia.community.ui.web.WebActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

public class StartTest extends AppTest {

    private Activity splashWithDialog() {
        Activity splash = AppRunner.launch(SplashActivity.class);
        // The consent dialog is expected up after 400 ms.
        advance(400);
        return splash;
    }

    @Test
    public void firstStartAsksConsentThenOpensMainScreen() {
        Activity splash = splashWithDialog();
        click(splash.findViewById(R.id.btn_enter));
        assertTrue(splash.isFinishing());
        // The activity the splash starts finishes at once too, and MainActivity is the next intent
        // after it.
        Activity consent = AppRunner.next();
        assertTrue(consent.isFinishing());
        assertFalse(MMKV.defaultMMKV().getBoolean("splash", true));

        Intent main = AppRunner.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Activity activity = AppRunner.launchMain(main);
        assertTrue(activity.findViewById(R.id.ll_home).isSelected());
        assertTrue(activity.findViewById(R.id.ll_community).isShown());
        assertTrue(activity.findViewById(R.id.ll_mine).isShown());
    }

    @Test
    public void exitClosesTheAppWithoutConsent() {
        Activity splash = splashWithDialog();
        click(splash.findViewById(R.id.btn_exit));
        assertTrue(splash.isFinishing());
        // Exit starts nothing and leaves the flag at its default of true.
        assertNull(AppRunner.nextIntent());
        assertTrue(MMKV.defaultMMKV().getBoolean("splash", true));
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        Activity splash = splashWithDialog();
        TextView tips = splash.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The tips text holds two links: the first to the user agreement, the second to the
        // privacy policy in WebActivity.
        assertEquals(2, links.length);
        links[0].onClick(tips);
        assertEquals("用户协议", AppRunner.nextIntent().getStringExtra("title"));
        links[1].onClick(tips);
        Intent web = AppRunner.nextIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("title"));
    }

    @Test
    public void laterStartSkipsTheDialog() {
        MMKV.defaultMMKV().putBoolean("splash", false);
        Activity splash = AppRunner.launch(SplashActivity.class);
        // With the flag false the splash finishes within 200 ms, starting an intermediate activity
        // and then MainActivity.
        advance(200);
        assertTrue(splash.isFinishing());
        AppRunner.next();
        Intent main = AppRunner.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void tabsShowHomeCommunityAndMine() {
        MMKV.defaultMMKV().putBoolean("splash", false);
        FragmentActivity main = (FragmentActivity) AppRunner.launchMain(new Intent(AppRunner.app(), MainActivity.class));
        // The main screen's first fragment is the MainFragment that hosts the tabs as child
        // fragments.
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertShown(tabs, HomeFragment.class);
        click(main.findViewById(R.id.ll_community));
        assertShown(tabs, CommunityFragment.class);
        assertTrue(main.findViewById(R.id.ll_community).isSelected());
        click(main.findViewById(R.id.ll_mine));
        assertShown(tabs, MineFragment.class);
        assertFalse(main.findViewById(R.id.ll_community).isSelected());
        click(main.findViewById(R.id.ll_home));
        assertShown(tabs, HomeFragment.class);
    }

    private static void assertShown(MainFragment tabs, Class<?> shown) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // Exactly the fragment of the given class must be visible and every other child
            // hidden; the class name labels any failure.
            assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, !f.isHidden());
        }
    }
}
