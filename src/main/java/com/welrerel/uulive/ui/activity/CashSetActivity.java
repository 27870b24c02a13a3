/*
 * Lists the user's withdrawal accounts and lets them be edited, deleted or added. initView builds
 * the adapter, attaches it and a footer with an add button, and initData loads the list. Each
 * row's overflow menu offers delete, after a confirm dialog, or edit, which opens the Alipay or
 * bank form by type. A successful delete posts event code 7, which this screen treats as a reload,
 * so the list refreshes through getData rather than by removing the row locally.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.CashListBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.AlertDialog;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.dialog.ActionSheetDialog;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现设置
 */
public class CashSetActivity extends BaseActivity {
    /**
     * Assigned from the lv view by CashSetActivity_ViewBinding.
     */
    ListView mListView;

    /**
     * Row adapter. getData refills it on a non-empty response and clears it otherwise.
     */
    private Adapter<CashListBean> mAdapter;

    /**
     * Backing list handed to the adapter at construction and refilled wholesale on each load.
     */
    private List<CashListBean> mList = new ArrayList<>();

    @Override
    protected View getLoadingTargetView() {
        // Supplies the same lv list view as the loading target.
        return findViewById(R.id.lv);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_cash_set;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.cash_set));
        setVisibleLeft(true);

        initAdapter();
    }

    private void initAdapter() {
        // Rows use the single layout item_cash_set, and convert binds one CashListBean per row.
        mAdapter = new Adapter<CashListBean>(mContext, mList, new int[]{R.layout.item_cash_set}) {
            @Override
            protected void convert(AdapterHelper helper, final CashListBean data) {
                // The listener is set on each bind, so a reused row's menu always acts on the bean
                // it currently shows.
                helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new ActionSheetDialog(mContext).builder()
                                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.BLUE_DARK, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Deletion goes through a second dialog that names the
                                        // account, and cancel does nothing.
                                        new AlertDialog(mContext).builder()
                                                .setTitle("确认删除账号为" + data.getAccount_number()+"的提现渠道？")
                                                .setNegativeButton("取消", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                }).setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                cashDelete(data.getId());
                                            }
                                        })
                                                .show();
                                    }
                                })
                                .addSheetItem("编辑", ActionSheetDialog.SheetItemColor.BLUE_DARK, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", data.getId());
                                        // Type "1" opens the Alipay form. Any other or empty type
                                        // opens the bank form. Both get the account id.
                                        if (!TextUtils.isEmpty(data.getType()) && data.getType().equalsIgnoreCase("1")) {
                                            //支付宝
                                            readyGo(CashSetAlipayActivity.class, bundle);
                                        } else {
                                            //银行卡
                                            readyGo(CashSetBankActivity.class, bundle);
                                        }
                                    }
                                })
                                .show();
                    }
                });

                helper.setText(R.id.tv_account, !TextUtils.isEmpty(data.getAccount_number()) ? data.getAccount_number() : "");
                helper.setText(R.id.tv_name, !TextUtils.isEmpty(data.getTrue_name()) ? data.getTrue_name() : "");

                // Type "1" shows the fixed label 支付宝. Other types show the bank name, or blank
                // when it is empty.
                if (!TextUtils.isEmpty(data.getType()) && data.getType().equalsIgnoreCase("1"))
                    helper.setText(R.id.tv_bank, "支付宝");
                else
                    helper.setText(R.id.tv_bank, !TextUtils.isEmpty(data.getBank_name()) ? data.getBank_name() : "");

                if (!TextUtils.isEmpty(data.getIcon())) {
                    // Glide is tied to this activity, so the load follows its lifecycle.
                    Glide.with(CashSetActivity.this).load(data.getIcon()).into((ImageView) helper.getView(R.id.iv_type));
                }

            }
        };

        mListView.setAdapter(mAdapter);

        addFooterView();
    }

    private void addFooterView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the root's layout parameters from the file are not
        // applied.
        View footerView = inflater.inflate(R.layout.layout_footer_cash_set, null);
        mListView.addFooterView(footerView);

        showData();

        LinearLayout ll_add = (LinearLayout) footerView.findViewById(R.id.ll_add);
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer's add row opens the same add-account screen as the withdrawal page.
                readyGo(AddPayActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getData();
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Code 7, which cashDelete posts, reloads the list from the server.
        if (eventCenter.getEventCode() == 7) {
            initData(null);
        }
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);

        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getCashAccountList(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<List<CashListBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<CashListBean>> t) {
                        // A null body or an empty list clears the adapter, so deleting the last
                        // account empties the screen. Otherwise mList is refilled and the adapter
                        // is replaced with it.
                        if (t != null && t.getData() != null && t.getData().size() != 0) {
                            mList.clear();
                            mList.addAll(t.getData());
                            mAdapter.replaceAll(mList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.clear();
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * 删除提现账号
     */
    private void cashDelete(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("id", id);

        String sign = Utils.getSign(map.toString());
        // Sends only the account id besides UA, signed the same way as the list request.
        RetrofitManager.getInstance().getApi().cashDelete(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult t) {
                        if (t != null) {
                            if (!TextUtils.isEmpty(t.getMsg())) {
                                showToast(t.getMsg());
                            }
                        }

                        // Posted even when there is no message. It makes this screen and the
                        // withdrawal screen both reload.
                        EventBus.getDefault().post(new EventCenter(7));
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // On failure only the error is shown, and the list is not reloaded.
                        showToast(msg);
                    }
                });
    }


}
