/*
 * Binds certificate entries to timeline rows, each showing the entry's start value and name. Rows
 * are recycled through a view holder kept in the view's tag, and the first row hides its connector
 * line. When editing is enabled, each row's edit control starts CertItemEditActivity for result
 * with request code 100, passing the entry, its position and the two ids given at construction.
 * The context must be an Activity, because the click handler casts it to start the editor.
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
import com.valtador.app.activity.center.mycv.cert.CertItemEditActivity;
import com.valtador.app.bean.center.mycv.CertVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CertListAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given; getCount tolerates null, but getItem and getView index
     * it directly.
     */
    private List<CertVo> list = null;
    private Context context = null;
    /**
     * Read in getView to decide whether each row's edit control is shown and wired to the editor.
     */
    private boolean enableEdit = false;
    /**
     * commonId and resumeId are only forwarded as extras to the edit screen.
     */
    private String commonId = null;
    private String resumeId = null;

    public CertListAdapter(Context context, List<CertVo> list, boolean enableEdit, String commonId, String resumeId) {
        this.context = context;
        this.list = list;
        this.enableEdit = enableEdit;
        this.commonId = commonId;
        this.resumeId = resumeId;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no row views.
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
        // The position doubles as the id, so an entry's id changes when rows are inserted or
        // removed before it.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CertViewHolder viewHolder = null;
        final CertVo cert = list.get(position);

        // First use of a row view: inflate it, look up its children once, scale it with AutoUtils,
        // and keep the holder in the tag so recycled views skip the lookups.
        if (view == null) {
            viewHolder = new CertViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_cv_list_cert, viewGroup, false);
            viewHolder.timeText = (TextView) view.findViewById(R.id.time);
            viewHolder.nameText = (TextView) view.findViewById(R.id.name);
            viewHolder.editAction = view.findViewById(R.id.edit_action);
            viewHolder.startLine = view.findViewById(R.id.start_line_v);
            AutoUtils.auto(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CertViewHolder) view.getTag();
        }

        // Texts are only set when the entry at this position is non-null.
        if (cert != null){
            viewHolder.timeText.setText(cert.getCertstart());
            viewHolder.nameText.setText(cert.getCertname());
        }

        // Row 0 hides the line above it so the timeline starts at the first entry; other rows must
        // reset it to visible because a recycled view may come from row 0.
        if (position == 0) {
            viewHolder.startLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.startLine.setVisibility(View.VISIBLE);
        }

        if (enableEdit) {
            viewHolder.editAction.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind so a recycled view opens the entry at its
            // current position, with cert and position captured as finals.
            viewHolder.editAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CertItemEditActivity.class);
                    intent.putExtra("bean", cert);
                    intent.putExtra("index", position);
                    intent.putExtra("resumeId", resumeId);
                    intent.putExtra("commonId", commonId);
                    ((Activity) context).startActivityForResult(intent, 100);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the edit control takes no space when editing is off.
            viewHolder.editAction.setVisibility(View.GONE);
        }
        return view;
    }

    private class CertViewHolder {
        TextView timeText;
        TextView nameText;
        View startLine;
        View editAction;
    }
}
