/*
 * Shows the details of one job application passed in through the launching Intent, plus an
 * interview block and a timeline of progress steps fetched from the server. initView looks up the
 * views, initListener binds the timeline adapter and reads the "data" and "jobId_list" extras,
 * initData fills the header from that entity, and initExtra wires the click handlers; each step
 * uses fields set by the one before it. Every onResume reposts the info request and, on success,
 * rewrites the interview rows and refills the shared traces list that the adapter reads. Taps open
 * the job detail, the dialer, a map, or a comment or company screen.
 */
package com.valtador.app.activity.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mydeliver.MyDeliverEntity;
import com.valtador.app.bean.center.mydeliver.view.ResView;
import com.valtador.app.bean.center.mydeliver.view.Trace;
import com.valtador.app.bean.center.mydeliver.view.ViewEntity;
import com.valtador.app.bean.center.mydeliver.view.ViewVo;
import com.valtador.app.helper.DeviceUtil;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Screen for a single application record; most fields are views found once in initView and then
 * reused by the network callback and the click listeners.
 */
public class JobViewInfoActivity extends BaseActivity {

    private TextView statusTv, salaryTv, timeTv;
    /**
     * Application record read from the "data" extra in initListener; its id keys the server
     * request, and its job, company and assessment fields drive the header and the click targets.
     */
    private MyDeliverEntity jobEntity;
    /**
     * Only forwarded unchanged to JobDetailActivity when the job row is tapped.
     */
    private ArrayList<String> jobIdList;
    private ListView messageListView;
    /**
     * The same list instance is handed to TraceAdapter, so the request callback mutates it in
     * place and then notifies the adapter instead of building a new adapter.
     */
    private List<Trace> traces = new ArrayList<Trace>(10);
    private TraceAdapter adapter;
    private TextView commentTv;
    private View interviewView;
    private ScrollView scrollView;
    private View actionJobLayout, addressLayout, viewTimeLayout, viewConnectsLayout, viewPhoneLayout,
            viewRuleLayout;
    private TextView viewTimeTv, viewAddrTv, viewConnectsTv, viewPhoneTv, viewRuleTv;
    /**
     * Interview data from the latest successful response; it stays null until then, or when the
     * server sends none, and the address click does nothing while it is null.
     */
    private ViewVo viewVo;

    private ImageView logoImage, certificationImage;
    private TextView typeTv, nameTv, companyTv, personTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_view_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloading here rather than once at creation refreshes the interview block and the timeline
     * every time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadViewInfo();
    }

    /**
     * Posts the record id as "ujrId" and parses the reply with Gson into ResView; only a
     * successful reply with a non-null entity touches the views, while a failed one shows the
     * server message as a toast.
     */
    private void loadViewInfo() {
        RequestFactory.userRequest("https://www.jobportal.example/app/postResume/info")
                .tag(this)
                .params("ujrId", jobEntity.getId())
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String result, Call call, Response response) {
                        Gson gson = new Gson();
                        ResView entity = gson.fromJson(result, ResView.class);

                        if (entity.isSuccess()) {
                            ViewEntity data = entity.getEntity();
                            // A success without an entity leaves the header, the interview block
                            // and the timeline exactly as they were.
                            if (data == null) {
                                return;
                            }

                            viewVo = data.getJobInvit();
                            // Each of the five rows below is set to GONE when its text is null or
                            // empty, so the block collapses to the rows the server filled; for
                            // example a reply with only a time and a place shows just those two
                            // rows.
                            if (viewVo != null) {
                                interviewView.setVisibility(View.VISIBLE);

                                String viewTime = viewVo.getViewTimeStr();
                                String viewAddr = viewVo.getViewPlace();
                                String viewConnects = viewVo.getContacts();
                                String viewPhone = viewVo.getPhone();
                                String viewRule = viewVo.getRule();

                                if (TextUtils.isEmpty(viewTime)) {
                                    viewTimeLayout.setVisibility(View.GONE);
                                } else {
                                    viewTimeLayout.setVisibility(View.VISIBLE);
                                    viewTimeTv.setText(String.valueOf(viewTime));
                                }

                                if (TextUtils.isEmpty(viewAddr)) {
                                    addressLayout.setVisibility(View.GONE);
                                } else {
                                    addressLayout.setVisibility(View.VISIBLE);
                                    viewAddrTv.setText(String.valueOf(viewAddr));
                                }

                                if (TextUtils.isEmpty(viewConnects)) {
                                    viewConnectsLayout.setVisibility(View.GONE);
                                } else {
                                    viewConnectsLayout.setVisibility(View.VISIBLE);
                                    viewConnectsTv.setText(String.valueOf(viewConnects));
                                }

                                if (TextUtils.isEmpty(viewPhone)) {
                                    viewPhoneLayout.setVisibility(View.GONE);
                                } else {
                                    viewPhoneLayout.setVisibility(View.VISIBLE);
                                    viewPhoneTv.setText(String.valueOf(viewPhone));
                                }

                                if (TextUtils.isEmpty(viewRule)) {
                                    viewRuleLayout.setVisibility(View.GONE);
                                } else {
                                    viewRuleLayout.setVisibility(View.VISIBLE);
                                    viewRuleTv.setText(String.valueOf(viewRule));
                                }

                            } else {
                                // No invitation hides the whole block, including any rows initData
                                // had filled from the passed entity.
                                interviewView.setVisibility(View.GONE);
                            }

                            List<Trace> traceList = data.getViewList();
                            // Clearing before adding means a response with a null or empty list
                            // leaves the timeline empty rather than keeping the previous entries.
                            traces.clear();

                            if (traceList != null && traceList.size() > 0) {
                                traces.addAll(traceList);
                            }

                            adapter.notifyDataSetChanged();

                            // Returns the scroll view to the top once the content has been
                            // replaced.
                            scrollView.smoothScrollTo(0, 0);
                        } else {
                            ToastUtil.showToast(context, entity.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        actionJobLayout = findViewById(R.id.action_job_ly);

        logoImage = (ImageView) findViewById(R.id.img_url);
        certificationImage = (ImageView) findViewById(R.id.certification);
        typeTv = (TextView) findViewById(R.id.type);
        nameTv = (TextView) findViewById(R.id.name);
        companyTv = (TextView) findViewById(R.id.company);
        personTv = (TextView) findViewById(R.id.person);
        statusTv = (TextView) findViewById(R.id.status);
        salaryTv = (TextView) findViewById(R.id.salary);
        timeTv = (TextView) findViewById(R.id.time);
        commentTv = (TextView) findViewById(R.id.comment);

        interviewView = findViewById(R.id.head_view_interview);
        viewTimeTv = (TextView) interviewView.findViewById(R.id.view_time_tv);
        viewAddrTv = (TextView) interviewView.findViewById(R.id.view_addr_tv);
        viewConnectsTv = (TextView) interviewView.findViewById(R.id.view_connects_tv);
        viewPhoneTv = (TextView) interviewView.findViewById(R.id.view_phone_tv);
        viewRuleTv = (TextView) interviewView.findViewById(R.id.view_rule_tv);

        addressLayout = interviewView.findViewById(R.id.address_ly);
        viewTimeLayout = interviewView.findViewById(R.id.view_time);
        viewConnectsLayout = interviewView.findViewById(R.id.view_connects);
        viewPhoneLayout = interviewView.findViewById(R.id.view_phone);
        viewRuleLayout = interviewView.findViewById(R.id.view_rule);

        messageListView = (ListView) findViewById(R.id.message_listView);
    }

    @Override
    protected void initListener() {
        adapter = new TraceAdapter(this, traces);
        messageListView.setAdapter(adapter);

        jobEntity = (MyDeliverEntity) getIntent().getSerializableExtra("data");
        jobIdList = getIntent().getStringArrayListExtra("jobId_list");
    }

    @Override
    protected void initData() {
        setTitleText("投递详情");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        // Without a "data" extra the header keeps whatever the layout defines.
        if (jobEntity != null) {
            ImageLoader.loadImage(context, jobEntity.getCompanylogo(), logoImage);
            nameTv.setText(jobEntity.getJobName());
            companyTv.setText(jobEntity.getCompanyName());
            personTv.setText("申请人数: " + jobEntity.getPostCount());
            salaryTv.setText(jobEntity.getSalaryStr());
            // A null time shows a single space instead.
            timeTv.setText(jobEntity.getDealNewTime() == null ? " " : jobEntity.getDealNewTime());
            // Assessment flag 0 selects the first label and also the comment-screen branch in the
            // click handler; any other value selects the second label and the company-screen
            // branch.
            if (jobEntity.getIsassess() == 0) {
                commentTv.setText("去评价");
            } else {
                commentTv.setText("查看评价");
            }

            // INVISIBLE rather than GONE keeps the badge's space, so neighbouring views do not
            // shift when it is hidden.
            if (jobEntity.getCertifiState() == 2) {
                certificationImage.setVisibility(View.VISIBLE);
            } else {
                certificationImage.setVisibility(View.INVISIBLE);
            }

            // Job type 1 gets the orange style; every other value, not only one specific second
            // type, gets the blue one.
            if (jobEntity.getJobType() == 1) {
                typeTv.setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);
                typeTv.setText("全职");
                typeTv.setTextColor(Color.parseColor("#FA7D00"));
            } else {
                typeTv.setBackgroundResource(R.drawable.x_fillet_bg_job_internship);
                typeTv.setText("实习");
                typeTv.setTextColor(Color.parseColor("#3272F1"));
            }

            // Later flags take precedence over earlier ones
            String state = "未查看";
            // For example isview 1, isload 0, iscall 1 and isfit 0 ends on the third label
            // assigned; with all four flags at 0 the initial label stays.
            if (jobEntity.getIsview() == 1) {
                state = "已查看";
            }
            if (jobEntity.getIsload() == 1) {
                state = "已下载";
            }
            if (jobEntity.getIscall() == 1) {
                state = "邀请面试";
            }
            if (jobEntity.getIsfit() == 1) {
                state = "不合适";
            }

            statusTv.setText(state);
            statusTv.setVisibility(View.VISIBLE);

            // Fills the interview rows from the passed entity so they show before the request
            // returns; unlike the request callback, no row is hidden here when its field is empty.
            if (jobEntity.getViewInfoEntity() != null) {
                interviewView.setVisibility(View.VISIBLE);

                String viewTime = jobEntity.getViewInfoEntity().getViewTime();
                String viewAddr = jobEntity.getViewInfoEntity().getViewPlace();
                String viewConnects = jobEntity.getViewInfoEntity().getContacts();
                String viewPhone = jobEntity.getViewInfoEntity().getPhone();
                String viewRule = jobEntity.getViewInfoEntity().getRule();

                viewTimeTv.setText(String.valueOf(viewTime));
                viewAddrTv.setText(String.valueOf(viewAddr));
                viewConnectsTv.setText(String.valueOf(viewConnects));
                viewPhoneTv.setText(String.valueOf(viewPhone));
                viewRuleTv.setText(String.valueOf(viewRule));
            } else {
                interviewView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initExtra() {
        actionJobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JobDetailActivity.class);
                // The numeric job id is sent as a string under "jobId", together with the id list.
                intent.putExtra("jobId", String.valueOf(jobEntity.getJobId()));
                intent.putStringArrayListExtra("jobId_list", jobIdList);
                context.startActivity(intent);
            }
        });
        viewPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number from the entity passed in the Intent, not from viewVo fetched
                // by loadViewInfo; ACTION_DIAL opens the dialer with the number filled in and does
                // not place the call itself.
                if (jobEntity.getViewInfoEntity() != null) {
                    String phone = jobEntity.getViewInfoEntity().getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        Uri uri = Uri.parse("tel:" + phone);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                }
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cpName = jobEntity.getCpName();
                if (viewVo != null && viewVo.getViewPlace() != null) {
                    String addressStr = viewVo.getViewPlace();
                    // Commas are removed before the map lookup, so "Road 5,Block 2" becomes "Road
                    // 5Block 2"; the entity's cpName is passed alongside it.
                    addressStr = addressStr.replaceAll(",", "");
                    DeviceUtil.openMap(context, cpName, addressStr);
                }
            }
        });

        commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unassessed record opens the comment screen with both the record id and the
                // job id; otherwise the company screen opens with intent_param 2 and the company
                // id. In either branch a company delete status of 1 stops with a toast before any
                // screen opens.
                if (jobEntity.getIsassess() == 0) {
                    if (jobEntity.getCompanyDelStatus() == 1) {
                        ToastUtil.showToast(context, "该公司账号已注销，不能去评价");
                        return;
                    }
                    Intent intent = new Intent(context, JobCompanyCommentActivity.class);
                    intent.putExtra("id", String.valueOf(jobEntity.getId()));
                    intent.putExtra("jobId", String.valueOf(jobEntity.getJobId()));
                    startActivity(intent);
                } else {
                    if (jobEntity.getCompanyDelStatus() == 1) {
                        ToastUtil.showToast(context, "该公司账号已注销，不能查看评价");
                        return;
                    }
                    Intent intent = new Intent(context, JobCompanyActivity.class);
                    intent.putExtra("intent_param", 2);
                    intent.putExtra("companyId", String.valueOf(jobEntity.getCompanyId()));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Renders each Trace as a timeline row: the first row is highlighted with a larger dot and
     * dark text, later rows are grey, and the connector lines above and below are hidden at the
     * two ends.
     */
    private class TraceAdapter extends BaseAdapter {
        private Context context;
        private List<Trace> traces;

        public TraceAdapter(Context context, List<Trace> traces) {
            this.context = context;
            this.traces = traces;
        }

        @Override
        public int getCount() {
            // Reads the activity's shared list, so the count follows whatever loadViewInfo last
            // put there.
            return traces.size();
        }

        @Override
        public Object getItem(int position) {
            return traces.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its children in a ViewHolder only for a new row; a
            // recycled row gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_trace, null);
                holder = new ViewHolder();
                holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.messageTv = (TextView) convertView.findViewById(R.id.message_tv);
                holder.topLine = convertView.findViewById(R.id.topLine_view);
                holder.dotView = convertView.findViewById(R.id.dot_view);
                holder.bottomLine = convertView.findViewById(R.id.bottomLine_view);

                convertView.setTag(holder);
                // Applied only on inflation, so each row view is scaled once and recycled rows
                // keep that scaling.
                AutoUtils.auto(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Trace trace = traces.get(position);
            // Every branch sets both lines, both text colours, the dot drawable and its size,
            // because a recycled row may still carry another position's settings. With three
            // traces, position 0 hides only the top line and gets the large dot, position 1 shows
            // both lines, and position 2 hides only the bottom line. A single trace takes this
            // first branch and hides both lines.
            if (position == 0) {
                holder.topLine.setVisibility(View.INVISIBLE);
                if (traces.size() == 1) {
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                holder.timeTv.setTextColor(Color.parseColor("#333333"));
                holder.messageTv.setTextColor(Color.parseColor("#333333"));
                holder.dotView.setBackgroundResource(R.drawable.timelline_dot_first);
                // Passes 40 for the first dot and 30 for every other dot to LayoutUtil, which
                // decides how those four numbers are applied.
                LayoutUtil.setMarginsAndParams(holder.dotView, 40, 40, 0, 0);
            } else if (position == traces.size() - 1) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
                holder.topLine.setVisibility(View.VISIBLE);
                holder.timeTv.setTextColor(Color.parseColor("#999999"));
                holder.messageTv.setTextColor(Color.parseColor("#999999"));
                holder.dotView.setBackgroundResource(R.drawable.timelline_dot_normal);
                LayoutUtil.setMarginsAndParams(holder.dotView, 30, 30, 0, 0);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.topLine.setVisibility(View.VISIBLE);
                holder.timeTv.setTextColor(Color.parseColor("#999999"));
                holder.messageTv.setTextColor(Color.parseColor("#999999"));
                holder.dotView.setBackgroundResource(R.drawable.timelline_dot_normal);
                LayoutUtil.setMarginsAndParams(holder.dotView, 30, 30, 0, 0);
            }

            // The trace title goes into the time view and its msg into the message view.
            holder.timeTv.setText(trace.getTitle());
            holder.messageTv.setText(trace.getMsg());

            return convertView;
        }

        class ViewHolder {
            private TextView timeTv, messageTv;
            private View topLine, bottomLine;
            private View dotView;
        }
    }

}
