/*
 * Full-screen dialog-style activity that fetches the bank list, shows it in a RecyclerView and
 * reports the picked bank through EventBus before closing. initData requests the list and fills
 * mList, which the adapter created in initView displays. A click marks the item, posts an
 * EventCenter with the bank's id and name, and finishes. Open and close transitions are turned
 * off.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.SelectBankAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.BankBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//选择银行列表 弹窗
public class AddBankDialogActivity extends BaseActivity {

    @BindView(R.id.rv_bank)
    RecyclerView rvBank;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_add)
    TextView tvAdd;

    private SelectBankAdapter mAdapter;
    private List<BankBean> mList = new ArrayList<>();
    /**
     * Read from the "type" extra; 0, the default, posts event code 8, and any other value posts 9.
     */
    private int type = 0;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_bank_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvTitle.setText(getString(R.string.bank_title));
        tvAdd.setVisibility(View.GONE);
        initAdapter();
        // Reading this after initAdapter works because the click listener reads type only when an
        // item is clicked.
        type = getIntent().getIntExtra("type", 0);
    }

    private void initAdapter() {
        mAdapter = new SelectBankAdapter(mList, mContext);
        rvBank.setLayoutManager(new LinearLayoutManager(mContext));
        rvBank.setAdapter(mAdapter);
        // Initial selection index before any bank is picked; a click replaces it with the clicked
        // position.
        mAdapter.setSelectItem(999);
        mAdapter.setOnItemClickListener(new SelectBankAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();
                if(type==0){
                    EventBus.getDefault().post(new EventCenter(8, mList.get(position).getId(),mList.get(position).getName()));
                }else{
                    EventBus.getDefault().post(new EventCenter(9, mList.get(position).getId(),mList.get(position).getName()));
                }

                finish();
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // The sign is computed over map.toString(); with the single entry UA=2 that string is
        // "{UA=2}".
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance()
                .getApi()
                .getBank(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<List<BankBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<BankBean>> t) {
                        // A null or empty response leaves mList empty and the list blank, with no
                        // message.
                        if (t == null || t.getData() == null || t.getData().size() == 0) {
                            return;
                        }
                        // Appends to mList, the same list object given to the adapter, then tells
                        // the adapter to redraw.
                        mList.addAll(t.getData());
                        mAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });

    }

    @OnClick({R.id.tv_add, R.id.ll_top, R.id.iv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // tv_add is set to GONE in initView, so on this screen only the top area and the
            // cancel button react, both by closing.
            case R.id.tv_add:
                  /*
                  添加银行卡
                 */
                readyGo(AddPayActivity.class);

                break;
            case R.id.ll_top:
            case R.id.iv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
