/*
 * Dialog click handler that keeps the concern click listener it was built with, while its
 * second-button callback does nothing.
 */
package com.valtador.app.fragment.job;

import com.valtador.app.view.DialogView;

class CancelDialogListener implements DialogView.ClickListener {
    final ConcernClickListener listener;

    CancelDialogListener(ConcernClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick2() {

    }
}
