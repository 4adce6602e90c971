/*
 * Scans QR codes with a ZXing camera view and routes each decoded string by the type field of its
 * JSON. For a login code, a signed-in user's token is first checked by one POST and, if accepted,
 * confirmed by a second POST that adds the user id; a guest is offered the login screen instead.
 * Text that fails to parse, or has no type, switches the screen from the scan layout to a result
 * layout, where it can be copied or scanning resumed. Any other unknown type offers the update
 * screen. The static instance field holds the live activity from initListener until onDestroy.
 */
package com.valtador.app.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.setting.NewVerionActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.db.QrcodeVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;

import okhttp3.Call;
import okhttp3.Response;

public class ScannerActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Set in initListener and cleared in onDestroy; requestLogin finishes whatever activity it
     * holds after a successful login.
     */
    public static ScannerActivity instance = null;
    /**
     * Declared as the base QRCodeView but bound to a ZXingView in initView; every camera and
     * spotting call goes through it.
     */
    private QRCodeView qrCodeView;
    private View scanLayout, resultLayout;
    private TextView resultText, copyButton, cancelButton;

    /**
     * Gives a 200 ms vibration as feedback when a code is decoded.
     */
    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void initListener() {
        instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view before the activity is torn down; this assumes initView has
        // assigned qrCodeView.
        qrCodeView.onDestroy();
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Spotting restarts only while the scan layout is visible, so returning to the screen
        // while the result layout or a login prompt is up leaves the camera idle.
        if (scanLayout.getVisibility() == View.VISIBLE) {
            qrCodeView.startSpotAndShowRect();
        }
    }

    @Override
    protected void onStop() {
        // The camera is stopped on every onStop, and onResume is what starts spotting again.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void initData() {
        setTitleText("扫一扫");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // Starts in scan mode; the result layout stays hidden until a decoded string fails to
        // parse.
        scanLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initExtra() {
        // Registers this activity so decode results reach onScanQRCodeSuccess and camera failures
        // reach onScanQRCodeOpenCameraError.
        qrCodeView.setDelegate(this);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = resultText.getText().toString();
                // Empty text leaves the clipboard untouched and only shows the failure toast.
                if (!TextUtils.isEmpty(content)) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("simple text", content);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showToast(context, "复制成功");
                } else
                    ToastUtil.showToast(context, "内容为空，复制失败");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to scan mode: the result layout is hidden and spotting restarts before
                // the scan layout is shown again, reversing the steps of the catch block in
                // onScanQRCodeSuccess.
                resultLayout.setVisibility(View.GONE);
                qrCodeView.startSpotAndShowRect();
                scanLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Second step of a QR login, run only after checkLoginQrcode succeeds; it sends the code's ct
     * value as the token together with the current user id.
     */
    private void requestLogin(final QrcodeVo qrcodeVo) {
        String url = "https://www.careerapp.example/app/loginQrcode";
        RequestFactory.userRequest(url).tag(this)
                .params("token", qrcodeVo.getCt())
                .params("id", UserSession.getUserId()).execute(new StringResultCallback(context) {

            @Override
            public void handleSuccess(String body, Call call, Response response) {
                ResCommon resCommon = new Gson().fromJson(body, ResCommon.class);
                // Either flag counts as success, so a response whose state is "success" still
                // closes the screen even when isSuccess is false.
                if (resCommon.isSuccess() || "success".equals(resCommon.getState())) {
                    if (instance != null) {
                        instance.finish();
                    }
                    ScannerActivity.this.finish();
                    ToastUtil.showToast(context, "登录成功");
                } else {
                    ToastUtil.showToast(context, resCommon.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                // The dialog is made non-cancelable, so its single button, which finishes the
                // activity, is the only way out.
                final DialogView view = new DialogView(context);
                view.setCancelable(false);
                view.setTitle("系统异常");
                view.setMessage(e.getMessage());
                view.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast(context, "打开相机出错");
    }

    @Override
    protected void initView() {
        scanLayout = findViewById(R.id.scan_layout);
        resultLayout = findViewById(R.id.result_layout);
        resultText = (TextView) findViewById(R.id.result_tv);
        copyButton = (TextView) findViewById(R.id.copy_tv);
        cancelButton = (TextView) findViewById(R.id.cancel_tv);
        // The cast requires the layout's zxingview to be a ZXingView; any other view type throws
        // ClassCastException here.
        qrCodeView = (ZXingView) findViewById(R.id.zxingview);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate2();
        resultText.setText(result);
        try {
            final QrcodeVo qrcodeVo = new Gson().fromJson(result, QrcodeVo.class);
            String ty = qrcodeVo.getTy();
            // A switch on a null string throws NullPointerException, which the catch below
            // handles, so JSON without a ty field also lands in the result layout.
            switch (ty) {
                case "login":
                    if (UserSession.isLoggedIn()) {
                        checkLoginQrcode(qrcodeVo);
                    } else {
                        // Spotting stops and the scan layout is hidden so no further decodes
                        // arrive while the login prompt is up.
                        qrCodeView.stopSpot();
                        scanLayout.setVisibility(View.GONE);
                        DialogView view = new DialogView(context);
                        view.setTitle("您还没有登录，请先登录");
                        view.setCancelable(false);
                        view.setRightButton("登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                startActivity(new Intent(context, LoginActivity.class));
                                finish();
                            }
                        });
                        view.setLeftButton("取消", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                finish();
                            }
                        });
                    }
                    break;
                // Job codes take no action in this method.
                case "job":
                    break;
                default:
                    // Unknown QR code type: offer an app update
                    final DialogView dialog = new DialogView(context);
                    dialog.setTitle("您app的版本太低，无法处理，是否立即升级？");
                    dialog.setCancelable(false);
                    // This button only dismisses the dialog and keeps the activity open.
                    dialog.setLeftButton("再看看", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightButton("确定", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            // Opens the update screen and closes the scanner.
                            startActivity(new Intent(context, NewVerionActivity.class));
                            finish();
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            // Reached on a parse failure or a missing type: scanning stops and the raw text stays
            // visible, ready to copy or to cancel back to scanning.
            qrCodeView.stopSpot();
            scanLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First step of a QR login: only the token is sent, and requestLogin, which adds the user id,
     * runs only when the server accepts it.
     */
    private void checkLoginQrcode(final QrcodeVo qrcodeVo) {
        String url = "https://www.careerapp.example/app/loginQrcodeCheck";
        RequestFactory.userRequest(url).tag(this)
                .params("token", qrcodeVo.getCt()).execute(new StringResultCallback(context) {

            @Override
            public void handleSuccess(String body, Call call, Response response) {
                ResCommon resCommon = new Gson().fromJson(body, ResCommon.class);
                if (resCommon.isSuccess() || "success".equals(resCommon.getState())) {
                    requestLogin(qrcodeVo);
                } else {
                    // On a rejected token, the server's message is shown and the button closes the
                    // screen.
                    final DialogView view = new DialogView(context);
                    view.setCancelable(false);
                    view.setTitle("onError");
                    view.setMessage(resCommon.getMessage());
                    view.setLeftButton("确定", new DialogView.ClickListener() {
                        @Override
                        public void onClick2() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                // A network or callback failure shows the exception message in the same kind of
                // dialog.
                final DialogView view = new DialogView(context);
                view.setCancelable(false);
                view.setTitle("onError");
                view.setMessage(e.getMessage());
                view.setLeftButton("确定", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                        finish();
                    }
                });
            }
        });
    }
}
