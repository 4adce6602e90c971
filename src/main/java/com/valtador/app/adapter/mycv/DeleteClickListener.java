/*
 * Click handler for one works-link row's delete control: on click it builds a DialogView
 * confirmation whose right button gets a DeleteCancelListener and whose left button gets a
 * DeleteConfirmListener.
 */
package com.valtador.app.adapter.mycv;

import android.graphics.Color;
import android.view.View;

import com.valtador.app.view.DialogView;

class DeleteClickListener implements View.OnClickListener
{
    final WorksLinkListAdapter adapter;
    
    /**
     * Row index that is handed on to the adapter's deleteItem once the left button is confirmed.
     */
    final int position;
    
    DeleteClickListener(WorksLinkListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View view)
    {
        DialogView dlg = new DialogView(adapter.context);
        dlg.setTitle("是否删除?");
        dlg.setMessage("删除此作品链接将无法恢复");
        dlg.setLeftButtonTextColor(Color.parseColor("#666666"));
        
        dlg.setRightButton("取消", new DeleteCancelListener(this));
        dlg.setLeftButton("确定", new DeleteConfirmListener(this));
    }
}
