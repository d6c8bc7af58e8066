/*
 * Bottom popup that lays devices out in a three-column grid. Tapping a cell sends an open-door
 * request for that device's serial number, and the cancel icon dismisses the popup. Cells can be
 * reordered by dragging through an ItemTouchHelper that works on the same adapter. Click handling
 * reads the adapter's data at tap time, so taps follow the current order. The request posts JSON
 * with the user id and token read from MMKV, and every outcome is reported as a toast.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BottomPopupView;
import com.bramenia.community.R;
import com.bramenia.community.bean.CommonBean;
import com.bramenia.community.bean.DeviceBean;
import com.bramenia.community.net.ResponseUtils;
import com.bramenia.community.util.GridSectionAverageGapItemDecoration;
import com.tencent.mmkv.MMKV;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LockBottomPop extends BottomPopupView {

    /**
     * The popup's own copy of the devices, filled in the constructor, so reordering here leaves
     * the caller's list unchanged.
     */
    private List<DeviceBean.DataDTO> mLockList = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemDragAdapter mAdapter;
    RecyclerView rv_list;
    ImageView tv_cancel;
    Context mContext;
    TextView one_key;

    public LockBottomPop(Context context, List<DeviceBean.DataDTO> datas) {
        super(context);
        mContext = context;
        mLockList.addAll(datas);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.lock_bottom_pop;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_list = findViewById(R.id.rv_list);
        one_key = findViewById(R.id.one_key);
        tv_cancel = findViewById(R.id.tv_cancel);
        // Three columns; for example, 7 devices fill 3 rows (3 + 3 + 1).
        rv_list.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_list.addItemDecoration(new GridSectionAverageGapItemDecoration(8f, 4f, 8f, 4f));
        mAdapter = new ItemDragAdapter(mLockList);
        // The anonymous subclass has an empty body, so it behaves exactly like
        // ItemDragAndSwipeCallback.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter) {
        };

        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(rv_list);

        // drag after long pressed
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        // Links the adapter to the same helper attached to rv_list above, so drags move items in
        // the adapter's data.
        mAdapter.enableDragItem(mItemTouchHelper);

        rv_list.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the adapter's list at tap time, so after a drag the position maps to the
                // device now shown in that cell.
                List<DeviceBean.DataDTO> data = adapter.getData();
                unlock(data.get(position).getDeviceSerialNo());
            }
        });

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * Builds the body with type fixed at "1", the serial number and the stored user id. Missing
     * MMKV keys become "" rather than null. The stored token is sent unchanged as the
     * Authorization header. The popup stays open whatever the result.
     */
    public void unlock(String serialNo) {
        Map<String, String> param = new HashMap<>();
        param.put("type", "1");
        param.put("serialNo", serialNo);
        param.put("userId", MMKV.defaultMMKV().getString("accountID", ""));
        JSONObject jsonObject = new JSONObject(param);
        EasyHttp.post("https://door.example/boot/face-app/api/v2/appOpenDoor")
                .headers("Authorization", MMKV.defaultMMKV().getString("Token1", ""))
                .upJson(jsonObject.toString()).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // Transport or HTTP-level failures arrive here and show the exception's message.
                Toaster.show(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                // A successful HTTP call can still hold an app-level error. ResponseUtils routes
                // that to onResError, which shows the server's message.
                ResponseUtils.handleResult(s, CommonBean.class, new ResponseUtils.ResponseCallBack<CommonBean>() {
                    @Override
                    public void onResSuccess(CommonBean responseBean) {
                        Toaster.show("开锁成功");
                    }

                    @Override
                    public void onResError(int errCode, String errMsg) {
                        Toaster.show(errMsg);
                    }
                });
            }
        });
    }

    /**
     * Shows the device address in each cell and registers ll_item, so a tap reaches the item-child
     * listener in onCreate.
     */
    public class ItemDragAdapter extends BaseItemDraggableAdapter<DeviceBean.DataDTO, BaseViewHolder> {
        public ItemDragAdapter(List<DeviceBean.DataDTO> data) {
            super(R.layout.item_lock_one, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeviceBean.DataDTO item) {
            helper.setText(R.id.tv_lock_2, item.getDeviceAddress())
                    .addOnClickListener(R.id.ll_item);


        }
    }

    class DeviceAlBean {
        public String serialNo;
        public String name;

        public DeviceAlBean(String serialNo, String name) {
            this.serialNo = serialNo;
            this.name = name;
        }
    }

}
