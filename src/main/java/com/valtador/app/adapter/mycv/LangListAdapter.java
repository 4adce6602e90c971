/*
 * Supplies one row per LangVo to an AdapterView, showing the language name with its
 * reading/writing and listening/speaking levels. getView recycles rows through a holder stored in
 * the view tag and rebinds the text and the edit control on every call. With editing enabled, the
 * edit control starts LangItemEditActivity for result with request code 100, passing the item, its
 * index, commonId and resumeId, so the result arrives in the hosting Activity's onActivityResult.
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
import com.valtador.app.activity.center.mycv.language.LangItemEditActivity;
import com.valtador.app.bean.center.mycv.LangVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

public class LangListAdapter extends BaseAdapter {

    private List<LangVo> list = null;
    private Context context = null;
    private boolean enableEdit = false;
    private String commonId = null;
    private String resumeId = null;

    public LangListAdapter(Context context, List<LangVo> list, boolean enableEdit, String commonId, String resumeId){
        this.context = context;
        this.list = list;
        this.enableEdit = enableEdit;
        this.commonId = commonId;
        this.resumeId = resumeId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView index the list directly and rely on
        // the widget asking only for positions below this count.
        return (list != null ? list.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when rows are inserted or removed before an
        // item.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LangVo item = list.get(position);
        LangListViewHolder holder = null;
        if(convertView == null){
            holder = new LangListViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_cv_list_lang, parent, false);
            holder.languageView = (TextView)convertView.findViewById(R.id.language);
            holder.writeView = (TextView)convertView.findViewById(R.id.write);
            holder.listenView = (TextView)convertView.findViewById(R.id.listen);
            holder.editActionView = convertView.findViewById(R.id.edit_action);

            // Runs only on a freshly inflated row; a recycled row has already been through it.
            AutoUtils.auto(convertView);
            convertView.setTag(holder);
        }else{
            holder = (LangListViewHolder)convertView.getTag();
        }
        // A null item skips text binding, so a recycled row keeps showing whatever texts it last
        // held.
        if(item != null){
            holder.languageView.setText(item.getName());
            holder.writeView.setText("读写 " + item.getWrite());
            holder.listenView.setText("听说 " + item.getListion());
        }

        // Visibility and listener are set on every bind because a recycled row keeps the previous
        // row's state; the listener captures this row's item and position.
        if(enableEdit){
            holder.editActionView.setVisibility(View.VISIBLE);
            holder.editActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity; otherwise the cast that follows throws
                    // ClassCastException when the edit control is tapped.
                    Intent intent = new Intent(context, LangItemEditActivity.class);
                    intent.putExtra("bean", (Serializable)item);
                    intent.putExtra("index", position);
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

    private class LangListViewHolder{
        TextView languageView;
        TextView writeView;
        TextView listenView;
        View editActionView;
    }
}
