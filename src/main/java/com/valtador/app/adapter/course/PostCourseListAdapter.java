/*
 * Fills a ListView with course-package rows: getCount sizes it from datas, and getView inflates or
 * recycles a row, writes logo, name, level with lesson count, learner count and price from the
 * CourseListEntity at that position, then installs a click handler that opens PolyvPlayerActivity
 * for that course.
 */
package com.valtador.app.adapter.course;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.bean.course.CourseListEntity;
import com.valtador.app.util.image.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 岗位课程包列表
 */
public class PostCourseListAdapter extends BaseAdapter {

    private Context context;
    private List<CourseListEntity> datas;

    public PostCourseListAdapter(Context context, List<CourseListEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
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
            // Recycled rows are reused as they are; every text, the image and the click handler
            // are rewritten below, so nothing from the row's previous item remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_post_course_listview, parent, false);
        }
        final CourseListEntity item = datas.get(position);

        // Example: level "L2" with tnum 12 shows "L2·12课时", and a view count of 350 shows
        // "350人学习".
        ImageLoader.loadImage(context, item.getCourseMobileLogo(), (ImageView) convertView.findViewById(R.id.img_url));
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getCourseName());
        ((TextView) convertView.findViewById(R.id.level)).setText(item.getLevel() + "·" + item.getTnum() + "课时");
        ((TextView) convertView.findViewById(R.id.learn_count)).setText(item.getCourseViewcount() + "人学习");
        ((TextView) convertView.findViewById(R.id.price)).setText("¥ " + item.getCourseCurrentprice());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PolyvPlayerActivity.class);
                // The cast on the next line requires CourseListEntity to implement Serializable,
                // or the click throws ClassCastException.
                intent.putExtra("courseId", String.valueOf(item.getCourseId()));
                intent.putExtra("data", (Serializable) item);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
