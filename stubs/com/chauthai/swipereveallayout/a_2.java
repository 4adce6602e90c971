// Stand-in for com.chauthai.swipereveallayout.a (swipe-reveal-layout's ViewBinderHelper under its obfuscated name):
// a(boolean) = setOpenOnlyOne, a(layout, id) = bind.
package com.chauthai.swipereveallayout;

public class a_2 extends ViewBinderHelper {
    public void a(boolean openOnlyOne) {
        setOpenOnlyOne(openOnlyOne);
    }

    public void a(SwipeRevealLayout layout, String id) {
        bind(layout, id);
    }
}
