/*
 * Lists the orders the current user has received, lets them act on each one, and filters the list
 * by order state. Each page request sends the shared state field along with the paging values. A
 * row's buttons call changeOrder, and its success posts event code 1, which comes back through
 * onEventComing and calls refreshData, so the list is reloaded from the server rather than patched
 * row by row. Tapping the right title text fetches filter options, fills the popup built once in
 * initView and shows it; picking an option overwrites state and refreshes.
 */
package com.welrerel.uulive.ui.activity;

import android.content.Context;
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
import com.welrerel.uulive.util.AlertDialog;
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

public class OrderListReceiptActivity extends BaseRecyclerViewRefreshActivity<OrderBean> {
    private RecyclerAdapter<SelectOptionBean> mAdapterSelect;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Order-state filter that loadData sends as "state". It starts at 0 and changes only when a
     * filter option is tapped, not when changeOrder runs, because that method's parameter of the
     * same name shadows this field.
     */
    private int state = 0;
    /**
     * Backing list for the filter popup; getData replaces its contents, and the divider check in
     * the popup adapter reads its size.
     */
    private List<SelectOptionBean> mListSelect = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_list_receipt;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getString(R.string.order_list_receipt));
        setRightText(getString(R.string.select));

        // The popup and its adapter are created here once so getData only has to fill and show
        // them; getData's callback uses popupWindow and mAdapterSelect and relies on them already
        // existing.
        showFilterPop();
    }

    @Override
    protected void initAdapter() {
        // Row binding runs again for every recycled row, so each handled state sets the visibility
        // of iv_finish, ll_wait and tv_start_service itself instead of relying on layout defaults.
        mAdapter = new RecyclerAdapter<OrderBean>(mContext, new int[]{R.layout.item_order_list_receipt}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final OrderBean orderBean) {
                LinearLayout ll_order_my = helper.getView(R.id.ll_order_my);
                ll_order_my.setVisibility(View.GONE);
                TextView tv_status = helper.getView(R.id.tv_status);
                ImageView iv_finish = helper.getView(R.id.iv_finish);
                LinearLayout ll_wait = helper.getView(R.id.ll_wait);
                TextView tv_start_service = helper.getView(R.id.tv_start_service);
                TextView tv_refuse = helper.getView(R.id.tv_refuse);
                TextView tv_receipt = helper.getView(R.id.tv_receipt);
                RoundImageView iv_type = helper.getView(R.id.iv_type);// ICON
                // An empty or null image URL falls back to a bundled icon. In the texts below,
                // comple_order_num "12" shows as "接单12次" and num "3" as "x3", while empty values
                // set an empty string so a recycled row does not keep old text.
                Glide.with((Context) mContext).load(!TextUtils.isEmpty(orderBean.getImage()) ? orderBean.getImage() : R.mipmap.icon_jineng_1).into(iv_type);
                //技能名称*接单次数*时间*礼物*数量
                helper.setText(R.id.tv_type, !TextUtils.isEmpty(orderBean.getCate_name()) ? orderBean.getCate_name() : "")// 技能名称
                        .setText(R.id.tv_count_order, !TextUtils.isEmpty(orderBean.getComple_order_num()) ? "接单" + orderBean.getComple_order_num() + "次" : "")//接单次数
                        .setText(R.id.tv_time, !TextUtils.isEmpty(orderBean.getShow_time()) ? orderBean.getShow_time() : "")// 时间
                        .setText(R.id.tv_gift, !TextUtils.isEmpty(orderBean.getGift_name()) ? orderBean.getGift_name() : "")
                        .setText(R.id.tv_count, !TextUtils.isEmpty(orderBean.getNum()) ? "x" + orderBean.getNum() : "")//技能多少个
                ;
                // States 1 to 5 are handled; only 1 shows the accept/refuse pair, and only 3 and 4
                // show tv_start_service, each with its own label and click action.
                switch (orderBean.getState()) {
                    case 1://等待接单
                        tv_status.setText(getString(R.string.order_wait));
                        iv_finish.setVisibility(View.GONE);
                        ll_wait.setVisibility(View.VISIBLE);
                        tv_start_service.setVisibility(View.GONE);
                        // Refusing goes through a confirmation dialog: only the positive button
                        // sends state 2, and the negative button's handler does nothing.
                        tv_refuse.setOnClickListener(new View.OnClickListener() {//拒绝接单
                            @Override
                            public void onClick(View view) {
                                new AlertDialog(mContext).builder()
                                        .setTitle(getString(R.string.order_refuse))
                                        .setNegativeButton("再考虑下", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                        .setPositiveButton("确认拒绝", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                changeOrder(2, orderBean.getId());
                                            }
                                        }).show();

                            }
                        });
                        // Accepting has no confirmation and sends state 3 at once.
                        tv_receipt.setOnClickListener(new View.OnClickListener() {//接单
                            @Override
                            public void onClick(View view) {
                                changeOrder(3, orderBean.getId());
                            }
                        });
                        break;
                    case 2://已拒绝
                        tv_status.setText(getString(R.string.refuse_already));
                        iv_finish.setVisibility(View.GONE);
                        ll_wait.setVisibility(View.GONE);
                        tv_start_service.setVisibility(View.GONE);
                        break;
                    case 3://等待服务
                        tv_status.setText(getString(R.string.wait_service));
                        iv_finish.setVisibility(View.GONE);
                        ll_wait.setVisibility(View.GONE);
                        tv_start_service.setVisibility(View.VISIBLE);
                        tv_start_service.setText(getString(R.string.start_service));
                        // While the order waits for service, this button sends state 4 to start
                        // it.
                        tv_start_service.setOnClickListener(new View.OnClickListener() {//开始服务
                            @Override
                            public void onClick(View view) {
                                changeOrder(4, orderBean.getId());
                            }
                        });
                        break;
                    case 4://服务等待确认
                        tv_status.setText(getString(R.string.wait_confirm));
                        iv_finish.setVisibility(View.GONE);
                        ll_wait.setVisibility(View.GONE);
                        tv_start_service.setVisibility(View.VISIBLE);
                        tv_start_service.setText(getString(R.string.start_service_go));
                        // Here the same button no longer changes the order; it opens a chat using
                        // the other party's image, id and uid together with the user's own image.
                        tv_start_service.setOnClickListener(new View.OnClickListener() {//开始聊天
                            @Override
                            public void onClick(View view) {
                                startChat(orderBean.getPersonal_image(), orderBean.getSelf_image(), orderBean.getPersonal_ry_id(), orderBean.getPersonal_uid());
                            }
                        });
                        break;
                    case 5://订单完成
                        tv_status.setText(getString(R.string.finish));
                        iv_finish.setVisibility(View.VISIBLE);
                        ll_wait.setVisibility(View.GONE);
                        tv_start_service.setVisibility(View.GONE);
                        break;
                }
                // Tapping anywhere on the row opens the detail screen with the order id passed as
                // a string and "type" set to "1".
                helper.getItemView().setOnClickListener(new View.OnClickListener() {//跳转到订单详情
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", String.valueOf(orderBean.getId()));
                        bundle.putString("type", "1");
                        readyGo(OrderDetailReceiptActivity.class, bundle);
                    }
                });
            }
        };

    }

    //更改订单状态  2 拒接，3 接单，4开始服务
    private void changeOrder(final int state, int orderId) {
        // The state parameter is the target state (2, 3 or 4 from the row buttons). The signature
        // is computed from map.toString(), so it covers exactly the four entries put here.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("is_receipt", 1);
        map.put("state", state);
        map.put("oid", orderId);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().changeOrder(map, sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers()).subscribe(new BaseObserver() {
            @Override
            public void onSuccess(BaseHttpResult result) {
                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                    showToast(result.getMsg());
                }
                // Posting event code 1 on any success makes onEventComing reload the list, which
                // is how the tapped row comes to show its new state.
                EventBus.getDefault().post(new EventCenter<>(1));
                switch (state) {
                    case 2:
                        break;
                    case 3:
                        break;
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                // On failure only a toast appears; no event is posted, so the list keeps its
                // current rows.
                showToast(msg);
            }
        });

    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Rows are laid out in a single vertical column.
        return new LinearLayoutManager(mContext);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        // Called for each page with the inherited mPage and mPageSize. Because state carries the
        // current filter, a refresh after a filter pick asks for rows in the newly chosen state.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("is_receipt", 1);//是否为接单
        map.put("page", mPage);
        map.put("limit", mPageSize);
        map.put("state", state);//筛选的订单状态
        // The signature is taken from the map as it stands here, before the request is made, so it
        // covers exactly the five entries above.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getOrderList(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<List<OrderBean>>>switchSchedulers()).subscribe(new BaseObserver<List<OrderBean>>() {
            @Override
            public void onSuccess(BaseHttpResult<List<OrderBean>> result) {
                // The page's list goes straight to the inherited success handler; on error only a
                // toast is shown.
                onLoadDataSuccess(result.getData());
            }

            @Override
            public void onErrorMessage(String msg) {
                showToast(msg);

            }
        });
    }

    /**
     * Reached through OrderListReceiptActivity_ViewBinding when tv_right is tapped; the options
     * are fetched again on every tap rather than reused.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                getData();
                break;
            default:
                break;
        }
    }

    //显示筛选
    private void showFilterPop() {
        // Inflated with a null parent, so the root's layout params in pop_filter are not applied;
        // the window size comes from the constructor instead (full width, height wrapping the
        // content).
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_filter, null);
        popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // 点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Every dismissal, whether from cancel, an option tap or an outside touch, restores the
        // window alpha that getData dimmed to 0.3.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        mAdapterSelect = new RecyclerAdapter<SelectOptionBean>(mContext, mListSelect, new int[]{R.layout.item_filter}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final SelectOptionBean item) {
                helper.setText(R.id.tv_state, !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "");
                // The divider is hidden under the last option only: with three options, positions
                // 0 and 1 show it and position 2 hides it.
                if (helper.getAdapterPosition() == mListSelect.size() - 1) {
                    helper.getView(R.id.view).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.view).setVisibility(View.VISIBLE);
                }
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // parseInt throws NumberFormatException if the option's state is not an
                        // integer string. The field is set before refreshData so that loadData
                        // sends the new value, and the popup is closed afterwards.
                        state = Integer.parseInt(item.getState());
                        refreshData();
                        popupWindow.dismiss();
                    }
                });
            }
        };
        RecyclerView rv_filter = contentView
                .findViewById(R.id.rv_filter);
        rv_filter.setLayoutManager(new LinearLayoutManager(mContext));
        rv_filter.setAdapter(mAdapterSelect);
    }

    //获取选项
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // Type 1 asks for the order-state options; the wallet screen asks for type 0.
        map.put("type", 1);//选项类型
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getSelectOptions(map, sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.<BaseHttpResult<List<SelectOptionBean>>>switchSchedulers()).subscribe(new BaseObserver<List<SelectOptionBean>>() {
            @Override
            public void onSuccess(BaseHttpResult<List<SelectOptionBean>> result) {
                // A null or empty option list leaves the popup hidden without any message.
                // Otherwise mListSelect is refilled before replaceAll so the divider check sees
                // the new size, and then the window is shown at the bottom with the background
                // dimmed.
                if (result != null && result.getData() != null && result.getData().size() != 0) {
                    mListSelect.clear();
                    mListSelect.addAll(result.getData());
                    mAdapterSelect.replaceAll(mListSelect);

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


    /**
     * 接收到分发到事件
     *
     * @param event
     */
    @Override
    protected void onEventComing(EventCenter event) {
        super.onEventComing(event);
        // Only code 1, posted by changeOrder, is acted on; any other code gets only the base
        // handling.
        switch (event.getEventCode()) {
            case 1://订单状态已更改
                refreshData();
                break;
        }
    }

    /**
     * 是否注册事件分发
     *
     * @return true绑定EventBus事件分发
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }
}
