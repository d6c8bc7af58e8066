// Stand-in for the 2.x API of the RecyclerView adapter helper (com.chad.library), which no registry
// serves: a view holder with chained setters and child click wiring.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private View.OnClickListener childClick;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * This stub offers only setText and setImageResource as chained setters; the library's holder
     * has many more, such as ones for visibility and text colour.
     */
    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** A click on any of these children goes to the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(int... viewIds) {
        if (childClick == null) {
            childClick = v -> {
                int position = getBindingAdapterPosition();
                RecyclerView.Adapter<?> adapter = getBindingAdapter();
                if (position != RecyclerView.NO_POSITION && adapter instanceof BaseQuickAdapter) {
                    BaseQuickAdapter<?, ?> quick = (BaseQuickAdapter<?, ?>) adapter;
                    if (quick.childClickListener != null) quick.childClickListener.onItemChildClick(quick, v, position);
                }
            };
        }
        for (int id : viewIds) {
            View view = getView(id);
            if (view != null) view.setOnClickListener(childClick);
        }
        return this;
    }
}
