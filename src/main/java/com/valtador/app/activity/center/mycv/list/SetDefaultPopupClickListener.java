/*
 * Opens a bottom-centred option popup over the activity when clicked, listing labels with
 * activity.selectIndex preselected; the chosen item goes to SetDefaultPopupItemCallback, which
 * reads labels and defaultVos back from this listener.
 */
package com.valtador.app.activity.center.mycv.list;

import android.view.Gravity;
import android.view.View;

import com.valtador.app.view.OptionPopup;

import java.util.List;

class SetDefaultPopupClickListener implements View.OnClickListener {

  final MyCVListActivity1 activity;
  final List labels;
  final List defaultVos;

  SetDefaultPopupClickListener(MyCVListActivity1 activity, List labels, List defaultVos) {
    this.activity = activity;
    this.labels = labels;
    this.defaultVos = defaultVos;
  }

  @Override
  public void onClick(View view) {
    // Any popup still showing is dismissed first, so the new one never stacks on top of it.
    if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
      activity.popupWindow.dismiss();
    }
    activity.popupWindow = null;
    activity.popupWindow = new OptionPopup(activity, labels, activity.selectIndex, new SetDefaultPopupItemCallback(this));
    activity.popupWindow.showAtLocation(activity.statusBarLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  }
}
