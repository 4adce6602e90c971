/*
 * Binds a list of position entries to ListView rows, reusing recycled rows through a holder stored
 * as each row's tag. getView inflates a row and looks up its children once via initView, then
 * handleView fills every field on each call, so a recycled row never keeps values from the item it
 * showed before. Tapping a row opens JobDetailActivity with the tapped id and the ids of every
 * item in list order. The three-argument constructor decides whether the job-type label is shown
 * at all.
 */
package com.valtador.app.adapter.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PositionEntity;
import com.valtador.app.util.image.ImageLoader2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged; every
     * position bound must be below its size.
     */
    private List<PositionDetailEntity> datas;

    /**
     * Shared buffer refilled on each row click with the ids of all items, then passed to the
     * detail screen as an extra.
     */
    private ArrayList<String> jobId_list;

    public JobListAdapter(Context context, List<PositionDetailEntity> datas) {
        this.context = context;
        this.datas = datas;
        jobId_list = new ArrayList<String>();
    }


    /**
     * When false, as with the two-argument constructor, the job-type label is hidden with GONE,
     * though handleView still sets its text and colors.
     */
    private boolean type_flag = false;

    public JobListAdapter(Context context, List<PositionDetailEntity> datas, boolean flag) {
        this.context = context;
        this.datas = datas;
        jobId_list = new ArrayList<String>();
        this.type_flag = flag;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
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
        try {
            // 为了提高ListView的运行效率，ViewHolder作为convertView的tag
            JobViewHolder holder = null;
            // A null convertView means no row is available for reuse, so the layout is inflated
            // and its children looked up; otherwise the holder saved in the tag is taken back.
            if (convertView == null) {
                // 加载item_job_listview_new_new.xml为一个View
                holder = new JobViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_job_listview_new_new, parent,
                        false);
                initView(position, convertView, holder);
                convertView.setTag(holder);
                // Runs only when a row is inflated, not when one is reused.
                AutoUtils.autoSize(convertView);
            } else {
                holder = (JobViewHolder) convertView.getTag();
            }
            // 填充条目内容
            handleView(position, convertView, holder);
        } catch (Exception e) {
            // An exception while inflating or binding is printed and the view is still returned,
            // so one bad item does not abort the whole list.
            e.printStackTrace();
        }
        return convertView;
    }

    private void handleView(int position, View convertView, JobViewHolder holder) {
        // The last row's divider is hidden with INVISIBLE, keeping its space; other rows set it
        // visible again because a recycled row may have been the last one before.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        if (type_flag) {
            holder.typeText.setVisibility(View.VISIBLE);
        } else {
            holder.typeText.setVisibility(View.GONE);
        }

        // 当前职位
        final PositionDetailEntity item = datas.get(position);

        ImageLoader2.loadImage(context, item.getCpImage(), holder.imgUrl, R.drawable.x_img_url_default_job);
        // 设置工作待遇
        holder.salaryText.setText(item.getPrice());
        // 设置职位名称
        holder.nameText.setText(item.getName());
        // 设置发布时间
        holder.dateText.setText(item.getPostTime());
        // 设置公司名称
        holder.companyText.setText(item.getCpName());

        //设置是否显示认证icon，仅状态2显示
        switch (item.getCertifiState()) {
            // Only state 2 shows the certification icon; 0, 1, 3 and any other value hide it with
            // INVISIBLE, so the row layout keeps the icon's space.
            case 1:
            case 3:
                holder.certificationIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.certificationIcon.setVisibility(View.VISIBLE);
                break;
            case 0:
                holder.certificationIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                holder.certificationIcon.setVisibility(View.INVISIBLE);
                break;
        }

        //职位类型，1=全职，其他=实习
        String year;
        // Type 1 gets the full-time style and the item's own work-year text; any other value is
        // treated as an internship, and the experience part uses fixed text instead of
        // getWorkYear.
        if (item.getJobType() == 1) {
            holder.typeText.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);
            holder.typeText.setText("全职");
            year = item.getWorkYear();
            holder.typeText.setTextColor(Color.parseColor("#FA7D00"));
        } else {
            holder.typeText.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);
            holder.typeText.setText("实习");
            year = "经验不限";
            holder.typeText.setTextColor(Color.parseColor("#3272F1"));

        }

        // 将补充信息全部显示为一段文本（地点 学历 经验）
        StringBuilder stringBuilder = new StringBuilder();
        // City and region are joined with no separator. Example: city "A", region "R", degree "B",
        // year "C" gives "AR | B | C"; with an empty region it is "A | B | C", since the separator
        // after the region is always added, while an empty degree drops its own separator too.
        if (!TextUtils.isEmpty(item.getCityName())) {
            stringBuilder.append(item.getCityName());
        }
        if (!TextUtils.isEmpty(item.getRegionName())) {
            stringBuilder.append(item.getRegionName());
            stringBuilder.append(" | ");
        } else {
            stringBuilder.append(" | ");
        }
        if (!TextUtils.isEmpty(item.getDegreeValueStr())) {
            stringBuilder.append(item.getDegreeValueStr());
            stringBuilder.append(" | ");
        }
        stringBuilder.append(year);
        holder.synthesizeText.setText(stringBuilder);


        //公司人数
        stringBuilder.replace(0, stringBuilder.length(), "");
        // Size "50" and industry "I" give "50人 | I"; an empty size drops the count and its
        // separator, while an empty industry leaves the trailing separator.
        if (!TextUtils.isEmpty(item.getCpSize())) {
            stringBuilder.append(item.getCpSize());
            stringBuilder.append("人 | ");
        }
        //公司行业
        if (!TextUtils.isEmpty(item.getCpIndustrys())) {
            stringBuilder.append(item.getCpIndustrys());
        }
        holder.companyInfoText.setText(stringBuilder);


        /**
         * 设置职位整体布局点击监听
         */
        holder.fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JobDetailActivity.class);
                intent.putExtra("jobId", String.valueOf(item.getId()));
                //将id集合存储
                jobId_list.clear();
                for (PositionEntity positionEntity : datas) {
                    jobId_list.add(String.valueOf(positionEntity.getId()));
                }
                intent.putStringArrayListExtra("jobId_list", jobId_list);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Called once per inflated row; the filled holder then serves every later bind of that row.
     */
    private void initView(int position, View convertView, JobViewHolder holder) {
        holder.fullLayout = convertView.findViewById(R.id.full_layout);
        holder.imgUrl = (ImageView) convertView
                .findViewById(R.id.img_url);
        holder.certificationIcon = (ImageView) convertView.findViewById(R.id.certification);
        holder.typeText = (TextView) convertView.findViewById(R.id.type);
        holder.nameText = (TextView) convertView
                .findViewById(R.id.name);
        holder.dateText = (TextView) convertView.findViewById(R.id.date);
        holder.companyText = (TextView) convertView
                .findViewById(R.id.company);
        holder.companyInfoText = (TextView) convertView.findViewById(R.id.conpany_info);
        holder.salaryText = (TextView) convertView.findViewById(R.id.salary);
        holder.synthesizeText = (TextView) convertView.findViewById(R.id.synthesize);
        holder.divider = convertView.findViewById(R.id.divider);
    }

    /**
     * Per-row cache of child views, created in getView and kept as the row's tag.
     */
    class JobViewHolder {
        View fullLayout;
        ImageView imgUrl;
        ImageView certificationIcon;
        TextView typeText;
        TextView nameText;
        TextView dateText;
        TextView companyText;
        TextView companyInfoText;
        TextView tagText;
        ImageView tagImage;
        ImageView badgeImage;
        TextView tagLabel;
        TextView salaryText;
        TextView extraLabel;
        public TextView synthesizeText;
        View divider;
    }

}
