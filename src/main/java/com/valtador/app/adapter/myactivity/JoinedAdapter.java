/*
 * Binds a list of MyActivityListVo records to list rows, one row per item in the list given to the
 * constructor. getView inflates a row only when no recycled view is offered and caches its
 * TextViews in a JoinedViewHolder stored as the view's tag. It then fills those views from the
 * item's code, apply date, name, type, selection state and pay state. The rows only show data; no
 * click handlers are attached.
 */
package com.valtador.app.adapter.myactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.bean.center.myactivity.MyActivityListVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class JoinedAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount and getView read it directly, so the caller's changes to the
     * list show once notifyDataSetChanged is called.
     */
    private List<MyActivityListVo> data = null;
    private Context context = null;

    public JoinedAdapter() {

    }

    public JoinedAdapter(List<MyActivityListVo> list, Context context) {
        this.data = list;
        this.context = context;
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
        // The position doubles as the id, so ids follow list order and do not stay with an item if
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JoinedViewHolder holder = null;
        if (convertView == null) {
            holder = new JoinedViewHolder();
            // Passing parent with attachToRoot false resolves the layout params against the list
            // while leaving the list to add the row itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_list_myactivity_joined, parent, false);
            // 编号
            holder.numberText = (TextView) convertView
                    .findViewById(R.id.actvity_number_tv);
            // 日期
            holder.dateText = (TextView) convertView
                    .findViewById(R.id.actvity_date_tv);
            // 活动名称
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.actvity_name_tv);
            // 活动类型
            holder.flagText = (TextView) convertView
                    .findViewById(R.id.actvity_flag_tv);
            // 活动支付状态
            holder.stateText = (TextView) convertView
                    .findViewById(R.id.actvity_state_tv);
            // 入选状态
            holder.typeText = (TextView) convertView
                    .findViewById(R.id.actvity_type_tv);
            // 取消
            holder.cancelText = (TextView) convertView
                    .findViewById(R.id.actvity_cancel_tv);
            // 活动费用
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.actvity_price_tv);
            // 支付
            holder.payText = (TextView) convertView
                    .findViewById(R.id.actvity_pay_tv);
            // Runs only on freshly inflated rows, so a recycled view is not rescaled a second
            // time.
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (JoinedViewHolder) convertView.getTag();
        }
        MyActivityListVo activity = data.get(position);
        // For reference-typed values, String.valueOf renders null as the text "null" instead of
        // throwing.
        holder.numberText.setText(String.valueOf(activity.getActCode()));
        holder.dateText.setText(String.valueOf(activity.getApplyDateStr()));
        holder.nameText.setText(String.valueOf(activity.getActName()));
        // 活动标识:1=免费 2=付费
        int actType = activity.getActType();
        // 支付状态:1=不显示 2=未支付 3=已支付
        int payState = activity.getPayState();
        // 入选状态:3=已入选 4=未入选 1、2、100=已报名
        int selectState = activity.getSelectState();

        activity.getStatus();
        float price = activity.getPrice();

        // 判断活动类型：1=免费,2=付费
        if (actType == 1) {
            // Views are recycled, so each branch sets the visibility of price and pay explicitly;
            // a row last used for a paid item would otherwise keep its price showing.
            holder.flagText.setText("免费");
            holder.priceText.setVisibility(View.GONE);
            holder.payText.setVisibility(View.GONE);
        } else if (actType == 2) {
            holder.flagText.setText( "付费");
            holder.priceText.setVisibility(View.VISIBLE);
            // Float concatenation gives, for example, 12.5f as "¥ 12.5" and 10f as "¥ 10.0".
            holder.priceText.setText( "¥ " + price);
            holder.payText.setVisibility(View.VISIBLE);
        }

        // Only 1, 2, 3, 4 and 100 set a label; any other value leaves typeText with whatever the
        // recycled row last showed.
        if (selectState == 3) {
            holder.typeText.setText("已入选");
        } else if (selectState == 4) {
            holder.typeText.setText("未入选");
        } else if (selectState == 1 || selectState == 2 || selectState == 100) {
            holder.typeText.setText("已报名");
        }
        // 判断活动支付状态
        if (payState == 1) {
            // State 1 clears the text rather than skipping it, so a reused row does not carry over
            // an earlier pay label.
            holder.stateText.setText("");
        } else if (payState == 2) {
            holder.stateText.setText("未支付");
        } else if (payState == 3) {
            holder.stateText.setText("已支付");
        }

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflation; cancelText is looked up but
     * never touched by this adapter.
     */
    class JoinedViewHolder {
        // 编号
        TextView numberText;
        // 日期
        TextView dateText;
        // 活动名称
        TextView nameText;
        // 活动标识
        TextView flagText;
        // 活动支付状态
        TextView stateText;
        // 是否入选
        TextView typeText;
        // 取消
        TextView cancelText;
        // 金额
        TextView priceText;
        // 支付
        TextView payText;
    }
}
