// Stand-in for Umeng's social SDK (com.umeng.socialize.shareboard.SnsPlatform): an entry of the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    /**
     * Only mKeyword here; Umeng's SnsPlatform also carries mShowWord, mIcon and mPlatform.
     */
    public String mKeyword;
}
