/*
 * Builds the message screen: a header row for the system message, a pull-to-refresh list of
 * per-user message summaries, and a RongIM conversation list placed into R.id.conversationlist.
 * initData fetches one page of messages, fills the list and the header, then connects to RongIM.
 * Only after a successful connect, and only when the response had a system message, does it
 * register the user's own avatar and put in the conversation list fragment. The response is kept
 * in messageBean so that item taps can start a chat with the user's own image. Events with codes
 * 24 and 32 run initData again, and loadData is empty.
 */
package com.welrerel.uulive.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseListViewPullRefreshFragment;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.MessageBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.im.fragment.SubConversationListFragment;
import com.welrerel.uulive.ui.activity.FriendLikeActivity;
import com.welrerel.uulive.ui.activity.SystemMessageActivity;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class MessageFragment extends BaseListViewPullRefreshFragment<MessageBean.UserMsgBean> {
    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.mListView)
    ListView mListView;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    @BindView(R.id.iv_icon)
    RoundImageView ivIcon;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Last successful response, null until the first one arrives; read by item taps and by the
     * RongIM connect callback.
     */
    private MessageBean messageBean = null;
    private boolean isHeadFirst = false;

    /**
     * The RongIM connect callback reads this field when it runs, which can be after a newer
     * response has replaced it.
     */
    private MessageBean.SystemMsgBean systemMsgBean = null;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initPullRefreshAndLoadMore(view);
    }

    private void initMessage() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        // Unlike the home list, no city or tab is sent here: the request carries only UA, page and
        // limit, signed from the map's toString.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("page", mPage);
        map.put("limit", mPageSize);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getMessage(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<MessageBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<MessageBean> result) {
                        if (result != null && result.getData() != null) {
                            messageBean = result.getData();
                            onLoadDataSuccess(result.getData().getUser_msg());
                            systemMsgBean = result.getData().getSystem_msg();
                            // addHeadView dereferences its argument, so a response without
                            // system_msg leaves the header as it is.
                            if (systemMsgBean != null) {
                                addHeadView(systemMsgBean);
                            }
                            setMyExtensionModule();
                            // Connects with the token held by MyApplication on every successful
                            // fetch, so each event that reruns initData also calls connect again.
                            RongIM.connect(MyApplication.getRYToken(), new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {
                                    Log.e("融云连接失效", "===");
                                }

                                @Override
                                public void onSuccess(String selfId) {
                                    Log.e("融云连接成功-自身融云id", selfId);
                                    // Nothing below runs without a system message, so in that case
                                    // no avatar provider is set and no conversation list is added.
                                    if (systemMsgBean != null) {
                                        if (!TextUtils.isEmpty(messageBean.getSelf_image())) {
                                            UserInfo userInfo = new UserInfo(MyApplication.getRYUid(), "", Uri.parse(messageBean.getSelf_image()));
                                            // The provider answers only the user's own id. The
                                            // true argument tells RongIM to cache what it returns.
                                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                                @Override
                                                public UserInfo getUserInfo(String userId) {
                                                    return userId.equals(userInfo.getUserId()) ? userInfo : null;
                                                }
                                            }, true);
                                        }
                                        SubConversationListFragment mConversationListFragment = SubConversationListFragment.newInstance(systemMsgBean);
                                        Uri uri = Uri.parse("rong://" + mContext.getPackageName()).buildUpon()
                                                .appendPath("conversationlist")
                                                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                                                .build();
                                        mConversationListFragment.setUri(uri);
                                        FragmentManager manager = getSupportFragmentManager();
                                        FragmentTransaction transaction = manager.beginTransaction();
                                        transaction.replace(R.id.conversationlist, mConversationListFragment);
                                        // replace swaps out any list added by an earlier connect
                                        // instead of stacking a new one. commitAllowingStateLoss
                                        // lets the change go through even if the callback arrives
                                        // after the activity has saved its state, at the cost of
                                        // losing the change on restore.
                                        transaction.commitAllowingStateLoss();
                                    }
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Log.e("融云连接失败", errorCode.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // Empty error messages are not shown.
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                });

    }

    @Override
    protected void initAdapter() {
        mAdapter = new Adapter<MessageBean.UserMsgBean>(mContext, new int[]{R.layout.item_message}) {
            @Override
            protected void convert(AdapterHelper helper, MessageBean.UserMsgBean data) {
                RoundImageView iv_head = helper.getView(R.id.iv_head);
                // An empty avatar loads ic_head_nan, and an empty member_icon passes 0 to load.
                Glide.with((Context) mContext).load(TextUtils.isEmpty(data.getPersonal_image()) ?
                        R.mipmap.ic_head_nan : data.getPersonal_image()).into(iv_head);
                ImageView iv_level = helper.getView(R.id.iv_level);
                Glide.with((Context) mContext).load(TextUtils.isEmpty(data.getMember_icon()) ?
                        0 : data.getMember_icon()).into(iv_level);
                // Counts above 99 show 99+, and any other count shows the number itself, so 5
                // shows 5 and 0 shows 0. The header hides a zero instead.
                helper.setText(R.id.tv_count, String.valueOf(data.getMsg_total() > 99 ? "99+" : data.getMsg_total()))
                        .setText(R.id.tv_nickname, TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname())
                        .setText(R.id.tv_title, TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle())
                        .setText(R.id.tv_time, TextUtils.isEmpty(data.getShow_time()) ? "" : data.getShow_time());

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A chat starts only when the response and the row carry the own image,
                        // the partner's RongIM id, the nickname and the uid; otherwise the tap
                        // does nothing. A missing partner avatar is replaced by the resource name
                        // of ic_head_nan, which has the form package:mipmap/ic_head_nan and is not
                        // a URL.
                        if (messageBean != null &&
                                !TextUtils.isEmpty(messageBean.getSelf_image()) &&
                                !TextUtils.isEmpty(data.getPersonal_ry_id()) &&
                                !TextUtils.isEmpty(data.getNickname()) &&
                                !TextUtils.isEmpty(data.getPersonal_uid())) {
                            startChat(TextUtils.isEmpty(data.getPersonal_image()) ?
                                            getResources().getResourceName(R.mipmap.ic_head_nan) : data.getPersonal_image(),
                                    messageBean.getSelf_image(), data.getPersonal_ry_id(), data.getNickname(), data.getPersonal_uid());
                        }
                    }
                });
            }
        };
    }

    @Override
    protected void loadData() {

    }


    /**
     * The header image uses a circle crop with both the disk and memory caches off, so it is
     * fetched again on each call.
     */
    private void addHeadView(MessageBean.SystemMsgBean systemMsgBean) {
        RequestOptions mRequestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.mipmap.logo_dengluda);
        Glide.with(mContext).load(TextUtils.isEmpty(systemMsgBean.getImage()) ? R.mipmap.logo_dengluda : systemMsgBean.getImage()).apply(mRequestOptions).into(ivIcon);
        // Zero gives an empty string, which hides the badge; 100 becomes 99+, and 7 stays 7.
        String totalCount = systemMsgBean.getMsg_total() == 0 ? "" : String.valueOf(systemMsgBean.getMsg_total() > 99 ? "99+" : systemMsgBean.getMsg_total());
        if (!totalCount.equalsIgnoreCase("")) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(totalCount);
        } else {
            tvCount.setVisibility(View.GONE);
        }
        tvNickname.setText(TextUtils.isEmpty(systemMsgBean.getNickname()) ? "" : systemMsgBean.getNickname());
        tvTime.setText(TextUtils.isEmpty(systemMsgBean.getShow_time()) ? "" : systemMsgBean.getShow_time());
        tvTitle.setText(TextUtils.isEmpty(systemMsgBean.getTitle()) ? "" : systemMsgBean.getTitle());
        // The whole header row opens SystemMessageActivity, and each call replaces the previous
        // listener.
        llTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(SystemMessageActivity.class);
            }
        });

    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Codes 24 and 32 both fetch again through initData, passing a null view and state, which
        // initData does not use.
        if (eventCenter.getEventCode() == 24) {
            initData(null, null);
        } else if (eventCenter.getEventCode() == 32) {
            initData(null, null);
        }
    }

    @OnClick({R.id.iv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The more icon opens FriendLikeActivity.
            case R.id.iv_more:
                readyGo(FriendLikeActivity.class);
                break;

        }
    }
}
