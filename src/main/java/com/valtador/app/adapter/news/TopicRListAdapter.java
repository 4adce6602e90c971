/*
 * Shows the same topic rows in a RecyclerView: onCreateViewHolder inflates the shared topic layout
 * and wraps a TopicListAdapter.ViewHolder, and onBindViewHolder binds the TopicVo and forwards row
 * clicks to an optional OnItemClickListener. The listener may be set before or after binding,
 * since it is read only when a click happens.
 */
package com.valtador.app.adapter.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtador.app.R;
import com.valtador.app.bean.topic.detail.TopicVo;

import java.util.List;

/**
 * 话题列表(RecyclerView)
 */
public class TopicRListAdapter extends RecyclerView.Adapter<TopicRListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private List<TopicVo> topics;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener listener;

    public TopicRListAdapter(Context context, List<TopicVo> topics) {
        this.context = context;
        this.topics = topics;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.views.bind(context, topics.get(position));
        // A listener is attached on each bind and reads the holder's adapter position at click
        // time rather than the bound position, so moves or inserts after binding still report the
        // current row; that position can be RecyclerView.NO_POSITION (-1) while the holder is
        // being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Does the view lookups and binding, so list and recycler rows render identically.
         */
        TopicListAdapter.ViewHolder views;

        ViewHolder(View itemView) {
            super(itemView);
            views = new TopicListAdapter.ViewHolder(itemView);
        }
    }
}
