/*
 * Decline action of the cancel dialog: it only dismisses the dialog it was built with, so nothing
 * is cancelled and the entry is left as it was.
 */
package com.valtador.app.adapter.myactivity;

import com.valtador.app.view.DialogView;
import com.valtador.app.view.DialogView.ClickListener;

class DismissListener implements ClickListener{
    final CancelClickListener cancelListener;
    final DialogView dialog;

    DismissListener(CancelClickListener cancelListener, DialogView dialog) {
        this.cancelListener=cancelListener;
        this.dialog=dialog;

    }

    @Override
    public void onClick2() {
       dialog.dismiss();
    }
}
