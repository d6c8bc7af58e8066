// Stands in for EasyHttp's ApiException: a failed request (an I/O failure or an HTTP status other than 2xx).
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
