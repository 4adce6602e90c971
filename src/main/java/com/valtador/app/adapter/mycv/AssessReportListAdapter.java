/*
 * Backs a list of assessment reports attached to a resume. Each row shows a report's quiz name and
 * report URL and, when editing is enabled, a delete action that opens a confirmation dialog.
 * Confirming calls deleteItem, which posts the ids of every report that would remain, together
 * with the resume id. Only a success reply removes the row from the list and refreshes the view.
 * The constructor stores the caller's list without copying it, so that removal also changes the
 * caller's list.
 */
package com.valtador.app.adapter.mycv;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.bean.center.mycv.http.AssessReVo;
import com.valtador.app.bean.center.mycv.http.ResUpdateAttached;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AssessReportListAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; a null list is tolerated by getCount, which then
     * reports zero rows.
     */
    private List<AssessReVo> list = null;
    Context context = null;
    /**
     * Fixed at construction; decides whether every row shows the delete action.
     */
    private boolean enableEdit = false;
    private String resumeId = null;

    public AssessReportListAdapter(Context context, List<AssessReVo> list, boolean enableEdit, String resumeId) {
        this.resumeId = resumeId;
        this.context = context;
        this.list = list;
        this.enableEdit = enableEdit;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Row ids are plain positions, so they shift for later rows whenever an item is removed.
        return index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        AssessReportViewHolder viewHolder = null;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (view == null) {
            viewHolder = new AssessReportViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_cv_list_assess_report, viewGroup, false);
            viewHolder.nameText = (TextView) view.findViewById(R.id.item_assess_name);
            viewHolder.linksText = (TextView) view.findViewById(R.id.item_assess_links);
            viewHolder.editAction = (TextView) view.findViewById(R.id.edit_action);
            AutoUtils.auto(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AssessReportViewHolder) view.getTag();
        }

        viewHolder.nameText.setText(list.get(position).getQuizName());
        viewHolder.linksText.setText(list.get(position).getReportUrl());

        // The listener is rebound on every bind because a recycled view would otherwise keep the
        // listener built for its previous position.
        if (enableEdit) {
            viewHolder.editAction.setVisibility(View.VISIBLE);
            viewHolder.editAction.setOnClickListener(new DeleteClickListener(this, position));
        } else {
            viewHolder.editAction.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Carries the adapter and the position captured at bind time into the dialog's button
     * listeners.
     */
    class DeleteClickListener implements View.OnClickListener {
        final AssessReportListAdapter adapter;
        final int position;

        DeleteClickListener(AssessReportListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DialogView dialogView = new DialogView(adapter.context);
            dialogView.setTitle("是否删除?");
            dialogView.setMessage("删除此测评报告将无法恢复");
            dialogView.setLeftButtonTextColor(Color.parseColor("#666666"));
            dialogView.setRightButton("取消", new CancelClickListener(this));
            // Only the confirm button acts, handing the captured position to deleteItem; cancel
            // does nothing.
            dialogView.setLeftButton("确定", new ConfirmClickListener(this));
        }

        class CancelClickListener implements DialogView.ClickListener {
            final DeleteClickListener deleteListener;

            CancelClickListener(DeleteClickListener deleteListener) {
                this.deleteListener = deleteListener;
            }

            @Override
            public void onClick2() {
                // do nothing.
            }
        }

        class ConfirmClickListener implements DialogView.ClickListener {
            final DeleteClickListener deleteListener;

            ConfirmClickListener(DeleteClickListener deleteListener) {
                this.deleteListener = deleteListener;
            }

            @Override
            public void onClick2() {
                adapter.deleteItem(position);
            }
        }

    }

    /**
     * Works on a copy so the displayed list stays untouched until the server agrees. For example,
     * ids 11, 12, 13 with position 1 send "11,13", and removing the only report sends an empty
     * string.
     */
    final void deleteItem(final int position) {
        // the server gets the ids of all reports that remain after the removal
        List<AssessReVo> tempList = new ArrayList<AssessReVo>();
        tempList.addAll(list);
        tempList.remove(position);

        StringBuffer stringBuffer = new StringBuffer("");
        // A comma goes only between ids, so the string never has a trailing separator.
        for (int i = 0; i < tempList.size(); i++) {
            stringBuffer.append(tempList.get(i).getId());
            if(i<tempList.size()-1){
                stringBuffer.append(",");
            }
        }
        final String reqUrl = "https://www.careerapp.example/app/updateQuiz";
        ToastUtil.logDebug("quizids = "+stringBuffer.toString());

        // The id string and the resume id go as parameters of a POST built by
        // RequestFactory.userRequest.
        PostRequest postRequest = (PostRequest) RequestFactory.userRequest(reqUrl).tag(reqUrl)
                .params("quizids", stringBuffer.toString())
                .params("resumeId", resumeId);
        postRequest.execute(new StringResultCallback(context) {

            @Override
            public void handleSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                // Only the parsed success flag and message are used; a false flag shows the
                // server's message and keeps the row.
                ResUpdateAttached bean = gson.fromJson(s, ResUpdateAttached.class);
                boolean success = bean.isSuccess();
                if (success) {
                    // Removing from the held list and notifying redraws the rows with shifted
                    // positions and freshly bound listeners.
                    list.remove(position);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, bean.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // A failed request shows a fixed toast and leaves the list unchanged.
                ToastUtil.showToast(context, "网络累了，想歇歇~");
            }
        });

    }

    /**
     * Caches the row's three views so that recycled rows skip findViewById.
     */
    private class AssessReportViewHolder{
        TextView nameText;
        TextView linksText;
        TextView editAction;
    }
}
