/*
 * Click handler for the like control on one comment row. It locks the control, plays a short pulse
 * animation and, for a reply not yet liked, posts an "up" behavior for that reply's id, with
 * PraiseCallback handling the answer.
 */
package com.valtador.app.activity.home;

import android.animation.ValueAnimator;
import android.view.View;

import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.topic.assess.ForumTopicReply;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;

class PraiseClickListener implements View.OnClickListener {
    /**
     * 适配器
     */
    final NewTopicDetailActivity.CommentAdapter adapter;
    /**
     * viewholder
     */
    final NewTopicDetailActivity.CommentAdapter.GroupViewHolder holder;
    /**
     * 回复实体
     */
    final ForumTopicReply reply;

    PraiseClickListener(NewTopicDetailActivity.CommentAdapter adapter, NewTopicDetailActivity.CommentAdapter.GroupViewHolder holder, ForumTopicReply reply) {
        this.adapter = adapter;
        this.holder = holder;
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        // Disabled so repeated taps cannot send duplicate requests; PraiseCallback enables it
        // again when the request ends.
        holder.praiseLayout.setEnabled(false);
        // The scale runs from 1 to 1.5 and back to 1 over 400 ms, and each animation frame goes to
        // ScaleAnimatorListener.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.5f, 1f);
        animator.setDuration(400L);
        animator.addUpdateListener(new ScaleAnimatorListener(this));
        animator.start();

        // An up value of 1 means the reply is already liked, so only the animation plays.
        if (reply.getUp() != 1) {
            RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .tag(this)
                    .params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", Objective.forumTopicReply.toString())
                    .params("object", "up")
                    .params("objectId", String.valueOf(reply.getId()))
                    .execute(new PraiseCallback(this, adapter.context));
        }
    }
}
