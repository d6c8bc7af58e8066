/*
 * Application subclass that starts the app's shared services once per process. It stores itself in
 * a static instance, then initialises MMKV storage, JPush, OkGo and ActivityUtils in onCreate, and
 * adds TokenInterceptor so every EasyHttp request passes through it.
 */
package com.bramenia.community;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.bramenia.community.net.TokenInterceptor;
import com.bramenia.community.util.ActivityUtils;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;

public class MyApplication extends MultiDexApplication {

    public static MyApplication instance;
    //项目名称
    public static final boolean isBrameNia = true;
    public static final String MODEL = "SMW-721M";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = (MyApplication) getApplicationContext();
        MMKV.initialize(this);
        JCollectionAuth.setAuth(this,false);
        JPushInterface.init(this);
        OkGo.getInstance().init(this);
        EasyHttp.addInterceptor(new TokenInterceptor());
        ActivityUtils.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install comes after super.attachBaseContext so that classes in secondary dex
        // files can be loaded on older platforms.
        MultiDex.install(this);
    }

}
