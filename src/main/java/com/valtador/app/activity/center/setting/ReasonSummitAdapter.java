/*
 * Fills a RecyclerView with reason rows, one row per entry, showing each entry's getSort value in
 * a single text view. setItems swaps in a new list and redraws every row; until it is called, the
 * list is empty.
 */
package com.valtador.app.activity.center.setting;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.bean.LoginOutFunctEntity;

import java.util.List;

public class ReasonSummitAdapter extends RecyclerView.Adapter<ReasonSummitAdapter.ViewHolder>{

    /**
     * Stays null until setItems runs; getItemCount reports zero for null, so no row is bound
     * before then.
     */
    List<LoginOutFunctEntity.EntityBean> items;

    public void setItems(List<LoginOutFunctEntity.EntityBean> items) {
        this.items = items;
        // A full refresh is needed because the list reference is replaced rather than edited in
        // place.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView reasonText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated row, so rebinding a recycled row skips the search.
            reasonText = (TextView) itemView.findViewById(R.id.reason_tv);
        }

        public TextView getReasonText() {
            return reasonText;
        }

        public void setReasonText(TextView reasonText) {
            this.reasonText = reasonText;
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.item_loginout_summit, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.getReasonText().setText(items.get(position).getSort());
    }

}
