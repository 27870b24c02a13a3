/*
 * Builds a two-page payment setup screen, with one fragment per page, linked to a tab strip whose
 * tabs use a custom title-and-underline view. initView fills the fragment list, gives it to the
 * pager adapter, links tabs to pages and then styles each tab. A selection listener restyles the
 * tabs as the user switches and stores the current position in the static index, which onDestroy
 * sets back to 0.
 */
package com.welrerel.uulive.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.ui.fragment.AddPayBankFragment;
import com.welrerel.uulive.ui.fragment.AddPayFragment;
import com.welrerel.uulive.util.Utils;

import java.util.ArrayList;

public class AddPayActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager mCustomViewPager;
    /**
     * Holds the pages in display order, and the adapter reads it by position: entry 0 is the first
     * tab's page and entry 1 the second's.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Public and static, so every instance shares it and it can be read without an instance; it
     * holds the last selected tab position (0 or 1) and is reset when the screen is destroyed.
     */
    public static int index = 0;
    private TabLayout.Tab one;
    private TabLayout.Tab two;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_add_pay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getString(R.string.pay_set));

        mFragmentList = new ArrayList<>();
        mFragmentList.add(AddPayFragment.newInstance());
        mFragmentList.add(AddPayBankFragment.newInstance());
        Adapter mPagerAdapter = new Adapter(getSupportFragmentManager());

        mCustomViewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(mCustomViewPager);

        // These tabs exist only after setupWithViewPager has made one tab per adapter page, so
        // this must run after the setup call; with the two fragments above, positions 0 and 1 are
        // both present.
        one = tabLayout.getTabAt(0);
        two = tabLayout.getTabAt(1);

        // The pager opens on page 0 before the selection listener is added, so the first tab gets
        // its selected look here by hand: size 18, bold, underline shown.
        View view = View.inflate(mContext, R.layout.tablayout_tabitem_view_add_pay,null);
        one.setCustomView(view);
        TextView textView = view.findViewById(R.id.tv_title);
        View view_line = view.findViewById(R.id.view_line);
        textView.setText("支付宝");
        //点击的时候加粗
        textView.setTextSize(18);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view_line.setVisibility(View.VISIBLE);

        // The second tab is given only its title; its size, weight and underline come from the
        // item layout until the listener restyles it.
        View view2 = View.inflate(mContext, R.layout.tablayout_tabitem_view_add_pay,null);
        two.setCustomView(view2);
        TextView textView2 = view2.findViewById(R.id.tv_title);
        textView2.setText("银行卡");

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    View view = tab.getCustomView();
                    TextView textView = view.findViewById(R.id.tv_title);
                    textView.setTextSize(18);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    View view_line = tab.getCustomView().findViewById(R.id.view_line);
                    view_line.setVisibility(View.VISIBLE);
                }
                // Runs outside the custom-view check, so index is updated even for a tab without a
                // custom view.
                index = tab.getPosition();
                Log.e("位置",""+index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    View view = tab.getCustomView();
                    TextView textView = view.findViewById(R.id.tv_title);
                    textView.setTextSize(14);
                    View view_line = tab.getCustomView().findViewById(R.id.view_line);
                    view_line.setVisibility(View.GONE);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mCustomViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        index = 0;
    }

    /**
     * Returns the fragments already built in mFragmentList instead of creating them on demand, and
     * the page count follows the list size, here 2.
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
