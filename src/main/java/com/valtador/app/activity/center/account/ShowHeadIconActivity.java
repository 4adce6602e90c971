/*
 * Shows the signed-in user's avatar and lets them replace it. The menu button checks storage and
 * camera permissions, then opens an image picker that initData sets up to return one image with a
 * circular crop at a square size. The picked file is previewed and uploaded as multipart form
 * data. The response body is taken as the new avatar address, saved into the local user session,
 * then sent to the profile update endpoint; when that succeeds, the cache directory is cleared and
 * the screen closes. The class also holds public address constants, some built by joining
 * SERVER_URL with path suffixes.
 */
package com.valtador.app.activity.center.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.ResGeneral;
import com.valtador.app.helper.CacheUtils;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.FileUtils;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.GlideImageLoader;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.DialogView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ShowHeadIconActivity extends BaseActivity implements OnIdTextClickListener {
    /**
     * Used both as the permission request code and as the picker's activity request code, so
     * onRequestPermissionsResult and onActivityResult each match on it.
     */
    private final int         REQUEST_PICK              = 7;
    /**
     * Permission request code that leads to openCamera, which also uses it to start the capture
     * activity.
     */
    private final int         REQUEST_CAMERA            = 8;
    /**
     * Both sides come from the same scaleWidth(400) call, so the preview, crop frame and output
     * are square.
     */
    private static final int  PREVIEW_WIDTH             = LayoutUtil.scaleWidth(400);
    private static final int  PREVIEW_HEIGHT            = LayoutUtil.scaleWidth(400);
    /**
     * Last picker result; passed back to the picker when it is reopened.
     */
    ArrayList<ImageItem>      selectedImages            = null;
    private ImagePicker       imagePicker               = null;
    private ImageView         headIconView              = null;
    private ProgressBar       progressBar               = null;
    private TextView          stateView                 = null;
    /**
     * Session user loaded in initListener; the upload and update callbacks read it and change its
     * avatar.
     */
    private AppUserVo         user                      = null;
    private String            cameraImagePath;
    private String            selectedImagePath;
    public static final String SHARE_BEAN_URL             = "http://203.0.113.10:8185/app/share/bean";
    public static final String SALESMAN_RULE_URL          = "https://static.careerapp.example/activity/salesmanRule/";
    public static final String RAFFLE_URL                 = "https://wx.careerapp-global.example/wx/raffle/main";
    public static final String RAFFLE_PATH                = "raffle/main";
    public static final String SERVER_URL                 = "http://203.0.113.10:8185/";
    public static final String STATIC_URL                 = "https://static.careerapp.example";
    public static final String IMAGE_URL                  = "https://image.careerapp.example";
    /**
     * Built from SERVER_URL, and the next two constants extend this prefix, so changing SERVER_URL
     * moves all three.
     */
    public static final String APP_URL                    = SERVER_URL + "app/";
    public static final String INTEGRAL_RULE_URL          = APP_URL + "integralRule/main";
    public static final String APP_DOWNLOAD_URL           = APP_URL + "toappdownload";
    public static final String SHARE_IMAGE_URL            = "https://www.careerapp.example/static/weixin/images/app_share.jpg";
    @Override
    protected void initView() {
        headIconView = (ImageView) this.findViewById(R.id.show_head_icon_imv);
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        stateView = (TextView) this.findViewById(R.id.head_icon_state_tv);
    }

    @Override
    protected void initListener() {
        // A missing session user ends the screen at once, since the upload and update steps need
        // its avatar field and id.
        user = UserSession.getUser();
        if (user == null) {
            ToastUtil.showToast(context, "账号异常");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on REQUEST_PICK results that carry data and the result code 1004 compared
        // here; anything else is ignored.
        if (requestCode == REQUEST_PICK && data != null && resultCode == 1004) {
            // The picker returns its chosen items in this serializable extra; an absent or empty
            // list is reported as a possible missing permission.
            selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (selectedImages == null || selectedImages.size() == 0) {
                ToastUtil.showToast(context, "可能没授权");
                return;
            }

            // Single-image mode is set in initData, so only the first item is used.
            selectedImagePath = selectedImages.get(0).path;
            // Relies on initData having created imagePicker; the preview is shown before the
            // upload starts.
            imagePicker.getImageLoader().displayImage(
                    this, selectedImagePath, headIconView, PREVIEW_WIDTH, PREVIEW_HEIGHT);
            ToastUtil.logDebug(selectedImagePath);

            uploadImage(selectedImagePath);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_head_icon);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PICK:
                // Only the first grant result is checked before the picker opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void initData() {
        setBackIcon(R.mipmap.ico_title_back);
        setTitleText("头像更改");
        setMenuText("更改    ");
        // Progress bar and status text start hidden and are filled only during upload and update.
        progressBar.setVisibility(View.INVISIBLE);
        stateView.setText("");

        if (user != null && headIconView != null) {
            // Guarded because initListener may already have finished the activity for a missing
            // user.
            ImageLoader2.loadImage(this, user.getAvatar(), headIconView);
        }

        //配置头像选择与裁剪
        imagePicker = ImagePicker.getInstance();
        // Sets up the picker for one image, with a camera entry, circular crop and rectangle
        // saving, and with focus and output size equal to the square preview size.
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setFocusWidth(PREVIEW_WIDTH);
        imagePicker.setFocusHeight(PREVIEW_HEIGHT);
        imagePicker.setOutPutX(PREVIEW_WIDTH);
        imagePicker.setOutPutY(PREVIEW_HEIGHT);
    }

    @Override
    protected void initExtra() {
        // Routes menu clicks to onIdTextClick.
        this.setMenuClickListener(this);
    }

    /**
     * 菜单按钮：检查权限后打开图库
     */
    @Override
    public void onIdTextClick(int viewId, String textValue) {
        // Checks storage and camera permission; if a rationale should be shown for either, the
        // settings dialog is offered instead of a request and the method returns.
        int     cameraPermission  = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int     cameraPermission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        List<String> permissions   = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil.logDebug("shouldShowReq WRITE_EXTERNAL_STORAGE = true");
                showPermissionDenied();
                return;
            }
            ToastUtil.logDebug("shouldShowReq WRITE_EXTERNAL_STORAGE = false");
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (cameraPermission2 != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtil.logDebug("shouldShowReq CAMERA = true");
                showPermissionDenied();
                return;
            }
            ToastUtil.logDebug("shouldShowReq CAMERA = false");
            permissions.add(Manifest.permission.CAMERA);
        }

        // Missing permissions are requested together under REQUEST_PICK; e.g. storage granted but
        // camera not requests only camera. With both granted, the picker opens at once.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_PICK);
        }
        else {
            openImagePicker();
        }
    }

    /**
     * 打开图库选择图片
     */
    private void openImagePicker() {
        // The picker's answer comes back through onActivityResult under REQUEST_PICK.
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("IMAGES", selectedImages);
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 权限被拒绝，提示去设置中开启
     */
    private void showPermissionDenied() {
        final DialogView dialogView = new DialogView(context);
        dialogView.setTitle("陛下！读写权限请求被拒绝");
        dialogView.setMessage("现在去把权限开了吧~");
        dialogView.setCancelable(false);
        // The refuse button does nothing further.
        dialogView.setLeftButton("就是要拒绝", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
            }
        });
        // Opens the system app-details page for this package so the user can grant permissions by
        // hand.
        dialogView.setRightButton("准奏", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path) {
        try {
            // The picked file is sent under the field name fileupload; building the request sits
            // in a try block, so an exception there is only printed.
            File file = new File(path);
            PostRequest request = RequestFactory.userRequest("https://image.careerapp.example/goswf").headers("content-type", "multipart/form-data").params(
                    "fileupload", file);
            request.execute(new StringResultCallback(context) {
                @Override
                public void handleRequest(BaseRequest request) {
                    super.handleRequest(request);

                    stateView.setText("正在上传: 0%");
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void handleUploadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.handleUploadProgress(currentSize, totalSize, progress, networkSpeed);
                    // Percentage by integer math; e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
                    long pupu = currentSize * 100 / totalSize;
                    stateView.setText("正在上传: " + (int) pupu + " %");
                }

                @Override
                public void handleSuccess(String response, Call call, Response response1) {
                    // Any non-empty body counts as success and is used as the new avatar's
                    // address; no JSON is parsed here.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        ToastUtil.logDebug(String.valueOf("" + response));
                        stateView.setText("上传成功");
                        progressBar.setVisibility(View.INVISIBLE);

                        ImageLoader2.loadImage(ShowHeadIconActivity.this, response, headIconView);

                        //刷新本地用户的头像
                        user.setAvatar(response);
                        // The session copy is updated before updateAvatar reports back, so the
                        // local avatar changes even if that later request fails.
                        UserSession.saveUser(user);
                        //刷新远程用户的头像
                        updateAvatar(response);
                    }
                    else {
                        ToastUtil.showToast(ShowHeadIconActivity.this, "上传图片失败~");
                    }
                }

                @Override
                public void handleFailure(Call call, Response response, Exception e) {
                    super.handleFailure(call, response, e);
                    stateView.setText("上传失败");
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 触发头像修改业务
     */
    private void updateAvatar(String avatar) {
        // Sends a field update with typefield "avatar", the uploaded address as value, and the
        // user id.
        PostRequest request = RequestFactory.userRequest("https://www.careerapp.example/app/user/toAppUserUpdate").params("typefield", "avatar").params(
                "value", avatar).params("uid", String.valueOf(user.getId()));
        request.execute(new StringResultCallback(context) {
            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);

                stateView.setText("正在更新头像");
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Failure shows a toast and resets the status and progress bar.
                ToastUtil.showToast(ShowHeadIconActivity.this, "onError");
                stateView.setText("头像更新失败");
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void handleSuccess(String response, Call call, Response response1) {
                // A non-success state shows the server message and keeps the screen open; a null
                // parse result does nothing.
                ResGeneral res = new Gson().fromJson(response, ResGeneral.class);
                if (res != null) {
                    if ("success".equals(res.getState())) {
                        stateView.setText("头像更新成功");
                        progressBar.setVisibility(View.INVISIBLE);

                        //清缓存
                        FileUtils.clearDirectory(CacheUtils.getCacheDir());

                        // Closes only after the server confirms, once the cache directory has been
                        // cleared.
                        finish();
                    }
                    else {
                        ToastUtil.showToast(ShowHeadIconActivity.this, res.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // Timestamped file name under a careerapp folder on external storage, so each capture gets
        // its own file.
        cameraImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/careerapp/" + System.currentTimeMillis() + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/careerapp");
        // mkdir creates only this one folder level.
        if (!dir.exists()) dir.mkdir();

        File      file       = new File(cameraImagePath);
        try {
            // An empty file is created first and its file URI is passed as EXTRA_OUTPUT, so the
            // camera app writes the photo to cameraImagePath.
            file.createNewFile();
            Uri       uri2       = Uri.fromFile(file);
            Intent takePhotoIntent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent1.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
            startActivityForResult(takePhotoIntent1, REQUEST_CAMERA);
        }
        catch (IOException e) {
            // An IOException from creating the file is only printed, and the camera is not
            // started.
            e.printStackTrace();
        }
    }
}
