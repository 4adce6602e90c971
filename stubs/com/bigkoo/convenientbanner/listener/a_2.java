// Stand-in for com.bigkoo.convenientbanner.listener.a (ConvenientBanner's OnItemClickListener under its obfuscated
// name): a(int) = onItemClick.
package com.bigkoo.convenientbanner.listener;

public interface a_2 {
    void a(int position);
}
