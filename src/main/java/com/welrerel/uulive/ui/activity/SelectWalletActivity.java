/*
 * Full-screen picker that shows the intent's "bean" options in a 3-column grid; tapping one marks
 * it, posts its state on EventBus and closes the screen. The "type" extra decides which event code
 * is posted. finish is overridden so that closing, like opening, runs with no transition
 * animation.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.RechargeAdapter;
import com.welrerel.uulive.adapter.SelectWalletAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.SelectOptionBean;
import com.kernel.library.eventbus.EventCenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectWalletActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.rv_select)
    RecyclerView rvSelect;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    private SelectWalletAdapter mAdapter;
    private List<SelectOptionBean> mList = new ArrayList<>();
    /**
     * Read from the intent, 0 when absent; chooses between event codes 5 and 6 in the click
     * handler.
     */
    private int type = 0;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_select_wallet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero enter and exit animations when opening; the finish override does the same when
        // closing.
        overridePendingTransition(0, 0);

        type = getIntent().getIntExtra("type",0);
        // Replaces the initial empty list with the intent's list, which the adapter shows and the
        // click handler indexes by position.
        mList = getIntent().getParcelableArrayListExtra("bean");
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new SelectWalletAdapter(mList,mContext);
        // The first option starts out highlighted before any tap.
        mAdapter.setSelectItem(0);
        mAdapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                // Moves the highlight to the tapped option and redraws before the event is posted
                // and the screen closes.
                mAdapter.setSelectItem(position);
                mAdapter.notifyDataSetChanged();

                // Posts code 5 when type is 0 and code 6 for any other type; either event carries
                // the tapped option's state.
                if (type == 0){
                    EventBus.getDefault().post(new EventCenter(5,mList.get(position).getState()));
                }else {
                    EventBus.getDefault().post(new EventCenter(6,mList.get(position).getState()));
                }


                finish();
            }
        });
        // Three equal columns.
        rvSelect.setLayoutManager(new GridLayoutManager(mContext,3));
        rvSelect.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so no exit animation plays; this covers every close path,
        // including an item tap and the top or cancel taps.
        overridePendingTransition(0, 0);
    }

    @OnClick({R.id.ll_top, R.id.iv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_top:
            case R.id.iv_cancel:
                finish();
                break;
        }
    }
}
