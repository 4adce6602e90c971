/*
 * Shows the user's orders as two tabs, each holding a MyOrderPayedListFragment that receives a
 * "type" argument chosen by tab position. onCreate sets the layout, looks up the views, connects
 * the indicator and pager through IndicatorPagerHelper, wires the back button, and then creates a
 * Handler. Other code changes the edit button's text or visibility by sending the MSG_* codes to
 * the handler returned by getHandler. onDestroy clears any messages still pending.
 */
package com.valtador.app.activity.center.myorder;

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
import com.valtador.app.fragment.center.myorder.MyOrderPayedListFragment;
import com.valtador.app.view.TabTitleWidthBar;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 我的订单列表
 */
public class MyOrderListActivity extends GdhBaseActivity {
	
	/**
	 * Codes read by the switch in initHandler; any other what value is ignored.
	 */
	public static final int MSG_DELETE = 1001;
	public static final int MSG_FINISH = 1002;
	public static final int MSG_HIDE_EDIT = 1003;
	public static final int MSG_SHOW_EDIT = 1004;
	
    private TextView editButton;
	/*viewpage*/
	private FixedIndicatorView indicatorView;
	private SViewPager viewPager;
	private IndicatorPagerHelper pagerHelper;

    private ImageButton backButton;
    private Handler handler;


	private void initIndicator() {
		// The edit button starts hidden and appears only after an MSG_SHOW_EDIT message.
		editButton.setVisibility(View.GONE);

		// The scroll bar uses the same colour as the selected tab text set below.
		indicatorView.setScrollBar(new TabTitleWidthBar(this, indicatorView, Color.parseColor("#3272F1"), 6));
		
		int selectColor = Color.parseColor("#3272F1");
		int unSelectColor = Color.parseColor("#FF666666");
		indicatorView.setOnTransitionListener(new TabTextTransition().setColorRange(selectColor, unSelectColor));
		
		// A limit of 3 is more than the two tabs, so both fragments stay alive once created and
		// switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(3);
		// Swiping is turned off, so pages change only when a tab in the indicator is tapped.
		viewPager.setCanScroll(false);

		pagerHelper = new IndicatorPagerHelper(indicatorView, viewPager);
		pagerHelper.setAdapter(new TabAdapter(this, getSupportFragmentManager()));
		pagerHelper.setSmoothScroll(true);
	}
	private class TabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
		/**
		 * titles and payTypes are matched by index. getCount uses titles.length, so payTypes must
		 * have at least as many entries.
		 */
		private String[] titles = { "待付款", "已付款" };
		private String[] payTypes = {"INIT", "SUCCESS"};
		private Context context;

		public TabAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}

		@Override
		public View getTabView(int position, View convertView, ViewGroup container) {
			try {
				// A passed-in view is reused. autoSize runs only on a freshly inflated view, so
				// each view is scaled once.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, container, false);
					AutoUtils.autoSize(convertView);
				}
				TextView title = ((TextView) convertView.findViewById(R.id.tab_title));
				title.setText(titles[position]);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment. Position 0 passes "INIT" and position 1 passes
			// "SUCCESS" under the key "type".
			Fragment mFragment = new MyOrderPayedListFragment();
			Bundle args = new Bundle();
			args.putString("type", payTypes[position]);
			mFragment.setArguments(args);
			return mFragment;
		}

		@Override
		public int getCount() {
			return titles == null ? 0 : titles.length;
		}
	}

    private void initContent() {
    }


    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        initContent();
    }

    private void initHandler(){
        // The handler is created in onCreate on the main thread, so handleMessage also runs there
        // and may touch editButton. For example, MSG_SHOW_EDIT followed by MSG_FINISH shows the
        // button with the second label.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MSG_DELETE:
                        editButton.setText("删除");
                        break;
                    case MSG_FINISH:
                        editButton.setText("完成");
                        break;
                    case MSG_HIDE_EDIT:
                        editButton.setVisibility(View.GONE);
                        break;
                    case MSG_SHOW_EDIT:
                        editButton.setVisibility(View.VISIBLE);
                        break;

                }
            }
        };
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back);
		indicatorView = (FixedIndicatorView) findViewById(R.id.indicator);
		viewPager = (SViewPager) findViewById(R.id.viewpager);
        editButton = (TextView) findViewById(R.id.edit);
    }

    private void releaseHandler() {
        if (handler != null){
            // A null token removes every pending message and callback, so nothing reaches
            // editButton after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns null until initHandler has run, which is also the case if an earlier step in
     * onCreate threw.
     */
    public Handler getHandler(){
        return handler;
    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_center_myorder);

        // findViews must run first because the later steps use the views. An exception skips the
        // remaining steps and is only printed.
        try {
            findViews();
            initData();
            initIndicator();
            initListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseHandler();
        } catch (Exception e) {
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
}
