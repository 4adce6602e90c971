/*
 * Profile screen that shows the signed-in user's data and lets the user edit it. initView binds
 * the views, initExtra wires the clicks, and initListener starts loadUserInfo; its reply fills
 * userVo and userExpand, then refreshUserViews draws them. onResume redraws only the avatar, from
 * the UserSession copy. Nickname and real name come back from UserInfoEdit and are only shown
 * locally. City, school, major, grade and partner status go through updateUserField, which changes
 * the session user or userExpand and the label only after the server reports success.
 */
package com.valtador.app.activity.center.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.school.PickSchoolActivity;
import com.valtador.app.activity.center.mycv.school.PickSubjectActivity;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.UserExpandDto;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.ResGeneral;
import com.valtador.app.bean.common.UserInfo;
import com.valtador.app.bean.common.UserInfoEntry;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.OnIdTextResultListener;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.DialogHelper;
import com.valtador.app.view.OptionPopup;
import com.valtador.app.view.PopupShownListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 个人资料
 */
public class AccountCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes are keys for onActivityResult and the selector in updateUserField's success
     * branch; REQUEST_GRADE and REQUEST_PARTNER are only passed to updateUserField and never to
     * startActivityForResult.
     */
    private static final int REQUEST_NICK = 1;
    private static final int REQUEST_REAL_NAME = 2;
    private static final int REQUEST_SCHOOL = 3;
    private static final int REQUEST_MAJOR = 4;
    private static final int REQUEST_GRADE = 5;
    private static final int REQUEST_CITY = 6;
    private static final int REQUEST_PARTNER = 7;

    /**
     * Server copy filled by loadUserInfo; it stays null until the reply arrives.
     */
    private AppUserVo userVo = null;
    /**
     * May stay null, in which case the city and partner labels keep their layout text.
     */
    private UserExpandDto userExpand;

    private ImageView headIcon = null;
    private TextView nickText = null;
    private TextView cardText = null;
    private TextView nameText = null;
    private TextView schoolText = null;
    private TextView majorText = null;
    private TextView gradeText = null;
    private TextView cityText = null;
    private TextView partnerText = null;

    private View container = null;
    /**
     * Holds the latest grade picker so that a repeated tap can dismiss one still showing before
     * building a new one.
     */
    private OptionPopup gradePopup = null;

    /**
     * 从网络加载用户信息
     */
    private void loadUserInfo() {
        RequestFactory.userRequest("https://www.campus-app.example/app/user/info")
                .tag(this)
                .execute(new StringResultCallback(this) {
                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        UserInfo result = new Gson().fromJson(json, UserInfo.class);
                        if (!result.isSuccess())
                            return;

                        if (result.getEntity() == null)
                            return;

                        UserInfoEntry entity = result.getEntity();
                        if (entity == null) return;
                        // Both parts are stored before refreshUserViews runs, because it reads
                        // these fields and not the response.
                        userVo = entity.getAppUserVo();
                        userExpand = entity.getUserExpandDto();
                        refreshUserViews();
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        super.handleFailure(call, response, e);
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        super.handleAfter(result, e);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_center);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the session user each time the screen resumes, not the server copy in userVo, so
        // an avatar stored in UserSession by another screen appears on return.
        refreshAvatar();
    }

    /**
     * 用本地保存的用户信息刷新头像
     */
    private void refreshAvatar() {
        AppUserVo user = UserSession.getUser();
        String url = user.getAvatar();
        // A null or empty URL shows the default head icon instead of loading.
        if (url != null && !url.equals("")) {
            ImageLoader2.loadImage(this, user.getAvatar(), headIcon);
        } else
            headIcon.setImageResource(R.mipmap.default_head_icon);
    }

    @Override
    protected void initListener() {
        // The profile is fetched from the network here.
        loadUserInfo();
    }

    @Override
    protected void initData() {
        setTitleText("个人资料");
        setBackIcon(R.mipmap.ico_title_back);
    }

    @Override
    protected void initExtra() {
        // Both the text views and their enclosing rows get this listener; onClick maps each pair
        // to the same case.
        nickText.setOnClickListener(this);
        cardText.setOnClickListener(this);
        findViewById(R.id.account_center_headIcon_ly).setOnClickListener(this);
        findViewById(R.id.account_center_nick_ly).setOnClickListener(this);
        findViewById(R.id.account_center_card_ly).setOnClickListener(this);
        findViewById(R.id.account_center_name_ly).setOnClickListener(this);
        findViewById(R.id.account_center_area_ly).setOnClickListener(this);
        findViewById(R.id.account_center_school_ly).setOnClickListener(this);
        findViewById(R.id.account_center_profession_ly).setOnClickListener(this);
        findViewById(R.id.account_center_class_ly).setOnClickListener(this);
        findViewById(R.id.account_center_authentication_ly).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.container);

        headIcon = (ImageView) findViewById(R.id.account_center_headIcon_imv);
        nickText = (TextView) findViewById(R.id.account_center_nick_tv);
        cardText = (TextView) findViewById(R.id.account_center_card_tv);
        nameText = (TextView) findViewById(R.id.account_center_name_tv);
        schoolText = (TextView) findViewById(R.id.account_center_school_tv);
        majorText = (TextView) findViewById(R.id.account_center_professional_tv);
        gradeText = (TextView) findViewById(R.id.classaccount_center_class_tv);
        cityText = (TextView) findViewById(R.id.account_center_area_tv);
        partnerText = (TextView) findViewById(R.id.account_center_authentication_tv);
    }

    @Override
    public void onClick(View v) {
        // Cases that open a picker or popup return at once. Cases that set targetClass break to
        // the shared intent building below. Card binding sets no request code, so it starts with 0
        // and no OLDDATA.
        Intent intent = null;
        Class<?> targetClass = null;
        int requestCode = 0;
        String oldData = null;
        String title = null;
        switch (v.getId()) {
            case R.id.account_center_headIcon_ly:
                targetClass = ShowHeadIconActivity.class;
                break;
            case R.id.account_center_nick_ly:
            case R.id.account_center_nick_tv:
                requestCode = REQUEST_NICK;
                // The trimmed current text goes out as OLDDATA so that the editor can start from
                // it.
                oldData = nickText.getText().toString().trim();
                targetClass = UserInfoEdit.class;
                title = "修改昵称";
                break;
            case R.id.account_center_card_ly:
            case R.id.account_center_card_tv:
                targetClass = BangCardActivity.class;
                title = "绑定学习卡";
                break;
            case R.id.account_center_name_ly:
                requestCode = REQUEST_REAL_NAME;
                oldData = nameText.getText().toString().trim();
                targetClass = UserInfoEdit.class;
                title = "修改姓名";
                break;
            case R.id.account_center_area_ly:
                intent = new Intent(this, CityPickerActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
                return;
            case R.id.account_center_school_ly:
            case R.id.account_center_school_tv:
                intent = new Intent(context, PickSchoolActivity.class);
                startActivityForResult(intent, REQUEST_SCHOOL);
                return;
            case R.id.account_center_profession_ly:
            case R.id.account_center_professional_tv:
                intent = new Intent(context, PickSubjectActivity.class);
                startActivityForResult(intent, REQUEST_MAJOR);
                return;
            case R.id.account_center_class_ly:
            case R.id.classaccount_center_class_tv:
                showGradePicker(gradeText);
                return;
            case R.id.account_center_authentication_ly:
                showAuthenticationPopup();
                return;
            default:
                return;
        }
        // Extras are sent under "requestCode", "TITLE" and "OLDDATA", and the same code is used
        // for the result.
        if (null != targetClass) {
            intent = new Intent(this, targetClass);
            intent.putExtra("requestCode", requestCode);
            if (null != title)
                intent.putExtra("TITLE", title);
            if (null != oldData)
                intent.putExtra("OLDDATA", oldData);
            startActivityForResult(intent, requestCode);
        }
    }

    // 编辑后面结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored; resultCode plays no part in the choice.
        if (data == null) return;
        String responseData;
        switch (requestCode) {
            // Nickname and real name are only shown and copied into userVo; nothing is sent to the
            // server and UserSession is not saved here.
            case REQUEST_NICK:      // 更改昵称成功
                responseData = data.getStringExtra("data");
                if (!TextUtils.isEmpty(responseData)) {
                    nickText.setText(responseData);
                    if (userVo != null)
                        userVo.setNickname(responseData);
                }
                break;
            case REQUEST_REAL_NAME:
                responseData = data.getStringExtra("data");
                if (!TextUtils.isEmpty(responseData)) {
                    nameText.setText(responseData);
                    if (userVo != null)
                        userVo.setRealname(responseData);
                }
                break;
            case REQUEST_CITY:
                // The city picker returns its value under "city", while school and major return
                // theirs under "data".
                String city = data.getStringExtra("city");
                if (!TextUtils.isEmpty(city)) {
                    // The label changes only after the server accepts the value, inside
                    // updateUserField.
                    updateUserField(requestCode, "city", city);
                }
                break;
            case REQUEST_SCHOOL:
                responseData = data.getStringExtra("data");
                if (!TextUtils.isEmpty(responseData)) {
                    updateUserField(requestCode, "school", responseData);
                }
                break;
            case REQUEST_MAJOR:
                responseData = data.getStringExtra("data");
                if (!TextUtils.isEmpty(responseData)) {
                    updateUserField(requestCode, "major", responseData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts typefield, value and uid. On state "success" it stores the value and sets the label
     * picked by requestCode, then saves the session user. Any other state shows the server's msg,
     * and a network failure shows a fixed toast.
     */
    private void updateUserField(final int requestCode, final String typeField, final String value) {
        RequestFactory.userRequest("https://www.campus-app.example/app/user/toAppUserUpdate")
                .tag(this)
                .params("typefield", typeField)
                .params("value", value)
                .params("uid", UserSession.getUserId())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        ResGeneral result = new Gson().fromJson(json, ResGeneral.class);
                        if ("success".equals(result.getState())) {
                            AppUserVo user = UserSession.getUser();
                            // School, major and grade go into the session user. City and partner
                            // go into userExpand, which is only updated when it was loaded.
                            switch (requestCode) {
                                case REQUEST_SCHOOL:
                                    user.setSchool(value);
                                    schoolText.setText(value);
                                    break;
                                case REQUEST_MAJOR:
                                    user.setMajor(value);
                                    majorText.setText(value);
                                    break;
                                case REQUEST_GRADE:
                                    user.setGrade(value);
                                    gradeText.setText(value);
                                    break;
                                case REQUEST_CITY:
                                    if (userExpand != null)
                                        userExpand.setCity(value);
                                    cityText.setText(value);
                                    break;
                                case REQUEST_PARTNER:
                                    // The value is a numeric string from the authentication popup,
                                    // e.g. "2" gives 2 and the label "合作院校学生".
                                    if (userExpand != null)
                                        userExpand.setIsPartner(Integer.valueOf(value));
                                    partnerText.setText(getPartnerLabel(Integer.valueOf(value)));
                                    break;
                            }

                            // The session user is saved after every successful update, even for
                            // city and partner, which change only userExpand.
                            UserSession.saveUser(user);
                        } else {
                            ToastUtil.showToast(AccountCenterActivity.this.context, result.getMsg());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(AccountCenterActivity.this.context, "网络错误~");
                    }
                });
    }

    /**
     * 用加载到的用户信息刷新页面
     */
    private void refreshUserViews() {
        // With no user object there is nothing to show, so the screen closes.
        if (null == userVo) {
            finish();
            return;
        }

        String url = userVo.getAvatar();
        if (url != null && !url.equals("")) {
            ImageLoader2.loadImage(this, this.userVo.getAvatar(), headIcon);
        } else
            headIcon.setImageResource(R.mipmap.default_head_icon);
        String nick = this.userVo.getNickname();
        // A null nickname is shown as empty text.
        nickText.setText(nick != null ? nick : "");
        nameText.setText(userVo.getRealname());
        this.userVo.getMobile();

        // Empty school, major or grade values leave the label as it was.
        if (!TextUtils.isEmpty(userVo.getSchool()))
            schoolText.setText(userVo.getSchool());
        if (!TextUtils.isEmpty(userVo.getMajor()))
            majorText.setText(userVo.getMajor());
        if (!TextUtils.isEmpty(userVo.getGrade()))
            gradeText.setText(userVo.getGrade());

        // Without the expanded data the city and partner labels are skipped.
        if (userExpand == null) return;
        if (!TextUtils.isEmpty(userExpand.getCity()))
            cityText.setText(userExpand.getCity());
        // 0 leaves the label untouched; e.g. 4 shows "单位员工".
        if (userExpand.getIsPartner() != 0)
            partnerText.setText(getPartnerLabel(userExpand.getIsPartner()));
    }

    /**
     * Maps partner codes 1, 2 and 4 to labels; any other value, 3 included, gives an empty string.
     */
    private String getPartnerLabel(int isPartner) {
        switch (isPartner) {
            case 1:
                return "非合作院校学生";
            case 2:
                return "合作院校学生";
            case 4:
                return "单位员工";
            default:
                return "";
        }
    }

    /**
     * Opens the authentication popup. authe_two sends isPartner 2, authe_three sends 1 and
     * authe_four sends 4, each after dismissing the popup; authe_cancel only dismisses it.
     */
    private void showAuthenticationPopup() {
        DialogHelper.showPopupWindow(this, R.layout.authentication_popup_window, R.layout.activity_account_center, new PopupShownListener() {
            @Override
            public void onPopupShown(View view) {
                if (view == null) return;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.authe_two:
                                DialogHelper.dismissPopup();
                                updateUserField(REQUEST_PARTNER, "isPartner", "2");
                                break;
                            case R.id.authe_three:
                                DialogHelper.dismissPopup();
                                updateUserField(REQUEST_PARTNER, "isPartner", "1");
                                break;
                            case R.id.authe_four:
                                DialogHelper.dismissPopup();
                                updateUserField(REQUEST_PARTNER, "isPartner", "4");
                                break;
                            case R.id.authe_cancel:
                                DialogHelper.dismissPopup();
                                break;
                        }
                    }
                };

                view.findViewById(R.id.authe_two).setOnClickListener(listener);
                view.findViewById(R.id.authe_three).setOnClickListener(listener);
                view.findViewById(R.id.authe_four).setOnClickListener(listener);
                view.findViewById(R.id.authe_cancel).setOnClickListener(listener);
            }
        });
    }

    private void showGradePicker(TextView gradeView) {
        // The current label is compared with each generated item so the picker opens on the saved
        // grade.
        final String grade = gradeView.getText().toString();
        if (gradePopup != null && gradePopup.isShowing())
            gradePopup.dismiss();
        gradePopup = null;
        List<String> list = new ArrayList<>();
        // The list holds the 20 years from Y−18 to Y+1 for current year Y, so index 15 is Y−3,
        // used when no item matches the label.
        int defaultPos = 15;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = currentYear - 18; i <= currentYear + 1; i++) {
            final String item = i + "级";
            list.add(item);
            if (item.equals(grade)) {
                // A label equal to the item for Y−2 selects index 16.
                defaultPos = list.size() - 1;
            }
        }
        // The chosen text, a year followed by "级", is sent as the grade; the id is ignored.
        gradePopup = new OptionPopup(this, list, defaultPos, new OnIdTextResultListener() {
            @Override
            public void onIdTextResult(int id, String text) {
                updateUserField(REQUEST_GRADE, "grade", text);
            }
        });

        // Shown at the bottom, centred horizontally, anchored to the root container.
        gradePopup.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
