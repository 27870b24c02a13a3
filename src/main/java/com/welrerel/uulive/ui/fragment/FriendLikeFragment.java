/*
 * Shows a paged, pull-to-refresh list of user profiles of one kind. The kind is the type passed to
 * newInstance, and it is sent with every page request. The base class calls loadData, which sends
 * type, mPage and mPageSize and hands the returned list to onLoadDataSuccess; initAdapter supplies
 * the row binding. Tapping a row starts a chat only when five profile fields are all present. An
 * event-bus event with code 1 makes the fragment call refreshData, and getQuickMsg passes reply
 * phrases for the other user's gender to ConversationFragment.
 */
package com.welrerel.uulive.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseRecyclerViewRefreshHeaderFragment;
import com.welrerel.uulive.http.bean.LoveBean;
import com.welrerel.uulive.http.bean.QuickMsgBean;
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
import io.rong.imkit.fragment.ConversationFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendLikeFragment extends BaseRecyclerViewRefreshHeaderFragment<LoveBean> {
    /**
     * Kind of list to load. It is 0 until initView reads it from the arguments, and it is sent as
     * "type" in every loadData request.
     */
    private int type = 0;
    /**
     * Quick-reply titles filled by getQuickMsg. The same list object is handed to
     * ConversationFragment every time.
     */
    private List<String> mListQuick = new ArrayList<>();

    /**
     * type is kept in the arguments, so a fragment recreated by the system reads it back in
     * initView.
     */
    public static FriendLikeFragment newInstance(int type) {
        FriendLikeFragment fragment = new FriendLikeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_friend_like;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // getArguments() is non-null only when the fragment was created through newInstance;
        // constructing it directly makes this line throw.
        type = getArguments().getInt("type");
        initPullRefreshAndLoadMore(view);
        TYPE_ACTIVITY = 1;
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initAdapter() {

        // The adapter is built without an initial list and is stored in mAdapter, a field declared
        // in the base class.
        mAdapter = new RecyclerAdapter<LoveBean>(mContext, R.layout.item_friend_like) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final LoveBean data) {
                RoundImageView iv_head = helper.getView(R.id.iv_head);
                TextView tv_age = helper.getView(R.id.tv_age);
                TextView tv_introduce = helper.getView(R.id.tv_introduce);
                // An empty signature hides the view (GONE) instead of leaving an empty text view
                // in the row.
                tv_introduce.setVisibility(!TextUtils.isEmpty(data.getSignature()) ? View.VISIBLE : View.GONE);
                // Every text falls back to "", so a recycled row never shows values from the
                // previous profile.
                helper.setText(R.id.tv_introduce, !TextUtils.isEmpty(data.getSignature()) ? data.getSignature() : "")
                        .setText(R.id.tv_age, !TextUtils.isEmpty(data.getAge()) ? data.getAge() : "")
                        .setText(R.id.tv_name, !TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : "")
                        .setText(R.id.tv_city, !TextUtils.isEmpty(data.getFamily_city()) ? data.getFamily_city() : "")
                        .setText(R.id.tv_height, !TextUtils.isEmpty(data.getHeight()) ? data.getHeight() : "");
                // When a URL is empty, 0 is loaded instead of a string. Both images are requested
                // on every bind.
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getPersonal_image()) ? data.getPersonal_image() : 0).into(iv_head);
                Glide.with(mContext).load(!TextUtils.isEmpty(data.getMember_icon()) ? data.getMember_icon() : 0).into((ImageView) helper.getView(R.id.iv_level));
                // Only "1" and "2" set a gender icon. Any other or empty value clears the one the
                // view already had.
                tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                if (!TextUtils.isEmpty(data.getGender())) {
                    switch (data.getGender()) {
                        case "1":
                            tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nan, 0, 0, 0);
                            break;
                        case "2":
                            tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nv, 0, 0, 0);
                            break;

                    }
                }

                //聊天
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All five fields must be non-empty. If any one is missing, the tap does
                        // nothing and shows no message.
                        if (!TextUtils.isEmpty(data.getPersonal_image()) && !TextUtils.isEmpty(data.getSelf_image())
                                && !TextUtils.isEmpty(data.getPersonal_ry_id())
                                && !TextUtils.isEmpty(data.getNickname()) && !TextUtils.isEmpty(data.getUid())) {
                            startChat(data.getPersonal_image(), data.getSelf_image(), data.getPersonal_ry_id(), data.getNickname(), data.getUid());
                        }

                    }
                });
            }
        };
    }

    /**
     * Sends UA=2 and the given uid, signed from the map's toString() the same way loadData signs
     * its map.
     */
    private void getQuickMsg(String uuid) {//快捷回复
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("uid", uuid);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getQuickMsg(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<QuickMsgBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<QuickMsgBean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                // other_gender 1 picks man_msg and 2 picks woman_msg. Any other
                                // value matches neither case, so mListQuick keeps its earlier
                                // contents and is still passed on below.
                                switch (result.getData().getOther_gender()) {
                                    case 1://男
                                        mListQuick.clear();
                                        // A null or empty list leaves mListQuick cleared, so
                                        // ConversationFragment receives an empty list.
                                        if (result.getData().getMan_msg() != null && result.getData().getMan_msg().size() != 0) {
                                            for (QuickMsgBean.ManMsgData manMsgData : result.getData().getMan_msg()) {
                                                mListQuick.add(manMsgData.getTitle());
                                            }
                                        }
                                        break;
                                    case 2://女
                                        mListQuick.clear();
                                        if (result.getData().getWoman_msg() != null && result.getData().getWoman_msg().size() != 0) {
                                            for (QuickMsgBean.WoManMsgData womanMsgData : result.getData().getWoman_msg()) {
                                                mListQuick.add(womanMsgData.getTitle());
                                            }
                                        }
                                        break;
                                }
                                // Runs for every non-null data, whichever branch the switch took.
                                ConversationFragment.setQuicklyList(mListQuick);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    protected void loadData() {
        // mPage and mPageSize come from the base class. For example, with mPage 2 and mPageSize
        // 10, the server is asked for page 2 with 10 profiles of this type.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("type", type);
        map.put("page", mPage);
        map.put("limit", mPageSize);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getLoveList(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<List<LoveBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<LoveBean>> result) {
                        // A null result skips onLoadDataSuccess, and a failure only shows a toast.
                        if (result != null) {
                            onLoadDataSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Profiles are stacked vertically, one per row.
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true makes this fragment receive events in onEventComing.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only event code 1 reloads the list; for every event, the base handling in super runs
        // first.
        if (eventCenter.getEventCode() == 1) {
            refreshData();
        }
    }


}
