package com.welrerel.uulive.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.AppManager;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.RyUserInfoBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.service.MyLocationService;
import com.welrerel.uulive.ui.fragment.FindFragment;
import com.welrerel.uulive.ui.fragment.HomeFragment;
import com.welrerel.uulive.ui.fragment.MessageFragment;
import com.welrerel.uulive.ui.fragment.MineFragment;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;
import com.kernel.library.utils.AbDensityUtils;
import com.kernel.library.utils.AbGsonUtils;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity {

    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.iv_find)
    ImageView ivFind;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_mine)
    ImageView ivMine;
    @BindView(R.id.tv_home)
    AppCompatTextView tvHome;
    @BindView(R.id.tv_find)
    AppCompatTextView tvFind;
    @BindView(R.id.tv_message)
    AppCompatTextView tvMessage;
    @BindView(R.id.tv_mine)
    AppCompatTextView tvMine;
    @BindView(R.id.ll_bottom)
    LinearLayoutCompat llBottom;
    private FragmentManager mManager; //导入包时，一定要注意import support下的，不要倒错包
    public static final String[] FRAGMENT_TAG = {HomeFragment.class.getSimpleName(),FindFragment.class.getSimpleName(), MessageFragment.class.getSimpleName(), MineFragment.class.getSimpleName()};
    @BindView(R.id.tv_count)
    TextView tvCount;
    private ViewGroup.LayoutParams ivHomeParams;
    private int[][] imageIds = {
            {R.mipmap.tab_bar_1_2, R.mipmap.tab_bar_1_1},
            {R.mipmap.tab_bar_2_2, R.mipmap.tab_bar_2_1},
            {R.mipmap.tab_bar_3_2, R.mipmap.tab_bar_3_1},
            {R.mipmap.tab_bar_4_2, R.mipmap.tab_bar_4_1}};

    private AppCompatTextView[] buttons = new AppCompatTextView[4];
    private ImageView[] imgs = new ImageView[4];

    private int curIndex = 0; //当前显示的是第几个fragment
    private long exitTime = 0;
    private static final String CUR_INDEX = "curIndex";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        buttons = new AppCompatTextView[]{tvHome, tvFind, tvMessage, tvMine};
        imgs = new ImageView[]{ivHome, ivFind, ivMessage, ivMine};
        mManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            curIndex = savedInstanceState.getInt(CUR_INDEX, 0);
        }
        changeFragment(curIndex);
        changeMenuStatus(curIndex);
        ivHomeParams = ivHome.getLayoutParams();
        ivHomeParams.height = AbDensityUtils.dip2px(mContext, 28);
        ivHomeParams.width = AbDensityUtils.dip2px(mContext, curIndex == 0 ? 51 : 35);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initLocation();
    }

    /**
     * 切换fragment
     */
    private void changeFragment(int index) {
        Fragment fragment = mManager.findFragmentByTag(FRAGMENT_TAG[index]);
        FragmentTransaction transaction = mManager.beginTransaction();
        switch (index) {
            case 1:
                if (fragment == null) {
                    fragment = FindFragment.newInstance();
                    transaction.add(R.id.fl, fragment, FRAGMENT_TAG[index]);
                }
                break;
            case 2:
                if (fragment == null) {
                    fragment = MessageFragment.newInstance();
                    transaction.add(R.id.fl, fragment, FRAGMENT_TAG[index]);
                }
                break;
            case 3:
                if (fragment == null) {
                    fragment = MineFragment.newInstance();
                    transaction.add(R.id.fl, fragment, FRAGMENT_TAG[index]);
                }
                break;
            default:
                if (fragment == null) {
                    fragment = HomeFragment.newInstance();
                    transaction.add(R.id.fl, fragment, FRAGMENT_TAG[index]);
                }
                break;
        }
        if (mManager.getFragments() != null)
            for (Fragment f : mManager.getFragments()) {
                if (f != fragment) {
                    transaction.hide(f);
                }
            }
        transaction.show(fragment).commitAllowingStateLoss();
        curIndex = index;
    }

    /**
     * 切换TextView和图片
     *
     * @param index 当前的索引
     */
    private void changeMenuStatus(int index) {
        for (int i = 0; i < buttons.length; i++) {
            imgs[i].setImageResource(imageIds[i][index == i ? 1 : 0]);
            buttons[i].setTextColor(getResources().getColor(index == i ? R.color.color_ff5 : R.color.color_a7));
        }
    }

    @OnClick({R.id.ll_home, R.id.ll_find, R.id.ll_message, R.id.ll_mine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                ivHomeParams.height = AbDensityUtils.dip2px(mContext, 28);
                ivHomeParams.width = AbDensityUtils.dip2px(mContext, 51);
                changeFragment(0);
                changeMenuStatus(0);
                break;
            case R.id.ll_find:
                ivHomeParams.height = AbDensityUtils.dip2px(mContext, 28);
                ivHomeParams.width = AbDensityUtils.dip2px(mContext, 35);
                changeFragment(1);
                changeMenuStatus(1);
                break;
            case R.id.ll_message:
                ivHomeParams.height = AbDensityUtils.dip2px(mContext, 28);
                ivHomeParams.width = AbDensityUtils.dip2px(mContext, 35);
                changeFragment(2);
                changeMenuStatus(2);
                connectRY();
                EventBus.getDefault().post(new EventCenter(32));
                break;
            case R.id.ll_mine:
                ivHomeParams.height = AbDensityUtils.dip2px(mContext, 28);
                ivHomeParams.width = AbDensityUtils.dip2px(mContext, 35);
                changeFragment(3);
                changeMenuStatus(3);
                EventBus.getDefault().post(new EventCenter(25));
                break;
            default:
                ivHomeParams.height = AbDensityUtils.dip2px(mContext, 28);
                ivHomeParams.width = AbDensityUtils.dip2px(mContext, 51);
                changeFragment(0);
                changeMenuStatus(0);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(CUR_INDEX, curIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this.getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.finishAll();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == 2) {
            //登录过时
            Log.e("登录过时", "===");
            MyApplication.logout();
            readyGo(LoginTwoActivity.class);
            AppManager.finishAll();
        } else if (eventCenter.getEventCode() == 18) {
            //退出登录, 此时需要关闭掉所有的页面
            Log.e("退出登录", "关闭所有页面");
            MyApplication.logout();
            Intent intent = new Intent(this, LoginTwoActivity.class);
            //设置 intent 的 Flag 属性
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if (eventCenter.getEventCode() == 22) {
            Log.e("跳转到发现页","====");
            changeFragment(1);
            changeMenuStatus(1);
        } else if (eventCenter.getEventCode() == 23) {
            Log.e("跳转到首页","===");
            changeFragment(0);
            changeMenuStatus(0);
        }
    }

    /**
     * 获取gps定位权限
     */
    public static final int REQUEST_CODE_LOCATION = 1;

    @AfterPermissionGranted(REQUEST_CODE_LOCATION)
    private void initLocation() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            Intent intent = new Intent(this, MyLocationService.class);
            startService(intent);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.GPS定位\n\n2.网络定位", REQUEST_CODE_LOCATION, perms);
        }
    }

    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }



    //连接融云
    private void connectRY() {
        //连接融云
        RongIM.connect(MyApplication.getRYToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("融云连接失效", "===");
            }

            @Override
            public void onSuccess(String s) {
                Log.e("融云连接成功-自身融云id", s);
                getUnRead();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUserInfoRY();
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("融云连接失败", errorCode.getMessage());
            }
        });
    }

    //消息提示
    private void getUnRead() {
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unreadCount -> {
            Log.e("融云未读消息", unreadCount + "");
            if (tvCount != null) {
                if (unreadCount < 1) {
                    tvCount.setVisibility(View.GONE);
                } else if (unreadCount < 100) {
                    if (unreadCount == 1) {
                        setUserInfoRY();
                    }
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(" " + unreadCount + " ");
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText("99+");
                }
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    //设置用户信息
    private void setUserInfoRY() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (int i = 0; i < conversations.size(); i++) {
                        Conversation conversation = conversations.get(i);
                        if (conversation != null) {
                            Log.e("融云列表111", AbGsonUtils.bean2Json(conversation));
                            RongIM.getInstance().setMessageAttachedUserInfo(true);
                            getRyUserInfo(conversation.getTargetId());
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    //获取融云用户信息
    public void getRyUserInfo(String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("ry_uid", userId);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRYUserInfo(map, sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.switchSchedulers()).subscribe(new BaseObserver<RyUserInfoBean>() {
            @Override
            public void onSuccess(BaseHttpResult<RyUserInfoBean> result) {
                if (result != null && result.getData() != null) {
                    final UserInfo userInfo = new UserInfo(userId, result.getData().getNickname(), Uri.parse(result.getData().getImage()));
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String s) {
                            return userId.equals(s) ? userInfo : null;
                        }
                    }, true);
                    //缓存到本地
                    if (userId.equals(MyApplication.getRYUid())) {
                        RongIM.getInstance().setCurrentUserInfo(userInfo);
                    }
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }

            @Override
            public void onErrorMessage(String msg) {
            }
        });
    }

}
