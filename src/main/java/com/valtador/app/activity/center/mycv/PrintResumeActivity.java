/*
 * Lets the user request a free résumé print: it fetches the print options, lets the user choose a
 * résumé, a school, a print terminal at that school and a copy count, then submits and shows a
 * verification code. initListener stores the fetched PrintVo in printInfo, and every picker does
 * nothing while it is null. Each picker fills the shared optionItems list and calls
 * showOptionPopup, whose callback records the choice in requestParams and in schoolIndex or
 * clientIndex. submitPrint sends requestParams and on success swaps infoLayout for resultLayout.
 * Both requests are tagged with this activity and cancelled in onDestroy.
 */
package com.valtador.app.activity.center.mycv;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;
import com.valtador.app.listener.OnIdTextResultListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.print.ClientVo;
import com.valtador.app.bean.center.mycv.print.PrintVo;
import com.valtador.app.bean.center.mycv.print.ResPrint;
import com.valtador.app.bean.center.mycv.print.ResSubmit;
import com.valtador.app.bean.center.mycv.print.ResumeVo;
import com.valtador.app.bean.center.mycv.print.SchoolVo;
import com.valtador.app.bean.center.mycv.print.SubmitVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.OptionPopup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 打印简历
 */
public class PrintResumeActivity extends BaseActivity {

    /**
     * The TYPE constants tell the showOptionPopup callback which field a pick belongs to.
     */
    private final int TYPE_RESUME = 1;
    private final int TYPE_SCHOOL = 2;
    private final int TYPE_CLIENT = 3;
    private final int TYPE_COPIES = 4;
    private TextView resumeTv;
    private TextView schoolNameTv, printAddressTv;
    private TextView printerTv, phoneTv;
    private TextView printCountTv;
    private TextView markedTv;
    private TextView addressTv;
    private TextView submitTv;
    private TextView printNameTv;
    private TextView timeTv;
    private TextView enterCenterTv;
    private PopupWindow optionPopup = null;
    private View rootLayout = null;
    private View resultLayout = null;
    private View infoLayout = null;
    private View submitView = null;
    private ProgressBar progressBar = null;
    /**
     * Rebuilt before every popup in the same order as its source list, because the popup's
     * returned id is used as an index back into that list.
     */
    private List<String> optionItems = null;
    private PrintVo printInfo;
    private EditText codeEdt;
    // 获取的学校等索引
    private int schoolIndex = 0;
    private int clientIndex = 0;
    /**
     * Built up across the screen: userId in initListener, then resumeId, shopId, address and
     * copies from the popup picks; submitPrint sends it as is.
     */
    private NSHttpParams requestParams = null;

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.root_layout);
        infoLayout = findViewById(R.id.info_loyout);
        resultLayout = findViewById(R.id.result_layout);
        resumeTv = (TextView) findViewById(R.id.resume_tv);
        schoolNameTv = (TextView) findViewById(R.id.school_name_tv);
        printerTv = (TextView) findViewById(R.id.printer_tv);
        printCountTv = (TextView) findViewById(R.id.print_count_tv);
        markedTv = (TextView) findViewById(R.id.marked_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        submitView = findViewById(R.id.submit_view);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        submitTv = (TextView) findViewById(R.id.submit_tv);

        codeEdt = (EditText) findViewById(R.id.code_edt);
        timeTv = (TextView) findViewById(R.id.time_tv);
        printNameTv = (TextView) findViewById(R.id.print_name_tv);
        printAddressTv = (TextView) findViewById(R.id.print_address_tv);
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        enterCenterTv = (TextView) findViewById(R.id.enter_center_tv);
    }

    @Override
    protected void initListener() {
        requestParams = new NSHttpParams();
        requestParams.putUnique("userId", UserSession.getUserId());
        optionItems = new ArrayList<>();
        RequestFactory.userRequest("https://www.resume-app.example/app/print/resume")
                .tag(this)
                .params("userId", UserSession.getUserId())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {
                        ResPrint res = new Gson().fromJson(response, ResPrint.class);
                        // printInfo is set only when the response succeeds with a non-null entity;
                        // otherwise it stays null and handleAfter offers only a close dialog.
                        if (res.isSuccess() && res.getEntity() != null) {
                            printInfo = res.getEntity();
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        super.handleFailure(call, response, e);
                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception e) {
                        super.handleAfter(response, e);
                        // A null printInfo here means no usable print data was stored, so the only
                        // choice is to finish the screen.
                        if (printInfo == null) {
                            DialogView dv = new DialogView(context);
                            dv.setTitle("获取打印信息失败");
                            dv.setCancelable(false);
                            dv.setMessage("无法获取到您的打印内容，关闭！");
                            dv.setLeftButton("确定", new DialogView.ClickListener() {
                                @Override
                                public void onClick2() {
                                    finish();
                                }
                            });
                        } else {
                            int count = printInfo.getAllowCount();
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append("您本月可以免费打印 ");
                            // start is the offset just after the prefix, so only the digits turn
                            // red; for example a 10-character prefix and count 12 colour
                            // characters 10 to 12, leaving " 次" black.
                            int start = builder.length();
                            builder.append(String.valueOf(count)).append(" 次");
                            builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            markedTv.setText(builder);
                            // A quota of zero or less still shows the red count, then forces the
                            // screen to close through a non-cancelable dialog.
                            if (count <= 0) {
                                DialogView dv = new DialogView(context);
                                dv.setTitle("操作失败");
                                dv.setCancelable(false);
                                dv.setMessage("您本月免费打印简历的次数已经用完！");
                                dv.setLeftButton("确定", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        setTitleText("免费打印简历");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // A placeholder count of 0 is shown until the print data arrives and replaces it.
        markedTv.setText(HtmlUtils.appendRedText("您本月可以免费打印 ", "0 次", ""));
        // The submit button starts with the same idle background that handleAfter restores after
        // each submit.
        submitView.setBackgroundResource(R.drawable.z_shape_login_false);
        infoLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initExtra() {
        resumeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (printInfo != null) {
                    List<ResumeVo> resumeVos = printInfo.getOnlineResumeList();
                    optionItems.clear();
                    // Names are added in server order so the popup index matches
                    // getOnlineResumeList().
                    for (ResumeVo vo : resumeVos) {
                        optionItems.add(vo.getResumeName());
                    }
                    showOptionPopup(TYPE_RESUME, resumeTv);
                }
            }
        });
        schoolNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (printInfo != null) {
                    List<SchoolVo> schoolVoList = printInfo.getSchoolList();
                    optionItems.clear();
                    for (SchoolVo vo : schoolVoList) {
                        optionItems.add(vo.getSchoolName());
                    }
                    showOptionPopup(TYPE_SCHOOL, schoolNameTv);
                }
            }
        });
        printerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A terminal list only exists per school, so a school must be chosen before the
                // terminals at schoolIndex can be listed.
                if (TextUtils.isEmpty(schoolNameTv.getText())) {
                    ToastUtil.showToast(context, "请先选大学");
                    return;
                }
                if (printInfo != null) {
                    List<ClientVo> clientVoList = printInfo.getSchoolList().get(schoolIndex).getClientList();
                    optionItems.clear();
                    for (ClientVo vo : clientVoList) {
                        optionItems.add(vo.getClient());
                    }
                    showOptionPopup(TYPE_CLIENT, printerTv);
                }
            }
        });

        printCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (printInfo != null) {
                    int count = printInfo.getAllowCount();
                    optionItems.clear();
                    // Offers copy counts from 1 up to the monthly allowance; with count 3 the
                    // options are "1", "2", "3", and with 0 the list is empty so no popup appears.
                    for (int i = 1; i < count + 1; i++) {
                        optionItems.add(String.valueOf(i));
                    }
                    showOptionPopup(TYPE_COPIES, printCountTv);
                }
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String resume = resumeTv.getText().toString();
                String school = schoolNameTv.getText().toString();
                String printer = printerTv.getText().toString();
                String count = printCountTv.getText().toString();

                // Fields are checked in display order and only the first empty one is reported; a
                // résumé cleared as incomplete counts as empty here.
                if (TextUtils.isEmpty(resume)) {
                    ToastUtil.showToast(context, "请选择要打印的简历");
                } else if (TextUtils.isEmpty(school)) {
                    ToastUtil.showToast(context, "请选择大学名称");
                } else if (TextUtils.isEmpty(printer)) {
                    ToastUtil.showToast(context, "请选择打印终端名称");
                } else if (TextUtils.isEmpty(count)) {
                    ToastUtil.showToast(context, "请选择要打印的分数");
                } else {
                    submitPrint();
                }
            }
        });

        enterCenterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static instance lets this screen close the résumé list as well when the user
                // returns to the centre.
                if (MyCVListActivity.instance != null) {
                    MyCVListActivity.instance.finish();
                }
                finish();
            }
        });
    }

    // 弹出选项列表
    private void showOptionPopup(final int type, final TextView target) {
        // An empty list, for example a zero quota or a school with no terminals, shows no popup at
        // all.
        if (optionItems == null || optionItems.size() < 1) {
            return;
        }

        // Any popup still on screen is dismissed before it is replaced, so at most one option
        // popup is visible.
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }
        optionPopup = null;

        optionPopup = new OptionPopup(this, optionItems, 0, new OnIdTextResultListener() {
            @Override
            public void onIdTextResult(int id, String name) {
                // The picked text is written first; the résumé and copies cases may then clear or
                // reformat it.
                target.setText(name);
                switch (type) {
                    case TYPE_RESUME:
                        ResumeVo resume = printInfo.getOnlineResumeList().get(id);
                        int deliver = resume.getDeliver(); // 简历是否完善  0为未完善
                        // A deliver value of 0 marks an incomplete résumé: the field is blanked,
                        // so the submit check reports it as unchosen.
                        if (deliver == 0) {
                            String resumeName = resume.getResumeName();
                            ToastUtil.showToast(context, "【" + resumeName + "】简历未完善，赶紧去完善吧");
                            target.setText("");
                        }
                        requestParams.putUnique("resumeId", String.valueOf(resume.getResumeId()));
                        break;
                    case TYPE_SCHOOL:
                        // Changing the school empties the terminal field, so a terminal from the
                        // new school's list must be picked before submitting.
                        schoolIndex = id;
                        printerTv.setText("");
                        break;
                    case TYPE_CLIENT:
                        clientIndex = id;
                        // The terminal is looked up under the current schoolIndex; its shop id and
                        // address go into the submit parameters and its address is shown.
                        ClientVo clientVo = printInfo.getSchoolList().get(schoolIndex).getClientList().get(id);
                        addressTv.setVisibility(View.VISIBLE);
                        addressTv.setText("地址：" + clientVo.getAddress());
                        requestParams.putUnique("shopId", String.valueOf(clientVo.getShopId()));
                        requestParams.putUnique("address", clientVo.getAddress());
                        break;
                    case TYPE_COPIES:
                        // For example, picking "3" displays "3 份" and sends copies=3.
                        target.setText(name + " 份");
                        requestParams.putUnique("copies", name);
                        break;
                }
            }
        });
        optionPopup.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void submitPrint() {
        ToastUtil.logDebug(requestParams.toString());
        RequestFactory.userRequest("https://www.resume-app.example/app/print/submit")
                .tag(this)
                .params(requestParams)
                .execute(new StringResultCallback(context) {

                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {
                        ResSubmit res = new Gson().fromJson(response, ResSubmit.class);
                        SubmitVo entity = res.getEntity();
                        // The result page is shown only when the submit succeeds with an entity;
                        // otherwise the form stays as it was.
                        if (res.isSuccess() && entity != null) {
                            codeEdt.setText(entity.getVerifiCode());
                            timeTv.setText("验证码有效期至：" + entity.getValidityTime());
                            // The terminal name comes from the locally stored schoolIndex and
                            // clientIndex, while the detailed address comes from the submit
                            // response.
                            ClientVo clientVo = printInfo.getSchoolList().get(schoolIndex).getClientList().get(clientIndex);
                            String client = clientVo.getClient();
                            printNameTv.setText(client);
                            printNameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   //下划线
                            printAddressTv.setText("打印店详细地址：" + entity.getAddress());
                            String phone = "验证码已同步发送至手机：" + entity.getPhone() + "，请注意查收！";
                            phoneTv.setText(HtmlUtils.insertSeparator(phone, 15, 8, "*"));

                            // On success the form is hidden and the verification result takes its
                            // place.
                            infoLayout.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        // Disabling the button while the request is pending blocks a second
                        // submit; handleAfter re-enables it.
                        submitView.setEnabled(false);
                        submitView.setBackgroundResource(R.drawable.z_shape_login_disclickable);
                        submitTv.setText("提交中，请稍等...");
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception e) {
                        super.handleAfter(response, e);
                        // Restores the idle button state whatever the outcome, undoing
                        // handleRequest.
                        submitView.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        submitView.setBackgroundResource(R.drawable.z_shape_login_false);
                        submitTv.setText("提交打印");
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_resume);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both requests tagged with this activity so their callbacks do not touch views
        // after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unregisterLayoutListener();
    }
}
