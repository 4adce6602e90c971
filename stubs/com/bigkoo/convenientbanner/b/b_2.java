// Stand-in for com.bigkoo.convenientbanner.b.b (ConvenientBanner's Holder under its obfuscated name):
// a(Context) = createView, a(Context, int, T) = UpdateUI.
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b_2<T> {
    View a(Context context);

    void a(Context context, int position, T data);
}
