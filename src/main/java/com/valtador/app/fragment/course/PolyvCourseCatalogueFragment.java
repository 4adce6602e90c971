/*
 * Shows a course's outline as a two-level expandable list, where each group entry may hold child
 * entries. The entries are copied from the hosting PolyvPlayerActivity, and the entry whose
 * kpointId matches the activity's current info is highlighted. Clicks are forwarded to the host
 * through OnChangeVideoListener, which onAttach obtains by casting the context. onCreateViewLazy
 * must run findViews, loadData, initAdapter, setListeners and initHandler in that order, because
 * the adapter needs the list view and the copied lists. Later refreshes come through refreshData,
 * or through MSG_NOTIFY_DATA posted to the handler that getHandler exposes.
 */
package com.valtador.app.fragment.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.activity.course.download.CourseDownloadInfo;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class PolyvCourseCatalogueFragment extends BaseFragment{
	/**
	 * Message code that the handler answers by redrawing the adapter; other codes are ignored.
	 */
	public static final int MSG_NOTIFY_DATA = 1001;
	/**
	 * Values read from the "catalogue_orient" argument; they pick the row layouts, the list
	 * background and the text colours.
	 */
	public static final int ORIENT_PORTRAIT = 1;
	public static final int ORIENT_LANDSCAPE = 2;
	
	/**
	 * The host activity, set in onAttach; the click listeners call it without a null check.
	 */
	private OnChangeVideoListener listener;
	
	private ExpandableListView listView;	
	private CatalogueAdapter adapter;
	/**
	 * Group entries, indexed the same way as childData: childData.get(g) holds the children of
	 * groupData.get(g).
	 */
	private List<CourseDownloadInfo> groupData;
	/**
	 * The adapter holds these same list objects, so clearing and refilling them in place is enough
	 * before notifyDataSetChanged.
	 */
	private ArrayList<ArrayList<CourseDownloadInfo>> childData;
	private int orientation = ORIENT_PORTRAIT;
	
	/**
	 * Created in initHandler, so getHandler returns null until the view has been created.
	 */
	private Handler handler;
	
	public interface OnChangeVideoListener{
		void onCatalogueItemClick(CourseDownloadInfo catalogue,
								  int subIndex, int thirdIndex);
	}
	
	/**
	 * 初始化参数
	 */
	private void loadArguments(){
		if(getArguments() != null){
			// If the argument is missing, the portrait layout is used.
			orientation = getArguments().getInt("catalogue_orient", ORIENT_PORTRAIT);
		}
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter(){
		// The adapter constructor also sets the list background from the orientation, so
		// loadArguments must run before this.
		adapter = new CatalogueAdapter(getActivity(), listView, groupData, childData);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 设置监听
	 */
	private void setListeners(){
		//分组项点击
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				CourseDownloadInfo catalogue = groupData.get(groupPosition);
				ToastUtil.logDebug("-------------------------------------   group    ------------------------------------------");
				listener.onCatalogueItemClick(catalogue, groupPosition, -1);
				adapter.notifyDataSetChanged();
				// Returning false lets ExpandableListView still do its own expand or collapse
				// handling.
				return false;
			}
		});
		
		//子项点击监听
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CourseDownloadInfo catalogue = childData.get(groupPosition).get(childPosition);
				ToastUtil.logDebug("-------------------------------------   child    ------------------------------------------");
				// Passes the group and child positions, so a host can locate the entry in its own
				// nested lists.
				listener.onCatalogueItemClick(catalogue, groupPosition, childPosition);
				adapter.notifyDataSetChanged();
				// Returning false leaves the default child click handling in place.
				return false;
			}
		});
	}
	
	/**
	 * 加载数据,以及加载参数
	 */
	private void loadData(){
		loadArguments();
		groupData = new ArrayList<CourseDownloadInfo>();
		childData = new ArrayList<ArrayList<CourseDownloadInfo>>();
		// The host must be PolyvPlayerActivity; any other host throws here, and onCreateViewLazy
		// catches it, so no adapter is set up.
		PolyvPlayerActivity polyvPlayerActivity = (PolyvPlayerActivity)getActivity();
		// A null source list leaves that side empty, not null, so the adapter's null checks are
		// not needed on first load.
		if(polyvPlayerActivity.getGroupList() != null){
			groupData.clear();
			groupData.addAll(polyvPlayerActivity.getGroupList());
		}
		if(polyvPlayerActivity.getChildList() != null){
			childData.clear();
			childData.addAll(polyvPlayerActivity.getChildList());
		}
	}
	
	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread creating it, which is the
		// lifecycle thread here, so the redraw runs there.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_NOTIFY_DATA:
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
					
				default:
					break;
				}
			};
		};
	}
	
	/**
	 * 绑定视图
	 */
	private void findViews() {
		listView = (ExpandableListView) findViewById(R.id.expandableListView);
	}
	
	/**
	 * 内容适配器
	 */
	private class CatalogueAdapter extends BaseExpandableListAdapter{
		private Context context;
		private ExpandableListView listView;
		private List<CourseDownloadInfo> groups;  
        private ArrayList<ArrayList<CourseDownloadInfo>> children;
        
        public CatalogueAdapter(Context context, ExpandableListView listView,
        						List<CourseDownloadInfo> groups, ArrayList<ArrayList<CourseDownloadInfo>> children) {
            this.context = context;
            this.listView = listView;
            this.groups = groups;  
            this.children = children;  
            // Landscape gets a semi-transparent black background, and portrait gets a white one.
            if (orientation == ORIENT_LANDSCAPE) {
				listView.setBackgroundColor(Color.parseColor("#30000000"));
			} else {
				listView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
        }  
        
        @Override  
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);  
        }  
  
        @Override  
        public long getChildId(int groupPosition, int childPosition) {  
            // Positions serve as ids, which fits hasStableIds returning false.
            return childPosition;  
        }  
  
        @Override  
        public int getChildrenCount(int groupPosition) {
        	try {
        		// Guards against missing or short child lists: for example, with 3 child lists and
        		// groupPosition 5, this returns 0 instead of throwing.
        		if (children != null && children.size() > groupPosition && children.get(groupPosition) != null) {
        			return children.get(groupPosition).size();
				}
        		return 0;
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
        }  
  
        @Override  
        public Object getGroup(int groupPosition) {  
            return groups.get(groupPosition);
        }  
  
        @Override  
        public int getGroupCount() {  
            return groups != null ? groups.size() : 0;
        }  
  
        @Override  
        public long getGroupId(int groupPosition) {  
            return groupPosition;  
        }  
  
        @Override  
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        	try {
        		GroupViewHolder holder = null;
        		// Only newly inflated rows get a holder and AutoUtils sizing; a recycled row
        		// reuses the holder from its tag and is rebound.
        		if (convertView == null) {
        			holder = new GroupViewHolder();
        			if (orientation == ORIENT_LANDSCAPE) {
        				// Inflating with a null parent means the list view's own layout params are
        				// applied later, not the root's.
        				convertView = LayoutInflater.from(context).inflate(R.layout.item_group_course_catalogue_landscape, null, false);
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.item_group_course_catalogue_portrait, null, false);
					}
        			initGroupHolder(groupPosition, convertView, holder);
					convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
        		} else {
        			holder = (GroupViewHolder) convertView.getTag();
        		}
        		// Binding runs for both new and recycled rows, so every visibility and colour must
        		// be set explicitly here.
        		bindGroupView(groupPosition, convertView, holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
            return convertView;
        }

		@Override  
        public boolean hasStableIds() {
            return false;  
        }  
  
        @Override  
        public boolean isChildSelectable(int groupPosition, int childPosition) {
        	return true;
        }

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			try {
				ChildViewHolder holder = null;
				if (convertView == null) {
					holder = new ChildViewHolder();
					if (orientation == ORIENT_LANDSCAPE) {
						convertView = LayoutInflater.from(context).inflate(R.layout.item_child_course_catalogue_landscape, null, false);
					} else {
						convertView = LayoutInflater.from(context).inflate(R.layout.item_child_course_catalogue_portrait, null, false);
					}
					initChildHolder(groupPosition, childPosition, convertView, holder);
					convertView.setTag(holder);
		            AutoUtils.autoSize(convertView);
				} else {
					holder = (ChildViewHolder) convertView.getTag();
				}
				bindChildView(groupPosition, childPosition, convertView, holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
		/**
		 * 初始化组项
		 */
		private void initGroupHolder(int groupPosition, View convertView, final GroupViewHolder holder) {
			holder.aboveLine = convertView.findViewById(R.id.divider);
			holder.groupTitle = (TextView) convertView.findViewById(R.id.title);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.lineDivider = convertView.findViewById(R.id.line_divider);
			holder.lockImv = convertView.findViewById(R.id.lock_imv);
		}
		
		/**
		 * 绑定组项
		 */
		private void bindGroupView(int groupPosition, View convertView, GroupViewHolder holder){
			CourseDownloadInfo groupCatalogue = groups.get(groupPosition);
			holder.groupTitle.setText(groupCatalogue.getName());
			holder.timeText.setText(groupCatalogue.getFormatDuration());
			// A duration shown as "00:00" is hidden with INVISIBLE, so the row layout keeps its
			// spacing.
			if ("00:00".equals(InputHelper.getRawText(holder.timeText))) {
				holder.timeText.setVisibility(View.INVISIBLE);
			}else {
				holder.timeText.setVisibility(View.VISIBLE);
			}
			// The lock icon is shown only when the duration is visible and the status is 1.
			if (holder.timeText.getVisibility() == View.VISIBLE && groupCatalogue.getStatus() == 1) {
				holder.lockImv.setVisibility(View.VISIBLE);
			} else {
				holder.lockImv.setVisibility(View.GONE);
			}
			// The first group has no divider above it.
			if (groupPosition == 0) {
				holder.aboveLine.setVisibility(View.GONE);
			} else {
				holder.aboveLine.setVisibility(View.VISIBLE);
			}
			if (getChildrenCount(groupPosition) == 0) {
				holder.lineDivider.setVisibility(View.GONE);
			} else {
				holder.lineDivider.setVisibility(View.VISIBLE);
			}
			// Any group with children is expanded on every bind, so such groups stay open even
			// after a collapse.
			if (getChildrenCount(groupPosition) > 0) {
				listView.expandGroup(groupPosition);
			}
			if (getChildrenCount(groupPosition) == 0) {
				// A group with no children plays directly, so its title is also compared against
				// the activity's current group position.
				if (groupPosition == ((PolyvPlayerActivity)getActivity()).getCurrentGroupPosition()) {
					holder.groupTitle.setTextColor(Color.parseColor("#3272F1"));
				} else {
					if (orientation == ORIENT_LANDSCAPE) {
						holder.groupTitle.setTextColor(Color.parseColor("#ffffff"));
					} else {
						holder.groupTitle.setTextColor(Color.parseColor("#1e1e1e"));
					}
				}	
			} else {
				if (orientation == ORIENT_LANDSCAPE) {
					holder.groupTitle.setTextColor(Color.parseColor("#ffffff"));
				} else {
					holder.groupTitle.setTextColor(Color.parseColor("#1e1e1e"));
				}
			}
			// This last block sets the title and time colours for every row: the highlight when
			// the kpointIds match, otherwise white in landscape and grey in portrait.
			if (TextUtils.equals(((PolyvPlayerActivity)getActivity()).getCurrentInfo().getKpointId(),groupCatalogue.getKpointId())) {
				holder.groupTitle.setTextColor(Color.parseColor("#3272F1"));
				holder.timeText.setTextColor(Color.parseColor("#3272F1"));
			} else {
				if (orientation == ORIENT_LANDSCAPE) {
					holder.groupTitle.setTextColor(Color.parseColor("#ffffff"));
					holder.timeText.setTextColor(Color.parseColor("#ffffff"));
				} else {
					holder.groupTitle.setTextColor(Color.parseColor("#999999"));
					holder.timeText.setTextColor(Color.parseColor("#999999"));
				}
			}
		}
		
		/**
		 * 初始化子项
		 */
		private void initChildHolder(int groupPosition, int childPosition, View convertView, final ChildViewHolder holder) {
			holder.aboveLine = convertView.findViewById(R.id.above_line);
			holder.itemIndicator = (ImageView) convertView.findViewById(R.id.indicator);
			holder.belowLine = convertView.findViewById(R.id.below_line);
			holder.itemIndex = (TextView) convertView.findViewById(R.id.index);
			holder.itemTitle = (TextView) convertView.findViewById(R.id.title);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.lockImv = convertView.findViewById(R.id.lock_imv);
		}
		
		/**
		 * 绑定子项
		 */
		private void bindChildView(int groupPosition, int childPosition, View convertView, ChildViewHolder holder){
			CourseDownloadInfo catalogue = children.get(groupPosition).get(childPosition);
			// Builds a one-based label from both positions; for example, group 0 and child 2
			// display "1-3".
			holder.itemIndex.setText((groupPosition + 1) + "-" + (childPosition + 1));
			holder.itemTitle.setText(catalogue.getName());
			holder.timeText.setText(catalogue.getFormatDuration());
			// Both connector lines are reset to visible first, because a recycled row may carry
			// hidden lines from an earlier position.
			holder.aboveLine.setVisibility(View.VISIBLE);
			holder.belowLine.setVisibility(View.VISIBLE);
			if (childPosition == 0) {
				holder.aboveLine.setVisibility(View.INVISIBLE);
			}
			// The last child hides its lower line, and the first child hides its upper line, so
			// the connector starts and ends at the group's edges.
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				holder.belowLine.setVisibility(View.INVISIBLE);
			}
			// This uses the same lock rule as groups, but child rows never hide their duration, so
			// only the status decides.
			if (holder.timeText.getVisibility() == View.VISIBLE && catalogue.getStatus() == 1) {
				holder.lockImv.setVisibility(View.VISIBLE);
			} else {
				holder.lockImv.setVisibility(View.GONE);
			}
			// The matching child gets highlighted text and the selected indicator drawable, and
			// the others get orientation colours and the plain indicator.
			if (TextUtils.equals(((PolyvPlayerActivity)getActivity()).getCurrentInfo().getKpointId(),catalogue.getKpointId())) {
				holder.itemIndex.setTextColor(Color.parseColor("#3272F1"));
				holder.itemTitle.setTextColor(Color.parseColor("#3272F1"));
				holder.timeText.setTextColor(Color.parseColor("#3272F1"));
				holder.itemIndicator.setBackgroundResource(R.drawable.x_catalogue_indicator_sel);
			} else {
				if (orientation == ORIENT_LANDSCAPE) {
					holder.itemIndex.setTextColor(Color.parseColor("#ffffff"));
					holder.itemTitle.setTextColor(Color.parseColor("#ffffff"));
					holder.timeText.setTextColor(Color.parseColor("#ffffff"));
				} else {
					holder.itemIndex.setTextColor(Color.parseColor("#999999"));
					holder.itemTitle.setTextColor(Color.parseColor("#999999"));
					holder.timeText.setTextColor(Color.parseColor("#999999"));
				}
				holder.itemIndicator.setBackgroundResource(R.drawable.x_catalogue_indicator);
			}
		}

        /**
         * Caches the views found by initGroupHolder, so recycled rows skip repeated findViewById
         * calls.
         */
        class GroupViewHolder {
        	View aboveLine;
        	TextView groupTitle;
        	TextView timeText;
        	View lineDivider;
        	View lockImv;
        }  
        
        class ChildViewHolder{
        	View aboveLine;
        	ImageView itemIndicator;
        	View belowLine;
        	TextView itemIndex;
        	TextView itemTitle;
        	TextView timeText;
        	View lockImv;
        }
	}
	/**
	 * 释放数据资源
	 */
	private void releaseData(){
		if (handler != null) {
			// A null token removes every pending message and callback, so no MSG_NOTIFY_DATA is
			// handled after teardown.
			handler.removeCallbacksAndMessages(null);
		}
		if (groupData != null) {
			groupData.clear();
			groupData = null;
		}
		if (childData != null) {
			childData.clear();
			childData = null;
		}
	}
	
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Recreates the lists if they were released, returns early when detached from an activity, and
	 * replaces only the sides whose source list is non-null, so a null source keeps the previous
	 * entries.
	 */
	public void refreshData() {
		if (groupData == null) {
			groupData = new ArrayList<CourseDownloadInfo>();
		}
		if (childData == null) {
			childData = new ArrayList<ArrayList<CourseDownloadInfo>>();
		}
		PolyvPlayerActivity polyvPlayerActivity = (PolyvPlayerActivity) getActivity();
		if (polyvPlayerActivity == null) {
			return;
		}
		if(polyvPlayerActivity.getGroupList() != null){
			groupData.clear();
			groupData.addAll(polyvPlayerActivity.getGroupList());
		}
		if(polyvPlayerActivity.getChildList() != null){
			childData.clear();
			childData.addAll(polyvPlayerActivity.getChildList());
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (OnChangeVideoListener)context;
		} catch (ClassCastException e) {
			// A host that does not implement the listener fails here at attach time, with a
			// message naming the context.
			throw new ClassCastException(context.toString() + "must implements OnChangeVideoListener");
		}
	}
	  
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// The layout must be set before findViews, which looks up the expandable list inside it.
		setContentView(R.layout.fragment_course_catalogue);
		try {
			findViews();
			loadData();
			initAdapter();
			setListeners();
			initHandler();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		try {
			// Failures during release are caught and logged, so they do not break the view
			// teardown.
			releaseData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
	}
	
	@Override
	protected void onPauseLazy() {
		super.onPauseLazy();
	}
}
