/*
 * Shows the signed-in user's profile page. When the view is built, it fetches the user record from
 * the server and fills in the name, ID, age, gender icon, avatar, level icon, counters and status
 * labels. It also swaps the IM chat extension module for the customer-service module. Most menu
 * rows open another activity directly; the qualification and customer-service rows first make a
 * network request or IM connection, and the result decides what opens. The last fetched record is
 * kept in a field for later taps and partly copied into static Configs fields, and event-bus codes
 * 1, 19 and 25 trigger a fresh fetch.
 */
package com.welrerel.uulive.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseFragment;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.api.Configs;
import com.welrerel.uulive.http.bean.QualificationBean;
import com.welrerel.uulive.http.bean.UserDataBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.im.plug.CustomerModule;
import com.welrerel.uulive.ui.activity.FriendLikeActivity;
import com.welrerel.uulive.ui.activity.InfoEditActivity;
import com.welrerel.uulive.ui.activity.MemberActivity;
import com.welrerel.uulive.ui.activity.MyLevelActivity;
import com.welrerel.uulive.ui.activity.MyWalletActivity;
import com.welrerel.uulive.ui.activity.OrderListActivity;
import com.welrerel.uulive.ui.activity.QualificationAuthActivity;
import com.welrerel.uulive.ui.activity.QualificationAuthAlreadyActivity;
import com.welrerel.uulive.ui.activity.SetActivity;
import com.welrerel.uulive.ui.activity.VisitorActivity;
import com.welrerel.uulive.ui.activity.WebViewActivity;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment {
    @BindView(R.id.iv_set)
    ImageView ivSet;
    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.tv_qualification)
    TextView tvQualification;
    @BindView(R.id.tv_like_my)
    TextView tvLikeMy;
    @BindView(R.id.ll_like_my)
    LinearLayout llLikeMy;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.ll_like)
    LinearLayout llLike;
    @BindView(R.id.tv_visitor)
    TextView tvVisitor;
    @BindView(R.id.ll_visitor)
    LinearLayout llVisitor;
    @BindView(R.id.tv_order_list)
    TextView tvOrderList;
    @BindView(R.id.tv_wallet)
    TextView tvWallet;
    @BindView(R.id.tv_my_customer)
    TextView tvMyCustomer;
    @BindView(R.id.tv_member)
    TextView tvMember;
    @BindView(R.id.tv_about_us)
    TextView tvAboutUs;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_invitation_friends)
    TextView tvInvitationFriends;

    /**
     * Last successfully fetched profile. It stays null until the first fetch succeeds, so the
     * invite row does nothing before then.
     */
    private UserDataBean userDataBean = null;
    /**
     * Gender text from the last response that had a non-empty gender. A later response with an
     * empty gender leaves the older value in place. It chooses between the female and male default
     * avatars.
     */
    private String sex = "";

    /**
     * Takes no arguments; all displayed data comes from the network after the view is built.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // The fetch runs asynchronously, so the views keep their layout defaults until the
        // observer's success callback fills them.
        getMineUserInfo();
        setMyExtensionModule();
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @OnClick({R.id.iv_set, R.id.ll_like_my, R.id.ll_visitor, R.id.tv_info, R.id.tv_member,
            R.id.ll_like, R.id.tv_wallet, R.id.tv_auth, R.id.tv_my_level, R.id.tv_my_customer,
            R.id.tv_qualification, R.id.tv_order_list, R.id.tv_invitation_friends})
    public void onViewClicked(View view) {
        // A new bundle is made for each tap. Only the cases that need extras put anything in it;
        // the others open their activity without it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_set:
                readyGo(SetActivity.class);
                break;
            case R.id.ll_like_my:
                // The type extra tells FriendLikeActivity which list to show: 1 for this row, 2
                // for the ll_like row below.
                bundle.putInt("type", 1);
                readyGo(FriendLikeActivity.class, bundle);
                break;
            case R.id.ll_like:
                bundle.putInt("type", 2);
                readyGo(FriendLikeActivity.class, bundle);
                break;
            case R.id.ll_visitor:
                readyGo(VisitorActivity.class);
                break;
            case R.id.tv_info:
                readyGo(InfoEditActivity.class);
                break;
            case R.id.tv_invitation_friends:
                // Opens only when a profile has been loaded and it has a non-empty invite link.
                // Otherwise the tap is ignored with no message.
                if (userDataBean != null && !TextUtils.isEmpty(userDataBean.getInvite_link())) {
                    bundle.putString("BUNDLE_KEY_TITLE", "邀请好友");
                    bundle.putString("BUNDLE_KEY_URL", userDataBean.getInvite_link());
                    readyGo(WebViewActivity.class, bundle);
                }
                break;
            case R.id.tv_my_level:
                readyGo(MyLevelActivity.class);
                break;
            case R.id.tv_qualification:
                // No screen opens here directly; getQualification picks the target from the
                // server's answer.
                getQualification();
                break;
            case R.id.tv_wallet:
                readyGo(MyWalletActivity.class);
                break;
            case R.id.tv_order_list:
                readyGo(OrderListActivity.class);
                break;
            case R.id.tv_member:
                readyGo(MemberActivity.class);
                break;
            case R.id.tv_my_customer:
                //通过connect方法连接融云服务器后,进入客服页面
                openCustomer();
                break;
            default:
                break;
        }
    }

    //用客服扩展模块替换融云默认扩展模块
    @Override
    public void setMyExtensionModule() {
        // Searches the registered modules for a DefaultExtensionModule and swaps the first one
        // found for a CustomerModule. When the list is null or has no default module, nothing is
        // registered.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;

        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    // Stops at the first match, so each call removes at most one default module.
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                // Registering happens only together with the removal. A later call that finds no
                // default module left adds no second CustomerModule.
                RongExtensionManager.getInstance().registerExtensionModule(new CustomerModule());
            }
        }
    }

    private void openCustomer() {
        // Connects to the RongIM server on every tap, using the token held by MyApplication. The
        // chat opens only from onSuccess: a bad token shows a toast, and any other error is only
        // logged.
        RongIM.connect(MyApplication.getRYToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("TGA", "----------connectonTokenIncorrect-------------");
                showToast("connectonTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Log.e("TGA", "----------connectonSuccess-------------");
                //设置客服信息
                CSCustomServiceInfo.Builder builder = new CSCustomServiceInfo.Builder();
                CSCustomServiceInfo csInfo = builder.nickName("融云").build();

                // Clears the conversation screen's quick-reply list before the customer-service
                // chat starts.
                ConversationFragment.setQuicklyList(null);

                RongIM.getInstance().startCustomerServiceChat(mContext, "YOUR_CUSTOMER_SERVICE_ID", "在线客服", csInfo);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("TGA", "----------connectonError-------------");
            }
        });
    }

    protected void getQualification() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // The sign is computed from the map's string form, so every entry must be in the map
        // before this call. Here the only entry is UA=2.
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getQualification(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<QualificationBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<QualificationBean> result) {
                        // A null result or null data leaves the user on this screen with no
                        // message.
                        if (result != null && result.getData() != null) {
                            // The real-name flag and the profile-info flag must both equal Y,
                            // ignoring case, before opening_order is checked. Any other value,
                            // including empty, sends the user to QualificationAuthActivity.
                            if (!TextUtils.isEmpty(result.getData().getReal_name_complate()) &&
                                    result.getData().getReal_name_complate().equalsIgnoreCase("Y") &&
                                    !TextUtils.isEmpty(result.getData().getUinfo_complate()) &&
                                    result.getData().getUinfo_complate().equalsIgnoreCase("Y")) {
                                // If opening_order is present and not 0, the already-qualified
                                // screen opens. For example, Y, Y and 3 opens
                                // QualificationAuthAlreadyActivity, while Y, Y and 0 (or an empty
                                // value) opens QualificationAuthActivity.
                                if (!TextUtils.isEmpty(result.getData().getOpening_order()) &&
                                        !result.getData().getOpening_order().equalsIgnoreCase("0")) {
                                    readyGo(QualificationAuthAlreadyActivity.class);
                                }else {
                                    readyGo(QualificationAuthActivity.class);
                                }
                            }else {
                                //未完善
                                readyGo(QualificationAuthActivity.class);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // A failed request shows its message as a toast, and no screen opens.
                        showToast(msg);
                    }
                });
    }

    /**
     * 获取我的个人信息
     */
    private void getMineUserInfo() {
        // The sign is computed over the plain string 2, the same value sent as the first argument,
        // not over a map.
        String sign = Utils.getSign(String.valueOf(2));
        RetrofitManager.getInstance().getApi()
                .getMineUserInfo(String.valueOf(2), sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<UserDataBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<UserDataBean> result) {
                        if (result != null && result.getData() != null) {
                            // The record is stored before the views are filled, so later invite
                            // taps can read its link.
                            userDataBean = result.getData();
                            // These are static Configs fields shared with other screens.
                            // CHECK_DATA is replaced only when the response includes check data,
                            // so an older value survives a response without it.
                            Configs.REAL_NAME_TYPE = userDataBean.getRealname_check_type();
                            if (userDataBean.getCheck_data() != null){
                                Configs.CHECK_DATA = userDataBean.getCheck_data();
                                // The type is set on the shared object after it is stored, so
                                // anyone reading Configs.CHECK_DATA sees type 1.
                                Configs.CHECK_DATA.setType("1");
                            }
                            if (!TextUtils.isEmpty(userDataBean.getGender())){
                                sex = userDataBean.getGender();
                                // Only the exact values 男 and 女 set an icon. Any other non-empty
                                // gender leaves the age label's drawable unchanged.
                                switch (userDataBean.getGender()){
                                    case "男":
                                        tvAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nan,0,0,0);
                                        break;
                                    case "女":
                                        tvAge.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nv,0,0,0);
                                        break;
                                }
                            }
                            // The label shows 已认证 only when the flag is Y, ignoring case. Null,
                            // empty or any other value shows 未认证.
                            if (!TextUtils.isEmpty(userDataBean.getReal_name_complate()) &&
                                    userDataBean.getReal_name_complate().equalsIgnoreCase("Y")){
                                tvAuth.setText("已认证");
                            }else {
                                tvAuth.setText("未认证");
                            }
                            // Each text falls back to an empty string when its field is null or
                            // empty. The ID gets its ID: prefix only when a uuid is present.
                            tvAge.setText(!TextUtils.isEmpty(userDataBean.getAge()) ? userDataBean.getAge() : "");
                            tvName.setText(!TextUtils.isEmpty(userDataBean.getNickname()) ? userDataBean.getNickname() : "");
                            tvId.setText(!TextUtils.isEmpty(userDataBean.getUuid()) ? "ID:" + userDataBean.getUuid() : "");
                            tvLikeMy.setText(!TextUtils.isEmpty(userDataBean.getXd_num()) ? userDataBean.getXd_num() : "");
                            tvLike.setText(!TextUtils.isEmpty(userDataBean.getBxd_num()) ? userDataBean.getBxd_num() : "");
                            tvVisitor.setText(!TextUtils.isEmpty(userDataBean.getVisitor_num()) ? userDataBean.getVisitor_num() : "");
                            // Crops the avatar to a circle and skips both Glide caches, so each
                            // refresh loads the image again. A failed load shows the default
                            // avatar for the stored gender: female for 女 in any case, male
                            // otherwise.
                            RequestOptions mRequestOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .error(sex.equalsIgnoreCase("女") ? R.mipmap.ic_head_nv : R.mipmap.ic_head_nan);
                            // With no image URL, the gender's default resource is loaded directly
                            // in place of a URL.
                            Glide.with(mContext).load(!TextUtils.isEmpty(userDataBean.getImage()) ? userDataBean.getImage() : (sex.equalsIgnoreCase("女") ? R.mipmap.ic_head_nv : R.mipmap.ic_head_nan)).apply(mRequestOptions).into(ivHead);
                            Glide.with(mContext).load(!TextUtils.isEmpty(userDataBean.getLevel_icon()) ? userDataBean.getLevel_icon() : 0).into(ivLevel);
                            // An open_skill of Y, ignoring case, selects the my_qualification
                            // text; anything else selects my_qualification_set.
                            if (!TextUtils.isEmpty(userDataBean.getOpen_skill()) && userDataBean.getOpen_skill().equalsIgnoreCase("Y")){
                                tvQualification.setText(R.string.my_qualification);
                            }else {
                                tvQualification.setText(R.string.my_qualification_set);
                            }
                        }
                    }

                    // A failed profile fetch is silent and keeps whatever the views and
                    // userDataBean already held.
                    @Override
                    public void onErrorMessage(String msg) {

                    }
                });
    }

    @Override
    protected boolean isBindEventBus() {
        // Subscribing to the event bus lets onEventComing below receive the refresh codes.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Codes 1, 19 and 25 all refetch the profile the same way; only 19 and 25 also log. Any
        // other code gets just the base handling.
        if (eventCenter.getEventCode() == 1) {
            getMineUserInfo();
        } else if (eventCenter.getEventCode() == 19) {
            //实名认证-已认证
            Log.e("实名认证-已认证", "==");
            getMineUserInfo();
        } else if (eventCenter.getEventCode() == 25) {
            //切换我的tab刷新数据
            Log.e("切换我的tab刷新数据", "==");
            getMineUserInfo();
        }
    }

}
