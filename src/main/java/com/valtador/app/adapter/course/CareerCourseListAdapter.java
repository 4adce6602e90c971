/*
 * Fills a course list with one row per CourseListEntity: cover image, name, view and comment
 * counts, rating, level with lesson count, and price. getView inflates a row and caches its child
 * views through initView only when no recycled view is given, then handleView binds the entity at
 * that position every time. Tapping a row opens PolyvPlayerActivity for that course, and a
 * constructor flag decides whether rows show the progress field.
 */
package com.valtador.app.adapter.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.List;

public class CareerCourseListAdapter extends BaseAdapter {

    private Context context;
    private List<CourseListEntity> datas;
    /**
     * When true, every row shows its progress view; otherwise the view is removed from the layout
     * with GONE.
     */
    private boolean showProgress = false;

    public CareerCourseListAdapter(Context context, List<CourseListEntity> datas, boolean showProgress) {
        this.context = context;
        this.datas = datas;
        this.showProgress = showProgress;
    }

    @Override
    public int getCount() {
        return (datas != null) ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item, not the entity; the entity is read from datas
        // directly wherever it is needed.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class CourseViewHolder {
        public TextView level;
        ImageView imgUrl;
        TextView title;
        ImageView learnCountImg;
        TextView learnCount;
        ImageView commentCountImg;
        TextView commentCount;
        TextView grade;
        TextView price;
        TextView progress;
        TextView listenTest;
        View fullLayout;
        View divider;
    }

    /**
     * Runs once per inflated row; the holder it fills is kept as the view's tag and reused for
     * every later position bound to that view.
     */
    private void initView(int position, View convertView, CourseViewHolder holder) {
        holder.fullLayout = convertView.findViewById(R.id.full_layout);
        holder.imgUrl = (ImageView) convertView.findViewById(R.id.img_url);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.learnCountImg = (ImageView) convertView
                .findViewById(R.id.learn_count_img);
        holder.learnCount = (TextView) convertView
                .findViewById(R.id.learn_count);
        holder.commentCountImg = (ImageView) convertView
                .findViewById(R.id.comment_count_img);
        holder.commentCount = (TextView) convertView
                .findViewById(R.id.comment_count);
        holder.grade = (TextView) convertView.findViewById(R.id.grade);
        holder.progress = (TextView) convertView.findViewById(R.id.progress);
        holder.level = (TextView) convertView.findViewById(R.id.level);
        holder.price = (TextView) convertView.findViewById(R.id.price);
        holder.listenTest = (TextView) convertView.findViewById(R.id.listen_test);
        holder.divider = convertView.findViewById(R.id.divider);
    }

    /**
     * Rebinds every field on each call, including the click listener and text colour, because a
     * recycled row still carries the state of the course it last showed.
     */
    private void handleView(final int position, final View convertView, CourseViewHolder holder) {
        holder.fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the position it was bound with and reads the entity only
                // when clicked; the course id goes in as a string and the whole entity as a
                // Serializable extra.
                if (datas != null && datas.size() > 0) {
                    Intent intent = new Intent(context, PolyvPlayerActivity.class);
                    intent.putExtra("courseId", String.valueOf(datas.get(position).getCourseId()));
                    intent.putExtra("data", (Serializable) datas.get(position));
                    context.startActivity(intent);
                }
            }
        });

        // Only the last row drops its divider: with five courses, position 4 equals getCount() - 1
        // and is set to GONE, while positions 0 to 3 stay VISIBLE.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        CourseListEntity item = datas.get(position);
        ImageLoader.loadImage(context, item.getCourseMobileLogo(),
                R.drawable.x_img_url_default_course,
                R.drawable.x_img_url_error_course, holder.imgUrl);
        if (showProgress) {
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }

        holder.title.setText(item.getCourseName());
        holder.learnCount.setText(String.valueOf(item.getCourseViewcount()));
        holder.commentCount.setText(String.valueOf(item.getCourseVommentcount()));

        holder.grade.setText("好评率" + item.getGdu() + "%");
        holder.level.setText(item.getLevel() + "·" + item.getTnum() + "课时");
        holder.price.setText("¥ " + item.getCourseCurrentprice());
        // The colour is reset to dark grey before the free-price check, so a row reused from a
        // free course does not keep red text.
        holder.price.setTextColor(Color.parseColor("#333333"));
        try {
            // A price that parses to zero or below, such as "0.00", is replaced by the free label
            // in red, while "19.9" stays as "¥ 19.9". A null or non-numeric price throws, is
            // caught and printed, and leaves the "¥ " text in place.
            if (Double.parseDouble(item.getCourseCurrentprice()) <= 0) {
                holder.price.setText("限时免费");
                holder.price.setTextColor(Color.parseColor("#FFFF3333"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while inflating or binding is printed rather than thrown, and whatever
        // convertView holds at that point is returned.
        try {
            CourseViewHolder holder = null;
            if (convertView == null) {
                holder = new CourseViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_course_listview_noswipe, parent, false);
                initView(position, convertView, holder);
                convertView.setTag(holder);
                AutoUtils.autoSize(convertView);
            } else {
                holder = (CourseViewHolder) convertView.getTag();
            }

            handleView(position, convertView, holder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

}
