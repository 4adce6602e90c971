/*
 * Binds a list of LinksVo entries to list rows that show each link's text and, when editing is
 * enabled, a visible edit action wired to a click listener built with this adapter and the row
 * position. deleteItem posts a delete request carrying the user id, the row index, the common id
 * and the resume id. On a successful reply it removes that entry from the list the adapter
 * displays and refreshes the view; otherwise it shows a toast. The constructor keeps the caller's
 * list reference, so removals here also change the caller's list.
 */
package com.valtador.app.adapter.mycv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.bean.center.mycv.LinksVo;
import com.valtador.app.bean.center.mycv.http.ResUpdateAttached;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WorksLinkListAdapter extends BaseAdapter {

	/**
	 * A null list counts as zero rows in getCount, but getItem and getView index it directly.
	 */
	private List<LinksVo> list = null;
	Context context = null;
	/**
	 * When false, every row hides the edit action and gets no new click listener.
	 */
	private boolean enableEdit = false;
	private String commonId = null;
	private String resumeId = null;

	public WorksLinkListAdapter(Context context, List<LinksVo> list, boolean enableEdit, String commonId, String resumeId){
		this.commonId = commonId;
		this.context = context;
		this.list = list;
		this.enableEdit = enableEdit;
		this.resumeId = resumeId;
	}

	@Override
	public int getCount() {
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift after a deletion.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    WorksLinkViewHolder holder = null;
		// Rows are inflated once and then reused; the holder kept as the view tag skips repeated
		// findViewById calls on recycled rows.
		if(convertView == null){
		    holder = new WorksLinkViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_cv_list_links, parent, false);
            holder.linksView = (TextView)convertView.findViewById(R.id.links);
            holder.editActionView = (TextView)convertView.findViewById(R.id.edit_action);

			AutoUtils.auto(convertView);
			convertView.setTag(holder);
		}else{
		    holder = (WorksLinkViewHolder)convertView.getTag();
		}

        holder.linksView.setText(list.get(position).getLink());

        if(enableEdit){
            holder.editActionView.setVisibility(View.VISIBLE);
            // A new listener is set on each bind because a recycled row may have held a different
            // position before.
            holder.editActionView.setOnClickListener(new DeleteClickListener(this, position));
        }else{
            holder.editActionView.setVisibility(View.GONE);
        }
		return convertView;
	}

	/**
	 * The index sent to the server is the adapter position, so the server's links and the local
	 * list must be in the same order.
	 */
	final void deleteItem(final int position){
        RequestFactory.userRequest("https://www.cvapp.example/app/link/delete")
                .tag("https://www.cvapp.example/app/link/delete")
                .params("userId", UserSession.getUserId())
                .params("index", String.valueOf(position))
                .params("id", commonId)
                .params("resumeId", resumeId)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        ResUpdateAttached res = new Gson().fromJson(json, ResUpdateAttached.class);
                        if(res.isSuccess()){
                            // Removal happens only after the server confirms, using the position
                            // captured when the request was sent.
                            list.remove(position);
                            notifyDataSetChanged();
                        }else{
                            ToastUtil.showToast(WorksLinkListAdapter.this.context, res.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Transport failures show a fixed message and leave the list unchanged.
                        ToastUtil.showToast(WorksLinkListAdapter.this.context, "网络错误");
                    }
                });
    }

	private class WorksLinkViewHolder{
	    TextView linksView;
	    TextView editActionView;
    }


}
