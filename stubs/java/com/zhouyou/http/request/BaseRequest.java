// Stands in for EasyHttp's BaseRequest: builds an OkHttp request and runs it on OkHttp's threads, the result going to the main thread.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return self();
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    /** The method and body for the resolved URL. */
    protected abstract Request.Builder build(HttpUrl url);

    /**
     * This stub takes only a CallBack<String> and returns nothing, unlike EasyHttp, whose execute
     * is generic in the callback's type and returns a Disposable that can cancel the request.
     */
    public void execute(final CallBack<String> callBack) {
        EasyHttp.begin();
        HttpUrl target = EasyHttp.resolve(url);
        if (target == null) {
            deliver(null, callBack, null, new ApiException("bad url: " + url, null));
            return;
        }
        Request request = build(target).headers(headers.build()).build();
        final Call call = EasyHttp.getOkHttpClient().newCall(request);
        callBack.onStart(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(c, callBack, null, new ApiException(String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        deliver(c, callBack, text, null);
                    } else {
                        deliver(c, callBack, null, new ApiException("HTTP " + response.code() + " " + response.message(), null));
                    }
                } catch (IOException e) {
                    onFailure(c, e);
                }
            }
        });
    }

    private static void deliver(final Call call, final CallBack<String> callBack, final String body, final ApiException error) {
        EasyHttp.toMain(() -> {
            if (call != null && call.isCanceled()) {
                return;
            }
            if (error != null) {
                callBack.onError(error);
            } else {
                callBack.onSuccess(body);
                callBack.onCompleted();
            }
        });
        EasyHttp.end();
    }
}
