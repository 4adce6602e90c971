/*
 * Supplies one row per ProjExpVo, reusing the duty row layout: a date range, the project title and
 * description joined in one text, and the responsibility in another, both parsed as HTML and
 * limited to two lines. getView recycles rows through a holder in the view tag and rebinds every
 * field each time. With editing enabled, the edit control starts ProjExpItemEditActivity for
 * result with request code 100, passing the item, resumeId and its index under selectIndex.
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
import com.valtador.app.activity.center.mycv.project.ProjExpItemEditActivity;
import com.valtador.app.bean.center.mycv.ProjExpVo;
import com.valtador.app.helper.format.HtmlUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

public class ProjExpAdapter extends BaseAdapter {

	private List<ProjExpVo> list = null;
	private Context context = null;
	private boolean enableEdit = false;
	private String resumeId = null;

	/**
	 * Unlike LangListAdapter, resumeId comes before enableEdit here, and no commonId is taken.
	 */
	public ProjExpAdapter(Context context, List<ProjExpVo> list, String resumeId, boolean enableEdit){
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
	    final ProjExpVo item = list.get(position);
	    ProjExpViewHolder holder = null;
		if(convertView == null){
		    holder = new ProjExpViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_cv_list_sch_duty, parent, false);
            holder.timeView = (TextView)convertView.findViewById(R.id.time);
            holder.dutyView = (TextView)convertView.findViewById(R.id.duty);// 项目名称
            // The two-line limits are set once at inflation; recycled rows keep them, so binding
            // does not need to repeat them.
            holder.dutyView.setMaxLines(2);
            holder.descriptionView = (TextView)convertView.findViewById(R.id.description);// 工作职责
            holder.descriptionView.setMaxLines(2);
            holder.editActionView = convertView.findViewById(R.id.edit_action);
            holder.startLineView = convertView.findViewById(R.id.start_line_v);

			AutoUtils.auto(convertView);
			convertView.setTag(holder);
		}else{
		    holder = (ProjExpViewHolder)convertView.getTag();
		}

		// INVISIBLE rather than GONE keeps the space: row 0 hides its top connector line while
		// rows 1, 2 and onward show it.
		if(position == 0){
            holder.startLineView.setVisibility(View.INVISIBLE);
        }else{
            holder.startLineView.setVisibility(View.VISIBLE);
        }

        // Unlike SchExpDutyAdapter, null dates are not replaced here, and string concatenation
        // prints them as the word null.
        holder.timeView.setText(item.getBeginDate() + " - " + item.getEndDate());
		// Title and description are joined before HTML parsing; for example, App and Android give
		// App / Android, and any markup in either part is rendered.
		Spanned title = HtmlUtils.fromHtml(item.getTitle() + " / " + item.getDescription());
		Spanned description = HtmlUtils.fromHtml(item.getResponsibility());

        holder.dutyView.setText(title);
        holder.descriptionView.setText(description);

        if(enableEdit){
            holder.editActionView.setVisibility(View.VISIBLE);
            holder.editActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProjExpItemEditActivity.class);
                    intent.putExtra("bean", (Serializable)item);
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

	private class ProjExpViewHolder{
	    TextView timeView;
	    TextView dutyView;
	    TextView descriptionView;
	    View editActionView;
	    View startLineView;
    }
}
