package com.welrerel.uulive.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pacific.adapter.RecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.welrerel.uulive.R;

import java.util.List;

/**
 * A screen showing a paged RecyclerView (R.id.mRecyclerView) inside a pull-to-refresh layout
 * (R.id.mSmartRefreshLayout).
 *
 * The subclass calls initPullRefreshAndLoadMore() from initView; it creates the adapter
 * (initAdapter), sets getLayoutManager() and loads the first page. loadData requests page mPage
 * of size mPageSize and hands the rows to onLoadDataSuccess.
 */
public abstract class BaseRecyclerViewRefreshActivity<T> extends BaseActivity {

    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;

    protected RecyclerAdapter<T> mAdapter;
    protected int mPage = 1;
    protected int mPageSize = 10;
    /**
     * What the running request is for: STATE_REFRESH replaces the rows, STATE_LOADMORE appends.
     */
    protected int mState = STATE_NONE;
    /**
     * Kind of empty view: 0 the general one, 1 the one for a list of records.
     */
    protected int TYPE_ACTIVITY = 0;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private EmptyViewHelperController mEmptyController;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sets mAdapter.
     */
    protected abstract void initAdapter();

    /**
     * Requests page mPage and passes the rows (possibly null) to onLoadDataSuccess.
     */
    protected abstract void loadData();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected void initPullRefreshAndLoadMore() {
        mRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        initAdapter();
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(getLayoutManager());
            mRecyclerView.setAdapter(mAdapter);
            mEmptyController = new EmptyViewHelperController(mRecyclerView);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    refreshData();
                }
            });
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    loadMoreData();
                }
            });
        }
        // Posted, so that what the subclass sets after this call in initView is in place.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    refreshData();
                }
            }
        });
    }

    /**
     * Loads the first page again.
     */
    protected void refreshData() {
        mState = STATE_REFRESH;
        mPage = 1;
        loadData();
    }

    private void loadMoreData() {
        mState = STATE_LOADMORE;
        mPage++;
        loadData();
    }

    /**
     * A first page replaces the rows (none: the empty view with a retry); a later page is appended.
     * A page shorter than mPageSize ends load-more.
     */
    protected void onLoadDataSuccess(List<T> list) {
        int state = mState;
        mState = STATE_NONE;
        if (mRefreshLayout == null || isFinishing()) {
            return;
        }
        boolean hasRows = list != null && !list.isEmpty();
        if (state == STATE_LOADMORE) {
            mRefreshLayout.finishLoadMore();
            if (hasRows) {
                mAdapter.addAll(list);
            }
        } else {
            mRefreshLayout.finishRefresh();
            if (hasRows) {
                mAdapter.replaceAll(list);
                if (mEmptyController != null) {
                    mEmptyController.restore();
                }
            } else {
                mAdapter.clear();
                showEmptyRetry();
            }
        }
        if (!hasRows || list.size() < mPageSize) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showEmptyRetry() {
        if (mEmptyController == null) {
            return;
        }
        mEmptyController.showEmpty(TYPE_ACTIVITY == 1 ? "暂无相关记录" : "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyController.showLoading();
                refreshData();
            }
        });
    }
}
