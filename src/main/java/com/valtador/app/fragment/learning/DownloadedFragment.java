/*
 * Shows the video downloads that have finished, read from the local download database, and lets
 * the user play one offline or select several and delete them. onCreateViewLazy finds the views,
 * creates the two lists and the adapter, sets the initial labels and binds the select-all and
 * delete buttons. onResumeLazy reloads the records each time and keeps only completed ones.
 * downloadInfos backs the adapter, and selectedInfos holds the chosen entries. These must stay in
 * step with each item's extra_isSelect flag, and the delete label shows the selection count.
 */
package com.valtador.app.fragment.learning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.valtador.app.R;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.activity.course.download.DownloadDbHelper;
import com.valtador.app.activity.course.download.PolyvDownloadInfo;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.image.ImageLoader2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：已下载视频列表
 */
public class DownloadedFragment extends BaseFragment {

    /**
     * The select-all button's current text doubles as its state: the click handler compares the
     * label to this constant to decide whether to select every item or clear the selection.
     */
    private static final String SELECT_ALL_TEXT = "全选";
    private static final String CANCEL_ALL_TEXT = "取消全选";

    private View editLayout;
    private View downloadLayout;
    private TextView selectAllView;
    private TextView downloadAllView;
    private TextView deleteAllView;

    private ListView listView;
    /**
     * The adapter receives this same list instance in initData, so the list is changed in place
     * (clear, addAll, remove) and then notifyDataSetChanged is called; assigning a new list would
     * leave the adapter showing the old one.
     */
    private List<PolyvDownloadInfo> downloadInfos = null;
    /**
     * Holds the items chosen in edit mode. Every add or remove here is paired with setting that
     * item's extra_isSelect, and its size is the number shown on the delete button.
     */
    private List<PolyvDownloadInfo> selectedInfos = null;
    private DownloadListViewAdapter adapter = null;

    private DownloadDbHelper dbHelper;

    /**
     * Needs findViews and initData to have run first, since it uses the found views and the
     * adapter. The empty view iv_empty is shown by the ListView whenever the adapter reports zero
     * rows.
     */
    private void initViewStates() {

        TextView errorTextView = (TextView) findViewById(R.id.error_text);
        errorTextView.setText("暂无已下载视频");

        downloadLayout.setVisibility(View.GONE);
        selectAllView.setText(SELECT_ALL_TEXT);
        deleteAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff0000"), "删除(", "0", ")"));
        downloadAllView.setVisibility(View.GONE);

        listView.setAdapter(adapter);

        listView.setEmptyView(findViewById(R.id.iv_empty));
    }

    private void bindListeners() {
        // 选择全部按钮
        selectAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing listed, the click does nothing, so the label never flips to
                // cancel-all over an empty list.
                if (downloadInfos.size() <= 0) {
                    return;
                }
                if (selectAllView.getText().toString().trim().equals(SELECT_ALL_TEXT)) {
                    selectAllView.setText(CANCEL_ALL_TEXT);
                    // The selection is cleared before it is refilled, so an item that was already
                    // selected is not added a second time.
                    selectedInfos.clear();
                    for (PolyvDownloadInfo downloadInfo : downloadInfos) {
                        downloadInfo.setExtra_isSelect(true);
                        selectedInfos.add(downloadInfo);
                    }
                } else {
                    selectAllView.setText(SELECT_ALL_TEXT);
                    selectedInfos.clear();
                    for (PolyvDownloadInfo downloadInfo : downloadInfos) {
                        downloadInfo.setExtra_isSelect(false);
                    }
                }
                refreshSelection();
            }
        });

        // 删除全部按钮
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedInfos.size() < 1) {
                    return;
                }
                // For each selected entry, this deletes the downloaded video for its vid and
                // bitrate through the Polyv downloader, removes its database record, and drops it
                // from the shown list. The loop iterates selectedInfos while removing from
                // downloadInfos, which is a different list.
                for (PolyvDownloadInfo downloadInfo : selectedInfos) {
                    PolyvDownloaderManager.clearPolyvDownload(downloadInfo.getVid(), downloadInfo.getBitrate()).deleteVideo();
                    dbHelper.delete(downloadInfo);
                    downloadInfos.remove(downloadInfo);
                }
                selectedInfos.clear();
                refreshSelection();
                // The selection is now empty, so the button is reset to offer select-all again.
                selectAllView.setText(SELECT_ALL_TEXT);
            }
        });
    }

    private void initData() {
        // The singleton helper is given the application context, which outlives this fragment.
        dbHelper = DownloadDbHelper.getInstance(getContext().getApplicationContext());
        initPlaceholder();
        downloadInfos = new ArrayList<>();
        selectedInfos = new ArrayList<>();
        // The adapter shares downloadInfos, so filling the list later in onResumeLazy is enough to
        // populate the rows.
        adapter = new DownloadListViewAdapter(downloadInfos, getContext());
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.lv_download);
        editLayout = findViewById(R.id.edit_layout);
        downloadLayout = findViewById(R.id.download_layout);
        selectAllView = (TextView) findViewById(R.id.select_all);
        downloadAllView = (TextView) findViewById(R.id.download_all);
        deleteAllView = (TextView) findViewById(R.id.delete_all);
    }

    private void releaseResources() {
        selectedInfos.clear();
        selectedInfos = null;

        downloadInfos.clear();
        downloadInfos = null;
    }

    /**
     * Redraws the rows so their check icons follow each item's extra_isSelect, then rebuilds the
     * red delete label from the selection size; with three items selected it reads 删除(3).
     */
    private void refreshSelection() {
        adapter.notifyDataSetChanged();
        deleteAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff0000"), "删除(", String.valueOf(selectedInfos.size()), ")"));
    }

    /**
     * Can be called from outside before onCreateViewLazy has set up the views and adapter, hence
     * the null checks. Turning edit mode off clears every selection flag, empties selectedInfos
     * and resets both labels.
     */
    public void setEditMode(boolean enableEdit) {
        if (editLayout != null) {
            editLayout.setVisibility(enableEdit ? View.VISIBLE : View.GONE);
        }

        if (!enableEdit) {
            if (selectAllView != null && deleteAllView != null && downloadAllView != null) {
                selectAllView.setText(SELECT_ALL_TEXT);
                selectedInfos.clear();
                for (PolyvDownloadInfo downloadInfo : downloadInfos) {
                    downloadInfo.setExtra_isSelect(false);
                }
                deleteAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff0000"), "删除(", "0", ")"));
            }
        }

        if (adapter != null) {
            // The adapter's mode decides whether rows show their select box and whether a tap
            // toggles selection or starts playback.
            adapter.setSelectedModen(enableEdit);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle icicle) {
        super.onCreateViewLazy(icicle);

        setContentView(R.layout.polyv_fragment_download);

        // The order matters: initViewStates and bindListeners use the views from findViews and the
        // adapter from initData. Any exception is printed and setup stops at that step.
        try {
            findViews();
            initData();
            initViewStates();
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
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        // On each resume, every record is read again and only completed ones are kept, so the list
        // reflects downloads that finished or were removed while away. The selection and both
        // labels are then reset to the empty state.
        super.onResumeLazy();

        List<PolyvDownloadInfo> polyvDownloadInfoList = DownloadDbHelper.getInstance(getContext()).getAll();
        downloadInfos.clear();
        downloadInfos.addAll(filterCompleted(polyvDownloadInfoList));
        adapter.notifyDataSetChanged();
        if (selectedInfos != null) {
            selectedInfos.clear();
        }
        selectAllView.setText(SELECT_ALL_TEXT);
        deleteAllView.setText(HtmlUtils.appendColoredText(Color.parseColor("#ff0000"), "删除(", "0", ")"));

    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    /**
     * An entry counts as completed only when its integer progress is exactly 100. With percent
     * 5000 and total 5000, progress is 500000 / 5000 = 100 and the entry is kept. With percent
     * 4990 and total 5000, progress is 499000 / 5000 = 99, truncated, and the entry is dropped. A
     * total of 0 leaves progress at 0. A null input returns null.
     */
    private List<PolyvDownloadInfo> filterCompleted(List<PolyvDownloadInfo> polyvDownloadInfoList) {
        if (polyvDownloadInfoList == null) {
            return null;
        }
        List<PolyvDownloadInfo> completedList = new ArrayList<>();
        for (PolyvDownloadInfo finishedDownloadInfo : polyvDownloadInfoList) {
            long percent = finishedDownloadInfo.getPercent();
            long total = finishedDownloadInfo.getTotal();
            int progress = 0;
            if (total != 0) { // 避免分母为零的异常发生
                progress = (int) (percent * 100 / total);
            }
            if (progress == 100) {
                completedList.add(finishedDownloadInfo);
            }
        }
        return completedList;
    }

    private void initPlaceholder() {

    }

    /**
     * It is an inner class, so its row listeners can reach the fragment's selectedInfos,
     * refreshSelection and startActivity directly.
     */
    public class DownloadListViewAdapter extends BaseAdapter {

        private Context context = null;
        private LayoutInflater inflater = null;
        private List<PolyvDownloadInfo> datas = null;
        private boolean selectedModen = false;  //是否是删除编辑模式

        private DownloadDbHelper downloadSQLiteHelper;

        public DownloadListViewAdapter(List<PolyvDownloadInfo> datas, Context context) {
            this.datas = datas;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift when items are deleted.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final PolyvDownloadInfo info = datas.get(position);
            // A new row is inflated and its child views are cached in a ViewHolder stored as the
            // tag. AutoUtils.auto scales it once here, and recycled rows reuse both.
            if (view == null) {
                viewHolder = new ViewHolder();

                view = inflater.inflate(R.layout.courese_listview_download_item, parent, false);

                viewHolder.selectLayout = view.findViewById(R.id.select_layout);
                viewHolder.selectIcon = (ImageView) view.findViewById(R.id.select);

                viewHolder.logoView = (ImageView) view.findViewById(R.id.iv_logo);
                viewHolder.startBgView = view.findViewById(R.id.iv_start_bg);
                viewHolder.startIconView = (ImageView) view.findViewById(R.id.iv_start_icon);

                viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
                viewHolder.sizeView = (TextView) view.findViewById(R.id.tv_size);

                view.setTag(viewHolder);

                AutoUtils.auto(view);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // 初始化各种View
            initViews(info, position, viewHolder);
            // 填充各种View对应的值
            fillValues(info, position, viewHolder);

            // Listeners are set on every getView call so that they capture this position's info; a
            // recycled row would otherwise still act on its previous item.
            viewHolder.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is read before it is flipped, and that value decides whether the
                    // item is removed from or added to selectedInfos. The list and the flag change
                    // together.
                    if (selectedModen) {
                        boolean selected = info.isExtra_isSelect();
                        if (selected) {
                            selectedInfos.remove(info);
                        } else {
                            selectedInfos.add(info);
                        }
                        info.setExtra_isSelect(!selected);
                        refreshSelection();
                    } else {
                        // 直接播放
                        Intent intent = new Intent(context, PolyvPlayerActivity.class);
                        // Starts offline playback: landscape mode, immediate start, and
                        // isMustFromLocal set so the downloaded file for this vid and bitrate is
                        // used. The course name is passed as the title even when it is null.
                        intent.putExtra("playMode", PolyvPlayerActivity.PlayMode.landScape.getCode());
                        intent.putExtra("value", info.getVid());
                        intent.putExtra("bitrate", info.getBitrate());
                        intent.putExtra("startNow", true);
                        intent.putExtra("isMustFromLocal", true);
                        intent.putExtra("mediaControllerTitle", info.getCourseName());
                        startActivity(intent);
                    }
                }
            });
            // 点击事件的监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectedModen) {
                        boolean selected = info.isExtra_isSelect();
                        if (selected) {
                            selectedInfos.remove(info);
                        } else {
                            selectedInfos.add(info);
                        }
                        info.setExtra_isSelect(!selected);
                        refreshSelection();
                    } else {
                        // 直接播放
                        Intent intent = new Intent(context, PolyvPlayerActivity.class);
                        intent.putExtra("playMode", PolyvPlayerActivity.PlayMode.landScape.getCode());
                        intent.putExtra("value", info.getVid());
                        intent.putExtra("bitrate", info.getBitrate());
                        intent.putExtra("startNow", true);
                        intent.putExtra("isMustFromLocal", true);
                        // Unlike the logo listener, this uses the video title when the course name
                        // is null.
                        intent.putExtra("mediaControllerTitle", (info.getCourseName() == null) ? info.getTitle() : info.getCourseName());
                        startActivity(intent);
                    }
                }
            });

            return view;
        }

        /**
         * A recycled row keeps its old visibility and icon, so each one is set explicitly here.
         * The progress bar and start icons are always hidden because the list holds only completed
         * downloads.
         */
        private void initViews(PolyvDownloadInfo info, int position, ViewHolder viewHolder) {
            if (isSelectedModen()) {
                viewHolder.selectLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectLayout.setVisibility(View.GONE);
            }

            if (info.isExtra_isSelect()) {
                viewHolder.selectIcon.setImageResource(R.drawable.x_select_sel);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.x_select);
            }

            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.startIconView.setVisibility(View.GONE);
            viewHolder.startBgView.setVisibility(View.GONE);
        }

        private void fillValues(PolyvDownloadInfo info, int position, ViewHolder viewHolder) {

            final String vid = info.getVid();
            final int bitrate = info.getBitrate();

            final String title = info.getTitle();
            final long size = info.getFilesize();

            // Loads the course logo into the row, falling back to the error placeholder image. The
            // raw byte size is formatted by Formatter.formatFileSize into a readable unit string
            // for the current locale.
            ImageLoader2.loadImage(context, info.getMobileLogo(), viewHolder.logoView, R.drawable.x_img_url_error_course);
            viewHolder.titleView.setText(title);
            viewHolder.sizeView.setText(Formatter.formatFileSize(context, size));
        }

        public boolean isSelectedModen() {
            return selectedModen;
        }

        public void setSelectedModen(boolean selectedModen) {
            this.selectedModen = selectedModen;
        }

        /**
         * Caches the row's child views so that recycled rows skip repeated findViewById lookups.
         */
        private class ViewHolder {

            View selectLayout;
            ImageView selectIcon;

            ImageView logoView;
            View startBgView;
            ImageView startIconView;

            TextView titleView;
            TextView sizeView;
            ProgressBar progressBar;
        }
    }

}
