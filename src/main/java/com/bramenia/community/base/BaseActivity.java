/*
 * Base class for the app's activities that binds ButterKnife views, sets context and calls the
 * subclass's initView whenever a layout resource is passed to setContentView. Subclasses may call
 * registerNetWork to watch connectivity broadcasts, which report network reachability as 1 or 0 to
 * the squirrelCallImpl instance. onDestroy unregisters that receiver.
 */
package com.bramenia.community.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import org.linphone.squirrel.squirrelCallImpl;

public abstract class BaseActivity extends AppCompatActivity {

    public Context context;
    private NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        //绑定控件
        ButterKnife.bind(this);
        context = this;
        // initView runs after binding, so subclasses can use the bound fields inside it.
        initView();
    }

    public void registerNetWork() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // A null active network, or one that is not available, counts as unreachable and
            // reports 0.
            if (networkInfo != null && networkInfo.isAvailable()) {
                // The reachability update is skipped when getstance returns null.
                if (squirrelCallImpl.getstance() != null){
                    squirrelCallImpl.getstance().squirrelSetNetworkReachable(1);
                }
            } else {
                if (squirrelCallImpl.getstance() != null){
                    squirrelCallImpl.getstance().squirrelSetNetworkReachable(0);
                }
            }
        }
    }

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        // networkChangeReceiver stays null unless registerNetWork was called, so unregistering is
        // skipped in that case.
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        super.onDestroy();
    }
}
