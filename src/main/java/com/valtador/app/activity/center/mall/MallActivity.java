/*
 * Shows a points mall screen with a banner carousel, the user's score and a coupon grid, loaded as
 * a single fixed page of up to 30 items. Each onStart calls loadData, which posts the user id and
 * paging parameters. A successful JSON reply goes to bindEntity, which updates the score label,
 * refills the banners and coupons lists held by the banner and CouponAdapter, and notifies them. A
 * failed request shows a toast, and handleAfter stops the refreshLayout spinner in either case.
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
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.activity.center.coiling.CoilingListActivity;
import com.valtador.app.activity.center.jifen.JiFenListActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.jifen.UserIntegral;
import com.valtador.app.bean.jifen.mall.CouponVo;
import com.valtador.app.bean.jifen.mall.JiFenMallEntity;
import com.valtador.app.bean.jifen.mall.ResJiFenMall;
import com.valtador.app.bean.push.UmengPushAction;
import com.valtador.app.bean.start.ADVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.GridViewWithHeaderAndFooter;
import com.valtador.app.view.ProgressView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MallActivity extends BaseActivity {
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    private GridViewWithHeaderAndFooter gridView;
    private View headerView;
    private View tongbaoLayout;
    private View kaquanLayout;
    private TextView tongbaoCountText;
    private ConvenientBanner banner;
    /**
     * Last score from the server; it is sent along with the coupon id when a grid item is opened.
     */
    int tongbaoScore = 0;

    private List<ADVo> banners; // banner数组

    private SwipeRefreshLayout refreshLayout;
    private List<CouponVo> coupons;
    private CouponAdapter couponAdapter;

    /**
     * 加载数据
     */
    private void loadData() {
        // Always asks for page 1 with size 30, given as string parameters; this screen does no
        // paging. The activity tag lets the request be cancelled by tag.
        RequestFactory.userRequest(ApiUrls.couponGoodsList)
                .params("userId", UserSession.getUserId())
                .params("page.currentPage", "1").params("page.pageSize", "30")
                .tag(this).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String data, Call call, Response response) {
                try {
                    ResJiFenMall res = new Gson().fromJson(data, ResJiFenMall.class);
                    // Accepts a reply whose state is "success" or whose isSuccess is true. Any
                    // other reply, and any parse or bind exception, leaves the screen unchanged.
                    if (res != null && ("success".equals(res.getState()) || res.isSuccess())) {
                        bindEntity(res.getEntity());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Keeps the base class failure handling and adds a toast on top.
                super.handleFailure(call, response, e);
                ToastUtil.showToast(MallActivity.this.context, "网络异常");
            }

            @Override
            public void handleAfter(@Nullable String data, @Nullable Exception e) {
                // Runs after both success and failure, so the spinner always stops.
                refreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    protected void initListener() {
        // The lists created here are handed to the adapter and the banner in initData and are
        // later changed only in place.
        banners = new ArrayList<>();
        coupons = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every onStart, so returning from another screen refreshes the score and
        // coupons.
        loadData();
    }

    @Override
    protected void initData() {
        setTitleText("通宝商城");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        // The adapter and banner keep these list instances; bindEntity updates them and notifies.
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
        tongbaoLayout.setOnClickListener(new View.OnClickListener() {
            //跳转到通宝列表界面
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, JiFenListActivity.class));
            }
        });

        kaquanLayout.setOnClickListener(new View.OnClickListener() {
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
     * 绑定控件
     *
     * @param mallEntity
     */
    public void bindEntity(JiFenMallEntity mallEntity) {
        // A null entity leaves the score, banners and coupons as they were.
        if (mallEntity == null) return;
        mallEntity.getPage();
        UserIntegral integral = mallEntity.getUserIntegral();
        // The score label changes only when integral data is present.
        if (integral != null) {
            this.tongbaoScore = integral.getCurrentScore();
            tongbaoCountText.setText("通宝    " + tongbaoScore);
        }
        List<ADVo> banner = mallEntity.getAppIndexBanner(); // 获取banner数据
        // Banners are replaced only by a non-empty list, so an empty reply keeps the ones already
        // shown.
        if (banner != null && banner.size() > 0) {
            this.banners.clear();
            this.banners.addAll(banner);
            if (this.banner != null) {
                this.banner.notifyDataSetChanged();
            }
        }

        List<CouponVo> list = mallEntity.getCouponList();
        // Coupons are replaced only by a non-empty list, so a reply with no coupons keeps the
        // earlier items on screen. The adapter is notified only in that case.
        if (list != null && list.size() > 0) {
            coupons.clear();
            coupons.addAll(list);
            couponAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initView() {
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_header_jifen_mall, null);
        tongbaoLayout = findViewById(R.id.tongbao_view);
        kaquanLayout = findViewById(R.id.kaquan_view);
        tongbaoCountText = (TextView) findViewById(R.id.tongbao_count);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
    }

    /**
     * Supplies one ImageView per banner page and resets it to the fallback image before loading,
     * so a reused page does not show an old banner. Non-empty paths are appended to a fixed host
     * and loaded with Glide; empty ones keep the fallback.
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
         * Same list instance as the activity's coupons, so changes made in bindEntity show up
         * after notifyDataSetChanged.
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
                if (convertView == null) {
                    holder = new CouponViewHolder();
                    // Inflating against the parent without attaching lets the item's layout
                    // parameters apply. The holder is kept as the tag so recycled views skip the
                    // lookups.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_jifen_mall_gridview, parent, false);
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
            // Set again on every bind so a recycled view opens the coupon now at this position,
            // passing the current score and the coupon id.
            holder.fullLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coupons != null && coupons.size() > 0) {
                        Intent intent = new Intent(context, CoilingDetailActivity.class);
                        intent.putExtra("score", tongbaoScore);
                        intent.putExtra("id", String.valueOf(coupons.get(position).getId()));
                        startActivity(intent);
                    }
                }
            });
            CouponVo item = coupons.get(position);
            holder.titleView.setText(String.valueOf(item.getTitle()));
            // Unlike the title, the price text is the score followed by a unit suffix.
            holder.priceView.setText(item.getScore() + "通宝");
            // Prefers the mobile image and falls back to the PC image when the mobile one is
            // empty.
            ImageLoader2.loadImage(context, TextUtils.isEmpty(item.getMobileImg()) ? item.getPcImg() : item.getMobileImg(), holder.coverImage, R.drawable.x_img_url_error_course);

        }
    }
}
