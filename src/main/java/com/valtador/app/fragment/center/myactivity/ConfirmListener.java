/*
 * Yes-button action of the cancel-sign-up dialog, which passes the chosen activity to the
 * adapter's cancelApply.
 */
package com.valtador.app.fragment.center.myactivity;

import com.valtador.app.view.DialogView;

class ConfirmListener implements DialogView.ClickListener {
    final CancelApplyClickListener cancelListener;

    ConfirmListener(CancelApplyClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick2() {
        // Reaches the adapter and the activity through the original click listener instead of
        // keeping its own references.
        cancelListener.adapter.cancelApply(cancelListener.vo);
    }
}
