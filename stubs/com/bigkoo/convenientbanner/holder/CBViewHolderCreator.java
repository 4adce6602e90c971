// Stand-in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (Bigkoo ConvenientBanner): one Holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
