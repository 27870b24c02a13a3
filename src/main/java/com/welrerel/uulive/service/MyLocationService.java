/*
 * Runs AMap location updates in a started service. It publishes each successful location result
 * through the static latitude and longitude fields and through the latitude, longitude and city
 * saved in MyApplication. onCreate builds the client once through initLocation and starts it, and
 * onDestroy stops and destroys it.
 */
package com.welrerel.uulive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welrerel.uulive.base.MyApplication;

public class MyLocationService extends Service {

    private String TAG="服务定位==";
    /**
     * Both stay null until the first successful location result, so readers must handle null.
     */
    public static Double latitude = null;//纬
    public static Double longitude = null;//经

    public AMapLocationClientOption mLocationOption = null;//定位参数
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 is the success case; any other code only logs the error info and
                // leaves the stored position unchanged.
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();//获取纬度
                    longitude = aMapLocation.getLongitude();//获取经度
                    MyApplication.saveLatitude(String.valueOf(latitude));
                    MyApplication.saveLongitude(String.valueOf(longitude));
                    MyApplication.saveCity(aMapLocation.getCity());
                    Log.e("服务定位成功",aMapLocation.getAddress()+"\n"+latitude+"\n"+longitude);
                } else {
                    //定位失败
                    Log.e("定位失败",aMapLocation.getErrorInfo());
                }
            }
        }
    };

    public MyLocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: Sevice----" );
        initLocation(mLocationListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        Log.e(TAG, "onDestroy: Service-------" );
    }


    /**
     * 激活定位
     */
    public void initLocation(AMapLocationListener mLocationListener) {
        // The client and options are created only on the first call; later calls only replace the
        // listener and start location again.
        if (mLocationClient == null) {
            // The options ask for high-accuracy updates every 5 * 60 * 1000 = 300000 ms, that is
            // every five minutes, with address info and without the location cache.
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否gps优先，只在高精度模式下有效。默认关闭
            mLocationOption.setGpsFirst(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5 * 60 * 1000);
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            //设置是否获取最近精度最高的一次定位结果
            mLocationOption.setOnceLocationLatest(true);
            //设置是否使用传感器
            mLocationOption.setSensorEnable(false);
            //设置是否开启缓存
            mLocationOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            mLocationClient = new AMapLocationClient(MyApplication.getInstance());
            // The client is built on the application instance from MyApplication rather than on
            // the service itself.
            mLocationClient.setLocationOption(mLocationOption);
        }
        //设置定位监听，未传入时使用默认监听
        if (mLocationListener == null) {
            // A null argument falls back to the field listener, which writes the static position.
            mLocationClient.setLocationListener(this.mLocationListener);
        } else {
            mLocationClient.setLocationListener(mLocationListener);
        }
        //启动定位
        mLocationClient.startLocation();
    }

}
