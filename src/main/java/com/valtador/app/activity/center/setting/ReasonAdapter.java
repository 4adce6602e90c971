/*
 * Binds a list of logout-reason entries to rows that each have a label and a checkbox. Checkbox
 * changes are written straight back into the entries, so the caller can read the choices from the
 * list it passed in. The adapter itself is the one checked-change listener for every row, and each
 * checkbox's tag holds its row position so the listener finds the right entry.
 */
package com.valtador.app.activity.center.setting;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.bean.LoginOutReasonEntity;

import java.util.List;

public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ViewHolder> implements CompoundButton.OnCheckedChangeListener{

    /**
     * Held by reference, so checked states set here show up in the caller's list. A null list
     * counts as empty.
     */
    List<LoginOutReasonEntity.EntityDTO> items;

    public void setItems(List<LoginOutReasonEntity.EntityDTO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The position comes from the tag set in onBindViewHolder, because one listener serves
        // every row.
        int position = (int) buttonView.getTag();
        items.get(position).setChecked(isChecked);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView reasonText;
        private CheckBox checkBox;



        public ViewHolder(View itemView) {
            super(itemView);
            reasonText = (TextView) itemView.findViewById(R.id.reason_tv);
            checkBox = (CheckBox) itemView.findViewById(R.id.reason_check_box);
        }

        public TextView getReasonText() {
            return reasonText;
        }

        public void setReasonText(TextView reasonText) {
            this.reasonText = reasonText;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_loginout_reason, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.getReasonText().setText(items.get(position).getSort());
        // The tag must be set before setChecked. A recycled checkbox still has this listener
        // attached, so setChecked fires it, and the new tag makes it write the row's own value
        // back to the correct entry.
        holder.getCheckBox().setTag(position);
        holder.getCheckBox().setChecked(items.get(position).isChecked());
        holder.getCheckBox().setOnCheckedChangeListener(this);
    }

}
