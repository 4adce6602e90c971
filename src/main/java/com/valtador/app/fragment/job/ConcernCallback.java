/*
 * Handles the server reply to a follow request for a company shown in a list row. A "success"
 * state marks the company followed, relabels the row's button and shows a toast, while any other
 * outcome only shows an error toast. The item, row holder and fragment all come from the listener
 * that sent the request.
 */
package com.valtador.app.fragment.job;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

class ConcernCallback extends StringResultCallback
{
    final ConcernClickListener listener;

    ConcernCallback(ConcernClickListener listener, Context context)
    {
        super(context);
        this.listener = listener;
    }

    @Override
    public void handleSuccess(String s, Call call, Response response) {
        // 更改关注状态
        try {
            PublicEntity pubEntity = new Gson().fromJson(s, PublicEntity.class);
            // A null result, such as from an empty body, or any state other than "success" leaves
            // the company unfollowed.
            if (pubEntity != null && "success".equals(pubEntity.getState())) {
                listener.item.getCompany().setIsConcern(1);
                listener.holder.concernButton.setText("已关注");
                ToastUtil.showToast(listener.adapter.fragment.getActivity(), "关注成功");
            } else {
                ToastUtil.showToast(listener.adapter.fragment.getActivity(), "网络累了，想歇歇~");
            }
        } catch (Exception e) {
            // Malformed JSON or a missing company, holder or fragment lands here and shows the
            // busy message.
            e.printStackTrace();
            ToastUtil.showToast(listener.adapter.fragment.getActivity(), "系统繁忙");
        }
    }

    @Override
    public void handleFailure(Call call, Response response, Exception e) {
        ToastUtil.showToast(listener.adapter.fragment.getActivity(), "网络累了，想歇歇~");
    }

    @Override
    public void handleAfter(@Nullable String s, @Nullable Exception e) {
        // Re-enables the follow button, whatever the result.
        listener.holder.concernButton.setEnabled(true);
    }
}
