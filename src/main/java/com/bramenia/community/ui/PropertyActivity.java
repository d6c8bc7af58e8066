/*
 * Lists property notices in a vertical RecyclerView. initView first sets up the list and its
 * WuYeAdapter, then posts the "UNIQUE_NO" value stored in MMKV. A success reply replaces the
 * adapter's data with the returned list. Network errors and non-success codes are ignored, and the
 * list stays as it was. Each row shows a notice's title, its createTime and its remakr field.
 */
package com.bramenia.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.WuYeBean;
import com.bramenia.community.net.ResponseUtils;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PropertyActivity extends BaseActivity {


  @BindView(R.id.title_bar)
  TitleBar titleBar;
  @BindView(R.id.rv_list)
  RecyclerView rvList;

  public static void action(Context context) {
    context.startActivity(new Intent(context, PropertyActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_property);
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
    // The adapter is attached before the request starts, because the success callback calls
    // setNewData on the wuYeAdapter field.
    rvList.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
    wuYeAdapter = new WuYeAdapter();
    rvList.setAdapter(wuYeAdapter);


    Map<String, String> map = new HashMap<>();
    // When nothing is stored the request still goes out, with an empty uniqueNo.
    map.put("uniqueNo", MMKV.defaultMMKV().getString("UNIQUE_NO",""));
    JSONObject jsonObject = new JSONObject(map);
    EasyHttp.post("https://www.community-api.example/boot/face-app/api/v1/queryPropertyNotice")
        .upJson(jsonObject.toString())
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onError(ApiException e) {}

          @Override
          public void onSuccess(String s) {
            ResponseUtils.handleResult(s, WuYeBean.class,new ResponseUtils.ResponseCallBack<WuYeBean>() {
              @Override
              public void onResSuccess(WuYeBean responseBean) {
                // setNewData replaces the whole list rather than appending to it.
                wuYeAdapter.setNewData(responseBean.getData());
              }

              @Override
              public void onResError(int code, String error) {}
            });
          }
        });
  }

  /**
   * Assigned in initView; it is null until then.
   */
  WuYeAdapter wuYeAdapter;
  class WuYeAdapter extends BaseQuickAdapter<WuYeBean.DataBean,BaseViewHolder> {
    public WuYeAdapter() {
      super(R.layout.item_wuye);
    }
    @Override
    protected void convert(BaseViewHolder helper, WuYeBean.DataBean item) {
      helper.setText(R.id.tv_title,item.title);
      helper.setText(R.id.tv_time,item.createTime);
      helper.setText(R.id.tv_content,item.remakr);
    }
  }
}
