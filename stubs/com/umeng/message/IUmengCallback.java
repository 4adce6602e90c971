// Stand-in for Umeng push's callback (com.umeng.message.IUmengCallback): told how turning push on or off went.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
