package com.welrerel.uulive.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.MemberUserCenterBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//会员页面
public class MemberActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.tv_vip)
    TextView tvVip;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_vip)
    ImageView ivVip;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_member)
    TextView tvMember;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.tv_vip_big)
    TextView tvVipBig;
    @BindView(R.id.rv_vip)
    RecyclerView rvVip;
    private RecyclerAdapter<MemberUserCenterBean.MembershipPrivilegesBean> mAdapter;
    private List<MemberUserCenterBean.MembershipPrivilegesBean> mList = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setVisibleLeft(true);
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.member));
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getMemberUser();
    }


    private void initAdapter() {
        mAdapter = new RecyclerAdapter<MemberUserCenterBean.MembershipPrivilegesBean>(mContext, mList, R.layout.item_member) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, MemberUserCenterBean.MembershipPrivilegesBean data) {
                TextView title = helper.getView(R.id.tv_title);
                TextView hint = helper.getView(R.id.tv_hint);
                LinearLayout ll_bg = helper.getView(R.id.ll_bg);
                RoundImageView image = helper.getView(R.id.iv_head);

                if (helper.getAdapterPosition() == mList.size() - 1) {
                    Glide.with((Context) mContext).load(R.mipmap.shouye_banner_1).into(image);
                    ll_bg.setVisibility(View.INVISIBLE);
                } else {
                    Glide.with((Context) mContext).load(TextUtils.isEmpty(data.getImage()) ? R.mipmap.shouye_banner_1 : data.getImage()).into(image);
                    title.setText(!TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "");
                    hint.setText(!TextUtils.isEmpty(data.getDescription()) ? data.getDescription() : "");
                    ll_bg.setVisibility(View.VISIBLE);
                }
            }
        };
        rvVip.setLayoutManager(new LinearLayoutManager(mContext));
        rvVip.setAdapter(mAdapter);

    }

    //获取会员信息
    private void getMemberUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getMemberUserCenter(map, sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.switchSchedulers()).subscribe(new BaseObserver<MemberUserCenterBean>() {
            @Override
            public void onSuccess(BaseHttpResult<MemberUserCenterBean> result) {
                if (result != null && result.getData() != null) {
                    MemberUserCenterBean userCenterBean = result.getData();
                    if (userCenterBean.getMembership_privileges() != null && userCenterBean.getMembership_privileges().size() != 0) {
                        mList.clear();
                        mList.addAll(userCenterBean.getMembership_privileges());
                        mList.add(new MemberUserCenterBean.MembershipPrivilegesBean());
                        mAdapter.replaceAll(mList);
                        mAdapter.notifyDataSetChanged();
                    }
                    tvName.setText(!TextUtils.isEmpty(userCenterBean.getNickname()) ? userCenterBean.getNickname() : "");
                    if (TextUtils.isEmpty(userCenterBean.getLevel()) || userCenterBean.getLevel().equalsIgnoreCase("0")) {
                        //非会员
                        tvHint.setText(getString(R.string.member_no));
                    } else {
                        tvHint.setText(!TextUtils.isEmpty(userCenterBean.getExpire_time()) ? "会员到期时间：" + userCenterBean.getExpire_time() : "");
                    }
                    Glide.with((Context) mContext).load(!TextUtils.isEmpty(userCenterBean.getImage()) ? userCenterBean.getImage() : R.mipmap.shouye_banner_1).into(ivHead);
                    Glide.with((Context) mContext).load(!TextUtils.isEmpty(userCenterBean.getMember_icon()) ? userCenterBean.getMember_icon() : 0).into(ivVip);
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                showToast(msg);
            }
        });

    }

    @OnClick({R.id.tv_open})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_open) {
            readyGo(MemberPayActivity.class);
        }
    }


    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        //刷新会员信息
        if (eventCenter.getEventCode() == 17) {
            initData(null);
        } else if (eventCenter.getEventCode() == 37) {
            initData(null);
        }
    }
}
