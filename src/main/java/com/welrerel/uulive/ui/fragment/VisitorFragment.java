/*
 * Shows profile visits as a paged list of dated groups, each group holding its own nested list of
 * users, in one of two modes chosen by an int argument. The mode is read once in initView and then
 * used twice: loadData sends it with a signed, paged request, and each nested row uses it to pick
 * which visit-count text to show. When the reply has a non-zero level, its groups go to the base
 * class's list handling. Otherwise showEmpty swaps in a teaser layout with two totals, a strip of
 * avatars and a button that opens MemberPayActivity. Events 37 and 17 reload from page one.
 */
package com.welrerel.uulive.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseRecyclerViewRefreshHeaderFragment;
import com.welrerel.uulive.http.bean.MyVisitedBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.ui.activity.MemberPayActivity;
import com.welrerel.uulive.util.LogUtil;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorFragment extends BaseRecyclerViewRefreshHeaderFragment<MyVisitedBean.ListBean> {
    private int type = 0;//0.表示访客  1.表示追踪

    /**
     * type is passed through arguments, so an instance that the system recreates reads it back in
     * initView.
     */
    public static VisitorFragment newInstance(int type) {
        final VisitorFragment visitorFragment = new VisitorFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        visitorFragment.setArguments(args);
        return visitorFragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.layout_visitor;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read with no null check, so the fragment must be created through
        // newInstance or given a "type" argument some other way. A missing key reads back as 0,
        // which is visitor mode.
        type = getArguments().getInt("type");
        initPullRefreshAndLoadMore(view);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initAdapter() {

        // Each outer row is one group. Its title goes in tv_time, and its users go into a nested
        // RecyclerView.
        mAdapter = new RecyclerAdapter<MyVisitedBean.ListBean>(mContext, R.layout.item_visitor) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, MyVisitedBean.ListBean data) {
                helper.setText(R.id.tv_time, !TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "");
                RecyclerView rv_item = helper.getView(R.id.rv_item);
                // A new inner adapter is built from the group's data list on every outer bind.
                // Because of this, a recycled outer row never keeps the previous group's users.
                final RecyclerAdapter<MyVisitedBean.ListBean.DataBean> mAdapterItem = new RecyclerAdapter<MyVisitedBean.ListBean.DataBean>(mContext, data.getData(), R.layout.item_visitor_rv) {
                    @Override
                    protected void convert(RecyclerAdapterHelper helper, final MyVisitedBean.ListBean.DataBean itemData) {
                        final TextView tv_age = helper.getView(R.id.tv_age);
                        // Every text field falls back to an empty string. Without this, a reused
                        // inner row would keep text from the user it showed before.
                        helper.setText(R.id.tv_age, !TextUtils.isEmpty(itemData.getAge()) ? itemData.getAge() : "").setText(R.id.tv_name, !TextUtils.isEmpty(itemData.getNickname()) ? itemData.getNickname() : "").setText(R.id.tv_city, !TextUtils.isEmpty(itemData.getFamily_city()) ? itemData.getFamily_city() : "").setText(R.id.tv_height, !TextUtils.isEmpty(itemData.getHeight()) ? itemData.getHeight() : "").setText(R.id.tv_status, !TextUtils.isEmpty(itemData.getShow_text()) ? itemData.getShow_text() : "");
                        // An empty level icon loads the literal 0 instead of a URL.
                        Glide.with((Context) mContext).load(!TextUtils.isEmpty(itemData.getLevel_icon()) ? itemData.getLevel_icon() : 0).into((ImageView) helper.getView(R.id.iv_level));
                        // Only genders "1" and "2" set the age icon and head image. Any other
                        // value, or an empty one, clears the age icon and leaves the head image
                        // as it was.
                        tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        if (!TextUtils.isEmpty(itemData.getGender())) {
                            switch (itemData.getGender()) {
                                case "1"://男
                                    tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nan, 0, 0, 0);
                                    Glide.with((Context) mContext).load(!TextUtils.isEmpty(itemData.getImage()) ? itemData.getImage() : R.mipmap.ic_head_nan).into((RoundImageView) helper.getView(R.id.iv_head));
                                    break;
                                case "2"://女
                                    tv_age.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.xingbie_nv, 0, 0, 0);
                                    Glide.with((Context) mContext).load(!TextUtils.isEmpty(itemData.getImage()) ? itemData.getImage() : R.mipmap.ic_head_nv).into((RoundImageView) helper.getView(R.id.iv_head));
                                    break;
                            }
                        }

                        TextView tv_count = helper.getView(R.id.tv_count);
                        TextView tv_count_other = helper.getView(R.id.tv_count_other);
                        // The field comment gives 1 as tracking. In that mode the extra line
                        // appears only past two looks: look_num 5 hides tv_count and shows
                        // "天呀，他都来过5次了", while look_num 2 hides only tv_count_other and leaves
                        // tv_count's visibility untouched.
                        if (type == 1) {//追踪
                            //判断看的次数是否大于2，如果大于显示文字
                            if (itemData.getLook_num() > 2) {
                                tv_count.setVisibility(View.GONE);
                                tv_count_other.setVisibility(View.VISIBLE);
                                tv_count_other.setText("天呀，他都来过" + itemData.getLook_num() + "次了");
                            } else {
                                tv_count_other.setVisibility(View.GONE);
                            }
                        } else {//访客
                            // Visitor mode always shows tv_count and hides the extra line. For
                            // example, look_num 3 reads "今天第3次访问".
                            tv_count_other.setVisibility(View.GONE);
                            tv_count.setVisibility(View.VISIBLE);
                            tv_count.setText("今天第" + itemData.getLook_num() + "次访问");
                        }
                    }
                };
                // Each bind also gets a new vertical layout manager, paired with the new inner
                // adapter.
                rv_item.setLayoutManager(new LinearLayoutManager(mContext));
                rv_item.setAdapter(mAdapterItem);
            }
        };
    }


    @Override
    protected void loadData() {
        Log.e("加载数据", "====");
        // Page and limit come from base class fields. They must be set before this call, as the
        // refresh handler does.
        final Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // look_me carries the fragment mode: 1 for who viewed me, 0 for the users I viewed.
        map.put("look_me", type);
        map.put("page", mPage);
        map.put("limit", mPageSize);
        // The signature covers the string form of the whole map. Every parameter therefore has to
        // be put before this line, and any parameter added afterwards is left out of the sign.
        String sign = Utils.getSign(map.toString());
        // The request is subscribed on a new thread, and ScheduleTransformer's schedulers are
        // applied after that.
        RetrofitManager.getInstance().getApi().getMyVisited(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<MyVisitedBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<MyVisitedBean> result) {
                        // A null result or null data does nothing at all: no list update and no
                        // teaser.
                        if (result != null && result.getData() != null) {
                            Gson gson = new Gson();
                            LogUtil.e("会员数据===", gson.toJson(result.getData()));
                            // A non-zero level passes the groups to the base class. A level of 0
                            // shows the teaser instead, and only when default data is present.
                            if (result.getData().getLevel() != 0) {
                                onLoadDataSuccess(result.getData().getList());
                            } else {
                                //展示图片布局
                                if (result.getData().getDefault_data() != null) {
                                    //更新数据
                                    showEmpty(result.getData().getDefault_data().getVist_total(), result.getData().getDefault_data().getOkami_total(),
                                            result.getData().getDefault_data().getImgs(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    //跳转到会员界面
                                                    readyGo(MemberPayActivity.class);
                                                }
                                            });
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // Failures only show a toast. The list and any teaser are left as they
                        // were.
                        showToast(msg);
                    }
                });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    /**
     * Inflates a new teaser layout on each call and passes it to the empty-view helper, which
     * shows it in place of the list content. The counts fill the two sentences, and imgs fill a
     * horizontal avatar strip.
     */
    public void showEmpty(int count, int dashen, List<String> imgs, View.OnClickListener onClickListener) {
        View layout = mEmptyViewHelperController.helper.inflate(R.layout.empty_visitior);
        TextView tv_count = layout.findViewById(R.id.tv_count);
        TextView tv_middle = layout.findViewById(R.id.tv_middle);
        TextView tv_up_level = layout.findViewById(R.id.tv_up_level);
        RecyclerView rv_recommend = layout.findViewById(R.id.rv_recommend);
        // %d takes the int directly. For example, a count of 12 gives "最近浏览过12人".
        tv_count.setText(String.format("最近浏览过%d人", count));
        tv_middle.setText(String.format("其中有%d个大神不错的哦~", dashen));
        // Each image string is loaded as-is into its round avatar, with no empty-value fallback.
        RecyclerAdapter<String> adapter = new RecyclerAdapter<String>(mContext, imgs, R.layout.item_empty_visitor) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, String item) {
                Glide.with((Context) mContext).load(item).into((RoundImageView) helper.getView(R.id.iv_head));
            }
        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation lets the avatars scroll as one row rather than stacking.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_recommend.setLayoutManager(linearLayoutManager);
        rv_recommend.setAdapter(adapter);

        // With a null listener, the upgrade view gets no click handler from this method.
        if (onClickListener != null) {
            tv_up_level.setOnClickListener(onClickListener);
        }
        mEmptyViewHelperController.helper.showLayout(layout);

    }

    @Override
    protected boolean isBindEventBus() {
        // Opts in to the event delivery that onEventComing handles below.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Code 37 and code 17 do the same reload. The only difference is that code 37 also writes
        // a log line.
        if (eventCenter.getEventCode() == 37) {//支付
            Log.e("微信支付类型2", "开通会员支付");
            // Setting the refresh state and page 1 before loadData makes the request ask for the
            // first page again rather than the next page.
            mState = STATE_REFRESH;
            mPage = 1;
            loadData();
        } else if (eventCenter.getEventCode() == 17) {
            mState = STATE_REFRESH;
            mPage = 1;
            loadData();
        }
    }
}
