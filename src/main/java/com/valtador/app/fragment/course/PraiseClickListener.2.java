package com.valtador.app.fragment.course;

import android.animation.ValueAnimator;
import android.view.View;

import com.valtador.app.config.ApiUrls;
import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;

class PraiseClickListener implements View.OnClickListener {

    final PolyvCourseAssessFragment.CommentExpandableAdapter adapter;
    final PolyvCourseAssessFragment.CommentExpandableAdapter.GroupViewHolder holder;
    final CommentEntity entity;

    PraiseClickListener(PolyvCourseAssessFragment.CommentExpandableAdapter adapter,
            PolyvCourseAssessFragment.CommentExpandableAdapter.GroupViewHolder holder, CommentEntity entity) {
        this.adapter = adapter;
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // 禁用点击事件
        holder.praiseUpLayout.setEnabled(false);
        // 动画：先放大，再恢复原状
        ValueAnimator animator = ValueAnimator.ofFloat(1f,1.5f,1f);
        animator.setDuration(400);
        animator.addUpdateListener(new ScaleUpdateListener(this));
        animator.start();
        if (entity.getUp() == 1) { // 本人已经点赞
            RequestFactory.userRequest(
                    ApiUrls.praise)
                    .a(this)
                    .a("userId", String.valueOf(UserSession.getUserId()))
                    .a("objectType", "assess")
                    .a("object", "unup")
                    .a("objectId", String.valueOf(entity.getId()))
                    .a(new PraiseUpCallback(this, adapter.fragment.getActivity()));
        } else {// 普通情况
            RequestFactory.userRequest(
                    ApiUrls.praise)
                    .a(this)
                    .a("userId", String.valueOf(UserSession.getUserId()))
                    .a("objectType", "assess")
                    .a("object", "up")
                    .a("objectId", String.valueOf(entity.getId()))
                    .a(new PraiseCancelCallback(this,adapter.fragment.getActivity()));
        }
    }
}
