/*
 * Binds work-experience entries to timeline rows showing a date range, position, company and a
 * description passed through HtmlUtils.fromHtml. Null strings for dates, position and company
 * become empty text rather than placeholders. Rows are recycled through a view holder in the
 * view's tag, and the first row hides its connector line. With editing enabled, the edit control
 * starts JobExpItemEditActivity for result with request code 100, passing the entry, the resume id
 * and the position; the context must be an Activity, since the click handler casts it.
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
import com.valtador.app.activity.center.mycv.jobexp.JobExpItemEditActivity;
import com.valtador.app.bean.center.mycv.JobExpVo;
import com.valtador.app.helper.format.HtmlUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JobExpAdapter extends BaseAdapter {
    /**
     * Stored as given; getCount tolerates null, but getItem and getView index it directly.
     */
    private List<JobExpVo> list = null;

    private Context context = null;

    private boolean enableEdit = false;

    /**
     * Only forwarded as an extra to the edit screen.
     */
    private String resumeId;

    public JobExpAdapter(Context context, List<JobExpVo> list,String resumeId, boolean enableEdit) {
        this.context = context;
        this.list = list;
        this.resumeId = resumeId;
        this.enableEdit = enableEdit;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view requests no row views.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an entry's id shifts when rows before it change.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        JobExpViewHolder viewHolder = null;
        final JobExpVo job = list.get(position);

        // First use of a row view: inflate, look up children once, scale with AutoUtils and cache
        // the holder in the tag so recycled views reuse it.
        if (view == null) {
            viewHolder = new JobExpViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_cv_list_job_exp, viewGroup, false);
            viewHolder.timeText = (TextView) view.findViewById(R.id.time);
            viewHolder.startLine = view.findViewById(R.id.start_line_v);
            viewHolder.positionText = (TextView) view.findViewById(R.id.position);
            viewHolder.companyText = (TextView) view.findViewById(R.id.company);
            viewHolder.descriptionText = (TextView) view.findViewById(R.id.description);
            viewHolder.editAction = view.findViewById(R.id.edit_action);
            AutoUtils.auto(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (JobExpViewHolder) view.getTag();
        }

        // Row 0 hides the line above it; other rows set it visible again because the recycled view
        // may have been row 0.
        if (position == 0) {
            viewHolder.startLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.startLine.setVisibility(View.VISIBLE);
        }

        String startDate = job.getBeginDate();
        String endDate = job.getEndDate();
        // Each null end is printed as empty: begin "A" with a null end gives "A - ", and both null
        // give " - ".
        viewHolder.timeText.setText((startDate == null ? "" : startDate)
                + " - "
                + (endDate == null ? "" : endDate));
        // Null position and company become "" instead of being passed to setText as null.
        viewHolder.positionText.setText(job.getPosition() == null ? "" : job.getPosition());
        viewHolder.companyText.setText(job.getCompany() == null ? "" : job.getCompany());
        // The description is handed to HtmlUtils.fromHtml with no null substitution, unlike the
        // fields above.
        viewHolder.descriptionText.setText(HtmlUtils.fromHtml(job.getDescription()));

        if (enableEdit) {
            viewHolder.editAction.setVisibility(View.VISIBLE);
            // Replaced on every bind so a recycled row opens its current entry, with job and
            // position captured as finals.
            viewHolder.editAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JobExpItemEditActivity.class);
                    intent.putExtra("bean", job);
                    intent.putExtra("resumeId",resumeId);
                    intent.putExtra("selectIndex", position);
                    ((Activity) context).startActivityForResult(intent, 100);
                }
            });
        } else {
            // GONE removes the edit control from layout when editing is off, rather than leaving
            // an empty gap.
            viewHolder.editAction.setVisibility(View.GONE);
        }
        return view;
    }

    private class JobExpViewHolder {
        TextView timeText;
        TextView positionText;
        TextView companyText;
        TextView descriptionText;
        View startLine;
        View editAction;
    }
}
