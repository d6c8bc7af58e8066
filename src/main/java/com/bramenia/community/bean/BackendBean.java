package com.bramenia.community.bean;

/**
 * One step of the background-run guide: a picture and its caption.
 */
public class BackendBean {

    private int res;
    private String title;

    public BackendBean(int res, String title) {
        this.res = res;
        this.title = title;
    }

    public int getRes() {
        return res;
    }

    public String getTitle() {
        return title;
    }
}
