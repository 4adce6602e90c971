/*
 * Runs a company detail screen. onCreate binds the views, reads the company id and starting tab
 * from the intent, and posts the company description request. The response parser fills the
 * header, and on the first successful parse it also builds an endlessly cycling office-photo pager
 * and four tab fragments. The follow button and the reply overlay read and update shared fields:
 * companyDetail, isConcerned, lastUserId and the fragment references. onStart fetches the detail
 * again whenever the logged-in user id differs from lastUserId, and a main-thread Handler shows or
 * hides the reply input when fragments post to it.
 */
package com.valtador.app.activity.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.job.CompanyDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.fragment.job.JobCompanyCommentFragmentRV;
import com.valtador.app.fragment.job.JobCompanyIntroduceFragment;
import com.valtador.app.fragment.job.JobCompanyJobfairListFragmentRV;
import com.valtador.app.fragment.job.JobCompanyPositionListFragmentRV;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.WrapFixedIndicatorView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 企业详情页面
 */
public class JobCompanyActivity extends GdhBaseActivity implements JobCompanyCommentFragmentRV.OnReplyListener {
    /**
     * Starts as the empty entity from initData, so listeners that run before any response read
     * blank fields instead of null. parseCompanyDetail replaces it with the response's cpdesc,
     * which may itself be null.
     */
    private CompanyDetailEntity companyDetail;

    /**
     * Non-empty pieces of the comma-separated environment string. initOfficeImages clears and
     * refills this list each time it runs.
     */
    private List<String> officeImageUrls;
    /**
     * Number of office photo URLs. It is the modulus for the "n/count" index text and for the
     * starting page, and it is set only when at least one URL exists.
     */
    private int officeImageCount = 0;
    /**
     * Guards initOfficeImages, so a later detail reload after a user change refreshes the header
     * text but leaves the photo pager already built.
     */
    private boolean imagesLoaded = false;

    // ViewPager
    private IndicatorPagerHelper tabLinker;
    /**
     * Titles by tab index: entry i labels tabFragments entry i.
     */
    private List<String> tabTitles;
    /**
     * Guards initTabs so the fragments and adapter are created only once, on the first parse that
     * yields a company detail.
     */
    private boolean tabsInitialized = false;
    /**
     * Kept as fields so the app bar listener and the reply commit button can reach these
     * fragments' handlers. They stay null until initTabs runs.
     */
    private JobCompanyPositionListFragmentRV positionFragment;
    private JobCompanyJobfairListFragmentRV jobfairFragment;
    private JobCompanyCommentFragmentRV commentFragment;

    // State Data
    private String companyId = "";
    /**
     * Mirrors whether the current user follows this company. showCompanyInfo sets it from
     * isConcern, and a follow or unfollow request flips it only after a "success" state. The click
     * handler reads it to choose which request to send.
     */
    private boolean isConcerned = false;
    /**
     * User id recorded at the last detail request; "0" is the value the follow button treats as
     * not logged in. initAppBar sets it before the first request, and handleRequest updates it
     * when it sees a different user.
     */
    private String lastUserId = "0";

    // Reply Data
    private InputHelper keyboardHelper = new InputHelper();
    /**
     * Set to true when onStart reloads because the user changed. Nothing in this class clears it;
     * outside code reads and resets it through isNeedRefresh and setNeedRefresh.
     */
    private boolean needRefresh = false;
    /**
     * Tab to open first, read from the "intent_param" extra with 0 as the default. initTabs
     * replaces out-of-range values with tab 0.
     */
    private int initialTab = 0;

    // Handler Messages
    public static final int MSG_SHOW_REPLY = 1001;
    /**
     * Codes understood by this activity's own handler: show-reply carries the hint text in
     * msg.obj, and hide-reply clears the input. The same numbers are also sent to fragment
     * handlers in this class, where those handlers define their own meaning.
     */
    public static final int MSG_HIDE_REPLY = 1002;

    /**
     * Created by initHandler, the last step of onCreate, so getHandler returns null before that
     * step or if an earlier step throws.
     */
    private Handler handler;

    // View Binding
    private RelativeLayout titleLayout;
    private View titleDivider;
    private ImageButton backButton;
    private ProgressView progressView;
    private AppBarLayout appBarLayout;

    /**
     * Photo header group. initOfficeImages shows it, together with its back button, only when the
     * company has at least one photo URL, and hides the plain title bar and divider in its place.
     */
    private RelativeLayout officeImageLayout;
    private Toolbar toolbar;
    private SViewPager officeViewPager;
    private TextView officeIndexView;
    private LinearLayout officeBackLayout;

    /**
     * Despite its name, this indicator is linked to the tab pager below, not to the office photos.
     */
    private WrapFixedIndicatorView officeIndicator;
    private SViewPager viewPager;

    /**
     * Fragments by tab index. The same list object is passed to TitledFragmentAdapter, so clearing
     * it in releaseResources also empties the adapter.
     */
    private List<Fragment> tabFragments;

    private ImageView logoView;
    private ImageView certificationView;
    private TextView concernButton;
    private TextView nameView;
    private TextView typeView;
    private TextView cityView;
    private TextView industryView;
    private TextView sizeView;
    private RatingBar ratingBar;
    private TextView skimCountView;
    private LinearLayout locationLayout;
    private TextView locationView;

    /**
     * Reply overlay. It becomes visible for the show-reply message or when the keyboard opens, and
     * a touch on the transparent background or the keyboard closing hides it again.
     */
    private LinearLayout replyParentLayout;
    private ImageButton transparentBg;
    private RelativeLayout replyLayout;
    private EditText replyEdit;
    private ImageButton replyClearButton;
    private TextView replyCommitButton;

    /**
     * Initialize AppBarLayout
     */
    private void initAppBar() {
        // An offset of 0 means the app bar is fully expanded, and any other offset, including a
        // partial collapse, counts as collapsed. On each change the position and job-fair lists
        // get 1001 (expanded) or 1002, and the comment list gets 1004 or 1005. Fragments not yet
        // created, or whose handler is still null, are skipped.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    if (positionFragment!=null && positionFragment.getHandler()!=null) {
                        positionFragment.getHandler().sendEmptyMessage(1001);
                    }

                    if (jobfairFragment!=null && jobfairFragment.getHandler()!=null) {
                        jobfairFragment.getHandler().sendEmptyMessage(1001);
                    }

                    if (commentFragment!=null && commentFragment.getMessageHandler()!=null) {
                        commentFragment.getMessageHandler().sendEmptyMessage(1004);
                    }
                } else {
                    if (positionFragment!=null && positionFragment.getHandler()!=null) {
                        positionFragment.getHandler().sendEmptyMessage(1002);
                    }

                    if (jobfairFragment!=null && jobfairFragment.getHandler()!=null) {
                        jobfairFragment.getHandler().sendEmptyMessage(1002);
                    }

                    if (commentFragment!=null && commentFragment.getMessageHandler()!=null) {
                        commentFragment.getMessageHandler().sendEmptyMessage(1005);
                    }
                }
            }
        });

        // Save current user ID
        lastUserId = UserSession.getUserId();
        // First fetch of the detail. onStart runs right after onCreate, and lastUserId was just
        // recorded, so its comparison finds no change and does not send a second request.
        requestCompanyDetail();
    }


    /**
     * 初始化事件
     */
    private void bindListeners() {
        //  返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Image return
        officeBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Image switching
        officeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are huge virtual indexes, so taking them modulo the photo count gives
                // a 1-based photo number. With 3 photos the pager starts at 1073741823, which
                // shows "1/3", and one swipe forward to 1073741824 shows "2/3".
                officeIndexView.setText((position % officeImageCount + 1) + "/" + officeImageCount);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when no detail or address is available, so the map is opened only
                // with a real address.
                if (companyDetail == null || companyDetail.getAddress() == null) {
                    return;
                }
                // Commas are removed from the address before it goes to the map, matching the
                // comma-free text shown in locationView.
                DeviceUtil.openMap(JobCompanyActivity.this,
                        companyDetail.getName(),
                        companyDetail.getAddress().replaceAll(",", ""));
            }
        });

        // 透明背景 OnTouchListener
        transparentBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the transparent background, not only a tap, hides the keyboard and
                // the whole overlay. Returning false leaves the event unconsumed.
                InputHelper.hideKeyboard(JobCompanyActivity.this, replyEdit);
                replyParentLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // Reply submission
        replyCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the emptiness check uses trimmed text. Input that is blank or only
                // whitespace shows a toast, and no message is sent.
                if (!InputHelper.isTrimmedTextEmpty(replyEdit)) {
                    if (commentFragment!=null && commentFragment.getMessageHandler() != null) {
                        Message msg = new Message();
                        // The comment fragment receives code 1002 with the untrimmed input as obj
                        // and arg1 set to 0. What the fragment does with it is defined in that
                        // fragment. If the fragment or its handler does not exist yet, the click
                        // does nothing.
                        msg.what = 1002;
                        msg.obj = InputHelper.getRawText(replyEdit);
                        msg.arg1 = 0 ;

                        commentFragment.getMessageHandler().sendMessage(msg);
                    }
                } else {
                    ToastUtil.showToast(JobCompanyActivity.this, "评价内容不能为空");
                }
            }
        });

        concernButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A user id of "0" stops the follow action before any request is sent. This
                    // branch configures a prompt whose right button opens LoginActivity.
                    if ("0".equals(UserSession.getUserId())) {
                        final DialogView dialogView = new DialogView(JobCompanyActivity.this);
                        dialogView.setTitle("您还未登录，请登录后再关注");
                        dialogView.setLeftButton("再看看", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {

                            }
                        });
                        dialogView.setRightButton("去登录", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                Intent intent = new Intent(JobCompanyActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });

                        return;
                    }

                    // The button is disabled so repeated taps cannot send overlapping requests.
                    // Each request's handleAfter enables it again.
                    concernButton.setEnabled(false);

                    // Follow and unfollow post to the same endpoint with the same parameters. They
                    // differ only in the "object" value, chosen here by isConcerned.
                    if (isConcerned) {
                        // Cancel concern
                        RequestFactory.userRequest(ApiUrls.companyConcern).tag(this)
                                .params("userId", UserSession.getUserId())
                                .params("objectType", "company")
                                .params("object", "unconcern")
                                .params("objectId", String.valueOf(companyDetail.getId()))
                                .execute(new StringResultCallback(context) {
                                    @Override
                                    public void handleSuccess(String response, Call call, Response response1) {
                                        try {
                                            Gson gson = new Gson();
                                            PublicEntity entity = gson.fromJson(response, PublicEntity.class);
                                            // The label, background and isConcerned change only
                                            // for a parsed "success" state. Any other state leaves
                                            // the button as it was and shows a network toast.
                                            if (entity != null && "success".equals(entity.getState())) {
                                                isConcerned = false;
                                                concernButton.setText("+关注");
                                                concernButton.setBackgroundResource(R.drawable.x_fillet_border_dcdcdc_3dp);
                                                ToastUtil.showToast(JobCompanyActivity.this, "取消关注成功");
                                            } else {
                                                ToastUtil.showToast(JobCompanyActivity.this, "网络累了，想歇歇~");
                                            }

                                        } catch (Exception e) {
                                            // A response that fails to parse is reported with a
                                            // busy toast. isConcerned stays unchanged, so the next
                                            // tap sends the same request again.
                                            e.printStackTrace();
                                            ToastUtil.showToast(JobCompanyActivity.this, "系统繁忙");
                                        }
                                    }

                                    @Override
                                    public void handleFailure(Call call, Response response, Exception e) {
                                        ToastUtil.showToast(JobCompanyActivity.this, "网络累了，想歇歇~");
                                    }

                                    @Override
                                    public void handleAfter(@Nullable String response, @Nullable Exception e) {
                                        // handleAfter receives a nullable response and a nullable
                                        // exception, so enabling the button here covers both the
                                        // success path and the failure path.
                                        concernButton.setEnabled(true);
                                    }
                                });
                    } else {
                        // Concern
                        RequestFactory.userRequest(ApiUrls.companyConcern).tag(this)
                                .params("userId", UserSession.getUserId())
                                .params("objectType", "company")
                                .params("object", "concern")
                                .params("objectId", String.valueOf(companyDetail.getId()))
                                .execute(new StringResultCallback(context) {
                                    @Override
                                    public void handleSuccess(String response, Call call, Response response1) {
                                        try {
                                            Gson gson = new Gson();
                                            PublicEntity entity = gson.fromJson(response, PublicEntity.class);
                                            if (entity != null && "success".equals(entity.getState())) {
                                                // Mirrors the unfollow branch: the follow state and
                                                // its blue-bordered label are applied only after a
                                                // "success" state.
                                                isConcerned = true;
                                                concernButton.setText("已关注");
                                                concernButton.setBackgroundResource(R.drawable.x_fillet_border_13b6f7_3dp);
                                                ToastUtil.showToast(JobCompanyActivity.this, "关注成功");
                                            } else {
                                                ToastUtil.showToast(JobCompanyActivity.this, "网络累了，想歇歇~");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showToast(JobCompanyActivity.this, "系统繁忙");
                                        }
                                    }

                                    @Override
                                    public void handleFailure(Call call, Response response, Exception e) {
                                        ToastUtil.showToast(JobCompanyActivity.this, "网络累了，想歇歇~");
                                    }

                                    @Override
                                    public void handleAfter(@Nullable String response, @Nullable Exception e) {
                                        concernButton.setEnabled(true);
                                    }
                                });
                    }

                } catch (Exception e) {
                    // Catches anything thrown while building the request, for example a null
                    // companyDetail, so a tap cannot crash the screen. The button stays enabled in
                    // that case only if the exception happened before setEnabled(false).
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * 初始化企业信息
     */
    private void showCompanyInfo() {
        com.valtador.app.util.image.ImageLoader.loadImage(this,companyDetail.getLogoUrl(),logoView);

        // A certification state of 2 shows the badge. Any other value uses INVISIBLE, so the
        // badge's space in the layout is kept.
        if (companyDetail.getCertifiState() == 2) {
            certificationView.setVisibility(View.VISIBLE);
        } else {
            certificationView.setVisibility(View.INVISIBLE);
        }

        // An isConcern value of 1 means the current user already follows the company. That value
        // was requested with this user's id, which is why a reload after a user change updates the
        // button.
        if (companyDetail.getIsConcern() == 1) {
            concernButton.setText("已关注");
            concernButton.setBackgroundResource(R.drawable.x_fillet_border_13b6f7_3dp);
            isConcerned = true;
        } else {
            concernButton.setText("+关注");
            concernButton.setBackgroundResource(R.drawable.x_fillet_border_dcdcdc_3dp);
            isConcerned = false;
        }

        nameView.setText(companyDetail.getName());

        typeView.setText(companyDetail.getPropertyStr());

        // industryView starts from the property string, and industries and the size text are then
        // appended with " | " separators only when both sides are non-empty. For example, property
        // "P", industries "I" and size "S" give "P | I | S人"; with an empty property the result is
        // "I | S人".
        industryView.setText(companyDetail.getPropertyStr());

        sizeView.setText(companyDetail.getSizeStr());

        // The rating bar takes a float, so the score is narrowed from its getter's type.
        ratingBar.setRating((float) companyDetail.getAccessScore());

        // The popularity label shows the follower count, not a view count.
        skimCountView.setText("人气 " + companyDetail.getConcernCount());

        if (!InputHelper.isTextEmpty(industryView)&&!TextUtils.isEmpty(companyDetail.getIndustrys())) {
            industryView.append(" | ");
            industryView.append(companyDetail.getIndustrys());
        }else {
            if (!TextUtils.isEmpty(companyDetail.getIndustrys()))
            industryView.append(companyDetail.getIndustrys());
        }

        if (!InputHelper.isTextEmpty(industryView)&&!TextUtils.isEmpty(companyDetail.getSizeStr())) {
            industryView.append(" | ");
            industryView.append(companyDetail.getSizeStr()+"人");
        }else {
            if (!TextUtils.isEmpty(companyDetail.getSizeStr()))
            industryView.append(companyDetail.getSizeStr()+"人");
        }

        if (!TextUtils.isEmpty(companyDetail.getAddress())) {
            // The address is stored as comma-separated parts that are joined here with no
            // separator. For example, "P,C,D" is displayed as "PCD".
            String[] addressArray = companyDetail.getAddress().split(",");
            int addressLength = addressArray.length;
            String address = "";
            for (int i = 0; i < addressLength; i++) {
                address += addressArray[i];
            }
            locationView.setText(address);
        }

        if (!TextUtils.isEmpty(companyDetail.getAddress())) {
            String[] addressArray = companyDetail.getAddress().split(",");
            // For the city, a three-part address uses its second part and a two-part address uses
            // its first. With any other part count, cityView keeps its previous text. For example,
            // "P,C,D" gives "C" and "C,D" gives "C".
            if(addressArray.length == 3) {
                cityView.setText(addressArray[1]);
            }
            if (addressArray.length == 2){
                cityView.setText(addressArray[0]);
            }


        }


    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The intent must be read first, because companyId is sent as the "id" parameter of the
        // request that initAppBar starts next in onCreate.
        readIntent();
        officeImageUrls = new ArrayList<>();
        // Placeholder detail with default fields until the first response replaces it.
        companyDetail = new CompanyDetailEntity();

    }

    /**
     * Builds the four tabs in a fixed order: introduction, positions, comments and job fairs.
     * Because it runs only after the first successful detail parse, the fragment fields are null
     * until then, which is why other code null-checks them.
     */
    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add("简介");
        tabTitles.add("招聘");
        tabTitles.add("评价");
        tabTitles.add("校招");

        positionFragment = new JobCompanyPositionListFragmentRV();
        jobfairFragment = new JobCompanyJobfairListFragmentRV();
        commentFragment = new JobCompanyCommentFragmentRV();

        tabFragments = new ArrayList<>();
        tabFragments.add(new JobCompanyIntroduceFragment());
        tabFragments.add(positionFragment);
        tabFragments.add(commentFragment);
        tabFragments.add(jobfairFragment);


        // The indicator bar and the tab text transition use the same blue for the selected tab,
        // and unselected text fades to grey. The bar height is 4 scaled units.
        officeIndicator.setScrollBar(new ColorBar(this, Color.parseColor("#3272F1"), LayoutUtil.scaleHeight(4)));
        officeIndicator.setSplitMethod(1);
        officeIndicator.setOnTransitionListener(new TabTextTransition().setColorRange(
                Color.parseColor("#3272F1"),
                Color.parseColor("#999999")
        ));

        // A limit of 5 is above the four tabs, so ViewPager keeps every fragment alive and their
        // handlers stay reachable from the app bar listener.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCanScroll(true);

        tabLinker = new IndicatorPagerHelper(officeIndicator, viewPager);
        tabLinker.setAdapter(new TitledFragmentAdapter(this, getSupportFragmentManager(), tabTitles, tabFragments));

        // Tab switches jump directly to the page without scrolling through the pages in between.
        tabLinker.setSmoothScroll(false);

        // Only indexes 0 to 3 are accepted; for example, 3 opens the job-fair tab, while -1 or 7
        // falls back to the introduction tab. The indicator and the pager are set together so they
        // agree.
        if (-1 < initialTab && initialTab < tabFragments.size()) {
            officeIndicator.setCurrentItem(initialTab, false);
            viewPager.setCurrentItem(initialTab, false);
        } else {
            officeIndicator.setCurrentItem(0, false);
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * The environment field is a comma-separated list of photo URLs, and empty entries are
     * dropped, so "a.jpg,,b.jpg" yields two URLs. If no URL remains, nothing changes and the plain
     * title bar stays visible.
     */
    private void initOfficeImages() {
        if (!TextUtils.isEmpty(companyDetail.getEnvironment())) {
            String[] strArray = companyDetail.getEnvironment().split(",");
            int length = strArray.length;
            officeImageUrls.clear();
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(strArray[i])) {
                    officeImageUrls.add(strArray[i]);
                }
            }

            if (officeImageUrls.size() > 0) {
                officeImageLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                officeBackLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                titleDivider.setVisibility(View.GONE);

                officeImageCount = officeImageUrls.size();

                CompanyImagePagerAdapter imagePagerAdapter = new CompanyImagePagerAdapter(JobCompanyActivity.this, officeImageUrls);
                officeViewPager.setPageTransformer(false, new AccordionTransformer());
                officeViewPager.setAdapter(imagePagerAdapter);
                // getCount is Integer.MAX_VALUE, and the start is its half rounded down to a
                // multiple of the photo count. The first page therefore shows photo 0 with room to
                // swipe in both directions. With 3 photos: 2147483647 / 2 = 1073741823, / 3 =
                // 357913941, × 3 = 1073741823, and 1073741823 mod 3 = 0.
                officeViewPager.setCurrentItem(imagePagerAdapter.getCount() / 2 / officeImageCount * officeImageCount);

                // If only one image, scrolling is not allowed
                if (officeImageCount < 2) {
                    // With a single photo there is nothing to cycle, so swiping is turned off and
                    // the index text is blank.
                    officeViewPager.setCanScroll(false);
                    officeIndexView.setText("");
                } else {
                    officeViewPager.setCanScroll(true);
                    officeIndexView.setText("1" + "/" + officeImageCount);
                }
            }
        }
    }

    // Image Pager Adapter
    class CompanyImagePagerAdapter extends PagerAdapter {
        /**
         * Endless photo pager that cycles over a fixed set of four ImageViews instead of creating
         * a view for each page. Virtual positions are mapped to a URL by taking them modulo the
         * URL count.
         */
        private Context context;
        private List<String> imageUrls;

        // Four image views, reused across pages
        private ImageView[] imageViews = new ImageView[4];

        // Sample image paths (unused)
        private String[] defaultImageUrls = {"/upload/mavendemo/company/20160728/1469693109966204712.jpg",
                "/upload/mavendemo/company/20160726/1469501631831611855.jpg",
                "/upload/mavendemo/company/20160721/1469070523085064064.jpg",
                "/upload/mavendemo/company/20160729/1469760587746954746.jpg",
                "/upload/mavendemo/company/20160729/1469760705328609480.jpg",
                "/upload/mavendemo/company/20160729/1469760738061553596.jpg",
                "/upload/mavendemo/company/20160729/1469760757356565594.jpg",
                "/upload/mavendemo/company/20160729/1469760806291226157.jpg",
                "/upload/mavendemo/company/20160729/1469760820007141541.jpg",
                "/upload/mavendemo/company/20160729/1469763032068052541.jpg",
                "/upload/mavendemo/company/20160729/1469763428152178493.jpg",
                "/upload/mavendemo/company/20160729/1469763484262512260.jpg"};

        /**
         * The URL list is stored by reference, which here is the activity's officeImageUrls. All
         * four views are built at construction time.
         */
        public CompanyImagePagerAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
            // Initialize image views
            initImageViews();
        }

        /**
         * Every view gets the same size, 1080 by 562 in width-scaled units, and FIT_XY stretches
         * each image to fill it.
         */
        private void initImageViews() {
            for (int i = 0; i < 4; i++) {
                imageViews[i] = new ImageView(context);
                imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
                LayoutUtil.setMarginsAndParams(imageViews[i],
                        LayoutUtil.scaleWidth(1080), LayoutUtil.scaleWidth(562), 0, 0);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        // Return max value to achieve auto-cycling
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so a page matches a view only by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // The view slot is position mod 4, so pages four positions apart share one
                // ImageView. The slot's view is detached from any parent before reuse, because a
                // view can have only one parent. With 3 URLs, position 5 uses slot 1 and URL index
                // 2.
                int index = position % 4;
                // Detach the reused view from its previous parent
                ViewGroup parent = (ViewGroup) imageViews[index].getParent();
                if (parent != null) {
                    parent.removeView(imageViews[index]);
                }
                // The same error-company drawable is used for both drawable arguments while the
                // photo URL is loaded into the slot's view.
                ImageLoader.loadImage(context, imageUrls.get(position % imageUrls.size()), R.drawable.x_img_url_error_company, R.drawable.x_img_url_error_company, imageViews[index]);
                container.addView(imageViews[index]);

                return imageViews[index];
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only when loading or attaching the view throws; the exception is printed and
            // the pager receives null for that page.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Must run before every other setup step in onCreate, since those steps and all listeners
     * dereference these fields.
     */
    private void findViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleDivider = findViewById(R.id.title_divider);
        backButton = (ImageButton) findViewById(R.id.back);
        progressView = (ProgressView) findViewById(R.id.progressView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

        officeImageLayout = (RelativeLayout) findViewById(R.id.office_img_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        officeViewPager = (SViewPager) findViewById(R.id.officeViewPager);
        officeIndexView = (TextView) findViewById(R.id.officeIndex);
        officeBackLayout = (LinearLayout) findViewById(R.id.office_back);

        officeIndicator = (WrapFixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewPager);

        logoView = (ImageView) findViewById(R.id.img_url);
        certificationView = (ImageView) findViewById(R.id.certification);
        concernButton = (TextView) findViewById(R.id.concern);
        nameView = (TextView) findViewById(R.id.name);
        typeView = (TextView) findViewById(R.id.type);
        cityView = (TextView) findViewById(R.id.city);
        industryView = (TextView) findViewById(R.id.industry);
        sizeView = (TextView) findViewById(R.id.person);
        ratingBar = (RatingBar) findViewById(R.id.star);
        skimCountView = (TextView) findViewById(R.id.skim_count);
        locationLayout = (LinearLayout) findViewById(R.id.location_layout);
        locationView = (TextView) findViewById(R.id.location);


        replyParentLayout = (LinearLayout) findViewById(R.id.reply_parent_layout);
        transparentBg = (ImageButton) findViewById(R.id.transparent_bg);
        replyLayout = (RelativeLayout) findViewById(R.id.reply_layout);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        replyClearButton = (ImageButton) findViewById(R.id.reply_clear);
        replyCommitButton = (TextView) findViewById(R.id.reply_commit);

        // The toolbar gets a height of 150 scaled units; -1 is the value of MATCH_PARENT in
        // Android layout params.
        LayoutUtil.setMarginsAndParams(toolbar, -1, LayoutUtil.scaleHeight(150), 0, 0);
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Cancels the detail request, which requestCompanyDetail tags with the activity, so its
        // callbacks are not delivered to the destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        // Clearing these lists also empties the adapter and the indicator, because both hold the
        // same list objects.
        if (tabTitles != null) {
            tabTitles.clear();
            tabTitles = null;
        }
        if (tabFragments!=null) {
            tabFragments.clear();
            tabFragments = null;
        }
    }

    /**
     * 请求网络数据
     */
    private void requestCompanyDetail() {
        // Sends the current user id together with the company id. The request is made once from
        // initAppBar and again from onStart after a user change. Success goes to
        // parseCompanyDetail, and any exception thrown while parsing shows the load-failed
        // message.
        RequestFactory.userRequest(ApiUrls.companyDesc).tag(this)
                .params("userId", UserSession.getUserId())
                .params("id", companyId)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String response, Call call, Response response1) {
                        try {
                            parseCompanyDetail(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError("加载数据失败");
                        }
                    }

                    @Override
                    public void handleRequest(BaseRequest request) {
                        // The first request finds lastUserId already current and covers the page
                        // with a white loading layer. A reload from onStart finds a different
                        // user, records it here so the next onStart does not request again, and
                        // uses a transparent layer so the old content stays visible while loading.
                        if (!lastUserId.equals(UserSession.getUserId())) {
                            lastUserId = UserSession.getUserId();
                            progressView.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            progressView.setBackgroundColor(Color.WHITE);
                        }
                        progressView.showLoadingLayout();
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Failure leaves progressView showing the error image and text. Nothing in
                        // the class hides it again unless a later parse succeeds.
                        showError("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String response, @Nullable Exception e) {

                    }
                });
    }


    /**
     * Replaces the loading content of progressView with an error image and message, without hiding
     * progressView, and lays it out again with a 151 scaled-unit offset.
     */
    private void showError(String errorTip) {
        progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
        progressView.setText(errorTip);

        LayoutUtil.setMarginsAndParams(progressView, -1, -1, 0,
                LayoutUtil.scaleHeight(151));
    }

    private void readIntent() {
        Intent intent = getIntent();
        companyId = intent.getStringExtra("companyId");
        // The current field value, 0, is the default when the extra is missing.
        initialTab = intent.getIntExtra("intent_param", initialTab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_company);
        ToastUtil.logDebug("JobCompanyActivity-----------------  onCreate() ");

        try {
            findViews();
            initData();
            initAppBar();
            bindListeners();
            initHandler();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.logDebug("JobCompanyActivity-----------------  onDestroy() ");
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.logDebug("JobCompanyActivity-----------------  onPause() ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastUtil.logDebug("JobCompanyActivity-----------------  onResume() ");


    }

    @Override
    protected void onStart() {
        super.onStart();
        ToastUtil.logDebug("JobCompanyActivity-----------------  onStart() ");

        // Make API call again if current user ID doesn't match last user ID
        if (!lastUserId.equals(UserSession.getUserId())) {
            needRefresh = true;
            // A changed user id triggers a reload so follow state and user-dependent data match
            // the new account. handleRequest records the new id once the request starts.
            requestCompanyDetail();
        }

        // The keyboard listener is attached on every onStart. Keyboard visibility then drives the
        // reply overlay: a shown keyboard makes it visible and focuses the input, and a hidden
        // keyboard hides it.
        keyboardHelper.attach(replyParentLayout, replyLayout, new InputHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                // handle keyboard hidden
                InputHelper.hideKeyboard(JobCompanyActivity.this, replyEdit);
                replyParentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShown() {
                //handle keyboard shown
                replyParentLayout.setVisibility(View.VISIBLE);
                replyEdit.requestFocus();
            }
        });
        // Called after the listener is attached on each onStart.
        keyboardHelper.resetScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtil.logDebug("JobCompanyActivity-----------------  onStop() ");
    }

    /**
     * A missing or non-"success" state shows the network error and returns, so progressView stays
     * visible.
     */
    private void parseCompanyDetail(String content) {
        Gson gson = new Gson();
        PublicEntity publicEntity = gson.fromJson(content, PublicEntity.class);

        if (publicEntity == null || !"success".equals(publicEntity.getState())) {
            showError("网络累了，想歇歇~");
            return;
        }

        TotalEntity totalEntity = publicEntity.getEntity();
        if (totalEntity != null) {
            // An entity without a description leaves companyDetail null. In that case neither the
            // header nor the tabs are built, but progressView is still hidden below.
            companyDetail = totalEntity.getCpdesc();

            // 数据非空校验
            if (companyDetail != null) {

                checkAddressParts();
                // Initialize company info
                showCompanyInfo();

                // Only the first response with a description builds the photo header. Later
                // reloads update the header text only.
                if (!imagesLoaded) {
                    imagesLoaded = true;
                    // Initialize office images
                    initOfficeImages();
                }

                // Tabs are created with the first usable detail, so the fragments never see a
                // company before that point.
                if (!tabsInitialized) {
                    tabsInitialized = true;
                    // Initialize tabs
                    initTabs();
                }
            }
        }

        // Dismiss progress view
        progressView.gone();
    }

    /**
     * 检查公司地址
     */
    private void checkAddressParts() {
        try {
            if (!TextUtils.isEmpty(companyDetail.getAddress())) {
                String[] addressArray = companyDetail.getAddress().split(",");
                if(addressArray.length == 3) {
                    String aa = addressArray[1];
                    String s = addressArray[2];
                }
                if (addressArray.length == 2){
                    String aa = addressArray[0];
                    String s = addressArray[2];
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the placeholder entity before the first response, or null if a response lacked a
     * description.
     */
    public CompanyDetailEntity getCompanyDetail() {
        return companyDetail;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Null until initHandler has run in onCreate.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Returns the id recorded at the last detail request, which can differ from the session's id
     * after a login change, until onStart's reload starts.
     */
    public String getCurrentUserId() {
        return lastUserId;
    }

    @Override
    public void onReplyRequested() {

    }

    @Override
    public void onCommentListDismissed() {

    }

    public void onDataEmpty() {

    }

    /**
     * 初始化Handler
     */
    public void initHandler() {
        // The no-argument Handler binds to the looper of the thread that creates it, the main
        // thread here since onCreate calls this method, so messages may update views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_SHOW_REPLY:
                        // msg.obj becomes the hint through String.valueOf, so a null obj shows the
                        // text "null".
                        final String hint = String.valueOf(msg.obj);

                        replyParentLayout.setVisibility(View.VISIBLE);
                        InputHelper.showKeyboard(JobCompanyActivity.this, replyEdit);
                        replyEdit.setHint(hint);
                        // Any earlier draft is cleared each time the overlay opens, so the input
                        // starts empty.
                        replyEdit.setText("");

                        break;
                    // Dismiss reply layout
                    case MSG_HIDE_REPLY:
                        // This case hides the keyboard and clears the text but leaves the
                        // overlay's visibility as it is. The keyboard-hidden callback set in
                        // onStart is what hides the overlay.
                        InputHelper.hideKeyboard(JobCompanyActivity.this, replyEdit);
                        replyEdit.setText("");
                        break;
                }
            }
        };
    }

    /**
     * Reports whether onStart reloaded the detail after a user change. Callers are expected to
     * reset it with setNeedRefresh.
     */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    class TitledFragmentAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private Context context;
        private List<String> titles;
        private List<Fragment> fragments;

        /**
         * The titles and fragments are kept by reference, not copied, so they are the activity's
         * own lists and reflect any change to them.
         */
        public TitledFragmentAdapter(Context context, FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            try {
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.tab_title_42px, container, false);

                    AutoUtils.autoSize(convertView);
                }
                ((TextView) convertView.findViewById(R.id.tab_title)).setText(titles.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance for a position every time, so the fragment fields
            // the activity holds are the ones shown.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // After releaseResources clears the shared list this returns 0, and a null list also
            // yields 0 instead of throwing.
            return fragments != null ? fragments.size() : 0;
        }
    }
}
