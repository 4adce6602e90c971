/*
 * Handles a tap on an activity's cancel control by building a confirmation dialog titled "Cancel
 * sign-up? You may miss this activity!". Its left "是" (yes) button cancels the sign-up through the
 * adapter, and its right "否" (no) button closes the dialog.
 */
package com.valtador.app.fragment.center.myactivity;

import android.graphics.Color;
import android.view.View;

import com.valtador.app.bean.center.myactivity.MyActivityListVo;
import com.valtador.app.view.DialogView;

class CancelApplyClickListener implements View.OnClickListener {
    final SignedFragment.MyActivityAdapter adapter;
    final MyActivityListVo vo;

    CancelApplyClickListener(SignedFragment.MyActivityAdapter adapter, MyActivityListVo vo) {
        this.adapter = adapter;
        this.vo = vo;
    }

    @Override
    public void onClick(View v) {
        DialogView dialog = new DialogView(adapter.context);
        dialog.setTitle("取消报名,你可能错过这次活动!\n是否取消?");
        // The confirm listener later reads the adapter and the activity back through this object,
        // so the constructor must have set both.
        dialog.setLeftButton("是", new ConfirmListener(this));
        dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
        dialog.setRightButton("否", new DismissListener(this, dialog));
    }
}
