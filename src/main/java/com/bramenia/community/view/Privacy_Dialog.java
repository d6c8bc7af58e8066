/*
 * Centered consent dialog: two buttons forward agree and exit to the listener, and an HTML body
 * carries two inline links that open in-app web pages. onCreate renders the HTML, then
 * handleHtmlClickAndStyle swaps each URLSpan for a CustomURLSpan. The swap keeps each link's range
 * but changes what a click does and how the link is drawn. Neither button dismisses the dialog
 * itself.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.bramenia.community.R;
import com.bramenia.community.ui.web.WebActivity;

public class Privacy_Dialog extends CenterPopupView {


    public OnItemClickListener listener;
    Context mContext;
    TextView btn_enter, btn_exit, tv_privacy_tips;

    public Privacy_Dialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        btn_enter = findViewById(R.id.btn_enter);
        btn_exit = findViewById(R.id.btn_exit);
        tv_privacy_tips = findViewById(R.id.tv_privacy_tips);

        btn_enter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemEnter();
            }
        });

        btn_exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemExit();
            }
        });

        // The href values are only keys for CustomURLSpan.onClick. It matches the first link's key
        // and sends every other href to the privacy page.
        String content = "欢迎使用IoE物联网智慧社区APP。在您使用本APP前，请仔细阅读" +
                "<font color=\"#f91c13\"><a href= \"WASU_AGREEMENT\">《用户协议》</a ></font>和" +
                "<font color=\"#f91c13\"><a href=\"PRVOICY_AGREEMENT\">《隐私政策》</a ></font>的全部内容，同意并接受全部条款后开始使用我们的产品和服务。我们会严格按照政策内容使用和保护您的个人信息。<br/>" +
                "点击“同意并继续”按钮，表示您已知情并同意以上协议和以下约定。<br/>" +
                "1.为了保障软件的安全运行和账户安全，我们会申请收集您的设备信息、IP地址、MAC地址以及应用自启动或关联启动行为。" +
                " <br/>2.上传图片、视频，需要使用您的存储、相机、麦克风权限。<br/>3.我们尊重您的选择权，您可以访问、修改、删除您的个人信息并管理您的授权，我们也为您提供注销渠道。";

        // Wraps all text in a dark font tag. fromHtml turns the a tags into URLSpans, which
        // handleHtmlClickAndStyle then replaces.
        tv_privacy_tips.setText(Html.fromHtml("<font color=\"#222222\">" + content + "</font>"));

        handleHtmlClickAndStyle(mContext, tv_privacy_tips);
    }

    /**
     * Without LinkMovementMethod the spans would draw but not react to taps. Setting it first also
     * makes TextView keep its text as a Spannable, so the instanceof check below passes.
     */
    private void handleHtmlClickAndStyle(Context context, TextView mTextView) {
        // 改变链接字体颜色，修改下划线
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = mTextView.getText();
        if (text instanceof Spannable) {
            Spannable sp = (Spannable) text;
            // Offsets are read from sp, the original, while edits go to the copy style. The copy
            // keeps the same offsets, so the start and end values stay valid.
            URLSpan[] urls = sp.getSpans(0, text.length(), URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan url : urls) {
                //去掉下划线
                style.removeSpan(url);
                // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the link's end would join the
                // link, while text at its start would not.
                style.setSpan(new CustomURLSpan(context, url.getURL()), sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // Replaces the view's text with the restyled copy.
            mTextView.setText(style);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemEnter();

        void onItemExit();
    }

    private class CustomURLSpan extends ClickableSpan {

        private String mUrl;
        private Context mContext;

        CustomURLSpan(Context context, String url) {
            mUrl = url;
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            // Uses contains rather than equals, so any href holding this key opens the user
            // agreement; every other href opens the privacy policy.
            if (mUrl.contains("WASU_AGREEMENT")) {
                WebActivity.action(mContext, "用户协议");
            } else {
                WebActivity.action(mContext, "隐私政策");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Lets the base class set the default link state before the color and underline are
            // overridden.
            super.updateDrawState(ds);
            //设置去掉下划线之后，文字的颜色
            ds.setColor(Color.parseColor("#f91c13"));
            //去掉下划线
            ds.setUnderlineText(false);
        }
    }
}
