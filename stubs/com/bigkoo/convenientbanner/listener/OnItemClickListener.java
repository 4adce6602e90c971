// Stand-in for com.bigkoo.convenientbanner.listener.OnItemClickListener (Bigkoo ConvenientBanner): a page tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
