/*
 * Handles the reply to a praise-removal request for one assessment row, through the holder, entity
 * and adapter held by the PraiseClickListener. A reply whose state is "success" marks the entity
 * as not praised, lowers its count by one, sets the plain icon and redraws the adapter. Parse
 * errors and network failures show a toast, and the praise layout is enabled again at the end.
 */
package com.valtador.app.fragment.course;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

class PraiseUpCallback extends StringResultCallback {

    final PraiseClickListener clickListener;

    PraiseUpCallback(PraiseClickListener clickListener, Context context) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public void handleSuccess(String response, Call call, Response r) {
        try {
            Gson gson = new Gson();
            PublicEntity entity = gson.fromJson(response,
                    PublicEntity.class);
            // Only the exact state string "success" counts; any other state leaves the row
            // unchanged.
            if (entity != null && "success".equals(entity.getState())) {
                // 设置无点赞效果
                clickListener.assessHolder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up);
                // 减一个赞
                clickListener.entity.setUp(0);
                // The count is read and written back, e.g. 5 becomes 4.
                clickListener.entity.setUpCount(clickListener.entity.getUpCount() - 1);
                clickListener.assessAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Covers Gson parse errors as well; the toast uses the activity of the fragment held
            // by the adapter.
            ToastUtil.showToast(clickListener.assessAdapter.fragment.getActivity(), "系统繁忙");
        }
    }

    @Override
    public void handleFailure(Call call, Response response, Exception e) {
        ToastUtil.showToast(clickListener.assessAdapter.fragment.getActivity(), "网络累了，想歇歇~");
    }

    /**
     * handleAfter receives either a response or an exception, so the layout becomes clickable
     * again after either outcome.
     */
    @Override
    public void handleAfter(@Nullable String response, @Nullable Exception e) {
        // 解禁点击事件
        clickListener.assessHolder.praiseUpLayout.setEnabled(true);
    }
}
