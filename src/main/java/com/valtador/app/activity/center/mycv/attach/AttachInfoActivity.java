/*
 * Shows the attachment section of a résumé: it lists IT skills, works links and assessment
 * reports, and lets the user add skills or works and open links. The bean, commonId and resumeId
 * come in through the launching Intent. bindAdapters rebuilds all three lists from that bean, both
 * at start and after each add screen returns an updated bean. Tapping a works link or report first
 * checks the URL on a background LinkCheckTask and only opens it if the check passes. finish
 * always hands the current bean back to the caller.
 */
package com.valtador.app.activity.center.mycv.attach;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.center.myquiz.MyQuizReportActivity;
import com.valtador.app.adapter.mycv.AssessReportListAdapter;
import com.valtador.app.adapter.mycv.ITSkillAdapter;
import com.valtador.app.adapter.mycv.WorksLinkListAdapter;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.AttachInfoVo;
import com.valtador.app.bean.center.mycv.ITSkillVo;
import com.valtador.app.bean.center.mycv.LinksVo;
import com.valtador.app.bean.center.mycv.http.AssessReVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.check.NetworkUtil;
import com.valtador.app.view.NSListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AttachInfoActivity extends BaseActivity{
    private NSListView itSkillListView = null;
    private NSListView worksLinkListView = null;
    private NSListView assessReportListView = null;
    private TextView addItView = null;
    private TextView addWorkView = null;

    private ITSkillAdapter itSkillAdapter = null;
    private WorksLinkListAdapter worksLinkAdapter = null;
    private AssessReportListAdapter assessReportAdapter = null;

    /**
     * The résumé attachment bean that every list is built from and that is passed to the add
     * screens and back to the caller; add screens replace it wholesale rather than editing it in
     * place.
     */
    private AttachInfoVo attachInfo = null;

    private static final int addItRequestCode = 101;
    private static final int addWorkRequestCode = 102;

    private String commonId = null,resumeId=null;

    /** 数据填充 */
    private void bindAdapters(){

        List<ITSkillVo> skillList = null;
        List<LinksVo> linksVos = null;
        List<AssessReVo> assessReVos = null;

        if (attachInfo != null){
            skillList = attachInfo.getItSkillLVData();
            linksVos = attachInfo.getWorksLinkLVData();
            assessReVos = attachInfo.getAssessReport();
        }else{
            attachInfo = new AttachInfoVo();
        }

        if (skillList == null){
            skillList = new ArrayList<>();
        }
        if (linksVos == null){
            linksVos = new ArrayList<>();
        }
        if (assessReVos == null){
            assessReVos = new ArrayList<>();
        }

        ToastUtil.logDebug(skillList.size()+"-"+linksVos.size()+"-"+assessReVos.size());

        itSkillAdapter = new ITSkillAdapter(this,skillList,true,commonId,resumeId);
        worksLinkAdapter = new WorksLinkListAdapter(this,linksVos,true,commonId,resumeId);
        assessReportAdapter = new AssessReportListAdapter(this,assessReVos,true,resumeId);

        itSkillListView.setAdapter(itSkillAdapter);
        worksLinkListView.setAdapter(worksLinkAdapter);
        assessReportListView.setAdapter(assessReportAdapter);

    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("bean",attachInfo);
        setResult(RESULT_OK,intent);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes RESULT_OK and 1004 are handled the same way; any other code leaves the
        // current bean and lists unchanged.
        if (resultCode == RESULT_OK || resultCode == 1004){
            switch (requestCode){

                case addItRequestCode : {
                    // The add screen sends back the whole updated bean under "bean", which
                    // replaces the local one before the lists are rebuilt.
                    attachInfo = (AttachInfoVo) data.getSerializableExtra("bean");
                    bindAdapters();
                }
                break;

                case addWorkRequestCode : {

                    attachInfo = (AttachInfoVo) data.getSerializableExtra("bean");
                    bindAdapters();
                }
                break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_attach);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        addItView = (TextView) findViewById(R.id.attach_add_it_tv);
        addWorkView = (TextView) findViewById(R.id.attach_add_works_tv);
        itSkillListView = (NSListView) findViewById(R.id.attach_it_lv);
        worksLinkListView = (NSListView) findViewById(R.id.attach_works_lv);
        assessReportListView = (NSListView)findViewById(R.id.assess_report_lv);
    }

    @Override
    protected void initExtra() {
        itSkillListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        worksLinkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The network check comes before disabling the list, so with no network the list
                // stays clickable and no task starts.
                if (!NetworkUtil.isNetworkAvailable(context)){
                    ToastUtil.showToast(context,"网络不可用");
                    return;
                }
                worksLinkListView.setClickable(false);// 点击后不可点,任务结束后还原

                // The position indexes the bean's works list, the same list handed to the adapter,
                // so row and link line up. Kind 11 marks a works link for LinkCheckTask.
                new LinkCheckTask(11).execute(attachInfo.getWorksLinkLVData().get(position).getLink());
            }
        });

        assessReportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!NetworkUtil.isNetworkAvailable(context)){
                    ToastUtil.showToast(context,"网络不可用");
                    return;
                }
                assessReportListView.setClickable(false);

                // Kind 22 marks an assessment report, which opens without the works title.
                new LinkCheckTask(22).execute(attachInfo.getAssessReport().get(position).getReportUrl());
            }
        });

        addItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean along so the add screen can return it extended; the result
                // arrives in onActivityResult under addItRequestCode.
                Intent intent = new Intent(context,AttachAddItActivity.class);
                intent.putExtra("commonId",commonId);
                intent.putExtra("resumeId",resumeId);
                intent.putExtra("bean",attachInfo);

                startActivityForResult(intent,addItRequestCode);
            }
        });

        addWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AttachAddWorkActivity.class);
                intent.putExtra("commonId",commonId);
                intent.putExtra("bean",attachInfo);
                intent.putExtra("resumeId",resumeId);

                startActivityForResult(intent,addWorkRequestCode);
            }
        });
    }

    @Override
    protected void initListener() {
        // These extras must be read before initData calls bindAdapters, since the adapters are
        // built with commonId and resumeId.
        attachInfo = (AttachInfoVo) getIntent().getSerializableExtra("bean");
        commonId = getIntent().getStringExtra("commonId");
        resumeId = getIntent().getStringExtra("resumeId");

    }

    @Override
    protected void initData() {
        setTitleText("附加信息");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        bindAdapters();
    }

    /** 链接是否有效判断Task */
    class LinkCheckTask extends AsyncTask<String,String,ResCommon> {
        /**
         * 11 means a works link and 22 an assessment report; onPostExecute only opens a page for
         * these two values.
         */
        private int reportKind = 0;

        public LinkCheckTask(int kind){
            this.reportKind = kind;
        }

        @Override
        protected ResCommon doInBackground(String... params) {

            String urlString = params[0];// 设置Url

            try{
                // This is a static HttpURLConnection setting, so it turns off redirect following
                // for every connection in the process, not only this one. With it off, a
                // redirecting link reports 301 or 302 instead of the final page's code.
                HttpURLConnection.setFollowRedirects(false);// 设置不自动处理重定向
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                ToastUtil.logDebug(responseCode+"");
                boolean isSuccess = false;
                // 注意当reponseCode=301或302时说明页面已重定向
                if (responseCode==HttpURLConnection.HTTP_OK||responseCode==HttpURLConnection.HTTP_MOVED_PERM
                        ||responseCode==HttpURLConnection.HTTP_MOVED_TEMP){
                    isSuccess = true;
                }

                // The checked URL travels with the result so onPostExecute can open the same
                // address.
                ResCommon resCommon = new ResCommon(isSuccess,urlString);
                return resCommon;

            }catch (Exception e){
                e.printStackTrace();
                return new ResCommon(false,urlString);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResCommon resCommon) {
            super.onPostExecute(resCommon);

            // Both lists are re-enabled whichever one started the task, because the task does not
            // record which list disabled itself.
            if (!worksLinkListView.isClickable()){ // 还原列表可点击效果
                worksLinkListView.setClickable(true);
            }
            if (!assessReportListView.isClickable()){
                assessReportListView.setClickable(true);
            }

            if (resCommon.isSuccess()){ // 如果是有效的链接
                if (reportKind == 11){ // 作品链接打开详情页面,得到的参数是url
                    Intent intent = new Intent(context,MyQuizReportActivity.class);
                    intent.putExtra("assess_report_type", 0);
                    intent.putExtra("title","作品详情");
                    intent.putExtra("assess_report_url",resCommon.getMessage());

                    startActivity(intent);
                }else if (reportKind == 22){
                    Intent intent = new Intent(context,MyQuizReportActivity.class);
                    intent.putExtra("assess_report_type", 0);
                    intent.putExtra("assess_report_url",resCommon.getMessage());
                    startActivity(intent);
                }
            }else{
                // Checks the network again so the message tells a dropped connection apart from a
                // link that really failed.
                if (!NetworkUtil.isNetworkAvailable(context)){
                    ToastUtil.showToast(context,"网络不可用");
                }else{
                    ToastUtil.showToast(context,"该链接无效,请检查");
                }
            }
        }
    }
}
