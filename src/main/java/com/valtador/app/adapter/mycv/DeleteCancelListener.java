/*
 * Dialog callback for the cancel button of the delete prompt; onClick2 does nothing, so the works
 * link stays in place.
 */
package com.valtador.app.adapter.mycv;

import com.valtador.app.view.DialogView;

class DeleteCancelListener implements DialogView.ClickListener
{
    final DeleteClickListener listener;
    
    DeleteCancelListener(DeleteClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onClick2()
    {
        // 取消，不操作
    }
}
