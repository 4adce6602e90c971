/*
 * Share callback screen; all its behavior comes from the inherited ShareCallbackActivity.
 */
package com.valtador.app.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}
