package com.bramenia.community.bean;

/**
 * Reply of getCode, register and resetpassword: code "0" is success.
 */
public class SendCodeBeans {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
