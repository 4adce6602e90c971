/*
 * Shows a toast whenever a connectivity broadcast arrives while no network is available. register
 * attaches one shared instance to the application context on its first call and does nothing on
 * later calls.
 */
package com.valtador.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.check.NetworkUtil;

/**
 * 网络断开时提示(注册在应用 Context 上, 只注册一次)
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    private static NetWorkChangeReceiver instance;

    public static synchronized void register(Activity activity) {
        if (instance == null) {
            instance = new NetWorkChangeReceiver();
            // Registering on the application context ties the receiver's life to the process
            // rather than to the activity passed in.
            activity.getApplicationContext().registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the disconnected state shows a message; reconnecting is silent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, "网络连接已断开，请检查网络设置");
        }
    }
}
