/*
 * Shows a discovery screen: a ListView of wide banners, with a header that holds a two-column grid
 * of smaller banners, both filled from one request. initView builds the list adapter and then
 * inflates the header and its grid adapter, so both adapters must exist before the response
 * callback from initData writes into them. The response refills mListTop and mList in place; these
 * are the lists the two adapters were created over. Tapping any banner opens WebViewActivity with
 * its title and link, and the "more" icon opens AddressActivity.
 */
package com.welrerel.uulive.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseFragment;
import com.welrerel.uulive.http.bean.FindBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.ui.activity.AddressActivity;
import com.welrerel.uulive.ui.activity.WebViewActivity;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.utils.AbDensityUtils;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:   发现
 */
public class FindFragment extends BaseFragment {
    /**
     * Backing list of the ListView adapter. It is cleared and refilled only when a response
     * carries at least one bottom banner.
     */
    private List<FindBean.BottomBannersBean> mList = new ArrayList<>();
    /**
     * Backing list of the header grid. A response with a null or empty top_banners list leaves the
     * earlier items on screen.
     */
    private List<FindBean.TopBannersBean> mListTop = new ArrayList<>();
    private Adapter<FindBean.BottomBannersBean> mAdapter;
    private RecyclerAdapter<FindBean.TopBannersBean> mAdapterTop;
    /**
     * Grid inside the list header. addHeadView finds it, and initAdapterRv gives it its layout
     * manager and adapter.
     */
    private RecyclerView rvHead;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.mListView)
    ListView mListView;


    public static FindFragment newInstance() {
        FindFragment fragment = new FindFragment();
        return fragment;
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initAdapter();
        addHeadView();
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        // The request map carries only UA=2. Utils.getSign is computed from the map's toString()
        // text, and the same map and sign are passed to getFind.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        // The request is subscribed on a new thread. ScheduleTransformer.switchSchedulers decides
        // where onSuccess and onErrorMessage run, and both of them touch views and adapters.
        RetrofitManager.getInstance().getApi()
                .getFind(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<FindBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<FindBean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                // Each banner group is checked on its own, so an empty group does
                                // not stop the other one from updating.
                                if (result.getData().getTop_banners() != null && result.getData().getTop_banners().size() != 0) {
                                    mListTop.clear();
                                    mListTop.addAll(result.getData().getTop_banners());
                                    // mListTop is refilled before replaceAll, so the adapter ends
                                    // up holding the same items as the field.
                                    mAdapterTop.replaceAll(mListTop);
                                }
                                if (result.getData().getBottom_banners() != null && result.getData().getBottom_banners().size() != 0) {
                                    Gson gson = new Gson();
                                    Log.e("下面列表", gson.toJson(result.getData().getBottom_banners()));
                                    // Clearing and adding in place keeps mList the same object the
                                    // adapter was built with in initAdapter.
                                    mList.clear();
                                    mList.addAll(result.getData().getBottom_banners());
                                    mAdapter.replaceAll(mList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    // A failed request only shows the message as a toast and leaves both lists as
                    // they were.
                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }


    private void initAdapter() {
        // Rows are inflated from R.layout.item_find and bound in convert. The adapter starts over
        // mList, which stays empty until the request returns.
        mAdapter = new Adapter<FindBean.BottomBannersBean>(mContext, mList, R.layout.item_find) {
            @Override
            protected void convert(AdapterHelper helper, final FindBean.BottomBannersBean data) {
                // A null or empty title is shown as an empty string, so a reused row never keeps
                // the previous banner's title.
                helper.setText(R.id.tv_title, !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "");
                RoundImageView iv_banner = helper.getView(R.id.iv_banner);
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getImage()) ? data.getImage() : "").into(iv_banner);
                // The banner is sized from the screen width, not the layout. For example, on a
                // 1080 px screen where dip2px turns 14 dp into 42 px and 107 dp into 321 px, it
                // becomes 1038 px wide and 321 px tall.
                int width = Utils.getScreenWidth(mContext);
                // The cast requires iv_banner's parent in item_find to be a LinearLayout; any
                // other parent type makes this line throw ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_banner.getLayoutParams();
                params.width = width - AbDensityUtils.dip2px(mContext, 14);
                params.height = AbDensityUtils.dip2px(mContext, 107);
                iv_banner.setLayoutParams(params);
                // A new listener is set on every bind, so the captured data is always the banner
                // the row currently shows.
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title and URL keys are added only when they are non-empty, so
                        // WebViewActivity can receive a bundle that lacks either one or both.
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(data.getTitle())) {
                            bundle.putString("BUNDLE_KEY_TITLE", data.getTitle());
                        }
                        if (!TextUtils.isEmpty(data.getLink())) {
                            bundle.putString("BUNDLE_KEY_URL", data.getLink());
                        }
                        readyGo(WebViewActivity.class, bundle);
                    }
                });
            }
        };
        // mAdapter is attached before addHeadView adds the header, because initView calls the two
        // methods in that order.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void addHeadView() {
        // The header is inflated with a null parent, so its root gets its layout params from the
        // ListView when it is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_head_find, null);
        mListView.addHeaderView(view);
        rvHead = view.findViewById(R.id.rv_head);
        initAdapterRv();


    }

    /**
     * Grid adapter over mListTop, with rows inflated from R.layout.item_head_find and two tiles
     * per row.
     */
    private void initAdapterRv() {
        mAdapterTop = new RecyclerAdapter<FindBean.TopBannersBean>(mContext, mListTop, R.layout.item_head_find) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final FindBean.TopBannersBean data) {
                RequestOptions options = new RequestOptions();
                options.transform(new RoundedCorners(10));
                RoundImageView imageView = helper.getView(R.id.iv_item);
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getImage()) ? data.getImage() : "").into(imageView);
                int width = Utils.getScreenWidth(mContext);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) imageView.getLayoutParams();
                // Each tile is half of the screen width minus 14 dp. With a 1080 px screen and a
                // 42 px margin, (1080 - 42) / 2 = 519 px wide, and 83 dp tall. The
                // RecyclerView.LayoutParams cast needs iv_item to be the item's root view.
                params.width = (width - AbDensityUtils.dip2px(mContext, 14)) / 2;
                params.height = AbDensityUtils.dip2px(mContext, 83);
                imageView.setLayoutParams(params);
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(data.getTitle())) {
                            bundle.putString("BUNDLE_KEY_TITLE", data.getTitle());
                        }
                        if (!TextUtils.isEmpty(data.getLink())) {
                            bundle.putString("BUNDLE_KEY_URL", data.getLink());
                        }
                        readyGo(WebViewActivity.class, bundle);
                    }
                });
            }
        };
        // The span count of 2 matches the halved tile width set in convert.
        rvHead.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvHead.setAdapter(mAdapterTop);
    }


    /**
     * Only iv_more is bound here; it opens AddressActivity with no extras.
     */
    @OnClick({R.id.iv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_more://更多
                readyGo(AddressActivity.class);
                break;
        }
    }
}
