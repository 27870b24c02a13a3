/*
 * Shows a paged, pull-to-refresh list of charm-value detail entries for tab 1, each row showing
 * title, time and amount. The base class drives paging through loadData, which sends the tab, the
 * state filter, the page number and the page size to the same wallet list API used for tab 0. The
 * rows come back through onLoadDataSuccess. An event with code 6 replaces the state filter with
 * the event's data and calls refreshData.
 */
package com.welrerel.uulive.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseListViewPullRefreshFragment;
import com.welrerel.uulive.http.bean.MyWalletListBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 魅力值明细列表(tab 1)
 */
public class PayDetailIncomeFragment extends BaseListViewPullRefreshFragment<MyWalletListBean> {

    /**
     * State filter sent with every page request. It is empty until a code-6 event sets it, and
     * then applies to all later pages and refreshes.
     */
    private String idState = "";

    public static PayDetailIncomeFragment newInstance() {
        PayDetailIncomeFragment fragment = new PayDetailIncomeFragment();
        return fragment;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new Adapter<MyWalletListBean>(mContext, new int[]{R.layout.item_pay_detail}) {
            @Override
            protected void convert(AdapterHelper helper, MyWalletListBean data) {
                // A missing field is set to empty text, so a reused row never keeps text from an
                // earlier entry.
                helper.setText(R.id.tv_title, !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "");
                helper.setText(R.id.tv_time, !TextUtils.isEmpty(data.getShow_time()) ? data.getShow_time() : "");
                helper.setText(R.id.tv_num, !TextUtils.isEmpty(data.getShow_gold()) ? data.getShow_gold() : "");
            }
        };
    }

    @Override
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // Tab 1 is the only request field that differs from the tab-0 list; the same endpoint and
        // row layout serve both.
        map.put("tab", 1);
        map.put("state", idState);
        map.put("page", mPage);
        map.put("limit", mPageSize);
        // The sign covers the map's string form, so all five entries must be in the map before
        // this call.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getMyWalletList(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<List<MyWalletListBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<MyWalletListBean>> result) {
                        // A null result still reaches onLoadDataSuccess as an empty list, and so
                        // does an error below, so every request hands the base class an answer.
                        if (result != null) {
                            onLoadDataSuccess(result.getData());
                        } else {
                            onLoadDataSuccess(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                        onLoadDataSuccess(new ArrayList<>());
                    }
                });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.layout_lv_refresh;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initPullRefreshAndLoadMore(view);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == 6) {
            // String.valueOf turns null event data into the text null, which is then sent as the
            // state filter.
            idState = String.valueOf(eventCenter.getData());
            Log.e("刷新魅力值明细", idState);
            // Reloads with the new filter so the list matches the chosen state.
            refreshData();
        }
    }

}
