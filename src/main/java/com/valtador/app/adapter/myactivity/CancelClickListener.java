/*
 * Handles a cancel tap for one activity entry by building a confirmation dialog on the adapter's
 * context: the left button hands the entry to the adapter's cancel method, the right button closes
 * the dialog.
 */
package com.valtador.app.adapter.myactivity;

import android.graphics.Color;
import android.view.View;

import com.valtador.app.bean.center.myactivity.MyActivityListVo;
import com.valtador.app.view.DialogView;

class CancelClickListener implements View.OnClickListener {
    final NoJoinAdapter adapter;
    final MyActivityListVo vo;

    CancelClickListener(NoJoinAdapter adapter, MyActivityListVo vo) {
        this.adapter = adapter;
        this.vo = vo;
    }

    @Override
    public void onClick(View arg0) {
        DialogView dialog = new DialogView(adapter.context);
        dialog.setTitle("取消报名,你可能错过这次活动!\n是否取消?");						// 设置标题
        // ConfirmListener reads the adapter and vo back through this listener.
        dialog.setLeftButton("是", new ConfirmListener(this));									// 设置按钮
        dialog.setLeftButtonTextColor(Color.parseColor("#666666"));					// 确定按钮字体颜色

        dialog.setRightButton("否", new DismissListener(this,dialog));									// 设置按钮
    }
}
