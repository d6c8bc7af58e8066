package com.bramenia.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;

import com.blankj.utilcode.util.Utils;
import com.bramenia.community.ui.main.MainActivity;
import com.bramenia.community.util.SquUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.linphone.squirrel.AssistService;
import org.linphone.squirrel.LinphoneManager;
import org.linphone.squirrel.ShadowSquirrelCallImpl;
import org.linphone.squirrel.squirrelCallImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the app under Robolectric as its host does: against the backend stand-in on loopback,
 * launching the activities the app starts, creating the bound services Robolectric leaves out.
 */
public final class AppRunner {
    public static BackendServer server;
    /** What a request reports when the network is lost. */
    public static final String NETWORK_LOST = "Network is unreachable";
    /** The path ending of the requests the network loses ("" for all), or null. */
    private static volatile String lost;
    private static final List<ActivityController<?>> controllers = new ArrayList<>();
    private static final List<ServiceController<?>> services = new ArrayList<>();

    private AppRunner() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts a fresh backend and points the app at it; call before each test. */
    public static void start() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(EasyHttp.BASE_URL_PROPERTY, server.baseUrl());
        ShadowSquirrelCallImpl.reset();
        // What utilcode's provider does when Android starts the app: hand utilcode this Application.
        Utils.init(app());
        lost = null;
        EasyHttp.addInterceptor(chain -> {
            if (lost != null && chain.request().url().encodedPath().endsWith(lost)) {
                throw new ConnectException(NETWORK_LOST);
            }
            return chain.proceed(chain.request());
        });
        // The host's media engine: every sound the app plays lasts 400 ms.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(400, 0));
        Method register = LiveEventBusCore.class.getDeclaredMethod("registerReceiver");
        register.setAccessible(true);
        register.invoke(LiveEventBusCore.get());
    }

    /** From now on the network loses the requests whose path ends so ("" for all of them). */
    public static void loseNetwork(String pathEnd) {
        lost = pathEnd;
    }

    /** Runs what is due on the main thread until no request of the app is in flight. */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (EasyHttp.pending() == 0) {
                break;
            }
            sleep(5);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main thread, then settles. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(app(), cls));
    }

    /** Creates and shows the activity an intent names, and makes it the top of the task. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            controllers.add(controller);
            T activity = controller.setup().get();
            top(activity);
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes an activity as the system does: pauses, stops and destroys it. */
    public static void close(Activity activity) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == activity) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Launches the activity the app started last, or returns null when it started none. */
    public static Activity next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /** The intent of the activity the app started last (not launched). */
    public static Intent nextIntent() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** What the activity manager reports as the top of the task. */
    public static void top(Activity activity) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.topActivity = activity.getComponentName();
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(info));
    }

    /**
     * The host's part of a bind: makes the bound services answer bindService with their binders.
     * Returns the SIP service, to be created once MainActivity has bound it.
     */
    public static ServiceController<squirrelCallImpl> hostServices() {
        bindable(AssistService.class).create();
        return bindable(squirrelCallImpl.class);
    }

    private static <S extends android.app.Service> ServiceController<S> bindable(Class<S> cls) {
        Intent intent = new Intent(app(), cls);
        ServiceController<S> controller = Robolectric.buildService(cls, intent);
        services.add(controller);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app(), cls), controller.get().onBind(intent));
        return controller;
    }

    /** Launches MainActivity as the app does after the splash, with its SIP service running. */
    public static Activity launchMain(Intent intent) {
        ServiceController<squirrelCallImpl> sip = hostServices();
        Activity main = launch(intent);
        sip.create();
        settle();
        return main;
    }

    /** The latest toast's text, also when it is shown in a view of its own (utilcode's ToastUtils). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        return text != null || toast == null || toast.getView() == null ? text
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The main screen, past the consent, on its Mine tab. */
    public static Activity mine() {
        MMKV.defaultMMKV().putBoolean("splash", false);
        Activity main = launchMain(new Intent(app(), MainActivity.class));
        click(main.findViewById(R.id.ll_mine));
        return main;
    }

    /** Taps a view and launches the activity that opens. */
    public static Activity open(Activity from, int id) {
        click(from.findViewById(id));
        return next();
    }

    /** A JSON request to the backend as the app makes it; token null for the open endpoints. */
    public static JsonObject call(String name, String token, String... keysAndValues) throws IOException {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "/face-app/api/v1/" + name)
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json")));
        if (token != null) {
            request.header("Authorization", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers the number as the register screen does, with the SMS code the backend made. */
    public static void register(String mobile, String password) throws IOException {
        call("getCode", null, "mobile", mobile);
        call("register", null, "mobile", mobile, "code", server.lastCode(mobile),
                "password", SquUtils.encryptAES(password));
    }

    /** Logs in through the login screen: number, password, the agreement ticked, 登录. */
    public static void logIn(Activity login, String mobile, String password) {
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_login_password)).setText(password);
        click(login.findViewById(R.id.tv_check));
        click(login.findViewById(R.id.btn_login_commit));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The texts a screen shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Ends what a test left running: activities, services and the app's process-wide state. */
    public static void stop() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        controllers.clear();
        for (ServiceController<?> s : services) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
                // never created
            }
        }
        services.clear();
        server.stop();
        squirrelCallImpl.instance = null;
        LinphoneManager.instance = null;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field events = LiveEventBusCore.class.getDeclaredField("bus");
        events.setAccessible(true);
        ((Map<?, ?>) events.get(LiveEventBusCore.get())).clear();
        Field registered = LiveEventBusCore.class.getDeclaredField("isRegisterReceiver");
        registered.setAccessible(true);
        registered.set(LiveEventBusCore.get(), false);
        settle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
