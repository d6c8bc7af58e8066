/*
 * Startup screen that, after a short delay, either shows a privacy dialog or moves straight on to
 * SplashActivity2. The choice rests on a boolean stored in MMKV under "splash", read with a
 * default of true, so a device that never stored it sees the dialog.
 */
package com.bramenia.community.ui.splash;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.bramenia.community.view.Privacy_Dialog;
import com.tencent.mmkv.MMKV;

public class SplashActivity extends AppCompatActivity {

    /**
     * Overwritten by the stored flag inside the delayed task before it is read, so the initial
     * true is never used.
     */
    boolean firstLaunch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two nested 200 ms posts, so the dialog appears about 400 ms after creation while the
        // skip path runs after about 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                firstLaunch = MMKV.defaultMMKV().getBoolean("splash", true);

                if (firstLaunch) {
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            SplashActivity.this.showDialog();
                        }
                    }, 200);

                }else {
                    SplashActivity2.action(SplashActivity.this);
                    finish();
                }

            }
        }, 200);
    }

    public void showDialog() {
        Privacy_Dialog dialog = new Privacy_Dialog(this);
        // The dialog cannot be dismissed by touching outside it or pressing back, so the only ways
        // out are its two listener callbacks.
        BasePopupView basePopupView = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(dialog);
        basePopupView.show();
        dialog.setOnItemClickListener(new Privacy_Dialog.OnItemClickListener() {
            @Override
            public void onItemEnter() {
                // Moves on only once the dismiss has finished; the exit callback below just closes
                // this screen without starting the next one.
                basePopupView.dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity2.action(SplashActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onItemExit() {
                basePopupView.dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }
        });
    }
}
