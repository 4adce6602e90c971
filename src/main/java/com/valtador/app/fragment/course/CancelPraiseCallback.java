/*
 * Handles the server reply to a request that withdraws the user's praise on a comment in the
 * course detail list. A reply whose state is "success" puts the plain praise icon back, clears the
 * comment's praised flag, lowers its count by one and redraws the list. A reply that cannot be
 * parsed, or a failed request, only shows a toast.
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

class CancelPraiseCallback extends StringResultCallback {

    final PraiseClickListener praiseClickListener;

    CancelPraiseCallback(PraiseClickListener praiseClickListener, Context context) {
        super(context);
        this.praiseClickListener = praiseClickListener;
    }

    @Override
    public void handleSuccess(String s, Call call, Response response) {


        try {
            PublicEntity entity = new Gson().fromJson(s, PublicEntity.class);

            // Only the CourseDetailFragment path of PraiseClickListener creates this callback, so
            // holder, entity and adapter are set there. Example: upCount 5 becomes 4 and up
            // becomes 0.
            if (entity != null && "success".equals(entity.getState())) {
                praiseClickListener.holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up);
                praiseClickListener.entity.setUp(0L);
                praiseClickListener.entity.setUpCount(praiseClickListener.entity.getUpCount() - 1);
                praiseClickListener.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(praiseClickListener.adapter.fragment.getActivity(), "系统繁忙");
        }
    }

    @Override
    public void handleFailure(Call call, Response response, Exception e) {
        ToastUtil.showToast(praiseClickListener.adapter.fragment.getActivity(), "网络累了，想歇歇~");
    }

    /**
     * Re-enables the praise area that PraiseClickListener.onClick disabled before sending the
     * request, so the user can tap it again.
     */
    @Override
    public void handleAfter(@Nullable String s, @Nullable Exception e) {
        praiseClickListener.holder.praiseUpLayout.setEnabled(true);
    }
}
