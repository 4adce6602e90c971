// Stand-in for Umeng's social SDK (com.umeng.socialize.media.ShareCallbackActivity): the screen a platform app
// returns to after a share; a plain Activity here.
package com.umeng.socialize.media;

import android.app.Activity;

public class ShareCallbackActivity extends Activity {
}
