/*
 * Shows the community home tab: an advertisement banner filled from a remote service, plus six
 * shortcut entries. initView ties the banner to the view lifecycle and then requests ads of type
 * "2". A good reply builds a HomeBannerAdapter whose pages load their picture with Glide and open
 * their url in a web screen. Each shortcut click first checks the login state stored in MMKV and,
 * for four entries, a stored binding flag, before opening its screen. The call-property entry
 * instead fetches phone numbers for the stored unique number and lists them in a full-width
 * dialog, where tapping one opens the dialer.
 */
package com.bramenia.community.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseFragment;
import com.bramenia.community.bean.AdvertisementBean;
import com.bramenia.community.bean.PropertyPhoneBean;
import com.bramenia.community.net.ResponseUtils;
import com.bramenia.community.ui.MyCommunityActivity;
import com.bramenia.community.ui.OpenPwdActivity;
import com.bramenia.community.ui.PropertyActivity;
import com.bramenia.community.ui.VisitorAuthActivity;
import com.bramenia.community.ui.face.FaceActivity;
import com.bramenia.community.ui.login.Login2Activity;
import com.bramenia.community.ui.web.Web2Activity;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommunityFragment extends BaseFragment {

  /**
   * Assigned by CommunityFragment_ViewBinding from R.id.banner_community, so it is only usable
   * once binding has run, as in initView.
   */
  @BindView(R.id.banner_community)
  Banner<AdvertisementBean.DataBean, HomeBannerAdapter> banner;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_community;
  }

  /**
   * The arguments Bundle is empty; no values are passed in.
   */
  public static CommunityFragment newInstance() {
    Bundle args = new Bundle();
    CommunityFragment fragment = new CommunityFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void initImmersionBar() {
    super.initImmersionBar();
    ImmersionBar.with(this)
        .statusBarColor(R.color.white)
        .statusBarDarkFont(true)
        .init();
  }

  @Override
  protected void initView() {
    // Registered against the view's lifecycle owner, not the fragment's, so the banner follows the
    // view being created and torn down rather than the fragment instance.
    banner.addBannerLifecycleObserver(getViewLifecycleOwner());
    getBannerData();
  }

  /**
   * Posts the body {"type":"2"} as JSON; the reply is parsed into AdvertisementBean and only
   * handed to setBannerData on an accepted code.
   */
  private void getBannerData() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("type", "2");
    JSONObject jsonObject = new JSONObject(map);
    EasyHttp.post("https://service.example/boot/face-app/api/v1/queryAdvertisement")
        .upJson(jsonObject.toString())
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onSuccess(String response) {
            AdvertisementBean adBean = GsonUtils.fromJson(response, AdvertisementBean.class);
            // Only codes 0 and 200 fill the banner. Any other code leaves it unchanged.
            if (adBean.code == 0 || adBean.code == 200) {
              setBannerData(adBean.data);
            }
          }

          // A network failure is ignored, so the banner keeps whatever it showed before, which on
          // first load is nothing.
          @Override
          public void onError(ApiException e) {
          }
        });
  }

  /**
   * A null or empty list returns early and leaves any earlier adapter in place; any non-empty list
   * replaces both the adapter and the click listener.
   */
  private void setBannerData(List<AdvertisementBean.DataBean> bannerList) {
    if (bannerList == null || bannerList.size() <= 0) {
      return;
    }
    HomeBannerAdapter bannerAdapter = new HomeBannerAdapter(bannerList);
    banner.setAdapter(bannerAdapter);
    banner.setOnBannerListener(new OnBannerListener<AdvertisementBean.DataBean>() {
      @Override
      public void OnBannerClick(AdvertisementBean.DataBean data, int position) {
        // The clicked page's own url is passed on, so each ad opens its own link.
        Web2Activity.action(getContext(), data.url);
      }
    });
  }

  /**
   * Static, so pages hold no reference to the fragment; it only inflates a page and loads its
   * image.
   */
  private static class HomeBannerAdapter extends BannerAdapter<AdvertisementBean.DataBean,
      HomeBannerAdapter.MHolder> {

    public HomeBannerAdapter(List<AdvertisementBean.DataBean> data) {
      super(data);
    }

    @Override
    public MHolder onCreateHolder(ViewGroup parent, int viewType) {
      // Inflated with attachToRoot false because the banner adds the returned view to its parent
      // itself.
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_banner_img,
              parent,
              false);
      return new MHolder(view);
    }

    @Override
    public void onBindView(MHolder holder, AdvertisementBean.DataBean data,
                           int position, int size) {
      // Glide is scoped to the item view, so the load follows that view's context; the image is
      // picked by picUrl for each position.
      Glide.with(holder.itemView)
          .load(data.picUrl)
          .into(holder.imageView);
    }

    static class MHolder extends RecyclerView.ViewHolder {
      ImageView imageView;

      public MHolder(View view) {
        super(view);
        imageView = view.findViewById(R.id.iv_banner_pic);
      }
    }

  }

  /**
   * Reached through the debounced listeners set in the binding class. Every entry requires a
   * non-empty stored "mobile1" first; all but ll_call_property also require the stored "UNBIND"
   * flag to be false.
   */
  @OnClick({R.id.ll_my_community, R.id.ll_face_register, R.id.ll_psw,
      R.id.ll_property_msg, R.id.ll_visitor_invite, R.id.ll_call_property})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ll_my_community:
        // A missing "mobile1" reads as "", so a user who never logged in is sent to the login
        // screen and nothing else opens.
        if (TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1", ""))) {
          Login2Activity.action(mActivity);
          return;
        }
        MyCommunityActivity.action(mActivity);
        break;
      case R.id.ll_face_register:
        if (TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1", ""))) {
          Login2Activity.action(mActivity);
          return;
        }
        // "UNBIND" defaults to true, so a missing flag also blocks the entry; the toast is shown
        // and the target screen is not opened. The next three cases repeat this check.
        if (MMKV.defaultMMKV().getBoolean("UNBIND", true)) {
          Toaster.show("请联系物业开通服务");
          return;
        }
        FaceActivity.action(mActivity);
        break;
      case R.id.ll_psw:
        if (TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1", ""))) {
          Login2Activity.action(mActivity);
          return;
        }
        if (MMKV.defaultMMKV().getBoolean("UNBIND", true)) {
          Toaster.show("请联系物业开通服务");
          return;
        }
        //开门验证
        OpenPwdActivity.action(mActivity);
        break;
      case R.id.ll_property_msg:
        if (TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1", ""))) {
          Login2Activity.action(mActivity);
          return;
        }
        if (MMKV.defaultMMKV().getBoolean("UNBIND", true)) {
          Toaster.show("请联系物业开通服务");
          return;
        }
        PropertyActivity.action(mActivity);
        break;
      case R.id.ll_visitor_invite:
        if (TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1", ""))) {
          Login2Activity.action(mActivity);
          return;
        }
        if (MMKV.defaultMMKV().getBoolean("UNBIND", true)) {
          Toaster.show("请联系物业开通服务");
          return;
        }
        VisitorAuthActivity.action(mActivity);
        break;
      // Only login is checked here; the binding flag is not consulted before asking for phone
      // numbers.
      case R.id.ll_call_property:
        if (TextUtils.isEmpty(MMKV.defaultMMKV().getString("mobile1", ""))) {
          Login2Activity.action(mActivity);
          return;
        }
        getPropertyPhone();
        break;
    }
  }

  /**
   * Sends "uniqueNo" read from "UNIQUE_NO", or "" when nothing is stored, and lets ResponseUtils
   * decide whether the reply counts as success.
   */
  private void getPropertyPhone() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("uniqueNo", MMKV.defaultMMKV().getString("UNIQUE_NO", ""));
    JSONObject jsonObject = new JSONObject(map);
    EasyHttp.post("https://service.example/boot/face-app/api/v1/queryPropertyPhone")
        .upJson(jsonObject.toString())
        .execute(new SimpleCallBack<String>() {
          @Override
          public void onSuccess(String response) {
            ResponseUtils.handleResult(response, PropertyPhoneBean.class,
                new ResponseUtils.ResponseCallBack<PropertyPhoneBean>() {
                  @Override
                  public void onResSuccess(PropertyPhoneBean responseBean) {
                    List<PropertyPhoneBean.DataBean> propertyPhoneList = responseBean.data;
                    // An empty or missing list gets the same toast as a rejected reply, so the
                    // user sees one message for both.
                    if (propertyPhoneList == null || propertyPhoneList.size() == 0) {
                      Toaster.show("请联系物业开通服务");
                    } else {
                      showPhoneDialog(propertyPhoneList);
                    }
                  }

                  @Override
                  public void onResError(int code, String msg) {
                    Toaster.show("请联系物业开通服务");
                  }
                });
          }

          @Override
          public void onError(ApiException e) {
            // Transport failures show the exception's own message instead of the contact-property
            // toast.
            Toaster.show(e.getMessage());
          }
        });
  }

  /**
   * Each call builds a new Dialog; one row per phone number comes from item_dialog_call_property.
   */
  private void showPhoneDialog(List<PropertyPhoneBean.DataBean> propertyPhoneList) {
    Dialog telDialog = new Dialog(mActivity);
    View inflate = getLayoutInflater().inflate(R.layout.dialog_call_property, null);
    RecyclerView rcyPhone = inflate.findViewById(R.id.rcy_phone);
    BaseQuickAdapter<PropertyPhoneBean.DataBean, BaseViewHolder> quickAdapter =
        new BaseQuickAdapter<PropertyPhoneBean.DataBean, BaseViewHolder>(
            R.layout.item_dialog_call_property, propertyPhoneList) {
          @Override
          protected void convert(BaseViewHolder helper, PropertyPhoneBean.DataBean item) {
            helper.setText(R.id.tv_phone, item.contactPhone);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call; the dialog is dismissed after launching it.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + item.contactPhone);
                intent.setData(data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                telDialog.dismiss();
              }
            });
          }
        };
    rcyPhone.setAdapter(quickAdapter);
    telDialog.setContentView(inflate);
    telDialog.show();
    // Width MATCH_PARENT, zero decor padding and a transparent background together let the dialog
    // layout span the whole screen width with no default frame.
    Window dialogWindow = telDialog.getWindow();
    WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(attributes);
    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

}
