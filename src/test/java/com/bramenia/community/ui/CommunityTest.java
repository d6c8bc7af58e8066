/*
 * Tests the Community tab and the screens its tiles open, driven through the UI against the
 * backend behind AppRunner and checked against the records of AppRunner.server. community() logs
 * in if asked, starts MainActivity and switches to the tab; tile() taps a tile and returns the
 * activity it started. The view helpers search only shown views, in depth-first order, and toastOf
 * reports only a toast that its own click caused. One test points the app at a local HttpServer
 * instead, and two tests wait on Glide or the image compressor by idling the main looper in short
 * sleeps.
 */
package com.bramenia.community.ui;

import static com.bramenia.community.AppRunner.click;
import static com.bramenia.community.AppRunner.settle;
import static com.bramenia.community.AppRunner.texts;
import static com.bramenia.community.AppRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramenia.community.AppRunner;
import com.bramenia.community.AppTest;
import com.bramenia.community.R;
import com.bramenia.community.bean.PropertyPhoneBean;
import com.bramenia.community.net.ResponseUtils;
import com.bramenia.community.ui.login.Login2Activity;
import com.bramenia.community.ui.main.MainActivity;
import com.bramenia.community.ui.web.Web2Activity;
import com.bramenia.community.util.MMKVUtils;
import com.bramenia.community.view.BottomPop;
import com.bramenia.community.view.InputPwdPop;
import com.bramenia.community.view.KeyPop;
import com.bramenia.community.view.SettingBar;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopupext.popup.TimePickerPopup;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;
import com.zhouyou.http.EasyHttp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;


import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Community tab and the screens its tiles open, against the backend stand-in. */
public class CommunityTest extends AppTest {
    /**
     * The tests show that ROOM_101 logs in to a number that has room 101 and devices, while
     * NO_ROOM logs in to a number with no room, for which the tiles answer 请联系物业开通服务.
     */
    static final String ROOM_101 = "13800000001", NO_ROOM = "13800000009";
    /**
     * Set by community() and used by tile() and the tile clicks, so community() must run first in
     * each test.
     */
    Activity main;


    /** Registers the number and logs in through the login screen. */
    static void login(String mobile) throws IOException {
        AppRunner.register(mobile, "pw");
        AppRunner.logIn(AppRunner.launch(Login2Activity.class), mobile, "pw");
    }

    /** Logs in (unless mobile is null), starts the main screen (which stores the devices) and shows the Community tab. */
    void community(String mobile) throws IOException {
        // With null the tab is shown logged out, which the tests use to check that the tiles send
        // the user to Login2Activity.
        if (mobile != null) {
            login(mobile);
        }
        MMKV.defaultMMKV().putBoolean("splash", false);
        main = AppRunner.launchMain(new Intent(AppRunner.app(), MainActivity.class));
        click(main.findViewById(R.id.ll_community));
    }

    /** Taps a tile of the Community tab and launches what it started. */
    Activity tile(int id) {
        click(main.findViewById(id));
        return AppRunner.next();
    }

    /** The shown views of a class under root, in order. */
    static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so views under a hidden
        // parent are left out even though the walk still descends into it.
        if (root.isShown() && cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        // Pre-order walk: a parent comes before its children and siblings stay in child order.
        // This keeps find() and texts() in on-screen order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
        }
        return out;
    }

    static <T extends View> T find(View root, Class<T> cls, Predicate<T> test) {
        // Returns the first match in the order all() gives, or null when nothing shown matches.
        return all(root, cls).stream().filter(test).findFirst().orElse(null);
    }

    static <T extends View> T find(Activity a, Class<T> cls) {
        // Searches the whole window from the decor view, so views added to the window, such as the
        // popups, are found too.
        return find(a.getWindow().getDecorView(), cls, v -> true);
    }

    /** Clicks and returns the toast the click showed, or null. */
    static String toastOf(View view) {
        int before = ShadowToast.shownToastCount();
        click(view);
        // Only a rise in the toast count counts. If the click showed nothing, the call returns
        // null rather than the last toast of an earlier step.
        return ShadowToast.shownToastCount() > before ? toast() : null;
    }

    static void clickText(View root, String text) {
        // contentEquals compares the characters of the CharSequence, so styled text matches plain
        // strings too. If nothing matches, find returns null and that null goes to click.
        click(find(root, TextView.class, v -> text.contentEquals(v.getText())));
    }

    static String right(Activity a, int id) {
        return ((SettingBar) a.findViewById(id)).getRightText().toString();
    }

    @Test
    public void bannerShowsTheAdvertsAndOpensTheirPages() throws IOException {
        community(null);
        Banner<?, ?> banner = main.findViewById(R.id.banner_community);
        // The banner holds two adverts. The first page shown is checked to be an iv_banner_pic
        // image, and tapping it opens Web2Activity with that advert's url.
        assertEquals(2, banner.getRealCount());
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        View page = pages.getLayoutManager().findViewByPosition(banner.getCurrentItem());
        assertEquals(R.id.iv_banner_pic, page.getId());
        click(page);
        Intent web = AppRunner.nextIntent();
        assertEquals(Web2Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.community-app.example/ads/spring-fair.html", web.getStringExtra("url"));
    }

    @Test
    public void bannerStaysEmptyOnAnErrorCode() throws IOException {
        // A backend answering an error code; the answer still carries data, as ResponseUtils expects some to.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"code\":10006,\"message\":\"No adverts\",\"data\":[{\"type\":2,\"url\":\"https://a.example/\"}]}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        // Points EasyHttp at this server through its base-URL system property, set before
        // community() starts the app.
        System.setProperty(EasyHttp.BASE_URL_PROPERTY, "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            community(null);
            Banner<?, ?> banner = main.findViewById(R.id.banner_community);
            // Code 10006 is not 200, so the answer takes the error path and the banner never gets
            // an adapter, even though data is present.
            assertNull(banner.getAdapter());
        } finally {
            // The server is stopped in finally so its port is released even when an assertion
            // fails.
            refusing.stop(0);
        }
    }

    @Test
    public void tilesAskToLogInThenForARoomOrSayNoRoom() throws IOException {
        community(null);
        // Logged out, each of the six tiles starts Login2Activity and nothing else.
        for (int id : new int[] {R.id.ll_my_community, R.id.ll_face_register, R.id.ll_psw,
                R.id.ll_property_msg, R.id.ll_visitor_invite, R.id.ll_call_property}) {
            click(main.findViewById(id));
            assertEquals(Login2Activity.class.getName(), AppRunner.nextIntent().getComponent().getClassName());
        }
        login(NO_ROOM);
        // After logging in NO_ROOM while main is still open, four tiles only show a toast and
        // start no activity. My community instead opens and shows its no-room frame.
        for (int id : new int[] {R.id.ll_face_register, R.id.ll_psw, R.id.ll_property_msg, R.id.ll_visitor_invite}) {
            assertEquals("请联系物业开通服务", toastOf(main.findViewById(id)));
            assertNull(AppRunner.nextIntent());
        }
        assertEquals("请联系物业开通服务", toastOf(main.findViewById(R.id.ll_call_property)));
        Activity mine = tile(R.id.ll_my_community);
        assertTrue(mine.findViewById(R.id.fl_no_room).isShown());
        assertFalse(mine.findViewById(R.id.ll_content).isShown());
    }

    @Test
    public void myCommunityShowsTheRoom() throws IOException {
        community(ROOM_101);
        Activity mine = tile(R.id.ll_my_community);
        assertEquals(Arrays.asList("Riverside Gardens", "1号楼", "1单元", "101"), texts(mine.findViewById(R.id.ll_content)));
        assertFalse(mine.findViewById(R.id.fl_no_room).isShown());
    }

    @Test
    public void propertyNoticesListTheRoomsNotices() throws IOException {
        community(ROOM_101);
        Activity notices = tile(R.id.ll_property_msg);
        assertEquals(Arrays.asList("Water outage", "2024-05-06 08:30:00", "No water in unit 1 on Saturday 9:00-12:00.",
                "Fire drill", "2024-05-01 10:00:00", "Fire drill on Friday at 15:00."),
                texts(notices.findViewById(R.id.rv_list)));
    }

    @Test
    public void answersWithCode200AreSuccesses() {
        List<Object> got = new ArrayList<>();
        // handleResult parses the JSON into the bean class and calls one of the two callbacks. The
        // list records either the phone number or the error code, so the singleton shows that only
        // onResSuccess ran, and ran once.
        ResponseUtils.handleResult("{\"code\":200,\"message\":\"ok\",\"data\":[{\"contactPhone\":\"02188880001\"}]}",
                PropertyPhoneBean.class, new ResponseUtils.ResponseCallBack<PropertyPhoneBean>() {
                    @Override
                    public void onResSuccess(PropertyPhoneBean bean) {
                        got.add(bean.data.get(0).contactPhone);
                    }

                    @Override
                    public void onResError(int code, String error) {
                        got.add(code);
                    }
                });
        assertEquals(Collections.singletonList("02188880001"), got);
    }

    @Test
    public void callPropertyDialsTheTappedNumber() throws IOException {
        community(ROOM_101);
        click(main.findViewById(R.id.ll_call_property));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View list = dialog.findViewById(R.id.rcy_phone);
        // The dialog lists the property's two numbers. Tapping the second starts ACTION_DIAL with
        // a tel: URI built from it and dismisses the dialog.
        assertEquals(Arrays.asList("02188880001", "02188880002"), texts(list));
        click(find(list, TextView.class, v -> "02188880002".contentEquals(v.getText())));
        Intent dial = AppRunner.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02188880002", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doorPasswordIsChangedAndShownOnReopening() throws IOException {
        community(ROOM_101);
        Activity pwd = tile(R.id.ll_psw);
        // No password is set yet, so the row's right text starts empty.
        assertEquals("", right(pwd, R.id.setting_bar));
        click(pwd.findViewById(R.id.setting_bar));
        InputPwdPop pop = find(pwd, InputPwdPop.class);
        // An empty entry is rejected with 密码为6位, and the popup stays open for the next entry.
        assertEquals("密码为6位", toastOf(pop.findViewById(R.id.tv_ui_confirm)));
        ((TextView) pop.findViewById(R.id.et_pwd)).setText("246810");
        click(pop.findViewById(R.id.tv_ui_confirm));
        // A 6-digit entry closes the popup and shows the value in the row, but nothing is saved
        // until btn_login_commit is pressed.
        assertNull(find(pwd, InputPwdPop.class));
        assertEquals("246810", right(pwd, R.id.setting_bar));
        assertEquals("修改成功", toastOf(pwd.findViewById(R.id.btn_login_commit)));
        // Reopening the tile shows 246810, so the saved value is read back from the server.
        assertEquals("246810", right(tile(R.id.ll_psw), R.id.setting_bar));
        AppRunner.loseNetwork("");
        assertEquals(AppRunner.NETWORK_LOST, toastOf(pwd.findViewById(R.id.btn_login_commit)));

        MMKV.defaultMMKV().putString("mobile1", "");
        // The number is cleared after the network is lost, and the result is 请先登录 rather than
        // NETWORK_LOST. The login check therefore runs before any request is sent.
        assertEquals("请先登录", toastOf(pwd.findViewById(R.id.btn_login_commit)));
    }

    /** Opens a picker of the visitor screen, sets every field to its lowest or highest value and confirms. */
    static void pick(Activity a, int row, boolean highest) {
        // Setting each NumberPicker to its lowest or highest value makes the chosen date an edge
        // of the allowed range, whatever the current date is.
        click(a.findViewById(row));
        TimePickerPopup picker = find(a, TimePickerPopup.class);
        for (NumberPicker p : all(picker, NumberPicker.class)) {
            p.setValue(highest ? p.getMaxValue() : p.getMinValue());
        }
        clickText(picker, "确定");
    }

    @Test
    public void visitorInviteShowsTheCodeAndTheServersKey() throws Exception {
        community(ROOM_101);
        Activity visitor = tile(R.id.ll_visitor_invite);
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The highest start must fall within two minutes of now plus 7 days, which shows that the
        // picker allows a start at most one week ahead.
        long week = System.currentTimeMillis() + 7 * 24 * 3600_000L;
        // The end is set to its lowest value first and the start to its highest, so end comes
        // before start and must be refused.
        pick(visitor, R.id.title_end, false);
        pick(visitor, R.id.title_start, true);
        assertTrue(Math.abs(minutes.parse(right(visitor, R.id.title_start)).getTime() - week) < 120_000);
        assertEquals("结束时间须大于开始时间", toastOf(visitor.findViewById(R.id.tv_visitor)));
        // The refused invite never shows the loading popup, so the check runs before any request.
        assertNull(find(visitor, LoadingPopupView.class));

        pick(visitor, R.id.title_end, true);
        // performClick is used here so that the loading popup can be seen before settle() lets the
        // request finish.
        visitor.findViewById(R.id.tv_visitor).performClick();
        assertNotNull(find(visitor, LoadingPopupView.class));
        settle();
        KeyPop key = find(visitor, KeyPop.class);
        List<JsonObject> invites = AppRunner.server.invites();
        JsonObject invite = invites.get(invites.size() - 1);
        // The key popup shows the invite code that AppRunner.server recorded for the latest
        // invite, prefixed with 密码:.
        assertEquals("密码:" + invite.get("inviteCode").getAsString(), ((TextView) key.findViewById(R.id.tv_key)).getText().toString());
        // The invite carried three device serial numbers.
        assertEquals(3, invite.getAsJsonArray("serialNos").size());
        // endTime is the picked minute as shown in the row, with ":00" seconds appended.
        assertEquals(right(visitor, R.id.title_end) + ":00", invite.get("endTime").getAsString());
        // The QR image, once Glide has drawn it, must decode to the key the server issued.
        assertEquals(invite.get("key").getAsString(), decode(drawn(key.findViewById(R.id.iv_qr))));

        // The stored device list is replaced with one serial the server rejects. The server's
        // message then reaches the toast unchanged and the loading popup is gone.
        MMKV.defaultMMKV().putString("DeviceBean", "[{\"deviceSerialNo\":\"SN20010001\"}]");
        assertEquals("Device SN20010001 is not one of yours", toastOf(visitor.findViewById(R.id.tv_visitor)));
        assertNull(find(visitor, LoadingPopupView.class));
        AppRunner.loseNetwork("");
        assertEquals(AppRunner.NETWORK_LOST, toastOf(visitor.findViewById(R.id.tv_visitor)));
        assertNull(find(visitor, LoadingPopupView.class));
    }

    @Test
    public void faceIsRegisteredListedAndDeleted() throws Exception {
        community(ROOM_101);
        Activity faces = tile(R.id.ll_face_register);
        click(faces.findViewById(R.id.title_2));
        Activity regist = AppRunner.next();
        click(regist.findViewById(R.id.setting_bar));
        BottomPop pop = find(regist, BottomPop.class);
        RecyclerView devices = pop.findViewById(R.id.rv_list);
        // The device popup lists three devices. Choosing the second and pressing tv_ok closes the
        // popup.
        assertEquals(Arrays.asList("Building 1 Main Gate", "Building 1 Unit 1 Door", "Building 1 Unit 2 Door"), texts(devices));
        click(devices.getChildAt(1));
        click(pop.findViewById(R.id.tv_ok));
        assertNull(find(regist, BottomPop.class));
        ((TextView) regist.findViewById(R.id.et_name)).setText("Alice");

        AppRunner.advance(1000); // the gallery ignores taps in the first 600 ms of the device's clock
        click(regist.findViewById(R.id.iv_upload));
        File photo = new File(regist.getCacheDir(), "face.jpg");
        // A 480×480 image of random pixels, seeded with 5 so every run gets the same image. Noise
        // compresses badly as JPEG, so the file is large enough that the app's compression must
        // make it smaller.
        BufferedImage image = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(5);
        for (int i = 0; i < 480 * 480; i++) {
            image.setRGB(i % 480, i / 480, random.nextInt());
        }
        ImageIO.write(image, "jpg", photo);
        // The host's part: the gallery pick, handed through the app's compress engine and result listener.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        LocalMedia media = LocalMedia.generateLocalMedia(regist, photo.getPath());
        // The app's compress engine reports its result through the callback. The loop waits up to
        // 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s, for the compressed
        // path.
        config.compressFileEngine.onStartCompress(regist, new ArrayList<>(Arrays.asList(Uri.fromFile(photo))),
                (source, compressed) -> media.setCompressPath(compressed));
        for (int i = 0; i < 1000 && media.getCompressPath() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(new File(media.getCompressPath()).length() < photo.length());
        // Handing the media to the app's result listener stands for the user's pick, so
        // registration now has a photo.
        config.onResultCallListener.onResult(new ArrayList<>(Arrays.asList(media)));

        // With loseNetwork("addPersonFace"), registering reports NETWORK_LOST and the screen stays
        // open. loseNetwork(null) lets the next attempt pass.
        AppRunner.loseNetwork("addPersonFace");
        assertEquals(AppRunner.NETWORK_LOST, toastOf(regist.findViewById(R.id.tv_visitor)));
        assertFalse(regist.isFinishing());
        AppRunner.loseNetwork(null);
        assertEquals("登记成功", toastOf(regist.findViewById(R.id.tv_visitor)));
        assertTrue(regist.isFinishing());
        click(faces.findViewById(R.id.title_1));
        RecyclerView list = AppRunner.next().findViewById(R.id.rv_list);
        assertEquals(Arrays.asList("Alice", "删除"), texts(list));
        // drawn() returns null if Glide never loads the face image, so a non-null result shows the
        // stored photo came back.
        assertNotNull(drawn(list.getChildAt(0).findViewById(R.id.iv_face)));
        assertEquals("删除成功", toastOf(list.getChildAt(0).findViewById(R.id.tv_delete)));
        assertEquals(0, list.getAdapter().getItemCount());
        // Deleting empties the list on screen, and the server's getPersonFace, asked with the
        // stored token, returns an empty data array too.
        assertEquals(0, AppRunner.call("getPersonFace", MMKV.defaultMMKV().getString("Token1", "")).getAsJsonArray("data").size());
    }

    @Test
    public void faceChecksRunInOrderAndNoFacesShowEmpty() throws IOException {
        community(ROOM_101);
        Activity faces = tile(R.id.ll_face_register);
        click(faces.findViewById(R.id.title_1));
        // With no faces, the list shows a single 暂无数据 row.
        assertEquals(Arrays.asList("暂无数据"), texts(AppRunner.next().findViewById(R.id.rv_list)));
        click(faces.findViewById(R.id.title_2));
        Activity regist = AppRunner.next();
        View register = regist.findViewById(R.id.tv_visitor);
        // The register button checks its inputs in order: at least one device, then a name, then a
        // photo. tv_ok in the device popup also refuses an empty choice.
        assertEquals("请选择最少一台设备", toastOf(register));
        click(regist.findViewById(R.id.setting_bar));
        BottomPop pop = find(regist, BottomPop.class);
        assertEquals("请选择至少一个设备", toastOf(pop.findViewById(R.id.tv_ok)));
        click(((RecyclerView) pop.findViewById(R.id.rv_list)).getChildAt(0));
        click(pop.findViewById(R.id.tv_ok));
        assertEquals("请输入姓名", toastOf(register));
        ((TextView) regist.findViewById(R.id.et_name)).setText("Alice");
        assertEquals("请选择一张头像", toastOf(register));

        // With the stored device list set to null, opening the device choice only shows 暂无绑定设备.
        MMKVUtils.setArray(regist, null, "DeviceBean");
        assertEquals("暂无绑定设备", toastOf(regist.findViewById(R.id.setting_bar)));
    }

    /** The bitmap an image view shows once Glide has put it there, or null. */
    static Bitmap drawn(ImageView view) throws InterruptedException {
        // Glide loads off the main thread and posts to it, so the loop idles the main looper in up
        // to 500 rounds with 10 ms sleeps, about 5 s, until a BitmapDrawable appears.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    static String decode(Bitmap b) throws Exception {
        // getPixels copies ARGB ints row by row with a stride of the width, which is the layout
        // RGBLuminanceSource reads. A 200×200 code, for example, needs 40 000 ints.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
