/*
 * Wraps the door password under data; getData returns null when the reply carries no data object.
 */
package com.bramenia.community.bean;

/**
 * Reply of getOpenDoorPassword.
 */
public class PwdBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String openDoorPassword;

        public String getOpenDoorPassword() {
            return openDoorPassword;
        }
    }
}
