/*
 * Shows a paged, pull-to-refresh list of orders and lets the user filter it by order state through
 * a bottom popup. initView sets up the screen and builds the popup once. Tapping the right title
 * text fetches the filter options from the server, and the popup opens only if that list is
 * non-empty. Picking an option stores its state in the shared state field, which loadData sends
 * with every page request, and then refreshes the list. An EventBus event with code 1 also
 * triggers a refresh, and changeOrder posts that event after a successful call.
 */
package com.welrerel.uulive.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseRecyclerViewRefreshActivity;
import com.welrerel.uulive.http.bean.OrderBean;
import com.welrerel.uulive.http.bean.SelectOptionBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 接单订单列表界面
 */
public class OrderListActivity extends BaseRecyclerViewRefreshActivity {

    //筛选
    private int       state       = 0;//1=待接单，2=接单被拒绝，3=待服务，4=待确认，5=完成
    /**
     * Built once in showFilterPop and reused; getData only shows it, so it must exist before the
     * right text is tapped.
     */
    private PopupWindow                 popupWindow;
    private View                        contentView;
    private RecyclerAdapter<SelectOptionBean> mAdapterSelect;
    /**
     * The same list instance is passed to mAdapterSelect and later refilled in place, never
     * reassigned.
     */
    private List<SelectOptionBean>            mListSelect = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_list_receipt;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        //白色状态栏
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getString(R.string.order_list_title));
        setRightText(getString(R.string.select));
        // The popup and its adapter are created here, ahead of time, because getData's success
        // callback uses popupWindow, contentView and mAdapterSelect directly.
        showFilterPop();
        TYPE_ACTIVITY = 1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initAdapter() {
        mAdapter = new RecyclerAdapter<OrderBean>(mContext, R.layout.item_order_list_receipt) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, OrderBean orderBean) {
                // Rows are recycled, so the optional parts below are hidden first on every bind,
                // and the state switch then reveals only the ones that state needs.
                final TextView tv_status = helper.getView(R.id.tv_status);
                ImageView      iv_finish = helper.getView(R.id.iv_finish);
                iv_finish.setVisibility(View.GONE);
                LinearLayout    ll_wait      = helper.getView(R.id.ll_wait);
                LinearLayout    ll_button    = helper.getView(R.id.ll_button);
                LinearLayout    ll_order_my  = helper.getView(R.id.ll_order_my);
                TextView        tv_tip_order = helper.getView(R.id.tv_tip_order);
                TextView        tv_order_second = helper.getView(R.id.tv_order_second);
                ll_wait.setVisibility(View.GONE);
                ll_button.setVisibility(View.GONE);
                tv_tip_order.setVisibility(View.GONE);
                tv_order_second.setVisibility(View.GONE);
                // Falls back to the bundled default head image when the order has no personal
                // image URL.
                Glide.with(mContext)
                     .load(!TextUtils.isEmpty(orderBean.getPersonal_image()) ? orderBean.getPersonal_image() : R.mipmap.ic_head_nan)
                     .into((RoundImageView) helper.getView(R.id.iv_type));
                // Each empty field is set to "" so a recycled row does not keep the previous
                // order's text; for example num "3" shows "x3", and comple_order_num "12" shows
                // "接单12次".
                helper.setText(R.id.tv_type, !TextUtils.isEmpty(orderBean.getCate_name()) ? orderBean.getCate_name() : "")
                      .setText(R.id.tv_count_order, !TextUtils.isEmpty(orderBean.getComple_order_num()) ? "接单" + orderBean.getComple_order_num() + "次" : "")
                      .setText(R.id.tv_time, !TextUtils.isEmpty(orderBean.getShow_time()) ? orderBean.getShow_time() : "")
                      .setText(R.id.tv_gift, !TextUtils.isEmpty(orderBean.getGift_name()) ? orderBean.getGift_name() : "")
                      .setText(R.id.tv_count, !TextUtils.isEmpty(orderBean.getNum()) ? "x" + orderBean.getNum() : "");
                // Picks the status label and which action view is shown; states 3 and 4 only set
                // the label.
                switch (orderBean.getState()) {
                    case 1:
                        //待接单
                        tv_status.setText(getString(R.string.order_wait));
                        ll_order_my.setVisibility(View.VISIBLE);
                        tv_tip_order.setVisibility(View.VISIBLE);
                        tv_order_second.setVisibility(View.GONE);
                        tv_tip_order.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chat opens only when all four values are non-empty; if any
                                // is missing the tap does nothing.
                                if (!TextUtils.isEmpty(orderBean.getPersonal_image()) && !TextUtils.isEmpty(orderBean.getSelf_image())&&!TextUtils.isEmpty(orderBean.getPersonal_ry_id())&&!TextUtils.isEmpty(orderBean.getPersonal_uid())) {
                                    startChat(orderBean.getPersonal_image(), orderBean.getSelf_image(), orderBean.getPersonal_ry_id(), orderBean.getPersonal_uid());
                                }
                            }
                        });
                        break;
                    case 2:
                        //接单被拒绝
                        tv_status.setText(getString(R.string.refuse_already));
                        tv_tip_order.setVisibility(View.GONE);
                        // Rejected (2) and finished (5) orders both show the second button, which
                        // opens the user's profile with the order's uid as a string.
                        tv_order_second.setVisibility(View.VISIBLE);
                        tv_order_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", String.valueOf(orderBean.getUid()));
                                readyGo(UserInfoActivity.class, bundle);
                            }
                        });
                        break;
                    case 3:
                        //待服务
                        tv_status.setText(getString(R.string.wait_service));
                        break;
                    case 4:
                        //待确认
                        tv_status.setText(getString(R.string.wait_confirm));
                        break;
                    case 5:
                        //完成
                        tv_status.setText(getString(R.string.finish));
                        tv_tip_order.setVisibility(View.GONE);
                        tv_order_second.setVisibility(View.VISIBLE);
                        tv_order_second.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", String.valueOf(orderBean.getUid()));
                                readyGo(UserInfoActivity.class, bundle);
                            }
                        });
                        break;
                }
                //点击
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere else on the row opens the order detail, passing the
                        // order id and type "0" as strings.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", String.valueOf(orderBean.getId()));
                        bundle.putString("type", "0");
                        readyGo(OrderDetailReceiptActivity.class, bundle);
                    }
                });
            }
        };
    }

    @Override
    protected void loadData() {
        // Before any filter is picked, state is sent as its initial 0; mPage and mPageSize come
        // from the base class and select the page being loaded.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("is_receipt", 0);
        map.put("page", mPage);
        map.put("limit", mPageSize);
        map.put("state", state);
        // The signature is computed from the map's string form, so every parameter must be put
        // before this line; a value added afterwards would be sent unsigned.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getOrderList(map, sign)
                       .subscribeOn(Schedulers.newThread())
                       .compose(ScheduleTransformer.switchSchedulers())
                       .subscribe(new BaseObserver<List<OrderBean>>() {
                           @Override
                           public void onSuccess(BaseHttpResult<List<OrderBean>> response) {
                               // Hands the page of orders to the base class, which owns adding
                               // them to mAdapter.
                               onLoadDataSuccess(response.getData());
                           }

                           @Override
                           public void onErrorMessage(String msg) {
                               // Failures are only shown as a toast, and the list keeps its
                               // current contents.
                               showToast(msg);
                           }
                       });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_right) {
            // The popup is not opened here; the options are requested first and the popup opens in
            // that request's success callback.
            getData();
        }
    }

    //筛选弹框
    private void showFilterPop() {
        // Inflated without a parent because the PopupWindow, not an activity layout, hosts this
        // view.
        contentView = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.pop_filter, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击外部可取消
        popupWindow.setFocusable(true);
        //设置背景颜色
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置外部可点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Restores full window brightness after the 0.3 dimming applied in getData, whether the
        // popup closes by cancel, outside tap or an option pick.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mAdapterSelect = new RecyclerAdapter<SelectOptionBean>(mContext, mListSelect, R.layout.item_filter) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final SelectOptionBean item) {
                helper.setText(R.id.tv_state, !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "");
                // Hides the divider on the last option only; with 4 options, position 3 hides it
                // and positions 0 to 2 show it.
                if (helper.getAdapterPosition() == mListSelect.size() - 1) {
                    helper.getView(R.id.view).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.view).setVisibility(View.VISIBLE);
                }
                //点击事件
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option's state string becomes the filter value; a non-numeric string
                        // would make parseInt throw. refreshData follows so the reload sends the
                        // new state.
                        state = Integer.parseInt(item.getState());
                        refreshData();
                        // Dismissing also fires the dismiss listener, which undoes the background
                        // dimming.
                        popupWindow.dismiss();
                    }
                });
            }
        };
        RecyclerView rv_filter = contentView.findViewById(R.id.rv_filter);
        rv_filter.setLayoutManager(new LinearLayoutManager(mContext));
        rv_filter.setAdapter(mAdapterSelect);
    }

    //请求筛选项
    private void getData() {
        // Uses type 1 and, unlike loadData, no paging fields; the signature is built the same way,
        // after all puts.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("type", 1);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getSelectOptions(map, sign)
                       .subscribeOn(Schedulers.newThread())
                       .compose(ScheduleTransformer.switchSchedulers())
                       .subscribe(new BaseObserver<List<SelectOptionBean>>() {
                           @Override
                           public void onSuccess(BaseHttpResult<List<SelectOptionBean>> result) {
                               // On a null or empty result nothing happens: the popup stays closed
                               // and no message is shown.
                               if (result != null && result.getData() != null && result.getData().size() != 0) {
                                   // Clearing and refilling keeps the list instance the adapter
                                   // was built with, so replaceAll receives that same list.
                                   mListSelect.clear();
                                   mListSelect.addAll(result.getData());
                                   mAdapterSelect.replaceAll(mListSelect);
                                   // The popup opens at the bottom edge of the window, and the
                                   // dimming starts only once it is on screen.
                                   popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                                   setBackgroundAlpha(0.3f);
                               }
                           }

                           @Override
                           public void onErrorMessage(String msg) {
                               showToast(msg);
                           }
                       });
    }

    //用户拒绝/接单
    private void changeOrder(final int state, int orderId) {
        // The order is identified by oid, and is_receipt 1 is sent here, where loadData sends 0.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("is_receipt", 1);
        map.put("state", state);
        map.put("oid", orderId);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().changeOrder(map, sign)
                       .subscribeOn(Schedulers.newThread())
                       .compose(ScheduleTransformer.switchSchedulers())
                       .subscribe(new BaseObserver() {
                           @Override
                           public void onSuccess(BaseHttpResult result) {
                               if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                                   showToast(result.getMsg());
                               }
                               // Event code 1 is the one onEventComing handles by refreshing, so
                               // any screen bound to EventBus that handles code 1, this one
                               // included, reloads its list.
                               EventBus.getDefault().post(new EventCenter(1));
                           }

                           @Override
                           public void onErrorMessage(String msg) {
                               showToast(msg);
                           }
                       });
    }


    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // The base class handling runs first for every event; only code 1 adds a refresh here.
        super.onEventComing(eventCenter);
        // Any other event code is left to the base class alone.
        if (eventCenter.getEventCode() == 1) {
            refreshData();
        }
    }
}
