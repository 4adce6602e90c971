package com.valtador.app.activity.job;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/** Reads lists as the user sees them: the text of one view of each row (headers and footers left out). */
final class Lists {
    /**
     * Returns one text per data row; both header and footer rows are left out, and a list with no
     * adapter gives an empty list.
     */
    static List<String> texts(AdapterView<?> list, int textId) {
        Adapter a = list.getAdapter();
        // Views are taken from the outer adapter, so every position is shifted past the headers.
        // With 2 headers, data row 0 is position 2.
        int skip = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getHeadersCount() : 0;
        Adapter items = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        List<String> out = new ArrayList<>();
        // The count comes from the wrapped adapter, so footers that follow the data rows are never
        // reached.
        for (int i = 0; items != null && i < items.getCount(); i++)
            out.add(((TextView) a.getView(skip + i, null, (ViewGroup) list).findViewById(textId)).getText().toString());
        return out;
    }

    /** The row at position of a RecyclerView, made and bound by its adapter as the list would. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter a = list.getAdapter();
        // Each call makes and binds a fresh holder, so the row need not be laid out or on screen.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The text of one view of the rows from..count-less of a RecyclerView (header and footer rows left out). */
    static List<String> texts(RecyclerView list, int from, int less, int textId) {
        List<String> out = new ArrayList<>();
        // The rows read are from through count-less-1. With 10 items, from 1 and less 1, rows 1 to
        // 8 are read.
        for (int i = from; i < list.getAdapter().getItemCount() - less; i++)
            out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        return out;
    }

    /** Taps the tag with this text in a tag list. */
    static void tapTag(TagFlowLayout tags, String text) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            // Children without a tag_title view are skipped rather than failing the cast.
            if (tag.findViewById(com.valtador.app.R.id.tag_title) != null
                    && text.equals(((TextView) tag.findViewById(com.valtador.app.R.id.tag_title)).getText().toString())) {
                tag.performClick();
                return;
            }
        }
        // Reaching here means no child had this text, and the test fails.
        throw new AssertionError("no tag " + text);
    }
}
