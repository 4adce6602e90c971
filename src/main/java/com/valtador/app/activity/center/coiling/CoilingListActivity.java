/*
 * Shows a screen with two swipeable tabs of coupon lists, each backed by one list fragment that is
 * told its coupon type through the "type" argument. onCreate finds the views, builds the two
 * fragments, wires the tab indicator to the pager through the helper and adapter, attaches click
 * listeners and creates a handler. The edit button and the fragment of the current tab talk to
 * each other by sending the same message codes to each other's handlers, so the label and the
 * fragment's mode stay in step.
 */
package com.valtador.app.activity.center.coiling;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.center.coiling.CoilingListFragment;
import com.valtador.app.view.TabTitleWidthBar;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡券
 */
public class CoilingListActivity extends GdhBaseActivity {

    /**
     * Message codes shared with the list fragments: this activity's handler reacts to all four,
     * and the edit button sends MSG_SHOW_DONE and MSG_SHOW_TRANSFER to a fragment's handler.
     */
    public static final int MSG_SHOW_EDIT = 1001;
    public static final int MSG_SHOW_TRANSFER = 1002;
    public static final int MSG_HIDE_EDIT = 1003;
    public static final int MSG_SHOW_DONE = 1004;

    /**
     * Values stored under the "type" key of each fragment's arguments.
     */
    public static final int TYPE_FIXED = 1;
    public static final int TYPE_DISCOUNT = 2;


    private TextView titleText;
    private ImageButton backButton;
    private FixedIndicatorView indicator;
    private SViewPager viewPager;
    private TextView editButton;
    private IndicatorPagerHelper indicatorHelper;

    /**
     * Stays null until initHandler runs, which is last in onCreate, so getHandler returns null
     * before that.
     */
    private Handler handler;
    private List<CoilingListFragment> fragments; // 0---定额,1---折扣


    /**
     * Must run after findViews and initFragments, because the adapter's getItem reads the
     * fragments list.
     */
    private void initIndicator() {
        titleText.setText("我的卡券");
        editButton.setVisibility(View.VISIBLE);

        indicator.setScrollBar(new TabTitleWidthBar(this, indicator, Color.parseColor("#3272F1"), 6));
        indicator.setOnTransitionListener(
                new TabTextTransition().setColorRange(Color.parseColor("#3272F1"), Color.parseColor("#FF666666")));
        // A limit of 2 keeps both tab pages alive, so neither fragment is torn down when switching
        // tabs and its mode is kept.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(true);
        indicatorHelper = new IndicatorPagerHelper(indicator, viewPager);
        indicatorHelper.setAdapter(new CoilingTabAdapter(this, getSupportFragmentManager()));
        indicatorHelper.setEnabled(true);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoilingListActivity.this.finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager index is used directly as an index into fragments: 0 gives the fixed
                // list and 1 gives the discount list. This relies on the adapter returning
                // fragments in list order.
                CoilingListFragment coilingListFragment = fragments.get(indicatorHelper.getCurrentItem());
                // Toggles the mode. If the fragment is not in transfer mode, the label becomes the
                // done text and MSG_SHOW_DONE goes to that fragment. Otherwise the label goes back
                // to the transfer text and MSG_SHOW_TRANSFER is sent.
                if (!coilingListFragment.isTransferMode()) {
                    editButton.setText("完成");
                    coilingListFragment.getHandler().sendEmptyMessage(MSG_SHOW_DONE);
                } else {
                    editButton.setText("转赠卡券");
                    coilingListFragment.getHandler().sendEmptyMessage(MSG_SHOW_TRANSFER);
                }
            }
        });
    }

    private void initFragments() {
        placeholder();

        // Order of insertion fixes the tab order: index 0 is the fixed coupon fragment and index 1
        // is the discount one, matching the titles array.
        fragments = new ArrayList<>();

        CoilingListFragment fixed = new CoilingListFragment();
        Bundle fixedBundle = new Bundle();
        fixedBundle.putInt("type", TYPE_FIXED);
        fixed.setArguments(fixedBundle);
        CoilingListFragment discount = new CoilingListFragment();
        Bundle discountBundle = new Bundle();
        discountBundle.putInt("type", TYPE_DISCOUNT);
        discount.setArguments(discountBundle);

        fragments.add(fixed);
        fragments.add(discount);
    }

    private void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // MSG_SHOW_EDIT and MSG_HIDE_EDIT only change visibility and keep the current
                // label. The other two codes set the label and also make the button visible.
                // Unknown codes are ignored.
                switch (msg.what) {
                    case MSG_SHOW_EDIT:
                        editButton.setVisibility(View.VISIBLE);
                        break;
                    case MSG_HIDE_EDIT:
                        editButton.setVisibility(View.GONE);
                        break;
                    case MSG_SHOW_TRANSFER:
                        editButton.setText("转赠卡券");
                        editButton.setVisibility(View.VISIBLE);
                        break;
                    case MSG_SHOW_DONE:
                        editButton.setText("完成");
                        editButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.title_tv);
        backButton = (ImageButton) findViewById(R.id.back);
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        editButton = (TextView) findViewById(R.id.edit);
    }

    /**
     * Passing null removes every pending message and callback for this handler, so none is handled
     * after the activity is destroyed.
     */
    private void releaseResources() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_myorder);
        // Any exception thrown during setup is only printed, so later init steps are skipped and
        // the fields they set stay null.
        try {
            findViews();
            initFragments();
            initIndicator();
            initListeners();
            initHandler();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            releaseResources();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void placeholder() {
    }

    /**
     * 设置适配器
     */
    private class CoilingTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        private Context context;
        /**
         * The array length sets the tab count and must equal the size of fragments. Otherwise
         * getItem would ask for an index that does not exist.
         */
        private String[] titles = new String[]{"定额券", "折扣券"};

        public CoilingTabAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public View getTabView(int position, View tabView, ViewGroup parent) {
            try {
                // A recycled tab view is reused as it is. Only a freshly inflated one is inflated
                // and passed to AutoUtils.autoSize before its title is set.
                if (tabView == null) {
                    tabView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, parent, false);
                    AutoUtils.autoSize(tabView);
                }
                TextView text = (TextView) tabView.findViewById(R.id.tab_title);
                text.setText(titles[position]);
            }catch(Exception e){
                e.printStackTrace();
            }
            return tabView;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 2 for the two titles above; the null check makes it 0 only if titles were
            // absent.
            return titles != null ? titles.length : 0;
        }
    }
}
