/*
 * Shows a company's office photos as a paged, pull-to-refresh list, for the company id that
 * JobCompanyActivity supplies. A posted task starts the first load; pull-down calls requestPage(1)
 * to restart at page 1, and load-more calls requestPage(2) to move one page on. Each JSON
 * response's comma-separated image string is split into URLs in imageUrls, the one list the
 * fragment and adapter share, and the adapter is then notified. Tearing down the view cancels
 * tagged requests and drops that list.
 */
package com.valtador.app.fragment.job;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JobCompanyOfficeFragment extends BaseFragment {
    private static final int LOAD_MORE_MODE = 2;
    private static final int REFRESH_MODE = 1;
    private OfficeImageAdapter adapter;
    /**
     * Page last requested, starting at 1; advanced by load-more, rolled back when a load-more
     * request fails, and reset by a refresh.
     */
    private int currentPage = 1;
    private String companyId = "";
    private List<String> imageUrls;
    private ListView listView;
    private int pageSize = 20;
    private RefreshLayout refreshLayout;
    /**
     * Page count from the last usable response, never below 1; load-more stops once currentPage
     * would pass it.
     */
    private int totalPages = 1;

    /**
     * Reads imageUrls by reference, so rows reflect whatever the fragment has put in that list as
     * of the last notifyDataSetChanged.
     */
    class OfficeImageAdapter extends BaseAdapter {
        private Context context;
        private List<String> imageUrls;

        class OfficeImageHolder {
            View divider;
            ImageView imageView;

            OfficeImageHolder() {
            }
        }

        public OfficeImageAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return this.imageUrls != null ? this.imageUrls.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OfficeImageHolder holder;
            try {
                // Only a new row is inflated and gets its child views cached in a holder; a
                // recycled row reuses the holder from its tag, and both then go through bindView.
                if (convertView == null) {
                    holder = new OfficeImageHolder();
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.item_jobcompany_office_listview, null);
                    findViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (OfficeImageHolder) convertView.getTag();
                }
                bindView(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindView(int position, View convertView,
                OfficeImageHolder holder) {
            // Only the last row shows its bottom divider: with 3 images, position 2 is visible and
            // positions 0 and 1 are gone. Both branches are needed because recycled rows keep
            // their old visibility.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(this.context, this.imageUrls.get(position),
                    holder.imageView);
        }

        private void findViews(int position, View convertView,
                OfficeImageHolder holder) {
            holder.divider = convertView.findViewById(R.id.bottom_divide);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.img_url);
        }
    }

    private void initAdapter() {
        this.refreshLayout.setLoadingViewType(22);
        this.adapter = new OfficeImageAdapter(getActivity(), this.imageUrls);
        this.listView.setAdapter(this.adapter);
        // Posted rather than run inline, so the indicator and first request come after
        // onCreateViewLazy finishes, with the listeners from initListeners already in place.
        this.refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                JobCompanyOfficeFragment.this.refreshLayout.setRefreshing(true);
                JobCompanyOfficeFragment.this.requestPage(1);
            }
        }, 0);
    }

    private void initListeners() {
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JobCompanyOfficeFragment.this.requestPage(1);
            }
        });

        this.refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                JobCompanyOfficeFragment.this.requestPage(2);
            }
        });
    }

    private void initData() {
        prepareArguments();
        // Requires JobCompanyActivity as host; with any other host the cast throws, the catch in
        // onCreateViewLazy logs it, and the adapter and listeners are never set up.
        this.companyId = ((JobCompanyActivity) getActivity()).getCompanyId();
        this.imageUrls = new ArrayList<>();
    }

    private void initViews() {
        this.refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        this.listView = (ListView) findViewById(R.id.listView);
    }

    private void releaseData() {
        // Cancels the requests that requestPage tagged with this fragment before the list they
        // fill is cleared and dropped.
        OkHttpUtils.getInstance().cancelTag(this);
        if (this.imageUrls != null) {
            this.imageUrls.clear();
            this.imageUrls = null;
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_jobcompany_office);

        // Runs in this order because initAdapter needs the views from initViews and the list from
        // initData; one exception skips the remaining steps and is only logged.
        try {
            initViews();
            initData();
            initAdapter();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Mode 1 resets to page 1; mode 2 advances one page and, past the last known page, only stops
     * the load-more footer. With totalPages 3 and currentPage 3, load-more makes currentPage 4,
     * sends nothing, and it stays 4 until a refresh.
     */
    private void requestPage(final int mode) {
        if (mode == 1) {
            this.currentPage = 1;
        } else if (mode == 2) {
            this.currentPage++;
            if (this.currentPage > this.totalPages) {
                this.refreshLayout.setLoading(false);
                return;
            }
        }
        RequestFactory.userRequest(ApiUrls.companyImg)
                .tag(this)
                .params("currentPage", String.valueOf(this.currentPage))
                .params("pageSize", String.valueOf(this.pageSize))
                .params("id", String.valueOf(this.companyId))
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call,
                            Response r) {
                        try {
                            handleResponse(response, mode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleAfter(@Nullable String s,
                            @Nullable Exception e) {
                        // Stops only the indicator this mode uses: the refresh spinner for mode 1,
                        // the load-more footer for mode 2.
                        if (mode == 1) {
                            JobCompanyOfficeFragment.this.refreshLayout
                                    .setRefreshing(false);
                        } else if (mode == 2) {
                            JobCompanyOfficeFragment.this.refreshLayout
                                    .setLoading(false);
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response,
                            Exception e) {
                        // Undoes the increment from requestPage so the next load-more asks for the
                        // same page; a failed request for page 3 puts currentPage back to 2.
                        if (mode == 2) {
                            currentPage--;
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only a non-null entity with state "success" is used; anything else leaves the list and page
     * count untouched. A reported page count of 0 is raised to 1, and images are appended even
     * without a page block, in which case totalPages keeps its earlier value.
     */
    private void handleResponse(String response, int mode) {
        PublicEntity entity = new Gson().fromJson(
                response, PublicEntity.class);
        if (entity != null
                && "success".equals(entity.getState())) {
            TotalEntity totalEntity = entity.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();
                if (pageEntity != null) {
                    this.totalPages = pageEntity.getTotalPageSize();
                    if (this.totalPages < 1) {
                        this.totalPages = 1;
                    }
                }
                appendImages(totalEntity, mode);
            }
        }
    }

    /**
     * Mode 1 clears first so a refresh replaces rather than extends the list, then scrolls to the
     * top. The field is one comma-separated string, so "a.jpg,b.jpg" adds two rows; an empty or
     * null string adds none, which after a refresh leaves the list empty.
     */
    private void appendImages(TotalEntity totalEntity, int mode) {
        if (mode == 1) {
            this.imageUrls.clear();
        }
        if (!TextUtils.isEmpty(totalEntity.getImgs())) {
            String[] imgs = totalEntity.getImgs().split(",");
            for (int i = 0; i < imgs.length; i++) {
                this.imageUrls.add(imgs[i]);
            }
        }
        this.adapter.notifyDataSetChanged();
        if (mode == 1) {
            this.listView.setSelection(0);
        }
    }

    private void prepareArguments() {
    }

    private void clearState() {
    }
}
