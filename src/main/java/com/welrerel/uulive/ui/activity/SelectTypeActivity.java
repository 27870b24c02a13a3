/*
 * Shows a full-screen grid of categories taken from the intent's "bean" list and hands the chosen
 * one on to KindActivity. initView copies the list, builds the adapter and refreshes it.
 * initAdapter sets up a 12-span grid in which every cell's width depends on how many items there
 * are. A cell tap passes the intent's "type" together with the item's id and name, then closes
 * this screen. Taps on the top or background views also close it.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.HomeDataTypeBean;
import com.welrerel.uulive.util.Utils;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import java.util.ArrayList;

public class SelectTypeActivity extends BaseActivity {


    /**
     * Backing list shared by the adapter and the span lookup; initView fills it before notifying,
     * and getSpanSize reads its size on every call.
     */
    private ArrayList<HomeDataTypeBean.ListBean> mList = new ArrayList<>();
    private RecyclerAdapter<HomeDataTypeBean.ListBean> mAdapter;

    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.view_all)
    View viewAll;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_select_dialog;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Makes the window match the screen in both directions instead of keeping its default
        // size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        String iconUri = getString(R.string.glide_plus_icon_string)+ Utils.getPackageInfo(mContext).packageName + "/mipmap/" + R.mipmap.hongshui;

        // Without a "bean" extra the adapter is never created and the grid stays empty; mAdapter
        // is only used inside this branch.
        if (getIntent().getParcelableArrayListExtra("bean") != null){
            mList.addAll(getIntent().getParcelableArrayListExtra("bean"));
            initAdapter();
            Gson gson = new Gson();
            // Logs the received list as JSON at error level; this is diagnostic output only.
            Log.e("选择类别",gson.toJson(mList));
            mAdapter.notifyDataSetChanged();
        }



    }

    private void initAdapter() {
        mAdapter = new RecyclerAdapter<HomeDataTypeBean.ListBean>(mContext,mList,new int[]{R.layout.item_select_type}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final HomeDataTypeBean.ListBean data) {

                // Glide shows hongshui when a load fails; a null or empty image string loads that
                // same mipmap directly instead of a remote address.
                RequestOptions requestOptions = new RequestOptions().error(R.mipmap.hongshui);
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getImage()) ? data.getImage() : R.mipmap.hongshui).apply(requestOptions).into((ImageView) helper.getView(R.id.iv_type));
                // A null or empty name is passed to the helper as an empty string.
                helper.setText(R.id.tv_name,!TextUtils.isEmpty(data.getName()) ? data.getName() : "");

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Passes on the "type" extra this screen was started with, or 0 when it is
                        // absent; the finish() below removes the picker once KindActivity is
                        // opened.
                        bundle.putInt("type",getIntent().getIntExtra("type",0));
                        bundle.putString("id",data.getId());
                        bundle.putString("name",data.getName());
                        readyGo(KindActivity.class,bundle);
                        finish();
                    }
                });

            }

            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The span lookup is installed only for a GridLayoutManager; other layout managers
                // keep their own sizing.
                if (layoutManager instanceof GridLayoutManager){
                    GridLayoutManager manager= (GridLayoutManager) layoutManager;
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                        @Override
                        public int getSpanSize(int position) {
                            // Span size depends only on the total count on a 12-span row: up to 14
                            // items take 6 spans (2 per row), 15 to 21 take 4 (3 per row), and
                            // more take 3 (4 per row). For example, 18 items give 6 rows of 3, and
                            // position is ignored.
                            if (mList.size() == 0){
                                return 6;
                            }
                            if (mList.size() <=14){
                                return 6;
                            }
                            if (mList.size() > 14 && mList.size() <=21){
                                return 4;
                            }
                            return 3;
                        }
                    });
                }
            }
        };
        // The layout manager must be set before the adapter, because onAttachedToRecyclerView
        // reads it; in the other order it would find none and install no span lookup.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,12, GridLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Both the top strip and the whole-area view simply close the picker.
     */
    @OnClick({R.id.view_top, R.id.view_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_top:
            case R.id.view_all:
                finish();
                break;
        }
    }
}
