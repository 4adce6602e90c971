package com.valtador.app.activity.assessment;

import android.animation.ValueAnimator;
import android.view.View;

import com.lzy.okhttputils.f.h;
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
        holder.praiseLayout.setEnabled(false);
        ValueAnimator vAnimator = ValueAnimator.ofFloat(1f, 1.5f, 1f);
        vAnimator.setDuration(400);
        vAnimator.addUpdateListener(new AssessScaleAnimatorListener(this));
        vAnimator.start();

        if (comment.getUp() == 1) {
            ((h) RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .a(this).a("userId", String.valueOf(UserSession.getUserId()))
                    .a("objectType", "assess")
                    .a("object", "unup")
                    .a("objectId", String.valueOf(comment.getId())))
                    .a(new AssessPraiseDownCallback(this, adapter.context));

        } else {
            ((h) RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .a(this).a("userId", String.valueOf(UserSession.getUserId()))
                    .a("objectType", "assess")
                    .a("object", "up")
                    .a("objectId", String.valueOf(comment.getId())))
                    .a(new AssessPraiseUpCallback(this, adapter.context));
        }

    }
}
