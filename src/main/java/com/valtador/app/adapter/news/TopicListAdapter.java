/*
 * Backs a ListView of topics with the view-holder pattern: a row is inflated once, its child views
 * are looked up once into a ViewHolder stored as the row's tag, and later binds reuse that holder.
 * ViewHolder.bind writes image, title, creation time and comment count from a TopicVo, and
 * TopicRListAdapter reuses the same holder class for its RecyclerView rows.
 */
package com.valtador.app.adapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.bean.topic.detail.TopicVo;
import com.valtador.app.util.image.ImageLoader;

import java.util.List;

/**
 * 话题列表(ListView)
 */
public class TopicListAdapter extends BaseAdapter {

    private Context context;
    private List<TopicVo> topics;

    public TopicListAdapter(Context context, List<TopicVo> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard on the list; positions come from the ListView
        // and stay below getCount.
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The tag is set only on freshly inflated rows, so any convertView reaching the else
        // branch came from this adapter and already carries a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_listview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(context, topics.get(position));
        return convertView;
    }

    /**
     * Static, so it holds no adapter reference and can be built from any view with these ids, as
     * TopicRListAdapter does.
     */
    static class ViewHolder {
        ImageView imgUrl;
        TextView title;
        TextView time;
        TextView commentCount;

        ViewHolder(View view) {
            imgUrl = (ImageView) view.findViewById(R.id.img_url);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time_tv);
            commentCount = (TextView) view.findViewById(R.id.comment_count);
        }

        void bind(Context context, TopicVo topic) {
            ImageLoader.loadImage(context, topic.getImgList(), imgUrl);
            title.setText(topic.getTitle());
            time.setText(topic.getCreateDateStr());
            // A count of 8 shows "8评论".
            commentCount.setText(topic.getCommentCount() + "评论");
        }
    }
}
