package com.bramenia.community.util;

import android.app.Application;

import com.bramenia.community.MyApplication;

/**
 * The running Application, for the intercom code that has no context of its own.
 */
public class Squ {

    public static Application getApplication() {
        return MyApplication.getInstance();
    }
}
