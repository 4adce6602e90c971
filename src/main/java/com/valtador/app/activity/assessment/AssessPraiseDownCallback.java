/*
 * Applies the server reply to an "unup" request. A parsed state of "success" switches the icon to
 * the unselected drawable, clears the up flag, lowers the count by one and refreshes the list. A
 * parse error and a network failure each show a toast. handleAfter re-enables the praise layout
 * that the click listener disabled.
 */
package com.valtador.app.activity.assessment;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

class AssessPraiseDownCallback extends StringResultCallback {
    final AssessPraiseClickListener clickListener;

    AssessPraiseDownCallback(AssessPraiseClickListener listener, Context context) {
        super(context);
        this.clickListener = listener;
    }

    @Override
    public void handleSuccess(String json, Call call, Response response) {
        try {
            PublicEntity result = new Gson().fromJson(json, PublicEntity.class);
            // A null result or any state other than "success" leaves the comment and icon
            // unchanged and shows no message.
            if (result != null && "success".equals(result.getState())) {
                clickListener.holder.praiseIcon.setBackgroundResource(R.drawable.x_course_praise_up);
                clickListener.comment.setUp(0);
                // Count is derived from the local value, e.g. 5 becomes 4.
                clickListener.comment.setUpCount(clickListener.comment.getUpCount() - 1);
                clickListener.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Reached for malformed JSON and for any error while updating the views.
            e.printStackTrace();
            ToastUtil.showToast(clickListener.adapter.context, "系统繁忙");
        }
    }

    @Override
    public void handleFailure(Call call, Response response, Exception e) {
        ToastUtil.showToast(clickListener.adapter.context, "网络累了，想歇歇~");
    }

    @Override
    public void handleAfter(@Nullable String result, @Nullable Exception e) {
        clickListener.holder.praiseLayout.setEnabled(true);
    }
}
