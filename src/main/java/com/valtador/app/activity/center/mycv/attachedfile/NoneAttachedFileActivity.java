/*
 * Offers an empty-state screen for an attached résumé with two upload buttons, one for upload from
 * a computer and one for upload from the phone. Each button opens UploadAttachedFileTipActivity,
 * passing "computer" or "mobile" in the "flag" extra so that one tips screen serves both paths. No
 * result is expected back.
 */
package com.valtador.app.activity.center.mycv.attachedfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;

public class NoneAttachedFileActivity extends BaseActivity {
    private Button uploadComputerButton;
    private Button uploadMobileButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_none_file);
    }

    @Override
    protected void initView() {
        uploadComputerButton = (Button) findViewById(R.id.upload_computer_but);
        uploadMobileButton = (Button)findViewById(R.id.upload_mobile_but);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        setTitleText("附件简历");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
    }

    @Override
    protected void initExtra() {
        // Both buttons start the same tips screen; only the "flag" value differs, so a new upload
        // path needs a new flag value handled there.
        uploadComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UploadAttachedFileTipActivity.class);
                intent.putExtra("flag", "computer");
                startActivity(intent);
            }
        });

        uploadMobileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UploadAttachedFileTipActivity.class);
                intent.putExtra("flag", "mobile");
                startActivity(intent);
            }
        });
    }
}
