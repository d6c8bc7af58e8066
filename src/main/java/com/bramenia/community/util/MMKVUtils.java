package com.bramenia.community.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept in MMKV as JSON.
 */
public class MMKVUtils {

    /**
     * Stores list under key; null clears it.
     */
    public static <T> void setArray(Context context, List<T> list, String key) {
        MMKV.defaultMMKV().putString(key, list == null ? "" : GsonUtils.toJson(list));
    }

    /**
     * The list stored under key, of sample's type; empty when none is stored.
     */
    public static <T> List<T> getArray(Context context, String key, T sample) {
        String json = MMKV.defaultMMKV().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<T> list = GsonUtils.fromJson(json, GsonUtils.getListType(sample.getClass()));
        return list == null ? new ArrayList<T>() : list;
    }
}
