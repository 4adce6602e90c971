/*
 * Lists activity records in list rows and adds per-row cancel and pay actions. getView reuses or
 * inflates a row and fills its labels in the same way as the joined list. It then decides from
 * status, type, pay state and price whether the cancel and pay views show. Pay opens
 * NewPayActivity with a PayParams built from the row's item. Cancel clicks go to a
 * CancelClickListener given this adapter and the item, while cancel() posts the item's id to the
 * server and reports the outcome through the Handler or a toast.
 */
package com.valtador.app.adapter.myactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.bean.center.myactivity.MyActivityListVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NoJoinAdapter extends BaseAdapter {

    /**
     * Used for inflation, starting the payment screen, the request callback and toasts; only the
     * three-argument constructor sets it.
     */
    Context context = null;

    private List<MyActivityListVo> data = null;

    /**
     * Gets message 1 after a successful cancel; when it is null, a successful cancel sends
     * nothing.
     */
    private Handler handler;

    public NoJoinAdapter() {

    }

    public NoJoinAdapter(List<MyActivityListVo> list, Context context, Handler handler) {
        this.data = list;
        this.handler = handler;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoJoinViewHolder holder = null;
        if (convertView == null) {
            holder = new NoJoinViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_list_myactivity, parent, false);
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
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NoJoinViewHolder) convertView.getTag();
        }
        // Final so the anonymous pay listener can capture it; new listeners are made on every
        // bind, so a recycled view always acts on the item it currently shows.
        final MyActivityListVo activity = data.get(position);
        holder.numberText.setText(String.valueOf(activity.getActCode()));
        holder.dateText.setText(String.valueOf(activity.getApplyDateStr()));
        holder.nameText.setText(String.valueOf(activity.getActName()));
        // 活动标识:1=免费 2=付费
        int actType = activity.getActType();
        // 支付状态:1=不显示 2=未支付 3=已支付
        int payState = activity.getPayState();
        // 入选状态:3=已入选 4=未入选 1、2、100=已报名
        int selectState = activity.getSelectState();

        int status = activity.getStatus();
        final float price = activity.getPrice();

        // 判断活动类型：1=免费,2=付费
        if (actType == 1) {
            holder.flagText.setText( "免费");
            holder.priceText.setVisibility(View.GONE);
            holder.payText.setVisibility(View.GONE);
        } else if (actType == 2) {
            // Unlike the joined list, this branch leaves payText alone; its visibility is settled
            // by the pay-state check further down.
            holder.flagText.setText( "付费");
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText("¥" + " " + price);
        }

        if (selectState == 3) {
            holder.typeText.setText( "已入选");
        } else if (selectState == 4) {
            holder.typeText.setText( "未入选");
        } else if (selectState == 1 || selectState == 2 || selectState == 100) {
            holder.typeText.setText( "已报名");
        }
        // 判断活动支付状态
        if (payState == 1) {
            holder.stateText.setText("");
        } else if (payState == 2) {
            holder.stateText.setText( "【未支付】");
        } else if (payState == 3) {
            holder.stateText.setText( "【已支付】");
        }

        // 付费活动且状态为0时显示取消按钮
        if (status == 0 && actType == 2) {
            // For example, status 0 with actType 2 shows cancel, while a free item or any nonzero
            // status hides it; both branches set visibility, so recycled rows are always reset.
            holder.cancelText.setVisibility(View.VISIBLE);
        } else {
            holder.cancelText.setVisibility(View.GONE);
        }

        // 未支付的付费活动且费用大于0时显示支付按钮
        if (payState == 2 && status == 0 && actType == 2 && price > 0) {
            // All four must hold: payState 2, status 0, actType 2 and a price above 0. A paid item
            // priced 0, or one with payState 3, keeps the button hidden even though its price is
            // shown.
            holder.payText.setVisibility(View.VISIBLE);
        } else {
            holder.payText.setVisibility(View.GONE);
        }

        //取消提示
        holder.cancelText.setOnClickListener(new CancelClickListener(this, activity));

        // 支付
        holder.payText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the payment request from the captured item. Name and subtitle pass
                // through safeSubstring with range 0 to 40. The price is sent as the float's
                // string (25.0f gives "25.0"), and the item's request id is used as the order
                // number.
                Intent intent = new Intent(context, NewPayActivity.class);
                PayParams bean = new PayParams();
                // 商品名称：活动名称
                //取0-40的字符串
                bean.setGoodsName(InputHelper.safeSubstring(activity.getActName(), 0, 40));
                // 商品描述
                //取0-40的字符串
                bean.setGoodsDetail(InputHelper.safeSubstring(activity.getSubtitle(), 0, 40));
                // 金额
                bean.setGoodsPrice(String.valueOf(activity.getPrice()));
                // 订单号
                bean.setOrderNum(activity.getRequestId());
                //活动id
                bean.setGoodsId(String.valueOf(activity.getActFormId()));
                //活动类型
                bean.setGoodsType(Objective.act.toString());

                bean.setOrderType(OrderType.repay);
                // putExtra takes PayParams only as a Serializable or Parcelable, and the receiving
                // screen must read it under the key "bean".
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Posts the item's id to the cancel-apply endpoint, tagging the request with this adapter.
     * Only a ResCommon whose isSuccess is true reaches the handler. A parsed failure toasts the
     * server's message, and a request failure toasts a generic error after the base callback runs.
     */
    final void cancel(final MyActivityListVo vo) {
        RequestFactory.userRequest("https://www.recruit-app.example/app/act/actUser/cancelApply").tag(this)
                .params("id",vo.getId())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        ResCommon common=new Gson().fromJson(s,ResCommon.class);
                        if(common.isSuccess()){
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        }else{
                            ToastUtil.showToast(context,common.getMessage());
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // The base handler runs first, then the toast, so the base class's own
                        // failure handling is kept.
                        super.handleFailure(call, response, e);
                        ToastUtil.showToast(context,"系统异常");
                    }
                });
    }

    /**
     * Holds the same view set as the joined holder; here cancelText and payText also get click
     * listeners on every bind.
     */
    class NoJoinViewHolder {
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
