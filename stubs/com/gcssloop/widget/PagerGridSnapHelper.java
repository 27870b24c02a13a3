// Stand-in for the pager-layoutmanager library: makes flings and drags of a PagerGridLayoutManager stop on whole pages.
package com.gcssloop.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Only distance[0] is ever set, and findTargetSnapPosition reads only velocityX, so this
        // stub snaps along the horizontal axis alone, while the library's snap helper also handles
        // a vertically paged PagerGridLayoutManager.
        int[] distance = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            distance[0] = manager.distanceToPage(manager.getPageOfPosition(manager.getPosition(targetView)));
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.getCurrentPage();
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (child != null && manager.getPageOfPosition(manager.getPosition(child)) == page) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int pages = manager.getPageCount();
        if (pages == 0) {
            return RecyclerView.NO_POSITION;
        }
        // The page whose start is left of (or at) the current position, then one further by fling direction.
        int page = manager.getCurrentPage();
        if (manager.distanceToPage(page) > 0) {
            page--;
        }
        if (velocityX > 0) {
            page++;
        }
        page = Math.max(0, Math.min(page, pages - 1));
        return Math.min(page * manager.getOnePageSize(), manager.getItemCount() - 1);
    }
}
