/*
 * Tests the account screens through the UI, reached from the Mine tab: log in, register, reset a
 * password, log out, cancel the account, and what happens when requests fail or a token has
 * expired. Most tests follow one chain: a number is registered through the code screen, using the
 * code that AppRunner.server last issued for it, and is then logged in on the same login screen.
 * The tests then check the toasts, the values stored in the default MMKV, and the login and exit
 * counters of ShadowSquirrelCallImpl. Those counters are static and keep counting across tests, so
 * each test records them first and asserts only on the change.
 */
package com.bramenia.community.ui;

import static com.bramenia.community.AppRunner.advance;
import static com.bramenia.community.AppRunner.click;
import static com.bramenia.community.AppRunner.mine;
import static com.bramenia.community.AppRunner.open;
import static com.bramenia.community.AppRunner.text;
import static com.bramenia.community.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramenia.community.AppRunner;
import com.bramenia.community.AppTest;
import com.bramenia.community.R;
import com.bramenia.community.ui.account.AccountDetailActivity;
import com.bramenia.community.ui.login.Login2Activity;
import com.bramenia.community.ui.login.Register2Activity;
import com.bramenia.community.ui.setting.SettingActivity;
import com.bramenia.community.ui.web.WebActivity;
import com.bramenia.community.util.SquUtils;
import com.bramenia.community.view.SettingBar;
import com.hjq.bar.TitleBar;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.linphone.squirrel.ShadowSquirrelCallImpl;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, from the Mine tab: log in, register, reset the password, log out, cancel. */
public class AccountTest extends AppTest {

    /**
     * Login data is read from the default MMKV instance, so each assertion sees what the app
     * stored.
     */
    private static MMKV kv() {
        return MMKV.defaultMMKV();
    }



    /**
     * Sets the text of an EditText in place, the way typing would, without going through the
     * keyboard.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }



    /**
     * Reads the right-hand text of the title_account SettingBar, which the account screens use to
     * show the logged-in number.
     */
    private static String rightText(Activity a) {
        return ((SettingBar) a.findViewById(R.id.title_account)).getRightText().toString();
    }

    /**
     * Fills the number and password fields and presses the login button. The agreement box
     * (tv_check) is not touched here, so callers tick it first when they expect the login to pass.
     */
    private static void login(Activity login, String mobile, String password) {
        type(login, R.id.et_login_phone, mobile);
        type(login, R.id.et_login_password, password);
        click(login.findViewById(R.id.btn_login_commit));
    }

    /** From the login screen's 注册 or 忘记密码: asks for a code, passes the check, and submits. */
    private static Activity codeScreen(Activity login, int link, String mobile, String password) {
        // Register2Activity and the forget-password screen use the same view ids, so this one
        // routine drives both. Only the link id passed in decides which screen opens.
        Activity screen = open(login, link);
        type(screen, R.id.et_register_phone, mobile);
        click(screen.findViewById(R.id.cv_register_countdown));
        SeekBar slider = screen.findViewById(R.id.seek_verify);
        // Moving the slider to its maximum completes the check that must pass before the code is
        // sent. The registration test shows that the code is requested only after this step.
        slider.setProgress(slider.getMax());
        // The code request runs on the app's clock, so without this advance lastCode would still
        // be null. registerSendsACodeAfterTheCheckAndCreatesTheAccount asserts exactly that null.
        advance(200);
        type(screen, R.id.et_register_code, AppRunner.server.lastCode(mobile));
        type(screen, R.id.et_register_password1, password);
        type(screen, R.id.et_register_password2, password);
        click(screen.findViewById(R.id.btn_login_commit));
        return screen;
    }

    /** Registers the number and logs in with it, from the Mine tab; returns the main screen. */
    private static Activity signedIn(String mobile) {
        // Each call starts a fresh Mine tab. main stays open so that its tv_name can be checked
        // after login.
        Activity main = mine();
        Activity login = open(main, R.id.ll_login);
        codeScreen(login, R.id.tv_login_register, mobile, "pw123456");
        // Ticks the agreement. Without it the login stops at the 请勾选同意协议 toast before any request
        // is made.
        click(login.findViewById(R.id.tv_check));
        login(login, mobile, "pw123456");
        assertEquals("登录成功", toast());
        advance(200);
        return main;
    }

    @Test
    public void logInStoresTheAccountAndRegistersSip() {
        Activity main = mine();
        Activity login = open(main, R.id.ll_login);
        assertTrue(login instanceof Login2Activity);
        codeScreen(login, R.id.tv_login_register, "13800000003", "secret1");
        // loginCount is static and keeps counting across tests, so the value is taken here, before
        // the login click, and only the increase of one is asserted.
        int logins = ShadowSquirrelCallImpl.loginCount;
        click(login.findViewById(R.id.tv_check));
        login(login, "13800000003", "secret1");

        assertEquals("登录成功", toast());
        // The stored token must be the word Bearer, one space, then word characters only.
        assertTrue(kv().getString("Token1", "").matches("Bearer \\w+"));
        assertFalse(kv().getString("accountID", "").isEmpty());
        assertEquals("13800000003", kv().getString("mobile1", ""));
        // The password is stored as SquUtils.encryptAES of the plain text. The test compares it
        // with a second call on the same input, so the stored value must come out the same each
        // time it is encrypted.
        assertEquals(SquUtils.encryptAES("secret1"), kv().getString("password", ""));
        assertEquals("User0003", kv().getString("nick", ""));
        assertFalse(kv().getBoolean("UNBIND", true));
        assertEquals("3660111565101", kv().getString("UNIQUE_NO", ""));
        assertEquals("13800000003", text(main, R.id.tv_name));
        assertEquals(logins + 1, ShadowSquirrelCallImpl.loginCount);
        assertEquals("User0003", ShadowSquirrelCallImpl.loginLocalName);
        advance(200);
        // The login screen closes only after the clock moves on, not at once when the success
        // toast appears.
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInChecksItsInputAndTheServersAnswer() {
        Activity login = open(mine(), R.id.ll_login);
        // The checks run in a fixed order. A short number fails first; a valid number with an
        // empty password fails next; then the agreement must be ticked; and only after that does
        // the server answer. The server first answers 请先注册 for an unknown number, then Wrong
        // password once the number is registered.
        login(login, "1380000", "x");
        assertEquals("请输入正确手机号", toast());
        login(login, "13912344101", "");
        assertEquals("请输入密码", toast());
        login(login, "13912344101", "x");
        assertEquals("请勾选同意协议", toast());
        click(login.findViewById(R.id.tv_check));
        login(login, "13912344101", "x");
        assertEquals("请先注册", toast());
        codeScreen(login, R.id.tv_login_register, "13912344101", "right1");
        login(login, "13912344101", "wrong1");
        assertEquals("Wrong password", toast());
        assertFalse(login.isFinishing());
        // A failed login leaves no token behind. The default of "" makes an absent key and an
        // empty value look the same.
        assertEquals("", kv().getString("Token1", ""));

        // Both agreement links open WebActivity. They differ only in the title extra.
        Intent web = open(login, R.id.tv_yonghu).getIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        assertEquals("隐私政策", open(login, R.id.tv_yinsi).getIntent().getStringExtra("title"));
    }

    @Test
    public void registerSendsACodeAfterTheCheckAndCreatesTheAccount() {
        Activity login = open(mine(), R.id.ll_login);
        Activity reg = open(login, R.id.tv_login_register);
        assertTrue(reg instanceof Register2Activity);
        type(reg, R.id.et_register_phone, "13912344201");
        click(reg.findViewById(R.id.cv_register_countdown));
        SeekBar slider = reg.findViewById(R.id.seek_verify);
        slider.setProgress(slider.getMax());
        // Once the slider check passes, the slider view is removed from the layout, so a lookup of
        // its id returns null.
        assertNull(reg.findViewById(R.id.seek_verify));
        // Right after the check the server has not yet been asked for a code. The request goes out
        // only when the clock advances.
        assertNull(AppRunner.server.lastCode("13912344201"));
        advance(200);
        assertEquals("Verification code sent", toast());
        TextView countdown = reg.findViewById(R.id.cv_register_countdown);
        // The countdown starts at 60s and is disabled while it runs. One second of advanced time
        // lowers it to 59s, which shows that it counts down once per second.
        assertEquals("60s", countdown.getText().toString());
        assertFalse(countdown.isEnabled());
        advance(1000);
        assertEquals("59s", countdown.getText().toString());

        type(reg, R.id.et_register_code, AppRunner.server.lastCode("13912344201"));
        type(reg, R.id.et_register_password1, "abc123");
        type(reg, R.id.et_register_password2, "abc123");
        click(reg.findViewById(R.id.btn_login_commit));
        assertEquals("注册成功,请登录", toast());
        advance(500);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerChecksNumberCodeAndPasswordsInOrder() {
        Activity reg = open(open(mine(), R.id.ll_login), R.id.tv_login_register);
        // A 7-digit number fails before anything else: pressing the countdown only shows the
        // number toast and never brings up the slider.
        type(reg, R.id.et_register_phone, "1391234");
        click(reg.findViewById(R.id.cv_register_countdown));
        assertEquals("请输入正确的手机号", toast());
        assertNull(reg.findViewById(R.id.seek_verify));

        type(reg, R.id.et_register_code, "12");
        type(reg, R.id.et_register_password1, "a");
        click(reg.findViewById(R.id.btn_login_commit));
        // The checks on submit run in order: number, then code, then matching passwords, and only
        // then the server. In this sequence "12" fails the code check and "123456" passes it.
        // Mismatched passwords fail next. After that the server rejects the code, because none was
        // issued for this number.
        assertEquals("请输入正确的手机号", toast());
        type(reg, R.id.et_register_phone, "13912344301");
        click(reg.findViewById(R.id.btn_login_commit));
        assertEquals("请输入正确的验证码", toast());
        type(reg, R.id.et_register_code, "123456");
        click(reg.findViewById(R.id.btn_login_commit));
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.et_register_password2, "a");
        click(reg.findViewById(R.id.btn_login_commit));
        assertEquals("Wrong verification code", toast());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetPasswordLetsTheNewOneLogIn() {
        Activity login = open(mine(), R.id.ll_login);
        // The same number is first registered with old111 and then reset to new222 through the
        // forget-password screen. The old password must then be refused and the new one must log
        // in.
        codeScreen(login, R.id.tv_login_register, "13912344401", "old111");
        Activity reset = codeScreen(login, R.id.tv_login_forget, "13912344401", "new222");
        // The reset screen is Register2Activity's layout opened through tv_login_forget. Its title
        // and the label of its commit button change with the entry point.
        assertEquals("忘记密码", ((TitleBar) reset.findViewById(R.id.title_bar)).getTitle().toString());
        assertEquals("重置密码", text(reset, R.id.btn_login_commit));
        assertEquals("修改密码,请登录", toast());
        advance(500);
        assertTrue(reset.isFinishing());

        click(login.findViewById(R.id.tv_check));
        login(login, "13912344401", "old111");
        assertEquals("Wrong password", toast());
        login(login, "13912344401", "new222");
        assertEquals("登录成功", toast());
    }

    @Test
    public void logOutFromSettingsClearsTheAccount() {
        Activity main = signedIn("13912344501");
        int exits = ShadowSquirrelCallImpl.exitCount;
        Activity settings = open(main, R.id.ll_setting);
        View row = settings.findViewById(R.id.ll_logout);
        // The logout row is shown only while logged in. The last line of this test asserts that it
        // is hidden once the account is cleared.
        assertTrue(row.isShown());
        click(row);
        assertEquals("确定要退出吗？", text(settings, R.id.tv_content));
        // Confirming the dialog closes the settings screen, calls the exit routine once, and
        // clears the number, token and account id. The main screen's name then falls back to 点击登录.
        click(settings.findViewById(R.id.tv_ok));

        assertTrue(settings.isFinishing());
        assertEquals(exits + 1, ShadowSquirrelCallImpl.exitCount);
        assertEquals("", kv().getString("mobile1", ""));
        assertEquals("", kv().getString("Token1", ""));
        assertEquals("", kv().getString("accountID", ""));
        assertEquals("点击登录", text(main, R.id.tv_name));
        assertFalse(open(main, R.id.ll_setting).findViewById(R.id.ll_logout).isShown());
    }

    @Test
    public void cancelTheAccountForgetsTheNumber() {
        Activity main = signedIn("13912344601");
        Activity shown = open(main, R.id.ll_login);
        // While logged in, the ll_login row opens AccountDetailActivity instead of the login
        // screen.
        assertTrue(shown instanceof AccountDetailActivity);
        assertEquals("13912344601", rightText(shown));
        Activity settings = open(main, R.id.ll_setting);
        assertTrue(settings instanceof SettingActivity);
        Activity detail = open(settings, R.id.title_account);
        assertEquals("13912344601", rightText(detail));
        click(detail.findViewById(R.id.title_log_off));
        assertEquals("确定要注销吗？", text(detail, R.id.tv_content));
        // Confirming the cancel closes both the detail screen and the settings screen under it.
        // The server also forgets the number: the same credentials are then answered with 请先注册.
        click(detail.findViewById(R.id.tv_ok));

        assertEquals("注销成功", toast());
        assertTrue(detail.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals("", kv().getString("mobile1", ""));
        assertEquals("", kv().getString("Token1", ""));
        assertEquals("点击登录", text(main, R.id.tv_name));
        Activity login = open(main, R.id.ll_login);
        click(login.findViewById(R.id.tv_check));
        login(login, "13912344601", "pw123456");
        assertEquals("请先注册", toast());
    }

    /** Clicks and checks that the click told of the lost network. */
    private static void lost(View view) {
        // The toast count is taken before the click, so a toast shown earlier cannot pass the
        // check.
        int shown = ShadowToast.shownToastCount();
        click(view);
        toldLost(shown);
    }

    /** Checks that one toast came since shown toasts were counted, telling of the lost network. */
    private static void toldLost(int shown) {
        // Exactly one new toast is required, so a second toast from the same click would fail the
        // test.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(AppRunner.NETWORK_LOST, toast());
    }

    @Test
    public void lostRequestsAreToldAndChangeNothing() throws Exception {
        AppRunner.register("13912344701", "pw123456");
        AppRunner.logIn(AppRunner.launch(Login2Activity.class), "13912344701", "pw123456");
        Activity detail = open(open(mine(), R.id.ll_setting), R.id.title_account);
        click(detail.findViewById(R.id.title_log_off));
        // From this call on, the cancel, the code request, the registration and the reset in this
        // test each report AppRunner.NETWORK_LOST. The asserts after each one show that no stored
        // value or screen changes.
        AppRunner.loseNetwork("");
        lost(detail.findViewById(R.id.tv_ok));
        assertFalse(detail.isFinishing());
        assertEquals("13912344701", kv().getString("mobile1", ""));

        Activity login = AppRunner.launch(Login2Activity.class);
        Activity reg = open(login, R.id.tv_login_register);
        type(reg, R.id.et_register_phone, "13912344702");
        click(reg.findViewById(R.id.cv_register_countdown));
        SeekBar slider = reg.findViewById(R.id.seek_verify);
        // The code request goes out when the slider completes, and its failure toast appears only
        // after the clock advances. The count is therefore taken before setProgress.
        int shown = ShadowToast.shownToastCount();
        slider.setProgress(slider.getMax());
        advance(200);
        toldLost(shown);
        // After a failed send the countdown stays enabled, so the user can ask for a code again.
        assertTrue(reg.findViewById(R.id.cv_register_countdown).isEnabled());
        // The register and forget-password screens share their field and button ids, so one loop
        // fills both and checks that each failed submit keeps its screen open.
        for (Activity screen : new Activity[] {reg, open(login, R.id.tv_login_forget)}) {
            type(screen, R.id.et_register_phone, "13912344702");
            type(screen, R.id.et_register_code, "123456");
            type(screen, R.id.et_register_password1, "abc123");
            type(screen, R.id.et_register_password2, "abc123");
            lost(screen.findViewById(R.id.btn_login_commit));
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void anExpiredTokenLogsOutAndOpensLogin() {
        // These values make the app treat the user as logged in with a token the server will not
        // accept. Opening the Mine tab then clears the login and starts Login2Activity.
        kv().putString("Token1", "Bearer expired");
        kv().putString("accountID", "1000004001001010601");
        kv().putString("mobile1", "13800000001");
        kv().putBoolean("UNBIND", false);
        int exits = ShadowSquirrelCallImpl.exitCount;
        Activity main = mine();
        Intent next = AppRunner.nextIntent();
        assertEquals(Login2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK); // started from the top activity
        assertEquals("", kv().getString("Token1", ""));
        assertEquals("", kv().getString("mobile1", ""));
        assertEquals("点击登录", text(main, R.id.tv_name));
        assertEquals(exits + 1, ShadowSquirrelCallImpl.exitCount);
    }
}
