/*
 * Dialog-style activity that lists the withdrawal channels passed in the intent, marks the current
 * one, and posts the picked channel through EventBus as event code 16 before closing. It reuses
 * the bank-dialog layout, shows the add button that opens AddPayActivity, and listens on EventBus
 * for code 7.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.SelectCashTypeAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.CashDetailBean;
import com.kernel.library.eventbus.EventCenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCashTypeDialogActivity extends BaseActivity {

    @BindView(R.id.rv_bank)
    RecyclerView rvBank;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_add)
    TextView tvAdd;

    private SelectCashTypeAdapter mAdapter;
    private List<CashDetailBean.ChannelsBean> mList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_bank_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvTitle.setText(getString(R.string.select_cash_type));
        tvAdd.setVisibility(View.VISIBLE);
        // Replaces the empty list with the channels from the "bean" extra; the adapter is built
        // afterwards, so it receives this list.
        mList = getIntent().getParcelableArrayListExtra("bean");
        // With an "id" extra, every channel whose id equals it, ignoring case, is checked; without
        // one the first channel is checked, so the list must hold at least one entry.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("id"))){
            for (int i = 0;i < mList.size();i++){
                if(mList.get(i).getId().equalsIgnoreCase(getIntent().getStringExtra("id"))){
                    mList.get(i).setCheck(true);
                }
            }
        }else{
            mList.get(0).setCheck(true);
        }

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new SelectCashTypeAdapter(mList, mContext);
        rvBank.setLayoutManager(new LinearLayoutManager(mContext));
        rvBank.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SelectCashTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // Posts the clicked channel object itself with code 16, then closes.
                mList.get(position).setCheck(true);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new EventCenter(16, mList.get(position)));
                finish();
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_add, R.id.ll_top, R.id.iv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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

    /**
     * Returning true subscribes this activity so that onEventComing receives events.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Event code 7 runs initData again.
        if(eventCenter.getEventCode()==7){
            initData(null);
        }
    }
}
