package com.bramenia.community.bean;

/**
 * Reply of calls that carry no data: code "0" is success, message says why otherwise.
 */
public class CommonBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
