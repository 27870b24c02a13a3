// Stand-in for the SmartRefreshLayout library: pull-down refresh and pull-up load-more around one content child.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = -1;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private View content;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;

    private final int touchSlop;
    private final int triggerDistance;
    private final int maxDistance;
    private float downY;
    private int dragDirection = DRAG_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        triggerDistance = (int) (64 * density);
        maxDistance = (int) (120 * density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureIndicators();
    }

    private void ensureIndicators() {
        if (headerProgress != null) {
            return;
        }
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        headerProgress = new ProgressBar(getContext());
        headerProgress.setVisibility(GONE);
        // The indicators are plain ProgressBars over the content in place of the library's header
        // and footer views. Dragging only moves the content, by half the finger distance up to 120
        // dp.
        addView(headerProgress, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footerProgress = new ProgressBar(getContext());
        footerProgress.setVisibility(GONE);
        addView(footerProgress, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * Starts a refresh as if the user had pulled down. Returns false while a refresh or load is
     * already running.
     */
    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        ensureIndicators();
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        if (refreshListener != null) {
            // The listener is called at once, within this call, rather than after a header
            // animation as in the library.
            refreshListener.onRefresh(this);
        } else {
            // With no refresh listener the refresh ends at once here, while the library keeps its
            // header shown and finishes it itself after a delay.
            finishRefresh();
        }
        return true;
    }

    /**
     * Starts loading the next page as if the user had pulled up at the end of the content.
     * Returns false while busy or after finishLoadMoreWithNoMoreData.
     */
    @Override
    public boolean autoLoadMore() {
        if (refreshing || loading || noMoreData) {
            return false;
        }
        ensureIndicators();
        loading = true;
        footerProgress.setVisibility(VISIBLE);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
        return true;
    }

    /**
     * Ends the refresh. A refreshed list starts over, so the no-more-data mark is cleared.
     */
    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        if (headerProgress != null) {
            // The header is hidden immediately, with none of the library's closing animation.
            headerProgress.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        if (footerProgress != null) {
            footerProgress.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Ends loading and refuses further load-more until the next refresh.
     */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureIndicators();
        if (content == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    dragDirection = DRAG_DOWN;
                } else if (dy < -touchSlop && !noMoreData && loadMoreListener != null
                        && !content.canScrollVertically(1)) {
                    dragDirection = DRAG_UP;
                }
                break;
            default:
                break;
        }
        return dragDirection != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragDirection == DRAG_NONE || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(pullDistance(ev.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
                float distance = pullDistance(ev.getY() - downY);
                int direction = dragDirection;
                endDrag();
                if (Math.abs(distance) >= triggerDistance) {
                    if (direction == DRAG_DOWN) {
                        autoRefresh();
                    } else {
                        autoLoadMore();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private float pullDistance(float dy) {
        float half = dy / 2;
        if (dragDirection == DRAG_DOWN) {
            return Math.max(0, Math.min(half, maxDistance));
        }
        return Math.min(0, Math.max(half, -maxDistance));
    }

    private void endDrag() {
        dragDirection = DRAG_NONE;
        content.animate().translationY(0).setDuration(200).start();
    }
}
