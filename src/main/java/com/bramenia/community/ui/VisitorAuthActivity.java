/*
 * Lets a resident pick a visit window and generate a visitor invite code. Both time bars start at
 * the current minute in "yyyy-MM-dd HH:mm" form. Each bar opens a picker limited to the span from
 * now to seven days ahead. generateKey builds a six-digit code and posts it with the window, the
 * cached device serial numbers and the account id. On success it shows the code in a KeyPop, and
 * the loadingPop field covers the request in the meantime.
 */
package com.bramenia.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopupext.listener.TimePickerListener;
import com.lxj.xpopupext.popup.TimePickerPopup;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.DeviceBean;
import com.bramenia.community.bean.EmpowerBean;
import com.bramenia.community.net.ResponseUtils;
import com.bramenia.community.util.MMKVUtils;
import com.bramenia.community.view.KeyPop;
import com.bramenia.community.view.SettingBar;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VisitorAuthActivity extends BaseActivity {


  @BindView(R.id.title_bar)
  TitleBar titleBar;
  @BindView(R.id.title_start)
  SettingBar titleStart;
  @BindView(R.id.title_end)
  SettingBar titleEnd;
  @BindView(R.id.tv_visitor)
  AppCompatButton tvVisitor;


  public static void action(Context context) {
    context.startActivity(new Intent(context, VisitorAuthActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_visitor);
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

    titleStart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startTime();
      }
    });

    titleEnd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        endTime();
      }
    });
    // Both bars start with the same text, so submitting at once sends an equal start and end,
    // which passes the ordering check in generateKey.
    titleStart.setRightText(TimeUtils.date2String(new Date(),TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm")));
    titleEnd.setRightText(TimeUtils.date2String(new Date(),TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm")));
  }

  /**
   * Current time plus the given days, keeping the time of day; getTime(7) at 10:30 gives 10:30 a week
   * later.
   */
  private Date getTime(int days) {
    final Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, days);//+1今天的时间加一天
    return c.getTime();
  }

  /**
   * The range is rebuilt on every open, so its lower bound moves forward with the clock; the
   * picker starts at the current time, not at the bar's current value.
   */
  public void startTime(){
    Calendar rangeStart = Calendar.getInstance();
    rangeStart.setTime(new Date());

    Calendar rangeEnd = Calendar.getInstance();
    rangeEnd.setTime(getTime(7));
    TimePickerPopup timePickerPopup = new TimePickerPopup(context)
        .setDefaultDate(rangeStart)
        .setMode(TimePickerPopup.Mode.YMDHM)
        .setDateRange(rangeStart,rangeEnd)
        .setTitle("开始时间")
        .setTimePickerListener(new TimePickerListener() {
          @Override
          public void onTimeConfirm(Date date, View view) {
            titleStart.setRightText(TimeUtils.date2String(date,TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm")));
          }

          @Override
          public void onCancel() {

          }

          @Override
          public void onTimeChanged(Date date) {

          }
        });
    new XPopup.Builder(context)
        .borderRadius(30)
        .isDarkTheme(true)
        .hasNavigationBar(false)
        .asCustom(timePickerPopup)
        .show();
  }

  /**
   * The picker does not look at the start bar; the order of start and end is only checked later,
   * in generateKey.
   */
  public void endTime(){
    Calendar rangeStart = Calendar.getInstance();
    rangeStart.setTime(new Date());
    Calendar rangeEnd = Calendar.getInstance();
    rangeEnd.setTime(getTime(7));

    TimePickerPopup timePickerPopup = new TimePickerPopup(context)
        .setDefaultDate(rangeStart)
        .setMode(TimePickerPopup.Mode.YMDHM)
        .setTitle("结束时间")
        .setDateRange(rangeStart,rangeEnd)
        .setTimePickerListener(new TimePickerListener() {
          @Override
          public void onTimeConfirm(Date date, View view) {
            titleEnd.setRightText(TimeUtils.date2String(date,TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm")));
          }

          @Override
          public void onCancel() {}

          @Override
          public void onTimeChanged(Date date) {
          }
        });


    new XPopup.Builder(context)
        .borderRadius(30)
        .isDarkTheme(true)
        .hasNavigationBar(false)
        .asCustom(timePickerPopup)
        .show();
  }

  @OnClick(R.id.tv_visitor)
  public void onViewClicked() {
    generateKey();
  }

  public void generateKey(){
    // Without the "Device" flag the button tap does nothing and shows no message.
    if(!MMKV.defaultMMKV().getBoolean("Device",false)){
      return;
    }
    // Comparing the strings works as a time comparison because the fixed-width "yyyy-MM-dd HH:mm"
    // text sorts in time order, for example "...09:05" before "...10:00"; equal texts compare as 0
    // and pass.
    if(titleStart.getRightText().toString().compareTo(titleEnd.getRightText().toString())>0){
      Toaster.show( "结束时间须大于开始时间");
      return;
    }
    // Kept in a field so the asynchronous callbacks below can dismiss it.
    loadingPop = new XPopup.Builder(context)
        .hasNavigationBar(false)
        .hasStatusBar(false)
        .asLoading("生成中...");
    loadingPop.show();

    List<String> serialNos = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    // Six calls each add one digit from 1 to 9, giving a six-character code with no zeros, such as
    // "473918"; the same sb is later shown to the user in KeyPop.
    sb.append(genRandom()+genRandom()+genRandom()+genRandom()+genRandom()+genRandom());

    List<DeviceBean.DataDTO> dataDTOList = MMKVUtils.getArray(context,"DeviceBean",new DeviceBean.DataDTO());
    for (DeviceBean.DataDTO d : dataDTOList){
      serialNos.add(d.getDeviceSerialNo());
    }
    Map<String, Object> map = new HashMap<>();
    map.put("inviteCode", sb.toString());
    map.put("serialNos", serialNos);

    // Picker text has no seconds, so ":00" is appended, turning "...14:30" into "...14:30:00".
    map.put("startTime", titleStart.getRightText().toString()+":00");
    map.put("endTime", titleEnd.getRightText().toString()+":00");
    map.put("userId", MMKV.defaultMMKV().getString("accountID",""));
    JSONObject jsonObject = new JSONObject(map);
    EasyHttp.post("https://www.community-api.example/boot/face-app/api/v2/inviteVisitors")
        .upJson(jsonObject.toString())
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {
            loadingPop.dismiss();
            Toaster.showShort(e.getMessage());
          }

          @Override
          public void onSuccess(String s) {
            // On token expiry neither callback runs, so the loading popup is left showing.
            ResponseUtils.handleResult(s, EmpowerBean.class,new ResponseUtils.ResponseCallBack<EmpowerBean>(){

              @Override
              public void onResSuccess(EmpowerBean responseBean) {
                // The KeyPop opens only after the loading popup has finished dismissing; outside
                // taps and the back key do not close it.
                loadingPop.dismissWith(new Runnable() {
                  @Override
                  public void run() {
                    new XPopup.Builder(context)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .hasNavigationBar(false)
                        .asCustom(new KeyPop(context,sb.toString(),responseBean.getMessage()))
                        .show();
                  }
                });

              }

              @Override
              public void onResError(int code, String error) {
                // Other codes close the loading popup and toast the server message.
                loadingPop.dismiss();
                Toaster.showShort(error);
              }
            });
          }
        });
  }

  BasePopupView loadingPop;
  // One digit 1-9 of the visitor invite code
  public String genRandom(){
    // nextInt(9) returns 0 to 8, and adding 1 shifts it to 1 to 9; a new SecureRandom is created
    // on each call.
    return String.valueOf(new SecureRandom().nextInt(9) + 1);
  }


}
