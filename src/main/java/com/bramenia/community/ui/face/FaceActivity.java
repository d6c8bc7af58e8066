/*
 * Menu screen for the face features: it closes on the title bar's back action, opens
 * FindFaceActivity from the first row and FaceRegistActivity from the second. The click handler is
 * attached through @OnClick, so it takes effect only after ButterKnife.bind has run in onCreate.
 */
package com.bramenia.community.ui.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.view.SettingBar;

/**
 * 人脸识别
 */
public class FaceActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.title_1)
    SettingBar title1;
    @BindView(R.id.title_2)
    SettingBar title2;

    public static void action(Context context) {
        Intent intent = new Intent(context, FaceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout named activity_traffic supplies the title_bar, title_1 and title_2 views
        // bound above.
        setContentView(R.layout.activity_traffic);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initView() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });
    }

    @OnClick({R.id.title_1, R.id.title_2})
    public void onViewClicked(View view) {
        // Only the two ids listed in @OnClick reach this switch, and any other id would fall
        // through with no action.
        switch (view.getId()) {
            case R.id.title_1:
                //人脸查询
                FindFaceActivity.action(context);
                break;
            case R.id.title_2:
                // 人脸注册
                FaceRegistActivity.action(context);
                break;
        }
    }
}
