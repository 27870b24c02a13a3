/*
 * Shows the users this account has blocked as a paged list and lets the user take one off the
 * list. initData loads page 1. The scroll listener then asks for mPage + 1 each time the list
 * reaches its bottom. mPage, hasMore and isLoading are shared between the listener and the network
 * callbacks to control paging. Each row's remove button opens an AlertDialog, and its positive
 * button sends the delete request. Every load and every removal rebuilds the adapter from mList
 * and updates the empty view.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.LoveBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.AlertDialog;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 黑名单: the users this account has blocked (love list type 3), loaded page by page as the list
 * is scrolled to its end. A user can be taken off the list after a confirmation.
 */
public class BlackListActivity extends BaseActivity {
    /** Love list type of blocked users. */
    private static final int TYPE_BLACK = 3;
    /**
     * Also the threshold for hasMore: a page with fewer items than this ends paging.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.rv_black_list)
    RecyclerView rvBlackList;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private RecyclerAdapter<LoveBean> mAdapter;
    /**
     * Own copy of every loaded row; the adapter is refilled from it after each load or removal,
     * and the empty view reads it.
     */
    private List<LoveBean> mList = new ArrayList<>();
    /**
     * Last page that loaded successfully; only onSuccess advances it, so after a failed page the
     * next scroll asks for the same page again.
     */
    private int mPage = 1;
    /** False once a page came back shorter than PAGE_SIZE. */
    private boolean hasMore = true;
    /**
     * Set before each request and cleared in both callbacks, so the scroll listener cannot start a
     * second request while one is in flight.
     */
    private boolean isLoading = false;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle("黑名单");
        setVisibleLeft(true);
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getBlackList(1);
    }

    private void initAdapter() {
        mAdapter = new RecyclerAdapter<LoveBean>(mContext, R.layout.item_black_list) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final LoveBean data) {
                helper.setText(R.id.tv_name, !TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : "");
                RoundImageView ivHead = helper.getView(R.id.iv_head);
                if (!TextUtils.isEmpty(data.getPersonal_image())) {
                    Glide.with(mContext).load(data.getPersonal_image()).into(ivHead);
                } else {
                    // Clearing the drawable stops a recycled row from keeping the previous user's
                    // avatar.
                    ivHead.setImageDrawable(null);
                }
                helper.getView(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = !TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : "TA";
                        // The cancel listener does nothing itself; showDialogButton closes the
                        // dialog after any listener runs.
                        new AlertDialog(mContext).builder()
                                .setTitle("确定将" + name + "移出黑名单？")
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The delete request is sent only from the positive
                                        // button; the dialog closes right after this call returns.
                                        removeBlackUser(data);
                                    }
                                })
                                .show();
                    }
                });
            }
        };
        rvBlackList.setLayoutManager(new LinearLayoutManager(mContext));
        rvBlackList.setAdapter(mAdapter);
        rvBlackList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Next page once the list can no longer scroll down.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && hasMore && !isLoading) {
                    // dy > 0 keeps upward scrolls from triggering a load; e.g. with pages 1 and 2
                    // loaded, reaching the bottom asks for page 3.
                    getBlackList(mPage + 1);
                }
            }
        });
    }

    /**
     * Loads one page; page 1 replaces the list, later pages are appended.
     */
    private void getBlackList(final int page) {
        isLoading = true;
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("type", TYPE_BLACK);
        map.put("page", page);
        map.put("limit", PAGE_SIZE);
        // The sign is the MD5 hex of the map's toString text, so every entry must be put before
        // this line.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getLoveList(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<List<LoveBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<LoveBean>> result) {
                        isLoading = false;
                        List<LoveBean> data = result != null ? result.getData() : null;
                        // Page 1 replaces the rows, so a reload does not duplicate them; clearing
                        // happens only on success, so a failed reload keeps the old rows.
                        if (page == 1) {
                            mList.clear();
                        }
                        if (data != null) {
                            mList.addAll(data);
                        }
                        mPage = page;
                        // E.g. 20 items keeps hasMore true and the next scroll asks for page + 1;
                        // 7 items, or null data, stop paging.
                        hasMore = data != null && data.size() >= PAGE_SIZE;
                        mAdapter.replaceAll(mList);
                        showEmptyIfNeeded();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // mPage and hasMore stay as they were, so scrolling to the end again
                        // retries the same page.
                        isLoading = false;
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                        // After a failed first load the empty view shows, because mList is still
                        // empty.
                        showEmptyIfNeeded();
                    }
                });
    }

    /**
     * 移除黑名单用户
     */
    private void removeBlackUser(final LoveBean bean) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", bean.getUid());
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .loveDelete(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            showToast(result.getMsg());
                        }
                        // The row is taken out of the local list only after the server reports
                        // success; on error the list and adapter stay unchanged.
                        mList.remove(bean);
                        mAdapter.replaceAll(mList);
                        showEmptyIfNeeded();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Runs after every load, failure and removal, so the empty text follows mList rather than the
     * adapter.
     */
    private void showEmptyIfNeeded() {
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
