/*
 * Shows on the first tab whether any door device is stored, and on tap opens the door grid.
 * initView sets the state from the stored list at once, then follows the "RefreshHome" event for
 * later changes. The tap checks login first, then reads the stored list again, so each tap uses
 * the devices stored at that moment.
 */
package com.bramenia.community.ui.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseFragment;
import com.bramenia.community.bean.DeviceBean;
import com.bramenia.community.ui.login.Login2Activity;
import com.bramenia.community.util.MMKVUtils;
import com.bramenia.community.util.UserUtils;
import com.bramenia.community.view.LockBottomPop;

import java.util.List;

/**
 * First tab: shows whether doors are bound and opens the door grid (LockBottomPop) with the
 * devices stored under "DeviceBean". MainActivity posts "RefreshHome" after fetching them.
 */
public class HomeFragment extends BaseFragment {

    @BindView(R.id.tv_door_state)
    TextView tvDoorState;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Runs on each onSupportVisible, so the white bar with dark icons comes back whenever this
        // tab returns to view.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        showBound(!getDevices().isEmpty());
        // Observed with the view's lifecycle, so the observer ends with the view and never touches
        // a stale tvDoorState.
        LiveEventBus.get("RefreshHome", Boolean.class).observe(getViewLifecycleOwner(),
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean bound) {
                        // A null value counts as not bound.
                        showBound(Boolean.TRUE.equals(bound));
                    }
                });
    }

    private void showBound(boolean bound) {
        tvDoorState.setText(bound ? R.string.home_door_bound : R.string.home_door_none);
    }

    private List<DeviceBean.DataDTO> getDevices() {
        // getArray uses the new DataDTO only for its class; an empty list comes back when nothing
        // is stored.
        return MMKVUtils.getArray(mActivity, "DeviceBean", new DeviceBean.DataDTO());
    }

    @OnClick(R.id.tv_open_door)
    public void onOpenDoor() {
        // Without a token, the login screen opens instead of the grid.
        if (!UserUtils.isLogin()) {
            Login2Activity.action(mActivity);
            return;
        }
        List<DeviceBean.DataDTO> devices = getDevices();
        // An empty list gives a toast and no popup.
        if (devices.isEmpty()) {
            Toaster.show("暂无绑定设备");
            return;
        }
        new XPopup.Builder(mActivity)
                .asCustom(new LockBottomPop(mActivity, devices))
                .show();
    }
}
