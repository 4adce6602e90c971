/*
 * Shows the current user's partner earnings and lets them invite others. initListener starts one
 * POST keyed by the user id. On success the JSON is parsed, and showSpreadEntity stores the entity
 * and fills the rank, four earning amounts, two counts, avatar and QR code. That stored entity is
 * shared state: the register and order rows pass it to their list screens, and the invite board
 * uses it to share or copy the link. Until a load succeeds it stays null, and the invite actions
 * show an error toast.
 */
package com.valtador.app.activity.center.spread;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.jifen.UserIntegral;
import com.valtador.app.bean.spread.ActChannel;
import com.valtador.app.bean.spread.ResSpread;
import com.valtador.app.bean.spread.SpreadEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.FormatUtils;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;

import okhttp3.Call;
import okhttp3.Response;

public class SpreadActivity extends BaseActivity {


    private TextView titleText;
    private TextView rankText;
    private TextView dayEarnText;
    private TextView monthEarnText;
    private TextView totalEarnText;
    private TextView uncommitEarnText;
    private TextView registerCountText;
    private TextView orderCountText;
    private ImageView backImage;
    private ImageView userIconImage;//头像
    private ImageView codeUrlImage;//二维码图片
    private TextView inviteButton;//邀请别人
    private View registerView;//邀请详情
    private View orderView;//订单详情
    /**
     * The last entity received. It is null before a successful load or when the server sends none.
     * It is passed as a "data" extra, so it must be Serializable or Parcelable.
     */
    private SpreadEntity spreadEntity;

    private void loadSpreadInfo() {
        // Tagged with this activity so the request can be found by tag.
        RequestFactory.userRequest(ApiUrls.busproUserAward)
                .params("userId", UserSession.getUserId())
                .tag(SpreadActivity.this).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(final String decryptData, Call call, Response response) {
                try {
                    ResSpread res = new Gson().fromJson(decryptData, ResSpread.class);
                    // The reply counts as success if either the state string is "success" or
                    // isSuccess() is true. Any other reply leaves the screen unchanged.
                    if (res != null && ("success".equals(res.getState()) || res.isSuccess())) {
                        showSpreadEntity(res.getEntity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                super.handleFailure(call, response, e);
                // Failures show a generic network toast after the base handling runs.
                ToastUtil.showToast(SpreadActivity.this.context, "网络异常");
            }

            // Overridden with an empty body, so nothing extra runs after either outcome.
            @Override
            public void handleAfter(@Nullable String decryptData, @Nullable Exception e) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The load runs whenever initListener runs. There is no retry on failure.
        loadSpreadInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread);
    }

    @Override
    protected void initExtra() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "data" extra is added only after a load. Before that, the list screen gets
                // the bare intent.
                Intent intent = new Intent(context, SpreadRegisterListActivity.class);
                if (spreadEntity != null) {
                    intent.putExtra("data", spreadEntity);
                }
                startActivity(intent);
            }
        });

        orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SpreadOrderListActivity.class);
                if (spreadEntity != null) {
                    intent.putExtra("data", spreadEntity);
                }
                startActivity(intent);
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The board lists five platforms plus a custom copy button. Its keyword is the
                // copy-key string, which the click callback uses to recognise it.
                new ShareAction(SpreadActivity.this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .addButton(getString(R.string.umeng_socialize_text_copy_key), getString(R.string.umeng_socialize_text_copy_key),
                                "umeng_socialize_share_copy", "umeng_socialize_share_copy")
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // A null media means a custom button was tapped, not a platform.
                                // Only the copy button's keyword is handled.
                                if (share_media == null) {
                                    if (snsPlatform.mKeyword.equals(getString(R.string.umeng_socialize_text_copy_key))) {
                                        // The board can open before the load finishes, so both
                                        // branches stop with a toast while there is no entity.
                                        if (spreadEntity == null) {
                                            ToastUtil.showToast(context, "entity Error！");
                                            return;
                                        }
                                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Copies the share URL as plain text through the clipboard
                                        // service.
                                        cmb.setText(spreadEntity.getShareUrl());
                                        ToastUtil.showToast(context, "链接已复制成功！");

                                    }
                                } else {
                                    if (spreadEntity == null) {
                                        ToastUtil.showToast(context, "entity Error！");
                                        return;
                                    }
                                    // Builds the share card from the server's link, title, picture
                                    // and description, then shares straight to the chosen platform
                                    // with no callback.
                                    UMWeb web = new UMWeb(spreadEntity.getShareUrl());
                                    web.setTitle(spreadEntity.getShareTitle());//标题
                                    web.setThumb(new UMImage(context, spreadEntity.getSharePic()));  //缩略图

                                    web.setDescription(spreadEntity.getShareDesc());//描述

                                    new ShareAction(SpreadActivity.this).withMedia(web)
                                            .setPlatform(share_media).setCallback(null).share();
                                }
                            }
                        }).open();
            }
        });
    }

    public void showSpreadEntity(SpreadEntity entity) {
        // Null is stored too, replacing any earlier entity. The views are then left showing their
        // previous values.
        this.spreadEntity = entity;
        if (spreadEntity != null) {
            AppUserVo appUserVo = entity.getAppUserVo();
            UserIntegral integral = entity.getUserIntegral();
            ActChannel channel = entity.getActChannel();
            float braward = entity.getBraward();
            float byaward = entity.getByaward();
            float ljaward = entity.getLjaward();
            float dsaward = entity.getDsaward();
            int registerCount = entity.getRegisterCount();
            int orderCount = entity.getOrderCount();
            String qrLink = entity.getPromoterQRlink();
            if (channel != null) {
                // Falls back to "unknow" as the name when there is no channel.
                titleText.setText("合伙人—" + channel.getLinkman());
            } else {
                titleText.setText("合伙人—unknow");
            }
            String avatar = appUserVo.getAvatar();
            // An empty avatar URL shows the default head icon as the background instead of
            // loading.
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader2.loadAvatar(context, avatar, userIconImage);//头像
            } else {
                userIconImage.setBackgroundResource(R.mipmap.default_head_icon);
            }
            rankText.setText(integral.getLevelname() + "级合伙人");//等级
            // All four award floats go through FormatUtils.formatAmount. The two counts are shown
            // as plain integers.
            dayEarnText.setText(FormatUtils.formatAmount(braward));
            monthEarnText.setText(FormatUtils.formatAmount(byaward));
            totalEarnText.setText(FormatUtils.formatAmount(ljaward));
            uncommitEarnText.setText(FormatUtils.formatAmount(dsaward));
            registerCountText.setText(String.valueOf(registerCount));
            orderCountText.setText(String.valueOf(orderCount));
            // The QR image loads only for a non-empty link. Otherwise the view keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(qrLink)) {//二维码
                ImageLoader2.loadImage(SpreadActivity.this, qrLink, codeUrlImage);
            }
        }
    }

    @Override
    protected void initView() {
        // Binds every view that showSpreadEntity and initExtra use, so it has to run before either
        // of them.
        titleText = (TextView) findViewById(R.id.title_tv);
        rankText = (TextView) findViewById(R.id.brank_tv);
        dayEarnText = (TextView) findViewById(R.id.day_earn_tv);
        monthEarnText = (TextView) findViewById(R.id.month_earn_tv);
        totalEarnText = (TextView) findViewById(R.id.total_earn_tv);
        uncommitEarnText = (TextView) findViewById(R.id.uncommite_earn_tv);
        registerCountText = (TextView) findViewById(R.id.register_count_tv);
        orderCountText = (TextView) findViewById(R.id.spread_order_count_tv);
        inviteButton = (TextView) findViewById(R.id.invite_tv);

        backImage = (ImageView) findViewById(R.id.back_imv);
        userIconImage = (ImageView) findViewById(R.id.user_icon_imv);
        codeUrlImage = (ImageView) findViewById(R.id.code_url_imv);

        registerView = findViewById(R.id.register_view);
        orderView = findViewById(R.id.order_view);
    }

}
