/*
 * Shows one tab of a two-column grid of user cards, fetched a page at a time from the home-data
 * API with a tab name, category id, city and coordinates. newInstance stores the tab index and
 * category id in the arguments, and initView reads them back. initView also takes the city and
 * coordinates held by MyApplication, and if any of the three is still empty it starts a one-shot
 * AMap location request. The location listener writes the fix into the same fields and into
 * MyApplication, then calls the base class's refreshData. loadData builds the signed request from
 * these fields and passes the returned list to onLoadDataSuccess.
 */
package com.welrerel.uulive.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseRecyclerViewRefreshHeaderFragment;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.HomeDataBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.ui.activity.UserInfoActivity;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.utils.AbDensityUtils;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class KindFragment extends BaseRecyclerViewRefreshHeaderFragment<HomeDataBean.ListBean> {
    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 声明AMapLocationClientOption对象
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Tab index read from the arguments in initView; loadData turns it into the tab name.
     */
    private int type = 0;
    /**
     * Category id, sent unchanged as cate_id; it stays empty until initView reads it.
     */
    private String id = "";
    /**
     * Empty strings until they are filled from MyApplication in initView or by mLocationListener;
     * loadData sends whatever they hold at the moment it runs.
     */
    private String city = "";
    private String lng = "";
    private String lat = "";

    /**
     * The type picks the tab name in loadData, and id is sent as cate_id. Both are kept in the
     * arguments Bundle, so an instance that the system recreates reads them back in initView.
     */
    public static KindFragment newInstance(int type, String id) {
        KindFragment kindFragment = new KindFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        kindFragment.setArguments(args);
        return kindFragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_kind;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // getArguments is null for an instance made with the plain constructor, so these reads
        // need an instance built through newInstance.
        type = getArguments().getInt("type");
        id = getArguments().getString("id");
        initPullRefreshAndLoadMore(view);
        // MyApplication holds what mLocationListener saved on an earlier fix, so a later instance
        // can reuse it without asking for a location.
        if (!TextUtils.isEmpty(MyApplication.getCity())) {
            city = MyApplication.getCity();
        }
        if (!TextUtils.isEmpty(String.valueOf(MyApplication.getLatitude()))) {
            lat = String.valueOf(MyApplication.getLatitude());
        }
        if (!TextUtils.isEmpty(String.valueOf(MyApplication.getLongitude()))) {
            lng = String.valueOf(MyApplication.getLongitude());
        }
        // A location request is made when at least one of the three values is empty, and a fix
        // that arrives later overwrites all three.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            initLocation();

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initAdapter() {
        // Each item is bound to item_home_second, and tapping the card opens UserInfoActivity with
        // the item's uid under the key id.
        mAdapter = new RecyclerAdapter<HomeDataBean.ListBean>(mContext, new int[]{R.layout.item_home_second}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, HomeDataBean.ListBean data) {
                LinearLayout rl_all = helper.getView(R.id.ll_all);
                ImageView iv_photo = helper.getView(R.id.iv_photo);
                TextView tv_type = helper.getView(R.id.tv_type);
                // The category label is hidden on this screen, though its text is still set below.
                tv_type.setVisibility(View.GONE);
                TextView tv_online = helper.getView(R.id.tv_online);
                TextView tv_age = helper.getView(R.id.tv_age);
                TextView tv_city = helper.getView(R.id.tv_city);
                TextView tv_name = helper.getView(R.id.tv_name);
                TextView tv_auth = helper.getView(R.id.tv_auth);
                //动态改变照片的宽高
                int with = Utils.getScreenWidth(mContext);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rl_all.getLayoutParams();
                //改变宽
                params.width = (with - AbDensityUtils.dip2px(mContext, 26)) / 2;
                //改变高
                params.height = (with - AbDensityUtils.dip2px(mContext, 26)) / 2;
                rl_all.setLayoutParams(params);
                helper.getView(R.id.rl_info);
                rl_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", data.getUid());
                        readyGo(UserInfoActivity.class, bundle);
                    }
                });
                // Corners are rounded by 15px and the logo is the error image; an empty image URL
                // loads the logo resource directly.
                RequestOptions requestOptions = RequestOptions.fitCenterTransform()
                        .transform(new RoundedCorners(15)).error(R.mipmap.logo_dengluda);
                Glide.with((Context) mContext).load(TextUtils.isEmpty(data.getImage()) ?
                        R.mipmap.logo_dengluda : data.getImage()).apply(requestOptions).into(iv_photo);
                tv_type.setText(TextUtils.isEmpty(data.getCate_name()) ? "" : data.getCate_name());
                // Values other than "1" and "0" leave the text empty, so a recycled view does not
                // keep what it last showed.
                tv_online.setText("");
                if (!TextUtils.isEmpty(data.getOnline())) {
                    switch (data.getOnline()) {
                        case "1":
                            tv_online.setText("在线");
                            break;
                        case "0":
                            tv_online.setText("不在线");
                            break;
                    }
                }
                // Only Y, in any letter case, counts as verified; an empty value or any other
                // value shows the unverified text.
                if (!TextUtils.isEmpty(data.getAuthenticated()) && data.getAuthenticated().equalsIgnoreCase("Y")) {
                    tv_auth.setText("已实名认证");
                } else {
                    tv_auth.setText("未实名认证");
                }
                // Values other than "1" and "2" clear the drawable the recycled view had.
                tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                if (!TextUtils.isEmpty(data.getGender())) {
                    switch (data.getGender()) {
                        case "1"://男
                            tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nan, 0, 0, 0);
                            break;
                        case "2"://女
                            tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nv, 0, 0, 0);
                            break;
                    }
                }
                tv_age.setText(TextUtils.isEmpty(data.getAge()) ? "" : data.getAge());
                tv_city.setText(TextUtils.isEmpty(data.getFamily_city()) ? "" : data.getFamily_city());
                tv_name.setText(TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname());
            }
        };

    }

    @SuppressLint("CheckResult")
    @Override
    protected void loadData() {
        // Type 0, 1 and 2 select hot, same_city and new; any other value keeps heart.
        String typeName = "heart";
        switch (type) {
            case 0:
                typeName = "hot";
                break;
            case 1:
                typeName = "same_city";
                break;
            case 2:
                typeName = "new";
                break;
        }
        Log.e("tab名", typeName);
        // Longitude goes under the key lnt. The sign is computed from the map's toString, so it
        // follows HashMap's iteration order over these keys, and the same map is sent along with
        // it.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("city", city);
        map.put("page", mPage);
        map.put("limit", mPageSize);
        map.put("cate_id", id);
        map.put("tab", typeName);
        map.put("lnt", lng);
        map.put("lat", lat);
        String sign = Utils.getSign(map.toString());
        Log.e("参数", new Gson().toJson(map));
        // The request subscribes on a new thread, and ScheduleTransformer switches its schedulers.
        // onSuccess passes the list on only when both the result and its data are non-null;
        // otherwise it calls nothing.
        RetrofitManager.getInstance().getApi().getHomeData(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<HomeDataBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<HomeDataBean> result) {
                        if (result != null && result.getData() != null) {
                            onLoadDataSuccess(result.getData().getList());
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, which matches the half-width square cells sized in convert.
        return new GridLayoutManager(mContext, 2);
    }

    //开启定位
    @AfterPermissionGranted(1)
    private void initLocation() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};
        if (EasyPermissions.hasPermissions(mContext, perms)) {
            initLocation(mLocationListener);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.GPS定位\n\n2.网络定位", 1, perms);
        }
    }

    /**
     * The client and its options are built only on the first call; later calls reuse them, set the
     * listener and start again. The options ask for one high-accuracy fix with no cache and with
     * the address, so getCity is filled. The parameter shadows the field, hence
     * this.mLocationListener in the null case.
     */
    public void initLocation(AMapLocationListener mLocationListener) {
        if (mLocationClient == null) {
            //option设置
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置是否优先返回GPS定位结果
            mLocationOption.setGpsFirst(false);
            // 设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            // 设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            // 设置是否只定位一次
            mLocationOption.setOnceLocation(true);
            // 设置单次定位时是否获取最新的定位结果
            mLocationOption.setOnceLocationLatest(true);
            // 设置是否使用传感器
            mLocationOption.setSensorEnable(false);
            // 设置是否开启缓存
            mLocationOption.setLocationCacheEnable(false);
            //定位客户端初始化
            mLocationClient = new AMapLocationClient(MyApplication.getInstance());
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        }
        // 设置定位监听，未传入时使用默认监听
        if (mLocationListener == null) {
            mLocationClient.setLocationListener(this.mLocationListener);
        } else {
            mLocationClient.setLocationListener(mLocationListener);
        }
        // 启动定位
        mLocationClient.startLocation();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and, with it, the listener that holds this fragment.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    lat = String.valueOf(amapLocation.getLatitude());//获取纬度
                    lng = String.valueOf(amapLocation.getLongitude());//获取经度
                    city = amapLocation.getCity();//获取城市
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

}
