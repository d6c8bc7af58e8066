// Stands in for EasyHttp's CallBack: a request's result, delivered on the main thread.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

import okhttp3.Call;

public abstract class CallBack<T> {
    /** On the calling thread, before the request goes out. */
    public void onStart(Call call) {
    }

    /** After onSuccess; not after onError. */
    public void onCompleted() {
    }

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
