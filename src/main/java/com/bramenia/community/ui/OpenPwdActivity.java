/*
 * Lets the user view and change the door-opening password. initView loads the current password
 * into the setting bar. Tapping the bar opens an InputPwdPop, and the text it confirms replaces
 * the bar's right text. Nothing is sent until the commit button calls changeOpenPwd. That method
 * checks for a stored mobile, the "Device" flag and a non-blank password. It then posts the bar's
 * text together with the serial numbers of the devices cached under "DeviceBean" and the stored
 * account id.
 */
package com.bramenia.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.CommonBean;
import com.bramenia.community.bean.DeviceBean;
import com.bramenia.community.bean.PwdBean;
import com.bramenia.community.net.ResponseUtils;
import com.bramenia.community.util.MMKVUtils;
import com.bramenia.community.view.InputPwdPop;
import com.bramenia.community.view.SettingBar;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OpenPwdActivity extends BaseActivity {


  @BindView(R.id.title_bar)
  TitleBar titleBar;
  @BindView(R.id.setting_bar)
  SettingBar settingBar;
  @BindView(R.id.btn_login_commit)
  TextView btnLoginCommit;

  public static void action(Context context) {
    context.startActivity(new Intent(context, OpenPwdActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_open_pwd);
    ButterKnife.bind(this);
    ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
  }

  @Override
  protected void initView() {
    titleBar.setOnTitleBarListener(new OnTitleBarListener() {
      @Override
      public void onLeftClick(TitleBar titleBar) {
        finish();
      }
    });

    //查询已有的密码
    EasyHttp.get("https://www.community-api.example/face-app/api/v1/getOpenDoorPassword")
        .execute(new SimpleCallBack<String>() {
          // Load failures are ignored, so the bar keeps whatever text it already had.
          @Override
          public void onError(ApiException e) {}

          @Override
          public void onSuccess(String s) {
            ResponseUtils.handleResult(s,PwdBean.class,new ResponseUtils.ResponseCallBack<PwdBean>(){

              @Override
              public void onResSuccess(PwdBean responseBean) {
                // TextUtils.isEmpty covers both null and "", so a missing password is shown as an
                // empty string rather than null.
                if(TextUtils.isEmpty(responseBean.getData().getOpenDoorPassword())){
                  settingBar.setRightText("");
                }else {
                  settingBar.setRightText(responseBean.getData().getOpenDoorPassword());
                }
              }

              @Override
              public void onResError(int code, String error) {}
            });
          }
        });
    settingBar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A new popup and listener are built on each tap; the confirmed string only updates the
        // bar locally until the commit button is pressed.
        InputPwdPop pop = new InputPwdPop(context);
        BasePopupView basePopupView = new XPopup.Builder(context).asCustom(pop);
        basePopupView.show();
        pop.setOnItemClickListener(new InputPwdPop.OnItemClickListener() {
          @Override
          public void onItemOK(String str) {
            basePopupView.dismiss();
            settingBar.setRightText(str);
          }
        });
      }
    });
  }
  public void changeOpenPwd(){
    // The checks run in order and each one returns early; a missing "Device" flag returns with no
    // toast, unlike the other two checks.
    if(TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1",""))){
      Toaster.show("请先登录");
      return;
    }
    if(!MMKV.defaultMMKV().getBoolean("Device",false)){
      return;
    }
    // isTrimEmpty rejects input made only of whitespace, but the untrimmed text is what gets sent.
    if(StringUtils.isTrimEmpty(settingBar.getRightText().toString())){
      Toaster.show("请输入密码");
      return;
    }
    List<String> serialNos = new ArrayList<>();
    List<DeviceBean.DataDTO> dataDTOList = MMKVUtils.getArray(context,"DeviceBean",new DeviceBean.DataDTO());
    // Each cached device adds its serial number, in list order.
    for (DeviceBean.DataDTO d : dataDTOList){
      serialNos.add(d.getDeviceSerialNo());
    }
    Map<String, Object> map = new HashMap<>();
    map.put("newOpenDoorPassword", settingBar.getRightText().toString());
    map.put("serialNos", serialNos);
    map.put("userId", MMKV.defaultMMKV().getString("accountID",""));
    // JSONObject wraps the List as a JSON array, so the body has a shape like
    // {"newOpenDoorPassword":"1234","serialNos":["A1","B2"],"userId":"..."}, with key order
    // following the HashMap.
    JSONObject jsonObject = new JSONObject(map);
    EasyHttp.post("https://www.community-api.example/boot/face-app/api/v2/modifyOpenDoorPassword")
        .upJson(jsonObject.toString())
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {
            // Transport failures show the exception message; server-side error codes arrive
            // through onResError below.
            Toaster.show(e.getMessage());
          }

          @Override
          public void onSuccess(String s) {
            ResponseUtils.handleResult(s, CommonBean.class,new ResponseUtils.ResponseCallBack<CommonBean>(){

              @Override
              public void onResSuccess(CommonBean responseBean) {
                // handleResult already passes only codes 0 and 200 here, so this repeats that test
                // on the string form of the code.
                if(responseBean.getCode().equals("0") || responseBean.getCode().equals("200")){
                  Toaster.show("修改成功");
                }
              }

              @Override
              public void onResError(int code, String error) {
                Toaster.show(error);
              }
            });
          }
        });
  }

  /**
   * The commit button is the only caller of changeOpenPwd shown.
   */
  @OnClick(R.id.btn_login_commit)
  public void onViewClicked() {
    changeOpenPwd();
  }
}
