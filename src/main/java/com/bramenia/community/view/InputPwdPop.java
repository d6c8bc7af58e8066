/*
 * Centered dialog that asks for a password. Cancel dismisses it. Confirm passes the text to the
 * listener's onItemOK only when it is exactly 6 characters long. The popup does not dismiss itself
 * on success, so closing is left to the listener.
 */
package com.bramenia.community.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.CenterPopupView;
import com.bramenia.community.R;

public class InputPwdPop extends CenterPopupView {

    public OnItemClickListener listener;
    RegexEditText et_pwd;
    SmartTextView tv_ui_cancel;
    AppCompatTextView tv_ui_confirm;

    public InputPwdPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_input_pwd;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_pwd = findViewById(R.id.et_pwd);
        tv_ui_cancel = findViewById(R.id.tv_ui_cancel);
        tv_ui_confirm = findViewById(R.id.tv_ui_confirm);

        tv_ui_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_ui_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTrimEmpty counts whitespace-only input as empty, so "   " shows the toast.
                if (StringUtils.isTrimEmpty(et_pwd.getText().toString())) {
                    Toaster.show("密码为6位");
                } else {
                    // Length counts raw characters, spaces included. For example, "12345 " (6
                    // chars) reaches the listener, while "12345" produces no callback and no
                    // toast.
                    if (et_pwd.getText().toString().length() == 6) {
                        listener.onItemOK(et_pwd.getText().toString());
                    }
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemOK(String opt);
    }

}
