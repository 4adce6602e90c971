/*
 * Supplies one row per DutyVo: a date range from getZzstart and getZzend, the getZw text, and
 * getZzctx parsed as HTML. getView recycles rows through a holder in the view tag and rebinds
 * every field on each call. With editing enabled, the edit control starts SchExpDutyEditActivity
 * for result with request code 101, passing the item, its index under dutyIndex, commonId and
 * resumeId.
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
import com.valtador.app.activity.center.mycv.school.SchExpDutyEditActivity;
import com.valtador.app.bean.center.mycv.DutyVo;
import com.valtador.app.helper.format.HtmlUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

public class SchExpDutyAdapter extends BaseAdapter {

	private List<DutyVo> list = null;
	private Context context = null;
	private boolean enableEdit = false;
	private String commonId = null;
	private String resumeId = null;

	public SchExpDutyAdapter(Context context, List<DutyVo> list, boolean enableEdit, String commonId, String resumeId){
		this.context = context;
		this.list = list;
		this.enableEdit = enableEdit;
		this.commonId = commonId;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final DutyVo item = list.get(position);
	    SchExpDutyViewHolder holder = null;
		if(convertView == null){
		    holder = new SchExpDutyViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_cv_list_sch_duty, parent, false);

            holder.timeView = (TextView)convertView.findViewById(R.id.time);
            holder.dutyView = (TextView)convertView.findViewById(R.id.duty);
            holder.descriptionView = (TextView)convertView.findViewById(R.id.description);
            holder.editActionView = convertView.findViewById(R.id.edit_action);
            holder.startLineView = convertView.findViewById(R.id.start_line_v);

			AutoUtils.auto(convertView);
			convertView.setTag(holder);
		}else{
		    holder = (SchExpDutyViewHolder)convertView.getTag();
		}

		// Row 0 hides its top connector but keeps the space (INVISIBLE); every later row shows it.
		if(position == 0){
			holder.startLineView.setVisibility(View.INVISIBLE);
		}else{
			holder.startLineView.setVisibility(View.VISIBLE);
		}

        // Null ends become empty strings so the range never reads null; a start of A with no end
        // gives "A - ", and with both ends missing the row shows " - ".
        String start = item.getZzstart();
        start = start == null? "" : start;
        String end = item.getZzend();
        end = end == null ? "" : end;
        holder.timeView.setText(start + " - " + end);

        // The same null-to-empty rule applies to the getZw text, which fills the duty view.
        String positionText = item.getZw();
        positionText = positionText != null ? positionText : "";
        holder.dutyView.setText(positionText);
        // The description is the only HTML-parsed field in this row, so markup stored in getZzctx
        // is rendered rather than shown as plain text.
        holder.descriptionView.setText(HtmlUtils.fromHtml(item.getZzctx()));
        // Visibility and listener are reset on every bind because a recycled row carries the last
        // row's state; the listener captures this row's item and position.
        if(enableEdit){
            holder.editActionView.setVisibility(View.VISIBLE);
            holder.editActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This adapter alone uses request code 101; the other adapters in this package
                    // that start edit screens use 100.
                    Intent intent = new Intent(context, SchExpDutyEditActivity.class);
                    intent.putExtra("bean", (Serializable)item);
                    intent.putExtra("dutyIndex", position);
                    intent.putExtra("commonId", commonId);
                    intent.putExtra("resumeId", resumeId);
                    ((Activity)context).startActivityForResult(intent, 101);
                }
            });
        }else{
            holder.editActionView.setVisibility(View.GONE);
        }
		return convertView;
	}

	private class SchExpDutyViewHolder{
	    TextView timeView;
	    TextView dutyView;
	    TextView descriptionView;
	    View editActionView;
	    View startLineView;
    }
}
