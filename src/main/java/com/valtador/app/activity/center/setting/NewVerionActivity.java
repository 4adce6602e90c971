/*
 * Shows an available app update, read as JSON from the app config cache, and runs its download and
 * install. Tapping the update button disables it, checks storage write permission, then, on
 * Android 8.0 and later, the per-app install-packages grant. After that it puts a listener in the
 * static DownLoadService.downloadListener field and starts the service with the parsed version.
 * The listener builds and advances a progress dialog and passes the downloaded file to the system
 * installer. onDestroy clears the static field, and each refusal or failure path re-enables the
 * button.
 */
package com.valtador.app.activity.center.setting;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.home.ApkVersion;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.service.DownLoadService;
import com.valtador.app.view.DialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewVerionActivity extends BaseActivity{

    private TextView versionNameView;
    private TextView descriptionView;
    private TextView updateButton;
    private ProgressDialog progressDialog;
    private final int permissionRequestCode = 10086;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it to
     * retry the download.
     */
    private static final int INSTALL_REQUEST_CODE = 500;

    /**
     * Parsed in initListener from cached JSON. initData skips the labels while it is null, and
     * startDownload passes it to the service as the "bean" extra.
     */
    private ApkVersion apkVersion = null;

    @Override
    protected void initView() {

        updateButton = (TextView) findViewById(R.id.action_update);
        versionNameView = (TextView) findViewById(R.id.newVersion_name);
        descriptionView = (TextView) findViewById(R.id.newVersion_decripe);
    }

    @Override
    protected void initListener() {

        // An empty cached value closes the screen, and a parse that yields null is closed by the
        // check below. finish() does not return, so both checks can run on one pass.
        String versionString = AppConfig.getStringValue("NEW_VERSION_INFO");

        if(TextUtils.isEmpty(versionString)){
            NewVerionActivity.this.finish();
        }

        Gson gson = new Gson();
        apkVersion = gson.fromJson(versionString, ApkVersion.class);

        if(apkVersion == null){
            NewVerionActivity.this.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_verion);

    }

    @Override
    protected void onDestroy()
    {
        // Clears the static listener so the service keeps no reference to an activity that is
        // going away.
        DownLoadService.downloadListener = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {

        // 7 is the code checkStoragePermission passes to requestPermissions. Any other code is
        // left to the base class.
        if(requestCode != 7){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only write-storage is ever requested, so index 0 is its result. A denial, or an empty
        // result from a cancelled request, re-enables the button so the user can tap again.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            startDownload();
        } else{
            updateButton.setClickable(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the unknown-sources settings screen. On RESULT_OK, startDownload checks the
        // grant again rather than assuming it. Otherwise a toast explains why the install cannot
        // go on.
        if(requestCode == INSTALL_REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                startDownload();
            } else {
                Toast.makeText(NewVerionActivity.this,"授权失败，无法安装应用",Toast.LENGTH_SHORT).show();
                updateButton.setClickable(true);
            }
        }
    }

    private void startDownload() {

        // From Android 8.0 each app needs its own grant to install packages. Without it the user
        // is sent to settings, and the download waits until onActivityResult retries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = this.context.getPackageManager().canRequestPackageInstalls();
            if(!b){
                openUnknownSourcesSettings();
                return;
            }
        }

        // The service reads this static field, so this assignment replaces any earlier listener.
        // onStart only builds the dialog, and the first progress update shows it.
        DownLoadService.downloadListener = new DownLoadService.DownloadListener() {

            @Override
            public void updateDownloadProgress(float progress, long total, String url)
            {
                NewVerionActivity.this.updateDownloadProgress(progress, total, url);
            }

            @Override
            public void onStart()
            {
                showProgressDialog();
            }

            @Override
            public void onSuccess(String filePath)
            {
                 installApk(filePath);
            }

            @Override
            public void onFinish()
            {
                if(progressDialog!=null )
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onDestroy() {

            }
        };
        // The version bean goes to the service as a serialized extra, not as a shared object.
        Intent intent = new Intent(NewVerionActivity.this,DownLoadService.class);
        intent.putExtra("bean",apkVersion);
        startService(intent);
    }

    private void openUnknownSourcesSettings() {
        // The "package:" URI opens the settings entry for this app only, not the list of all apps.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);

        startActivityForResult(intent,INSTALL_REQUEST_CODE);
    }

    @Override
    protected void initData() {
        setTitleText("新版本更新");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        if(apkVersion == null){
            return;
        }
        // Prefixes the version with "V", so a current version of 2.1.0 shows as "V2.1.0".
        versionNameView.setText("V" + apkVersion.getCurrentVersion());
        descriptionView.setText(apkVersion.getVersionDescribe());
    }

    @Override
    protected void initExtra() {

        updateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The button stays disabled until a refusal or failure path turns it back on. This
                // stops repeated taps from starting several permission requests or downloads.
                updateButton.setClickable(false);
                checkStoragePermission();
            }
        });
    }

    public void checkStoragePermission() {

        List<String> permissionsRequest = new ArrayList<>();
        boolean shouldShowReq;
        int wES = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (wES != PackageManager.PERMISSION_GRANTED) {
            // The rationale flag is true after an earlier plain denial, so the explanation dialog
            // is shown instead of asking again. It is false on the first ask and after "don't ask
            // again"; in that last case the system answers denied at once, and
            // onRequestPermissionsResult re-enables the button.
            shouldShowReq = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldShowReq) {
                ToastUtil.logDebug("shouldShowReq WRITE_EXTERNAL_STORAGE = true");
                showPermissionDeniedDialog();
                return;
            }
            else {
                ToastUtil.logDebug("shouldShowReq WRITE_EXTERNAL_STORAGE = false");
                permissionsRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if(!permissionsRequest.isEmpty()) {
            String[] permissions = permissionsRequest.toArray(new String[permissionsRequest.size()]);
            ActivityCompat.requestPermissions(this, permissions, 7);
        }
        else {
            // The permission is already granted, so the download starts with no prompt.
            startDownload();
        }
    }

    /**
     * The left button gives up and re-enables the update button. The right button opens this app's
     * system details page, where permissions can be switched on by hand.
     */
    public void showPermissionDeniedDialog(){
        DialogView dialogView = new DialogView(this);
        dialogView.setTitle("权限被拒绝");
        dialogView.setMessage("现在去把权限开了吧~");
        dialogView.setLeftButton("就是要拒绝",new DialogView.ClickListener(){
            @Override
            public void onClick2() {

                updateButton.setClickable(true);
            }
        });
        dialogView.setRightButton("准奏",new DialogView.ClickListener(){
            @Override
            public void onClick2() {
                Intent intent=new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);}

        });
    }

    private void showProgressDialog()
    {
        // Builds a horizontal dialog scaled 0 to 100 without showing it. It is not cancelable, so
        // the back key cannot dismiss it in the middle of a download.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("下载度条");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.incrementProgressBy(5);
        progressDialog.setCancelable(false);
    }

    private void updateDownloadProgress(float progress, long total, String url) {
        // Multiplied by 100 to fit the dialog's max of 100, so a fraction of 0.37 shows as 37.
        progressDialog.setProgress((int) (progress*100));
        // The first progress update shows the dialog, and onFinish dismisses it.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    private void installApk(String filePath) {
        final File file = new File(filePath);
        // A reported path with no file behind it ends quietly, with no installer and no message.
        if(!file.exists()){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上使用
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.valtador.app.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            //7.0以下使用
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
}
