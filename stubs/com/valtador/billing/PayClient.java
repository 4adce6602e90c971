// Stand-in for the payment provider's client (no payment SDK is served or reachable here): a pay request answers,
// on the main looper, that the order is not paid. Only a test may make requests answer paid (setPaidForTest).
package com.valtador.billing;

import android.os.Handler;
import android.os.Looper;

public final class PayClient {
    public interface Callback {
        void onPayResult(String orderNo, boolean paid);
    }

    private static volatile boolean paid;

    private PayClient() {
    }

    /** Test-only: sets what later pay requests answer. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static void pay(final String orderNo, final Callback callback) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(orderNo, answer);
            }
        });
    }
}
