/*
 * Pays for one item described by PayParams from the "bean" extra. initData checks the parameters
 * (closing the screen if they fail), fills the goods views, and hides the coupon row for a
 * repayment. Submitting creates an order, or reuses the old one for repay. A server refusal ends
 * there; a zero-amount type counts as paid. Otherwise PayClient pays, and a paid result is
 * reported to the server. The outcomes end in payFinished, which hides progress, re-enables the
 * button, and finishes with RESULT_OK only on success.
 */
package com.valtador.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.myorder.coiling.GoodsCoilingListActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.coiling.CoilingVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.common.pay.PayInfo;
import com.valtador.app.bean.common.pay.ResPayInfo;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.check.CheckResult;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.ProgressView;
import com.valtador.billing.PayClient;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付: 下单(或取回旧订单), 经支付客户端付款, 付款成功后通知服务器
 */
public class NewPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the coupon picker, matched in onActivityResult.
     */
    private static final int REQUEST_COUPON = 101;

    /**
     * Read from the intent in onCreate; initData checks it and closes the screen when the check
     * fails.
     */
    private PayParams payParams;
    /**
     * Null means no coupon. It is passed to the picker as the current choice and sent as
     * couponCode only for new orders.
     */
    private CoilingVo coupon;

    private TextView couponText;
    private View payButton;
    private ProgressView progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payParams = (PayParams) getIntent().getSerializableExtra("bean");
        setContentView(R.layout.activity_new_pay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the order and paid-notification requests, both tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    protected void initView() {
        couponText = (TextView) findViewById(R.id.pay_coupon_tv);
        payButton = findViewById(R.id.pay_submit_btn);
        progressView = (ProgressView) findViewById(R.id.progressView);
    }

    @Override
    protected void initListener() {
        payButton.setOnClickListener(this);
        findViewById(R.id.pay_coupon_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        progressView.gone();
        CheckResult check = ResumeCheck.checkPayParams(payParams);
        if (!check.isSuccess()) {
            ToastUtil.showToast(this, check.getMessage());
            finish();
            return;
        }
        ImageLoader.loadImage(this, payParams.getGoodsPicUrl(), (ImageView) findViewById(R.id.pay_goods_img));
        ((TextView) findViewById(R.id.pay_goods_name)).setText(payParams.getGoodsName());
        ((TextView) findViewById(R.id.pay_goods_detail)).setText(payParams.getGoodsDetail());
        ((TextView) findViewById(R.id.pay_goods_price)).setText("¥ " + payParams.getGoodsPrice());
        // A repayment request carries no coupon, so the picker row is hidden.
        if (payParams.getOrderType() == OrderType.repay) {
            findViewById(R.id.pay_coupon_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initExtra() {
        setTitleText("支付订单");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_coupon_layout:
                Intent intent = new Intent(this, GoodsCoilingListActivity.class);
                // Single-select picker limited to this goods id and type, preselected with the
                // current coupon.
                intent.putExtra("type", GoodsCoilingListActivity.TYPE_SINGLE_SELECT);
                intent.putExtra("objectId", payParams.getGoodsId());
                intent.putExtra("objectType", payParams.getGoodsType());
                intent.putExtra("data", coupon);
                startActivityForResult(intent, REQUEST_COUPON);
                break;
            case R.id.pay_submit_btn:
                createOrder();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null "data" extra clears the choice and shows the no-coupon text.
        if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK && data != null) {
            coupon = (CoilingVo) data.getSerializableExtra("data");
            couponText.setText(coupon == null ? "不使用优惠券" : coupon.getTitle());
        }
    }

    /**
     * 新下单走 createPayOrder, 重新支付走 safePay(旧订单号)
     */
    private void createOrder() {
        PostRequest request;
        // Repay sends only the old order number; attach and coupon are not sent on this branch.
        if (payParams.getOrderType() == OrderType.repay) {
            request = (PostRequest) RequestFactory.userRequest(ApiUrls.safePay).tag(this)
                    .params("orderNo", payParams.getOrderNum());
        } else {
            request = (PostRequest) RequestFactory.userRequest(ApiUrls.createPayOrder).tag(this)
                    .params("objectId", payParams.getGoodsId())
                    .params("objectType", payParams.getGoodsType());
            if (payParams.getAttach() != null) {
                request.params("attach", payParams.getAttach());
            }
            if (coupon != null) {
                request.params("couponCode", coupon.getCouponCode());
            }
        }
        // Blocks double submission until payFinished re-enables the button.
        payButton.setEnabled(false);
        progressView.showLoadingLayout();
        request.execute(new StringResultCallback(this) {
            @Override
            public void handleSuccess(String body, Call call, Response response) {
                ResPayInfo res = new Gson().fromJson(body, ResPayInfo.class);
                if (!res.isSuccess()) {
                    payFinished(false, res.getMessage());
                    return;
                }
                PayInfo payInfo = res.getEntity();
                // A zero-amount order needs no payment client and is treated as paid at once.
                if (PayInfo.type_BYZERO.equals(payInfo.getType())) {
                    payFinished(true, null);
                    return;
                }
                PayClient.pay(payInfo.getOrderNo(), new PayClient.Callback() {
                    @Override
                    public void onPayResult(String orderNo, boolean paid) {
                        // Only a paid result is reported to the server; the server's reply then
                        // decides success.
                        if (paid) {
                            notifyPaid(orderNo);
                        } else {
                            payFinished(false, "支付未完成");
                        }
                    }
                });
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                payFinished(false, "网络累了，想歇歇~");
            }
        });
    }

    /**
     * Tells the server the order was paid; the reply's isSuccess, not the client's result, decides
     * what payFinished does.
     */
    private void notifyPaid(String orderNo) {
        RequestFactory.userRequest(ApiUrls.paySuccess).tag(this).params("orderNo", orderNo)
                .execute(new StringResultCallback(this) {
                    @Override
                    public void handleSuccess(String body, Call call, Response response) {
                        ResCommon res = new Gson().fromJson(body, ResCommon.class);
                        payFinished(res.isSuccess(), res.getMessage());
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        payFinished(false, "网络累了，想歇歇~");
                    }
                });
    }

    /**
     * Clears progress and re-enables the button on every outcome; only a success shows the paid
     * toast, returns RESULT_OK and closes the screen.
     */
    private void payFinished(boolean paid, String message) {
        progressView.gone();
        payButton.setEnabled(true);
        if (paid) {
            ToastUtil.showToast(this, "支付成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            ToastUtil.showToast(this, message);
        }
    }
}
