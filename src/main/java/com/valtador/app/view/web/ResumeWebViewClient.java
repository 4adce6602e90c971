/*
 * Runs an in-app WebView for resume and sign-up pages: it sets up the view, can fetch the
 * signed-in user's resume over HTTP, and turns matching page addresses into native screens. The
 * constructors configure the WebView and show the loading indicator, then, in load mode, call
 * loadResumeData. That request's success callback fills the resume fields, and
 * shouldOverrideUrlLoading reads the same fields to pass them as intent extras. A link tapped
 * before the request returns therefore carries null or empty data. Most native routes check the
 * login state first and open the login screen for a logged-out user.
 */
package com.valtador.app.view.web;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.activity.ResumPhotoActivity;
import com.valtador.app.activity.assessment.AssessListActivity;
import com.valtador.app.activity.center.jifen.EarnTongBaoActivity;
import com.valtador.app.activity.center.mycv.GernalInfoActivity;
import com.valtador.app.activity.center.mycv.IntentionActivity;
import com.valtador.app.activity.center.mycv.MyCVActivity;
import com.valtador.app.activity.center.mycv.education.EduExpListActivity;
import com.valtador.app.activity.center.mycv.jobexp.JobExpListActivity;
import com.valtador.app.activity.center.mycv.school.SchExpListActivity;
import com.valtador.app.activity.job.JobActivity;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.activity.login.ProtocolActivity;
import com.valtador.app.activity.signup.SignUpActivity;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.bean.center.mycv.GernalInfoVo;
import com.valtador.app.bean.center.mycv.JobExpVo;
import com.valtador.app.bean.center.mycv.JobIntentVo;
import com.valtador.app.bean.center.mycv.SchExpVo;
import com.valtador.app.bean.center.mycv.http.MyCVEntity;
import com.valtador.app.bean.center.mycv.http.ResMyCV;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.format.DateUtils;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds per-page state (resume data, resumeId), so each instance belongs to the single WebView it
 * was built with.
 */
public class ResumeWebViewClient extends WebViewClient {
    /** 拦截地址模式-该模式在创建时加载我的简历相关资料 */
    public static final int MODE_LOAD_RESUME = 1;
    /** 拦截地址模式-不加载我的简历相关资料 */
    public static final int MODE_NO_LOAD = 2;

    /**
     * Configured once in initWebView; inside shouldOverrideUrlLoading a parameter with the same
     * name shadows this field.
     */
    private WebView webView;
    /**
     * Shown by initWebView; hidden when any page finishes loading or when the resume request
     * fails.
     */
    private ProgressView progressView;
    /**
     * Used to start every native screen and show toasts; the task-page branch also casts it to
     * ProtocolActivity.
     */
    private Context context;//上下文

    //拦截的地址
    private String preemptiveUrl = "https://www.careerapp.example/app/article/preemptive";//抢名额页面
    /**
     * Matched with contains, so any address embedding this scheme string opens the task screen.
     */
    private String ucTaskUrl= "zqt://ucTaskPage";//赚童保页面
    private String countdownUrl = "https://www.careerapp.example/app/article/InfoCountdown";//微倒计时页面
    private String wxPreemptiveUrl = "https://www.careerapp.example/wx/article/preemptive";
    /**
     * This and the next two schemes are compared with equals, so an added query string or trailing
     * slash makes them fall through to the later checks.
     */
    private String signUpScheme = "app://zqt/article/preemptive/signup";//抢名额中的报名按钮
    private String jobSearchScheme = "app://zqt/sear_job/main";//抢名额中的找岗位按钮
    private String quizListScheme = "app://zqt/quiz/quizList";//测评列表按钮
    /**
     * Taken only when the address has no '?': "/act/apply/9" opens SignUpActivity, while
     * "/act/apply/9?x=1" falls through to the later checks.
     */
    private String applyPath = "/act/apply/";//进入报名页面
    /**
     * Contains the query parameter, so only the module=1 form of the resume query is intercepted.
     */
    private String resumeQueryPath = "/resume/query?resumeModule=1";//抢名额的填写简历资料
    //我的简历各模块的拦截地址
    private String basicInfoPath = "/resume/important/module?type=1";
    /**
     * The module addresses differ only by the type number, which picks the native editor that
     * opens.
     */
    private String eduExpPath = "/resume/important/module?type=2";
    private String intentionPath = "/resume/important/module?type=3";
    private String jobExpPath = "/resume/important/module?type=4";
    private String schExpPath = "/resume/important/module?type=5";//在校经历
    /**
     * The job id is read from the text between the last '/' and the first '?' of the address.
     */
    private String jobDetailPath = "/job/details/";//岗位详情页
    /**
     * Lacks the leading slash the other paths have, so it matches anywhere in the address.
     */
    private String photoPath = "resume/escalate/photo";


    //我的简历相关资料
    private GernalInfoVo basicInfo = null;
    /**
     * Filled only by a successful loadResumeData; null until then.
     */
    private JobIntentVo intention = null;
    /**
     * Kept as one ArrayList instance: loadResumeData clears and refills it instead of replacing
     * it.
     */
    private List<EduExpVo> eduExpList = new ArrayList<>();
    private SchExpVo schExp = null;
    private List<JobExpVo> jobExpList = new ArrayList<>();
    /**
     * Id of the resume-details record, passed to the editors as "commonId".
     */
    private String resumeDetailId = null;
    /**
     * Replaced by the loaded resume's own id after a successful load.
     */
    private String resumeId = null;//用户的简历ID（用户的resumeId需要从外面传进来）

    /**
     * 新建一个ResumeWebViewClient
     * @param context 上下文
     * @param resumeId 用户简历id
     * @param mode 加载我的简历相关资料模式{@see ResumeWebViewClient.MODE_LOAD_RESUME,ResumeWebViewClient.MODE_NO_LOAD}
     */
    public ResumeWebViewClient(WebView webView, ProgressView progressView, Context context, int mode, String resumeId){
        this.webView = webView;
        this.progressView = progressView;
        this.context = context;
        this.resumeId = resumeId;
        // Runs before the request so the loading layout is already showing while data is fetched.
        initWebView();
        // Any value other than MODE_LOAD_RESUME skips the fetch; the resume fields then stay null
        // or empty unless loadResumeData is called later.
        if(mode == MODE_LOAD_RESUME){
            loadResumeData();
        }

    }

    /**
     * 新建一个ResumeWebViewClient
     * @param context 上下文
     * @param mode 加载我的简历相关资料模式{@see ResumeWebViewClient.MODE_LOAD_RESUME,ResumeWebViewClient.MODE_NO_LOAD}
     */
    public ResumeWebViewClient(WebView webView, ProgressView progressView, Context context, int mode){
        // resumeId starts null here and is only filled from the returned resume after a successful
        // load.
        this.webView = webView;
        this.progressView = progressView;
        this.context = context;
        initWebView();
        if(mode == MODE_LOAD_RESUME){
            loadResumeData();
        }

    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // Runs for every finished page, including those reloaded through loadUrl by the routing
        // below.
        progressView.gone();
    }

    /**
     * Every path returns true, so the WebView never loads an address by itself; unmatched
     * addresses go through an explicit loadUrl. Checks run in order and the first match wins, so
     * an address containing several paths goes to the earliest one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Logs each intercepted address, which helps when adding a new route.
        ToastUtil.logDebug("OverrideUrl = " + s);
        if(s.equals(signUpScheme)){//抢名额页面的“立即报名”
            if(!UserSession.isLoggedIn()) {//跳转登录
                // Builds a two-button prompt: the left button does nothing, the right one opens
                // the login screen; the address is consumed without any reload.
                DialogView login = new DialogView(context);
                login.setTitle("您还未登录，请登录后再报名");
                login.setLeftButton("再看看", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                    }
                });
                login.setRightButton("去登录", new DialogView.ClickListener() {
                    @Override
                    public void onClick2() {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                });
                return true;
            }else{
                String userId = UserSession.getUserId();
                // Reloads the grab-a-place page for the signed-in user; with userId "u1" the query
                // becomes "?userId=u1".
                webView.loadUrl(preemptiveUrl + "?userId=" + userId);
                return true;
            }
        }else if(s.equals(jobSearchScheme)){
            if(!UserSession.isLoggedIn()) {//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else{
                Intent toSearch = new Intent(context, JobActivity.class);
                context.startActivity(toSearch);
                return true;
            }
        }else if(s.equals(quizListScheme)){
            if(!UserSession.isLoggedIn()) {//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else{
                Intent toAssListActivity = new Intent(context, AssessListActivity.class);
                context.startActivity(toAssListActivity);
                return true;
            }
        }else if(s.contains(applyPath) && !s.contains("?")){//科目的报名按钮
            // Forwards the full address as "visitUrl" so the sign-up screen can load the same
            // page.
            if(!UserSession.isLoggedIn()){//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else{
                Intent toSignUp = new Intent(context, SignUpActivity.class);
                toSignUp.putExtra("visitUrl", s);
                context.startActivity(toSignUp);
                return true;
            }
        }else if(s.contains(resumeQueryPath)){//抢名额的填写简历资料
            if(!UserSession.isLoggedIn()) {//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else{
                Intent toMyCv = new Intent(context, MyCVActivity.class);
                toMyCv.putExtra("resumeId",resumeId);
                context.startActivity(toMyCv);
            }
            // Reached from both branches, so the address is consumed whether or not the user is
            // logged in.
            return true;
        }else if(s.contains(eduExpPath)){
            if(!UserSession.isLoggedIn()) {//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else{
                Intent toEduExp = new Intent(context, EduExpListActivity.class);
                // The cast succeeds because ArrayList implements Serializable; an empty list is
                // sent if no resume was loaded.
                toEduExp.putExtra("bean", (Serializable) eduExpList);
                toEduExp.putExtra("commonId", resumeDetailId);
                toEduExp.putExtra("resumeId",resumeId);
                context.startActivity(toEduExp);
                return true;
            }
        }else if(s.contains(basicInfoPath)){
            if(!UserSession.isLoggedIn()) {//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else{
                Intent toInfo = new Intent(context, GernalInfoActivity.class);
                // Sends null when loadResumeData has not yet succeeded.
                toInfo.putExtra("bean", basicInfo);
                context.startActivity(toInfo);
                return true;
            }
        }else if(s.contains(intentionPath)){
            if(!UserSession.isLoggedIn()) {//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else {
                Intent toIntention = new Intent(context, IntentionActivity.class);
                toIntention.putExtra("bean", intention);
                toIntention.putExtra("resumeId",resumeId);
                context.startActivity(toIntention);
                return true;
            }
        }else if(s.contains(jobExpPath)){
            if(!UserSession.isLoggedIn()) {//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else {
                Intent toJobExp = new Intent(context, JobExpListActivity.class);
                toJobExp.putExtra("bean", (Serializable) jobExpList);
                toJobExp.putExtra("commonId", resumeDetailId);
                toJobExp.putExtra("resumeId",resumeId);
                context.startActivity(toJobExp);
                return true;
            }
        }else if(s.contains(schExpPath)){
            if(!UserSession.isLoggedIn()) {//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else {
                Intent toSchExp = new Intent(context, SchExpListActivity.class);
                toSchExp.putExtra("commonId", resumeDetailId);
                toSchExp.putExtra("resumeId",resumeId);
                // Sends null when the returned resume had no school experience.
                toSchExp.putExtra("bean", schExp);
                context.startActivity(toSchExp);
                return true;
            }
        }else if(s.contains(photoPath)){
            if(!UserSession.isLoggedIn()){//跳转登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return true;
            }else{
                Intent toResumPhoto = new Intent(context, ResumPhotoActivity.class);
                // Passes the whole address on to the photo screen.
                toResumPhoto.putExtra("url", s);
                context.startActivity(toResumPhoto);
                return true;
            }
        }else if(s.contains(jobDetailPath)){

            try{
                // For "…/job/details/42?src=a" this yields "42"; with no '?' indexOf returns -1
                // and substring throws.
                String jobIdStr = s.substring(s.lastIndexOf("/") + 1, s.indexOf("?"));
                // A non-numeric id throws NumberFormatException here, before any screen starts.
                int jobId = Integer.parseInt(jobIdStr);
                ToastUtil.logDebug("jobId =" + jobIdStr);
                Intent intent = new Intent(context, JobDetailActivity.class);
                intent.putExtra("jobId", jobIdStr);
                ArrayList<String> jobIdList = new ArrayList<>();
                // Builds up to ten neighbouring ids, jobId-5 through jobId+4, dropping values
                // below 1: id 42 gives 37–46, id 3 gives 1–7.
                for(int i = jobId - 5; i < jobId + 5; i++){
                    if(i > 0){
                        jobIdList.add(String.valueOf(i));
                    }
                }
                intent.putStringArrayListExtra("jobId_list", jobIdList);
                context.startActivity(intent);

            }catch (Exception e){
                // Any parse failure is only printed; the method still returns true, so nothing
                // loads for that address.
                e.printStackTrace();
            }
            return true;
        }
        else if(s.contains(ucTaskUrl)){

            try{
                if(UserSession.isLoggedIn()) {
                    // Starts the task screen, then finishes the hosting ProtocolActivity; the cast
                    // requires that host, and an exception is caught below.
                    Intent uc2 = new Intent(context,EarnTongBaoActivity.class);
                    context.startActivity(uc2);
                    ((ProtocolActivity)context).finish();
                }else{
                    //登录
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    ((ProtocolActivity)context).finish();

                }
            }catch (Exception e){
                // This branch has no return of its own and reaches the final return true.
                e.printStackTrace();
            }

        } else{
            // Any other address reloads inside the same WebView.
            webView.loadUrl(s);
        }
        return true;
    }

    private void initWebView(){
        //WebView加载web资源
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 设置此属性，可任意比例缩放。大视图模式
        webView.getSettings().setUseWideViewPort(true);
        // 设置可以支持缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        // Zoom is allowed with built-in gestures while the on-screen zoom buttons are hidden.
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        webView.getSettings().setDisplayZoomControls(false);
        // Stays visible until onPageFinished or a failed resume request hides it.
        progressView.showLoadingLayout();
    }

    /**
     * 加载我的简历相关资料（仅在已登录时）
     */
    public void loadResumeData(){
        // Returns silently for a logged-out user, leaving all resume fields as they were.
        if(!UserSession.isLoggedIn()) return;
        final String url = "https://m.careerapp.example/app/resume/myResume";
        String session = UserSession.getUserId();
        // Posts the current user id and resumeId, which may still be null when the instance was
        // built without one.
        PostRequest request = RequestFactory.userRequest(url).tag(url)
                .params("userId", session)
                .params("resumeId", resumeId);

        request.execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                // The whole response body is parsed into ResMyCV; the fields below change only
                // when isSuccess() holds and an entity is present.
                ResMyCV resMyCV = new Gson().fromJson(result, ResMyCV.class);
                if (resMyCV!=null && resMyCV.isSuccess()) {
                    MyCVEntity resEntity = resMyCV.getEntity();
                    if (resEntity != null) {
                        //更新我的简历更新时间
                        AppConfig.putString("cvUpdateTime", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd   HH:mm") + " 更新");
                        basicInfo = resEntity.getResume();//resume数据保存

                        resumeDetailId = resEntity.getResumeDetails().getId();//resumeDetail数据保存

                        // From here resumeId follows the loaded resume, overriding the value given
                        // to the constructor.
                        resumeId = String.valueOf(basicInfo.getId());

                        List<EduExpVo> eduExpListTemp =  resEntity.getResumeEducationalList();
                        // Both branches clear first, so an empty or missing list from the server
                        // also empties the stored list.
                        if(eduExpListTemp==null||eduExpListTemp.size()==0) {//教育经历为空
                            eduExpList.clear();
                            ToastUtil.logDebug("eduExpTempList eduExpTempList==null");
                        }else {
                            eduExpList.clear();
                            eduExpList.addAll(eduExpListTemp);//教育经历的存储
                        }

                        intention =  resEntity.getResumeIntension();//求职意向表数据保存
                        // Stored as a single object although the getter name suggests a list.
                        schExp =  resEntity.getResumeSchoolExpList(); //在校经历数据保存
                        if(schExp == null) ToastUtil.logDebug("schExpVo schExpVo==null");

                        List<JobExpVo> jobExpListTemp =  resEntity.getResumeWorkexpList();//工作经历数据保存
                        if(jobExpListTemp==null||jobExpListTemp.size()==0){
                            // As with education, a null or empty server list leaves the stored
                            // list empty.
                            jobExpList.clear();
                        }else{
                            jobExpList.clear();
                            jobExpList.addAll(jobExpListTemp);
                        }
                    } else {
                        // A successful response without an entity only shows a toast; earlier data
                        // is kept.
                        ToastUtil.showToast(context, "数据转换失败！");
                    }
                } else {
                    // An unsuccessful or unparsable reply shows a toast and keeps earlier data.
                    ToastUtil.showToast(context, "获取失败！");
                }
            }

            @Override
            public void handleRequest(BaseRequest request) {
                super.handleRequest(request);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Only the failure path hides the indicator here; after success it is hidden by
                // onPageFinished.
                progressView.gone();
            }

            @Override
            public void handleAfter(@Nullable String result, @Nullable Exception e) {
                // Passes straight to the base callback; nothing extra runs after the request.
                super.handleAfter(result, e);
            }
        });
    }


}
