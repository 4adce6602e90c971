/*
 * Shows a points mall screen: a banner carousel, the user's current score and a grid of coupons
 * loaded page by page from the coupon-goods endpoint. Each onStart, and each pull on either
 * SwipeRefreshLayout, calls loadCoupons in refresh mode. That resets to page 1 and posts the user
 * id and paging parameters. The callback hands the JSON to parseMallResponse, which records the
 * page count and passes the entity to bindEntity. bindEntity changes, in place, the banners and
 * coupons lists that the banner and CouponAdapter already hold, then notifies them;
 * showEmptyMessage brings up the placeholder only while the coupon list is empty.
 */
package com.valtador.app.activity.center.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.lzy.okhttputils.request.BaseRequest;
import com.valtador.app.R;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.activity.center.coiling.CoilingListActivity;
import com.valtador.app.activity.center.jifen.JiFenListActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.jifen.UserIntegral;
import com.valtador.app.bean.jifen.mall.CouponVo;
import com.valtador.app.bean.jifen.mall.JiFenMallEntity;
import com.valtador.app.bean.jifen.mall.ResJiFenMall;
import com.valtador.app.bean.push.UmengPushAction;
import com.valtador.app.bean.start.ADVo;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.ProgressView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ExChangeMallActivity extends BaseActivity {

    /**
     * Refresh reloads from page 1 and replaces the list; load-more advances currentPage and
     * appends to it.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    private View tongbaoLayout;
    private View kaquanLayout;
    private TextView tongbaoCountText;
    private ConvenientBanner banner;

    // 空布局
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;

    private SwipeRefreshLayout refreshLayout;
    private List<CouponVo> coupons;
    private CouponAdapter couponAdapter;
    private GridView gridView;
    private List<ADVo> banners; // banner数组

    /**
     * currentPage and totalPages bound load-more; totalPages comes from the last successful
     * response and is kept at 1 or more.
     */
    private int currentPage = 1; // 当前页码
    private int pageSize = 30;
    private int totalPages = 1; // 总页数
    /**
     * Last score from the server; it is passed to the detail screen when a coupon is tapped.
     */
    private int currentScore = 0; // 当前积分

    /**
     * 释放一部分资源
     */
    private void releaseResources() {
        // Cancels every request tagged with this activity, so their callbacks do not reach the
        // views after destroy. With coupons set to null, showEmptyMessage also returns at once.
        OkHttpUtils.getInstance().cancelTag(this);

        if (coupons != null) {
            coupons.clear();
            coupons = null;
        }
    }

    @Override
    protected void initListener() {
        // Creates the two lists that initData hands to the adapter and the banner. They are only
        // changed in place later, so replacing them would detach the views from the data.
        reserveState();
        banners = new ArrayList<>();
        coupons = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_mall);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the UI thread after 10 ms. Each time the screen becomes visible, the spinner is
        // shown and page 1 is reloaded, replacing any items already loaded.
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                loadCoupons(MODE_REFRESH);
            }
        }, 10);
    }

    @Override
    protected void initData() {
        setTitleText("通宝商城");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        refreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        // The adapter and the banner keep these list instances, so bindEntity only needs to modify
        // them and call notifyDataSetChanged.
        couponAdapter = new CouponAdapter(coupons);
        gridView.setAdapter(couponAdapter);

        banner.getViewPager().setPageTransformer(false, new AccordionTransformer());
        banner.setPageIndicator(new int[]{R.drawable.z_banner_flag_icon, R.drawable.z_banner_flag_sel_icon});
        banner.setPages(new CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, banners);
    }

    @Override
    protected void initExtra() {
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoupons(MODE_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoupons(MODE_REFRESH);
            }
        });

        tongbaoLayout.setOnClickListener(new View.OnClickListener() {
            //跳转到通宝列表界面
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, JiFenListActivity.class));
            }
        });

        kaquanLayout.setOnClickListener(new View.OnClickListener() {
            //跳转到卡券列表界面
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CoilingListActivity.class));
            }
        });

        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes into banners. A banner with an empty content id does nothing on
                // click; otherwise its content type and id are handled like a push action.
                if (banners != null && banners.size() > 0) {
                    ADVo vo = banners.get(position);
                    String contentId = vo.getContentId();
                    if (TextUtils.isEmpty(contentId)) {
                        return;
                    }

                    DeviceUtil.handlePushAction(context, new UmengPushAction(vo.getContentType(), contentId), false);
                }
            }
        });
    }


    /**
     * 获取卡券信息
     *
     * @param mode 刷新模式
     */
    private void loadCoupons(final int mode) {
        // For the user id "0" both spinners stop and no request is sent.
        if ("0".equals(UserSession.getUserId())) {
            emptyRefreshLayout.setRefreshing(false);
            refreshLayout.setRefreshing(false);
            return;
        }

        // Example: with totalPages 3 and currentPage 3, load-more makes currentPage 4, which
        // exceeds 3, so the spinner stops and nothing is requested.
        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                // 加载更多时，表示当前页面 >= totalPages, 则应该停止加载操作
                emptyRefreshLayout.setRefreshing(false);
                return;
            }
        }

        // tag(this) ties the request to the activity so that cancelTag in releaseResources can
        // drop it.
        RequestFactory.userRequest(ApiUrls.couponGoodsList).tag(this)
                .params("userId", UserSession.getUserId())
                .params("page.currentPage", currentPage)
                .params("page.pageSize", pageSize)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String data, Call call, Response response) {
                        // A malformed JSON reply, or an exception while binding, lands here and is
                        // treated like an empty mall.
                        try {
                            parseMallResponse(data, mode);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showEmptyMessage("暂时未上架宝贝哦，敬请期待！", mode);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        showEmptyMessage("网络累了，想歇歇~", mode);
                    }

                    @Override
                    public void handleAfter(@Nullable String data, @Nullable Exception e) {
                        // Runs after success and failure alike. Only refresh mode stops the
                        // spinners here, because load-more does not start them in this class.
                        if (mode == MODE_REFRESH) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                    }
                });
    }

    /**
     * 解析通宝商城返回的数据
     *
     * @param data
     * @param mode
     */
    private void parseMallResponse(String data, int mode) {
        // A null result, or a reply not marked successful, goes to the empty message. A missing
        // entity or page returns without touching the page count or the lists.
        ResJiFenMall res = new Gson().fromJson(data, ResJiFenMall.class);
        if (res != null && res.isSuccess()) {
            JiFenMallEntity ets = res.getEntity();
            if (ets == null) return;

            PageEntity page = ets.getPage();
            if (page == null) return;
            totalPages = page.getTotalPageSize();
            // Clamps so load-more always has at least one page. A reported 0 becomes 1, and a
            // later load-more from page 1 reaches page 2 > 1 and stops.
            if (totalPages < 1) {
                totalPages = 1;
            }

            bindEntity(ets, mode);

            // 取消显示空布局
            emptyRefreshLayout.setVisibility(View.GONE);
            progressView.gone();
            showEmptyMessage("暂时未上架宝贝哦，敬请期待！", mode);
        } else {
            showEmptyMessage("暂时未上架宝贝哦，敬请期待！", mode);
        }
    }

    /**
     * 显示空数据
     */
    private void showEmptyMessage(String message, int mode) {
        // Returns when the list is null after releaseResources, or when any item is present.
        // Existing items therefore stay on screen with no placeholder, even after a failed
        // request.
        if (coupons == null || coupons.size() >= 1) {
            // 有数据
            return;
        }

        emptyRefreshLayout.setVisibility(View.VISIBLE);
        progressView.visible();
        progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
        progressView.setText(message);

        // Only the message sent from handleFailure gets a retry button, which restarts the spinner
        // and reloads page 1. The match is by string equality.
        if ("网络累了，想歇歇~".equals(message)) {
            progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    //重新加载数据
                    emptyRefreshLayout.setRefreshing(true);
                    loadCoupons(MODE_REFRESH);
                }
            });
        }
    }

    @Override
    protected void initView() {
        tongbaoLayout = findViewById(R.id.tongbao_view);
        kaquanLayout = findViewById(R.id.kaquan_view);
        tongbaoCountText = (TextView) findViewById(R.id.tongbao_count);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    /**
     * 绑定界面
     *
     * @param ets
     */
    private void bindEntity(JiFenMallEntity ets, int mode) {
        // The score label changes only when the response carries integral data; otherwise the
        // previous score stays.
        UserIntegral integral = ets.getUserIntegral();
        if (integral != null) {
            this.currentScore = integral.getCurrentScore();
            tongbaoCountText.setText("通宝    " + currentScore);
        }
        List<ADVo> banner = ets.getAppIndexBanner(); // 获取banner数据
        // Banners are replaced only by a non-empty list, so an empty or missing banner list keeps
        // the ones already shown.
        if (banner != null && banner.size() > 0) {
            this.banners.clear();
            this.banners.addAll(banner);
            if (this.banner != null) {
                this.banner.notifyDataSetChanged();
            }
        }

        // Refresh clears before adding, and load-more appends. The adapter is notified even when
        // nothing was added, so a cleared list is still redrawn.
        if (mode == MODE_REFRESH) {
            coupons.clear();
        }

        List<CouponVo> list = ets.getCouponList();
        if (list != null && list.size() > 0) {
            coupons.addAll(list);
        }

        couponAdapter.notifyDataSetChanged();
    }

    /**
     * Supplies one ImageView per banner page: createView builds it and UpdateUI fills it for each
     * bound item.
     */
    private class BannerHolder implements Holder<ADVo> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, ADVo data) {
            // Resets to the fallback image first, so a reused view does not show a previous banner
            // while Glide loads. A non-empty path is appended to a fixed host, and the fallback
            // also serves as placeholder and error image.
            imageView.setImageResource(R.drawable.x_img_url_error_banner);
            String imgUrl = data.getImagesUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                // 不为空
                Glide.with(context)
                        .load("https://static.shop.example" + imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.x_img_url_error_banner)
                        .error(R.drawable.x_img_url_error_banner)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.x_img_url_error_banner);
            }
        }
    }

    /**
     * 卡券列表适配器
     */
    private class CouponAdapter extends BaseAdapter {
        /**
         * Same list instance as the activity's coupons, so changes made in bindEntity appear after
         * notifyDataSetChanged.
         */
        private List<CouponVo> coupons;

        public CouponAdapter(List<CouponVo> coupons) {
            this.coupons = coupons;
        }

        /**
         * 初始化控件
         *
         * @param position
         * @param convertView
         * @param holder
         */
        private void initHolderViews(int position, View convertView, CouponViewHolder holder) {
            holder.fullLayout = convertView.findViewById(R.id.full_layout);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.img_url);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
        }

        class CouponViewHolder {
            ImageView coverImage;
            TextView titleView;
            TextView priceView;
            View fullLayout;
        }

        @Override
        public int getCount() {
            // Reports no rows while the list is null, for example after releaseResources.
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                CouponViewHolder holder;
                // Inflates only when no recycled view is offered. The holder is stored as the
                // view's tag so recycled views skip the lookups, and AutoUtils scales each new
                // view once.
                if (convertView == null) {
                    holder = new CouponViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_jifen_mall_gridview, null);
                    initHolderViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (CouponViewHolder) convertView.getTag();
                }
                bindItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * 绑定数据
         * 跳转页面
         */
        private void bindItem(final int position, View convertView, CouponViewHolder holder) {
            // The listener is set again on every bind, so a recycled view opens the coupon at its
            // current position. The coupon id and the score at click time go to the detail screen.
            holder.fullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coupons != null && coupons.size() > 0) {
                        Intent intent = new Intent(context, CoilingDetailActivity.class);
                        intent.putExtra("id", String.valueOf(coupons.get(position).getId()));
                        intent.putExtra("score", currentScore);
                        startActivity(intent);
                    }
                }
            });
            CouponVo item = coupons.get(position);
            holder.titleView.setText(String.valueOf(item.getTitle()));
            holder.priceView.setText(String.valueOf(item.getScore()));
            // Prefers the mobile image and falls back to the PC image when the mobile one is
            // empty.
            ImageLoader2.loadImage(context, TextUtils.isEmpty(item.getMobileImg()) ? item.getPcImg() : item.getMobileImg(), holder.coverImage, R.drawable.x_img_url_error_course);
        }
    }


    private void reserveState() {
    }

    private void releaseState() {
    }
}
