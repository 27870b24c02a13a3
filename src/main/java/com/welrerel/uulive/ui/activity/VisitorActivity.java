/*
 * Hosts two VisitorFragment pages in a ViewPager linked to a TabLayout. Each tab gets a custom
 * view that becomes larger and bold and shows a dot while selected. initView builds the fragment
 * list, attaches the adapter and links the tabs, then replaces each tab's view and adds listeners
 * that restyle tabs as the selection changes. Page 0 is VisitorFragment.newInstance(1) under 谁看过我,
 * and page 1 is newInstance(0) under 我的足迹.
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
import com.welrerel.uulive.ui.fragment.VisitorFragment;
import com.welrerel.uulive.util.Utils;

import java.util.ArrayList;

/**
 * 谁看过我 / 我的足迹
 */

public class VisitorActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager mCustomViewPager;
    /**
     * The inner Adapter reads this list. Its order sets both page order and tab order.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private TabLayout.Tab one;
    private TabLayout.Tab two;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_visitor;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        // Replaces the list from the field initializer before the adapter is created, so the
        // adapter only ever sees this list.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(VisitorFragment.newInstance(1));
        mFragmentList.add(VisitorFragment.newInstance(0));
        VisitorActivity.Adapter adapter = new VisitorActivity.Adapter(getSupportFragmentManager());
        mCustomViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mCustomViewPager);

        // These lookups must come after setupWithViewPager, which creates one tab per adapter
        // page. Here that gives two tabs, indexes 0 and 1.
        one = tabLayout.getTabAt(0);
        two = tabLayout.getTabAt(1);

        //第一个tab
        View view = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        //将自定义view设为Tab
        one.setCustomView(view);
        //找到自定义view上的textview和imageview,并赋值
        TextView text = (TextView) view.findViewById(R.id.tv_title);
        // The first tab is styled as selected by hand because the selection listener is added
        // later and is not called for a tab that is already selected.
        ImageView ivDot = view.findViewById(R.id.iv_dot);
        text.setText("谁看过我");
        //设置选中时的字体大小和样式
        text.setTextSize(18);
        text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ivDot.setVisibility(View.VISIBLE);

        // The second tab keeps the layout's default text size, style and dot visibility until it
        // is first selected or unselected.
        View view2 = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        two.setCustomView(view2);
        TextView text2 = (TextView) view2.findViewById(R.id.tv_title);
        text2.setText("我的足迹");

        //添加TableLayout的事件监听器
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view are skipped, so the findViewById calls below cannot
                // run on a null view.
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.iv_dot).setVisibility(View.VISIBLE);
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    //设置选中时的字体大小和样式
                    text.setTextSize(18);
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    tab.getCustomView().findViewById(R.id.iv_dot).setVisibility(View.GONE);
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    //设置未选中时的字体大小和样式
                    text.setTextSize(14);
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 设置viewPager滑动监听
        mCustomViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Serves fragments straight from mFragmentList by position, and getCount is the list size,
     * which is two here.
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
