// Stands in for EasyHttp (com.zhouyou.http), which no registry serves: the requests go through one shared OkHttp client.
package com.zhouyou.http;

import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class EasyHttp {
    /** System property holding a base URL (e.g. http://127.0.0.1:18080); when set, every request goes to its scheme, host and port. */
    public static final String BASE_URL_PROPERTY = "community.backend";

    private static final AtomicInteger PENDING = new AtomicInteger();
    /** Daemon worker threads, so a finished program is not held open by idle ones. */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "EasyHttp");
                t.setDaemon(true);
                return t;
            })))
            .build();

    private EasyHttp() {
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Adds an application interceptor; one of the same class added before (an app started again in one JVM) is replaced. */
    public static synchronized void addInterceptor(Interceptor interceptor) {
        OkHttpClient.Builder b = client.newBuilder();
        b.interceptors().removeIf(i -> i.getClass() == interceptor.getClass());
        b.interceptors().add(interceptor);
        client = b.build();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Requests started whose result has not yet been handed to the main thread's callback. */
    public static int pending() {
        return PENDING.get();
    }

    /** The URL as written, or moved onto the base URL of {@link #BASE_URL_PROPERTY}; null when unparsable. */
    public static HttpUrl resolve(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        String base = System.getProperty(BASE_URL_PROPERTY);
        HttpUrl to = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        if (parsed == null || to == null) {
            return parsed;
        }
        return parsed.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    /** Counts a request in; {@link #end} counts it out once its result is queued on the main thread. */
    public static void begin() {
        PENDING.incrementAndGet();
    }

    public static void end() {
        PENDING.decrementAndGet();
    }

    public static void toMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
