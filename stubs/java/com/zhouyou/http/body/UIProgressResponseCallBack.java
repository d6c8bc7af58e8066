// Stands in for EasyHttp's UIProgressResponseCallBack: upload progress, reported on the main thread.
package com.zhouyou.http.body;

public abstract class UIProgressResponseCallBack {
    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}
