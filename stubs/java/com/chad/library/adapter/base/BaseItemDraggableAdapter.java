// Stand-in for the 2.x API of the RecyclerView adapter helper (com.chad.library), which no registry
// serves: an adapter whose items can be reordered by dragging.
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean dragEnabled;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** Items are then dragged after a long press, by the helper the caller attached to the list. */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        dragEnabled = true;
    }

    public boolean isItemDraggable() {
        return dragEnabled;
    }

    /** Moves the item at from to to, shifting the items between. */
    public void onItemDragMoving(int from, int to) {
        List<T> data = getData();
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(data, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(data, i, i - 1);
        }
        notifyItemMoved(from, to);
    }
}
