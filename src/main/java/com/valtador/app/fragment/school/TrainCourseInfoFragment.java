/*
 * Shows a paged list of classes for one training course, lets the user pick one class, enter a
 * phone number, and either go to payment or share the course. Arguments read at view creation set
 * the course ids, list type, title and detail object; each resume reloads page 1 through
 * requestPage. handleClassList parses each reply into the shared classes list, which the adapter
 * renders directly, then refreshes the empty-state view. Selection state lives on the
 * ClassListEntity items themselves, so the sign-up handler finds the chosen class by scanning that
 * same list. releaseData cancels requests tagged with this fragment and drops the list when the
 * view is destroyed.
 */
package com.valtador.app.fragment.school;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.BaseRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.valtador.app.R;
import com.valtador.app.activity.school.SchoolActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.activity.school.ClassListEntity;
import com.valtador.app.bean.activity.school.TrainDesVo;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 培训课程班级列表
 */
public class TrainCourseInfoFragment extends BaseFragment {

    private int lineId;
    private int categoryId;
    /**
     * Chooses the tip text, the goods-detail label at payment, and whether ctId is sent: 1 is
     * offline training, 2 is online live, and 3 is video guidance.
     */
    private int listType;
    private TrainDesVo trainDesVo = null;

    /**
     * Paging state: currentPage is 1-based, and totalPages comes from the last successful reply,
     * clamped to at least 1 so a load-more past it stops locally without a request.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;
    private static final int REFRESH_MODE = 1;
    private static final int LOAD_MORE_MODE = 2;

    private View signUpView;
    private View shareView;
    private TextView tipText;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;

    private EditText phoneEdit;

    private String title = "";

    private ClassListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so clearing or adding here changes what the
     * ListView shows once notifyDataSetChanged is called.
     */
    private List<ClassListEntity> classes;

    private void placeholder() {
    }

    /**
     * Cancels in-flight requests and drops the list; later callbacks reach showEmptyView, which
     * checks classes for null before using it.
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onDestroyViewLazy ");

        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row state comes from each ClassListEntity's selected flag; clicks change the flags on the
     * shared list and redraw the whole adapter.
     */
    private class ClassListAdapter extends BaseAdapter {

        private Context context;
        private List<ClassListEntity> classes;

        public ClassListAdapter(Context context, List<ClassListEntity> objects) {
            this.context = context;
            this.classes = objects;
        }

        @Override
        public int getCount() {
            return classes != null ? classes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder mHolder;
                // A recycled row reuses its ViewHolder from the tag, so AutoUtils.autoSize runs
                // only once per inflated view.
                if (convertView == null) {
                    mHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_school_course_info, parent, false);
                    initHolder(position, convertView, mHolder);
                    convertView.setTag(mHolder);
                    AutoUtils.autoSize(convertView);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }

                bindItem(position, convertView, mHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }


        private void bindItem(int position, View view, ViewHolder mHolder) {
            final ClassListEntity entity = classes.get(position);
            // The flag is captured when the row is bound, and the click toggles on this captured
            // value: for example, if row 2 was already selected, tapping it clears every flag and
            // leaves nothing selected.
            final boolean selected = entity.isSelected();

            mHolder.selectImage.setBackgroundResource(selected ? R.drawable.x_select_sel : R.drawable.x_select);
            mHolder.typeText.setText(entity.getClassType());
            mHolder.timeText.setText(entity.getOpenTime());
            mHolder.priceText.setText("\uffe5" + entity.getCurrentPrice());

            mHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (ClassListEntity item : classes) {
                        item.setSelected(false);
                    }
                    if (!selected) {
                        entity.setSelected(true);
                    }
                    adapter.notifyDataSetChanged();

                    // After a class is picked, focus moves to the phone field, since sign-up
                    // checks that number next.
                    phoneEdit.setClickable(true);
                    phoneEdit.setFocusable(true);
                    phoneEdit.requestFocus();
                }
            });

            // Hides the divider under the last row only; INVISIBLE keeps the row height the same
            // as the other rows.
            if (position == getCount() - 1) {
                mHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                mHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        private void initHolder(int position, View view, ViewHolder mHolder) {
            mHolder.container = (LinearLayout) view.findViewById(R.id.full_layout);
            mHolder.selectImage = (ImageView) view.findViewById(R.id.select_imv);
            mHolder.typeText = (TextView) view.findViewById(R.id.type_tv);
            mHolder.timeText = (TextView) view.findViewById(R.id.time_tv);
            mHolder.priceText = (TextView) view.findViewById(R.id.price_tv);
            mHolder.divider = (View) view.findViewById(R.id.divider);
        }

        class ViewHolder {
            LinearLayout container;
            ImageView selectImage;
            TextView typeText;
            TextView timeText;
            TextView priceText;
            View divider;
        }
    }

    /**
     * Runs on every resume, so returning from payment reloads page 1; the 10 ms post lets the
     * spinner show before the request starts, and 1 is the same value as REFRESH_MODE.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestPage(1);
            }
        }, 10L);
    }

    /**
     * Both the empty view and the progress view start hidden, and the first requestPage call from
     * onResumeLazy decides which one is shown.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_train_course_info_list);

        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
        try {
            findViews();
            initData();

            setupAdapter();

            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

        swipeRefreshLayout.setVisibility(View.GONE);
        progressView.gone();
    }

    private void setupAdapter() {
        // This runs after findViews, so this colour replaces the one set there.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        adapter = new ClassListAdapter(getActivity(), classes);
        listView.setAdapter(adapter);

        // 设置提示文案
        if (listType == 1) {
            tipText.setText("参与线下培训可与老师一对一交流，面对面指导，更可免费学习课程视频。");
        } else if (listType == 2) {
            tipText.setText("专业认证培训知识体系，让您系统的学习认证课程，还可进入学习交流群进行交流。");
        }
    }

    /**
     * Arguments are read first so that listType is known when setupAdapter picks the tip text; the
     * list must exist before the adapter wraps it.
     */
    private void initData() {
        readArguments();
        classes = new ArrayList<ClassListEntity>();
    }

    private void findViews() {
        signUpView = findViewById(R.id.sign_up_tv);
        shareView = findViewById(R.id.share_tv);
        tipText = (TextView) findViewById(R.id.tip_tv);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        phoneEdit = (EditText) findViewById(R.id.phone_tv);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0000"));
    }

    private void bindListeners() {
        // 屏幕键盘上下切换监听
        new InputHelper().attach(findViewById(R.id.full_layout), phoneEdit, 100, new InputHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardHidden() {

            }
        });

        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first selected class; the row click handler clears all flags before
                // setting one, so there is at most one.
                ClassListEntity entity = null;
                for (ClassListEntity item : classes) {
                    if (item.isSelected()) {
                        entity = item;
                        break;
                    }
                }

                if (entity == null) {
                    // -------------------未选择班级-----------------------
                    ToastUtil.showToast(getActivity(), "您还没有选择班级！");
                    return;
                } else {
                    // buyType 1 means already enrolled and 2 means enrolled but unpaid; both only
                    // show a message, and any other value continues to phone checks and payment.
                    if (entity.getBuyType() == 1) {
                        // ----------------------已报名-------------------------
                        ToastUtil.showToast(getActivity(), "您已报名该培训，请进入个人中心-我的培训查看");
                    } else if (entity.getBuyType() == 2) {
                        // -------------------未完成支付------------------------
                        ToastUtil.showToast(getActivity(), "您已报名该培训，请进入个人中心-我的订单完成支付");
                    } else {
                        // An empty field and an invalid mobile number each show a toast and reopen
                        // the keyboard on the phone field, so payment starts only with a number
                        // that passes ResumeCheck.
                        if (InputHelper.isTextEmpty(phoneEdit)) {
                            // 电话为空
                            ToastUtil.showToast(getActivity(), "电话不留的话，找不到您哦！");
                            InputHelper.showKeyboard(getActivity(), phoneEdit);
                            return;
                        }

                        // 电话是否合法
                        final String phone = phoneEdit.getText().toString();
                        if (!ResumeCheck.isMobileNumber(phone)) {
                            ToastUtil.showToast(getActivity(), "请正确填写手机号码");
                            InputHelper.showKeyboard(getActivity(), phoneEdit);
                            return;
                        }

                        // Builds the goods detail from listType, for example listType 1 with a
                        // city gives the offline label, a middle dot, then the city name; the city
                        // is added only for listType 1.
                        StringBuilder builder = new StringBuilder();
                        builder.append(listType == 2 ? "在线直播" : (listType == 3 ? "视频指导" : "线下培训"));
                        if (!TextUtils.isEmpty(entity.getCityName())) {
                            // 判断是否是线下培训
                            if (listType == 1) {
                                builder.append("·").append(entity.getCityName());
                            }
                        }

                        // ----------------------进入支付-------------------------
                        Intent intent = new Intent(getActivity(), NewPayActivity.class);
                        PayParams params = new PayParams();
                        // Name and detail are both passed through safeSubstring from 0 to 40
                        // before going into PayParams.
                        params.setGoodsName(InputHelper.safeSubstring(title, 0, 40));
                        params.setGoodsDetail(InputHelper.safeSubstring(builder.toString(), 0, 40));

                        if (trainDesVo != null) {
                            params.setGoodsPicUrl(trainDesVo.getMobileLogo());
                        }

                        params.setGoodsPrice(String.valueOf(entity.getCurrentPrice()));
                        params.setGoodsId(String.valueOf(entity.getId()));
                        params.setWxCallBackUrl("");
                        params.setGoodsType(Objective.lineOpenClass.toString());
                        params.setOrderType(OrderType.pay);
                        // The phone number travels to the payment screen in the attach field of
                        // PayParams, as the only place it is set here.
                        params.setAttach(phone);
                        intent.putExtra("bean", params);
                        startActivity(intent);
                    }
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the data argument again instead of the trainDesVo field, and stops with a
                // toast when it is absent.
                TrainDesVo data = (TrainDesVo) getArguments().getSerializable("data");
                if (data == null) {
                    ToastUtil.showToast(getActivity(), "课程班级错误~");
                    return;
                }
                UMWeb umWeb = new UMWeb(data.getContent());
                umWeb.setTitle(data.getName());
                // The logo path is relative, so it is prefixed with the static host to form the
                // thumbnail URL.
                umWeb.setThumb(new UMImage(getActivity(), "https://static.campus.example" + data.getMobileLogo()));
                umWeb.setDescription(data.getTitle() + "https://www.campus.example/app/toappdownload");

                new ShareAction(getActivity()).withMedia(umWeb)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY)
                        .setCallback(null).open();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(REFRESH_MODE);
            }
        });

        // The list's own pull-to-refresh and the empty-view refresh both reload from page 1;
        // load-more comes only from refreshLayout.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(REFRESH_MODE);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                requestPage(LOAD_MORE_MODE);
            }
        });
    }

    private void releaseData() {
        // Requests were tagged with this fragment in requestPage, so this cancels every call still
        // pending from it.
        OkHttpUtils.getInstance().cancelTag(this);
        if (classes != null) {
            classes.clear();
            classes = null;
        }
    }

    /**
     * Without arguments, the ids keep their default of 0 and title stays empty.
     */
    private void readArguments() {
        if (getArguments() != null) {
            categoryId = getArguments().getInt("ctId");
            lineId = getArguments().getInt("lineId");
            listType = getArguments().getInt("list_type");
            trainDesVo = (TrainDesVo) getArguments().getSerializable("data");
            title = getArguments().getString("title");
        }
    }

    /**
     * mode is REFRESH_MODE or LOAD_MORE_MODE; any other value sends a request for the current page
     * unchanged.
     */
    private void requestPage(final int mode) {
        if (mode == REFRESH_MODE) {
            currentPage = 1;
        } else if (mode == LOAD_MORE_MODE) {
            // The page is advanced before the request: for example, with currentPage 3 and
            // totalPages 3, load-more makes it 4, which is past the end, so the spinners stop and
            // nothing is sent.
            currentPage++;
            if (currentPage > totalPages) {
                // -----------------已经是最后一页---------------------
                refreshLayout.setLoading(false);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
        }

        HttpParams params = new HttpParams();
        // ctId is omitted only when categoryId is -1 and listType is 2 at the same time; in every
        // other case it is sent.
        if (categoryId != -1 || listType != 2) {
            params.put("ctId", categoryId);
        }
        params.put("userId", UserSession.getUserId());
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("lineId", lineId);
        params.put("type", listType);
        // Remembers the page this request asked for so that a failure can roll back only its own
        // increment.
        final int sentPage = currentPage;

        RequestFactory.userRequest(ApiUrls.lineCourseClassList).tag(this).params(params).execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String s, Call call, Response response) {
                try {
                    handleClassList(s, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyView("别愣着啦，好职位都被抢走了", mode);
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Undoes the load-more increment only if no later request changed currentPage: for
                // example, 3 sent and failing moves it back to 2, so the next load-more asks for
                // page 3 again.
                if (mode == LOAD_MORE_MODE && currentPage == sentPage) {
                    currentPage = sentPage - 1;
                }
                showEmptyView("网络累了，想歇歇~", mode);
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                // Runs after success or failure, so the spinner that matches the mode is always
                // stopped.
                if (mode == REFRESH_MODE) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (mode == LOAD_MORE_MODE) {
                    refreshLayout.setLoading(false);
                }
            }

            @Override
            public void handleRequest(BaseRequest request) {
            }
        });
    }

    private void handleClassList(String s, int mode) {
        Gson gson = new Gson();
        PublicEntity entity = gson.fromJson(s, PublicEntity.class);
        // A missing body or a state other than "success" leaves the list as it is and shows the
        // empty view only if it is already empty.
        if (entity == null || !"success".equals(entity.getState())) {
            // ---------------请求失败---------------
            showEmptyView("暂时没有符合条件的培训", mode);
        } else {
            TotalEntity total = entity.getEntity();
            // A reply without an entity or page returns early, leaving list, page count and views
            // unchanged.
            if (total == null) {
                // ---------------没有数据---------------
                return;
            }
            PageEntity page = total.getPage();
            if (page == null) {
                // ----------没有数据-------------
                return;
            }

            // totalPages is clamped to at least 1: a reply of 0 pages becomes 1, so a later
            // load-more of page 2 stops without a request.
            totalPages = page.getTotalPageSize();
            if (totalPages < 1) {
                totalPages = 1;
            }

            // ---------------加载数据
            showClasses(total, mode);
            swipeRefreshLayout.setVisibility(View.GONE);
            progressView.gone();
            showEmptyView("暂时没有符合条件的培训", mode);
        }
    }

    private void showEmptyView(String msg, final int mode) {
        // Does nothing when the list has rows or has been released, so it is safe to call after
        // every reply.
        if (classes != null && classes.size() < 1) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
            progressView.setText(msg);
            progressView.setButton("去看看", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), SchoolActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            });


            // The network-failure message is matched by its exact text; for it, a second setButton
            // call follows, binding a retry that shows the spinner and reloads page 1.
            if ("网络累了，想歇歇~".equals(msg)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        swipeRefreshLayout.setRefreshing(true);
                        requestPage(REFRESH_MODE);
                    }
                });
            }
        }
    }

    private void showClasses(TotalEntity total, int mode) {
        // Refresh replaces the list and load-more appends to it; an empty or null page adds
        // nothing but still redraws.
        if (mode == REFRESH_MODE) {
            classes.clear();
        }


        List<ClassListEntity> list = total.getLineOpenClasses();
        if (list != null && list.size() > 0) {
            classes.addAll(list);
        }


        adapter.notifyDataSetChanged();

        // After a refresh the list scrolls back to the first row; after load-more the position is
        // kept.
        if (mode == REFRESH_MODE) {
            listView.setSelection(0);
        }

        // Fills the phone field only for a logged-in user, preferring the phone in the reply over
        // the account mobile, and puts the cursor at the end of the text.
        if (UserSession.isLoggedIn() && UserSession.getUser() != null) {
            // 已登录时自动填充电话
            if (!TextUtils.isEmpty(total.getPhone())) {
                phoneEdit.setText(total.getPhone());
            } else if (!TextUtils.isEmpty(UserSession.getUser().getMobile())) {
                phoneEdit.setText(UserSession.getUser().getMobile());
            }

            phoneEdit.setSelection(phoneEdit.length());
        }
    }
}
