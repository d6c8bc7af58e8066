/*
 * OkHttp interceptor that, while a user is logged in, sends each request with its Authorization
 * header set to the stored token, replacing any existing value; otherwise the request passes
 * through unchanged.
 */
package com.bramenia.community.net;

import com.bramenia.community.util.UserUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Header添加token
 */
public class TokenInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (UserUtils.isLogin()) {
      Request newRequest = request.newBuilder()
              .header("Authorization", UserUtils.getToken())
              .build();
      return chain.proceed(newRequest);
    }
    return chain.proceed(request);
  }
}
