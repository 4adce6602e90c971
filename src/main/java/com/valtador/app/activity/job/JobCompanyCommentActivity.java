/*
 * Shows a screen where the user rates and comments on the company behind a job application, then
 * posts that comment. onCreate binds the views, reads the "id" and "jobId" extras, and requests
 * ApiUrls.sendResume. The first entry of the returned jobSendList fills the job and company header
 * and builds the tag flow layout. Tapping a tag adds or removes its text in the comment box,
 * joined by a full-width comma. A TextWatcher then re-derives each tag's highlight from the text,
 * updates the counter and strips emoji. Submit checks the text, signs the parameters and posts to
 * ApiUrls.addUserAssess; requests are tagged with this activity so releaseResources can cancel
 * them.
 */
package com.valtador.app.activity.job;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.center.mydeliver.MyDeliverEntity;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.StringUtils;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.ProgressView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注释：评论公司
 * <p>
 */

public class JobCompanyCommentActivity extends GdhBaseActivity {
    private ImageButton backButton;
    private ProgressView progressView;
    private RelativeLayout jobLayout;
    private TextView positionName;              //职位名称
    private TextView positionSalary;            //职位薪水
    private TextView positionDate;              //职位发布时间
    private RelativeLayout companyLayout;
    private ImageView companyLogo;              //公司logo
    private ImageView certificationIcon;        //公司是否认证图标
    private RatingBar companyStar;              //公司星级评分
    private TextView companySkimCount;          //公司人气
    private TextView companyName;               //公司名称
    private TextView companyIndustry;           //公司行业
    private TextView companyPerson;             //公司人数
    private LinearLayout commentLayout;
    private RatingBar commentStar;              //评论对公司给出的星级评分
    private TagFlowLayout tagFlowLayout;        //公司标签
    private EditText commentEditText;           //评论内容
    private TextView textLengthView;            //字数
    private TextView anonymousView;             //是否匿名
    private ImageView anonymousImage;           //是否匿名按钮
    private TextView submitButton;           //提交
    private LinearLayout parentLayout;


    /**
     * Until the detail response arrives this is the blank instance made in initData, so the job
     * and company click handlers and submitComment read its defaults. fillEntity later replaces it
     * with the first jobSendList entry.
     */
    private MyDeliverEntity deliverEntity;
    /**
     * Parallel to selectedTags by index. It holds server tags from fillEntity, or the built-in
     * defaults added in bindJobInfo when the server sent none.
     */
    private List<String> tagList;               //标签
    /**
     * selectedTags.get(i) records whether tagList.get(i) currently appears in the comment text.
     * bindJobInfo rebuilds it to the size of tagList, and the TextWatcher rewrites every entry on
     * each edit.
     */
    private List<Boolean> selectedTags;         //标签是否被选择
    /**
     * The "0" default lasts only until readIntentArgs, which stores getStringExtra's result; that
     * result is null when the extra is absent.
     */
    private String commentId = "0";             //评论前置页面的评论
    private String jobId = "0";                 //职位ID

    /**
     * Flipped by the anonymous toggle and sent as the isAnonymous parameter of the submit request.
     */
    private int anonymous = 0;                  //是否匿名，0：不匿名，1：匿名
    /**
     * Attached in onStart and unregistered in onStop, so each start/stop cycle adds one layout
     * listener and removes it again.
     */
    private InputHelper keyboardUtil = new InputHelper();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_company_comment);
        // The order is required: views must exist before anything touches them, and initData reads
        // commentId before loadData sends it. The request is asynchronous, so setListeners still
        // runs before any response is handled. An exception here is only logged, which leaves the
        // screen partly set up.
        try {
            initViews();
            initData();
            loadData();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden while the EditText is still attached. releaseResources runs after
        // super, and it cancels tagged requests before clearing the lists their callbacks use.
        commentEditText.clearFocus();
        InputHelper.hideKeyboard(JobCompanyCommentActivity.this, commentEditText);
        super.onDestroy();
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both keyboard callbacks are empty, so attaching only registers the layout listener that
        // onStop removes.
        keyboardUtil.attach(parentLayout, commentEditText, 0, new InputHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardHidden() {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        keyboardUtil.unregisterLayoutListener();
    }

    /**
     * 解析评论前置页面请求得到的数据
     *
     * @param response
     */
    private void handleDetailResponse(String response) {
        // Gson yields null for an empty body, which falls through to the error message. A
        // malformed body throws instead, and the caller's catch shows "加载数据失败". On success the
        // progress view is hidden even when the entity is null, which leaves the header unfilled.
        PublicEntity publicEntity = new Gson().fromJson(response, PublicEntity.class);
        if (publicEntity != null && publicEntity.isSuccess()) {
            TotalEntity totalEntity = publicEntity.getEntity();
            if (totalEntity != null) {
                fillEntity(totalEntity);
            }
            progressView.gone();
        } else {
            showError("网络累了，想歇歇~");
        }
    }

    /**
     * 显示加载失败的异常提示
     */
    private void showError(String msg) {
        // The progress view stays on screen with the error image and message; nothing here offers
        // a retry.
        progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
        progressView.setText(msg);
    }

    /**
     * 读启动参数
     */
    private void readIntentArgs() {
        // Both fields are overwritten even when an extra is missing, so commentId or jobId can
        // become null.
        commentId = getIntent().getStringExtra("id");
        jobId = getIntent().getStringExtra("jobId");
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadCommentData();
    }

    /**
     * 加载评论信息
     */
    private void loadCommentData() {
        // The activity tag is what releaseResources passes to cancelTag. handleRequest shows the
        // loading layout before the call goes out, and handleDetailResponse or showError later
        // replaces it.
        RequestFactory.userRequest(ApiUrls.sendResume)
                .tag(JobCompanyCommentActivity.this)
                .params("userId", UserSession.getUserId())
                .params("id", commentId)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {
                        try {
                            handleDetailResponse(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError("加载数据失败");
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleFailure(Call call, Response response2, Exception networkError) {
                        showError("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String message,
                                                  @Nullable Exception error) {
                    }
                });


    }


    /**
     * 监听事件
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared and the keyboard hidden before finish, so the keyboard does not
                // linger over the previous screen.
                commentEditText.clearFocus();
                InputHelper.hideKeyboard(JobCompanyCommentActivity.this, commentEditText);
                finish();
            }
        });

        //职位详情
        jobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入职位详情
                Intent intent = new Intent(JobCompanyCommentActivity.this, JobDetailActivity.class);
                // The job id is passed twice, as a single "jobId" extra and as the only element of
                // "jobId_list".
                intent.putExtra("jobId", String.valueOf(deliverEntity.getJobId()));//赋值id唯一标识
                ArrayList<String> idList = new ArrayList<String>();
                idList.add(String.valueOf(deliverEntity.getJobId()));
                intent.putStringArrayListExtra("jobId_list", idList);
                startActivity(intent);
            }
        });

        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobCompanyCommentActivity.this, JobCompanyActivity.class);
                intent.putExtra("companyId", String.valueOf(deliverEntity.getCompanyId()));
                startActivity(intent);
            }
        });
        // A tag click toggles that tag's text in the comment. Every setText or insert below fires
        // the TextWatcher, which recomputes selectedTags from the text, so the explicit set calls
        // agree with it.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Focus is requested first so the EditText holds a cursor position for
                // getSelectionStart.
                try {
                    //编辑框获取焦点
                    commentEditText.setFocusable(true);
                    commentEditText.setFocusableInTouchMode(true);
                    commentEditText.requestFocus();
                    TagView tagView = (TagView) tagFlowLayout.getChildAt(position);
                    LinearLayout linearLayout = (LinearLayout) tagView.getChildAt(0);
                    TextView titleTag = (TextView) ((LinearLayout) linearLayout.getChildAt(0)).getChildAt(0);
                    // Removal tries "tag，", then "，tag", then the bare tag, and each replace drops
                    // every occurrence. Example: text "面试效率高，环境高大上", removing 环境高大上; the first
                    // form is absent, the second matches, and "面试效率高" is left.
                    if (selectedTags.get(position)) {
                        //去掉
                        if (InputHelper.getRawText(commentEditText).contains(tagList.get(position) + "，")) {
                            commentEditText.setText(InputHelper.getRawText(commentEditText).replace(tagList.get(position) + "，", ""));
                        }
                        if (InputHelper.getRawText(commentEditText).contains("，" + tagList.get(position))) {
                            commentEditText.setText(InputHelper.getRawText(commentEditText).replace("，" + tagList.get(position), ""));
                        }
                        if (InputHelper.getRawText(commentEditText).contains(tagList.get(position))) {
                            commentEditText.setText(InputHelper.getRawText(commentEditText).replace(tagList.get(position), ""));
                        }

                        //光标移至最后
                        InputHelper.moveCursorToEnd(commentEditText);

                        selectedTags.set(position, false);
                    } else {
                        // getSelectionStart is -1 with no selection and equals length() when the
                        // cursor is at the end; both cases append. A comma is prepended only if
                        // the text is not empty. Example: with "好" and no cursor, adding 环境一般般
                        // gives "好，环境一般般".
                        int index = commentEditText.getSelectionStart();//获取光标所在位置
                        Editable editable = commentEditText.getText(); //获取edittext内容
                        if (index < 0 || index >= commentEditText.length()) {
                            if (!TextUtils.isEmpty(tagList.get(position))) {
                                if (editable.length() > 0) {
                                    //光标不在首位
                                    editable.append("，" + tagList.get(position));
                                } else {
                                    //光标首位
                                    editable.append(tagList.get(position));
                                }
                            }
                        } else {
                            // When inserting inside the text, the comma goes before the tag unless
                            // the cursor is at 0, where it follows. Examples: "ab" with the cursor
                            // at 1 becomes "a，tagb", and at 0 it becomes "tag，ab".
                            if (index > 0) {
                                editable.insert(index, "，" + tagList.get(position));     //光标所在位置插入文字
                            } else {
                                editable.insert(index, tagList.get(position) + "，");     //光标所在位置插入文字
                            }
                        }
                        selectedTags.set(position, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });

        //编辑框点击事件
        commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputHelper.showKeyboard(JobCompanyCommentActivity.this, commentEditText);
            }
        });

        //编辑框内容变化监听事件
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Selection is re-derived from the text with a plain contains check, so typing or
                // deleting a tag's words by hand also changes its highlight. notifyDataChanged
                // redraws every tag through getView with the new colours.
                try {
                    int size = tagList.size();
                    for (int i = 0; i < size; i++) {
                        if (InputHelper.getRawText(commentEditText).contains(tagList.get(i))) {
                            selectedTags.set(i, true);
                        } else {
                            selectedTags.set(i, false);
                        }
                    }
                    tagFlowLayout.getAdapter().notifyDataChanged();

                    //动态设置输入框输入字数
                    textLengthView.setText(InputHelper.getLength(commentEditText) + "/300");
                    //检测是否含有emojis表情
                    if (InputHelper.containsEmoji(InputHelper.getRawText(commentEditText))) {
                        // The setText fires onTextChanged again with the cleaned text, which
                        // passes the emoji check, so the loop ends after one more pass.
                        commentEditText.setText(InputHelper.replaceEmoji(InputHelper.getRawText(commentEditText), ""));
                        //光标移至最后
                        InputHelper.moveCursorToEnd(commentEditText);
                        ToastUtil.showToast(JobCompanyCommentActivity.this, "暂不支持输入表情");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //是否匿名
        anonymousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two states only: 1 switches back to 0, and any other value becomes 1, each with
                // its matching icon.
                if (anonymous == 1) {
                    anonymous = 0;
                    //不匿名
                    anonymousImage.setBackgroundResource(R.drawable.x_job_anonymous_no);
                } else {
                    anonymous = 1;
                    //匿名
                    anonymousImage.setBackgroundResource(R.drawable.x_job_anonymous_yes);
                }
            }
        });

        //提交评论
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two checks. Blank or whitespace-only text gets "评价内容不能为空". Otherwise
                // the keyboard is hidden, and trimmed text under 5 characters by
                // StringUtils.safeLength is rejected. Example: "  好评  " trims to "好评", length 2,
                // so the toast shows and nothing is sent.
                if (!InputHelper.isTrimmedTextEmpty(commentEditText)) {
                    //隐藏软键盘
                    InputHelper.hideKeyboard(JobCompanyCommentActivity.this, commentEditText);

                    if (StringUtils.safeLength(commentEditText.getText().toString().trim()) < 5) {
                        ToastUtil.showToast(context, "您发表的评价不足5个字~");
                        return;
                    }
                    //发送评论

                    submitComment();
                } else {
                    ToastUtil.showToast(JobCompanyCommentActivity.this, "评价内容不能为空");
                }
            }
        });
    }

    /**
     * 显示评论对应的职位信息
     */
    private void bindJobInfo() {
        //填充评论对应的职位信息
        positionName.setText(deliverEntity.getJobName());
        positionSalary.setText(deliverEntity.getSalaryStr());
        // Only the first ten characters of createDate are shown.
        positionDate.setText(InputHelper.safeSubstring(deliverEntity.getCreateDate(), 0, 10));
        //填充职位对应的公司信息
        ImageLoader.loadLogo(this, deliverEntity.getCompanylogo(), companyLogo);

        //已认证（2）时显示认证图标
        if (deliverEntity.getCertifiState() == 2) {
            certificationIcon.setVisibility(View.VISIBLE);
        } else {
            certificationIcon.setVisibility(View.INVISIBLE);
        }
        companyStar.setRating(deliverEntity.getAccessScore());
        companySkimCount.setText("人气 " + deliverEntity.getConcernCount());
        companyName.setText(deliverEntity.getCpName());
        companyIndustry.setText(deliverEntity.getIndustryStr());
        companyPerson.setText(deliverEntity.getScaleStr() + "人");

        // These built-in tags are used only when fillEntity added no server tags, because of the
        // size check below.
        List<String> mList = new ArrayList<>();
        mList.add("面试官很nice");
        mList.add("面试效率高");
        mList.add("环境高大上");
        mList.add("发展前景好");
        mList.add("福利杠杠的");
        mList.add("面试官态度差");
        mList.add("环境一般般");
        mList.add("薪资与描述不符");
        mList.add("等的花儿都谢了");
        //标签流布局数据
        if (tagList.size() < 1) {
            tagList.addAll(mList);
        }
        // The list is rebuilt all-false and the same size as tagList, so position indexes in the
        // adapter and click handler line up.
        selectedTags = new ArrayList<>();
        for (int i = 0, n = tagList.size(); i < n; i++) {
            selectedTags.add(false);    //添加是否选择状态
        }
        // getView reads selectedTags at each redraw: selected tags get white text on the main
        // filled background, and the rest get #333333 text on the bordered background.
        tagFlowLayout.setAdapter(new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LayoutInflater mInflater = LayoutInflater.from(JobCompanyCommentActivity.this);
                View view;
                try {
                    view = mInflater.inflate(R.layout.tag_flow_view_company_comment, null);
                    TextView tagTextView = (TextView) view.findViewById(R.id.tag_title);
                    //标签信息
                    tagTextView.setText(s);
                    //是否选中状态标签颜色变化
                    if (selectedTags.get(position)) {
                        tagTextView.setTextColor(0xFFFFFFFF);
                        tagTextView.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                    } else {
                        tagTextView.setTextColor(Color.parseColor("#333333"));
                        tagTextView.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                    }
                    return view;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The intent extras are read before the blank entity and empty lists are created. That
        // gives fillEntity and the listeners non-null collections before any response arrives.
        readIntentArgs();

        deliverEntity = new MyDeliverEntity();
        tagList = new ArrayList<String>();
        selectedTags = new ArrayList<Boolean>();

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // This must run after setContentView, because each lookup searches the layout that call
        // inflated.
        backButton = (ImageButton) findViewById(R.id.back);
        progressView = (ProgressView) findViewById(R.id.progressView);
        jobLayout = (RelativeLayout) findViewById(R.id.job_layout);
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);      //最大布局
        positionName = (TextView) findViewById(R.id.position_name);         //职位名称
        positionSalary = (TextView) findViewById(R.id.position_salary);     //职位薪水
        positionDate = (TextView) findViewById(R.id.position_date);         //职位发布时间
        companyLayout = (RelativeLayout) findViewById(R.id.company_layout);
        companyLogo = (ImageView) findViewById(R.id.img_url);               //公司logo
        certificationIcon = (ImageView) findViewById(R.id.certification);   //公司是否认证图标
        companyStar = (RatingBar) findViewById(R.id.company_star);          //公司星级评分
        companySkimCount = (TextView) findViewById(R.id.company_skim_count);//公司人气
        companyName = (TextView) findViewById(R.id.company_name);           //公司名称
        companyIndustry = (TextView) findViewById(R.id.company_industry);   //公司行业
        companyPerson = (TextView) findViewById(R.id.company_person);       //公司人数
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);   //评论布局
        commentStar = (RatingBar) findViewById(R.id.comment_star);          //评论对公司给出的星级评分
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);  //tag列表
        commentEditText = (EditText) findViewById(R.id.editText);           //输入框
        textLengthView = (TextView) findViewById(R.id.editText_length);     //字数
        anonymousView = (TextView) findViewById(R.id.anonymous);            //匿名
        anonymousImage = (ImageView) findViewById(R.id.anonymous_img);      //是否匿名图标
        submitButton = (TextView) findViewById(R.id.submit);            //提交

    }

    /**
     * 信息填充
     *
     * @param entity
     */
    private void fillEntity(TotalEntity entity) {
        // Server tags are appended before bindJobInfo runs, so its size check skips the defaults
        // whenever the server supplied any.
        if (entity.getAssess() != null && entity.getAssess().size() > 0) {
            tagList.addAll(entity.getAssess());
        }

        // Only the first delivery is shown. If the list is null or empty, bindJobInfo never runs
        // and the tag layout gets no adapter.
        List<MyDeliverEntity> deliverEntityList = entity.getJobSendList();
        if (deliverEntityList != null && deliverEntityList.size() > 0) {
            deliverEntity = deliverEntityList.get(0);
            if (deliverEntity != null) {
                //填充对应的职位信息
                bindJobInfo();
            }
        }
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        //取消本页面的网络请求
        OkHttpUtils.getInstance().cancelTag(JobCompanyCommentActivity.this);
        if (deliverEntity != null) {
            deliverEntity = null;
        }
        if (tagList != null) {
            tagList.clear();
            tagList = null;
        }
        if (selectedTags != null) {
            selectedTags.clear();
            selectedTags = null;
        }

    }

    /**
     * 请求提交评论
     */
    private void submitComment() {
        // The comment targets the company by the delivery's companyId, with the intent's jobId as
        // objectSubId.
        NSHttpParams params = new NSHttpParams();
        params.put("objectType", "company");
        params.put("objectId", String.valueOf(deliverEntity.getCompanyId()));
        params.put("objectSubId", String.valueOf(jobId));
        params.put("userId", UserSession.getUserId());
        // The rating is cast to int, which truncates: a 3.5 star rating is sent as "3".
        params.put("assessScore", String.valueOf((int)commentStar.getRating()));
        // The content is sent untrimmed, even though the length check in the submit listener used
        // the trimmed text.
        params.put("content", InputHelper.getRawText(commentEditText));
        params.put("isAnonymous", String.valueOf(anonymous));
        //签名
        params = NSHttpParams.toSign(context, params);

        RequestFactory.userRequest(ApiUrls.addUserAssess)
                .tag(JobCompanyCommentActivity.this)
                .params(params)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response2) {
                        try {
                            //解析评论提交成功的结果
                            PublicEntity publicEntity = new Gson().fromJson(response, PublicEntity.class);
                            // Success requires the state "success". Any other parsed state shows
                            // nothing and keeps the screen open. On success the rating resets to 5
                            // and the text is cleared, which fires the TextWatcher once before
                            // finish.
                            if (publicEntity != null && "success".equals(publicEntity.getState())) {
                                commentStar.setRating(5);
                                commentEditText.setText("");
                                ToastUtil.showToast(JobCompanyCommentActivity.this, "评价成功");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(JobCompanyCommentActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response2,
                                              Exception networkError) {
                        // Failure always ends with the same toast; the exception is only logged
                        // when one is present.
                        if (networkError != null) {
                            networkError.printStackTrace();
                        }
                        ToastUtil.showToast(JobCompanyCommentActivity.this, "网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String message,
                                                  @Nullable Exception error) {

                    }
                });
    }
}
