// Stand-in for com.chauthai.swipereveallayout.ViewBinderHelper (chthai64 swipe-reveal-layout): keeps each list
// row's open/closed state by id across view reuse; optionally only one row open at a time.
// closeAll() closes every bound row and forgetAll() forgets all rows (called before a row is removed from the list).
package com.chauthai.swipereveallayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(SwipeRevealLayout layout, final String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.setDragStateListener(new SwipeRevealLayout.DragStateListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                openIds.add(id);
                if (!openOnlyOne) return;
                for (Map.Entry<String, SwipeRevealLayout> e : new ArrayList<>(layouts.entrySet())) {
                    if (!e.getKey().equals(id)) {
                        openIds.remove(e.getKey());
                        e.getValue().close(true);
                    }
                }
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                openIds.remove(id);
            }
        });
        if (openIds.contains(id)) layout.open(false);
        else layout.close(false);
    }

    public void closeAll() {
        for (SwipeRevealLayout layout : new ArrayList<>(layouts.values())) layout.close(false);
    }

    public void forgetAll() {
        openIds.clear();
        layouts.clear();
    }
}
