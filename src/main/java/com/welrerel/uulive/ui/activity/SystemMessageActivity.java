/*
 * Shows a paged, pull-to-refresh list of system messages and sends a tap on each message to a
 * screen chosen by its numeric type. loadData builds a request map from the base class's mPage and
 * mPageSize, signs the map's string form, fetches the data and hands the list to
 * onLoadDataSuccess. initAdapter binds each MessageSystemBean to a row. Types 5 and 6 do not
 * navigate: they post an event and close this screen. The activity also listens on the event bus
 * and calls refreshData when event 36 arrives.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseRecyclerViewRefreshActivity;
import com.welrerel.uulive.http.bean.MessageSystemBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 系统消息
 */

public class SystemMessageActivity extends BaseRecyclerViewRefreshActivity<MessageSystemBean> {
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void initAdapter() {
        // The adapter has a single row layout. Title, content and time are bound on every convert
        // call, and the click listener is replaced each time a row is rebound to a different bean.
        mAdapter = new RecyclerAdapter<MessageSystemBean>(mContext, new int[]{R.layout.item_message_system}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final MessageSystemBean data) {
                TextView tv_see_detail = helper.getView(R.id.tv_see_detail);
                // TextUtils.isEmpty is true for null as well as "", so a missing field shows as
                // blank text instead of passing null to setText.
                helper.setText(R.id.tv_title, !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "")
                        .setText(R.id.tv_content, !TextUtils.isEmpty(data.getContent()) ? data.getContent() : "")
                        .setText(R.id.tv_time, !TextUtils.isEmpty(data.getShow_time()) ? data.getShow_time() : "");
                // The detail hint is hidden only for type 0. Any other value shows it, including
                // values that no case below handles, where a tap does nothing.
                if (data.getTypes() == 0) {
                    tv_see_detail.setVisibility(View.GONE);
                } else {
                    tv_see_detail.setVisibility(View.VISIBLE);
                }

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new Bundle is made for each click. Cases that call readyGo without it
                        // simply ignore it.
                        Bundle bundle = new Bundle();
                        switch (data.getTypes()) {
                            case 0:
                                break;
                            case 1:
                                // Type 1 opens the user profile only when uid is non-empty.
                                // Otherwise the tap does nothing.
                                if (!TextUtils.isEmpty(data.getUid())) {
                                    //查看用户详情
                                    bundle.putString("id", data.getUid());
                                    readyGo(UserInfoActivity.class, bundle);
                                }
                                break;
                            case 2:
                                // Types 2 and 3 open the same order screen with the order id and
                                // differ only in the "type" extra: type 2 sends "1" and type 3
                                // sends "0". A null order_info or an empty id makes the tap do
                                // nothing.
                                if (data.getOrder_info() != null && !TextUtils.isEmpty(data.getOrder_info().getId())) {
                                    bundle.putString("id", data.getOrder_info().getId());
                                    bundle.putString("type", "1");
                                    readyGo(OrderDetailReceiptActivity.class, bundle);
                                }
                                break;
                            case 3:
                                if (data.getOrder_info() != null && !TextUtils.isEmpty(data.getOrder_info().getId())) {
                                    bundle.putString("id", data.getOrder_info().getId());
                                    bundle.putString("type", "0");
                                    readyGo(OrderDetailReceiptActivity.class, bundle);
                                }
                                break;
                            case 4:
                                // Types 4 and 11 run identical code. The web screen always opens,
                                // and the title and URL keys are added only when present, so it
                                // can receive an empty bundle.
                                if (!TextUtils.isEmpty(data.getTitle())) {
                                    bundle.putString("BUNDLE_KEY_TITLE", data.getTitle());
                                }
                                if (!TextUtils.isEmpty(data.getLink_path())) {
                                    //H5
                                    bundle.putString("BUNDLE_KEY_URL", data.getLink_path());
                                }
                                readyGo(WebViewActivity.class, bundle);
                                break;
                            case 5:
                                // Types 5 and 6 post event 22 or 23 on the default bus and then
                                // finish this activity, leaving the follow-up to whatever
                                // subscribes to that code.
                                EventBus.getDefault().post(new EventCenter<>(22));
                                finish();
                                break;
                            case 6:
                                EventBus.getDefault().post(new EventCenter<>(23));
                                finish();
                                break;
                            case 7:
                                //钱包
                                readyGo(MyWalletActivity.class);
                                break;
                            case 8:
                                //充值
                                readyGo(RechargeActivity.class);
                                break;
                            case 9:
                                //提现
                                readyGo(CashActivity.class);
                                break;
                            case 10:
                                //会员Vip
                                readyGo(MemberActivity.class);
                                break;
                            case 11:
                                if (!TextUtils.isEmpty(data.getTitle())) {
                                    bundle.putString("BUNDLE_KEY_TITLE", data.getTitle());
                                }
                                if (!TextUtils.isEmpty(data.getLink_path())) {
                                    //H5
                                    bundle.putString("BUNDLE_KEY_URL", data.getLink_path());
                                }
                                readyGo(WebViewActivity.class, bundle);
                                break;
                            case 12:
                                //实名认证
                                readyGo(RealNameAuthenticationActivity.class);
                                break;
                            case 13:
                                //资质审核
                                readyGo(QualificationAuthActivity.class);
                                break;
                            case 14:
                                //谁看过我
                                readyGo(VisitorActivity.class);
                                break;
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        // "UA" is fixed at 2. Page and limit come from the base class's current paging state, so
        // each call fetches whichever page the base class last set.
        map.put("UA", 2);
        map.put("page", mPage);
        map.put("limit", mPageSize);
        // The sign is computed over HashMap.toString(), whose entry order follows hashing, not
        // insertion order. Adding or renaming a key changes the signed string.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getMessageSystem(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<List<MessageSystemBean>>switchSchedulers())
                .subscribe(new BaseObserver<List<MessageSystemBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<MessageSystemBean>> listBaseHttpResult) {
                        // A null result is dropped, and onLoadDataSuccess is not called for it.
                        if (listBaseHttpResult != null) {
                            onLoadDataSuccess(listBaseHttpResult.getData());
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // Null or empty error messages produce no toast.
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // LinearLayoutManager defaults to a vertical list.
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getString(R.string.message_system));
        initPullRefreshAndLoadMore();
    }

    @Override
    protected boolean isBindEventBus() {
        // Opts into the base class's event-bus handling, which onEventComing below depends on.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only code 36 triggers refreshData. All other codes go only to the base handler.
        if (eventCenter.getEventCode() == 36) {
            refreshData();
        }
    }
}
