/*
 * Confirm action of the cancel dialog, passing the entry held by the originating cancel listener
 * to that listener's adapter for cancellation.
 */
package com.valtador.app.adapter.myactivity;

import com.valtador.app.view.DialogView.ClickListener;

class ConfirmListener implements ClickListener{
    final  CancelClickListener cancelListener;
    ConfirmListener(CancelClickListener cancelListener) {
        this.cancelListener=cancelListener;
    }

    @Override
    public void onClick2() {
        cancelListener.adapter.cancel(cancelListener.vo);
    }
}
