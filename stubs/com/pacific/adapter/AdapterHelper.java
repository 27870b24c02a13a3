// Stand-in for the pacific adapter library: view holder of a ListView row with cached view lookup.
package com.pacific.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class AdapterHelper {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public AdapterHelper(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public AdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
