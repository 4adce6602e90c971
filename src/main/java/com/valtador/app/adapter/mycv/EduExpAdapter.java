/*
 * Binds education entries to timeline rows showing school, a "degree|major" line, course and a
 * date range, with "---" standing in for blank fields and the course passed through
 * HtmlUtils.fromHtml. Each bind runs ResumeCheck.isEduExpIncomplete on the entry, stores the
 * outcome on the entry through setGood, and for incomplete entries shows a fixed notice in the
 * error colour instead of the dates. With editing enabled, the edit control starts
 * EduExpItemEditActivity for result with request code 100, passing the entry, its position, the
 * resume id and the list size. The context must be an Activity, since the click handler casts it.
 */
package com.valtador.app.adapter.mycv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.education.EduExpItemEditActivity;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.check.ResumeCheck;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EduExpAdapter extends BaseAdapter {

    /**
     * Stored as given; getView also writes each entry's good flag back into these objects.
     */
    private List<EduExpVo> list = null;

    private Context context = null;

    private boolean enableEdit = false;

    /**
     * Only forwarded as an extra to the edit screen.
     */
    private String resumeId = null;

    public EduExpAdapter(Context context, List<EduExpVo> list, String resumeId, boolean enableEdit) {
        this.context = context;
        this.list = list;
        this.enableEdit = enableEdit;
        this.resumeId = resumeId;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked to index it.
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
        // The position doubles as the id, so ids shift when entries are added or removed.
        return index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final EduExpVo edu = list.get(position);
        EduExpViewHolder viewHolder = null;

        // First use of a row view: inflate, find the children once, scale with AutoUtils and keep
        // the holder in the tag for recycling.
        if (view == null) {
            viewHolder = new EduExpViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_cv_list_edu, viewGroup, false);
            viewHolder.timeText = (TextView) view.findViewById(R.id.time);
            viewHolder.startLine = view.findViewById(R.id.start_line_v);
            viewHolder.schoolText = (TextView) view.findViewById(R.id.school);
            viewHolder.degreeMajorText = (TextView) view.findViewById(R.id.degree_major);
            viewHolder.learnedText = (TextView) view.findViewById(R.id.learned);
            viewHolder.editAction = view.findViewById(R.id.edit_action);
            AutoUtils.auto(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (EduExpViewHolder) view.getTag();
        }

        // Row 0 hides its top line; every other row must set it visible again, since the recycled
        // view may have been row 0.
        if (position == 0) {
            viewHolder.startLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.startLine.setVisibility(View.VISIBLE);
        }

        if (enableEdit) {
            viewHolder.editAction.setVisibility(View.VISIBLE);
            // Rebound on every bind so a recycled row targets its current entry; listsize is read
            // when the click happens, not when the row was drawn.
            viewHolder.editAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EduExpItemEditActivity.class);
                    intent.putExtra("bean", edu);
                    intent.putExtra("selectIndex", position);
                    intent.putExtra("resumeId", resumeId);
                    intent.putExtra("listsize",list.size());
                    ((Activity) context).startActivityForResult(intent, 100);
                }
            });
        } else {
            // GONE removes the edit control from layout entirely when editing is off.
            viewHolder.editAction.setVisibility(View.GONE);
        }

        final String beginDate = edu.getBeginDate();
        final String endDate = edu.getEndDate();
        final String school = edu.getSchool();
        final String major = edu.getMajor();
        final String degree = edu.getDegree();
        String course = edu.getCourse();

        // TextUtils.isEmpty treats both null and "" as blank, so either shows the placeholder.
        if (TextUtils.isEmpty(school)) {
            viewHolder.schoolText.setText("---");
        } else {
            viewHolder.schoolText.setText(school);
        }

        // Each half falls back to "---" on its own: degree "Bachelor" with no major gives
        // "Bachelor|---", and both blank give "---|---".
        StringBuilder dmBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(degree)) {
            dmBuilder.append(degree);
        } else {
            dmBuilder.append("---");
        }
        dmBuilder.append("|");
        if (!TextUtils.isEmpty(major)) {
            dmBuilder.append(major);
        } else {
            dmBuilder.append("---");
        }
        viewHolder.degreeMajorText.setText(dmBuilder);

        if (TextUtils.isEmpty(course)){
            viewHolder.learnedText.setText("---");
        }else{
            // Only non-blank course text reaches HtmlUtils.fromHtml; blank course shows the
            // placeholder.
            viewHolder.learnedText.setText(HtmlUtils.fromHtml(course));
        }

        // Completeness is recomputed on every bind, so the good flag on the entry follows the
        // latest data each time the list redraws.
        boolean isGood = !ResumeCheck.isEduExpIncomplete(edu);

        // An incomplete entry gets the notice text in the error colour in place of its date range.
        if (!isGood){
            edu.setGood(false);
            viewHolder.timeText.setText("（尚未填写完整）");
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.error_color));
        }else {
            edu.setGood(true);
            // The colour is reset here too, because a recycled view may still carry the error
            // colour from an incomplete row.
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.color33));
            viewHolder.timeText.setText(beginDate + " - " + endDate);
        }

        return view;
    }

    private class EduExpViewHolder {
        TextView timeText;
        TextView schoolText;
        TextView degreeMajorText;
        TextView learnedText;
        View startLine;
        View editAction;
    }
}
