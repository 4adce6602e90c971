/*
 * Shows a screen by inflating the activity_gernal_info layout in onCreate and nothing else.
 */
package com.valtador.app.activity.center.mycv;

import android.os.Bundle;

import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;

public class PreViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_info);
    }

    /**
     * This hook and the three below are empty, so no views, listeners, data or extras are set up.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initExtra() {

    }
}
