/*
 * Handles the server reply to the sign-up form POST sent by SubmitClickListener, reading that
 * listener's activity and actInfo. A reply that parses as a successful ResCommit opens the payment
 * screen for activity type 2. Any other activity type opens SignUpResultActivity with the returned
 * entity, and both cases finish the sign-up screen. Parse failures, refused submissions and
 * network failures only show a toast and leave the form open for another try.
 */
package com.valtador.app.activity.signup;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.valtador.app.bean.activity.ResCommit;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

class SubmitCallback extends StringResultCallback {
    final SubmitClickListener clickListener;

    SubmitCallback(SubmitClickListener clickListener, Context context) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public void handleSuccess(String s, Call call, Response response) {
        ToastUtil.logDebug("onSuccess= " + s);
        ResCommit entity = null;
        // Any Exception or Error thrown while parsing is caught, leaving entity null so the
        // generic system-error toast below is shown.
        try {
            entity = new Gson().fromJson(s, ResCommit.class);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 解析出错时同样按系统异常提示
        }
        if (entity == null) {
            ToastUtil.showToast(clickListener.activity, "系统异常稍后再试");
            return;
        }
        if (entity.isSuccess()) {
            int actType = clickListener.actInfo.getActType();
            Intent intent = new Intent();
            if (actType == 2) {
                intent.setClass(clickListener.activity, NewPayActivity.class);
                PayParams payParams = new PayParams();
                // Name and detail are cut to at most 40 characters by InputHelper.safeSubstring;
                // the detail joins title and subtitle with nothing between, and a null part
                // becomes the text "null" through string concatenation.
                payParams.setGoodsName(InputHelper.safeSubstring(clickListener.actInfo.getActFormCode(), 0, 40));
                payParams.setGoodsDetail(InputHelper.safeSubstring(clickListener.actInfo.getTitle() + "" + clickListener.actInfo.getSubtitle(), 0, 40));
                payParams.setGoodsPicUrl(clickListener.actInfo.getShareImg());
                payParams.setGoodsPrice(String.valueOf(clickListener.actInfo.getPrice()));
                payParams.setGoodsId(String.valueOf(clickListener.actInfo.getId()));
                payParams.setWxCallBackUrl("https://www.server.example/app/order/course/wxpaynotify");
                payParams.setGoodsType(Objective.act.toString());
                payParams.setOrderType(OrderType.pay);
                intent.putExtra("bean", payParams);
            } else {
                // Only this branch passes the result entity on; the payment branch builds
                // PayParams from the activity info and does not open SignUpResultActivity.
                intent.setClass(clickListener.activity, SignUpResultActivity.class);
                intent.putExtra("bean", entity.getEntity());
            }
            clickListener.activity.startActivity(intent);
            clickListener.activity.finish();
        } else {
            ToastUtil.showToast(clickListener.activity, entity.getMessage());
        }
    }

    @Override
    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
        super.handleRequest(request);
    }

    @Override
    public void handleFailure(Call call, Response response, Exception e) {
        // The parent's failure handling runs first, then the network toast is shown.
        super.handleFailure(call, response, e);
        ToastUtil.showToast(clickListener.activity, "哇哦，网络走神了~");
    }

    @Override
    public void handleAfter(@Nullable String s, @Nullable Exception e) {
        super.handleAfter(s, e);
    }
}
