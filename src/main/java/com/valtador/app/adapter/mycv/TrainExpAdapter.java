/*
 * Supplies one row per TrainExpVo, reusing the education row layout: the date range, the
 * organization in the school view, and the content and detail texts parsed as HTML into the
 * degree-major and learned views. getView recycles rows through a holder in the view tag, rebinds
 * all fields on each call, then sets the connector line and the edit control. With editing
 * enabled, the edit control starts TrainExpItemEditActivity for result with request code 100,
 * passing the item, resumeId and its index under selectIndex.
 */
package com.valtador.app.adapter.mycv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.train.TrainExpItemEditActivity;
import com.valtador.app.bean.center.mycv.TrainExpVo;
import com.valtador.app.helper.format.HtmlUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

public class TrainExpAdapter extends BaseAdapter {

	private List<TrainExpVo> list = null;
	private Context context = null;
	private boolean enableEdit = false;
	private String resumeId = null;

	/**
	 * The argument order is resumeId then enableEdit, as in ProjExpAdapter; no commonId is taken.
	 */
	public TrainExpAdapter(Context context, List<TrainExpVo> list, String resumeId, boolean enableEdit){
		this.context = context;
		this.list = list;
		this.resumeId = resumeId;
		this.enableEdit = enableEdit;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // The item is dereferenced below without a null check, so each list entry must be
	    // non-null.
	    final TrainExpVo item = list.get(position);
	    TrainExpViewHolder holder = null;
		if(convertView == null){
		    holder = new TrainExpViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_cv_list_edu, parent, false);
            holder.timeView = (TextView)convertView.findViewById(R.id.time);
            holder.schoolView = (TextView)convertView.findViewById(R.id.school);
            holder.degreeMajorView = (TextView)convertView.findViewById(R.id.degree_major);
            holder.learnedView = (TextView)convertView.findViewById(R.id.learned);
            holder.editActionView = convertView.findViewById(R.id.edit_action);
            holder.startLineView = convertView.findViewById(R.id.start_line_v);
			AutoUtils.auto(convertView);
			convertView.setTag(holder);
		}else{
		    holder = (TrainExpViewHolder)convertView.getTag();
		}

        // Dates are concatenated as they are, so a null begin or end date appears as the word
        // null.
        holder.timeView.setText(item.getBeginDate() + " - " + item.getEndDate());
		// Only content and detail are parsed as HTML; the organization is set as plain text.
		Spanned degreeMajor = HtmlUtils.fromHtml(item.getContent());
		Spanned learned = HtmlUtils.fromHtml(item.getDetail());
        holder.schoolView.setText(item.getOrganization());
        holder.degreeMajorView.setText(degreeMajor);
        holder.learnedView.setText(learned);

        // Row 0 hides the connector above it but keeps its space; rows 1 onward show it.
        if(position == 0){
            holder.startLineView.setVisibility(View.INVISIBLE);
        }else{
            holder.startLineView.setVisibility(View.VISIBLE);
        }

        if(enableEdit){
            holder.editActionView.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so that the captured item and position match the
            // row now shown, not the one the view displayed before it was recycled.
            holder.editActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TrainExpItemEditActivity.class);
                    intent.putExtra("bean", (Serializable) item);
                    intent.putExtra("resumeId", resumeId);
                    intent.putExtra("selectIndex", position);
                    ((Activity)context).startActivityForResult(intent, 100);
                }
            });
        }else{
            holder.editActionView.setVisibility(View.GONE);
        }
		return convertView;
	}

	private class TrainExpViewHolder{
	    TextView timeView;
	    TextView schoolView;
	    TextView degreeMajorView;
	    TextView learnedView;
	    View editActionView;
	    View startLineView;
    }
}
