/*
 * Dialog callback for the confirm button of the delete prompt; onClick2 takes the adapter and row
 * position from the DeleteClickListener that built the dialog and calls deleteItem with them.
 */
package com.valtador.app.adapter.mycv;

import com.valtador.app.view.DialogView;

class DeleteConfirmListener implements DialogView.ClickListener
{
    final DeleteClickListener listener;
    
    DeleteConfirmListener(DeleteClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onClick2()
    {
        // 确定，请求服务器删除
        listener.adapter.deleteItem(listener.position);
    }
}
