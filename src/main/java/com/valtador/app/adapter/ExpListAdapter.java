/*
 * Binds a list of CertVo entries to rows of item_cv_list_cert, showing each entry's start value
 * and name. getView inflates a row only when no recycled view is passed in. It caches that row's
 * child views in a CertViewHolder stored as the view's tag. On reuse it reads the holder back
 * instead of searching the layout again.
 */
package com.valtador.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.bean.center.mycv.CertVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 经验列表适配器
 */
public class ExpListAdapter extends BaseAdapter {
    private List<CertVo> list = null;
    private Context context = null;

    public ExpListAdapter(Context context, List<CertVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing instead of failing on size().
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private class CertViewHolder {
        TextView time;
        TextView name;
        View editAction;
        View startLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CertViewHolder holder;
        final CertVo item = list.get(position);
        if (convertView == null) {
            holder = new CertViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cv_list_cert, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.editAction = convertView.findViewById(R.id.edit_action);
            holder.startLine = convertView.findViewById(R.id.start_line_v);
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CertViewHolder) convertView.getTag();
        }

        if (item != null) {
            holder.time.setText(item.getCertstart());
            holder.name.setText(item.getCertname());
        }
        // The top row hides its start line with INVISIBLE rather than GONE, so the row keeps its
        // space and lines up with the others. The else branch is needed because a recycled view
        // may come from the top row, where the line was hidden.
        if (position == 0) {
            holder.startLine.setVisibility(View.INVISIBLE);
        } else {
            holder.startLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
