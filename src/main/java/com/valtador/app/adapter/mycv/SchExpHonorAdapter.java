/*
 * Supplies one row per HonorVo as a time and a name, with a connector line above every row except
 * the first. getView recycles rows through a holder in the view tag and rebinds on every call.
 * With editing enabled, the edit control starts SchExpHonorEditActivity for result with request
 * code 100, passing the item, its index under honorIndex, commonId and resumeId.
 */
package com.valtador.app.adapter.mycv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.school.SchExpHonorEditActivity;
import com.valtador.app.bean.center.mycv.HonorVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

public class SchExpHonorAdapter extends BaseAdapter {

	private List<HonorVo> list = null;
	private Context context = null;
	private boolean enableEdit = false;
	private String commonId = null;
	private String resumeId = null;

	public SchExpHonorAdapter(Context context, List<HonorVo> list, boolean enableEdit, String commonId, String resumeId){
		this.context = context;
		this.list = list;
		this.enableEdit = enableEdit;
		this.commonId = commonId;
		this.resumeId = resumeId;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the widget never asks getItem or getView for any
		// position.
		return (list != null ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across insertions or removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final HonorVo item = list.get(position);
	    SchExpHonorViewHolder holder = null;
		if(convertView == null){
		    holder = new SchExpHonorViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_cv_list_sch_honor, parent, false);

            holder.timeView = (TextView)convertView.findViewById(R.id.time);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.editActionView = convertView.findViewById(R.id.edit_action);
            holder.startLineView = convertView.findViewById(R.id.start_line_v);

			// Applied once per inflated row; recycled rows skip it along with the findViewById
			// lookups.
			AutoUtils.auto(convertView);
			convertView.setTag(holder);
		}else{
		    holder = (SchExpHonorViewHolder)convertView.getTag();
		}

		// A null item skips text binding, so a recycled row keeps the previous row's time and
		// name.
		if(item != null){
		    holder.timeView.setText(item.getTime());
		    holder.nameView.setText(item.getName());
        }

		// INVISIBLE keeps row 0 the same height as the other rows while hiding the line above it.
		if(position == 0){
			holder.startLineView.setVisibility(View.INVISIBLE);
		}else{
			holder.startLineView.setVisibility(View.VISIBLE);
		}

        // Both branches run on every bind, since a recycled row may have been shown with the other
        // edit state.
        if(enableEdit){
            holder.editActionView.setVisibility(View.VISIBLE);
            holder.editActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast of context to Activity throws ClassCastException if the adapter was
                    // built with another kind of Context.
                    Intent intent = new Intent(context, SchExpHonorEditActivity.class);
                    intent.putExtra("bean", (Serializable)item);
                    intent.putExtra("honorIndex", position);
                    intent.putExtra("commonId", commonId);
                    intent.putExtra("resumeId", resumeId);
                    ((Activity)context).startActivityForResult(intent, 100);
                }
            });
        }else{
            holder.editActionView.setVisibility(View.GONE);
        }
		return convertView;
	}

	private class SchExpHonorViewHolder{
	    TextView timeView;
	    TextView nameView;
	    View editActionView;
	    View startLineView;
    }
}
