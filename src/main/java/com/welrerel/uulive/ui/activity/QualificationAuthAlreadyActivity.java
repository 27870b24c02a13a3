/*
 * Shows the signed-in user's verified qualifications in a list and lets each one be switched on or
 * off or opened for editing. loadData fetches the list, copies it into mList and builds a fresh
 * adapter over it. Each row's switch calls setState, which sends the row id to the server and on
 * failure resets the switch from the state held in mList. Tapping the right title text opens the
 * receipt order list, and event code 3 from the event bus reloads the list.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.QualificationMyBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.util.switchbutton.SwitchButton;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的资质（已认证）
public class QualificationAuthAlreadyActivity extends BaseActivity {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;


    /**
     * Backing list shared by the adapter and the network callbacks; setState reads and updates
     * rows in it by adapter position, so it must stay in the same order as the displayed rows.
     */
    private List<QualificationMyBean> mList = new ArrayList<>();
    private RecyclerAdapter<QualificationMyBean> mAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_qualification_auth_already;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.my_qualification));
        setVisibleLeft(true);
        Utils.setStatusBarWhite(mContext);
        setRightText(getString(R.string.order_list_receipt));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadData();
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.mRecyclerView);
    }

    /**
     * Called on every successful load, so each reload replaces the adapter with a new one over the
     * same mList.
     */
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<QualificationMyBean>(mContext, mList, R.layout.item_qualification_auth) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, QualificationMyBean data) {
                SwitchButton switch_open = helper.getView(R.id.switch_open);
                switch_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the switch is tapped rather than when the row
                        // is bound, so it matches the row's current place in mList.
                        setState(data.getId(), helper.getLayoutPosition(), switch_open);
                    }
                });
                // Only "0" and "1" set the switch; an empty or other value leaves it in whatever
                // checked state it already had.
                if (!TextUtils.isEmpty(data.getState())) {
                    switch (data.getState()) {
                        case "0":
                            switch_open.setChecked(false);
                            break;
                        case "1":
                            switch_open.setChecked(true);
                            break;

                    }
                }

                RoundImageView iv_skill = helper.getView(R.id.iv_skill);
                TextView tv_content = helper.getView(R.id.tv_content);
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getCate_image()) ? data.getCate_image() : R.mipmap.icon_jineng_1).into(iv_skill);
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getGift_image()) ? data.getGift_image() : 0).into((ImageView) helper.getView(R.id.iv_gift));
                helper.setText(R.id.tv_title, !TextUtils.isEmpty(data.getCate_name()) ? data.getCate_name() : "");
                // For example, an order_num of "12" shows "接单12次", and a gift_num of "3" shows
                // "x3/小时" below.
                helper.setText(R.id.tv_count, !TextUtils.isEmpty(data.getOrder_num()) ? "接单" + data.getOrder_num() + "次" : "");
                helper.setText(R.id.tv_gift, !TextUtils.isEmpty(data.getGift_name()) ? data.getGift_name() : "");
                helper.setText(R.id.tv_gift_num, !TextUtils.isEmpty(data.getGift_num()) ? "x" + data.getGift_num() + "/小时" : "");
                // The description row is removed from the layout when there is no text, instead of
                // showing an empty line.
                if (!TextUtils.isEmpty(data.getText_desc())) {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(data.getText_desc());
                } else {
                    tv_content.setVisibility(View.GONE);
                }
                helper.getView(R.id.tv_set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // QualificationSetActivity receives the qualification id under the key
                        // "id".
                        bundle.putString("id", data.getId());
                        readyGo(QualificationSetActivity.class, bundle);
                    }
                });
            }

        };
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        // The sign is computed from the map's string form, so every entry must be put in before
        // getSign is called.
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getQualificationMy(map, sign).subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<List<QualificationMyBean>>>switchSchedulers()).subscribe(new BaseObserver<List<QualificationMyBean>>() {
            @Override
            public void onSuccess(BaseHttpResult<List<QualificationMyBean>> result) {
                // A null result, null data and an empty list all lead to the same empty view,
                // whose click handler calls loadData again.
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    showEmpty("", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
                } else {
                    showData();
                    // mList is cleared and refilled in place rather than replaced, because the
                    // adapter is given this same list object.
                    mList.clear();
                    mList.addAll(result.getData());
                    initAdapter();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                // A failed request also shows the empty view with a retry click, so the user can
                // reload from either case.
                showEmpty("", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }
                });

            }
        });
    }

    /**
     * The request carries only the row id and no target state, so the server decides the new
     * value; the local row is brought into line afterwards.
     */
    private void setState(String id, final int position, final SwitchButton switch_open) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("id", id);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().setQualificationState(map, sign).subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers()).subscribe(new BaseObserver() {
            @Override
            public void onSuccess(BaseHttpResult result) {
                // On success the server message is shown. The switch keeps its toggled look, and
                // the row's state in mList flips as the server's did, so a rebind or a later failed
                // toggle shows the state the server holds.
                if (result == null || TextUtils.isEmpty(result.getMsg())) {
                } else {
                    showToast(result.getMsg());
                }
                mList.get(position).setState("1".equals(mList.get(position).getState()) ? "0" : "1");
            }


            @Override
            public void onErrorMessage(String msg) {
                showToast(msg);
                // mList still holds the state from before the tap, so setting the switch from it
                // undoes the visual toggle. For example, a row stored as "0" that the user
                // switched on is set back to unchecked.
                if (mList != null && mList.size() != 0) {
                    if (!TextUtils.isEmpty(mList.get(position).getState())) {
                        switch (mList.get(position).getState()) {
                            case "0":
                                switch_open.setChecked(false);
                                break;
                            case "1":
                                switch_open.setChecked(true);
                                break;

                        }
                    }
                }

            }
        });
    }

    /**
     * Gives a vertical list with one qualification per row.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /**
     * Opens the receipt order list screen that matches the right-hand title text set in initView.
     */
    @OnClick(R.id.tv_right)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                readyGo(OrderListReceiptActivity.class);
                break;
        }
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true makes the base class deliver events to onEventComing.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        switch (eventCenter.getEventCode()) {
            case 3://重新拉取资质列表
                // Event code 3 triggers a fresh fetch, which rebuilds the adapter with the new
                // data.
                loadData();
                break;
        }
    }
}
