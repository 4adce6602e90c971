/*
 * Shows a course's chapters and sections as an expandable checklist from which the user picks
 * videos to download through the Polyv downloader. Chapter and section items arrive as serialized
 * Intent extras and are copied into groupList and childList, which the adapter shares by
 * reference, so flags the activity changes show up after notifyDataSetChanged. Each notify makes
 * the adapter rebuild selectedList about 100 ms later from the items' selected and downloaded
 * flags and refresh the download button's count. onStart re-reads download state from
 * DownloadDbHelper, and the download button saves, starts and marks each selected item.
 */
package com.valtador.app.activity.course.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycourse.MyCourseActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.course.CourseDetailEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.format.FormatUtils;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.listener.OnIdTextClickListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载目录
 */
public class CatalogDownloadActivity extends BaseActivity {

    /**
     * Shows the free space left on the device's data partition, refreshed in refreshDownloadState.
     */
    private TextView romText;
    private ExpandableListView catalogListView;
    private TextView selectAllView;
    private TextView downloadAllView;

    private CourseDownloadAdapter adapter;
    private List<CourseDownloadInfo> groupList;//章
    /**
     * Parallel to groupList by position: childList.get(i) holds the sections of chapter i, because
     * the adapter looks children up by group position.
     */
    private ArrayList<ArrayList<CourseDownloadInfo>> childList;//节
    /**
     * Rebuilt from scratch by the adapter's notifyDataSetChanged, so direct adds and removes
     * elsewhere only last until the next rebuild.
     */
    private List<CourseDownloadInfo> selectedList;//选中列表
    /**
     * Process-wide store built from the application context; it decides which vids count as
     * downloaded.
     */
    private DownloadDbHelper downloadStore;
    /**
     * Passed with each item to PolyvDownloadInfo.getDownloadInfo when a download is saved.
     */
    private CourseDetailEntity courseDetail;

    /**
     * 刷新控件的下载状态
     */
    private void refreshDownloadState() {

        // Free bytes on the data partition, turned into a readable size by FormatUtils for the
        // label.
        long lastUsableSize = Environment.getDataDirectory().getFreeSpace();
        romText.setText("剩余 " + FormatUtils.formatFileSize(lastUsableSize) + " 可用");

        // An item whose vid has status "1" in the store is marked downloaded with bitrate 1; any
        // other item is cleared, so an entry removed from the store becomes selectable again when
        // the screen returns.
        if (!groupList.isEmpty()) {
            for (CourseDownloadInfo info : groupList) {
                if (downloadStore.matchStatus(info.getVid(), "1")) {
                    info.setDownloaded(true);
                    info.setBitrate(1);
                } else {
                    info.setDownloaded(false);
                }
            }
        }

        if (!childList.isEmpty()) {
            for (int i = 0; i < childList.size(); i++) {
                for (int j = 0; j < childList.get(i).size(); j++) {
                    CourseDownloadInfo info = childList.get(i).get(j);
                    if (downloadStore.matchStatus(info.getVid(), "1")) {
                        info.setDownloaded(true);
                        info.setBitrate(1);
                    } else {
                        info.setDownloaded(false);
                    }
                    childList.get(i).set(j, info);
                }
            }
        }

        // Redraws the rows and triggers the delayed selectedList rebuild, which drops items now
        // marked downloaded.
        adapter.notifyDataSetChanged();
    }

    /**
     * 清空资源
     */
    private void clearData() {
        // The null checks let this run even when initData never created the lists.
        if (groupList != null) {
            groupList.clear();
            groupList = null;
        }
        if (childList != null) {
            childList.clear();
            childList = null;
        }
    }

    @Override
    protected void initData() {
        // Same store instance the download button later writes to.
        downloadStore = DownloadDbHelper.getInstance(getApplicationContext());

        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        selectedList = new ArrayList<>();
        // Unchecked casts of the serialized extras; a missing extra only skips the copy below, so
        // the fields stay empty lists rather than null.
        ArrayList<ArrayList<CourseDownloadInfo>> children = (ArrayList<ArrayList<CourseDownloadInfo>>) getIntent().getSerializableExtra("child_datas");
        ArrayList<CourseDownloadInfo> groups = (ArrayList<CourseDownloadInfo>) getIntent().getSerializableExtra("group_datas");
        courseDetail = (CourseDetailEntity) getIntent().getSerializableExtra("courseDetail");
        if (groups != null) {
            groupList.clear();
            groupList.addAll(groups);
        }
        if (children != null) {
            childList.clear();
            childList.addAll(children);
        }
        // The adapter receives these same list objects, not copies; its constructor sets
        // catalogListView's background, so initView must have bound that view before this runs.
        adapter = new CourseDownloadAdapter(this, catalogListView, groupList, childList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_download);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so downloads finished or deleted elsewhere are
        // reflected; needs initData and initView to have run first.
        refreshDownloadState();
    }

    @Override
    protected void initExtra() {
        setTitleText("下载");
        setMenuText("下载管理");//跳转到下载页面
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // Attaches the adapter built in initData to the list view bound in initView.
        catalogListView.setAdapter(adapter);

        //动态修改字体颜色
        downloadAllView.setText(
                HtmlUtils.appendColoredText(Color.parseColor("#3272F1"), "下载(", "0", ")"));
    }

    @Override
    protected void initListener() {
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {
                // Opens MyCourseActivity with index 3 and childIndex 1 extras, which that screen
                // reads to choose what to show.
                Intent intent = new Intent(context, MyCourseActivity.class);
                intent.putExtra("index", 3);
                intent.putExtra("childIndex", 1);
                startActivity(intent);
            }
        });

        //对选择下载状态的管理
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label holds the toggle state: the exact trimmed text decides
                // whether this click selects or clears.
                if (selectAllView.getText().toString().trim().equals("全选")) {
                    selectAllView.setText("取消全选");
                    for (CourseDownloadInfo info : groupList) {
                        // Items with status 1 or a size of 0 are skipped; the size stays 0 until
                        // setGroupTime or setChildTime has loaded it, so pressing select-all
                        // before sizes arrive leaves those rows unselected.
                        if (info.getStatus() != 1 && info.getFileSize() > 0) {
                            info.setSelected(true);
                        }
                    }
                    for (int i = 0; i < childList.size(); i++) {
                        for (int j = 0; j < childList.get(i).size(); j++) {
                            if (childList.get(i).get(j).getStatus() != 1 && childList.get(i).get(j).getFileSize() > 0) {
                                childList.get(i).get(j).setSelected(true);
                            }
                        }
                    }
                } else {
                    // Clearing has no filter: every group and child flag is reset.
                    selectAllView.setText("全选");
                    for (CourseDownloadInfo info : groupList) {
                        info.setSelected(false);
                    }
                    for (int i = 0; i < childList.size(); i++) {
                        for (int j = 0; j < childList.get(i).size(); j++) {
                            childList.get(i).get(j).setSelected(false);
                        }
                    }
                }
                // Only flags change here; the button count follows through the rebuild run by this
                // notify.
                adapter.notifyDataSetChanged();
            }
        });

        downloadAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection does nothing, so no toast or download is started.
                if (selectedList.size() <= 0) return;
                for (CourseDownloadInfo info : selectedList) {
                    // The bitrate is set before saving so the stored record and the downloader
                    // started below both use 1.
                    info.setBitrate(1);
                    // The record is saved before the download starts, so the store already matches
                    // this vid when refreshDownloadState runs again.
                    downloadStore.saveDownloadInfo(PolyvDownloadInfo.getDownloadInfo(info, courseDetail));
                    info.setDownloaded(true);
                    PolyvDownloaderManager.getPolyvDownloader(info.getVid(), 1).start(context);
                }
                ToastUtil.showToast(context, "已加入下载队列，可进入我的学习查看进度");
                // For each selected item, the first entry with an equal vid is marked downloaded,
                // groups searched before children; continue outer stops after that first match, so
                // a repeated vid further on is not marked here.
                outer:
                for (CourseDownloadInfo selectedInfo : selectedList) {
                    for (CourseDownloadInfo groupInfo : groupList) {
                        if (TextUtils.equals(selectedInfo.getVid(), groupInfo.getVid())) {
                            groupInfo.setDownloaded(true);
                            continue outer;
                        }
                    }
                    for (int i = 0; i < childList.size(); i++) {
                        for (int j = 0; j < childList.get(i).size(); j++) {
                            if (TextUtils.equals(selectedInfo.getVid(), childList.get(i).get(j).getVid())) {
                                childList.get(i).get(j).setDownloaded(true);
                                continue outer;
                            }
                        }
                    }
                }
                // Resets the label to its select-all state; the selected flags stay set, but the
                // rebuild skips downloaded items, so the count falls to 0 for them.
                selectAllView.setText("全选");
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {

        romText = (TextView) findViewById(R.id.tv_rom);
        catalogListView = (ExpandableListView) findViewById(R.id.expandableListView);
        selectAllView = (TextView) findViewById(R.id.select_all);
        downloadAllView = (TextView) findViewById(R.id.download_all);
    }

    /**
     * Maps groupData to chapter rows and childData to section rows and keeps selectedList and the
     * download button count in step with the items' flags.
     */
    private class CourseDownloadAdapter extends BaseExpandableListAdapter {
        private List<CourseDownloadInfo> groupData;
        private ArrayList<ArrayList<CourseDownloadInfo>> childData;
        private ExpandableListView listView;
        private Context context;

        public CourseDownloadAdapter(Context context, ExpandableListView expandableListView, List<CourseDownloadInfo> groupData, ArrayList<ArrayList<CourseDownloadInfo>> childData) {
            this.context = context;
            this.listView = expandableListView;
            this.groupData = groupData;
            this.childData = childData;
            // Forces a white background on the list view it is given.
            listView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childData.get(groupPosition).get(childPosition);
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds is false, so the list does not rely on them
            // across data changes.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View view, ViewGroup parent) {
            // Any exception while inflating or binding is printed and swallowed; the returned view
            // may then be null or only partly bound.
            try {
                ChildViewHolder holder;
                // Inflates and caches the holder only for a new row; a recycled row reuses the
                // holder stored in its tag.
                if (view == null) {
                    holder = new ChildViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_child_course_catalogue_download, null, false);
                    initChildViews(groupPosition, childPosition, view, holder);
                    view.setTag(holder);
                    AutoUtils.autoSize(view);
                } else {
                    holder = (ChildViewHolder) view.getTag();
                }
                bindChildView(groupPosition, childPosition, view, holder);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            try {
                // A group index past the end of childData, or a null section list, yields 0
                // children instead of an exception.
                if (childData != null && childData.size() > groupPosition && childData.get(groupPosition) != null)
                    return childData.get(groupPosition).size();
                else
                    return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }


        @Override
        public int getGroupCount() {
            // A null group list shows as an empty list.
            return groupData != null ? groupData.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View view, ViewGroup parent) {
            try {
                GroupViewHolder holder;
                if (view == null) {
                    holder = new GroupViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_group_course_catalogue_download, null, false);
                    initGroupViews(groupPosition, view, holder);
                    view.setTag(holder);
                    AutoUtils.autoSize(view);
                } else {
                    holder = (GroupViewHolder) view.getTag();
                }
                bindGroupView(groupPosition, view, holder);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition,
                                         int childPosition) {
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // The rebuild runs 100 ms later on the list view's thread. Example: a selected, sized,
            // not downloaded chapter plus two selected sections, one of them already downloaded,
            // gives a count of 2.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectedList.clear();
                    for (CourseDownloadInfo info : groupData) {
                        // Rows whose duration reads "00:00" hide their indicator, and this filter
                        // keeps them out of the count even if flagged selected.
                        if (info.getFileSize() > 0 && !"00:00".equals(info.getFormatDuration()) && info.isSelected() && !info.isDownloaded()) {
                            selectedList.add(info);
                        }
                    }
                    for (int i = 0; i < childData.size(); i++) {
                        for (int j = 0; j < childData.get(i).size(); j++) {
                            CourseDownloadInfo info = childData.get(i).get(j);
                            if (info.getFileSize() > 0 && !"00:00".equals(info.getFormatDuration()) && info.isSelected() && !info.isDownloaded()) {
                                selectedList.add(info);
                            }
                        }
                    }
                    downloadAllView.setText(HtmlUtils.appendColoredText(
                            Color.parseColor("#3272F1"), "下载(", String.valueOf(selectedList.size()), ")"));
                }
            }, 100);
        }

        /**
         * Fills a chapter row, chooses which of time, lock, indicator and downloaded marks show,
         * and installs its tap handler.
         */
        private void bindGroupView(int groupPosition, View convertView, GroupViewHolder holder) {
            final CourseDownloadInfo info = groupData.get(groupPosition);
            holder.titleView.setText(info.getName());
            setGroupTime(info, holder.timeView);
            // A duration of "00:00" hides every status control, leaving only the title.
            if ("00:00".equals(info.getFormatDuration())) {
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.lockView.setVisibility(View.GONE);
                holder.indicatorView.setVisibility(View.GONE);
                holder.downloadedView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                if (info.getStatus() == 1) {//锁定，不可选择
                    holder.lockView.setVisibility(View.VISIBLE);
                    holder.indicatorView.setVisibility(View.GONE);
                } else {
                    holder.lockView.setVisibility(View.GONE);
                    holder.indicatorView.setVisibility(View.VISIBLE);
                    holder.downloadedView.setVisibility(View.GONE);
                    if (info.isDownloaded()) {
                        holder.timeView.setVisibility(View.GONE);
                        holder.downloadedView.setVisibility(View.VISIBLE);
                        holder.indicatorView.setVisibility(View.GONE);
                    }
                }
            }
            if (info.isSelected()) {
                holder.indicatorView.setImageResource(R.drawable.x_select_sel);
            } else {
                holder.indicatorView.setImageResource(R.drawable.x_select);
            }
            // Chapters that have sections are expanded on every bind, so a collapse by the user is
            // undone at the next redraw.
            if (getChildrenCount(groupPosition) > 0)
                this.listView.expandGroup(groupPosition);

            // The listener is replaced on each bind so it acts on the item now shown by this
            // possibly recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSel = info.isSelected();
                    if (isSel) {
                        selectedList.remove(info);
                    } else {
                        // Taps on items with status 1 or no known size change nothing; the
                        // selectedList edits here are overwritten by the rebuild that
                        // notifyDataSetChanged below triggers.
                        if (info.getStatus() != 1 && info.getFileSize() > 0) {
                            selectedList.add(info);
                        }
                    }
                    if (info.getStatus() != 1 && info.getFileSize() > 0) {
                        info.setSelected(!isSel);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        private void initGroupViews(int groupPosition, View convertView, GroupViewHolder holder) {
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.lockView = convertView.findViewById(R.id.lock_imv);
            holder.downloadedView = (ImageView) convertView.findViewById(R.id.downloaded_imv);
            holder.indicatorView = (ImageView) convertView.findViewById(R.id.indicator);
        }

        private void initChildViews(int groupPosition, int childPosition, View convertView, ChildViewHolder holder) {
            holder.indicatorView = (ImageView) convertView.findViewById(R.id.indicator);
            holder.downloadedView = (ImageView) convertView.findViewById(R.id.downloaded_imv);
            holder.indexView = (TextView) convertView.findViewById(R.id.index);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.lockView = convertView.findViewById(R.id.lock_imv);
        }

        /**
         * Same layout rules as bindGroupView, plus a position label, for one section row.
         */
        private void bindChildView(int groupPosition, int childPosition, View convertView, ChildViewHolder holder) {
            final CourseDownloadInfo info = childData.get(groupPosition).get(childPosition);
            // One-based chapter-section label: group 0, child 2 reads "1-3".
            holder.indexView.setText((groupPosition + 1) + "-" + (childPosition + 1));
            holder.titleView.setText(info.getName());
            setChildTime(info, holder.timeView);
            if ("00:00".equals(info.getFormatDuration())) {
                holder.timeView.setVisibility(View.INVISIBLE);
                holder.lockView.setVisibility(View.GONE);
                holder.indicatorView.setVisibility(View.GONE);
                holder.downloadedView.setVisibility(View.GONE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
                if (info.getStatus() == 1) {//锁定，不可选择
                    holder.lockView.setVisibility(View.VISIBLE);
                    holder.indicatorView.setVisibility(View.GONE);
                } else {
                    holder.lockView.setVisibility(View.GONE);
                    holder.indicatorView.setVisibility(View.VISIBLE);
                    holder.downloadedView.setVisibility(View.GONE);
                    if (info.isDownloaded()) {
                        holder.timeView.setVisibility(View.GONE);
                        holder.downloadedView.setVisibility(View.VISIBLE);
                        holder.indicatorView.setVisibility(View.GONE);
                    }
                }
            }
            if (info.isSelected()) {
                holder.indicatorView.setImageResource(R.drawable.x_select_sel);
            } else {
                holder.indicatorView.setImageResource(R.drawable.x_select);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSel = info.isSelected();
                    if (isSel) {
                        selectedList.remove(info);
                    } else {
                        if (info.getStatus() != 1 && info.getFileSize() > 0) {
                            selectedList.add(info);
                        }
                    }
                    if (info.getStatus() != 1 && info.getFileSize() > 0) {
                        info.setSelected(!isSel);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Despite its name, this shows the video's file size: the TextView is tagged with the
         * item, a load is started through PolyvVideoVO on every bind, and the callback writes only
         * if the view still carries the same item, so a row recycled for another item keeps its
         * own text.
         */
        private void setChildTime(final CourseDownloadInfo info, final TextView timeTxt) {
            timeTxt.setTag(info);
            if (!TextUtils.isEmpty(info.getVid())) {
                PolyvVideoVO.loadVideo(info.getVid(), new Video.OnVideoLoaded() {
                    @Override
                    public void onloaded(Video video) {
                        if (video == null) {
                            ToastUtil.showToast(context, "获取下载信息失败，请重试");
                            return;
                        }
                        // Size for bitrate 1, the same bitrate the download button starts; storing
                        // it on the item makes the item selectable, since selection needs a size
                        // above 0.
                        long videoSize = video.getFileSize(1);
                        info.setFileSize(videoSize);
                        String totalCapacityString = FormatUtils.formatFileSize(videoSize);
                        if (timeTxt.getTag() == info) timeTxt.setText(totalCapacityString);
                    }
                });
            }
        }

        /**
         * Same size lookup as setChildTime, applied to chapter rows.
         */
        private void setGroupTime(final CourseDownloadInfo info, final TextView timeTxt) {
            timeTxt.setTag(info);
            if (!TextUtils.isEmpty(info.getVid())) {
                PolyvVideoVO.loadVideo(info.getVid(), new Video.OnVideoLoaded() {
                    @Override
                    public void onloaded(Video video) {
                        if (video == null) {
                            ToastUtil.showToast(context, "获取下载信息失败，请重试");
                            return;
                        }
                        long videoSize = video.getFileSize(1);
                        info.setFileSize(videoSize);
                        String totalCapacityString = FormatUtils.formatFileSize(videoSize);
                        if (timeTxt.getTag() == info) timeTxt.setText(totalCapacityString);
                    }
                });
            }
        }

        /**
         * Caches a section row's views so recycled rows skip findViewById.
         */
        class ChildViewHolder {
            ImageView indicatorView;//下载指示器
            ImageView downloadedView;//已下载
            View lockView;//锁定标记
            TextView indexView;
            TextView titleView;
            TextView timeView;
        }

        /**
         * Caches a chapter row's views; unlike the section holder it has no index label.
         */
        class GroupViewHolder {
            ImageView indicatorView;
            ImageView downloadedView;
            View lockView;
            TextView titleView;
            TextView timeView;
        }
    }
}
