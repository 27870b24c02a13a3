/*
 * Hosts four HomeSecond2Fragment pages, created with kinds 1 to 4, in a ViewPager tied to a
 * TabLayout with custom tab views. The selected tab position lives in the static index. It is
 * saved in onSaveInstanceState, read back in initView, reset to 1 in onDestroy, and decides which
 * tab is selected at the end of initData. A tab selection listener restyles the tabs and keeps
 * index current. The filter icon fetches category data and opens SelectTypeActivity with that list
 * and the current index.
 */
package com.welrerel.uulive.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseFragment;
import com.welrerel.uulive.http.bean.HomeDataTypeBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.ui.activity.SelectTypeActivity;
import com.welrerel.uulive.util.Utils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description:   首页
 */
public class HomeFragment extends BaseFragment {


    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager mCustomViewPager;
    /**
     * Rebuilt in initData. The inner pager adapter reads its pages and its count from this list.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    @BindView(R.id.iv_kind)
    ImageView ivKind;
    /**
     * Tab handles taken after setupWithViewPager, once the TabLayout has one tab per page.
     */
    private TabLayout.Tab one;
    private TabLayout.Tab two;
    private TabLayout.Tab three;
    private TabLayout.Tab four;
    /**
     * Static, so it is shared by every HomeFragment instance and outlives a single view. The value
     * 1 means the second tab.
     */
    public static int index = 1;
    public static final String KEY_INDEX = "key_index";
    private ArrayList<HomeDataTypeBean.ListBean> mList = new ArrayList<>();

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Without saved state, the current static value is kept; after onDestroy or on first load
        // that value is 1.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(KEY_INDEX, 1);
        }
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        mFragmentList = new ArrayList<>();
        // Tab position p shows the page created with kind p + 1. For example, tab 2 holds
        // HomeSecond2Fragment.newInstance(3).
        mFragmentList.add(HomeSecond2Fragment.newInstance(1));
        mFragmentList.add(HomeSecond2Fragment.newInstance(2));
        mFragmentList.add(HomeSecond2Fragment.newInstance(3));
        mFragmentList.add(HomeSecond2Fragment.newInstance(4));
        // getChildFragmentManager makes the pages children of this fragment, not of the activity.
        Adapter adapter = new Adapter(getChildFragmentManager());
        mCustomViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mCustomViewPager);
        // getTabAt returns null past the tab count, so these four calls depend on the four pages
        // added above.
        one = tabLayout.getTabAt(0);
        two = tabLayout.getTabAt(1);
        three = tabLayout.getTabAt(2);
        four = tabLayout.getTabAt(3);
        // The first, third and fourth tabs start with the plain look from the layout. They get the
        // bold look only when the listener sees them selected.
        View one_view = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        one.setCustomView(one_view);
        TextView textView1 = one_view.findViewById(R.id.tv_title);
        textView1.setText("心动");
        // The second tab is selected and given the selected look by hand before the listener is
        // attached; the select() below, run once the listener is attached, moves both to the saved
        // tab.
        View two_view = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        two.setCustomView(two_view);
        TextView textView2 = two_view.findViewById(R.id.tv_title);
        textView2.setText("推荐");
        textView2.setTextSize(18);
        textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ImageView ivDot = two_view.findViewById(R.id.iv_dot);
        ivDot.setVisibility(View.VISIBLE);
        two.select();
        View three_view = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        three.setCustomView(three_view);
        TextView textView3 = three_view.findViewById(R.id.tv_title);
        textView3.setText("同城");
        View four_view = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        four.setCustomView(four_view);
        TextView textView4 = four_view.findViewById(R.id.tv_title);
        textView4.setText("新人");
        // A selected tab gets the dot and an 18 sp bold title; an unselected tab loses the dot and
        // goes back to 14 sp normal text.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.iv_dot).setVisibility(View.VISIBLE);
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                    textView.setTextSize(18);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // index follows every selection, including the one made by the switch below and
                // selections caused by page swipes.
                index = tab.getPosition();
                Log.e("位置", "" + index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.iv_dot).setVisibility(View.GONE);
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                    textView.setTextSize(14);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Index 2 selects three: two loses its style through onTabUnselected, three gets it, and
        // index becomes 2. Index 1, or any value outside 0 to 3, selects two again. That only
        // fires the empty onTabReselected, so the hand-set style stays and index is left
        // unchanged.
        switch (index) {
            case 2:
                three.select();
                break;
            case 3:
                four.select();
                break;
            case 0:
                one.select();
                break;
            default:
                two.select();
                break;
        }
        // Adds a page listener that keeps the tab selection following swipes.
        mCustomViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared value makes the next new HomeFragment open on the second tab.
        index = 1;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the position of the last selected tab in the saved bundle.
        outState.putInt(KEY_INDEX, index);
        super.onSaveInstanceState(outState);
    }

    /**
     * 删选分类
     */
    @OnClick({R.id.iv_kind, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_kind:
                getHomeDataType();
                break;
        }
    }

    /**
     * Sends only UA=2, signed from the map's toString() like the other requests.
     */
    private void getHomeDataType() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi()
                .getHomeDataType(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<HomeDataTypeBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<HomeDataTypeBean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                // SelectTypeActivity opens only when the list has at least one
                                // entry. Null data or an empty list leaves the screen as it is,
                                // with no message.
                                if (result.getData().getList() != null && result.getData().getList().size() != 0) {
                                    mList.clear();
                                    mList.addAll(result.getData().getList());
                                    Bundle bundle = new Bundle();
                                    // putParcelableArrayList needs an ArrayList, which mList is.
                                    // The "type" sent below is the tab position 0 to 3, not the
                                    // page kind 1 to 4.
                                    bundle.putParcelableArrayList("bean", mList);
                                    bundle.putInt("type", index);
                                    readyGo(SelectTypeActivity.class, bundle);
                                }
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
     * Gives the ViewPager the pre-built pages: getItem returns the instance stored at that
     * position instead of creating a new one.
     */
    private class Adapter extends FragmentPagerAdapter {
        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
