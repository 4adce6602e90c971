/*
 * Shows the app's contact details on an "about us" screen and lets the user copy, dial or open
 * them. loadJoinUs posts one request and parses the body with Gson into ResJoinUs. It then writes
 * the returned fields into the text views, the QR image and the moreGroups list that
 * MoreGroupAdapter reads. Click handlers set in initExtra read whatever text the views hold at
 * click time, so they act on server values only once a successful response has been shown. The
 * views are looked up in initView and the adapter is built in initData, and both must exist before
 * a response or click arrives.
 */
package com.valtador.app.activity.center.joinus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.login.ProtocolActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.joinus.JoinUsVo;
import com.valtador.app.bean.center.joinus.MoreGroupVo;
import com.valtador.app.bean.center.joinus.ResJoinUs;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.QrCodePopup;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JoinUsActivity extends BaseActivity {
    private ImageView weixinQrImage;
    private TextView  versionTv, weixinValueTv, qqValueTv, sinaValueTv, emailValueTv, phoneValueTv;
    private View container;
    private ListView moreGroupListView;
    /**
     * Set from the response and null until a successful load; the QR click checks it to choose
     * between the popup and an error toast.
     */
    private String publicNumberUrl = null;
    /**
     * Backing list for MoreGroupAdapter; it stays the same instance and is refilled in place so
     * the adapter keeps seeing it.
     */
    private List<MoreGroupVo> moreGroups = new ArrayList<>();
    private MoreGroupAdapter moreGroupAdapter = null;
    private String sinaWeibo = null;
    /**
     * Delimiter inside the sinaWeibo value; only the part before the first "#" is shown, so
     * "abc#xyz" displays "abc".
     */
    private String separator = "#";

    /**
     * Posts to the contact endpoint with this activity as the request tag; the success callback
     * below fills the screen.
     */
    private void loadJoinUs() {
        OkHttpUtils.post("https://www.careers-app.example/app/websiteProfile/joinUs")
                .tag(this)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String body, Call call, Response response) {
                        ResJoinUs resJoinUs = new Gson().fromJson(body, ResJoinUs.class);
                        // A response that is not a success changes nothing and shows no message;
                        // only transport failures reach handleFailure.
                        if (resJoinUs.isSuccess()) {
                            JoinUsVo joinUs = resJoinUs.getEntity().getJoinUs();
                            // A successful response without a joinUs block leaves every view at
                            // its layout default.
                            if (joinUs == null) return;
                            weixinValueTv.setText(joinUs.getPublicNumber());
                            qqValueTv.setText(joinUs.getOfficialQQ());
                            sinaWeibo = joinUs.getSinaWeibo();
                            // Without the separator the sina view keeps its earlier text, and the
                            // copy handler copies that text instead.
                            if (sinaWeibo.contains(separator))
                                sinaValueTv.setText(sinaWeibo.split(separator)[0]);
                            emailValueTv.setText(joinUs.getEmail());
                            phoneValueTv.setText(joinUs.getPhone());
                            publicNumberUrl = joinUs.getPublicNumberUrl();
                            // The image is loaded from the same URL that the popup later shows
                            // when the image is tapped.
                            ImageLoader2.loadImage(context, publicNumberUrl, weixinQrImage);
                            List<MoreGroupVo> groupVos = joinUs.getMoreGroup();
                            // An empty or missing group list keeps the previous entries rather
                            // than clearing them.
                            if (groupVos != null && groupVos.size() > 0) {
                                moreGroups.clear();
                                moreGroups.addAll(groupVos);
                                // Relies on initData having created the adapter before this
                                // callback runs.
                                moreGroupAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(context, "网络错误");
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag("https://www.careers-app.example/app/websiteProfile/joinUs");
    }

    @Override
    protected void initExtra() {
        // 微信复制
        findViewById(R.id.layout_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the currently displayed text, trimmed; empty text is ignored by
                // copyToClipboard.
                copyToClipboard(weixinValueTv.getText().toString().trim());
            }
        });

        // 微博复制
        findViewById(R.id.layout_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(sinaValueTv.getText().toString().trim());
            }
        });

        // 邮箱复制
        findViewById(R.id.layout_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyToClipboard(emailValueTv.getText().toString().trim());
            }
        });

        weixinQrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // publicNumberUrl is still null before a successful load, so an early tap shows
                // the error toast instead of the popup.
                if (publicNumberUrl != null) {
                    QrCodePopup qrCodePopup = new QrCodePopup(JoinUsActivity.this, publicNumberUrl);
                    // The popup is centred over the root container view.
                    qrCodePopup.showAtLocation(container, Gravity.CENTER, 0, 0);
                } else {
                    ToastUtil.showToast(context, "获取二维码失败");
                }
            }
        });

        qqValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed value becomes the uin parameter of the chat URI built in
                // openQqChat.
                openQqChat(qqValueTv.getText().toString().trim());
            }
        });

        phoneValueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the displayed number; nothing happens while the view is
                // empty.
                callPhone(phoneValueTv.getText().toString().trim());
            }
        });
    }

    @Override
    protected void initView() {
        versionTv = (TextView) findViewById(R.id.app_version_tv);
        weixinValueTv = (TextView) findViewById(R.id.app_weixin_value_tv);
        sinaValueTv = (TextView) findViewById(R.id.app_sina_value_tv);
        qqValueTv = (TextView) findViewById(R.id.app_qq_value_tv);
        emailValueTv = (TextView) findViewById(R.id.app_contact_email_value_tv);
        phoneValueTv = (TextView) findViewById(R.id.app_contact_phone_value_tv);
        container = findViewById(R.id.container);
        moreGroupListView = (ListView) findViewById(R.id.more_group_lv);
        weixinQrImage = (ImageView) findViewById(R.id.app_weixin_dcode_imv);
        // Opens ProtocolActivity with a fixed page, passed as the "title" and "url" extras.
        findViewById(R.id.icp_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinUsActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "ICP");
                intent.putExtra("url", "https://beian.miit.gov.cn/");
                startActivity(intent);
            }
        });
    }

    /**
     * 复制到剪切板
     *
     * @param content 待复制的字符串
     */

    public void copyToClipboard(String content) {
        // Empty or null content skips both the copy and the success toast.
        if (!TextUtils.isEmpty(content)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // "copy" is only the clip label; paste targets receive the plain text content.
            cmb.setPrimaryClip(ClipData.newPlainText("copy", content));
            ToastUtil.showToast(context, "复制成功！");
        }
    }

    /**
     * 联系客服
     *
     * @param phone 电话号码
     */

    public void callPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL only fills the dialer with the tel: URI; the user still places the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
    }

    public void openQqChat(String key) {
        try {
            key = "mqqwpa://im/chat?chat_type=wpa&uin=" + key;
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
            // which is caught below and reported with a toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(key)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "请检查是否安装QQ");
        }
    }

    @Override
    protected void initListener() {
        // Starts the network load; its results arrive asynchronously through the callback in
        // loadJoinUs.
        loadJoinUs();
    }

    @Override
    protected void initData() {
        setTitleText("关于我们");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);

        // Must exist before the success callback in loadJoinUs calls notifyDataSetChanged on it.
        moreGroupAdapter = new MoreGroupAdapter();
        moreGroupListView.setAdapter(moreGroupAdapter);
    }

    private PackageInfo getPackageInfo2(Context context) {
        PackageInfo packageInfo = null;
        try {
            int flags = PackageManager.GET_CONFIGURATIONS;
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), flags);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Shows each moreGroups entry's name and value; tapping a row opens a join link built from
     * that entry's Android key.
     */
    class MoreGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared list directly, so any change to it must be followed by
            // notifyDataSetChanged.
            return moreGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return moreGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            final MoreGroupVo moreGroup = moreGroups.get(i);
            // Only new rows are inflated and have their views looked up; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_join_us_more_group, viewGroup, false);
                viewHolder.fullLayout = view.findViewById(R.id.full_layout);
                viewHolder.nameTv = (TextView) view.findViewById(R.id.group_name_tv);
                viewHolder.valueTv = (TextView) view.findViewById(R.id.group_value_tv);

                // Scales the new row's dimensions through AutoLayout; recycled rows were already
                // scaled when first inflated.
                AutoUtils.auto(view);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // A null entry leaves a recycled row showing its earlier text and click listener.
            if (moreGroup != null) {
                viewHolder.nameTv.setText(moreGroup.getName());
                viewHolder.valueTv.setText(moreGroup.getValue());
                // A fresh listener is set on every bind so it captures this row's moreGroup rather
                // than the one the view last showed.
                viewHolder.fullLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows without an Android key do nothing on tap.
                        if (TextUtils.isEmpty(moreGroup.getAndroidKey())) return;
                        try {
                            Intent intent = new Intent();
                            // The key is appended after an address that is already URL-encoded, so
                            // it goes in without further encoding.
                            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + moreGroup.getAndroidKey()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(context, "请检查是否安装QQ");
                        }
                    }
                });
            }
            return view;
        }

        private class ViewHolder {
            private View fullLayout;
            TextView nameTv;
            TextView valueTv;
        }
    }
}
