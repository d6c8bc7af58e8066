// Stand-in for the XPopup library's loading popup, which no registry serves: a spinner and a title.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected View createContent() {
        Context c = getContext();
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        // The spinner is a platform ProgressBar, unlike the library, which uses its own loading
        // view.
        box.addView(new ProgressBar(c));
        if (title != null && title.length() > 0) {
            TextView tv = new TextView(c);
            tv.setText(title);
            tv.setTextColor(darkTheme ? Color.WHITE : 0xFF333333);
            tv.setPadding(0, pad / 2, 0, 0);
            box.addView(tv);
        }
        return box;
    }
}
