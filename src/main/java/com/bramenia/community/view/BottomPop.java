/*
 * Shows a bottom sheet that lists devices with checkboxes and lets the user toggle a selection,
 * then confirm or cancel through a listener. The constructor copies the initially selected devices
 * into the popup's own list, so toggling never changes the caller's list object. The adapter's
 * convert reads that same list to pick each row's checkbox image. Tapping a row adds or removes
 * that device and redraws only that row. Confirm hands the selection to onItemOK unless it is
 * empty. The listener is expected to be set before either button is tapped.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BottomPopupView;
import com.bramenia.community.R;
import com.bramenia.community.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class BottomPop extends BottomPopupView {

    Context mContext;
    public OnItemClickListener listener;
    List<DeviceBean.DataDTO> localData;
    TextView tv_cancel, tv_ok;
    RecyclerView rv_list;
    DeviceAdapter deviceAdapter;
    /**
     * Current selection. contains and remove rely on DataDTO's equals, which is identity unless
     * the bean overrides it.
     */
    List<DeviceBean.DataDTO> selectedData = new ArrayList<>();

    public BottomPop(Context context, List<DeviceBean.DataDTO> localData, List<DeviceBean.DataDTO> selectedData) {
        super(context);
        mContext = context;
        this.localData = localData;
        this.selectedData.clear();
        this.selectedData.addAll(selectedData);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_bottom;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_ok = findViewById(R.id.tv_ok);
        tv_cancel = findViewById(R.id.tv_cancel);
        rv_list = findViewById(R.id.rv_list);

        tv_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection keeps the popup open and only shows a toast.
                if (selectedData.size() == 0){
                    Toaster.show("请选择至少一个设备");
                    return;
                }

                // Passes this popup's live selection list, not a copy, so later toggles are
                // visible to whoever keeps it.
                listener.onItemOK(selectedData);
            }
        });

        deviceAdapter = new DeviceAdapter();
        rv_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_list.setAdapter(deviceAdapter);

        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemCancel();
            }
        });

        // Uses the caller's device list as the adapter data.
        deviceAdapter.setNewData(localData);

        deviceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggle step: a selected device is removed and any other is added, so a second
                // tap undoes the first.
                DeviceBean.DataDTO dataDTO = deviceAdapter.getData().get(position);
                if (selectedData.contains(dataDTO))
                    selectedData.remove(dataDTO);
                else
                    selectedData.add(dataDTO);

                // Rebinds just this row, so convert redraws its checkbox from selectedData.
                deviceAdapter.notifyItemChanged(position);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemOK(List<DeviceBean.DataDTO> selectDatas);

        void onItemCancel();
    }

    /**
     * Binds each device's address and picks the checked or unchecked drawable by selection
     * membership. addOnClickListener on rv_item routes row taps to the item-child listener set in
     * onCreate.
     */
    class DeviceAdapter extends BaseQuickAdapter<DeviceBean.DataDTO, BaseViewHolder> {

        public DeviceAdapter() {
            super(R.layout.item_device);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeviceBean.DataDTO item) {
            helper.setText(R.id.tv_device_name, item.getDeviceAddress())
                    .setImageResource(R.id.tv_check, selectedData.contains(item) ? R.drawable.checkbox_checked_ic : R.drawable.compound_normal_ic)
                    .addOnClickListener(R.id.rv_item);
        }
    }

}
