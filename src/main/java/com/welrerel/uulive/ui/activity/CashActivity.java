/*
 * Withdrawal screen: it fetches the cash detail, shows the withdrawable balance, description and
 * default channel, quotes the payable amount and service charge while an amount is typed, and
 * submits the withdrawal. Control runs initData → getData → setData, which fills minCashMoney,
 * idChange and the channel labels. The text watcher then calls getMoney only for amounts at or
 * above the minimum, and the confirm button calls applyCash once a channel is set. EventBus code 7
 * reloads the detail and code 16 swaps in another channel, so these fields can change after the
 * first load.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.CashDetailBean;
import com.welrerel.uulive.http.bean.MoneyBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提现
 */
public class CashActivity extends BaseActivity {
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_cash_fact)
    TextView tvCashFact;
    @BindView(R.id.tv_cash_service)
    TextView tvCashService;
    @BindView(R.id.tv_cash_can)
    TextView tvCashCan;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.et_cash)
    EditText etCash;
    @BindView(R.id.rl_top_already)
    RelativeLayout rlTopAlready;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.btn_ok)
    TextView btnOk;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_count)
    TextView tvCount;

    /**
     * Id of the channel the withdrawal goes to. It stays empty until setData or a code 16 event
     * sets it, and while it is empty the confirm button sends nothing.
     */
    private String idChange = "";
    /**
     * Last loaded detail. It is null until the first getData succeeds, so the agreement link and
     * the fill-all button do nothing before then.
     */
    private CashDetailBean detailBean = null;
    /**
     * Minimum withdrawal as a decimal string from the server. While it is empty the watcher shows
     * 0元 and asks for no quote. setData only overwrites it with a non-empty value, so a reload
     * that returns none keeps the old minimum.
     */
    private String minCashMoney = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        setTitle(getString(R.string.cash));
        setRightText(getString(R.string.cash_set));

        tvAgree.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        etCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including the setText from the fill-all button, so that
            // button also triggers a quote.
            @Override
            public void afterTextChanged(Editable s) {
                // Blank input, or no minimum loaded yet, resets both labels to 0元 rather than
                // leaving an old quote.
                if (TextUtils.isEmpty(s.toString().trim()) || minCashMoney.equalsIgnoreCase("")) {
                    tvCashFact.setText("0元");
                    tvCashService.setText("0元");
                } else {
                    BigDecimal bigDecimal;
                    try {
                        bigDecimal = new BigDecimal(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // A lone "." or other text that is not a number yet asks for no quote.
                        return;
                    }
                    // compareTo ignores scale and returns -1, 0 or 1. With a minimum of "10",
                    // input "9.5" gives -1 and no request is made, so the labels keep the last
                    // quote. "10.00" gives 0 and "12" gives 1, and both request a quote.
                    int result = bigDecimal.compareTo(new BigDecimal(minCashMoney));

                    if (result == 0 || result == 1) {
                        // Type 1 is sent as the quote type, and the trimmed text goes as
                        // cash_money unchanged.
                        getMoney(1, s.toString().trim());
                    }

                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getData();
    }


    @OnClick({R.id.tv_right, R.id.tv_add, R.id.btn_ok, R.id.tv_agree, R.id.tv_all, R.id.tv_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                readyGo(CashSetActivity.class);
                break;
            case R.id.tv_add:
                readyGo(AddPayActivity.class);
                break;
            case R.id.btn_ok:
                // An empty amount shows the field's hint as the toast, so the hint text doubles as
                // the prompt.
                if (TextUtils.isEmpty(etCash.getText().toString().trim())) {
                    showToast(etCash.getHint().toString().trim());
                    return;
                }

                if (!cbAgree.isChecked()) {
                    showToast("请勾选提现协议");
                    return;
                }

                // With no channel chosen the click ends with no message. Nothing here checks the
                // amount against the minimum.
                if (!idChange.equalsIgnoreCase("")) {
                    applyCash();
                }

                break;
            case R.id.tv_agree:
                // The agreement page opens only after the detail has loaded. Without a service URL
                // the web view still opens, with just the title.
                if (detailBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_TITLE", "提现协议");
                    if (!TextUtils.isEmpty(detailBean.getCash_service_url())) {
                        bundle.putString("BUNDLE_KEY_URL", detailBean.getCash_service_url());
                    }
                    readyGo(WebViewActivity.class, bundle);
                }
                break;
            case R.id.tv_all:
                if (detailBean != null) {
                    if (!TextUtils.isEmpty(detailBean.getU_charm())) {
                        // Fills the whole balance into the field, and the watcher then fetches the
                        // quote for it.
                        etCash.setText(detailBean.getU_charm());
                    }
                }
                break;
        }
    }

    /**
     * Applies a loaded detail to the screen. It stores the minimum, picks the first channel as the
     * default and shows either the selected-channel panel or the add-account panel, then sets the
     * balance and description.
     */
    private void setData(final CashDetailBean data) {

        if (!TextUtils.isEmpty(data.getMin_cash_money())) {
            minCashMoney = data.getMin_cash_money();
        }


        if (data.getChannels() != null) {
            if (data.getChannels().size() != 0) {
                // The copy is captured by the change-channel listener and passed in a Bundle,
                // which needs an ArrayList of Parcelables.
                final ArrayList<CashDetailBean.ChannelsBean> channels = new ArrayList<>(data.getChannels());
                rlTopAlready.setVisibility(View.VISIBLE);
                llTop.setVisibility(View.GONE);

                // The first channel becomes the default only when its channel field is non-null.
                // Otherwise idChange keeps its previous value and the labels are not touched.
                if (data.getChannels().get(0).getChannel() != null) {
                    idChange = data.getChannels().get(0).getId();
                    tvType.setText(!TextUtils.isEmpty(data.getChannels().get(0).getTitle()) ? "提现渠道：" + data.getChannels().get(0).getTitle() : "");
                    tvCount.setText(!TextUtils.isEmpty(data.getChannels().get(0).getAccount_number()) ? "提现账号：" + data.getChannels().get(0).getAccount_number() : "");
                }

                // Opens the channel picker with the copied list. idChange is read inside the
                // listener, so the picker gets the id current at click time, not at setData time.
                tvChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("bean", channels);
                        bundle.putString("id", idChange);
                        readyGo(AddCashTypeDialogActivity.class, bundle);
                    }
                });


            } else {
                // A null or empty channel list shows the add-account panel instead.
                llTop.setVisibility(View.VISIBLE);
                rlTopAlready.setVisibility(View.GONE);
            }
        } else {
            llTop.setVisibility(View.VISIBLE);
            rlTopAlready.setVisibility(View.GONE);
        }


        // The balance is shown with the 魅力值 unit, and it is the value the fill-all button copies
        // into the field.
        tvCashCan.setText(!TextUtils.isEmpty(data.getU_charm()) ? data.getU_charm() + "魅力值" : "");
        tvHint.setText(!TextUtils.isEmpty(data.getCash_desc()) ? data.getCash_desc() : "");
    }

    /**
     * Loads the detail. The signature is computed over the map's string form, so every parameter
     * must be in the map before getSign is called.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getCashDetail(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<CashDetailBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<CashDetailBean> t) {
                        if (t != null) {
                            if (t.getData() != null) {
                                // Stored before setData so the click handlers can use it. A null
                                // body leaves the screen as it was.
                                detailBean = t.getData();
                                setData(detailBean);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Requests the quote for an amount and shows the payable amount and service charge with a 元
     * suffix, or blank when a value is empty. Each response overwrites the labels, so they show
     * whichever quote arrives last.
     */
    private void getMoney(int type, String cash_money) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("type", type);
        map.put("cash_money", cash_money);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getMoney(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<MoneyBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<MoneyBean> t) {
                        if (t != null) {
                            if (t.getData() != null) {
                                tvCashFact.setText(!TextUtils.isEmpty(t.getData().getAmount_of_account_payable()) ? t.getData().getAmount_of_account_payable() + "元" : "");
                                tvCashService.setText(!TextUtils.isEmpty(t.getData().getService_charge()) ? t.getData().getService_charge() + "元" : "");
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Submits the trimmed amount to the channel in idChange. On success it shows the server
     * message if any, posts event code 4 and closes the screen. On failure it only shows the error
     * and stays open.
     */
    private void applyCash() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("channel_id", idChange);
        map.put("cash_money", etCash.getText().toString().trim());
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().cashApply(map, sign)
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

                        EventBus.getDefault().post(new EventCenter(4));
                        finish();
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
        super.onEventComing(eventCenter);
        // Code 7 reloads the detail. CashSetActivity posts it after deleting an account. The
        // reload re-runs setData, which can replace the chosen channel with the first one.
        if (eventCenter.getEventCode() == 7) {
            initData(null);
        } else if (eventCenter.getEventCode() == 16) {
            // Code 16 carries the chosen channel as its data, and the cast assumes that type. Only
            // the id and labels are updated, not detailBean or the listener's list.
            CashDetailBean.ChannelsBean channelsBean = (CashDetailBean.ChannelsBean) eventCenter.getData();
            idChange = channelsBean.getId();
            tvType.setText(!TextUtils.isEmpty(channelsBean.getTitle()) ? "提现渠道：" + channelsBean.getTitle() : "");
            tvCount.setText(!TextUtils.isEmpty(channelsBean.getAccount_number()) ? "提现账号：" + channelsBean.getAccount_number() : "");
        }
    }
}
