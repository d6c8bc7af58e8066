/*
 * Turns a raw JSON response body into one of the two callbacks. Code 0 or 200 goes to onResSuccess
 * with the whole body parsed by Gson. Other codes go to onResError with the message field. The
 * token-expiry code instead calls UserUtils.tokenExpire and reports nothing. The second overload
 * runs only the token-expiry check. The screens call it from their EasyHttp onSuccess handlers.
 */
package com.bramenia.community.net;

import com.blankj.utilcode.util.GsonUtils;
import com.bramenia.community.util.UserUtils;

import org.json.JSONObject;

/**
 * Api解析
 */
public class ResponseUtils {

  /**
   * Keys read from the top level of the response object.
   */
  private static final String CODE = "code";
  private static final String DATA = "data";
  private static final String MSG = "message";

  private static final int TOKEN_EXPIRE_CODE = 10008;
  private static final int SUCCESS_CODE = 200;

  /**
   * Routes a response with code 0 or 200 to onResSuccess and parses the whole body into classOfT.
   * A missing code also reads as 0. Token expiry calls neither callback.
   */
  public static <T> void handleResult(String returnValue, Class<T> classOfT, ResponseCallBack<T> responseCallBack) {
    try {
      JSONObject jsonObject = new JSONObject(returnValue);
      int code = jsonObject.optInt(CODE);
      if (code != 0 && code != SUCCESS_CODE) {
        if (jsonObject.has(DATA)) {
          jsonObject.put(DATA, null);
        }
        if (code == TOKEN_EXPIRE_CODE) {
          UserUtils.tokenExpire();
          return;
        }
        responseCallBack.onResError(code, jsonObject.optString(MSG));
      } else {
        responseCallBack.onResSuccess(GsonUtils.fromJson(returnValue, classOfT));
      }
    } catch (Exception e) {
      // Any exception in the try block ends here, including malformed JSON, a Gson failure or one
      // thrown inside onResSuccess or onResError, and it is reported as code -1001 with a fixed
      // message.
      responseCallBack.onResError(-1001, "解析异常");
    }

  }

  /**
   * Only token expiry has an effect; any other code and any parse failure are dropped with no
   * callback.
   */
  public static <T> void handleResult(String returnValue) {
    try {
      JSONObject jsonObject = new JSONObject(returnValue);
      int code = jsonObject.optInt(CODE);
      if (code != 0) {
        if (jsonObject.has(DATA)) {
          jsonObject.put(DATA, null);
        }
        if (code == TOKEN_EXPIRE_CODE) {
          UserUtils.tokenExpire();
          return;
        }
      }
    } catch (Exception e) {

    }

  }






  public interface ResponseCallBack<T> {

    void onResSuccess(T responseBean);

    void onResError(int code, String error);
  }

}
