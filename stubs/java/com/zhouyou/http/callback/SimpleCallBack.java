// Stands in for EasyHttp's SimpleCallBack: a CallBack with nothing to do on start and completion.
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
}
