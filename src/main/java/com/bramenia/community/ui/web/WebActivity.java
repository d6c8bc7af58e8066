/*
 * Shows one of four fixed documents in a WebView, chosen by the title string that action() puts in
 * the Intent. The same title is shown in the TitleBar, whose left button closes the screen.
 * JavaScript is enabled, and tapped links inside a loaded page are not followed.
 */
package com.bramenia.community.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.bramenia.community.R;

public class WebActivity extends AppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.wv_webview)
    WebView wvWebview;
    public String title;
    /**
     * The title is both the displayed heading and the key that selects the page, so it must match
     * one of the four strings in onCreate exactly.
     */
    public static void action(Context context, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();

        title = getIntent().getStringExtra("title");
        titleBar.setTitle(title);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        WebSettings webSettings = wvWebview.getSettings();
        // On API 21 and above, this allows HTTP subresources inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Titles are compared exactly; any other title loads no URL and leaves the WebView empty.
        if (title.equals("用户协议")){
            wvWebview.loadUrl("https://www.community-app.example/docs/serviceAgreement.html");
        }else if (title.equals("隐私政策")){
            wvWebview.loadUrl("https://www.community-app.example/docs/privacyAgreement.html");
        }else if (title.equals("已收集个人信息清单")){
            wvWebview.loadUrl("https://www.community-app.example/docs/personalInfo.html");
        }else if (title.equals("第三方信息共享清单")){
            wvWebview.loadUrl("https://www.community-app.example/docs/tripartiteSharedList.html");
        }
        wvWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts, so tapped links do
                // nothing and only the first document is shown.
                return true;
            }
        });
    }
}
