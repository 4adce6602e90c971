/*
 * Builds the six-tab "发现" screen: two assessment pages followed by four topic-list pages, joined
 * to a ScrollIndicatorView and SViewPager through an IndicatorPagerHelper. onCreate reads the
 * TopicBannerEntity extra, builds six titles from it, then creates the fragments, whose topic-list
 * arguments come from titles 2 to 5. When the extra does not carry exactly four part
 * classifications, built-in titles are used and fetchBanner later renames the four topic tabs from
 * the server. The titles list is shared with the adapter, so renamed entries show on the next tab
 * refresh.
 */
package com.valtador.app.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.base.BaseFragmentActivity;
import com.valtador.app.bean.home.topic.ResTopicBanner;
import com.valtador.app.bean.home.topic.TopicBannerEntity;
import com.valtador.app.bean.home.topic.TopicTitleVo;
import com.valtador.app.fragment.assess.FunnyAssessFragment;
import com.valtador.app.fragment.assess.JobAssessFragment;
import com.valtador.app.fragment.topic.TopicList1Fragment;
import com.valtador.app.fragment.topic.TopicList2Fragment;
import com.valtador.app.fragment.topic.TopicList3Fragment;
import com.valtador.app.fragment.topic.TopicList4Fragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewsListActivity extends BaseFragmentActivity {
    private ScrollIndicatorView indicatorView;
    private SViewPager viewPager;
    private TopicBannerEntity banner;
    /**
     * Pages in tab order; position i here must match position i in titles, because getItem and
     * getTabView use the same index.
     */
    private List<BaseFragment> fragments = new ArrayList<>();//面板
    private TopicTabAdapter adapter = null;//适配器
    private List<TopicTitleVo> titles = new ArrayList<>();
    private ImageView[] statusIcons = new ImageView[6];

    /**
     * Draws each tab from titles and a fixed icon table, and hands out pages from the activity's
     * fragments list.
     */
    private class TopicTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        /**
         * Holds the same list object as the activity's titles field, which is why renames made in
         * fetchBanner appear after notifyDataSetChanged.
         */
        List<TopicTitleVo> titles;
        /**
         * Icons follow the default title ids 6, 5, 1, 2, 3, 4, so position 0 (职业测评, id 6) gets
         * icon6; with six entries, tab positions must stay below six.
         */
        private int[] tabIcons = new int[]{
                R.drawable.sel_tab_exp_icon6,
                R.drawable.sel_tab_exp_icon5,
                R.drawable.sel_tab_exp_icon1,
                R.drawable.sel_tab_exp_icon2,
                R.drawable.sel_tab_exp_icon3,
                R.drawable.sel_tab_exp_icon4,
        };
        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        public TopicTabAdapter(FragmentManager fragmentManager, List<TopicTitleVo> titles) {
            super(fragmentManager);
            this.titles = titles;
        }

        /**
         * 返回"发现"窗口各tab的图标和标题
         */
        @Override
        public View getTabView(int i, View convertView, ViewGroup viewGroup) {
            TabViewHolder tabViewHolder;
            // Views are inflated and cached only for a new tab; a recycled view reuses its holder
            // from the tag, and only the icon and text are reset.
            if (convertView == null) {
                tabViewHolder = new TabViewHolder();
                convertView = inflater.inflate(R.layout.tab_news_exp, viewGroup, false);
                tabViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.full_layout);
                tabViewHolder.iconView = (ImageView) convertView.findViewById(R.id.tab_icon);
                tabViewHolder.titleView = (TextView) convertView.findViewById(R.id.tab_title);
                statusIcons[i] = (ImageView) convertView.findViewById(R.id.tab_status);
                AutoUtils.autoSize(convertView);
                convertView.setTag(tabViewHolder);
            } else {
                tabViewHolder = (TabViewHolder) convertView.getTag();
            }

            tabViewHolder.iconView.setBackgroundResource(tabIcons[i]);
            tabViewHolder.titleView.setText(titles.get(i).getName());
            return convertView;
        }
        /**
         * 返回对应页的fragment
         */
        @Override
        public Fragment getItem(int i) {
            // Relies on fragments holding an entry for every tab, which setupViewPager ensures by
            // filling it before the adapter is created.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // Covers a null list; when titles is empty the pager shows no tabs.
            return titles != null ? titles.size() : 0;
        }

        class TabViewHolder {
            LinearLayout layout;
            ImageView iconView;
            TextView titleView;
        }
    }

    /**
     * 设置tab
     */
    @SuppressWarnings("unchecked")
    private void setupViewPager() {
        int selectedColor = Color.parseColor("#3272F1");
        int normalColor = Color.parseColor("#666666");
        // Passes the blue selected color and the grey normal color as the color range for tab text
        // transitions.
        indicatorView.setOnTransitionListener((new TabTextTransition()).setColorRange(selectedColor, normalColor));

        Fragment topicListFragment1 = new TopicList1Fragment();//实例化四个面板
        Bundle bundle = new Bundle();
        // Topic pages take their part id from titles 2 to 5, so titles must already hold six
        // entries; with defaults this passes ids 1 to 4, with banner data the ids from its part
        // list.
        bundle.putString("partId", String.valueOf(titles.get(2).getId()));
        topicListFragment1.setArguments(bundle);

        Fragment topicListFragment2 = new TopicList2Fragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("partId", String.valueOf(titles.get(3).getId()));
        topicListFragment2.setArguments(bundle2);

        Fragment topicListFragment3 = new TopicList3Fragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("partId", String.valueOf(titles.get(4).getId()));
        topicListFragment3.setArguments(bundle3);

        Fragment topicListFragment4 = new TopicList4Fragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("partId", String.valueOf(titles.get(5).getId()));
        topicListFragment4.setArguments(bundle4);
        // The order of these adds fixes page positions: 0 and 1 are the assessment pages, 2 to 5
        // the topic lists. The raw List casts below let the Fragment-typed topic pages go into the
        // List<BaseFragment>.
        fragments.add(new JobAssessFragment());//把面板加入list
        fragments.add(new FunnyAssessFragment());
        ((List) fragments).add(topicListFragment1);
        ((List) fragments).add(topicListFragment2);
        ((List) fragments).add(topicListFragment3);
        ((List) fragments).add(topicListFragment4);
        adapter = new TopicTabAdapter(getSupportFragmentManager(), titles);
        IndicatorPagerHelper helper = new IndicatorPagerHelper(indicatorView, viewPager);
        helper.setAdapter(adapter);
        helper.setSmoothScroll(true);
        // The index extra chooses the opening tab and defaults to the first one.
        helper.setCurrentItem(getIntent().getIntExtra("index", 0), false);//显示intent指定的页面
    }

    private void readIntentData() {
        banner = (TopicBannerEntity) getIntent().getSerializableExtra("data");//从intent中读取banner实体对象
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.setBackIcon(R.drawable.z_sel_titlebar_back_150);
        this.setTitleText("发现");
        this.indicatorView = (ScrollIndicatorView) this.findViewById(R.id.indicator);
        this.viewPager = (SViewPager) this.findViewById(R.id.view_pager);
        this.viewPager.setCanScroll(true);
        // Clearing first keeps titles at exactly six entries even if this runs again.
        titles.clear();

        List<TopicTitleVo> tits = banner != null ? banner.getPartsClassifyList() : null;
        // Only a part list of exactly four entries is used; any other size, or a missing banner,
        // falls back to the six built-in titles and asks the server for names.
        if (tits != null && tits.size() == 4) {
            titles.add(new TopicTitleVo(6L, "职业测评"));
            titles.add(new TopicTitleVo(5L, "趣味测评"));
            titles.addAll(tits);
        } else {
            titles.add(new TopicTitleVo(6L, "职业测评"));
            titles.add(new TopicTitleVo(5L, "趣味测评"));
            titles.add(new TopicTitleVo(1L, "求职技巧"));
            titles.add(new TopicTitleVo(2L, "职场必备"));
            titles.add(new TopicTitleVo(3L, "课外活动"));
            titles.add(new TopicTitleVo(4L, "干货好文"));
            fetchBanner();
        }
    }

    /**
     * 获取bannerjson，设置titles的name
     */
    private void fetchBanner() {
        RequestFactory
                .userRequest("https://www.careerapp.example/app/bannerAndParts")
                .tag(this)
                .execute(new StringResultCallback(this) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        try {
                            ResTopicBanner resp = new Gson().fromJson(s, ResTopicBanner.class);
                            if (resp.isSuccess()) {
                                TopicBannerEntity entity = resp.getEntity();
                                if (entity != null) {
                                    List<TopicTitleVo> tits = entity.getPartsClassifyList();
                                    if (tits != null) {
                                        // Copies names only, so the default ids already given to
                                        // the fragments stay. Server entry i renames tab i + 2. A
                                        // reply with fewer than four entries throws inside the
                                        // loop, keeps the renames already made and ends in the
                                        // catch below.
                                        for (int i = 0; i < 4; i++) {
                                            titles.get(i + 2).setName(tits.get(i).getName());
                                        }
                                        // Redraws the tabs so the new names show.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String s, @Nullable Exception e) {}

                    @Override
                    public void handleRequest(BaseRequest request) {}

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {}
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: the banner must be read before initViews builds
        // titles, and titles must exist before setupViewPager indexes into them.
        super.onCreate(savedInstanceState);
        //设置当前窗口的展示布局
        this.setContentView(R.layout.activity_news);
        //初始化头部相关配置
        this.initToolbar();
        //读取Intent中的内容
        this.readIntentData();
        //初始化控件
        this.initViews();
        //初始化ViewPager
        this.setupViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing empties the list the adapter also holds, so its tab count drops to 0; setting
        // the field to null only drops the activity's own reference.
        if(titles!=null){
            titles.clear();
            titles = null;
        }
    }
}
