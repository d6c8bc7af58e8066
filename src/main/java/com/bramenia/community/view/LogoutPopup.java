/*
 * Centered confirm dialog showing a caller-supplied message. Cancel dismisses it, while OK only
 * calls the listener's onLogoutClick and leaves closing to it.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.bramenia.community.R;

public class LogoutPopup extends CenterPopupView {


    /**
     * Message text, applied to tv_content in onCreate.
     */
    String content;
    public OnItemClickListener listener;

    public LogoutPopup(@NonNull Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Views are looked up locally and not kept in fields, because only their click listeners
        // need them.
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(content);
        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup stays open after OK; whether it closes depends on the listener.
                listener.onLogoutClick();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onLogoutClick();
    }

}
