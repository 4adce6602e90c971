/*
 * Adapts a list of AppQuizBeanVo quiz items into list rows. Each row is inflated once and its
 * child views are cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups. On every bind the row shows or hides its divider, loads the logo and fills in the price
 * and count texts.
 */
package com.valtador.app.fragment.assess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.bean.assessment.AppQuizBeanVo;
import com.valtador.app.util.image.ImageLoader2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class NSAssesAdapter extends BaseAdapter{
    /**
     * getCount reads data.size(), so the list must be set before the view asks for rows.
     */
    private List<AppQuizBeanVo> data=null;
    private Context context=null;

    public NSAssesAdapter(List<AppQuizBeanVo> data,Context context)
    {
        this.data=data;
        this.context=context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null)
        {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.test_adapter_list_test,parent,false);
            holder.image=(ImageView) convertView.findViewById(R.id.test_item_imv_pic);
            holder.price=(TextView) convertView.findViewById(R.id.test_item_tv_price);
            holder.answerCount=(TextView) convertView.findViewById(R.id.test_item_tv_answer_count);
            holder.testCount=(TextView) convertView.findViewById(R.id.test_item_tv_test_count);
            holder.shareButton=(ImageView) convertView.findViewById(R.id.test_item_imv_share);
            holder.divider=convertView.findViewById(R.id.divider);
            // Scaling runs only on first inflation; recycled rows keep the sizes already applied.
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder) convertView.getTag();
        }

        // the last row has no divider
        if (position==getCount() - 1)
        {
            holder.divider.setVisibility(View.GONE);
        }else  {
            // This must be reset explicitly, because a recycled view may previously have been the
            // last row with its divider gone.
            holder.divider.setVisibility(View.VISIBLE);

        }

        AppQuizBeanVo vo=data.get(position);

        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader2.loadImage(context, vo.getLogo(),
                holder.image,
                R.drawable.x_img_url_error_assess);
        // INVISIBLE rather than GONE keeps the price's layout space, so rows stay aligned whether
        // or not a price shows.
        if (vo.getFree()==0)
        {
            holder.price.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.price.setVisibility(View.VISIBLE);
            // The price is the fullwidth yen sign followed by getLastPrice().
            holder.price.setText("\uffe5"+vo.getLastPrice());

        }
        holder.testCount.setText(vo.getPvCount()+"人测过");
        // Appending "" makes a string; an int passed to setText would be treated as a resource id.
        holder.answerCount.setText(vo.getAssessCount()+"");
        return convertView;
    }

    class ViewHolder
    {
        ImageView image;
        TextView price;
        ImageView shareButton;
        TextView testCount;
        TextView answerCount;
        View divider;
    }

    /**
     * This constructor leaves data and context null.
     */
    public NSAssesAdapter()
    {

    }
}
