/*
 * Reads the registration id from the push agent held on the MyApplication singleton, or signals
 * app start to it, and does nothing while that agent is null.
 */
package com.valtador.app.bean.push;

import com.valtador.app.app.MyApplication;

public class UmengPushTools {
    /**
     * 获取友盟Push的Token
     */
    public static String getPushToken() {
        // Without an agent, callers get an empty string, never null.
        String token = "";
        if(MyApplication.getInstance().pushAgent == null){
            return token;
        }
        token = MyApplication.getInstance().pushAgent.getRegistrationId();
        return token;
    }

    /**
     * 启动U-Push推送
     */
    public static void startPush() {
        if(MyApplication.getInstance().pushAgent == null){
            return;
        }
        MyApplication.getInstance().pushAgent.onAppStart();
    }
}
