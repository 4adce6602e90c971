/*
 * Shows one coupon item from the points mall, lets the user pick how many to redeem, and submits
 * the redemption. The goods id and the user's points balance come from the launching Intent. A
 * detail request fills the coupon field, and every later count check and price calculation reads
 * from that field. The screen has three areas that are shown or hidden as it moves between states:
 * the detail form, a status banner for the exchange in progress, and the result panel. Confirming
 * an exchange sends a second request, and its response replaces the form with the result panel.
 */
package com.valtador.app.activity.center.mall;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.jifen.mall.CoilingDetailEntity;
import com.valtador.app.bean.jifen.mall.CouponVo;
import com.valtador.app.bean.jifen.mall.ResCoilingDetail;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.DialogView;

import okhttp3.Call;
import okhttp3.Response;

public class CoilingDetailActivity extends BaseActivity {

    /**
     * Holds the coupon from the last successful detail load and stays null until then. The plus
     * and minus handlers check it for null, and the quantity and cost calculations read the score
     * and stock from it.
     */
    private CouponVo coupon;

    /**
     * Read from the "id" extra and sent as "id" by both requests; if it is empty, each request
     * stops with a toast before going out.
     */
    private String goodsId;
    /**
     * Status banner, made up of confirmView and confirmState, that shows progress and the outcome
     * of an exchange request; it stays hidden until an exchange starts.
     */
    private View dealResultLayout;
    private ImageView confirmView;
    private TextView confirmState;

    // 详情
    private View submitLayout;
    private SwipeRefreshLayout refreshLayout;
    private ImageView goodsImage;
    private TextView titleView2;
    private TextView needTongbaoView;
    private TextView stockView;
    private TextView countView;
    private TextView timeView;
    private TextView infoView;
    /**
     * Points balance from the "score" extra, 0 if the extra is absent. This class never changes
     * it, so every affordability check compares against the value passed at launch.
     */
    private int userScore;
    private TextView plusButton;
    private TextView minusButton;
    private TextView exchangeButton;

    // 兑换结果
    private View resultLayout;
    private ImageView resultImage;
    private TextView resultTitle;
    private TextView resultPayCount;
    private TextView resultCreateTime;
    private TextView resultLimitTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coiling_detail);
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        dealResultLayout = findViewById(R.id.deal_result_layout);
        confirmView = (ImageView) findViewById(R.id.confirm_view);
        confirmState = (TextView) findViewById(R.id.confirm_state);

        // 详情
        submitLayout = findViewById(R.id.submit_layout);
        goodsImage = (ImageView) findViewById(R.id.img_url);
        titleView2 = (TextView) findViewById(R.id.title);
        needTongbaoView = (TextView) findViewById(R.id.need_tongbao);
        stockView = (TextView) findViewById(R.id.kucun);
        countView = (TextView) findViewById(R.id.count);
        timeView = (TextView) findViewById(R.id.time_tv);
        infoView = (TextView) findViewById(R.id.info_tv);
        plusButton = (TextView) findViewById(R.id.action_plus);
        minusButton = (TextView) findViewById(R.id.action_minus);
        exchangeButton = (TextView) findViewById(R.id.action_exchange);

        // 兑换结果
        resultLayout = findViewById(R.id.result_layout);
        resultImage = (ImageView) findViewById(R.id.r_img_url);
        resultTitle = (TextView) findViewById(R.id.r_title);
        resultPayCount = (TextView) findViewById(R.id.r_pay_count_tv);
        resultCreateTime = (TextView) findViewById(R.id.r_create_time_tv);
        resultLimitTime = (TextView) findViewById(R.id.r_limit_time_tv);
    }

    @Override
    protected void initExtra() {
        // Both extras must be present before initListener runs, because the first detail load
        // reads goodsId.
        goodsId = getIntent().getStringExtra("id");
        userScore = getIntent().getIntExtra("score",0);
    }

    @Override
    protected void initData() {
        setTitleText("商品详情");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // Sets the starting state: the detail form is visible, and the result panel and status
        // banner are hidden until an exchange happens.
        submitLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        dealResultLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        setBackClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String title) {
                finish();
            }
        });

        // Posting with zero delay puts the first load on the view's message queue, so it runs
        // after setup has finished. The spinner is switched on here by hand, because the
        // pull-to-refresh listener only fires on a user swipe.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadDetail();
            }
        }, 0);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity changes are allowed only after a coupon has loaded and its buttonshow
                // code is 0, meaning it can be redeemed; in any other case a toast appears
                // instead.
                if (coupon != null && coupon.getButtonshow() == 0) {
                    adjustCount(-1);
                } else {
                    ToastUtil.showToast(context, "无法兑换");
                }
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (coupon != null && coupon.getButtonshow() == 0) {
                    adjustCount(1);
                } else {
                    ToastUtil.showToast(context, "卡券有误，无法兑换");
                }
            }
        });

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A count that will not parse, or a coupon that is still null, throws here,
                    // and the catch below only prints the stack trace.
                    int count = Integer.parseInt(countView.getText().toString().trim());
                    int score = coupon.getScore();
                    // Total cost is the unit score times the quantity, for example 50 × 3 = 150.
                    // That is compared with the launch balance and is also the figure shown in the
                    // confirmation title.
                    int tobe = score * count;
                    if (tobe > userScore) {
                        ToastUtil.showToast(context, "通宝不足");
                    } else {
                        DialogView dialog = new DialogView(context);
                        dialog.setTitle("\n确认使用" + tobe + "通宝兑换\n");
                        dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
                        dialog.setLeftButton("取消", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {

                            }
                        });
                        dialog.setRightButton("确认", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                // The confirm button always calls exchange with sale type 1, and
                                // the quantity is read again from countView inside exchange.
                                exchange(1);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Steps the quantity by one in the direction given: 1 adds, any other value subtracts. It
     * clamps the result to at least 1, writes it back, then sets the exchange button's label,
     * enabled state and background from stock and balance.
     */
    private void adjustCount(int which) {
        String text = countView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            countView.setText("1");
        }
        try {
            int count = Integer.parseInt(text);
            if (which == 1) {
                count++;
            } else {
                count--;
            }
            // Remaining stock for this user is the total minus the amount already redeemed, for
            // example 10 − 3 = 7, so a count of 8 is refused.
            int maxNum = coupon.getTotalNum() - coupon.getUserNum();
            boolean state = true;
            String msg = "立即兑换";
            // Raising a value below 1 back to 1 keeps the shown quantity at least 1, so the stock
            // and cost checks below always run on a positive count.
            if (count < 1) {
                ToastUtil.showToast(context, "兑换数量不能少于1");
                count = 1;
            }
            countView.setText(String.valueOf(count));
            int totalScore = coupon.getScore() * count;
            if (count > maxNum) {
                msg = "库存不足";
                state = false;
            }
            // The balance check runs after the stock check, so when both fail the label reads
            // 通宝不足. For example, score 50, count 3 and balance 120 give a total of 150, which is
            // over the balance.
            if (totalScore > userScore) {
                msg = "通宝不足";
                state = false;
            }
            exchangeButton.setText(msg);
            exchangeButton.setEnabled(state);
            // The background follows the enabled state: grey when the button is disabled, and the
            // normal selector when it is enabled.
            if (!state) {
                exchangeButton.setBackgroundResource(R.drawable.x_fillet_bg_dcdcdc_8dp);
            } else {
                exchangeButton.setBackgroundResource(R.drawable.z_sel_big_btn_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the coupon detail for the current user and goodsId. It passes a parsed entity to
     * showDetail, and the refresh spinner is switched off in handleAfter.
     */
    private void loadDetail() {
        if (TextUtils.isEmpty(goodsId)) {
            ToastUtil.showToast(context, "商品id有误");
            return;
        }
        RequestFactory.userRequest(ApiUrls.couponGoodsDetails)
                .params("userId", UserSession.getUserId())
                .params("id", goodsId)
                .tag(this)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            Gson gson = new Gson();
                            ResCoilingDetail res = gson.fromJson(result, ResCoilingDetail.class);
                            // The response counts as a success if either its state string equals
                            // "success" or its success flag is true; anything else, including a
                            // null parse result, shows a generic data error.
                            if (res != null && ("success".equals(res.getState()) || res.isSuccess())) {
                                CoilingDetailEntity data = res.getEntity();
                                showDetail(data);
                            } else {
                                ToastUtil.showToast(context, "数据异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        super.handleFailure(call, response, e);
                        ToastUtil.showToast(context, "网络异常");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // The spinner is stopped in the after-callback, and it is not repeated in
                        // the success or failure branches.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Does nothing if the entity or its coupon is missing, so the previous coupon and views stay
     * as they were. Otherwise it stores the coupon, resets the panels to the detail form, and
     * fills every detail view from the coupon.
     */
    public void showDetail(CoilingDetailEntity data) {
        if (data == null || data.getCouponDTO() == null) {
            return;
        }
        exchangeButton.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        dealResultLayout.setVisibility(View.GONE);
        // Stored before any view is filled, so the plus, minus and exchange handlers use this
        // coupon from here on.
        coupon = data.getCouponDTO();
        ImageLoader2.loadImage(context, coupon.getMobileImg(), goodsImage, R.drawable.default_pic_472px_white_bg);
        // The flag-taking fromHtml overload only exists from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoView.setText(Html.fromHtml(coupon.getInfo(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
        } else {
            infoView.setText(Html.fromHtml(coupon.getInfo()));
        }
        int buttonState = coupon.getButtonshow();
        // buttonshow 即下标：0 立即兑换，1 通宝不足，2 兑完，3 库存不足
        String[] c_btn_msgs = {"立即兑换", "通宝不足", "兑完", "库存不足"};
        // Any code other than 0 means the coupon cannot be redeemed, so the quantity buttons and
        // the exchange button are disabled and the exchange button turns grey.
        if (buttonState != 0) {
            plusButton.setEnabled(false);
            minusButton.setEnabled(false);
            exchangeButton.setEnabled(false);
            exchangeButton.setBackgroundResource(R.drawable.x_fillet_bg_dcdcdc_8dp);
        }
        // buttonshow is used directly as an array index, so it must be between 0 and 3. Any other
        // value throws, and the catch in loadDetail's success handler swallows it, which leaves
        // the title, score, stock and time views unfilled.
        exchangeButton.setText(c_btn_msgs[buttonState]);
        setTitleText(coupon.getTitle());
        titleView2.setText(coupon.getTitle());
        needTongbaoView.setText(String.valueOf(coupon.getScore()));
        // Shows stock using the same total minus redeemed formula that adjustCount uses as its
        // upper limit.
        stockView.setText(String.valueOf(coupon.getTotalNum() - coupon.getUserNum()));
        timeView.setText(coupon.getStartTimeStr() + " 至 " + coupon.getEndTimeStr());
    }

    /**
     * Submits a redemption of the current quantity. The request sends the count, the sale type and
     * the total points to spend (count × unit score). Its callbacks move the banner from 处理中 to
     * success or an error message, and on success they swap the detail form for the result panel.
     */
    private void exchange(int type) {
        if (TextUtils.isEmpty(goodsId)) {
            ToastUtil.showToast(context, "商品id有误");
            return;
        }
        String text = countView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            countView.setText("1");
        }
        // An empty or non-numeric count throws here, before any request is built. This line is
        // outside a try block, so the exception is not caught in this method.
        int count = Integer.parseInt(text);
        // conversionNum is sent as the raw text of countView, while consumeIntegral is worked out
        // from the parsed count.
        RequestFactory.userRequest(ApiUrls.goodsConvertRecord)
                .params("userId", UserSession.getUserId())
                .params("id", goodsId)
                .params("conversionNum", countView.getText().toString())
                .params("saleType", type)
                .params("consumeIntegral", count * coupon.getScore())
                .tag(this)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        try {
                            Gson gson = new Gson();
                            ResCoilingDetail res = gson.fromJson(result, ResCoilingDetail.class);
                            // Uses the same success test as loadDetail. The banner shows success,
                            // and the title bar changes to a 完成 menu with no back icon, before the
                            // entity is checked for null.
                            if (res != null && ("success".equals(res.getState()) || res.isSuccess())) {
                                CoilingDetailEntity data = res.getEntity();
                                confirmView.setImageResource(R.drawable.exchange_success_icon);
                                confirmState.setText("恭喜您,兑换成功");
                                setMenuText("完成");
                                setBackIcon(0);
                                // If the entity is null, the banner still reports success, but the
                                // detail form stays visible and the result panel stays hidden.
                                if(data==null){
                                    return;
                                }
                                ImageLoader2.loadImage(context, data.getMobileImg(), resultImage, R.drawable.default_pic_472px_white_bg);
                                resultTitle.setText(data.getTitle());
                                resultPayCount.setText(data.getConsumeIntegral() + "通宝");
                                resultCreateTime.setText(data.getOrderTime());
                                resultLimitTime.setText(data.getStarTime() + "至" + data.getEndTime());
                                // Hides the form and the exchange button so the same redemption
                                // cannot be submitted again from this screen.
                                submitLayout.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.VISIBLE);
                                exchangeButton.setVisibility(View.GONE);
                            } else {
                                // On a failure state the server's message goes both to the banner
                                // and to a toast.
                                confirmState.setText(res.getMessage());
                                ToastUtil.showToast(context, res.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            confirmState.setText(e.getMessage());
                            ToastUtil.showToast(context, e.getMessage());
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        super.handleRequest(request);
                        dealResultLayout.setVisibility(View.VISIBLE);
                        confirmState.setText("处理中,请稍等");
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Hides the banner on a network failure, so the detail form can be used
                        // again.
                        super.handleFailure(call, response, e);
                        ToastUtil.showToast(context, "网络异常");
                        dealResultLayout.setVisibility(View.GONE);
                    }

                    // Left empty, so nothing is reset after the exchange finishes, and the banner
                    // keeps whatever the success or failure callback set.
                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                    }
                });
    }

}
