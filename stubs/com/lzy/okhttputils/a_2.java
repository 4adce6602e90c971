// Stand-in for com.lzy.okhttputils.a_2, the obfuscated name of OkHttpUtils (okhttputils, lzy; no registry serves it).
package com.lzy.okhttputils;

public class a_2 extends OkHttpUtils {
    private a_2() {}
}
