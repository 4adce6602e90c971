/*
 * Builds and runs a dynamic event sign-up form. On create it requests the form definition for the
 * event named by the "visitUrl" extra and adds one row to rootLayout for each field, chosen by the
 * field's control type, followed by a submit section. Each row writes the user's answer into its
 * ActFieldSetVo through setCommitData as the user edits. Image and file rows go through a
 * permission check, a picker activity and an upload; the row that started the pick is remembered
 * in shared fields, so the result lands on the last-clicked row. The user-state flag returned with
 * the form decides which blocking dialog or stamp is shown. onResume reloads the whole form
 * whenever the login state has changed.
 */
package com.valtador.app.activity.signup;

import android.Manifest.permission;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okhttputils.model.HttpParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.activity.ActFieldEntity;
import com.valtador.app.bean.activity.ActFieldSetVo;
import com.valtador.app.bean.activity.ActInfo;
import com.valtador.app.bean.activity.ResActField;
import com.valtador.app.bean.common.SortVo;
import com.valtador.app.bean.common.city.ProvideVo;
import com.valtador.app.bean.common.city.UserArea;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.listener.OnAreaSelectedListener;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnIdTextResultListener;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.GlideImageLoader;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.CityPickerPopup;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.OptionPopup;
import com.valtador.app.view.OptionPopupWindow;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.TimePickerPopup;
import com.valtador.app.view.YearMonthPickerPopup;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 报名功能
 */
public class SignUpActivity extends BaseActivity {

    /**
     * Scaled sizes used in initListener as both the image picker's focus frame and its output
     * size, so picked images keep a 350:400 proportion.
     */
    private static final int dialogWidth = LayoutUtil.scaleWidth(350);  // 截图框宽
    private static final int dialogHeight = LayoutUtil.scaleWidth(400); // 截图框高

    /**
     * Form definition from the last successful load. It stays null until loadForm succeeds, and
     * the share menu, the submit section and the paid-event check in onResume all return or skip
     * while it is null.
     */
    ActFieldEntity actEntity;

    private LinearLayout rootLayout;
    private ScrollView scrollView;

    private LinearLayout parentLayout;
    private ProgressView progressView;          // 进度条布局

    private ImageView arrowRightImv;
    private View loginStateLayout;
    private TextView loginStateTv;
    private View stampLayout;
    private View stampView;

    /**
     * Image view of the picture row whose "add" area was clicked last. onActivityResult loads the
     * picked image into it.
     */
    private ImageView pendingPreview;
    /**
     * Field that receives the uploaded URL. Picture and file rows overwrite it at click time, and
     * uploadFile's success callback commits to whatever it holds when the upload finishes.
     */
    private ActFieldSetVo currentField;
    /**
     * The file-row views below are first assigned by addFileField and re-pointed at upload click,
     * so the filename shows on the row that started the pick.
     */
    private View valueLayout;
    private TextView valueTv;
    private TextView uploadTv;

    /**
     * Picture-row views shared the same way: set while building each picture row, then re-pointed
     * to the clicked row's views before the picker opens.
     */
    private View picLayout;
    private View addPicLayout;
    private TextView addPicHintTv;
    private LayoutInflater inflater;

    /**
     * Each code serves both as the startActivityForResult request code and as the permission
     * request code, so onRequestPermissionsResult can reopen the matching picker.
     */
    private final int imagePickRequestCode = 7;
    private final int fileRequestCode = 10;

    /**
     * The single popup tracked at a time. Every show* method dismisses any popup still showing
     * before it creates a new one.
     */
    private PopupWindow popupWindow = null;

    private ImagePicker imagePicker = null;

    private int colorAccent = Color.parseColor("#5FACF1");
    private int colorWhite = Color.parseColor("#FFFFFF");
    private int colorTextDark = Color.parseColor("#333333");
    private int colorTextGray = Color.parseColor("#666666");
    private int colorTextHint = Color.parseColor("#999999");

    /**
     * Login state captured in onCreate; onResume compares against it to notice a login or logout
     * that happened on another screen.
     */
    private boolean loggedIn = false;

    /**
     * Handles both pickers. For the image picker it requires the picker's own result code and a
     * non-empty list, takes only the first item, previews it and uploads it with no text view. For
     * the file picker it resolves the returned Uri to a path and uploads with valueTv so the
     * filename is shown. Any exception on the file path, including a null Intent or a path that
     * cannot be resolved, is caught and reported as an upload failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded on every result so the share library gets its callbacks from the share
        // screens; this must run before the request-code checks, which return early.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        ToastUtil.logDebug("requestCode = " + requestCode + "   resultCode=" + resultCode);
        if (requestCode == imagePickRequestCode) {
            if (data == null || resultCode != ImagePicker.RESULT_CODE_ITEMS) {
                return;
            }

            @SuppressWarnings("unchecked")
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            // An empty selection is reported as a possible missing permission, and nothing else
            // changes.
            if (images == null || images.size() == 0) {
                ToastUtil.showToast(context, "可能没授权");
                return;
            }

            // Multi mode is off in initListener, so at most one image comes back; only index 0 is
            // used.
            ImageItem item = images.get(0);
            String path = item.path;

            // Both are set only by a picture row's click listener. A result that arrives without
            // one is only logged.
            if (pendingPreview != null && currentField != null) {
                picLayout.setVisibility(View.VISIBLE);
                addPicHintTv.setText("修改图片");

                ImageLoader2.loadImage(context, path, pendingPreview);
                File file = new File(path);
                // A null view tells uploadFile this is an image: only currentField's commit data
                // changes, and no filename text is written.
                uploadFile(null, requestCode, file);
            }

            ToastUtil.logDebug(path);

        } else if (requestCode == fileRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // getPathFromUri can return null, for example for an unknown scheme or a
                    // content row without a data column. new File(null) then throws, and the catch
                    // below shows the failure toast.
                    String filePath = getPathFromUri(data.getData());
                    File file = new File(filePath);
                    ToastUtil.logDebug("filePath = " + file.getAbsolutePath());
                    uploadFile(valueTv, requestCode, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "上传失败~");
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {//选择取消
                ToastUtil.showToast(context, "用户取消");
            } else {
                ToastUtil.showToast(context, "系统文件无权限读取");
            }
        }
    }

    /**
     * loggedIn is captured before loadForm so the first onResume finds no change and does not load
     * the form a second time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        loggedIn = UserSession.isLoggedIn();
        loadForm();
    }

    /**
     * Only the first grant result is checked. For the image code that is WRITE_EXTERNAL_STORAGE if
     * it was missing, otherwise CAMERA, because checkPermissionAndOpen builds the list in that
     * order. A denial opens nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case fileRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                }
                break;
            case imagePickRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A login change since the last check updates the header. If the user is now logged in, the
     * form is cleared and reloaded so it reflects that account, and the method returns before the
     * paid-event check. A logout only resets the header and then falls through to that check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean nowLogin = UserSession.isLoggedIn();
        if (loggedIn != nowLogin) {
            loggedIn = nowLogin;
            if (UserSession.isLoggedIn()) {
                String nick = UserSession.getUser().getNickname();
                loginStateTv.setText("您好, " + nick);
                arrowRightImv.setVisibility(View.INVISIBLE);
                // removeAllViews is needed because each form load appends rows to rootLayout;
                // without it the fields would appear twice.
                rootLayout.removeAllViews();
                loadForm();
                return;
            } else {
                loginStateTv.setText("登录");
                arrowRightImv.setVisibility(View.VISIBLE);
            }
        }

        // Flag 100 marks an event that requires login. This repeats the prompt from loadForm each
        // time the screen resumes while the user is still logged out, for example after coming
        // back from the login screen without logging in. Cancel closes the screen.
        if (!nowLogin && actEntity != null && actEntity.getActUserInt() == 100) {

            DialogView dialog = new DialogView(context);
            dialog.setCancelable(false);
            dialog.setTitle("参与付费活动，请先登录");
            dialog.setLeftButton("取消", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    finish();
                }
            });
            dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
            dialog.setRightButton("去登录", new DialogView.ClickListener() {
                @Override
                public void onClick2() {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            });
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE and CAMERA together for both pickers. Each missing
     * permission is added whether or not a rationale should be shown; the rationale result is only
     * logged. If nothing is missing, the picker that matches requestCode opens at once. Otherwise
     * opening waits for onRequestPermissionsResult with the same code.
     */
    private void checkPermissionAndOpen(int requestCode) {
        int per1 = ContextCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE);
        int per2 = ContextCompat.checkSelfPermission(context, permission.CAMERA);
        List<String> permissions = new ArrayList<>();
        if (per1 != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil.logDebug("shouldShowReq WRITE_EXTERNAL_STORAGE = true");
                permissions.add(permission.WRITE_EXTERNAL_STORAGE);
            } else {
                ToastUtil.logDebug("shouldShowReq WRITE_EXTERNAL_STORAGE = false");
                permissions.add(permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (per2 != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.CAMERA)) {
                ToastUtil.logDebug("shouldShowReq CAMERA = true");
                permissions.add(permission.CAMERA);
            } else {
                ToastUtil.logDebug("shouldShowReq CAMERA = false");
                permissions.add(permission.CAMERA);
            }
        }

        // toArray with a sized array gives a String[] of exactly the missing permissions, with one
        // or two entries.
        if (!permissions.isEmpty()) {
            String[] permissionArray = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(this, permissionArray, requestCode);

        } else {
            if (requestCode == fileRequestCode) {
                openFilePicker();
            } else if (requestCode == imagePickRequestCode) {
                openImagePicker();
            }
        }
    }

    /**
     * Inflates the layout only to take one child. removeAllViews detaches that child from its
     * inflated parent, because a view that still has a parent cannot be added to rootLayout.
     */
    private void addCvLine() {
        LinearLayout lineLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_line_cv, null, false);
        View lineView = lineLayout.findViewById(R.id.cv_line_view);
        lineLayout.removeAllViews();
        rootLayout.addView(lineView);
    }

    /**
     * Appends the price and submit block after all field rows. The views are added before the null
     * checks, so without form info the block shows with its layout defaults and the commit button
     * gets no listener.
     */
    private void addSubmitSection() {
        LinearLayout endLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_end, null, false);
        LinearLayout endView = (LinearLayout) endLayout.findViewById(R.id.end_view);
        endLayout.removeAllViews();
        rootLayout.addView(endView);

        View priceView = endView.findViewById(R.id.price_view);
        TextView priceTv = (TextView) endView.findViewById(R.id.price_tv);
        TextView commitTv = (TextView) endView.findViewById(R.id.commit_tv);

        if (actEntity == null) {
            return;
        }
        ActInfo vo = actEntity.getActFormVo();
        if (vo == null) {
            return;
        }

        // actType 2 is a paid event: the price is shown with a yuan suffix and the button reads
        // submit-and-pay. Every other type is treated as free.
        if (vo.getActType() == 2) {     // 收费
            priceView.setVisibility(View.VISIBLE);
            priceTv.setText(vo.getPrice() + " 元");
            commitTv.setText("提交并支付");

        } else {                      // 免费
            priceView.setVisibility(View.GONE);
            commitTv.setText("提交");
        }

        // SubmitClickListener receives the activity and the form info; the per-field answers it
        // would send live in the ActFieldSetVo objects filled by the rows.
        commitTv.setOnClickListener(new SubmitClickListener(this, vo));
    }

    private void addMachLine() {
        LinearLayout lineLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_line_mach, null, false);
        View lineView = lineLayout.findViewById(R.id.mach_line_view);
        lineLayout.removeAllViews();
        rootLayout.addView(lineView);
    }

    /**
     * Opens any file type through the system picker; CATEGORY_OPENABLE limits the results to
     * content that can be opened as a stream.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, fileRequestCode);
    }

    /**
     * Uses the image library's grid screen, which reads its settings from the ImagePicker
     * singleton configured in initListener.
     */
    private void openImagePicker() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, imagePickRequestCode);
    }

    /**
     * Fetches the form for the current user and event, then builds rows in the order the server
     * lists them. Success with a null entity or a parse failure stops with a message. Network
     * failure turns the progress view into a refresh button that calls this method again. Rows are
     * appended and never cleared here, so a caller reloading an already built form must empty
     * rootLayout first, as onResume does.
     */
    private void loadForm() {

        // The event is identified only by this intent extra; a missing extra is sent as null.
        String url = getIntent().getStringExtra("visitUrl");

        HttpParams params = new HttpParams();
        params.put("userId", UserSession.getUserId());
        params.put("visitUrl", url);

        // Tagging the request with the activity lets the HTTP library find requests by this tag.
        RequestFactory.userRequest("https://www.campus-events.example/app/act/actForm/toApply")
                .tag(this)
                .params(params)
                .execute(new StringResultCallback(context) {

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                        super.handleRequest(request);
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        progressView.gone();
                        ResActField vo = null;
                        try {
                            // Parse errors are swallowed and leave vo null, which the next check
                            // turns into the same user message as an empty response.
                            vo = new Gson().fromJson(result, ResActField.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (vo == null) {
                            ToastUtil.showToast(context, "获取报名表失败,请稍后再试");
                            return;
                        }

                        ToastUtil.logDebug("success = " + vo.isSuccess());

                        // A response with success false shows nothing and leaves the progress view
                        // hidden.
                        if (vo.isSuccess()) {       // 获取表单字段成功

                            actEntity = vo.getEntity();

                            ToastUtil.logDebug("entity = " + (actEntity == null));

                            // No entity means there is no form to show; the only button closes the
                            // screen.
                            if (actEntity == null) {
                                DialogView dialog = new DialogView(context);
                                dialog.setCancelable(false);
                                dialog.setMessage("获取报名表失败,请稍后再试");
                                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        finish();
                                    }
                                });
                                return;
                            }

                            // 用户活动状态标识
                            int flag = actEntity.getActUserInt();

                            // The flag chosen after the rows are built decides the overlay. 1
                            // means already signed up, 3 or 4 means sign-up has ended (end stamp),
                            // 5 means the event is full, 7 means sign-up has not started
                            // (not-started stamp), and 100 means login is required. Every other
                            // value, or 100 while logged in, just hides the stamp and leaves the
                            // form usable.
                            ToastUtil.logDebug("flag = " + flag);

                            List<ActFieldSetVo> fieldSet = actEntity.getActFieldSetList();
                            if (fieldSet != null) {
                                for (ActFieldSetVo set : fieldSet) {
                                    int type = set.getControlType();     // 表单控件类型
                                    // Control types 5, 6, 9, 10 and 11 all use the tap-to-pick
                                    // row, and addPicker's click handler tells them apart by type.
                                    // Any type not listed adds no row.
                                    switch (type) {
                                        case 1: // 单行文本
                                            addEditText(set);
                                            break;
                                        case 2: // 多行文本
                                            addEditTextMuti(set);
                                            break;
                                        case 3: // 单选
                                            addSingleChoice(set);
                                            break;
                                        case 4: // 多选
                                            addMutiChoice(set);
                                            break;
                                        case 5: // 下拉框
                                            addPicker(set);
                                            break;
                                        case 6: // 地址下拉控件
                                            addPicker(set);
                                            break;
                                        case 7: // 图片上传
                                            addPictureField(set);
                                            break;
                                        case 8: // 文件上传
                                            addFileField(set);
                                            break;
                                        case 9: // 日期
                                            addPicker(set);
                                            break;
                                        case 10:
                                            addPicker(set);
                                            break;
                                        case 11:
                                            addPicker(set);
                                            break;
                                    }
                                }
                                // The submit section is added only when the field list exists, so
                                // a form with no field list has no submit button.
                                addSubmitSection();
                            }

                            // These dialogs are non-cancelable and their only button calls finish,
                            // so the user cannot fill the form in these states.
                            if (flag == 1) {   // 已参与

                                DialogView dialog = new DialogView(context);
                                dialog.setCancelable(false);

                                stampLayout.setVisibility(View.GONE);

                                dialog.setMessage("您已经报名该活动,请不要重复报名,在<个人中心>--我的活动>查看报名信息");
                                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        finish();
                                    }
                                });

                            } else if (flag == 3 || flag == 4) {     // 活动已结束

                                stampLayout.setVisibility(View.VISIBLE);
                                stampView.setBackgroundResource(R.drawable.stamp_end_bg);

                                DialogView dialog = new DialogView(context);
                                dialog.setCancelable(false);
                                dialog.setTitle("此活动已结束报名,去看看其他活动吧");
                                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        finish();
                                    }
                                });

                            } else if (flag == 5) {     // 活动人数已满

                                stampLayout.setVisibility(View.GONE);

                                DialogView dialog = new DialogView(context);
                                dialog.setCancelable(false);
                                dialog.setTitle("此活动报名参与人数已满，请关注其他活动");
                                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        finish();
                                    }
                                });

                            } else if (flag == 7) {     // 活动未开始

                                stampLayout.setVisibility(View.VISIBLE);

                                DialogView dialog = new DialogView(context);
                                dialog.setCancelable(false);

                                stampView.setBackgroundResource(R.drawable.stamp_not_start_bg);

                                dialog.setTitle("此活动未开始报名,请稍后再来");

                                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        finish();
                                    }
                                });

                            } else if (flag == 100 && !UserSession.isLoggedIn()) {     // 付费活动需先登录
                                stampLayout.setVisibility(View.GONE);

                                DialogView dialog = new DialogView(context);
                                dialog.setCancelable(false);
                                dialog.setTitle("参与付费活动，请先登录");
                                dialog.setLeftButton("取消", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        finish();
                                    }
                                });
                                dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
                                dialog.setRightButton("去登录", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                });

                            } else {
                                // Covers open events and flag 100 once the user is logged in.
                                stampLayout.setVisibility(View.GONE);
                            }

                        }
                    }

                    // The base callback runs first; the progress view is then reused as an error
                    // screen whose button retries the load.
                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        super.handleFailure(call, response, e);
                        progressView.setText("加载失败,稍后刷新试试~");
                        progressView.setButton("刷新", new ProgressView.OnButtonClickListener() {
                            @Override
                            public void onButtonClick() {
                                loadForm();
                            }
                        });
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        super.handleAfter(result, e);
                    }
                });
    }

    /**
     * Creates the inflater every add* method depends on, so it has to be set before any form row
     * is built. It also configures the shared ImagePicker singleton once: single selection, a
     * camera tile, no cropping, and the fixed focus and output sizes.
     */
    @Override
    protected void initListener() {
        inflater = LayoutInflater.from(this);

        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setFocusWidth(dialogWidth);
        imagePicker.setFocusHeight(dialogHeight);
        imagePicker.setOutPutX(dialogWidth);
        imagePicker.setOutPutY(dialogHeight);
    }

    /**
     * Sets the title bar and, if the user is already logged in, shows the greeting and hides the
     * arrow that leads to login.
     */
    @Override
    protected void initData() {
        setTitleText("活动报名");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        showMenuIcon(R.drawable.z_sel_titlebar_share_150);

        if (UserSession.isLoggedIn()) {
            String nick = UserSession.getUser().getNickname();
            loginStateTv.setText("您好, " + nick);
            arrowRightImv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wires the login header and the share menu. Tapping the header opens the login screen only
     * while logged out. Share builds a web card from the loaded form info and does nothing until
     * the form has loaded.
     */
    @Override
    protected void initExtra() {
        loginStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {

                } else {
                    startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                }

            }
        });

        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                ToastUtil.logDebug("setOnMenuClickListener == onBarClick");

                if (actEntity == null) {
                    return;
                }
                ActInfo vo = actEntity.getActFormVo();
                if (vo == null) {
                    return;
                }

                ToastUtil.logDebug("setOnMenuClickListener == onBarClick2");

                // The share URL also appears at the end of the description, after the subtitle.
                String webUrl = vo.getShareUrl();

                UMWeb web = new UMWeb(webUrl);
                web.setTitle("我正在报名参加 " + vo.getActFormName() + " , 一起来吧！");  //标题
                UMImage image = new UMImage(SignUpActivity.this, "https://www.campus-events.example/static/weixin/images/app_share.jpg");       //缩略图
                web.setThumb(image);
                web.setDescription(vo.getSubtitle() + vo.getShareUrl());//描述
                // Opens the share board for the listed platforms; the callback methods are empty,
                // so results, errors and cancels have no effect here.
                new ShareAction(SignUpActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                //分享开始的回调
                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                            }
                        })
                        .open();
            }
        });
    }

    /**
     * Builds a single-choice grid. The gender field takes its options from the cached sex list;
     * other fields split their option string on ";". A stored value is committed at once and
     * preselects the option with the same exact text. Tapping an option clears every other check,
     * so exactly one stays checked, and commits its text.
     */
    private void addSingleChoice(ActFieldSetVo vo) {
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_single_choice, null, false);
        LinearLayout itemView = (LinearLayout) itemLayout.findViewById(R.id.single_chooice_view);
        itemLayout.removeAllViews();
        rootLayout.addView(itemView);

        View mustFlagView = itemView.findViewById(R.id.need_flag_tv);
        TextView titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        GridView gridView = (GridView) itemView.findViewById(R.id.gridview);

        int mandatory = vo.getMandatory();
        if (mandatory == 1) {
            mustFlagView.setVisibility(View.VISIBLE);
        } else {
            mustFlagView.setVisibility(View.INVISIBLE);
        }
        String title = vo.getShowName();
        String hintword = vo.getMarkedWords();
        titleTv.setText(buildHintSpan(title, hintword));

        // Committing the stored value here means an untouched field still submits what was saved
        // earlier.
        String value = vo.getFieldNameValue();
        if (!TextUtils.isEmpty(vo.getFieldNameValue())) {
            vo.setCommitData(vo.getFieldNameValue());
        }

        List<SortVo> items = new ArrayList<>();

        // If the cached list is null, items stays empty and the grid shows no options, though the
        // adapter is still set.
        boolean isSex = TextUtils.equals(vo.getFieldName(), "gender");
        if (isSex) {
            List<SortVo> sortList = ConditionCache.getSortList(SortType.sexList.toString());
            if (sortList != null) {
                items.clear();
                items.addAll(sortList);
            }

        } else {       // ";" 号间隔

            String optional = vo.getOptional();
            if (TextUtils.isEmpty(optional)) {
                return;
            }
            // A list without ";" returns before the adapter is set. For example "A;B" gives two
            // options, but "A" alone leaves the grid empty.
            if (optional.contains(";")) {
                String[] arr = optional.split(";");
                for (String str : arr) {
                    items.add(new SortVo(str));
                }
            } else {
                return;
            }
        }

        // Exact text match, so a stored "B" checks only the option "B".
        for (SortVo obj : items) {
            if (TextUtils.equals(value, obj.getSort())) {
                obj.setChecked(true);
            }
        }

        ToastUtil.logDebug("-------" + items.size());
        // Rows are recycled through a ViewHolder. The checked state lives in each SortVo, so
        // getView only reflects it: selected text uses the accent color and the selected icon,
        // others gray.
        final BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                View view = convertView;
                if (convertView == null) {
                    holder = new ViewHolder();
                    view = inflater.inflate(R.layout.adapter_item_gridview_sign_up, parent, false);
                    holder.icon = (ImageView) view.findViewById(R.id.item_icon_imv);
                    holder.label = (TextView) view.findViewById(R.id.item_text_tv);
                    AutoUtils.auto(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    view = convertView;
                }

                SortVo item = items.get(position);
                holder.label.setText(item.getSort());
                if (!item.isChecked()) {
                    holder.icon.setImageResource(R.drawable.single_choice_nor);
                    holder.label.setTextColor(colorTextGray);
                } else {
                    holder.icon.setImageResource(R.drawable.single_choice_sel);
                    holder.label.setTextColor(colorAccent);
                }
                return view;
            }

            class ViewHolder {
                ImageView icon;
                TextView label;
            }
        };

        gridView.setAdapter(adapter);

        // The loop after the single setChecked(true) always finds that item, so the commit value
        // is the tapped option's text.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (SortVo obj : items) {
                    obj.setChecked(false);
                }
                SortVo sortVo = items.get(position);
                sortVo.setChecked(true);

                adapter.notifyDataSetChanged();

                for (SortVo obj : items) {
                    if (obj.isChecked()) {
                        vo.setCommitData(obj.getSort());
                        break;
                    }

                }

            }
        });
    }

    /**
     * Builds a multi-choice grid from the ";"-separated option string. A stored value is committed
     * as-is and used to preselect options. Each tap toggles one option and rebuilds the commit
     * value from all checked options in list order.
     */
    private void addMutiChoice(ActFieldSetVo vo) {
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_muti_choice, null, false);
        LinearLayout itemView = (LinearLayout) itemLayout.findViewById(R.id.muti_chooice_view);
        itemLayout.removeAllViews();
        rootLayout.addView(itemView);

        View mustFlagView = itemView.findViewById(R.id.need_flag_tv);
        TextView titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        GridView gridView = (GridView) itemView.findViewById(R.id.gridview);


        int mandatory = vo.getMandatory();
        if (mandatory == 1) {
            mustFlagView.setVisibility(View.VISIBLE);
        } else {
            mustFlagView.setVisibility(View.INVISIBLE);
        }
        String title = vo.getShowName();
        String hintword = vo.getMarkedWords();
        titleTv.setText(buildHintSpan(title, hintword));

        String value = vo.getFieldNameValue();
        if (!TextUtils.isEmpty(vo.getFieldNameValue())) {
            vo.setCommitData(vo.getFieldNameValue());
        }

        String optional = vo.getOptional();
        if (TextUtils.isEmpty(optional)) {
            return;
        }

        String[] arr;
        String item;
        // Like single choice, an option string without ";" returns before any adapter is set, so a
        // single option shows nothing.
        if (optional.contains(";")) {
            arr = optional.split(";");
        } else {
            return;
        }

        final List<SortVo> items = new ArrayList<>();

        // Preselection uses contains on the stored string, a substring test: stored "A;C" marks
        // "A" and "C" as checked and leaves "B" unchecked.
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < arr.length; i++) {
                item = arr[i];
                if (value.contains(item)) {
                    items.add(new SortVo(true, item));
                } else {
                    items.add(new SortVo(item));
                }
            }

        } else {
            for (String str : arr) {
                items.add(new SortVo(str));
            }
        }

        final BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                View view = convertView;
                if (convertView == null) {
                    holder = new ViewHolder();
                    view = inflater.inflate(R.layout.adapter_item_gridview2_sign_up, parent, false);
                    holder.text = (TextView) view.findViewById(R.id.item_text_tv);
                    AutoUtils.auto(view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    view = convertView;
                }

                SortVo item = items.get(position);
                holder.text.setText(item.getSort());
                if (!item.isChecked()) {
                    holder.text.setTextColor(colorTextGray);
                    holder.text.setBackgroundResource(R.drawable.white_radius_4px);
                } else {
                    holder.text.setTextColor(colorWhite);
                    holder.text.setBackgroundResource(R.drawable.blue_radius_4px);
                }
                return view;
            }

            class ViewHolder {
                TextView text;
            }
        };

        gridView.setAdapter(adapter);

        // The toggle changes only the tapped item; the rest keep their state, unlike the
        // single-choice grid.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SortVo sortVo = items.get(position);
                sortVo.setChecked(!sortVo.isChecked());

                adapter.notifyDataSetChanged();

                // 选中项以 ";" 连接
                StringBuffer sb = new StringBuffer("");
                String temp;
                // Checked items are joined with a trailing ";" each, and the last one is cut off.
                // For example, with A and C checked the buffer is "A;C;", lastIndexOf gives 3, and
                // the commit value becomes "A;C". With none checked it becomes "".
                for (SortVo obj : items) {
                    if (obj.isChecked()) {
                        sb.append(obj.getSort());
                        sb.append(";");
                    }
                }
                if (!TextUtils.isEmpty(sb)) {
                    temp = sb.substring(0, sb.lastIndexOf(";"));
                    vo.setCommitData(temp);
                } else {
                    vo.setCommitData("");
                }
            }
        });

    }

    /**
     * Multi-line text row: fills in and commits any stored value, then commits every edit. Emoji
     * are stripped before they can be committed.
     */
    private void addEditTextMuti(final ActFieldSetVo vo) {
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_edittext_muti, null, false);
        LinearLayout itemView = (LinearLayout) itemLayout.findViewById(R.id.edit_muti_view);
        itemLayout.removeAllViews();
        rootLayout.addView(itemView);

        View mustFlagView = itemView.findViewById(R.id.need_flag_tv);
        TextView titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        final EditText valueEdit = itemView.findViewById(R.id.value_edt);

        int mandatory = vo.getMandatory();
        if (mandatory == 1) {
            mustFlagView.setVisibility(View.VISIBLE);
        } else {
            mustFlagView.setVisibility(View.INVISIBLE);
        }
        String title = vo.getShowName();
        String hintword = vo.getMarkedWords();
        titleTv.setText(buildHintSpan(title, hintword));

        String fieldNameValue = vo.getFieldNameValue();
        if (!TextUtils.isEmpty(fieldNameValue)) {
            valueEdit.setText(fieldNameValue);
            vo.setCommitData(fieldNameValue);
        }

        // The setText on the stripped text triggers this watcher again. That second pass finds no
        // emoji and commits the clean text, so the committed value never holds emoji.
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override               // 编辑框内容变化之前回调
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override               // 编辑框内容变化时回调
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                if (InputHelper.containsEmoji(content)) {
                    content = InputHelper.replaceEmoji(content, "");
                    valueEdit.setText(content);
                    InputHelper.moveCursorToEnd(valueEdit);
                    ToastUtil.showToast(SignUpActivity.this, "暂不支持输入表情");
                } else {
                    vo.setCommitData(content);
                }
            }

            @Override               // 编辑框内容变化之后回调
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * One row serves every tap-to-pick control type. The click handler reads the type at tap time
     * and opens the matching picker: option list, city, date, or the two popups used by types 10
     * and 11. Each picker writes the display text into valueView and the answer into the field.
     */
    private void addPicker(ActFieldSetVo vo) {
        LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_picker, null, false);
        LinearLayout itemLayout = (LinearLayout) titleLayout.findViewById(R.id.picker_view);
        titleLayout.removeAllViews();
        rootLayout.addView(itemLayout);

        View mustFlagView = itemLayout.findViewById(R.id.need_flag_tv);
        TextView titleTv = (TextView) itemLayout.findViewById(R.id.title_tv);
        final TextView valueView = (TextView) itemLayout.findViewById(R.id.value_tv);

        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = vo.getControlType();

                switch (type) {
                    case 5:     // 下拉选项
                        String field = vo.getFieldName();

                        // Gender and degree use option lists cached under their sort type. Other
                        // type-5 fields use their own ";"-separated options.
                        if (TextUtils.equals("gender", field)) {
                            showPickerPopup(SortType.sexList.toString(), valueView, vo);
                        } else if (TextUtils.equals("degree", field)) {
                            showPickerPopup(SortType.eduDegreeList.toString(), valueView, vo);
                        } else {
                            showOptionPicker(valueView, vo);
                        }
                        break;
                    case 6:     // 地址选择
                        showCityPicker(valueView, vo);
                        break;
                    case 9:     // 日期控件
                        showDatePicker(valueView, vo);
                        break;
                    case 10:
                        showSelectPopup(valueView, vo);
                        break;
                    case 11:
                        showAnchoredPopup(valueView, vo);
                        break;
                }
            }
        });

        int mandatory = vo.getMandatory();
        if (mandatory == 1) {
            mustFlagView.setVisibility(View.VISIBLE);
        } else {
            mustFlagView.setVisibility(View.INVISIBLE);
        }
        String title = vo.getShowName();
        String hintword = vo.getMarkedWords();
        titleTv.setText(buildHintSpan(title, hintword));

        // A stored value is both shown and committed, so an untouched picker still submits it.
        if (!TextUtils.isEmpty(vo.getFieldNameValue())) {
            valueView.setText(vo.getFieldNameValue());
            vo.setCommitData(vo.getFieldNameValue());
        }

    }

    /**
     * Picture row. Building it points the shared picture fields at this row. Clicking "add" points
     * them at this row again, so the picker result previews and uploads into the row that was
     * clicked even when the form has several picture rows.
     */
    private void addPictureField(ActFieldSetVo vo) {

        LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_picture, null, false);
        LinearLayout itemLayout = (LinearLayout) titleLayout.findViewById(R.id.picture_view);
        titleLayout.removeAllViews();
        rootLayout.addView(itemLayout);


        View mustFlagView = itemLayout.findViewById(R.id.need_flag_tv);
        TextView titleTv = (TextView) itemLayout.findViewById(R.id.title_tv);
        TextView hintTv = (TextView) itemLayout.findViewById(R.id.hint_tv);

        addPicLayout = itemLayout.findViewById(R.id.add_pic_layout);
        addPicHintTv = (TextView) itemLayout.findViewById(R.id.add_pic_hint_tv);
        picLayout = itemLayout.findViewById(R.id.pic_layout);
        // Final copies keep this row's own views for its listeners, because the shared fields are
        // overwritten by later rows and later clicks.
        final View picFrame = picLayout;
        final TextView picHintTv = addPicHintTv;
        final ImageView picView = (ImageView) itemLayout.findViewById(R.id.pic_imv);
        ImageView deleteImv = itemLayout.findViewById(R.id.delete_imv);

        // Delete clears the committed URL and resets the preview to the placeholder color. It
        // hides the frame and restores the add hint; the stored image on the server is not
        // touched.
        deleteImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vo.setCommitData("");
                picView.setImageResource(R.color.f2f2f2);
                picFrame.setVisibility(View.GONE);
                picHintTv.setText("添加图片");
            }
        });

        // The click order matters: the shared targets are set before the permission check, because
        // the picker can open straight away from checkPermissionAndOpen.
        addPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingPreview = picView;
                currentField = vo;
                picLayout = picFrame;
                addPicHintTv = picHintTv;

                checkPermissionAndOpen(imagePickRequestCode);
            }
        });

        boolean verify = vo.getMandatory() == 1;
        if (verify) {
            mustFlagView.setVisibility(View.VISIBLE);
        } else {
            mustFlagView.setVisibility(View.INVISIBLE);
        }

        // The stored value is treated as an image URL and loaded with a default icon as a
        // placeholder.
        if (!TextUtils.isEmpty(vo.getFieldNameValue())) {
            ImageLoader2.loadImage(this, vo.getFieldNameValue(), picView, R.mipmap.default_head_icon);
            vo.setCommitData(vo.getFieldNameValue());
        }

        String title = vo.getShowName();
        String hintword = vo.getMarkedWords();

        titleTv.setText(buildHintSpan(title, hintword));
    }

    /**
     * Looks up the fixed views of the screen layout; the form rows themselves are added later to
     * rootLayout.
     */
    @Override
    protected void initView() {
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        progressView = (ProgressView) findViewById(R.id.progress_view);
        scrollView = (ScrollView) findViewById(R.id.scroll_content_view);
        arrowRightImv = (ImageView) findViewById(R.id.arrow_right_imv);
        loginStateLayout = findViewById(R.id.login_state_ly);
        loginStateTv = (TextView) findViewById(R.id.login_state_tv);
        stampLayout = findViewById(R.id.stamp_layout);
        stampView = findViewById(R.id.stamp_view);
    }

    /**
     * Turns a picker Uri into a file path. A missing scheme and the file scheme use the Uri path
     * directly. The content scheme reads the media data column of the first row, and the cursor is
     * closed whether or not a row was found. Any other scheme, an empty cursor or a missing column
     * returns null.
     */
    public String getPathFromUri(Uri data) {
        if (data == null) {
            return null;
        }
        String path = null;
        String scheme = data.getScheme();
        if (scheme == null) {
            path = data.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = data.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(data, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Single-line text row. The validation rule only picks the keyboard: "mobile" gives a phone
     * pad and "number" a numeric pad, and any other rule keeps the layout's input type. The stored
     * value is prefilled and committed, and every edit is committed with emoji stripped.
     */
    private void addEditText(final ActFieldSetVo vo) {

        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_edittext, null, false);
        LinearLayout itemView = (LinearLayout) itemLayout.findViewById(R.id.edit_view);
        itemLayout.removeAllViews();
        rootLayout.addView(itemView);

        View mustFlagView = itemView.findViewById(R.id.need_flag_tv);
        TextView titleTv = (TextView) itemView.findViewById(R.id.title_tv);
        final EditText valueEdit = itemView.findViewById(R.id.value_edt);

        final String rule = vo.getValidationRule();
        if (TextUtils.equals(rule, "mobile")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (TextUtils.equals(rule, "number")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        int mandatory = vo.getMandatory();
        if (mandatory == 1) {
            mustFlagView.setVisibility(View.VISIBLE);
        } else {
            mustFlagView.setVisibility(View.INVISIBLE);
        }

        String title = vo.getShowName();
        String hintword = vo.getMarkedWords();

        titleTv.setText(buildHintSpan(title, hintword));

        if (!TextUtils.isEmpty(vo.getFieldNameValue())) {
            valueEdit.setText(vo.getFieldNameValue());
            vo.setCommitData(vo.getFieldNameValue());
        }
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override               // 编辑框内容变化之前回调
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override               // 编辑框内容变化时回调
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // The setText call re-enters this method with the cleaned text, which then reaches
                // the commit branch.
                if (InputHelper.containsEmoji(content)) {
                    content = InputHelper.replaceEmoji(content, "");
                    valueEdit.setText(content);
                    InputHelper.moveCursorToEnd(valueEdit);
                    ToastUtil.showToast(SignUpActivity.this, "暂不支持输入表情");
                } else {
                    vo.setCommitData(content);
                }
            }

            @Override               // 编辑框内容变化之后回调
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Uploads a file as multipart form data and treats the response body as the stored file's URL.
     * On success the URL is committed to currentField as it is when the response arrives. A
     * non-null valueView means a file row: it shows the filename and reveals the shared value row.
     * A synchronous exception while building the request is caught and only printed.
     */
    private void uploadFile(final TextView valueView, int requestCode, final File file) {

        try {
            RequestFactory.userRequest("https://image.campus-events.example/goswf")
                    .headers("content-type", "multipart/form-data")
                    .params("fileupload", file)
                    .params("type", "any")
                    .execute(new StringResultCallback(context) {

                        @Override
                        public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                            super.handleRequest(request);
                        }

                        @Override
                        public void handleSuccess(String url, Call call, Response response) {

                            // An empty body counts as failure, and the field keeps whatever it had
                            // committed before.
                            if (url == null || TextUtils.isEmpty(url)) {
                                ToastUtil.showToast(SignUpActivity.this, "上传失败~");
                                return;
                            }

                            currentField.setCommitData(url);

                            if (valueView != null) {
                                valueView.setText(file.getName());
                                valueLayout.setVisibility(View.VISIBLE);
                            }

                            // uploadTv is set only by a file row's upload click; before any such
                            // click it stays null and this step is skipped.
                            if (uploadTv != null) {
                                uploadTv.setText("重新上传");
                            }
                            ToastUtil.logDebug("上传成功: " + url);
                        }

                        @Override
                        public void handleUploadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.handleUploadProgress(currentSize, totalSize, progress, networkSpeed);

                            long rate = currentSize / totalSize;
                        }

                        // Network or server failure shows a toast and leaves the committed value
                        // unchanged.
                        @Override
                        public void handleFailure(Call call, Response response, Exception e) {
                            super.handleFailure(call, response, e);
                            ToastUtil.showToast(SignUpActivity.this, "上传失败~");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date dialog starting at today. The chosen date is shown in Chinese year-month-day
     * form and committed as year-month-day joined by "-".
     */
    private void showDatePicker(final TextView valueView, final ActFieldSetVo vo) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months start at 0, so index 2 becomes 3. Nothing is zero-padded, so
                // day 5 of that month commits as "...-3-5".
                month += 1;
                String dateDisplay = year + "年" + month + "月" + day + "日";
                String dateCommit = year + "-" + month + "-" + day;
                valueView.setText(dateDisplay);
                vo.setCommitData(dateCommit);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * Shows the field's ";"-separated options in a bottom popup with the current text preselected.
     * An empty string or one without ";" opens nothing.
     */
    private void showOptionPicker(final TextView valueView, final ActFieldSetVo vo) {
        String optional = vo.getOptional();
        if (TextUtils.isEmpty(optional)) {
            return;
        }
        if (optional.contains(";")) {
            String[] arr = optional.split(";");
            final List<String> data = new ArrayList<>();
            for (String str : arr) {
                data.add(str);
            }
            String currentText = valueView.getText().toString();

            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;

            // Falls back to the first option when the row is empty or its text matches no option.
            // For example, options "a;b;c" with current text "b" start at position 1.
            int position = 0;
            if (!TextUtils.isEmpty(currentText)) {      // 查找默认选中项

                for (int i = 0; i < data.size(); i++) {
                    String str = data.get(i);
                    if (str.equals(currentText)) {
                        position = i;
                        break;
                    }
                }
            }

            popupWindow = new OptionPopup(this, data, position, new OnIdTextResultListener() {
                @Override
                public void onIdTextResult(int id, String result) {
                    valueView.setText(result);
                    vo.setCommitData(result);
                }
            });

            // Anchored at the bottom center of the screen's parent layout, like every popup in
            // this class.
            popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * File row. Building it points the shared file fields at this row, and the upload click points
     * them here again, so the picked file's name and URL land on the row that was clicked. A
     * stored value shows as the current file; otherwise the value row is hidden and the field's
     * hint text is used.
     */
    private void addFileField(final ActFieldSetVo vo) {

        LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.layout_sign_up_file, null, false);
        LinearLayout itemLayout = (LinearLayout) titleLayout.findViewById(R.id.file_view);
        titleLayout.removeAllViews();
        rootLayout.addView(itemLayout);

        View mustFlagView = itemLayout.findViewById(R.id.need_flag_tv);
        valueLayout = itemLayout.findViewById(R.id.value_layout);
        TextView deleteTv = itemLayout.findViewById(R.id.delete_tv);
        TextView titleTv = (TextView) itemLayout.findViewById(R.id.title_tv);
        valueTv = (TextView) itemLayout.findViewById(R.id.value_tv);
        final View fileValueLayout = valueLayout;
        final TextView fileValueTv = valueTv;
        final TextView uploadButton = (TextView) itemLayout.findViewById(R.id.upload_tv);

        // Delete hides the value row and clears the committed value; the filename text remains
        // until the next upload replaces it.
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileValueLayout.setVisibility(View.GONE);
                vo.setCommitData("");
            }
        });

        // The shared targets are assigned before the permission check because the file picker may
        // open immediately.
        uploadButton.setOnClickListener(new View.OnClickListener() {       // 上传文件
            @Override
            public void onClick(View v) {
                currentField = vo;
                uploadTv = uploadButton;
                valueLayout = fileValueLayout;
                valueTv = fileValueTv;
                checkPermissionAndOpen(fileRequestCode);
            }
        });

        int mandatory = vo.getMandatory();
        if (mandatory == 1) {
            mustFlagView.setVisibility(View.VISIBLE);
        } else {
            mustFlagView.setVisibility(View.INVISIBLE);
        }
        String title = vo.getShowName();
        String hintword = vo.getMarkedWords();
        titleTv.setText(buildHintSpan(title, hintword));

        // These use the shared fields, which still point at this row because they were assigned
        // just above.
        if (!TextUtils.isEmpty(vo.getFieldNameValue())) {
            valueLayout.setVisibility(View.VISIBLE);
            valueTv.setText(vo.getFieldNameValue());
            vo.setCommitData(vo.getFieldNameValue());

        } else {
            valueLayout.setVisibility(View.GONE);

            // With no hint the value text is cleared; otherwise the hint is shown in the hidden
            // value row.
            String hint = vo.getMarkedWords();
            if (TextUtils.isEmpty(hint)) {
                valueTv.setText("");
            } else {
                valueTv.setHint(hint);
            }
        }

    }

    /**
     * Type-10 popup: the row shows the name the popup passes back and the field commits the
     * separate value, so display and submitted value can differ.
     */
    private void showSelectPopup(final TextView valueView, final ActFieldSetVo vo) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        popupWindow = new TimePickerPopup(this, valueView, new TimePickerPopup.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String paramName, String paramValue) {
                valueView.setText(paramName);
                vo.setCommitData(paramValue);
            }
        });
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds a title with the hint after four spaces, coloring only the hint. For example, title
     * "Name" gives start 8. A null hint is appended as the text "null", and a null title is
     * converted the same way.
     */
    private SpannableStringBuilder buildHintSpan(String title, String hint) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(title + "    ");
        int start = spanBuilder.length();
        spanBuilder.append("" + hint);
        int end = spanBuilder.length();
        spanBuilder.setSpan(new ForegroundColorSpan(colorTextHint), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * The committed address is the province and area name joined by a comma, the same text that is
     * shown.
     */
    private void showCityPicker(final TextView valueView, final ActFieldSetVo vo) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        popupWindow = new CityPickerPopup(this, new OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(ProvideVo provide, UserArea area) {
                String address = provide.getProvince() + "," + area.getAreaName();
                valueView.setText(address);
                vo.setCommitData(address);
            }
        });
        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Like buildHintSpan but with no spacer and the hint in gray instead of the hint color.
     */
    private SpannableStringBuilder buildTitleSpan(String title, String hint) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(title + "");
        int start = spanBuilder.length();
        spanBuilder.append("" + hint);
        int end = spanBuilder.length();
        spanBuilder.setSpan(new ForegroundColorSpan(colorTextGray), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * Type-11 popup: the same text is shown and committed.
     */
    private void showAnchoredPopup(final TextView valueView, final ActFieldSetVo vo) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;

        popupWindow = new YearMonthPickerPopup(this, valueView, -39, -16, 18, 0, false, new OnStringPairListener() {
            @Override
            public void onStringPair(String id, String str) {
                valueView.setText(str);
                vo.setCommitData(str);
            }
        });

        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens an option popup for a cached sort list, here the gender or degree list; the chosen
     * name is both shown and committed.
     */
    private void showPickerPopup(String type, final TextView valueView, final ActFieldSetVo vo) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;

        popupWindow = new OptionPopupWindow(this, type, valueView, new OnStringIntStringListener() {
            @Override
            public void onStringIntString(String type, int id, String name) {
                valueView.setText(name);
                vo.setCommitData(name);
            }
        });

        popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
