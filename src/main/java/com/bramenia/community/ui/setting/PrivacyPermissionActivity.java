/*
 * Shows whether the intercom's required permissions are in place and guides the user to grant
 * them. These are the battery-optimisation exemption, the microphone, and background auto-start.
 * initView fills a horizontal RecyclerView with three guide steps through MyAdapter. It also
 * relabels the battery and microphone rows "已开启" (enabled) when they are already granted. That
 * label text doubles as the state: onViewClicked does nothing for a row already showing it.
 * Otherwise it opens a warning dialog whose confirm button calls requestMic, OpenUtils.openSafe or
 * ignoreBatteryOptimization.
 */
package com.bramenia.community.ui.setting;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.bramenia.community.OpenUtils;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.bean.BackendBean;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPermissionActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tv_permission_battery)
    TextView tvPermissionBattery;
    @BindView(R.id.ll_permission_battery)
    LinearLayout llPermissionBattery;
    @BindView(R.id.tv_permission_background)
    TextView tvPermissionBackground;
    @BindView(R.id.course_step_scroll_view)
    RecyclerView courseStepScrollView;
    @BindView(R.id.ll_permission_course)
    LinearLayout llPermissionCourse;
    @BindView(R.id.sv_one)
    ScrollView svOne;
    @BindView(R.id.tv_mic)
    TextView tv_mic;
    /**
     * Guide steps for the horizontal list; initView appends three entries on each call and hands
     * this same list to the adapter.
     */
    List<BackendBean> backendBeans = new ArrayList<>();

    public static void action(Context context) {
        Intent intent = new Intent(context, PrivacyPermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_permission);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Holds the result of ignoreBatteryOptimiz taken in initView; the click handler does not read
     * it and checks the label text instead.
     */
    boolean ignoreBattery;

    @Override
    protected void initView() {
        // Each entry pairs a drawable with a caption; the second and third entries reuse the same
        // drawable.
        backendBeans.add(new BackendBean(R.drawable.auto1, "应用启动管理"));
        backendBeans.add(new BackendBean(R.drawable.auto2, "关闭IoE物联网智慧社区开关"));
        backendBeans.add(new BackendBean(R.drawable.auto2, "打开允许自启动\n打开允许后台活动"));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
        // When already exempt, the battery row gets the "已开启" label, black text and no background.
        // The click handler later treats that exact label as done.
        ignoreBattery = ignoreBatteryOptimiz();
        if (ignoreBattery) {
            tvPermissionBattery.setText("已开启");
            tvPermissionBattery.setTextColor(Color.BLACK);
            tvPermissionBattery.setBackground(null);
        }

        // HORIZONTAL with reverseLayout false lays the steps out left to right in list order.
        courseStepScrollView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new MyAdapter();
        courseStepScrollView.setAdapter(adapter);
        adapter.setNewData(backendBeans);

        // Same relabelling for the microphone row when RECORD_AUDIO is already granted; otherwise
        // the row keeps its layout text and stays clickable.
        if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            tv_mic.setText("已开启");
            tv_mic.setTextColor(Color.BLACK);
            tv_mic.setBackground(null);
        }
    }

    /**
     * Created in initView; its convert method fills each item_backend row.
     */
    MyAdapter adapter;


    /**
     * Binds each BackendBean to an item_backend row, putting its drawable into iv_one and its
     * title into tv_title.
     */
    public class MyAdapter extends BaseQuickAdapter<BackendBean, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_backend);
        }

        @Override
        protected void convert(BaseViewHolder helper, BackendBean item) {
            helper.setImageResource(R.id.iv_one, item.getRes())
                    .setText(R.id.tv_title, item.getTitle())
            ;
        }
    }

    private boolean ignoreBatteryOptimiz() {
        // The SDK check is evaluated first, so isIgnoringBatteryOptimizations, which needs API 23,
        // is never reached on older devices.
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        /** 是否忽略电池优化; before API 23 there is no battery optimization to ignore */
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || manager.isIgnoringBatteryOptimizations(getPackageName());
    }

    /**
     * 忽略电池优化
     */
    private void ignoreBatteryOptimization() {
        // Below API 23 this method does nothing. Nothing here changes the battery row's label;
        // only initView sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            if (!hasIgnored) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The package: URI tells the system request screen which app the exemption is for.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * Requests RECORD_AUDIO through PermissionUtils. The result arrives later in the callback, so
     * the label is changed there and not after request() returns.
     */
    public void requestMic() {
        PermissionUtils.permission(Manifest.permission.RECORD_AUDIO)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        tv_mic.setText("已开启");
                        tv_mic.setTextColor(Color.BLACK);
                        tv_mic.setBackground(null);
                    }

                    // Ordinary and permanent denials are handled alike: a dialog offers to open
                    // this app's system details page, where the microphone can be enabled by hand.
                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        //拒绝权限，弹出提示框。
                        new AlertDialog.Builder(PrivacyPermissionActivity.this)
                                .setTitle("提示")
                                .setMessage("您已关闭麦克风权限，请前往小迈设置界面，打开麦克风权限。")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        AppUtils.launchAppDetailsSettings();
                                    }
                                }).create().show();
                    }
                }).request();
    }

    @OnClick({R.id.tv_mic, R.id.tv_permission_background, R.id.tv_permission_battery})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; the three ids match those listed in @OnClick and
        // wired in the binding class.
        switch (view.getId()) {
            case R.id.tv_mic:
                // The label text is the only state check: once it reads "已开启", a click does
                // nothing.
                if (tv_mic.getText().toString().equals("已开启")) {
                    return;
                }
                new AlertDialog.Builder(this)
                        .setTitle("非常重要!")
                        .setMessage("如果没有开启麦克风权限，将导致你可能无法进行对讲功能。建议开启")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The permission request is started before the dialog is
                                // dismissed; its result is handled by requestMic's callback,
                                // independent of this dialog.
                                requestMic();
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            // This row has no granted-state check, so its dialog appears on every click; openSafe
            // receives the activity's context field.
            case R.id.tv_permission_background:
                new AlertDialog.Builder(this)
                        .setTitle("非常重要!")
                        .setMessage("请关机自动管理，必须改成[手动管理],允许自启动和后台活动，否则无法正常收到对讲消息!")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OpenUtils.openSafe(context);
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
            case R.id.tv_permission_battery:
                // Same label-based guard as the microphone row.
                if (tvPermissionBattery.getText().toString().equals("已开启")) {
                    return;
                }
                new AlertDialog.Builder(this)
                        .setTitle("非常重要!")
                        .setMessage("请关机电池优化，否则无法正常收到对讲消息!")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Leads to the system exemption request; on devices below API 23
                                // this button has no effect.
                                ignoreBatteryOptimization();
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
        }
    }
}
