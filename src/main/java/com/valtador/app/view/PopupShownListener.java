/*
 * Callback that receives a decor view once a popup frame is shown.
 */
package com.valtador.app.view;

import android.view.View;

/**
 * PopupWindow frame shown
 */

public interface PopupShownListener {
    public void onPopupShown(View decorView);
}
