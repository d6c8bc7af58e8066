/*
 * Lists the registered faces and deletes them on request. initView sets up an empty-state view and
 * the adapter, then fetches the list once. A failure, an error result or an empty list shows the
 * empty view; otherwise the rows replace the adapter's data. Each row's delete text is registered
 * as a child click that calls deleteFace with the row's id and image path. deleteFace posts them
 * with every stored device's serial number and removes the row by id when the code is "0" or
 * "200".
 */
package com.bramenia.community.ui.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.CommonBean;
import com.bramenia.community.bean.DeviceBean;
import com.bramenia.community.bean.FaceBean;
import com.bramenia.community.net.ResponseUtils;
import com.bramenia.community.util.MMKVUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 人脸查询
 */
public class FindFaceActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    public static void action(Context context) {
        Intent intent = new Intent(context, FindFaceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_face);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Inflated once in initView and reused for every empty or failed load.
     */
    View notDataView;

    @Override
    protected void initView() {
        // rvList's parent is given only for layout parameters; attachToRoot is false because the
        // adapter places the view itself.
        notDataView = getLayoutInflater().inflate(R.layout.layout_epmty, (ViewGroup) rvList.getParent(), false);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        imageAdapter = new ImageAdapter();
        rvList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter is attached before the request, so it exists when the asynchronous callbacks
        // use it.
        rvList.setAdapter(imageAdapter);

        //请求数据
        EasyHttp.get("https://api.service.example/face-app/api/v1/getPersonFace")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // A network failure looks the same as having no faces.
                        imageAdapter.setEmptyView(notDataView);
                    }

                    @Override
                    public void onSuccess(String data) {
                        ResponseUtils.handleResult(data, FaceBean.class, new ResponseUtils.ResponseCallBack<FaceBean>() {
                            @Override
                            public void onResSuccess(FaceBean faceBean) {
                                List<FaceBean.DataBean> faceBeanList = faceBean.getData();
                                // A null list and an empty list both fall back to the empty view.
                                if (faceBeanList != null && faceBeanList.size() > 0) {
                                    imageAdapter.setNewData(faceBeanList);
                                } else {
                                    imageAdapter.setEmptyView(notDataView);
                                }
                            }

                            @Override
                            public void onResError(int code, String msg) {
                                imageAdapter.setEmptyView(notDataView);
                            }
                        });
                    }
                });

        // Child clicks come from the tv_delete view registered in convert, and position indexes
        // the adapter's current data.
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 删除
                deleteFace(position,imageAdapter.getData().get(position).getId(),imageAdapter.getData().get(position).getImagePath());
            }
        });
    }

    // 删除
    public void deleteFace(int position, int id, String imagePath) {
        // Serial numbers of all devices stored under "DeviceBean" are sent, whichever were chosen
        // at registration; with none stored, serialNos is an empty array.
        List<String> deviceList = new ArrayList<>();
        List<DeviceBean.DataDTO> dataDTOList = MMKVUtils.getArray(context, "DeviceBean", new DeviceBean.DataDTO());
        for (DeviceBean.DataDTO dataDTO : dataDTOList) {
            deviceList.add(dataDTO.getDeviceSerialNo());
        }
        Map<String, Object> submitMap = new HashMap<>();
        // id and imagePath are taken from the tapped row at the moment of the tap.
        submitMap.put("id", id);
        submitMap.put("serialNos", deviceList);
        submitMap.put("imagePath", imagePath);
        JSONObject jsonObject = new JSONObject(submitMap);
        EasyHttp.post("https://api.service.example/face-app/api/v1/delPersonFace")
                .upJson(jsonObject.toString())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Network failures and error results show the same toast, and the row
                        // stays.
                        Toaster.show("删除失败");
                    }

                    @Override
                    public void onSuccess(String data) {
                        ResponseUtils.handleResult(data, CommonBean.class, new ResponseUtils.ResponseCallBack<CommonBean>() {
                            @Override
                            public void onResSuccess(CommonBean commonBean) {
                                String code = commonBean.getCode();
                                // The row is removed only when the code is "0" or "200". Any
                                // other code shows no message.
                                if (code.equals("0") || code.equals("200")) {
                                    // The row's position now, as an earlier delete may have moved it.
                                    for (int i = 0; i < imageAdapter.getData().size(); i++) {
                                        // Ids are compared as ints, and the loop stops at the
                                        // first match.
                                        if (imageAdapter.getData().get(i).getId() == id) {
                                            imageAdapter.remove(i);
                                            break;
                                        }
                                    }
                                    // The success toast appears even when no row with that id is
                                    // still listed.
                                    Toaster.show("删除成功");
                                }
                            }

                            @Override
                            public void onResError(int code, String msg) {
                                Toaster.show("删除失败");
                            }
                        });
                    }
                });
    }


    /**
     * Created in initView; the network callbacks and the click listener all expect it to be set.
     */
    ImageAdapter imageAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds one FaceBean.DataBean per item_face row. The image loads from imagePath with a
     * placeholder until it arrives, the name fills tv_name, and tv_delete is made clickable for
     * the activity's child-click listener.
     */
    class ImageAdapter extends BaseQuickAdapter<FaceBean.DataBean, BaseViewHolder> {

        public ImageAdapter() {
            super(R.layout.item_face);
        }

        @Override
        protected void convert(BaseViewHolder helper, FaceBean.DataBean item) {
            Glide.with(FindFaceActivity.this.context).load(item.getImagePath()).placeholder(R.drawable.bg_placeholder).into((ImageView) helper.getView(R.id.iv_face));
            helper.setText(R.id.tv_name, item.getName());
            helper.addOnClickListener(R.id.tv_delete);
        }
    }
}
