/*
 * Shows the video downloads that are not yet finished, lets the user start or stop each one, and
 * in edit mode lets them pick items to download or delete in bulk. Each time the fragment resumes,
 * the list is reloaded from DownloadDbHelper, and records whose stored progress reaches 100
 * percent are dropped. The fragment and its adapter share one list object, so removing an item in
 * either place removes it from both. Selection lives in two places that the click handlers keep in
 * step: each item's extra_isSelect flag and the selectedInfos list. refreshButtons recomputes the
 * delete and download counts from selectedInfos after every change.
 */
package com.valtador.app.fragment.learning;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderSpeedListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener;
import com.valtador.app.R;
import com.valtador.app.activity.course.download.DownloadDbHelper;
import com.valtador.app.activity.course.download.PolyvDownloadInfo;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.error.ErrorReasonFormatter;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.DialogView;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 下载中的视频列表
 */
public class DownloadingFragment extends BaseFragment {


    private ListView listView;
    private View editLayout;
    private View downloadLayout;
    private TextView selectAllView;
    private TextView downloadAllView;
    private TextView deleteAllView;
    /**
     * Built in initData around the same downloadInfos instance, so it renders whatever that list
     * holds when notified.
     */
    private DownloadListViewAdapter adapter;
    /**
     * Unfinished downloads shown by the adapter; filled in onResumeLazy and shrunk by
     * deleteSelected and by a finished download.
     */
    private List<PolyvDownloadInfo> downloadInfos;
    /**
     * Items ticked in edit mode; each entry should also have extra_isSelect set to true so the row
     * icon matches.
     */
    private List<PolyvDownloadInfo> selectedInfos;
    private DownloadDbHelper downloadDao;
    /**
     * The select-all button's current text doubles as its state: the click handler compares
     * against this constant to decide whether to select or clear.
     */
    private final static String SELECT_ALL_LABEL = "全选";
    private final static String CANCEL_SELECT_LABEL = "取消全选";


    /**
     * Must run after findViews and initData, since it uses the views and the adapter they create.
     */
    private void initViews2() {
        downloadLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.error_text)).setText("暂无下载中视频");
        selectAllView.setText(SELECT_ALL_LABEL);
        deleteAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff0000"), "删除(", "0", ")"));
        downloadAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#3272F1"), "下载(", "0", ")"));
        listView.setAdapter(adapter);
        // The iv_empty view is shown by the ListView whenever the adapter reports zero rows.
        listView.setEmptyView(findViewById(R.id.iv_empty));
    }

    private void bindListeners() {
        selectAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With nothing listed, the toggle is ignored and its label stays unchanged.
                if (downloadInfos.size() <= 0) {
                    return;
                }
                // The label is trimmed before comparison, so surrounding whitespace in the text
                // does not flip the branch.
                if (selectAllView.getText().toString().trim().equals(SELECT_ALL_LABEL)) { //全选
                    selectAllView.setText(CANCEL_SELECT_LABEL);
                    // Clearing first keeps duplicates out of selectedInfos when select-all is
                    // pressed after some items were already ticked one by one.
                    selectedInfos.clear();
                    for (PolyvDownloadInfo info : downloadInfos) {
                        info.setExtra_isSelect(true);
                        selectedInfos.add(info);
                    }
                } else {//取消全选
                    selectAllView.setText(SELECT_ALL_LABEL);
                    selectedInfos.clear();
                    for (PolyvDownloadInfo info : downloadInfos) {
                        info.setExtra_isSelect(false);
                    }
                }

                refreshButtons();
            }
        });

        downloadAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedInfos.isEmpty()) {
                    return;
                }
                // downloadSelected empties selectedInfos but leaves the per-item flags, so the
                // loop below clears them to keep row icons in step.
                downloadSelected();
                for (PolyvDownloadInfo info : downloadInfos) {
                    info.setExtra_isSelect(false);
                }
                refreshButtons();
                selectAllView.setText(SELECT_ALL_LABEL);
            }
        });

        // Deletes every selected item's files and database record, then resets selection state the
        // same way the download button does.
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedInfos.isEmpty()) {
                    return;
                }
                deleteSelected();
                for (PolyvDownloadInfo info : downloadInfos) {
                    info.setExtra_isSelect(false);
                }
                refreshButtons();
                selectAllView.setText(SELECT_ALL_LABEL);
            }
        });
    }


    private void initData() {
        // Fetched once here so deleteSelected can remove records without a new lookup.
        downloadDao = DownloadDbHelper.getInstance(getContext());
        initPlaceholder();
        downloadInfos = new ArrayList<>();
        selectedInfos = new ArrayList<>();
        // The adapter keeps this exact list, not a copy, so later clear, add and remove calls on
        // downloadInfos change what it draws.
        adapter = new DownloadListViewAdapter(downloadInfos, getContext());
    }

    /**
     * Finds views
     */
    private void findViews() {
        listView = (ListView) findViewById(R.id.lv_download);
        editLayout = findViewById(R.id.edit_layout);
        downloadLayout = findViewById(R.id.download_layout);
        selectAllView = (TextView) findViewById(R.id.select_all);
        downloadAllView = (TextView) findViewById(R.id.download_all);
        deleteAllView = (TextView) findViewById(R.id.delete_all);
    }

    /**
     * After this runs, both list fields are null, and the code that touches them must not run
     * again until initData creates new ones.
     */
    private void releaseData() {
        selectedInfos.clear();
        selectedInfos = null;
        downloadInfos.clear();
        downloadInfos = null;
    }

    /**
     * Called after any change to selection or to the list; it also notifies the adapter, so
     * callers need not do so separately.
     */
    private void refreshButtons() {
        try {
            //刷新选中数量
            int selectedSize = 0;
            int downloadSize = 0;
            // The delete count is the number of selected items; the download count covers only
            // selected items that are neither waiting nor downloading. For example, with three
            // selected, one downloading and one waiting, the labels read delete 3 and download 1.
            if ((selectedInfos != null) && !selectedInfos.isEmpty()) {
                selectedSize = selectedInfos.size();
                for (PolyvDownloadInfo info : selectedInfos) {
                    PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(info.getVid(), info.getBitrate());
                    if (!PolyvDownloaderManager.isWaitingDownload(info.getVid(), info.getBitrate())
                            && !polyvDownloader.isDownloading()) {
                        downloadSize++;
                    }
                }
            }
            // Row selection icons are redrawn here from each item's extra_isSelect flag.
            adapter.notifyDataSetChanged();

            deleteAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff0000"), "删除(", String.valueOf(selectedSize), ")"));
            downloadAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#3272F1"), "下载(", String.valueOf(downloadSize), ")"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each selected item, clearPolyvDownload returns that item's downloader, whose files are
     * then removed; after that its database row and list entry are removed.
     */
    public void deleteSelected() {
        for (PolyvDownloadInfo info : selectedInfos) {
            PolyvDownloaderManager.clearPolyvDownload(info.getVid(), info.getBitrate()).deleteVideo();
            downloadDao.delete(info);
            try {
                downloadInfos.remove(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the selection list is emptied; the caller resets the flags and redraws.
        selectedInfos.clear();
    }

    public void downloadSelected() {
        if (selectedInfos.isEmpty()) {
            return;
        }
        // Each selected item's downloader is started, including ones already running or queued;
        // refreshButtons counts only the ones that were idle.
        for (PolyvDownloadInfo info : selectedInfos) {
            PolyvDownloaderManager.getPolyvDownloader(info.getVid(), info.getBitrate()).start(getContext());
        }
        selectedInfos.clear();
    }

    /**
     * 设置编辑模式
     *
     * @param editMode 编辑模式
     */
    public void setEditMode(boolean editMode) {
        //设置控件显示
        if (editLayout != null) {
            // Null checks are needed because this may be called before onCreateViewLazy has found
            // the views and built the adapter.
            editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        // Leaving edit mode resets the select-all label and both counts to zero and empties
        // selectedInfos.
        if (!editMode) {
            if (selectAllView != null && deleteAllView != null && downloadAllView != null) {
                selectAllView.setText(SELECT_ALL_LABEL);
                selectedInfos.clear();
                deleteAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff0000"), "删除(", String.valueOf(0), ")"));
                downloadAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#3272F1"), "下载(", String.valueOf(0), ")"));
            }

        }
        // The adapter's mode decides whether each row shows its selection control and what a row
        // click does.
        if (adapter != null) {
            adapter.setSelectedModen(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lazy creation: the layout is inflated first, then views, data, initial texts and listeners
     * are set up in that order, because each step uses what the earlier one set.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.polyv_fragment_download);
        try {
            findViews();
            initData();
            initViews2();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        super.onDestroy();
        try {
            //清理下载列表
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // Each resume reloads the full set of records from the database, so progress saved by
        // ProgressListener while the fragment was away shows up here.
        LinkedList<PolyvDownloadInfo> lists = DownloadDbHelper.getInstance(getContext()).getAll();  // 查询全部

        downloadInfos.clear();
        // Clearing and refilling the same list object, instead of assigning a new one, keeps the
        // adapter pointing at the data it draws.
        downloadInfos.addAll(filterUnfinished(lists));
        adapter.notifyDataSetChanged();

        // Any earlier selection is dropped and the labels go back to select-all with zero counts,
        // since the reloaded items are new objects.
        if (selectedInfos != null) {
            selectedInfos.clear();
        }
        selectAllView.setText(SELECT_ALL_LABEL);
        deleteAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff0000"), "删除(", "0", ")"));
        downloadAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#3272F1"), "下载(", "0", ")"));
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    /**
     * Adds to the shared list, so the new row appears on the next redraw without touching the
     * adapter's data.
     */
    public void addDownloadInfo(PolyvDownloadInfo info) {
        downloadInfos.add(info);
        adapter.notifyDataSetChanged();
    }

    /**
     * 过滤未完成的
     *
     * @param lists 源列表
     * @return 新列表
     */
    private List<PolyvDownloadInfo> filterUnfinished(List<PolyvDownloadInfo> lists) {
        // A null source gives a null result, not an empty list.
        if (lists == null) {
            return null;
        }
        List<PolyvDownloadInfo> filter = new ArrayList<>();
        for (PolyvDownloadInfo info : lists) {
            long p = info.getPercent();
            long t = info.getTotal();
            // Progress is rounded down to a whole percent, and a total of zero counts as 0
            // percent, so such records stay in the list. For example, 999 of 1000 gives 99 and is
            // kept; 1000 of 1000 gives 100 and is removed.
            int percent = (int) ((t == 0) ? 0 : ((p * 100) / t));
            if (percent != 100) {
                filter.add(info);
            }
        }
        return filter;
    }

    private void initPlaceholder() {
    }

    /**
     * Draws one row per download: thumbnail, title, progress bar, size text and a start or stop
     * icon. It also attaches progress and start listeners to each item's downloader every time a
     * row is bound.
     */
    public class DownloadListViewAdapter extends BaseAdapter {
        private List<PolyvDownloadInfo> lists;
        private Context context;
        private LayoutInflater inflater;
        /**
         * True while the fragment is in edit mode: row clicks then toggle selection instead of
         * starting or stopping downloads.
         */
        private boolean selectedModen = false;

        public DownloadListViewAdapter(List<PolyvDownloadInfo> lists, Context context) {
            this.lists = lists;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return lists.size();
        }

        public Object getItem(int position) {
            return lists.get(position);
        }

        /**
         * The position itself serves as the id, so ids shift when items are removed.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
            // takes back the same holder.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.courese_listview_download_item, parent, false);

                holder.selectLayout = view.findViewById(R.id.select_layout);
                holder.selectIcon = (ImageView) view.findViewById(R.id.select);
                holder.logoView = (ImageView) view.findViewById(R.id.iv_logo);
                holder.startBackground = view.findViewById(R.id.iv_start_bg);
                holder.startIcon = (ImageView) view.findViewById(R.id.iv_start_icon);
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
                holder.sizeView = (TextView) view.findViewById(R.id.tv_size);
                view.setTag(holder);
                // Scales the freshly inflated row to the screen through the autolayout library.
                AutoUtils.auto(view); //加入自适应列
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // Visibility and selection state are set before values and listeners, and both run on
            // every bind, because a recycled holder still carries the last row's state.
            initViews(position, holder);

            fillValues(view, position, holder);

            return view;
        }

        /**
         * 填充值、添加监听等
         *
         * @param view     视图
         * @param position 索引
         * @param holder   下载单项布局
         */
        private void fillValues(View view, final int position, final ViewHolder holder) {
            final PolyvDownloadInfo info = lists.get(position);
            String vid = info.getVid();
            int bitrate = info.getBitrate();
            long p = info.getPercent();
            long t = info.getTotal();
            String title = info.getTitle();
            long fileSize = info.getFilesize();
            // Uses the same whole-percent rounding as filterUnfinished, with a total of zero shown
            // as 0 percent.
            int percent = (int) ((t == 0) ? 0 : ((p * 100) / t));
            ImageLoader2.loadImage(context, info.getMobileLogo(), holder.logoView, R.drawable.x_img_url_error_course);
            // The manager returns the downloader for this video and bitrate, so rows and listeners
            // for one item all reach the same downloader.
            final PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(vid, bitrate);
            //初始化视频启动标识
            if (polyvDownloader.isDownloading()) {
                // The icon shows the action a tap will take: stop while downloading, a waiting
                // mark while queued, and start otherwise.
                holder.startIcon.setImageResource(R.drawable.ic_download_stop_flag);
            } else if (PolyvDownloaderManager.isWaitingDownload(vid, bitrate)) {
                holder.startIcon.setImageResource(R.drawable.ic_download_waite_flag);
            } else {
                holder.startIcon.setImageResource(R.drawable.ic_download_flag);
            }
            holder.titleView.setText(title);

            // The downloaded amount is estimated from the whole percent. For example, a 200 MB
            // file at 37 percent shows 74 MB of 200 MB.
            String downloadedSize = Formatter.formatFileSize(context, fileSize * percent / 100);
            String size = Formatter.formatFileSize(context, info.getFilesize());

            SpannableStringBuilder stringBuilder = HtmlUtils.appendColoredText(Color.parseColor("#3272F1"), "", downloadedSize, "/" + size);
            holder.sizeView.setText(stringBuilder);

            holder.progressBar.setProgress(percent);
            //绑定监听器
            holder.bindListeners(polyvDownloader, info);
            //下载监听
            ItemClickListener listener = new ItemClickListener(holder, info);
            // The same listener goes on the icon, its background and the whole row, so a tap
            // anywhere acts the same way.
            holder.startBackground.setOnClickListener(listener);
            holder.startIcon.setOnClickListener(listener);
            view.setOnClickListener(listener);
        }

        /**
         * 设置选择状态和控件可见性
         */
        private void initViews(int position, ViewHolder holder) {
            // The selection icon is taken from the item's own flag, so it stays right when a row
            // is recycled.
            PolyvDownloadInfo info = lists.get(position);

            //显示选中控件
            if (isSelectedModen()) {
                holder.selectLayout.setVisibility(View.VISIBLE);
            } else {
                holder.selectLayout.setVisibility(View.GONE);
            }

            if (info.isExtra_isSelect()) {
                holder.selectIcon.setImageResource(R.drawable.x_select_sel);
            } else {
                holder.selectIcon.setImageResource(R.drawable.x_select);
            }
            // Progress bar and start controls are made visible again because onDownloadSuccess
            // hides the progress bar on the holder, and that holder may be reused for another
            // item.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.startIcon.setVisibility(View.VISIBLE);
            holder.startBackground.setVisibility(View.VISIBLE);
        }

        public boolean isSelectedModen() {
            return selectedModen;
        }

        public void setSelectedModen(boolean selectedModen) {
            this.selectedModen = selectedModen;
        }

        /**
         * Besides caching row views, it records which item it currently shows, so listeners from
         * earlier binds can tell when the row has moved on.
         */
        private class ViewHolder {
            View selectLayout;      //选择布局
            ImageView selectIcon;   //选择按钮
            ImageView logoView;
            View startBackground;
            ImageView startIcon;
            TextView titleView;
            TextView sizeView;
            ProgressBar progressBar;
            /**
             * Set on every bind; ProgressListener and onDownloadSuccess compare their item against
             * it before writing to the row.
             */
            PolyvDownloadInfo boundInfo;   //当前绑定的下载项

            /**
             * Replaces the downloader's progress and start listeners with ones tied to this
             * holder, so that downloader reports to the row that most recently showed it.
             */
            public void bindListeners(PolyvDownloader downloader, PolyvDownloadInfo info) {
                boundInfo = info;
                // 监听下载进度
                downloader.setPolyvDownloadProressListener(new ProgressListener(context, this, info));
                // 监听开始状态
                downloader.setPolyvDownloadStartListener(new StartListener(this));

            }
        }

        /**
         * 下载速度监听
         */
        private class SpeedListener implements IPolyvDownloaderSpeedListener {
            /**
             * Weak references let the list view and holder be collected while this listener is
             * still registered.
             */
            private WeakReference<ListView> listViewRef;
            private WeakReference<ViewHolder> holderRef;
            private PolyvDownloader downloader;
            private int position;

            public SpeedListener(ListView listView, ViewHolder holder, PolyvDownloader downloader, int position) {
                listViewRef = new WeakReference<>(listView);
                holderRef = new WeakReference<>(holder);
                this.downloader = downloader;
                this.position = position;
            }

            /**
             * 判断列表项是否可见
             */
            private boolean isItemVisible() {
                // The row counts as visible when the ListView has a child at position minus first
                // visible position. For example, position 12 with first visible 10 checks child 2.
                ListView listView = listViewRef.get();
                ViewHolder holder = holderRef.get();
                return listView != null && holder != null
                        && listView.getChildAt(position - listView.getFirstVisiblePosition()) != null;
            }

            @Override
            public void onSpeed(int speed) {
                // Nothing is done for rows scrolled out of view or already collected.
                if (!isItemVisible()) {
                    return;
                }
                downloader.isDownloading();
            }
        }

        /**
         * Stores each progress report on the item and in the database, and updates the row only
         * while the holder still shows that item.
         */
        private class ProgressListener implements IPolyvDownloaderProgressListener {
            private ViewHolder holder;
            private PolyvDownloadInfo info;
            private Context context;
            /**
             * The last reported total, used by onDownloadSuccess to mark the stored progress as
             * complete.
             */
            private long totalBytes;

            ProgressListener(Context context, ViewHolder holder, PolyvDownloadInfo info) {
                super();
                this.holder = holder;
                this.info = info;
                this.context = context;
            }

            @Override
            public void onDownload(long current, long total) {
                // Progress is saved before the row check, so items that are off screen still keep
                // their latest numbers for the next reload.
                totalBytes = total;
                info.setPercent(current);
                info.setTotal(total);
                downloadDao.updateProgress(info, current, total);
                // A recycled holder now shows a different item, so this stale listener must not
                // overwrite its progress or size.
                if (holder.boundInfo != info) {
                    return;
                }

                // Uses the exact byte ratio. For example, 250 of 1000 gives 25 percent, and the
                // size text scales the file size by the same ratio.
                int percent = (int) (100 * current / total);
                holder.progressBar.setProgress(percent);
                String currentSize = Formatter.formatFileSize(context, info.getFilesize() * current / total);

                String size = Formatter.formatFileSize(context, info.getFilesize());

                SpannableStringBuilder stringBuilder = HtmlUtils.appendColoredText(Color.parseColor("#3272F1"), "", currentSize, "/" + size);
                holder.sizeView.setText(stringBuilder);
            }

            @Override
            public void onDownloadFail(@NonNull PolyvDownloaderErrorReason error) {
                // Builds a message from the title, the formatted error type and its code, then
                // creates a DialogView whose only button dismisses it; any exception is printed.
                try {
                    ToastUtil.logDebug(error.toString());
                    String str = info.getTitle() + "  下载失败";
                    str = str + ErrorReasonFormatter.format(error.getType());
                    str = str + "(error code " + error.getType().getCode() + ")";
                    if (context != null) {
                        final DialogView dialog = new DialogView(context);
                        dialog.setTitle(str);
                        dialog.setLeftButton("确定", new DialogView.ClickListener() {
                            @Override
                            public void onClick2() {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadSuccess() {
                try {
                    // Stores equal progress and total, with 1 used when no total was reported, so
                    // the record computes to 100 percent and filterUnfinished leaves it out on the
                    // next resume.
                    long t = totalBytes == 0 ? 1 : totalBytes;
                    info.setPercent(t);
                    info.setTotal(t);
                    downloadDao.updateProgress(info, t, t);
                    // The row is changed only if the holder still shows this item: the icon goes
                    // back to start and the progress bar is hidden.
                    if (holder.boundInfo == info) {
                        holder.startIcon.setImageResource(R.drawable.ic_download_flag);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                    //下载完成后从下载中列表移除
                    lists.remove(info);
                    // The finished item is dropped from the shared list and from any selection, so
                    // the counts stop including it.
                    if (selectedInfos != null && !selectedInfos.isEmpty()) {
                        selectedInfos.remove(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if the steps above threw, so the list and the counts are redrawn
                // either way.
                refreshButtons();
            }

        }

        /**
         * 点击项监听
         */
        private class ItemClickListener implements View.OnClickListener {
            /**
             * The item is captured at bind time, so a click always acts on the item that row
             * showed when it was last bound.
             */
            private PolyvDownloadInfo info;
            private ViewHolder holder;

            public ItemClickListener(ViewHolder holder, PolyvDownloadInfo info) {
                this.info = info;
                this.holder = holder;
            }

            @Override
            public void onClick(View v) {
                PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(info.getVid(), info.getBitrate());
                // In edit mode a tap toggles selection; the flag and selectedInfos change together
                // so the icon and the counts agree.
                if (isSelectedModen()) {
                    //已选中则取消选中，否则选中
                    if (info.isExtra_isSelect()) {
                        info.setExtra_isSelect(false);
                        selectedInfos.remove(info);
                    } else {
                        info.setExtra_isSelect(true);
                        selectedInfos.add(info);
                    }
                    refreshButtons();
                } else {
                    // Outside edit mode a tap starts an idle or queued download and stops a
                    // running one; the icon is set at once, before the downloader reports back.
                    if (!polyvDownloader.isDownloading()) {
                        holder.startIcon.setImageResource(R.drawable.ic_download_stop_flag);
                        polyvDownloader.start(context);
                    } else {
                        holder.startIcon.setImageResource(R.drawable.ic_download_flag);
                        polyvDownloader.stop();
                    }
                    // The redraw rebinds every visible row and recomputes its icon from the
                    // downloader's current state.
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * 下载开始监听
         */
        private class StartListener implements IPolyvDownloaderStartListener {
            /**
             * Holds the holder from bind time, so the icon it sets belongs to whichever item that
             * holder shows when the download starts.
             */
            private ViewHolder holder;

            public StartListener(ViewHolder holder) {
                super();
                this.holder = holder;
            }

            @Override
            public void onStart() {
                // Switches to the stop icon, then redraws the list so every row's icon is rebuilt
                // from its downloader's state.
                holder.startIcon.setImageResource(R.drawable.ic_download_stop_flag);
                DownloadListViewAdapter.this.notifyDataSetChanged();
            }
        }
    }

}
