// Stands in for EasyHttp's PostRequest: a JSON body (upJson), a multipart body when a file is added, else form fields.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.body.UIProgressResponseCallBack;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest extends BaseRequest<PostRequest> {
    private String json;
    private final List<MultipartBody.Part> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest params(String key, File file, String fileName, UIProgressResponseCallBack listener) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        RequestBody body = RequestBody.create(file, MediaType.parse(type == null ? "application/octet-stream" : type));
        files.add(MultipartBody.Part.createFormData(key, fileName, listener == null ? body : progress(body, listener)));
        return this;
    }

    @Override
    protected Request.Builder build(HttpUrl target) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        } else if (!files.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue());
            }
            for (MultipartBody.Part part : files) {
                b.addPart(part);
            }
            body = b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
            body = b.build();
        }
        return new Request.Builder().url(target).post(body);
    }

    /** Wraps a body so each chunk written reports bytes sent so far on the main thread. */
    private static RequestBody progress(final RequestBody body, final UIProgressResponseCallBack listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long sent = written;
                        EasyHttp.toMain(() -> listener.onUIResponseProgress(sent, total, sent == total));
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
