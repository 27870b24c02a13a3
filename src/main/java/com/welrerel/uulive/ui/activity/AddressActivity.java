/*
 * Lists the user's saved addresses and lets each one be opened, edited or deleted. initData
 * fetches the list with a signed request. A non-empty result replaces mList and rebuilds the
 * adapter, while an empty or null result shows an empty view whose tap retries. The header
 * checkbox flips myIsChecked, which the adapter reads while binding each row to choose an edit
 * icon or a delete icon. A confirmed delete calls deleteAddress, which leaves manage mode and
 * fetches the list again, and an event with code 1 also triggers a reload.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.MyAddressBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.AlterDialogDelete;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BaseActivity {

    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.cb_right)
    CheckBox cbRight;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    /**
     * Created only by initAdapter, which runs after the first non-empty load, so it stays null
     * until then.
     */
    private RecyclerAdapter<MyAddressBean> mAdapter;
    private List<MyAddressBean> mList = new ArrayList<>();
    //是否可以删除编辑
    private boolean myIsChecked = false;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_address;
    }

    /**
     * Returns the address list as the target view the base class asks for.
     */
    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.rv_address);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.my_address));
        setVisibleLeft(true);
        cbRight.setVisibility(View.VISIBLE);
        cbRight.setText(getString(R.string.admin));

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getMyAddress();
    }


    @OnClick({R.id.cb_right, R.id.tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_right:
                Log.e("点击", "" + cbRight.isChecked());
                // isChecked already holds the new state when the click arrives, so checked means
                // manage mode is being entered and the label switches to the dismiss text.
                if (cbRight.isChecked()) {
                    cbRight.setText(getString(R.string.dismiss));
                    // mList is filled only on a successful load just before initAdapter runs, so a
                    // non-empty list means mAdapter exists; with an empty list only the label
                    // changes and myIsChecked keeps its value.
                    if (mList != null && mList.size() != 0) {
                        myIsChecked = true;
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    cbRight.setText(getString(R.string.admin));
                    if (mList != null && mList.size() != 0) {
                        myIsChecked = false;
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_add:
                // Opens the edit screen with no bundle, so it starts without an existing address.
                readyGo(AddressEditActivity.class);
                break;
        }
    }

    /**
     * Sends only UA=2; the sign is computed from the map's toString text and passed beside the
     * map, and the request is subscribed on a new thread before switchSchedulers is applied.
     */
    protected void getMyAddress() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getMyAddress(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<List<MyAddressBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<MyAddressBean>> t) {
                        // A null result, null data and an empty list all count as no addresses;
                        // the empty view's click listener just repeats this request.
                        if (t == null || t.getData() == null || t.getData().size() == 0) {
                            showEmpty("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getMyAddress();
                                }
                            });
                        } else {
                            // Clears and refills mList in place, because the adapter built next is
                            // given this same list object.
                            showData();
                            mList.clear();
                            mList.addAll(t.getData());
                            //apply数据
                            initAdapter();
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }


    /**
     * Signs the request the same way as getMyAddress with the address id added; a success toast
     * appears only when the server sent a non-empty message.
     */
    protected void deleteAddress(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("id", id);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().deleteAddress(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult t) {
                        if (t != null && !TextUtils.isEmpty(t.getMsg())) {
                            showToast(t.getMsg());
                        }
                        // Leaves delete mode before reloading, header checkbox and label included,
                        // so the refreshed rows show edit icons again and the next header tap enters it.
                        myIsChecked = false;
                        cbRight.setChecked(false);
                        cbRight.setText(getString(R.string.admin));
                        getMyAddress();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }
    /**
     * Binds each MyAddressBean to item_address: the name, a spaced phone number, the joined
     * address, an action icon that depends on myIsChecked, and a row tap that opens the detail
     * screen.
     */
    private void initAdapter() {
        mAdapter = new RecyclerAdapter<MyAddressBean>(mContext, mList, new int[]{R.layout.item_address}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final MyAddressBean data) {
                // A missing name is shown as empty text.
                helper.setText(R.id.tv_name, !TextUtils.isEmpty(data.getName()) ? data.getName() : "");
                // A space goes after the 3rd and 7th characters unless that character is the last
                // one: "13812345678" becomes "138 1234 5678", "1234567" becomes "123 4567", and
                // "123" stays "123".
                if (!TextUtils.isEmpty(data.getTel())) {
                    String tel = data.getTel();
                    int len = tel.length();
                    StringBuilder spacedTel = new StringBuilder();
                    for (int i = 0; i < len; i++) {
                        spacedTel.append(tel.charAt(i));
                        if (i == 2 || i == 6) {
                            //在第3位和第7位后添加空格
                            if (i == len - 1) {//最后一位不加空格
                                continue;
                            } else {
                                spacedTel.append(" ");
                            }
                        }
                    }
                    helper.setText(R.id.tv_phone, spacedTel);
                } else {
                    helper.setText(R.id.tv_phone, "");
                }

                // Joins province, city, area and street with no separator, skipping any empty
                // part; if all are empty the text is empty.
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(data.getProvince())) {
                    stringBuilder.append(data.getProvince());
                }
                if (!TextUtils.isEmpty(data.getCity())) {
                    stringBuilder.append(data.getCity());
                }
                if (!TextUtils.isEmpty(data.getArea())) {
                    stringBuilder.append(data.getArea());
                }
                if (!TextUtils.isEmpty(data.getAddress())) {
                    stringBuilder.append(data.getAddress());
                }
                helper.setText(R.id.tv_address, stringBuilder);
                //删除框
                ImageView iv_set = helper.getView(R.id.iv_set);
                // Each row bound also rewrites the header label, so the label stays matched to
                // myIsChecked after every refresh.
                if (myIsChecked) {
                    cbRight.setText(getString(R.string.dismiss));
                    iv_set.setImageDrawable(getResources().getDrawable(R.mipmap.dizhi_shanchu));
                    // In manage mode the icon opens a confirm dialog; only the positive button
                    // sends the delete, and the negative button's handler is empty.
                    iv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlterDialogDelete(mContext).builder()
                                    .setTitle("是否确定删除本条地址记录")
                                    .setPositiveButton("确认删除", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            deleteAddress(data.getId());
                                        }
                                    })
                                    .setNegativeButton("再考虑下", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    });
                } else {
                    cbRight.setText(getString(R.string.admin));
                    iv_set.setImageDrawable(getResources().getDrawable(R.mipmap.dizhi_bianji));
                    // Outside manage mode the icon opens the edit screen with this address passed
                    // as the "bean" parcelable.
                    iv_set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("bean", data);
                            readyGo(AddressEditActivity.class, bundle);
                        }
                    });
                }
                // The row itself opens the detail screen in either mode, using the same "bean" key
                // that the detail screen reads.
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bean", data);
                        readyGo(AddressDetailActivity.class, bundle);
                    }
                });
            }
        };
        rvAddress.setLayoutManager(new LinearLayoutManager(mContext));
        rvAddress.setAdapter(mAdapter);
    }


    @Override
    protected boolean isBindEventBus() {
        // Opts in to events so that onEventComing receives them.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only code 1 reloads the list; any other code gets only the base handling above.
        if (eventCenter.getEventCode() == 1) {//刷新数据
            Log.e("刷新数据", "===");
            getMyAddress();
        }
    }
}
