/*
 * Shows three FriendLikeFragment pages in a ViewPager tied to a TabLayout. The tabs use custom
 * views built from tablayout_tabitem_view and are labelled 好友, 心动 and 被心动. A tab listener enlarges
 * and bolds the selected title and shows its dot, and reverses this when the tab is unselected.
 * The intent's type extra picks the opening tab only after the listener is added, so the styling
 * follows the selection. The inner adapter reads pages directly from mFragmentList.
 */
package com.welrerel.uulive.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.ui.fragment.FriendLikeFragment;
import com.welrerel.uulive.util.Utils;

import java.util.ArrayList;

public class FriendLikeActivity extends BaseActivity {


    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private TabLayout.Tab one;
    private TabLayout.Tab two;
    private TabLayout.Tab three;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager mCustomViewPager;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_friend_like;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        mFragmentList = new ArrayList<>();
        // Pages are created with 2, 0 and 1 in that order, so a tab's position and its fragment's
        // argument differ: position 0 gets 2, position 1 gets 0 and position 2 gets 1.
        mFragmentList.add(FriendLikeFragment.newInstance(2));
        mFragmentList.add(FriendLikeFragment.newInstance(0));
        mFragmentList.add(FriendLikeFragment.newInstance(1));
        Adapter adapter = new Adapter(getSupportFragmentManager());
        mCustomViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mCustomViewPager);
        // Tabs are fetched only after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter and would discard custom views set earlier.
        one = tabLayout.getTabAt(0);
        two = tabLayout.getTabAt(1);
        three = tabLayout.getTabAt(2);
        View view1 = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        one.setCustomView(view1);
        TextView tvTitle1 = view1.findViewById(R.id.tv_title);
        ImageView iv1 = view1.findViewById(R.id.iv_dot);
        // The first tab is styled here by hand because it is already selected when the listener is
        // added below, so onTabSelected is never called for it.
        tvTitle1.setText("好友");
        tvTitle1.setTextSize(18);
        tvTitle1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        iv1.setVisibility(View.VISIBLE);
        View view2 = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        two.setCustomView(view2);
        TextView tvTitle2 = view2.findViewById(R.id.tv_title);
        tvTitle2.setText("心动");
        View view3 = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        three.setCustomView(view3);
        TextView tvTitle3 = view3.findViewById(R.id.tv_title);
        tvTitle3.setText("被心动");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The null check skips any tab without a custom view, since such a tab has no
                // title or dot to restyle.
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.iv_dot).setVisibility(View.VISIBLE);
                    TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                    tvTitle.setTextSize(18);
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.iv_dot).setVisibility(View.GONE);
                    TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                    // The sizes are set in pairs with the typeface: 18 and bold when selected, 14
                    // and normal when unselected.
                    tvTitle.setTextSize(14);
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mCustomViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // type 0, or any value not listed, leaves the first tab selected. 1 selects 心动 and 2
        // selects 被心动; that selection also runs the select and unselect callbacks and moves the
        // pager.
        int index = getIntent().getIntExtra("type", 0);
        switch (index) {
            case 0:
                break;
            case 1:
                two.select();
                break;
            case 2:
                three.select();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Serves the prebuilt fragments by position. Because getPageTitle is not overridden, the tabs
     * get their text only from the custom views.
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
