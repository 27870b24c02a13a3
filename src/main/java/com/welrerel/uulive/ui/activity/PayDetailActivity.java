/*
 * Shows the wallet detail screen as two pages in a ViewPager linked to a TabLayout with custom tab
 * views: position 0 is PayDetailFragment, labelled U币, and position 1 is PayDetailIncomeFragment,
 * labelled 魅力值. Selecting a tab makes its title 18sp bold with its underline shown, undoes that on
 * the tab being left, and stores the position in the static index. The select icon fetches wallet
 * filter options and opens SelectWalletActivity with them and the current index.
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
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.SelectOptionBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.ui.fragment.PayDetailFragment;
import com.welrerel.uulive.ui.fragment.PayDetailIncomeFragment;
import com.welrerel.uulive.util.Utils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收支明细页
 */

public class PayDetailActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.vp)
    ViewPager mCustomViewPager;
    private TabLayout.Tab one;
    private TabLayout.Tab two;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Static, so it outlives this instance. It holds the selected tab position (0 for U币, 1 for
     * 魅力值) and is handed to the filter screen as "type" in getData. Reset in onDestroy.
     */
    public static int index=0;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_pay_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getString(R.string.pay_set));
        // The order of these two adds sets the tab positions, and index values 0 and 1 refer to
        // this order.
        mFragmentList = new ArrayList<>();
        //add fragment to list
        mFragmentList.add(PayDetailFragment.newInstance());
        mFragmentList.add(PayDetailIncomeFragment.newInstance());
        Adapter adapter = new Adapter(getSupportFragmentManager());
        mCustomViewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) and getTabAt(1)
        // return tabs only because two fragments were added above.
        tabLayout.setupWithViewPager(mCustomViewPager);
        one = tabLayout.getTabAt(0);
        two = tabLayout.getTabAt(1);
        // The selection listener is attached only after the tabs exist, so the initial selection
        // of tab 0 is styled here by hand as bold 18sp with its line visible.
        View view1 = View.inflate(mContext, R.layout.tablayout_tabitem_view_add_pay, null);
        one.setCustomView(view1);
        TextView text = (TextView) view1.findViewById(R.id.tv_title);
        View view_line = view1.findViewById(R.id.view_line);
        text.setText("U币");
        text.setTextSize(18);
        text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view_line.setVisibility(View.VISIBLE);
        View view2 = View.inflate(mContext, R.layout.tablayout_tabitem_view_add_pay, null);
        two.setCustomView(view2);
        TextView text2 = (TextView) view2.findViewById(R.id.tv_title);
        text2.setText("魅力值");
        // Font size, weight and underline are switched here on each selection change, and the
        // selected position is copied into the static index for getData.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    text.setTextSize(18);
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    View view_line = tab.getCustomView().findViewById(R.id.view_line);
                    view_line.setVisibility(View.VISIBLE);
                }
                PayDetailActivity.index= tab.getPosition();
                Log.e("位置",PayDetailActivity.index+"");
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv_title);
                    text.setTextSize(14);
                    View view_line = tab.getCustomView().findViewById(R.id.view_line);
                    view_line.setVisibility(View.GONE);
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Keeps the tab strip following the pager as the user swipes between pages.
        mCustomViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Returns the prebuilt fragment instances held in mFragmentList; the page count is that list's
     * size, which is 2.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next instance starts on tab 0 without firing the selection listener, so resetting
        // here keeps index in step with the tab actually shown.
        index=0;
    }

    /**
     * Butter Knife binds this to the iv_select view; no other id reaches the switch.
     */
    @OnClick(R.id.iv_select)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_select:
               getData();
                break;
            default:
                break;
        }
    }
    //获取筛选
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("type", 0);//钱包明细选项（1 为订单状态）
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getSelectOptions(map,sign).subscribeOn(Schedulers.newThread()).compose(ScheduleTransformer.<BaseHttpResult<List<SelectOptionBean>>>switchSchedulers()).subscribe(new BaseObserver<List<SelectOptionBean>>() {
            @Override
            public void onSuccess(BaseHttpResult<List<SelectOptionBean>> result) {
                if (result!=null&&result.getData()!=null&&result.getData().size()!=0)
                {
                    // Copied into an ArrayList because putParcelableArrayList takes that type; an
                    // empty or missing list opens nothing.
                    ArrayList<SelectOptionBean> options=new ArrayList<>(result.getData());
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("bean", options);
                    // The receiving screen gets the position of the tab that was current when the
                    // options arrived, not when the icon was tapped.
                    bundle.putInt("type", index);
                    readyGo(SelectWalletActivity.class, bundle);
                }
            }

            @Override
            public void onErrorMessage(String msg) {
                 showToast(msg);
            }
        });
    }

}
