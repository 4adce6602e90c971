/*
 * Handles a tap on a comment's praise control by disabling the control, playing a short scale
 * pulse, and sending a behaviour request that toggles the praise. The comment's current up flag
 * picks the direction: 1 sends "unup" with AssessPraiseDownCallback, anything else sends "up" with
 * AssessPraiseUpCallback. Those callbacks read adapter, holder and comment back from this listener
 * to update the icon, the count and the list, and then re-enable the control.
 */
package com.valtador.app.activity.assessment;

import android.animation.ValueAnimator;
import android.view.View;

import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;

class AssessPraiseClickListener implements View.OnClickListener {
    final NewAssessDetailActivity.CommentListAdapter adapter;
    final NewAssessDetailActivity.CommentListAdapter.GroupViewHolder holder;
    final CommentEntity comment;

    AssessPraiseClickListener(NewAssessDetailActivity.CommentListAdapter adapter, NewAssessDetailActivity.CommentListAdapter.GroupViewHolder holder, CommentEntity comment) {
        this.adapter = adapter;
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // The control stays disabled until the callback's handleAfter re-enables it, so repeated
        // taps cannot send overlapping toggle requests for the same comment.
        holder.praiseLayout.setEnabled(false);
        // The scale value runs 1 → 1.5 → 1 over 400 ms; the update listener gets this instance
        // rather than the view.
        ValueAnimator vAnimator = ValueAnimator.ofFloat(1f, 1.5f, 1f);
        vAnimator.setDuration(400);
        vAnimator.addUpdateListener(new AssessScaleAnimatorListener(this));
        vAnimator.start();

        // The local flag picks the request, but the flag itself changes only in the callback after
        // the server confirms.
        if (comment.getUp() == 1) {
            RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .tag(this).params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", "assess")
                    .params("object", "unup")
                    .params("objectId", String.valueOf(comment.getId()))
                    .execute(new AssessPraiseDownCallback(this, adapter.context));

        } else {
            RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .tag(this).params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", "assess")
                    .params("object", "up")
                    .params("objectId", String.valueOf(comment.getId()))
                    .execute(new AssessPraiseUpCallback(this, adapter.context));
        }

    }
}
