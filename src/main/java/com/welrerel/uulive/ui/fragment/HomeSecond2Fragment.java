/*
 * Shows one home-page tab as a paged, pull-to-refresh grid of user cards, which can also hold a
 * full-width banner row and a header row. Startup fetches a default category with getHomeDataType.
 * It then refreshes at once with the cached city and coordinates, or first gets a one-shot
 * location fix whose listener refreshes. refreshData and loadMoreData share mState and mPage and
 * both go through getHomeData, whose replies reach onLoadDataSuccess to update the adapter and
 * reset mState. mList is the one row source that the item count, view type, span size and binding
 * all read.
 */
package com.welrerel.uulive.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseFragment;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.HomeDataBannerBean;
import com.welrerel.uulive.http.bean.HomeDataBean;
import com.welrerel.uulive.http.bean.HomeDataTypeBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.ui.activity.UserInfoActivity;
import com.welrerel.uulive.ui.activity.WebViewActivity;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;
import com.kernel.library.utils.AbDensityUtils;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页列表（按 type 区分标签）
 */
public class HomeSecond2Fragment extends BaseFragment {

    /**
     * Values of mState. Only STATE_NONE lets refreshData or loadMoreData start a request, and
     * onLoadDataSuccess picks the finish path from STATE_REFRESH or STATE_LOADMORE.
     */
    protected static final int STATE_NONE = 0;      //数据正常
    protected static final int STATE_REFRESH = 1;       //刷新数据
    protected static final int STATE_LOADMORE = 2;     //加载数据


    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * 排序方式（1.心动,2.热门,3.同城,4.最新）
     */
    private int type = 0;
    /**
     * Last getHaveHeartData value from the heart tab (type 1). 1 puts the header placeholder row
     * in front and keeps isSee on across load-more. 2 takes the banner path like the other tabs.
     */
    private int isHaveHeart = 1;

    /**
     * Rows are counted, typed and bound from mList through the overridden methods. The adapter's
     * replaceAll, addAll and clear are called after mList has already been changed.
     */
    private RecyclerAdapter mAdapter;
    /**
     * Row source for the grid. Besides user rows, it may hold one placeholder of type "0" at index
     * 0 on the heart tab and one banner row of type "1" after a page-1 load.
     */
    private List<HomeDataBean.ListBean> mList = new ArrayList<>();
    /**
     * Banner row built by getHomeDataBanner. Its type "1" makes getItemViewType return 1, so it
     * spans the full row.
     */
    private HomeDataBean.ListBean myHomeBean = null;
    /**
     * Location values sent with each list request. They are filled from MyApplication in initView
     * or from a location fix, and stay empty strings until one of them supplies a value.
     */
    private String city = "";
    private String lng = "";
    private String lat = "";
    /**
     * Pages start at 1. Refresh resets to 1, and load-more increments before requesting and steps
     * back when the request fails.
     */
    private int mPage = 1;
    /**
     * Sent as limit. loadMordDataSuccess also treats a page with fewer rows than this as the last
     * one.
     */
    private int mPageSize = 10;
    protected int mState = STATE_NONE;
    /**
     * Category id sent as cate_id. It starts empty, and only getHomeDataType sets it, so the first
     * initView fetches it before any list request.
     */
    private String idType = "";
    /**
     * When true, a row of type "0" is shown as the full-width header (view type 3) instead of a
     * card. Only the heart tab sets it true, when getHaveHeartData is 1.
     */
    private boolean isSee = false;


    /**
     * type is kept in the arguments Bundle, so an instance that the framework recreates reads the
     * same tab back in initView.
     */
    public static HomeSecond2Fragment newInstance(int type) {
        HomeSecond2Fragment homeSecondFragment = new HomeSecond2Fragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        homeSecondFragment.setArguments(args);
        return homeSecondFragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_home_second2;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // With no "type" argument this reads 0, and getHomeData then falls back to the heart tab
        // name. getArguments must not be null here, which newInstance ensures.
        type = getArguments().getInt("type");
        initAdapter();
        if (!TextUtils.isEmpty(MyApplication.getCity())) {
            city = MyApplication.getCity();
        }
        if (!TextUtils.isEmpty(String.valueOf(MyApplication.getLatitude()))) {
            lat = String.valueOf(MyApplication.getLatitude());
        }
        if (!TextUtils.isEmpty(String.valueOf(MyApplication.getLongitude()))) {
            lng = String.valueOf(MyApplication.getLongitude());
        }
        // The loading state is targeted at mSmartRefreshLayout through getLoadingTargetView. It
        // stays until refreshDataSuccess shows data or the empty view.
        showLoading();
        mRecyclerView.setNestedScrollingEnabled(false);
        // Both listeners go through refreshData and loadMoreData. So a pull or a scroll to the end
        // while a request is running is dropped by the mState check there.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    refreshData();
                }
            });
            mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    loadMoreData();
                }
            });
        }
        // On first creation idType is still empty, so the category is fetched first. When it is
        // already known, the list loads directly or after a location fix.
        if (idType.equalsIgnoreCase("")) {
            getHomeDataType();
        } else {
            // With all three location values cached the list loads at once. Otherwise a location
            // fix comes first, and its listener calls refreshData.
            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                refreshData();
            } else {
                initLocation();
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return getView().findViewById(R.id.mSmartRefreshLayout);
    }

    private void initAdapter() {
        // The empty layout-id array leaves view creation to the overridden onCreateViewHolder,
        // which picks a layout from the view type.
        mAdapter = new RecyclerAdapter<HomeDataBean.ListBean>(mContext, mList, new int[0])     //传入context , 列表数据 , 空数组表示不传入layoutId
        {
            @Override
            protected void convert(RecyclerAdapterHelper helper, HomeDataBean.ListBean item) {
                // This must pick the same branch as getItemViewType for the same row. Otherwise
                // helper.getView looks up ids in the wrong layout. So the row is read from mList,
                // as getItemViewType and getItemCount do: while page 1's banner is on its way,
                // mList already holds the new rows and the adapter still the old ones.
                item = mList.get(helper.getAdapterPosition());
                if (!TextUtils.isEmpty(item.getType())) {
                    if (item.getType().equalsIgnoreCase("1")) {
                        OnePieceAdapter(helper, item);
                    } else {
                        // A type "0" row becomes the header only while isSee is on. With isSee off
                        // it is bound as a normal user card, matching getItemViewType's 2.
                        if (isSee && item.getType().equalsIgnoreCase("0")) {
                            OnePieceHeadAdapter(helper);
                        } else {
                            TwoPieceAdapter(helper);
                        }
                    }
                } else {
                    TwoPieceAdapter(helper);
                }
            }


            // Installs span sizes when the adapter attaches. The grid has 4 spans, so view types 1
            // and 3 fill a row, and type 2 or anything else takes half, giving two cards per row.
            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            switch (mAdapter.getItemViewType(position)) {
                                case 1:
                                    return 4;
                                case 2:
                                    return 2;
                                case 3:
                                    return 4;
                                default:
                                    return 2;
                            }
                        }
                    });
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                RecyclerView.ViewHolder holder;

                // View types come from getItemViewType: 1 is the banner layout, 2 the user card, 3
                // the header layout. Types 1 and 3 share OnePieceViewHolder because their views
                // are reached only through the helper.
                switch (viewType) {
                    case 1:
                        holder = new OnePieceViewHolder(inflater.inflate(R.layout.item_home_second_one_pice, parent, false));
                        break;
                    case 2:
                        holder = new TwoPieceHolder(inflater.inflate(R.layout.item_home_second, parent, false));
                        break;
                    case 3:
                        holder = new OnePieceViewHolder(inflater.inflate(R.layout.item_home_head, parent, false));
                        break;
                    default:
                        holder = new TwoPieceHolder(inflater.inflate(R.layout.item_home_second, parent, false));
                        break;
                }
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                if (!TextUtils.isEmpty(mList.get(position).getType())) {
                    if (mList.get(position).getType().equalsIgnoreCase("1")) {
                        return 1;
                    } else {
                        if (isSee && mList.get(position).getType().equalsIgnoreCase("0")) {
                            return 3;
                        }
                        return 2;
                    }
                } else {
                    return 2;
                }
            }

            @Override
            public int getItemCount() {
                return mList.size();
            }
        };
        // The grid manager is set before the adapter, so onAttachedToRecyclerView finds a
        // GridLayoutManager and installs the span lookup.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Holder for view type 2 and unknown types, built on item_home_second.
     */
    class TwoPieceHolder extends RecyclerView.ViewHolder {
        public TwoPieceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class OnePieceViewHolder extends RecyclerView.ViewHolder {
        public OnePieceViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds nothing, so the header row shows item_home_head as inflated.
     */
    private void OnePieceHeadAdapter(RecyclerAdapterHelper helper) {
    }

    /**
     * Binds a banner row at full screen width. A tap on an image reads title and link_path from
     * the row's banner data and opens WebViewActivity with whichever of them are non-empty.
     */
    private void OnePieceAdapter(RecyclerAdapterHelper helper, final HomeDataBean.ListBean data) {
        LinearLayout rl_all = helper.getView(R.id.ll_all);
        BGABanner mBGABanner = helper.getView(R.id.mBanner);

        // The width is the whole screen rather than half a row, matching the 4-span size that
        // getSpanSize gives view type 1.
        int with = Utils.getScreenWidth(mContext);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rl_all.getLayoutParams();
        params.width = with;
        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        rl_all.setLayoutParams(params);

        mBGABanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String bean, int position) {
                // An empty image string leaves that banner page without an image load and without
                // a click handler.
                if (!TextUtils.isEmpty(bean)) {
                    RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                            .transform(new RoundedCorners(10))
                            .error(R.mipmap.banner_faxian_2);
                    Glide.with(mContext).load(bean).apply(requestOptions).into(itemView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            if (!TextUtils.isEmpty(data.getBannerBean().getLink_info().getTitle())) {
                                bundle.putString("BUNDLE_KEY_TITLE", data.getBannerBean().getLink_info().getTitle());
                            }
                            if (!TextUtils.isEmpty(data.getBannerBean().getLink_info().getLink_path())) {
                                bundle.putString("BUNDLE_KEY_URL", data.getBannerBean().getLink_info().getLink_path());
                            }
                            readyGo(WebViewActivity.class, bundle);
                        }
                    });
                }
            }
        });
        // setData is called only when the row has a banner with at least one image. The row is
        // read from mList at the holder's position, like the rest of the binding.
        if (mList.get(helper.getAdapterPosition()).getBannerBean() != null &&
                mList.get(helper.getAdapterPosition()).getBannerBean().getImgs() != null &&
                mList.get(helper.getAdapterPosition()).getBannerBean().getImgs().size() != 0) {
            mBGABanner.setData(mList.get(helper.getAdapterPosition()).getBannerBean().getImgs(), null);
        }
    }

    /**
     * Binds one user card. Every field is read from mList at the holder's current adapter
     * position, both here and when the card is tapped.
     */
    private void TwoPieceAdapter(RecyclerAdapterHelper helper) {
        LinearLayout rl_all = helper.getView(R.id.ll_all);
        ImageView iv_photo = helper.getView(R.id.iv_photo);
        TextView tv_type = helper.getView(R.id.tv_type);
        TextView tv_online = helper.getView(R.id.tv_online);
        TextView tv_age = helper.getView(R.id.tv_age);
        TextView tv_city = helper.getView(R.id.tv_city);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_auth = helper.getView(R.id.tv_auth);

        int with = Utils.getScreenWidth(mContext);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rl_all.getLayoutParams();
        // Square cell of half the screen width less dip2px(mContext, 26). Example: on a 1080 px
        // screen where that call gives 78, each side is (1080 - 78) / 2 = 501 px.
        params.width = (with - AbDensityUtils.dip2px(mContext, 26)) / 2;
        params.height = (with - AbDensityUtils.dip2px(mContext, 26)) / 2;
        rl_all.setLayoutParams(params);

        // The position is read at tap time, so the tap opens the user the holder shows then. A row
        // with no uid does nothing.
        helper.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.get(helper.getAdapterPosition()) != null && !TextUtils.isEmpty(mList.get(helper.getAdapterPosition()).getUid())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mList.get(helper.getAdapterPosition()).getUid());
                    readyGo(UserInfoActivity.class, bundle);
                }
            }
        });

        if (mList.get(helper.getAdapterPosition()) != null) {
            HomeDataBean.ListBean dataBean = mList.get(helper.getAdapterPosition());
            // Gender "1" picks the male default head, and any other value, including empty, picks
            // the female one. That default is the error image, and also the load source when image
            // is empty.
            int imgHeadDefault = 0;
            if (!TextUtils.isEmpty(dataBean.getGender()) && dataBean.getGender().equalsIgnoreCase("1")) {
                imgHeadDefault = R.mipmap.ic_head_nan;
            } else {
                imgHeadDefault = R.mipmap.ic_head_nv;
            }

            RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                    .transform(new RoundedCorners(AbDensityUtils.dip2px(mContext, 10)))
                    .error(imgHeadDefault);
            Glide.with(mContext)
                    .load(!TextUtils.isEmpty(dataBean.getImage()) ? dataBean.getImage() : imgHeadDefault)
                    .apply(requestOptions)
                    .into(iv_photo);

            tv_type.setText(!TextUtils.isEmpty(dataBean.getCate_name()) ? dataBean.getCate_name() : "");

            // Values other than "0" and "1" leave the text empty, so a recycled holder does not
            // show the previous user's state.
            tv_online.setText("");
            if (!TextUtils.isEmpty(dataBean.getOnline())) {
                switch (dataBean.getOnline()) {
                    case "0":
                        tv_online.setText("不在线");
                        break;
                    case "1":
                        tv_online.setText("在线");
                        break;
                }
            }

            // Only "Y", in any case, counts as verified. Empty or other values show the
            // not-verified text.
            if (!TextUtils.isEmpty(dataBean.getAuthenticated()) && dataBean.getAuthenticated().equalsIgnoreCase("Y")) {
                tv_auth.setText("已实名认证");
            } else {
                tv_auth.setText("未实名认证");
            }

            // Only "1" and "2" set a drawable. Other values clear the previous one.
            tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            if (!TextUtils.isEmpty(dataBean.getGender())) {
                switch (dataBean.getGender()) {
                    case "1":
                        tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nan, 0, 0, 0);
                        break;
                    case "2":
                        tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nv, 0, 0, 0);
                        break;
                }
            }

            tv_age.setText(!TextUtils.isEmpty(dataBean.getAge()) ? dataBean.getAge() : "");
            tv_city.setText(!TextUtils.isEmpty(dataBean.getFamily_city()) ? dataBean.getFamily_city() : "");
            tv_name.setText(!TextUtils.isEmpty(dataBean.getNickname()) ? dataBean.getNickname() : "");
        }
    }

    /**
     * Builds a 4-span vertical grid in which view type 1 takes the full row and all other types
     * take half.
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        final GridLayoutManager gridManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mAdapter.getItemViewType(position)) {
                    case 1:
                        return 4;
                    case 2:
                        return 2;
                    default:
                        return 2;
                }
            }
        });
        return gridManager;
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Sends one list request for the current mPage, so callers set mState and mPage first. The
     * reply branches on tab and on getHaveHeartData, then passes rows to onLoadDataSuccess
     * directly or through addBanner.
     */
    private void getHomeData() {
        // type 0, or any value outside 1 to 4, keeps the default "heart".
        String typeName = "heart";
        switch (type) {
            case 1:
                typeName = "heart";
                break;
            case 2:
                typeName = "hot";
                break;
            case 3:
                typeName = "same_city";
                break;
            case 4:
                typeName = "new";
                break;
        }
        Log.e("tab名", typeName);

        // Request parameters. The coordinates go under lnt and lat, and city, lnt and lat are
        // empty strings when no location is known yet.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("city", city);
        map.put("page", mPage);
        map.put("limit", mPageSize);
        map.put("cate_id", idType);
        map.put("tab", typeName);
        map.put("lnt", lng);
        map.put("lat", lat);
        // The signature is computed from the map's toString text, so every parameter must be put
        // before this line.
        String sign = Utils.getSign(map.toString());
        Log.e("参数", new Gson().toJson(map));
        // The call is subscribed on a new RxJava thread. ScheduleTransformer.switchSchedulers
        // decides where the callbacks below, which change mList and views, are run.
        RetrofitManager.getInstance().getApi().getHomeData(map, sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<HomeDataBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<HomeDataBean> result) {
                        // Any reply with no list items falls through to the last branch. That
                        // branch empties the list on a refresh, or ends load-more.
                        if (result != null && result.getData() != null && result.getData().getList() != null && result.getData().getList().size() != 0) {
                            // The heart tab chooses between the header and the banner from
                            // getHaveHeartData. Every other tab goes through addBanner.
                            if (type == 1) {
                                isHaveHeart = result.getData().getHaveHeartData();
                                switch (isHaveHeart) {
                                    case 1:
                                        isSee = true;
                                        // Page 1 rebuilds mList from scratch with the header
                                        // placeholder at index 0; later pages are appended.
                                        if (mPage == 1) {
                                            mList.clear();
                                            HomeDataBean.ListBean myHomeBean = new HomeDataBean.ListBean();
                                            myHomeBean.setType("0");
                                            mList.add(0, myHomeBean);
                                        }
                                        // On a later page the new rows are appended, and only they
                                        // go to onLoadDataSuccess, where loadMordDataSuccess adds
                                        // them to the adapter. Example: page 1 with 10 rows leaves
                                        // mList at 11 entries, header included.
                                        mList.addAll(result.getData().getList());
                                        Log.e("类型==", mList.get(0).getType());
                                        onLoadDataSuccess(mPage == 1 ? mList : result.getData().getList());
                                        break;
                                    case 2:
                                        isSee = false;
                                        addBanner(result);
                                        break;
                                }
                            } else {
                                isSee = false;
                                addBanner(result);
                            }
                        } else {
                            isSee = false;
                            if (mPage == 1) {
                                mList.clear();
                            }
                            // Example: a load-more of page 3 with no rows passes null, so
                            // loadMordDataSuccess ends loading with no more data. A refresh passes
                            // the cleared mList, so refreshDataSuccess shows the empty view.
                            onLoadDataSuccess(mState == STATE_LOADMORE ? null : mList);
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                        // A failed load-more asks for the same page next time. A failed refresh
                        // keeps the rows shown, or shows the empty view with its retry.
                        if (mState == STATE_LOADMORE) {
                            mPage--;
                            mState = STATE_NONE;
                            if (mSmartRefreshLayout != null) {
                                mSmartRefreshLayout.finishLoadMore();
                            }
                        } else {
                            onLoadDataSuccess(mList);
                        }
                    }
                });
    }


    /**
     * mPage is 1 only after refreshData, so the banner is requested only on a refresh. Page 1
     * replaces mList and waits for the banner reply to report. Later pages append and report only
     * their new rows.
     */
    private void addBanner(BaseHttpResult<HomeDataBean> result) {
        if (mPage == 1) {
            Log.e("第1页", "" + mPage);
            mList.clear();
            mList.addAll(result.getData().getList());
            getHomeDataBanner();
        } else {
            Log.e("第几页", "" + mPage);
            mList.addAll(result.getData().getList());
            onLoadDataSuccess(result.getData().getList());
        }
    }

    /**
     * Fetches the banner for page 1 and inserts it into mList before page 1 is reported. Its reply
     * carries getPage and getPosi, which together give the target index.
     */
    private void getHomeDataBanner() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);

        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getHomeDataBanner(map, sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<HomeDataBannerBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<HomeDataBannerBean> result) {
                        if (result != null && result.getData() != null && result.getData().getImgs() != null && result.getData().getImgs().size() != 0) {
                            myHomeBean = new HomeDataBean.ListBean();
                            myHomeBean.setBannerBean(result.getData());
                            myHomeBean.setType("1");
                            if (mList != null && mList.size() != 0) {
                                // The target index is (page - 1) * 10 + posi, clamped to the end
                                // of the list. Example: page 2 and posi 3 give 13. With 10 rows
                                // the banner is appended at 10, and with 20 rows it goes in at 13.
                                if (mList.size() < (result.getData().getPage() - 1) * 10 + result.getData().getPosi()) {
                                    mList.add(mList.size(), myHomeBean);
                                } else {
                                    mList.add((result.getData().getPage() - 1) * 10 + result.getData().getPosi(), myHomeBean);
                                }
                                onLoadDataSuccess(mList);
                            }
                        } else {
                            // With no banner images, page 1 is reported as it stands.
                            onLoadDataSuccess(mList);
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                        // Page 1 is shown without the banner.
                        onLoadDataSuccess(mList);
                    }
                });
    }

    /**
     * Asks for the default category. A non-empty id is stored and starts the first load. An empty
     * id or a failure starts no list request, so the loading view from initView remains.
     */
    private void getHomeDataType() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);

        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getHomeDataType(map, sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<HomeDataTypeBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<HomeDataTypeBean> result) {
                        if (result != null && result.getData() != null && !TextUtils.isEmpty(result.getData().getDefault_category())) {
                            idType = result.getData().getDefault_category();
                            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                                refreshData();
                            } else {
                                initLocation();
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
     * 权限  1.GPS
     * 2.网络
     */
    @AfterPermissionGranted(1)
    private void initLocation() {
        // Request code 1 here matches the annotation, so EasyPermissions can call this method
        // again once both permissions are granted, and location then starts.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            initLocation(mLocationListener);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.GPS定位\n\n2.网络定位", 1, perms);
        }
    }

    /**
     * Options and client are built once by initLocation(listener) and reused on later calls.
     */
    public AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    /**
     * A successful fix is stored in the fields and in MyApplication, so a later initView can skip
     * location, and then the list is refreshed. A failed fix is only logged, and no list request
     * follows.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    lat = String.valueOf(amapLocation.getLatitude());
                    lng = String.valueOf(amapLocation.getLongitude());
                    city = amapLocation.getCity();
                    MyApplication.saveLatitude(lat);
                    MyApplication.saveLongitude(lng);
                    MyApplication.saveCity(city);
                    refreshData();
                    Log.e("HomeSecond2定位成功", amapLocation.getAddress() + "\n" + lat + "\n" + lng + "\n" + city);
                } else {
                    //定位失败
                    Log.e("定位失败", amapLocation.getErrorInfo());
                }
            }
        }
    };

    public void initLocation(AMapLocationListener mLocationListener) {
        // The client is created once and reused, so later calls only set the listener and start it
        // again. The options ask for a single fix with address info, so each start gives one
        // callback.
        if (mLocationClient == null) {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否gps优先
            mLocationOption.setGpsFirst(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
            //设置是否使用传感器
            mLocationOption.setSensorEnable(false);
            //设置是否开启缓存
            mLocationOption.setLocationCacheEnable(false);
            mLocationClient = new AMapLocationClient(MyApplication.getInstance());
            mLocationClient.setLocationOption(mLocationOption);
        }
        // A null argument falls back to the field listener, which refreshes the list on success.
        if (mLocationListener == null) {
            mLocationClient.setLocationListener(this.mLocationListener);
        } else {
            mLocationClient.setLocationListener(mLocationListener);
        }
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Starts page 1 if no request is running. The city upload for a logged-in user runs before the
     * mState check, so it is sent on each call even when the list request is skipped.
     */
    protected void refreshData() {
        if (!TextUtils.isEmpty(MyApplication.getToken())) {
            Log.e("已登录", "==");
            uopladCity(city);
        }
        // Only one list request runs at a time. Refresh and load-more are ignored while mState is
        // not STATE_NONE, and onLoadDataSuccess, or a failed load-more, is what sets it back.
        if (mState == STATE_NONE) {
            mState = STATE_REFRESH;
            mPage = 1;
            getHomeData();
        }
    }

    /**
     * Example: after page 2 has loaded, mPage becomes 3 and page 3 is requested. A failure returns
     * it to 2.
     */
    private void loadMoreData() {
        if (mState == STATE_NONE) {
            mState = STATE_LOADMORE;
            mPage++;
            getHomeData();
        }
    }

    /**
     * Single exit for list replies. The finish path follows mState, and afterwards mState is back
     * at STATE_NONE in both cases, so the next refresh or load-more can start.
     */
    protected void onLoadDataSuccess(List<HomeDataBean.ListBean> data) {
        switch (mState) {
            case STATE_REFRESH:
                refreshDataSuccess(data);
                break;

            case STATE_LOADMORE:
                loadMordDataSuccess(data);
                break;
        }
        mState = STATE_NONE;
    }

    private void refreshDataSuccess(List<HomeDataBean.ListBean> list) {
        // A missing refresh layout drops the reply, though onLoadDataSuccess still resets mState.
        if (mSmartRefreshLayout == null) {
            return;
        }
        mSmartRefreshLayout.finishRefresh();

        // A non-empty list replaces the adapter contents. An empty or null one clears them and
        // shows the empty view, whose click shows loading and refreshes again.
        if (list != null && list.size() > 0) {
            mAdapter.replaceAll(list);
            showData();
        } else {
            mAdapter.clear();
            showEmpty(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    refreshData();
                }
            });
        }
    }

    private void loadMordDataSuccess(List<HomeDataBean.ListBean> list) {
        // As on refresh, a reply that arrives after the view is gone touches nothing.
        if (mSmartRefreshLayout == null) {
            return;
        }
        mSmartRefreshLayout.finishLoadMore();
        // Example with mPageSize 10: 7 new rows are added and loading is marked finished, while 10
        // rows leave load-more open. Null or empty ends it with no rows added.
        if (list != null && list.size() > 0) {
            if (list.size() < mPageSize)
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            // Keeps the heart tab's placeholder row shown as a header after a load-more.
            if (type == 1 && isHaveHeart == 1) {
                isSee = true;
            }
            mAdapter.addAll(list);
        } else {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and, with it, the listener that holds this fragment.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // 事件码 1：刷新首页
        if (eventCenter.getEventCode() == 1) {
            // This goes through refreshData, so an event that arrives during a running request
            // only uploads the city.
            refreshData();
        }
    }

    /**
     * Sends the current city, possibly an empty string, under curr_city. The reply is only logged
     * or toasted, and the list request does not wait for it.
     */
    private void uopladCity(String city) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("curr_city", city);

        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().uploadCity(map, sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        Log.e("上传位置成功", new Gson().toJson(result));
                    }

                    @Override
                    public void onError(BaseHttpResult result, Throwable t) {
                        super.onError(result, t);
                        Log.e("上传位置失败", new Gson().toJson(result));
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }
}
