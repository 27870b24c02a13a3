// Stand-in for the pacific adapter library: wraps a RecyclerView.ViewHolder with cached view lookup.
package com.pacific.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class RecyclerAdapterHelper {

    private final RecyclerView.ViewHolder holder;
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerAdapterHelper(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    public View getItemView() {
        return holder.itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = holder.itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public RecyclerAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public int getAdapterPosition() {
        return holder.getAdapterPosition();
    }

    public int getLayoutPosition() {
        return holder.getLayoutPosition();
    }

    public void setIsRecyclable(boolean recyclable) {
        holder.setIsRecyclable(recyclable);
    }
}
