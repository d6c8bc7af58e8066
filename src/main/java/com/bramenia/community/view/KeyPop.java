/*
 * Centered popup that shows a QR code built from key, shows inviteCode as text, and offers a close
 * icon that dismisses it. The QR bitmap is generated once in onCreate and handed to Glide to
 * display in the image view.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;
import com.bramenia.community.R;
import com.bramenia.community.util.QrUtil;

public class KeyPop extends CenterPopupView {

    ImageView qrView;
    TextView tv_key;
    ImageView iv_close;
    Context context;
    public String key;
    public String inviteCode;

    public KeyPop(@NonNull Context context, String inviteCode, String key) {
        super(context);
        this.context = context;
        this.key = key;
        this.inviteCode = inviteCode;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_key_gen;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_key = findViewById(R.id.tv_key);

        iv_close = findViewById(R.id.iv_close);
        // Tints the close icon black whatever the drawable's own colors are.
        iv_close.setColorFilter(Color.BLACK);
        qrView = findViewById(R.id.iv_qr);

        // Width and height both come from dp2px(170), so the pixel size follows screen density; at
        // density 2 that is 340 × 340 px.
        Bitmap qrCode = QrUtil.createQRCodeBitmap(key, ConvertUtils.dp2px(170), ConvertUtils.dp2px(170), "UTF-8",
                "H", "1", Color.BLACK, Color.WHITE);

        Glide.with(context).load(qrCode).into(qrView);


        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The label shows inviteCode while the QR encodes key, so the two may differ.
        tv_key.setText("密码:" + inviteCode);

    }

}
