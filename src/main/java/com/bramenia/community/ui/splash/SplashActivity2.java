package com.bramenia.community.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bramenia.community.ui.main.MainActivity;
import com.tencent.mmkv.MMKV;

/**
 * Opened once the privacy terms are accepted: stores the consent ("splash" false, so later
 * starts skip the dialog) and goes on to MainActivity.
 */
public class SplashActivity2 extends AppCompatActivity {

    public static void action(Context context) {
        context.startActivity(new Intent(context, SplashActivity2.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MMKV.defaultMMKV().putBoolean("splash", false);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
