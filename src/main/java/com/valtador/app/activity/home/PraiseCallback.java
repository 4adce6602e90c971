/*
 * Handles the server reply to a like request sent by PraiseClickListener and works through that
 * listener's adapter, holder and reply fields. A reply whose state is "success" marks the comment
 * as liked, adds one to its count and redraws the list. Parse errors and network failures show a
 * toast, and handleAfter re-enables the like layout that onClick disabled.
 */
package com.valtador.app.activity.home;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

class PraiseCallback extends StringResultCallback {
    /**
     * 点赞监听器
     */
    final PraiseClickListener clickListener;

    PraiseCallback(PraiseClickListener clickListener, Context context) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public void handleSuccess(String s, Call call, Response response) {
        try {
            Gson gson = new Gson();
            PublicEntity entity = gson.fromJson(s, PublicEntity.class);
            // A null entity or any other state leaves the reply and its icon unchanged.
            if (entity != null && "success".equals(entity.getState())) {
                clickListener.holder.praiseIcon.setBackgroundResource(R.drawable.x_course_praise_up_sel);
                clickListener.reply.setUp(1);
                // The count is raised locally without asking the server again, so 12 becomes 13.
                clickListener.reply.setUpNum(clickListener.reply.getUpNum() + 1L);
                clickListener.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(clickListener.adapter.activity, "系统繁忙");
        }
    }

    @Override
    public void handleFailure(Call call, Response response, Exception e) {
        ToastUtil.showToast(clickListener.adapter.activity, "网络累了，想歇歇~");
    }

    /**
     * 完成后，释放控件
     */
    @Override
    public void handleAfter(@Nullable String s, @Nullable Exception e) {
        clickListener.holder.praiseLayout.setEnabled(true);
    }
}
