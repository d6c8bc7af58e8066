/*
 * Loads the page named by the "url" extra, which action() puts in, into a WebView under a title
 * bar whose left button closes the screen. ButterKnife binds the views right after setContentView,
 * so both steps must come before titleBar or wvWebview is used.
 */
package com.bramenia.community.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.bramenia.community.R;

/**
 * Shows the url it is given (a banner's link), like WebActivity shows a document.
 */
public class Web2Activity extends AppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.wv_webview)
    WebView wvWebview;

    public static void action(Context context, String url) {
        Intent intent = new Intent(context, Web2Activity.class);
        intent.putExtra("url", url);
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
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }
        });

        WebSettings webSettings = wvWebview.getSettings();
        // Lets a page loaded over https also load content over http.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // JavaScript is turned on so the page's scripts run.
        webSettings.setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        // Without the extra, the WebView stays blank.
        if (url != null) {
            wvWebview.loadUrl(url);
        }
    }
}
