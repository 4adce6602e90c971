/*
 * Opens a message detail screen by inflating activity_mymessage_detail, with no further setup.
 */
package com.valtador.app.activity.center.mymessage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valtador.app.R;

public class MessageDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mymessage_detail);
    }
}
