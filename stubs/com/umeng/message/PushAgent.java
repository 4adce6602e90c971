// Stand-in for Umeng push (com.umeng.message.PushAgent): no push service here; records nothing and has no registration id.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }

    public void setNotificationOnForeground(boolean show) {
    }

    /**
     * Succeeds at once here; Umeng's can fail.
     */
    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }
}
