/*
 * Handles a tap on a company row's follow button. A user id of "0" gets a dialog offering to log
 * in and nothing is sent; otherwise the button is disabled and one request goes to the
 * company-concern endpoint. The company's current isConcern flag picks the action, so each tap
 * toggles it, and the result goes to a callback built from this listener and the adapter's
 * context.
 */
package com.valtador.app.fragment.job;

import android.view.View;

import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.view.DialogView;

class ConcernClickListener implements View.OnClickListener {
    final JobCompanyListFragment.CompanyAdapter adapter;
    final JobCompanyListFragment.CompanyAdapter.ViewHolder holder;
    final JobCompanyListFragment.CompanyItem item;

    ConcernClickListener(JobCompanyListFragment.CompanyAdapter adapter,
            JobCompanyListFragment.CompanyAdapter.ViewHolder viewHolder,
            JobCompanyListFragment.CompanyItem companyItem) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.item = companyItem;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showToast(this.adapter.fragment.getActivity(), "holder.concern.OnClick");
        try {
            if ("0".equals(UserSession.getUserId())) {
                DialogView dv = new DialogView(this.adapter.fragment.getActivity());
                dv.setTitle("您还未登录，请登录后再关注");
                dv.setLeftButton("再看看", new CancelDialogListener(this));
                dv.setRightButton("去登录", new LoginDialogListener(this));
                return;
            }
            this.holder.concernButton.setEnabled(false);
            // A flag of 1 means the company is already followed, so this sends object=unconcern;
            // any other value falls through to object=concern below. Both requests carry the same
            // userId, objectType and objectId, and are tagged with this listener.
            if (this.item.getCompany().getIsConcern() == 1) {
                RequestFactory.userRequest(ApiUrls.companyConcern).tag(this).params("userId", UserSession.getUserId()).params("objectType", "company").params("object", "unconcern").params("objectId", String.valueOf(this.item.getCompany().getId())).execute(new CancelConcernCallback(this, this.adapter.context));
                return;
            }
            RequestFactory.userRequest(ApiUrls.companyConcern).tag(this).params("userId", UserSession.getUserId()).params("objectType", "company").params("object", "concern").params("objectId", String.valueOf(this.item.getCompany().getId())).execute(new ConcernCallback(this, this.adapter.context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
