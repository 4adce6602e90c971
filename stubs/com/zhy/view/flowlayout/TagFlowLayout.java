// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (hongyangAndroid FlowLayout): a FlowLayout of tags from a
// TagAdapter, each in a TagView, reporting taps to its OnTagClickListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(new Runnable() {
            @Override
            public void run() {
                changeAdapter();
            }
        });
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagView = new TagView(getContext());
            if (tag != null) {
                ViewGroup.LayoutParams lp = tag.getLayoutParams();
                MarginLayoutParams outer = lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp)
                        : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tag.setDuplicateParentStateEnabled(true);
                tagView.addView(tag, new LayoutParams(outer.width, outer.height));
                outer.width = LayoutParams.WRAP_CONTENT;
                outer.height = LayoutParams.WRAP_CONTENT;
                tagView.setLayoutParams(outer);
            }
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the library, a tap neither checks nor unchecks the TagView and no
                    // selection or selection limit is kept; the listener's return value is
                    // ignored.
                    if (onTagClickListener != null) onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }
}
