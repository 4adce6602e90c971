// Stand-in for com.bigkoo.convenientbanner.b.a (ConvenientBanner's CBViewHolderCreator under its obfuscated
// name): a() = createHolder.
package com.bigkoo.convenientbanner.b;

public interface a_2<H> {
    H a();
}
