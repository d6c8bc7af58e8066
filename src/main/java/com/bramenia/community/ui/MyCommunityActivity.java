/*
 * Shows the logged-in user's community, building, unit and room. initView posts the mobile number
 * stored under "mobile1" in MMKV and routes the reply through ResponseUtils.handleResult. On
 * success, setInfo fills the bound text views. A network error or a non-success code shows the
 * no-room frame instead, and so does an exception while filling the views. Views are bound in
 * onCreate before any of this touches them.
 */
package com.bramenia.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.CommunityInfoBean;
import com.bramenia.community.net.ResponseUtils;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyCommunityActivity extends BaseActivity {

  @BindView(R.id.title_bar)
  TitleBar titleBar;
  @BindView(R.id.tv_community_name)
  TextView tv_community_name;
  @BindView(R.id.tv_building)
  TextView tv_building;
  @BindView(R.id.tv_unit)
  TextView tv_unit;
  @BindView(R.id.tv_room)
  TextView tv_room;
  @BindView(R.id.ll_content)
  LinearLayout llContent;
  @BindView(R.id.fl_no_room)
  FrameLayout flNoRoom;


  public static void action(Context context) {
    context.startActivity(new Intent(context, MyCommunityActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_community);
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

    // When no mobile is stored an empty string is sent, and the request still goes out.
    Map<String, String> map = new HashMap<>();
    map.put("mobile", MMKV.defaultMMKV().getString("mobile1",""));
    JSONObject jsonObject = new JSONObject(map);
    EasyHttp.post("https://www.community-api.example/boot/face-app/api/v1/queryBuildInfoByMobile")
         .upJson(jsonObject.toString())
      .execute(new SimpleCallBack<String>() {
        @Override
        public void onError(ApiException e) {
          flNoRoom.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(String s) {
          // On token expiry handleResult calls neither callback, so this screen changes neither
          // the content block nor the no-room frame.
          ResponseUtils.handleResult(s, CommunityInfoBean.class,new ResponseUtils.ResponseCallBack<CommunityInfoBean>(){

            @Override
            public void onResSuccess(CommunityInfoBean responseBean) {
              setInfo(responseBean.data);
            }

            @Override
            public void onResError(int code, String error) {
              flNoRoom.setVisibility(View.VISIBLE);
            }
          });
        }

      });
  }

  /**
   * A null info, or any exception while setting the texts, lands in the catch, which hides the
   * content block and shows the no-room frame; texts set before the exception stay set.
   */
  private void setInfo(CommunityInfoBean.DataBean info) {
   try {
     tv_community_name.setText(info.projectName);
     tv_building.setText(Integer.valueOf(info.buildNo) + "号楼");
     tv_unit.setText(Integer.valueOf(info.unitNo) + "单元");
     tv_room.setText(info.roomNo);
     llContent.setVisibility(View.VISIBLE);
   }catch (Exception e){
     llContent.setVisibility(View.GONE);
     flNoRoom.setVisibility(View.VISIBLE);
   }


  }
}
