/*
 * Toggles the user's praise on one comment when its praise area is tapped. It serves either the
 * CourseDetailFragment list or the PolyvCourseAssessFragment expandable list. Each tap disables
 * the praise area, plays a scale pulse, and sends a behaviorAdd request with object "unup" if the
 * comment is already praised or "up" if it is not. The reply goes to a callback that updates the
 * comment and re-enables the area.
 */
package com.valtador.app.fragment.course;

import android.animation.ValueAnimator;
import android.view.View;

import com.valtador.app.bean.common.CommentEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;

class PraiseClickListener implements View.OnClickListener {

    /**
     * The two constructors fill exactly one adapter and holder pair and set the other pair to
     * null. onClick picks its path by checking whether assessAdapter is null.
     */
    final CourseDetailFragment.CommentAdapter adapter;
    final CourseDetailFragment.CommentAdapter.CommentViewHolder holder;
    final CommentEntity entity;
    final PolyvCourseAssessFragment.CommentExpandableAdapter assessAdapter;
    final PolyvCourseAssessFragment.CommentExpandableAdapter.GroupViewHolder assessHolder;

    PraiseClickListener(CourseDetailFragment.CommentAdapter adapter, CourseDetailFragment.CommentAdapter.CommentViewHolder holder, CommentEntity data) {
        this.adapter = adapter;
        this.holder = holder;
        this.entity = data;
        this.assessAdapter = null;
        this.assessHolder = null;
    }

    PraiseClickListener(PolyvCourseAssessFragment.CommentExpandableAdapter adapter,
            PolyvCourseAssessFragment.CommentExpandableAdapter.GroupViewHolder holder, CommentEntity entity) {
        this.assessAdapter = adapter;
        this.assessHolder = holder;
        this.entity = entity;
        this.adapter = null;
        this.holder = null;
    }

    @Override
    public void onClick(View v) {
        // Expandable-list path. It returns at the end so that it never reaches the code below,
        // which uses the null holder and adapter.
        if (assessAdapter != null) {
            // 禁用点击事件
            assessHolder.praiseUpLayout.setEnabled(false);
            // 动画：先放大，再恢复原状
            ValueAnimator animator = ValueAnimator.ofFloat(1f,1.5f,1f);
            animator.setDuration(400);
            animator.addUpdateListener(new ScaleUpdateListener(this));
            animator.start();
            // The current up flag decides the request. 1 sends "unup" and goes to
            // PraiseUpCallback. Any other value sends "up" and goes to PraiseCancelCallback.
            if (entity.getUp() == 1) { // 本人已经点赞
                RequestFactory.userRequest(
                        ApiUrls.behaviorAdd)
                        .tag(this)
                        .params("userId", String.valueOf(UserSession.getUserId()))
                        .params("objectType", "assess")
                        .params("object", "unup")
                        .params("objectId", String.valueOf(entity.getId()))
                        .execute(new PraiseUpCallback(this, assessAdapter.fragment.getActivity()));
            } else {// 普通情况
                RequestFactory.userRequest(
                        ApiUrls.behaviorAdd)
                        .tag(this)
                        .params("userId", String.valueOf(UserSession.getUserId()))
                        .params("objectType", "assess")
                        .params("object", "up")
                        .params("objectId", String.valueOf(entity.getId()))
                        .execute(new PraiseCancelCallback(this,assessAdapter.fragment.getActivity()));
            }
            return;
        }

        // The area is disabled so that a second tap cannot send another request before the reply
        // arrives. CancelPraiseCallback or PraiseCallback enables it again in handleAfter.
        holder.praiseUpLayout.setEnabled(false);
        // Scale animate
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 1.5f, 1.0f);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ScaleAnimatorUpdateListener(this));
        valueAnimator.start();

        // An up flag of 1 means the comment is already praised, so "unup" is sent and
        // CancelPraiseCallback lowers the count. Otherwise "up" is sent and PraiseCallback raises
        // it.
        if (entity.getUp() == 1) {
            //取消

            RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .tag(this).params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", "assess")
                    .params("object", "unup")
                    .params("objectId", String.valueOf(entity.getId()))
                    .execute(new CancelPraiseCallback(this, adapter.fragment.getActivity()));

        } else {
            //点赞
            RequestFactory.userRequest(ApiUrls.behaviorAdd)
                    .tag(this).params("userId", String.valueOf(UserSession.getUserId()))
                    .params("objectType", "assess")
                    .params("object", "up")
                    .params("objectId", String.valueOf(entity.getId()))
                    .execute(new PraiseCallback(this, adapter.fragment.getActivity()));


        }
    }
}
