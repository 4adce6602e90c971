package com.valtador.app.fragment.course;

import android.animation.ValueAnimator;
import android.view.View;

import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;

class PraiseClickListener implements View.OnClickListener {

    final CourseDetailFragment.CommentAdapter adapter;
    final CourseDetailFragment.CommentAdapter.CommentViewHolder holder;
    final CommentEntity entity;

    PraiseClickListener(CourseDetailFragment.CommentAdapter adapter, CourseDetailFragment.CommentAdapter.CommentViewHolder holder, CommentEntity data) {
        this.adapter = adapter;
        this.holder = holder;
        this.entity = data;
    }

    @Override
    public void onClick(View v) {

        holder.praiseButton.setEnabled(false);
        // Scale animate
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 1.5f, 1.0f);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ScaleAnimatorUpdateListener(this));
        valueAnimator.start();

        if (entity.getUp() == 1) {
            //取消

            RequestFactory.userRequest(ApiUrls.praiseUrl)
                    .tag(this).params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", "assess")
                    .params("object", "unup")
                    .params("objectId", String.valueOf(entity.getId()))
                    .execute(new CancelPraiseCallback(this, adapter.fragment.getActivity()));

        } else {
            //点赞
            RequestFactory.userRequest(ApiUrls.praiseUrl)
                    .tag(this).params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", "assess")
                    .params("object", "up")
                    .params("objectId", String.valueOf(entity.getId()))
                    .execute(new PraiseCallback(this, adapter.fragment.getActivity()));


        }
    }
}
