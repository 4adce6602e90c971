/*
 * Lists the signed-in user's resumes for diagnosis. The list is fetched again each time the screen
 * resumes and on pull-to-refresh. loadResumeList posts the user id, handleResumeResponse parses
 * the JSON reply with Gson, and showResumeList fills fixed slots: up to three online resumes with
 * name and score, and up to three attachment resumes with name only. Every path sets
 * emptyRefreshLayout (which holds the ProgressView for the loading, error and empty states) and
 * contentRefreshLayout to opposite visibility, so one of them is visible at a time. initData and
 * initExtra use the views that initView looks up, so initView has to run before them.
 */
package com.valtador.app.activity.center.mycv.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.model.HttpParams;
import com.valtador.app.R;
import com.valtador.app.activity.WebURLActivity;
import com.valtador.app.activity.center.mycv.MyCVActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.cvlist.MyResume;
import com.valtador.app.bean.center.mycv.cvlist.ResMyResume;
import com.valtador.app.bean.center.mycv.cvlist.Resume;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyCVCheckListActivity extends BaseActivity {

  /**
   * Both layouts can be pulled to refresh; emptyRefreshLayout wraps the loading, error and empty
   * states, and contentRefreshLayout wraps the resume slots.
   */
  private SwipeRefreshLayout emptyRefreshLayout, contentRefreshLayout;

  /**
   * Shows the loading spinner at start, the error image with a message on failure, and the
   * create-resume prompt when there are no resumes.
   */
  private ProgressView progressView;

  /**
   * Fixed slots instead of a list: three online slots plus an add slot, and three attachment slots
   * plus a placeholder shown when there are no attachments.
   */
  private View onlineResume1Layout, onlineResume2Layout, onlineResume3Layout,
    onlineResumeAddLayout, attachResume1Layout, attachResume2Layout, attachResume3Layout, attachResumeNoneLayout;
  /**
   * Name and score labels for the slots, matched by number to the layouts above.
   */
  private TextView onlineResume1NameText, onlineResume2NameText, onlineResume3NameText,
    onlineResume1PercentText, onlineResume2PercentText, onlineResume3PercentText,
    attachResume1NameText, attachResume2NameText, attachResume3NameText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_cv_check_list);

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on every resume means the list is fresh after returning from a newly created
    // resume or the diagnosis page.
    loadResumeList();
  }

  @Override
  protected void initData() {
    setTitleText("诊断列表");
    setBackIcon(R.drawable.z_sel_titlebar_back_150);

    emptyRefreshLayout.setColorSchemeResources(R.color.lightBlue);
    contentRefreshLayout.setColorSchemeResources(R.color.lightBlue);

    // The first state is the empty layout with a spinner, which stays until the first response
    // replaces it.
    emptyRefreshLayout.setVisibility(View.VISIBLE);
    progressView.showLoadingLayout();
    contentRefreshLayout.setVisibility(View.GONE);

  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initExtra() {
    // Both layouts get the same listener because either one may be the visible layout when the
    // user pulls.
    contentRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadResumeList();
      }
    });
    emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadResumeList();
      }
    });
  }

  @Override
  protected void initView() {
    emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
    contentRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.contentRefreshLayout);
    progressView = (ProgressView) findViewById(R.id.progressView);

    onlineResume1Layout = (View) findViewById(R.id.online_resume_1_ly);
    onlineResume2Layout = (View) findViewById(R.id.online_resume_2_ly);
    onlineResume3Layout = (View) findViewById(R.id.online_resume_3_ly);
    onlineResumeAddLayout = (View) findViewById(R.id.online_resume_add_ly);

    onlineResume1NameText = (TextView) findViewById(R.id.online_resume_1_name_tv);
    onlineResume2NameText = (TextView) findViewById(R.id.online_resume_2_name_tv);
    onlineResume3NameText = (TextView) findViewById(R.id.online_resume_3_name_tv);

    onlineResume1PercentText = (TextView) findViewById(R.id.online_resume_1_percent_tv);
    onlineResume2PercentText = (TextView) findViewById(R.id.online_resume_2_percent_tv);
    onlineResume3PercentText = (TextView) findViewById(R.id.online_resume_3_percent_tv);


    attachResume1Layout = (View) findViewById(R.id.attach_resume_1_ly);
    attachResume2Layout = (View) findViewById(R.id.attach_resume_2_ly);
    attachResume3Layout = (View) findViewById(R.id.attach_resume_3_ly);
    attachResumeNoneLayout = (View) findViewById(R.id.attach_resume_none_ly);

    attachResume1NameText = (TextView) findViewById(R.id.attach_resume_1_name_tv);
    attachResume2NameText = (TextView) findViewById(R.id.attach_resume_2_name_tv);
    attachResume3NameText = (TextView) findViewById(R.id.attach_resume_3_name_tv);
  }

  /**
   * 加载简历列表
   */
  private void loadResumeList() {
    // The only request parameter is the current user's id; the reply carries both resume lists and
    // a total count.
    HttpParams params = new HttpParams();
    params.put("userId", UserSession.getUserId());

    PostRequest request;
    request = (PostRequest) RequestFactory.userRequest("https://www.jobs-portal.example/app/resume/testAndList").tag(this).params(params);

    request.execute(new StringResultCallback(context) {
      @Override
      public void handleSuccess(String body, Call call, Response response) {
        handleResumeResponse(body);
      }

      @Override
      public void handleAfter(@Nullable String errorMsg, @Nullable Exception exception) {
        super.handleAfter(errorMsg, exception);
        // Both indicators are cleared because the refresh may have been started from either
        // layout.
        contentRefreshLayout.setRefreshing(false);
        emptyRefreshLayout.setRefreshing(false);
      }

      @Override
      public void handleFailure(Call call, Response response, Exception e) {
        super.handleFailure(call, response, e);
        // On a network failure the content is hidden and the empty layout shows a generic network
        // error image and text.
        contentRefreshLayout.setVisibility(View.GONE);
        emptyRefreshLayout.setVisibility(View.VISIBLE);
        progressView.showErrorLayout(R.drawable.x_error_resume, "网络累了，想歇歇~");
      }
    });
  }

  /**
   * Parse errors of any kind end in the catch block. An empty body makes Gson return null, and the
   * resulting NullPointerException on isSuccess is caught there as well.
   */
  private void handleResumeResponse(String body) {
    try {
      Gson mGson = new Gson();
      ResMyResume mrp = mGson.fromJson(body, ResMyResume.class);
      boolean success = mrp.isSuccess();
      String message = mrp.getMessage();
      MyResume responseValue = mrp.getEntity();
      // A reply with success false or without an entity shows the server's message both in the
      // error layout and as a toast.
      if (success && responseValue != null) {
        showResumeList(responseValue);
      } else {
        contentRefreshLayout.setVisibility(View.GONE);
        emptyRefreshLayout.setVisibility(View.VISIBLE);
        progressView.showErrorLayout(R.drawable.x_error_resume, message);
        ToastUtil.showToast(context, message);
      }
    } catch (Exception e) {
      e.printStackTrace();
      contentRefreshLayout.setVisibility(View.GONE);
      emptyRefreshLayout.setVisibility(View.VISIBLE);
      progressView.showErrorLayout(R.drawable.x_error_resume, "暂时还没有数据哦~");
    }
  }

  /**
   * listCount decides between the empty prompt and the content, and whether the add slot appears.
   * The sizes of the two lists decide their slots independently of listCount.
   */
  private void showResumeList(MyResume data) {
    int listCount = data.getListCount();
    List<Resume> onlineList = data.getOnlineList();
    List<Resume> attachList = data.getAttachList();
    // A count of zero shows the create-resume prompt inside the empty layout. The text, image and
    // button are set directly instead of through showErrorLayout.
    if (listCount == 0) {
      emptyRefreshLayout.setVisibility(View.VISIBLE);
      progressView.setText("亲，您还没有创建简历，赶紧去新建简历吧~");
      progressView.setImageBackgroundResource(R.drawable.x_error_resume);
      progressView.setButton("创建简历", new ProgressView.OnButtonClickListener() {
        @Override
        public void onButtonClick() {

        }
      });
      contentRefreshLayout.setVisibility(View.GONE);
    } else {

      emptyRefreshLayout.setVisibility(View.GONE);
      contentRefreshLayout.setVisibility(View.VISIBLE);

      //设置新建简历布局
      if (listCount < 3) {
        onlineResumeAddLayout.setVisibility(View.VISIBLE);
        onlineResumeAddLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Clicks are turned off while the create request is pending so repeated taps do not
            // send several requests. handleAfter turns them back on.
            onlineResumeAddLayout.setClickable(false);
            HttpParams params = new HttpParams();
            params.put("userId", UserSession.getUserId());

            PostRequest request;
            request = (PostRequest) RequestFactory.userRequest("https://www.jobs-portal.example/app/resume/create").tag(this).params(params);

            request.execute(new StringResultCallback(context) {
              @Override
              public void handleSuccess(String body, Call call, Response response) {
                try {
                  Gson mGson = new Gson();
                  ResCommon mrp = mGson.fromJson(body, ResCommon.class);
                  String responseValue = mrp.getEntity();
                  boolean success = mrp.isSuccess();
                  // The entity is the new resume's id as a string, and MyCVActivity opens with it
                  // to edit the resume. If success is false or the id is empty, nothing happens
                  // beyond turning clicks back on.
                  if (success && !TextUtils.isEmpty(responseValue)) {
                    Intent intent = new Intent(context, MyCVActivity.class);
                    intent.putExtra("resumeId", String.valueOf(responseValue));
                    startActivity(intent);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              @Override
              public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                ToastUtil.showToast(context, "网络累了，想歇歇~");
              }

              @Override
              public void handleAfter(@Nullable String errorMsg, @Nullable Exception exception) {
                super.handleAfter(errorMsg, exception);
                onlineResumeAddLayout.setClickable(true);
              }
            });
          }
        });
      } else {
        onlineResumeAddLayout.setVisibility(View.GONE);
      }
      // Sizes 1 and 2 have their own branches, and any larger size uses the last branch. For
      // example, a list of 5 fills the three slots from indices 0 to 2, and the rest are not
      // shown.
      if(onlineList != null && onlineList.size() > 0){
        if(onlineList.size() == 1){
          final Resume resume1 = onlineList.get(0);
          onlineResume1Layout.setVisibility(View.VISIBLE);
          onlineResume2Layout.setVisibility(View.GONE);
          onlineResume3Layout.setVisibility(View.GONE);
          // A null element hides its slot instead of showing empty text.
          if(resume1 != null){
            // Concatenating with "" turns any value into a string, so a null name shows as the
            // text null.
            onlineResume1NameText.setText(resume1.getResumeName() + "");
            // No check date means the resume has not been diagnosed, so the slot shows a "none
            // yet" label. Otherwise it shows the score, e.g. a score of 85 gives "(得分：85分)".
            if(TextUtils.isEmpty(resume1.getCheckDate())){
              onlineResume1PercentText.setText("(暂无)");
            } else {
              onlineResume1PercentText.setText("(得分：" + resume1.getScore() + "分)");
            }
            // resume1 is final so the listener can capture it. A tap opens WebURLActivity with the
            // resume id and the diagnosis URL built by ApiUrls from that id.
            onlineResume1Layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent intent = new Intent(context, WebURLActivity.class);
                intent.putExtra("title", "简历诊断");
                intent.putExtra("type", 1);
                intent.putExtra("resumeId", String.valueOf(resume1.getId()));
                intent.putExtra("url", ApiUrls.getResumeDiagnoseUrl(String.valueOf(resume1.getId())));
                startActivity(intent);
              }
            });
          } else{
            onlineResume1Layout.setVisibility(View.GONE);
          }
        } else if(onlineList.size() == 2) {
          onlineResume1Layout.setVisibility(View.VISIBLE);
          onlineResume2Layout.setVisibility(View.VISIBLE);
          onlineResume3Layout.setVisibility(View.GONE);
          final Resume resume1 = onlineList.get(0);
          if(resume1 != null){
            onlineResume1NameText.setText(resume1.getResumeName() + "");
            if(TextUtils.isEmpty(resume1.getCheckDate())){
              onlineResume1PercentText.setText("(暂无)");
            } else {
              onlineResume1PercentText.setText("(得分：" + resume1.getScore() + "分)");
            }
            onlineResume1Layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent intent = new Intent(context, WebURLActivity.class);
                intent.putExtra("title", "简历诊断");
                intent.putExtra("type", 1);
                intent.putExtra("resumeId", String.valueOf(resume1.getId()));
                intent.putExtra("url", ApiUrls.getResumeDiagnoseUrl(String.valueOf(resume1.getId())));
                startActivity(intent);
              }
            });
          } else {
            onlineResume1Layout.setVisibility(View.GONE);
          }
          final Resume resume2 = onlineList.get(1);
          if(resume2 != null){
            onlineResume2NameText.setText(resume2.getResumeName() + "");
            if(TextUtils.isEmpty(resume2.getCheckDate())){
              onlineResume2PercentText.setText("(暂无)");
            } else {
              onlineResume2PercentText.setText("(得分：" + resume2.getScore() + "分)");
            }
            onlineResume2Layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent intent = new Intent(context, WebURLActivity.class);
                intent.putExtra("title", "简历诊断");
                intent.putExtra("type", 1);
                intent.putExtra("resumeId", String.valueOf(resume2.getId()));
                intent.putExtra("url", ApiUrls.getResumeDiagnoseUrl(String.valueOf(resume2.getId())));
                startActivity(intent);
              }
            });
          } else {
            onlineResume2Layout.setVisibility(View.GONE);
          }
        } else {
          // Three or more online resumes: all three slots are shown and filled from the first
          // three elements.
          onlineResume1Layout.setVisibility(View.VISIBLE);
          onlineResume2Layout.setVisibility(View.VISIBLE);
          onlineResume3Layout.setVisibility(View.VISIBLE);
          final Resume resume1 = onlineList.get(0);
          if(resume1 != null){
            onlineResume1NameText.setText(resume1.getResumeName() + "");
            if(TextUtils.isEmpty(resume1.getCheckDate())){
              onlineResume1PercentText.setText("(暂无)");
            } else {
              onlineResume1PercentText.setText("(得分：" + resume1.getScore() + "分)");
            }
            onlineResume1Layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent intent = new Intent(context, WebURLActivity.class);
                intent.putExtra("title", "简历诊断");
                intent.putExtra("type", 1);
                intent.putExtra("resumeId", String.valueOf(resume1.getId()));
                intent.putExtra("url", ApiUrls.getResumeDiagnoseUrl(String.valueOf(resume1.getId())));
                startActivity(intent);
              }
            });
          } else {
            onlineResume1Layout.setVisibility(View.GONE);
          }
          final Resume resume2 = onlineList.get(1);
          if(resume2 != null){
            onlineResume2NameText.setText(resume2.getResumeName() + "");
            if(TextUtils.isEmpty(resume2.getCheckDate())){
              onlineResume2PercentText.setText("(暂无)");
            } else {
              onlineResume2PercentText.setText("(得分：" + resume2.getScore() + "分)");
            }
            onlineResume2Layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent intent = new Intent(context, WebURLActivity.class);
                intent.putExtra("title", "简历诊断");
                intent.putExtra("type", 1);
                intent.putExtra("resumeId", String.valueOf(resume2.getId()));
                intent.putExtra("url", ApiUrls.getResumeDiagnoseUrl(String.valueOf(resume2.getId())));
                startActivity(intent);
              }
            });
          } else {
            onlineResume2Layout.setVisibility(View.GONE);
          }
          final Resume resume3 = onlineList.get(2);
          if(resume3 != null){
            onlineResume3NameText.setText(resume3.getResumeName() + "");
            if(TextUtils.isEmpty(resume3.getCheckDate())){
              onlineResume3PercentText.setText("(暂无)");
            } else {
              onlineResume3PercentText.setText("(得分：" + resume3.getScore() + "分)");
            }
            onlineResume3Layout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent intent = new Intent(context, WebURLActivity.class);
                intent.putExtra("title", "简历诊断");
                intent.putExtra("type", 1);
                intent.putExtra("resumeId", String.valueOf(resume3.getId()));
                intent.putExtra("url", ApiUrls.getResumeDiagnoseUrl(String.valueOf(resume3.getId())));
                startActivity(intent);
              }
            });
          } else {
            onlineResume3Layout.setVisibility(View.GONE);
          }
        }
      } else {
        // A null or empty online list hides all three online slots; the add slot still follows the
        // listCount rule above.
        onlineResume1Layout.setVisibility(View.GONE);
        onlineResume2Layout.setVisibility(View.GONE);
        onlineResume3Layout.setVisibility(View.GONE);
      }
      // Attachment slots show names only and get no click handlers here.
      if (attachList != null && attachList.size() > 0) {
        // The placeholder is hidden whenever at least one attachment exists.
        attachResumeNoneLayout.setVisibility(View.GONE);
        if(attachList.size() == 1){
          attachResume1Layout.setVisibility(View.VISIBLE);
          attachResume2Layout.setVisibility(View.GONE);
          attachResume3Layout.setVisibility(View.GONE);
          final Resume resume1 = attachList.get(0);
          if(resume1 != null){
            attachResume1NameText.setText(resume1.getResumeName() + "");
          }
        } else if(attachList.size() == 2) {
          attachResume1Layout.setVisibility(View.VISIBLE);
          attachResume2Layout.setVisibility(View.VISIBLE);
          attachResume3Layout.setVisibility(View.GONE);
          Resume resume1 = attachList.get(0);
          if(resume1 != null){
            attachResume1NameText.setText(resume1.getResumeName() + "");
          }
          Resume resume2 = attachList.get(1);
          if(resume2 != null){
            attachResume2NameText.setText(resume2.getResumeName() + "");
          }
        } else {
          // Three or more attachments fill all three slots from the first three elements, and any
          // further ones are not shown.
          attachResume1Layout.setVisibility(View.VISIBLE);
          attachResume2Layout.setVisibility(View.VISIBLE);
          attachResume3Layout.setVisibility(View.VISIBLE);
          Resume resume1 = attachList.get(0);
          if(resume1 != null){
            attachResume1NameText.setText(resume1.getResumeName() + "");
          }
          Resume resume2 = attachList.get(1);
          if(resume2 != null){
            attachResume2NameText.setText(resume2.getResumeName() + "");
          }
          Resume resume3 = attachList.get(2);
          if(resume3 != null){
            attachResume3NameText.setText(resume3.getResumeName() + "");
          }
        }
      } else {
        // With no attachments, all three slots are hidden and the placeholder is shown in their
        // place.
        attachResume1Layout.setVisibility(View.GONE);
        attachResume2Layout.setVisibility(View.GONE);
        attachResume3Layout.setVisibility(View.GONE);
        attachResumeNoneLayout.setVisibility(View.VISIBLE);
        // The placeholder's click handler builds a DialogView saying that attachment resumes are
        // uploaded through the website, with a single acknowledge button.
        attachResumeNoneLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            DialogView dv = new DialogView(context);
            dv.setTitle("你目前未上传附件简历，如想选择附件\n简历，可登录星河招聘网站进行上传");
            dv.setLeftButton("我知道了", new DialogView.ClickListener() {
              @Override
              public void onClick2() {
              }
            });
          }
        });
      }
    }
  }
}
