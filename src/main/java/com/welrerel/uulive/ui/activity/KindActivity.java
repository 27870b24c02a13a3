/*
 * Category screen titled from the "name" intent extra. It shows three KindFragment pages for the
 * category "id" in a ViewPager linked to a TabLayout. Each tab gets a custom view inflated from
 * tablayout_tabitem_view, with its text set here. A tab selection listener switches the dot and
 * text style between the selected and unselected looks. The first tab is styled as selected by
 * hand because the listener is attached only after setup.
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
import com.welrerel.uulive.ui.fragment.KindFragment;
import com.welrerel.uulive.util.Utils;

import java.util.ArrayList;

public class KindActivity extends BaseActivity {

    @BindView(R.id.vp)
    ViewPager mCustomViewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Backs the adapter, and its order is the page order, so index 0 is the first tab.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private TabLayout.Tab one, two, three;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_kind;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getIntent().getStringExtra("name"));
        mFragmentList = new ArrayList<>();
        // All three pages get the same category id and differ only by the index 0, 1 or 2 passed
        // to newInstance.
        mFragmentList.add(KindFragment.newInstance(0, getIntent().getStringExtra("id")));
        mFragmentList.add(KindFragment.newInstance(1, getIntent().getStringExtra("id")));
        mFragmentList.add(KindFragment.newInstance(2, getIntent().getStringExtra("id")));


        Adapter adapter = new Adapter(getSupportFragmentManager());
        mCustomViewPager.setAdapter(adapter);
        // Tabs are created from the adapter's count, which is three here, so getTabAt(0) to
        // getTabAt(2) below return tabs. The adapter supplies no page titles, so the custom views
        // provide all tab text.
        tabLayout.setupWithViewPager(mCustomViewPager);

        one = tabLayout.getTabAt(0);
        two = tabLayout.getTabAt(1);
        three = tabLayout.getTabAt(2);

        View oneView = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        one.setCustomView(oneView);
        TextView tv_title1 = (TextView) oneView.findViewById(R.id.tv_title);
        ImageView iv_dot1 = (ImageView) oneView.findViewById(R.id.iv_dot);
        tv_title1.setText("推荐");
        // The first tab starts in the selected look (18sp, bold, dot visible) by hand. It is
        // already selected when the listener below is registered, so onTabSelected never fires for
        // it.
        tv_title1.setTextSize(18);
        tv_title1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        iv_dot1.setVisibility(View.VISIBLE);

        View twoView = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        two.setCustomView(twoView);
        TextView tv_title2 = (TextView) twoView.findViewById(R.id.tv_title);
        // Tabs two and three only set their text, so they show the layout's default size, weight
        // and dot until the listener restyles them.
        tv_title2.setText("同城");

        View threeView = View.inflate(mContext, R.layout.tablayout_tabitem_view, null);
        three.setCustomView(threeView);
        TextView tv_title3 = (TextView) threeView.findViewById(R.id.tv_title);
        tv_title3.setText("新人");

        // Selected tabs get 18sp bold text and a visible dot, unselected ones get 14sp normal text
        // and a hidden dot, and reselecting changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Should be called every time when the tab is selected
                if (tab.getCustomView() != null) {
                    View view = tab.getCustomView();
                    ImageView iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
                    iv_dot.setVisibility(View.VISIBLE);
                    TextView tv_title = (TextView) tab.getCustomView()
                            .findViewById(R.id.tv_title);
                    tv_title.setTextSize(18);
                    tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Should be called every time when tab is unselected
                if (tab.getCustomView() != null) {
                    View view = tab.getCustomView();
                    ImageView iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
                    iv_dot.setVisibility(View.GONE);
                    TextView tv_title = (TextView) tab.getCustomView()
                            .findViewById(R.id.tv_title);
                    tv_title.setTextSize(14);
                    tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Should be called if an already selected tab is reselected
            }
        });

        /** 使TabLayout和ViewPager关联起来*/
        mCustomViewPager.addOnPageChangeListener(new TabLayout.
                TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a position only when it has no fragment for it yet,
            // and this returns the prebuilt fragment from the list.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Sets the page count and, through setupWithViewPager, the tab count.
            return mFragmentList.size();
        }
    }

}
