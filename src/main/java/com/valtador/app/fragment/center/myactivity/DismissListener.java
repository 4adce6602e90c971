/*
 * No-button action of the cancel-sign-up dialog, which closes the dialog and leaves the sign-up
 * unchanged.
 */
package com.valtador.app.fragment.center.myactivity;

import com.valtador.app.view.DialogView;

class DismissListener implements DialogView.ClickListener {
    final CancelApplyClickListener cancelListener;
    /**
     * The same dialog this listener was attached to, so dismissing it closes that prompt.
     */
    final DialogView dialog;

    DismissListener(CancelApplyClickListener cancelListener, DialogView dialog) {
        this.cancelListener = cancelListener;
        this.dialog = dialog;

    }

    @Override
    public void onClick2() {
        dialog.dismiss();
    }
}
