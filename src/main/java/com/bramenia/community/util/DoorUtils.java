package com.bramenia.community.util;

import com.bramenia.community.bean.CommonBean;
import com.bramenia.community.event.OpenDoorEvent;
import com.bramenia.community.net.ResponseUtils;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a door during a call, with the same request as the door grid's one-tap unlock.
 */
public class DoorUtils {

    /**
     * userName is the calling door station's SIP user name, its device serial number. On success
     * OpenDoorEvent (holding that serial number) is posted; the call screens react to it.
     */
    public static void openDoor(final String userName) {
        Map<String, String> param = new HashMap<>();
        param.put("type", "1");
        param.put("serialNo", userName);
        param.put("userId", MMKV.defaultMMKV().getString("accountID", ""));
        EasyHttp.post("https://door.example/boot/face-app/api/v2/appOpenDoor")
                .headers("Authorization", MMKV.defaultMMKV().getString("Token1", ""))
                .upJson(new JSONObject(param).toString()).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String s) {
                ResponseUtils.handleResult(s, CommonBean.class, new ResponseUtils.ResponseCallBack<CommonBean>() {
                    @Override
                    public void onResSuccess(CommonBean responseBean) {
                        EventBus.getDefault().post(new OpenDoorEvent(userName));
                    }

                    @Override
                    public void onResError(int errCode, String errMsg) {
                    }
                });
            }
        });
    }
}
