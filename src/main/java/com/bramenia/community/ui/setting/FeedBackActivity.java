/*
 * Collects a phone number and a feedback text, and checks both before confirming. onCreate
 * inflates the layout, binds the views and styles the status bar. initView makes the title bar's
 * back arrow finish the screen. onViewClicked handles the submit button: it tests etName as a
 * mobile number, then requires etContent to be non-empty, and on success shows a toast and closes
 * the screen shortly after.
 */
package com.bramenia.community.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.bramenia.community.R;
import com.bramenia.community.base.BaseActivity;
import com.bramenia.community.view.ClearEditText;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.et_name)
    ClearEditText etName;
    @BindView(R.id.et_content)
    ClearEditText etContent;
    @BindView(R.id.btn_login_commit)
    TextView btnLoginCommit;

    public static void action(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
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

    @OnClick(R.id.btn_login_commit)
    public void onViewClicked() {
        // The etName field is tested as a mobile number with the library's simple pattern; any
        // mismatch stops here with a toast and leaves the screen open.
        if (!RegexUtils.isMobileSimple(etName.getText().toString())) {
            ToastUtils.showShort("请输入正确手机号");
            return;
        }
        // Runs only after the number passed, so the user sees one complaint at a time, number
        // first.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        Toaster.show("反馈成功");
        // The Handler is created on the thread running the click handler, which is the main
        // thread, so finish runs there 700 ms later and the success toast appears before the
        // screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 700);


    }
}
