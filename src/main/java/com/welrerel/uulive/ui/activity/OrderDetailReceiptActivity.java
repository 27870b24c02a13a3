/*
 * Shows one order's details to the receiving side and drives its state changes. initView hides
 * every action panel and the status icon. initData then requests the order using the "id" and
 * "type" intent extras, stores it in orderBean, saves the other user's uid in MyApplication and
 * calls setData. setData picks the panel to show from the order state and the "type" extra, then
 * fills in the profile and order text. Click handlers open a private chat through RongIM, open the
 * user's profile, or send a new state through changeOrder. A successful change posts an
 * EventCenter with code 1 and reruns initData, so the panels are rebuilt from the server's new
 * state.
 */
package com.welrerel.uulive.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.OrderDetailBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.AlertDialog;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * describe：接单订单详情
 */

public class OrderDetailReceiptActivity extends BaseActivity {

    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_send_message)
    TextView tvSendMessage;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_order_type)
    TextView tvOrderType;
    @BindView(R.id.rl_tip_order)
    RelativeLayout rlTipOrder;
    @BindView(R.id.tv_tip_order)
    TextView tvTipOrder;
    @BindView(R.id.tv_order_immediately)
    TextView tvOrderImmediately;
    @BindView(R.id.rl_order_second)
    RelativeLayout rlOrderSecond;
    @BindView(R.id.tv_tip_service)
    TextView tvTipService;
    @BindView(R.id.tv_go_service)
    TextView tvGoService;
    @BindView(R.id.tv_cruel_refuse)
    TextView tvCruelRefuse;
    @BindView(R.id.rl_go_service)
    RelativeLayout rlGoService;
    @BindView(R.id.tv_start_service)
    TextView tvStartService;
    @BindView(R.id.rl_start_service)
    RelativeLayout rlStartService;
    @BindView(R.id.tv_sure_order)
    TextView tvSureOrder;
    @BindView(R.id.rl_sure_order)
    RelativeLayout rlSureOrder;
    @BindView(R.id.tv_order_second)
    TextView tvOrderSecond;
    @BindView(R.id.rl_tip_service)
    RelativeLayout rlTipService;
    @BindView(R.id.ll_order_wait)
    LinearLayout llOrderWait;


    /**
     * Holds the last fetched order and stays null until initData succeeds. The chat, profile and
     * refuse-confirm paths all read from it.
     */
    private OrderDetailBean orderBean = null;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_detail_receipt;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getString(R.string.order_detail));
        // Everything starts hidden, so nothing shows before the order arrives. setData then
        // reveals only the panel that fits the state.
        ivStatus.setVisibility(View.GONE);
        llOrderWait.setVisibility(View.GONE);
        rlStartService.setVisibility(View.GONE);
        rlGoService.setVisibility(View.GONE);
        rlOrderSecond.setVisibility(View.GONE);
        rlTipOrder.setVisibility(View.GONE);
        rlSureOrder.setVisibility(View.GONE);
        rlTipService.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // changeOrder sends the same "id" and "type" extras again, so both must stay in the intent
        // for the whole life of the activity.
        map.put("oid", getIntent().getStringExtra("id"));
        map.put("is_receipt", getIntent().getStringExtra("type"));
        // The signature is built from map.toString() after all three entries have been added.
        // Adding a parameter after this line would leave it out of the signature.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getOrderDetail(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult<OrderDetailBean>>switchSchedulers())
                .subscribe(new BaseObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<OrderDetailBean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                orderBean = result.getData();
                                // The other party's uid is saved globally before the screen is
                                // filled, so other screens can read it once this order has loaded.
                                MyApplication.saveOtherUid(orderBean.getUid());
                                setData(orderBean);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    private void setData(OrderDetailBean data) {

        // Every state case splits on whether the "type" extra equals "1", ignoring case. The "1"
        // branches change only ivStatus, llOrderWait, rlStartService and rlGoService. Because the
        // extra does not change for this activity, the other four panels stay as initView hid
        // them. Example: state 3 with type "1" shows only rlStartService, while state 3 with any
        // other type shows only rlTipService. A state outside 1 to 5 matches no case and leaves
        // the previous visibility unchanged.
        switch (data.getState()) {
            case 1:
                if (getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                    ivStatus.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.VISIBLE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                } else {
                    rlTipOrder.setVisibility(View.VISIBLE);
                    rlTipService.setVisibility(View.GONE);
                    ivStatus.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                    rlOrderSecond.setVisibility(View.GONE);
                    rlSureOrder.setVisibility(View.GONE);
                }
                break;
            case 2:
                // With type "1", state 2 hides all four of that side's panels and shows none of
                // them.
                if (getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                    ivStatus.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                } else {
                    rlOrderSecond.setVisibility(View.VISIBLE);
                    ivStatus.setVisibility(View.GONE);
                    rlTipService.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                    rlTipOrder.setVisibility(View.GONE);
                    rlSureOrder.setVisibility(View.GONE);
                }

                break;
            case 3:
                if (getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                    ivStatus.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.VISIBLE);
                } else {
                    rlTipService.setVisibility(View.VISIBLE);
                    ivStatus.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                    rlOrderSecond.setVisibility(View.GONE);
                    rlTipOrder.setVisibility(View.GONE);
                    rlSureOrder.setVisibility(View.GONE);
                }

                break;
            case 4:
                if (getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                    ivStatus.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.VISIBLE);
                } else {
                    rlSureOrder.setVisibility(View.VISIBLE);
                    ivStatus.setVisibility(View.GONE);
                    rlTipService.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                    rlOrderSecond.setVisibility(View.GONE);
                    rlTipOrder.setVisibility(View.GONE);
                }

                break;
            case 5:
                // Only state 5 with type "1" makes the status image visible. States 2 and 5 on the
                // other side both show rlOrderSecond.
                if (getIntent().getStringExtra("type").equalsIgnoreCase("1")) {
                    ivStatus.setVisibility(View.VISIBLE);
                    llOrderWait.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                } else {
                    rlOrderSecond.setVisibility(View.VISIBLE);
                    rlTipService.setVisibility(View.GONE);
                    ivStatus.setVisibility(View.GONE);
                    llOrderWait.setVisibility(View.GONE);
                    rlStartService.setVisibility(View.GONE);
                    rlGoService.setVisibility(View.GONE);
                    rlTipOrder.setVisibility(View.GONE);
                    rlSureOrder.setVisibility(View.GONE);
                }

                break;

        }

        tvName.setText(!TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : "");
        // An empty level icon URL is replaced with 0 rather than a resource id or URL.
        Glide.with(mContext)
                .load(!TextUtils.isEmpty(data.getLevel_icon()) ? data.getLevel_icon() : 0)
                .into(ivLevel);
        if (!TextUtils.isEmpty(data.getGender())) {
            // Only "1" and "2" set a drawable. Any other value leaves tvAge's start drawable as it
            // was.
            switch (data.getGender()) { //1男2女
                case "1":

                    tvAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nan, 0, 0, 0);
                    break;

                case "2":
                    tvAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nv, 0, 0, 0);
                    break;
            }
        }

        // A missing personal image falls back to a bundled head picture: gender "2" picks
        // ic_head_nv, and anything else, including empty gender, picks ic_head_nan.
        Glide.with(mContext)
                .load(!TextUtils.isEmpty(data.getPersonal_image()) ? data.getPersonal_image() : ((!TextUtils.isEmpty(data.getGender()) && data.getGender().equalsIgnoreCase("2")) ? R.mipmap.ic_head_nv : R.mipmap.ic_head_nan))
                .into(ivHead);

        tvCity.setText(!TextUtils.isEmpty(data.getFamily_city()) ? data.getFamily_city() : "");
        tvHeight.setText(!TextUtils.isEmpty(data.getHeight()) ? data.getHeight() : "");
        tvAge.setText(!TextUtils.isEmpty(data.getAge()) ? data.getAge() : "");

        tvOrderTime.setText(!TextUtils.isEmpty(data.getShow_time()) ? data.getShow_time() : "");

        // The gift line is the name followed by "x" and the count. Example: name "Rose" with num
        // "3" gives "Rosex3". An empty name with num "3" gives "x3", and both empty give empty
        // text.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(data.getGift_name())) {
            stringBuilder.append(data.getGift_name());
        }
        if (!TextUtils.isEmpty(data.getNum())) {
            stringBuilder.append("x");
            stringBuilder.append(data.getNum());
        }
        tvGift.setText(stringBuilder);


        // The order-type line uses the same num as the gift line, but with the category name in
        // front, built the same way.
        StringBuilder stringBuilderType = new StringBuilder();
        if (!TextUtils.isEmpty(data.getCate_name())) {
            stringBuilderType.append(data.getCate_name());
        }
        if (!TextUtils.isEmpty(data.getNum())) {
            stringBuilderType.append("x");
            stringBuilderType.append(data.getNum());
        }
        tvOrderType.setText(stringBuilderType);

    }

    @OnClick({R.id.tv_send_message, R.id.tv_order_immediately, R.id.tv_cruel_refuse, R.id.tv_go_service, R.id.tv_start_service, R.id.tv_sure_order, R.id.tv_order_second, R.id.tv_tip_order, R.id.tv_tip_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Four different buttons all lead to the same chat start.
            case R.id.tv_send_message:
            case R.id.tv_go_service:
            case R.id.tv_tip_order:
            case R.id.tv_tip_service:
                init1v1();
                break;

            case R.id.tv_order_immediately:
                // Sends state 3 right away, with no confirmation step.
                changeOrder(3);
                break;
            case R.id.tv_cruel_refuse:
                // Refusing needs confirmation. The negative button's listener is empty and just
                // closes the dialog, and only the positive button sends state 2.
                new AlertDialog(mContext).builder().setTitle(getString(R.string.order_refuse)).setNegativeButton("再考虑下", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确认拒绝", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeOrder(2);

                    }
                }).show();
                break;

            case R.id.tv_start_service:
                // The start and sure buttons send states 4 and 5 directly, each refetching the
                // order on success.
                changeOrder(4);
                break;
            case R.id.tv_sure_order:
                changeOrder(5);
                break;
            case R.id.tv_order_second:
                // The profile screen receives the other user's uid as a string under "id". The
                // click does nothing until the order has loaded.
                if (orderBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(orderBean.getUid()));
                    readyGo(UserInfoActivity.class, bundle);
                }
                break;

        }
    }

    private void init1v1() {
        //对方的信息提供者
        RongIM.UserInfoProvider otherInfoProvider = new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                return new UserInfo(orderBean.getPersonal_ry_id(), orderBean.getNickname(), Uri.parse(orderBean.getPersonal_image()));
            }
        };

        //自己的信息提供者, 其他id交给对方的信息提供者
        RongIM.UserInfoProvider selfInfoProvider = new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                if (!s.equals(MyApplication.getRYUid())) {
                    return otherInfoProvider.getUserInfo(s);
                }
                return new UserInfo(MyApplication.getRYUid(), "", Uri.parse(orderBean.getSelf_image()));
            }
        };


        RongIM.setUserInfoProvider(otherInfoProvider, true);

        // The self provider is registered last. Since it delegates foreign ids, lookups for either
        // party are answered even if this call replaces the earlier registration.
        RongIM.setUserInfoProvider(selfInfoProvider, true);


        // The chat connects with the token stored in MyApplication. The private chat is started
        // only inside the success callback, never straight after this call returns.
        RongIM.connect(MyApplication.getRYToken(), new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String s) {
                // The private chat opens only after connect succeeds, and only when the other
                // party's chat id and nickname are both non-empty; a failed connect shows a toast.
                if (orderBean != null) {
                    if (!TextUtils.isEmpty(orderBean.getPersonal_ry_id()) && !TextUtils.isEmpty(orderBean.getNickname()))
                        RongIM.getInstance().startPrivateChat(OrderDetailReceiptActivity.this, orderBean.getPersonal_ry_id(), orderBean.getNickname());
                }
            }


            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Both connection failure paths log to the same tag and show the same toast text.
                Log.e("TGA", "----------connectonError-------------");
                showToast("聊天连接失败,请稍后再试");
            }


            @Override
            public void onTokenIncorrect() {
                Log.e("TGA", "----------connectonTokenIncorrect-------------");
                showToast("聊天连接失败,请稍后再试");
            }
        });

    }


    //-------------------------接口-------------------------

    /**
     * 改变订单状态
     */

    private void changeOrder(final int state) {
        // The new state goes with the intent's "type" and "id" extras. The server response, not
        // this value, decides what setData shows next.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("is_receipt", getIntent().getStringExtra("type"));
        map.put("state", state);
        map.put("oid", getIntent().getStringExtra("id"));

        // As in initData, the map must be complete before it is signed.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .changeOrder(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }
                        }
                        // The bus event is posted and the order refetched whenever the call
                        // succeeds, even when the result is null or has no message. initData
                        // ignores its Bundle argument, so passing null is enough to reload the
                        // order and rebuild the panels.
                        EventBus.getDefault().post(new EventCenter(1));
                        initData(null);
                    }


                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

}
