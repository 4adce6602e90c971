/*
 * Dialog click handler that, on the second-button callback, opens the login screen from the
 * fragment reached through the concern listener's adapter.
 */
package com.valtador.app.fragment.job;

import android.content.Intent;

import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.view.DialogView;

class LoginDialogListener implements DialogView.ClickListener {
    final ConcernClickListener listener;

    LoginDialogListener(ConcernClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick2() {
        // The fragment's host activity supplies the Intent's context.
        Intent intent = new Intent(listener.adapter.fragment.getActivity(), LoginActivity.class);
        listener.adapter.fragment.startActivity(intent);
    }
}
