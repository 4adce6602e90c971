/*
 * Handles taps on a comment's upvote control in the CommentAdapter rows. It disables the control,
 * plays a pulse animation on the icon, then posts either an upvote or its removal to the behavior
 * endpoint, chosen by the comment's current up flag. Only a reply whose state is "success" changes
 * the CommentEntity's flag and count and the icon, after which the adapter is refreshed. The
 * control is re-enabled in the callback's handleAfter hook.
 */
package com.valtador.app.fragment.job;

import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

class PraiseClickListener implements View.OnClickListener {
    /**
     * Row views: this listener disables the layout, then scales and re-skins the icon.
     */
    final JobCompanyCommentFragment.CommentAdapter.GroupViewHolder holder;
    /**
     * The comment whose up flag selects the request; its flag and count are changed in place on
     * success.
     */
    final CommentEntity entity;
    /**
     * Supplies the fragment, whose activity backs the callback and the toasts; it is refreshed
     * after a successful change.
     */
    final JobCompanyCommentFragment.CommentAdapter adapter;

    PraiseClickListener(JobCompanyCommentFragment.CommentAdapter adapter,
            JobCompanyCommentFragment.CommentAdapter.GroupViewHolder holder, CommentEntity entity) {
        this.adapter = adapter;
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        // Disabling first stops repeat taps from sending a second request before handleAfter
        // re-enables the control.
        holder.praiseUpLayout.setEnabled(false);
        // Scale runs 1 → 1.5 → 1 over 400 ms, so the icon swells to 150% midway and returns to
        // normal size. The animation plays whatever the request outcome.
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.5f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                holder.praiseUpIcon.setScaleX(value);
                holder.praiseUpIcon.setScaleY(value);
            }
        });
        animator.start();

        // Any value other than 1 takes the upvote branch. Both branches post to the same endpoint
        // and differ only in the "object" value and what they update on success.
        if (entity.getUp()==1L) {
            //1为顶过
            PostRequest request = (PostRequest) RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .tag(this)
                    .params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", "assess")
                    .params("object", "unup")
                    .params("objectId", String.valueOf(entity.getId()));
            request.execute(new StringResultCallback(adapter.fragment.getActivity()) {
                @Override
                public void handleSuccess(String response, Call call, Response response2) {
                    try {
                        // Malformed JSON throws and lands in the catch below. An empty body gives
                        // null, which the next check skips without any message.
                        PublicEntity publicEntity=new Gson().fromJson(response,PublicEntity.class);
                        if (publicEntity != null && "success".equals(publicEntity.getState())) {
                            holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up);
                            entity.setUp(0);
                            // Example: up 1 with upCount 5 becomes up 0 with upCount 4. The count
                            // is adjusted locally, not read back from the server.
                            entity.setUpCount(entity.getUpCount() - 1);
                            // Refreshes every row so the changed flag and count are rebound.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error shows the busy message and leaves the flag, count and icon
                        // untouched.
                        ToastUtil.showToast(adapter.fragment.getActivity(), "系统繁忙");
                    }
                }

                @Override
                public void handleFailure(Call call, Response response, Exception e) {
                    // On failure the entity is unchanged, so the next tap repeats the same action.
                    ToastUtil.showToast(adapter.fragment.getActivity(), "网络累了，想歇歇~");
                }

                @Override
                public void handleAfter(@Nullable String msg, @Nullable Exception e) {
                    // This is the only place the control is re-enabled. If this hook is not
                    // reached, the control stays disabled.
                    holder.praiseUpLayout.setEnabled(true);
                }
            });
        } else {
            //0为没有顶过
            PostRequest request = (PostRequest) RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .tag(this)
                    .params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", "assess")
                    .params("object", "up")
                    .params("objectId", String.valueOf(entity.getId()));
            request.execute(new StringResultCallback(adapter.fragment.getActivity()) {
                @Override
                public void handleSuccess(String response, Call call, Response response2) {
                    try {
                        PublicEntity publicEntity=new Gson().fromJson(response,PublicEntity.class);
                        if (publicEntity != null && "success".equals(publicEntity.getState())) {
                            // The selected icon marks the comment as upvoted; the other branch
                            // restores the plain icon.
                            holder.praiseUpIcon.setBackgroundResource(R.drawable.x_course_praise_up_sel);
                            entity.setUp(1);
                            // Example: up 0 with upCount 4 becomes up 1 with upCount 5.
                            entity.setUpCount(entity.getUpCount() + 1);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(adapter.fragment.getActivity(), "系统繁忙");
                    }
                }

                @Override
                public void handleFailure(Call call, Response response, Exception e) {
                    ToastUtil.showToast(adapter.fragment.getActivity(), "网络累了，想歇歇~");
                }

                @Override
                public void handleAfter(@Nullable String msg, @Nullable Exception e) {
                    holder.praiseUpLayout.setEnabled(true);
                }
            });
        }
    }
}
