/*
 * Handles a choice from the set-default popup, calling activity.updateDefault with the position,
 * the label count and the chosen item.
 */
package com.valtador.app.activity.center.mycv.list;

import com.valtador.app.bean.center.mycv.cvlist.ResumeDefaultVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.listener.OnIdTextResultListener;

class SetDefaultPopupItemCallback implements OnIdTextResultListener {

  final SetDefaultPopupClickListener listener;

  SetDefaultPopupItemCallback(SetDefaultPopupClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onIdTextResult(int position, String text) {
    // the last option clears the default resume
    if (position == listener.labels.size() - 1) {
      listener.activity.updateDefault(position, listener.labels.size(), null);
    } else {
      ResumeDefaultVo item = (ResumeDefaultVo) listener.defaultVos.get(position);
      // Only a resume whose deliver flag is 1 becomes the default; otherwise a toast reports it as
      // incomplete. With 3 labels, positions 0–1 reach this check and position 2 clears the
      // default instead.
      if (item.getDeliver() == 1) {
        listener.activity.updateDefault(position, listener.labels.size(), item);
      } else {
        ToastUtil.showToast(listener.activity, "该简历未完善，不能设置为默认投递");
      }
    }
  }
}
