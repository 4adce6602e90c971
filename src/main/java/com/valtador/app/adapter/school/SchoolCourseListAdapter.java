/*
 * Renders training entries in a ListView: getView inflates or recycles a row, fills logo, name,
 * start time, teaching mode, address and price from the TrainListEntity at that position and, when
 * the adapter was built clickable, makes the row open SchoolTrainDetailActivity. listType plays no
 * part in display; it is only passed on to the detail screen. listType and clickable are both
 * fixed in the constructor for the adapter's lifetime.
 */
package com.valtador.app.adapter.school;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.school.SchoolTrainDetailActivity;
import com.valtador.app.bean.activity.school.TrainListEntity;
import com.valtador.app.util.image.ImageLoader;

import java.util.List;

/**
 * 培训列表, clickable 时点击条目进入培训详情
 */
public class SchoolCourseListAdapter extends BaseAdapter {

    /**
     * Not interpreted here; forwarded unchanged as the list_type extra.
     */
    private int listType;
    private Context context;
    private List<TrainListEntity> datas;
    /**
     * Decides once, for all rows, whether a click handler is installed.
     */
    private boolean clickable;

    public SchoolCourseListAdapter(int listType, Context context, List<TrainListEntity> datas, boolean clickable) {
        this.listType = listType;
        this.context = context;
        this.datas = datas;
        this.clickable = clickable;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_course_listview, parent, false);
        }
        final TrainListEntity train = datas.get(position);

        // A null open time, mode or address becomes an empty string, so the label shows for
        // example "开课时间：" alone instead of ending in "null"; the price is concatenated without
        // that guard.
        ImageLoader.loadImage(context, train.getMobileLogo(), (ImageView) convertView.findViewById(R.id.img_url));
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(train.getName());
        ((TextView) convertView.findViewById(R.id.time_tv)).setText("开课时间：" + (train.getOpenTime() == null ? "" : train.getOpenTime()));
        ((TextView) convertView.findViewById(R.id.type_tv)).setText("上课方式：" + (train.getTypeStr() == null ? "" : train.getTypeStr()));
        ((TextView) convertView.findViewById(R.id.city_tv)).setText("上课地址：" + (train.getAddress() == null ? "" : train.getAddress()));
        ((TextView) convertView.findViewById(R.id.price_tv)).setText("¥ " + train.getPrice());

        // Since clickable never changes, a recycled row never carries a handler when it is false;
        // when true, each bind replaces the listener so it captures the train now shown.
        if (clickable) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SchoolTrainDetailActivity.class);
                    intent.putExtra("title", train.getName());
                    // The detail screen receives title, list_type, id and classId, with id and
                    // classId passed in the getters' own types.
                    intent.putExtra("list_type", listType);
                    intent.putExtra("id", train.getId());
                    intent.putExtra("classId", train.getClassId());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
