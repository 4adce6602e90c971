/*
 * Backs a list of a resume's IT skills. Each row shows a skill's name, its usage and a time value
 * in months, plus a delete action when editing is enabled. The delete action opens a confirmation
 * dialog, and confirming calls deleteItem. deleteItem posts the row's index with the user id,
 * commonId and resumeId. It removes the row from the held list only after a success reply. Unlike
 * the report list, the server is told which index to drop rather than the full set that remains.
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
import com.valtador.app.bean.center.mycv.ITSkillVo;
import com.valtador.app.bean.center.mycv.http.ResUpdateAttached;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ITSkillAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference; removals after a successful delete also change the
     * caller's list.
     */
    private List<ITSkillVo> list = null;
    Context context = null;
    private boolean enableEdit = false;
    /**
     * Sent as the "id" parameter of every delete request; its meaning is set by the caller.
     */
    private String commonId = null;
    private String resumeId = null;

    public ITSkillAdapter(Context context, List<ITSkillVo> list, boolean enableEdit, String commonId, String resumeId) {
        this.context = context;
        this.list = list;
        this.enableEdit = enableEdit;
        this.commonId = commonId;
        this.resumeId = resumeId;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ITSkillViewHolder viewHolder = null;
        // Fetched before the holder is resolved so that a null entry can be skipped when filling
        // the texts.
        final ITSkillVo skillVo = list.get(position);

        if (view == null) {
            viewHolder = new ITSkillViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_cv_list_it, viewGroup, false);
            viewHolder.languageText = (TextView) view.findViewById(R.id.language);
            viewHolder.writeText = (TextView) view.findViewById(R.id.write);
            viewHolder.listenText = (TextView) view.findViewById(R.id.listen);
            viewHolder.editAction = (TextView) view.findViewById(R.id.edit_action);
            AutoUtils.auto(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ITSkillViewHolder) view.getTag();
        }

        // Only a non-null item fills the three text views; the edit action below is set either
        // way.
        if (skillVo != null) {
            viewHolder.languageText.setText(skillVo.getSkill());
            viewHolder.writeText.setText(skillVo.getUsing());
            // The time value gets a months unit appended, so 6 is shown as "6个月".
            viewHolder.listenText.setText(skillVo.getTime() + "个月");
        }

        // The listener is rebound on each bind because a recycled view would otherwise keep the
        // listener for its previous position.
        if (enableEdit) {
            viewHolder.editAction.setVisibility(View.VISIBLE);
            viewHolder.editAction.setOnClickListener(new DeleteClickListener(this, position));
        } else {
            viewHolder.editAction.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Keeps the adapter and the bind-time position so that the dialog's confirm button can delete
     * that row.
     */
    class DeleteClickListener implements View.OnClickListener {
        final ITSkillAdapter adapter;
        final int position;

        DeleteClickListener(ITSkillAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            DialogView dialogView = new DialogView(adapter.context);
            dialogView.setTitle("是否删除?");
            dialogView.setMessage("删除此技能特长将无法恢复");
            dialogView.setRightButton("取消", new CancelClickListener(this));
            dialogView.setLeftButtonTextColor(Color.parseColor("#666666"));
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
                // Uses the position captured when the row was bound, not one looked up at click
                // time.
                adapter.deleteItem(position);
            }
        }

    }

    /**
     * The server removes by index. Position 2 is sent as the string "2" alongside the user id from
     * UserSession, commonId and resumeId. The local list changes only after the reply reports
     * success, so a failed or rejected call leaves the rows as shown.
     */
    final void deleteItem(final int position) {
        final String reqUrl = "https://www.careerapp.example/app/skill/delete";

        PostRequest postRequest = (PostRequest) RequestFactory.userRequest(reqUrl)
                .tag(reqUrl)
                .params("userId", UserSession.getUserId())
                .params("index", String.valueOf(position))
                .params("id", commonId)
                .params("resumeId", resumeId);
        postRequest.execute(new StringResultCallback(context) {

            @Override
            public void handleSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                // The reply is parsed into ResUpdateAttached; only its success flag and message
                // are read.
                ResUpdateAttached bean = gson.fromJson(s, ResUpdateAttached.class);
                boolean success = bean.isSuccess();
                if (success) {
                    // Removing from the held list and notifying redraws the rows, so later rows
                    // get new positions and new listeners.
                    list.remove(position);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, bean.getMessage());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // A transport failure shows a fixed toast and keeps the row.
                ToastUtil.showToast(context, "网络错误");
            }
        });

    }

    /**
     * Caches the row's four views so that recycled rows skip findViewById.
     */
    private class ITSkillViewHolder {
        TextView languageText;
        TextView writeText;
        TextView listenText;
        TextView editAction;
    }
}
