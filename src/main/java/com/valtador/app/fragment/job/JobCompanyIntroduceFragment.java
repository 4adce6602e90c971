/*
 * Fragment that shows a company's tags and introduction, reading both from the company detail held
 * by the hosting JobCompanyActivity. When the view is lazily created it binds its views, runs
 * loadData, then showIntroduce, which fills the tag flow layout and the introduction text. If the
 * detail has neither a non-blank tag nor introduction content, a "no introduction" placeholder is
 * shown instead.
 */
package com.valtador.app.fragment.job;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.view.ProgressView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司-简介
 */

public class JobCompanyIntroduceFragment extends BaseFragment {

    private TagFlowLayout tagFlowLayout;

    private TextView introduceView;

    private ProgressView progressView;

    /**
     * Starts true and becomes false only when at least one non-blank tag is found; if the tags
     * string is empty that branch is skipped, so it stays true and feeds the placeholder check.
     */
    private boolean tagsEmpty = true;

    /**
     * The placeholder is made visible first so that it stays shown when the company detail is
     * null; it is hidden only in the final else branch.
     */
    private void showIntroduce(){
        progressView.visible();
        progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
        progressView.setText("该公司暂时没有简介");
        // Requires the host activity to be JobCompanyActivity; otherwise the cast throws, and the
        // exception is printed by the try block in onCreateViewLazy.
        JobCompanyActivity jobCompanyActivity = (JobCompanyActivity) getActivity();
        if(jobCompanyActivity.getCompanyDetail() != null) {
            if(!TextUtils.isEmpty(jobCompanyActivity.getCompanyDetail().getTags())) {
                //公司标签显示
                String[] split = jobCompanyActivity.getCompanyDetail().getTags().split(",");
                // Example: tags "a,,b" split into "a", "", "b", and the empty entry is dropped,
                // giving ["a","b"]; a tags value of "," splits to no entries, so the list is empty
                // and the layout is hidden.
                List<String> list = new ArrayList<>();
                for (String tag : split) {
                    if(!TextUtils.isEmpty(tag)) {
                        list.add(tag);
                    }
                }
                if(list.size() > 0){
                    tagFlowLayout.setVisibility(View.VISIBLE);
                    tagsEmpty = false;
                }else{
                    tagFlowLayout.setVisibility(View.GONE);
                    tagsEmpty = true;
                }
                // The adapter is set even for an empty list, which replaces any earlier tag set.
                tagFlowLayout.setAdapter(new TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, String o) {
                        try {
                            // Each tag inflates its own view with no parent; if inflation or
                            // lookup fails, the trace is printed and null is returned for that
                            // position.
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_flow_view_job, null);
                            TextView textView = (TextView) view.findViewById(R.id.tag_title);
                            textView.setText(o);
                            if(TextUtils.isEmpty(o)) {
                                textView.setVisibility(View.GONE);
                            }else{
                                textView.setVisibility(View.VISIBLE);
                            }
                            return view;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }
            //公司简介显示
            if(!TextUtils.isEmpty(jobCompanyActivity.getCompanyDetail().getContent())) {
                if(!TextUtils.isEmpty(jobCompanyActivity.getCompanyDetail().getContent())) {
                    introduceView.setVisibility(View.VISIBLE);
                    // fromHtml converts the HTML content to styled text, toString keeps only the
                    // plain characters, and trim strips leading and trailing whitespace left by
                    // block tags.
                    introduceView.setText(Html.fromHtml(jobCompanyActivity.getCompanyDetail().getContent()).toString().trim());
                }
            }else{
                introduceView.setVisibility(View.GONE);
            }
            // Uses the tagsEmpty result from above together with the raw content, so the
            // placeholder appears only when both are missing; both content views are hidden so
            // only the placeholder shows.
            if(tagsEmpty && TextUtils.isEmpty(jobCompanyActivity.getCompanyDetail().getContent())){
                progressView.setMarginTop(240, 96, 96);
                progressView.visible();
                progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
                progressView.setText("该公司暂时没有简介");
                tagFlowLayout.setVisibility(View.GONE);
                introduceView.setVisibility(View.GONE);
            }else{
                progressView.gone();
            }
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before findViews, or the lookups would find no views.
        setContentView(R.layout.fragment_jobcompany_introduce);
        // Any failure during setup is printed and swallowed, which can leave the fragment partly
        // bound.
        try {
            findViews();
            //加载数据
            initData();
            //公司简介页面数据显示
            showIntroduce();
            // 初始化监听
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        this.loadData();
    }

    private void findViews() {
        //标签view
        tagFlowLayout = (TagFlowLayout)findViewById(R.id.tagFlowLayout);
        //简介view
        introduceView = (TextView) findViewById(R.id.introduce);
        //提示view
        progressView = (ProgressView) findViewById(R.id.progressView);
    }

    private void loadData() {
    }

    private void initListeners() {
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Exceptions from refresh are printed so that view teardown always continues.
        try {
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refresh() {
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }
}
