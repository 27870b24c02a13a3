/*
 * Shows the user's level screen. One request returns the profile, the current and next level
 * names, the amount progress toward the next level, and the list of levels with their
 * requirements. The response is kept in levelBean so that the right-hand title text can later open
 * the level description in WebViewActivity. The bottom button returns to MainActivity.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.LevelBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.pacific.adapter.RecyclerAdapter;
import com.pacific.adapter.RecyclerAdapterHelper;

import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的等级
 */

public class MyLevelActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_level_cur)
    TextView tvLevelCur;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_buy_already)
    TextView tvBuyAlready;
    @BindView(R.id.tv_buy_no)
    TextView tvBuyNo;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_up_level)
    TextView tvUpLevel;
    @BindView(R.id.rv_level)
    RecyclerView rvLevel;

    /**
     * Each row is bound in convert from a level's icon, name and amount_interval; missing text
     * becomes an empty string, and the icon is loaded only when its URL is non-empty.
     */
    private RecyclerAdapter<LevelBean.RechargeListBean> mAdapter;
    private List<LevelBean.RechargeListBean> mList = new ArrayList<>();

    /**
     * Stays null until getMyLevel succeeds, so tapping the right-hand text before then does
     * nothing.
     */
    private LevelBean levelBean=null;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_my_level;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        setTitle(getString(R.string.my_level));
        initAdapter();

        setRightText(getString(R.string.introduce));
    }
    private void initAdapter() {
        mAdapter = new RecyclerAdapter<LevelBean.RechargeListBean>(mContext,new int[]{R.layout.item_my_level}) {
            @Override
            protected void convert(RecyclerAdapterHelper helper,LevelBean.RechargeListBean data) {
                if (!TextUtils.isEmpty(data.getLevel_icon())) {
                    Glide.with(mContext).load(data.getLevel_icon()).into((ImageView) helper.getView(R.id.iv_level));
                }
                helper.setText(R.id.tv_level,!TextUtils.isEmpty(data.getName())?data.getName():"");
                helper.setText(R.id.tv_need,!TextUtils.isEmpty(data.getAmount_interval())?data.getAmount_interval():"");

            }
        };
        rvLevel.setLayoutManager(new LinearLayoutManager(mContext));
        rvLevel.setAdapter(mAdapter);

    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        getMyLevel();
    }

  private void getMyLevel() {
      Map<String, Object> map = new HashMap<>();
      map.put("UA", 2);
      String sign = Utils.getSign(map.toString());
      RetrofitManager.getInstance().getApi().getMyLevel(map, sign)
              .subscribeOn(Schedulers.newThread())
              .compose(ScheduleTransformer.switchSchedulers())
              .subscribe(new BaseObserver<LevelBean>() {
                  @Override
                  public void onSuccess(BaseHttpResult<LevelBean> result) {
                      // The screen is updated only when data is present. An empty or missing
                      // recharge_list keeps the rows already shown, and a missing user_data leaves
                      // the header as it was.
                      if (result != null&&result.getData()!=null) {
                          levelBean=result.getData();
                          if (result.getData().getRecharge_list()!=null&&result.getData().getRecharge_list().size()!=0){
                              mList.clear();
                              mList.addAll(result.getData().getRecharge_list());
                              // replaceAll hands the freshly filled mList to the adapter, so the
                              // adapter's rows always mirror the last non-empty list received.
                              mAdapter.replaceAll(mList);
                              mAdapter.notifyDataSetChanged();

                          }

                          if (result.getData().getUser_data()!=null){
                              setData(result.getData().getUser_data());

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
     * Fills the header from user_data. Both amounts are shown with two decimals, so 5 becomes
     * "5.00" and 12.3 becomes "12.30".
     */
    private void setData(LevelBean.UserDataBean data) {
        if (!TextUtils.isEmpty(data.getImage())){
            Glide.with(mContext).load(data.getImage()).into(ivHead);

        }
        if (!TextUtils.isEmpty(data.getLevel_icon())){
            Glide.with(mContext).load(data.getLevel_icon()).into(ivLevel);
        }

        tvName.setText(!TextUtils.isEmpty(data.getNickname())?data.getNickname():"");
        tvLevelCur.setText(!TextUtils.isEmpty(data.getCurr_level_name())?data.getCurr_level_name():"");
        tvLevel.setText(!TextUtils.isEmpty(data.getNext_level_name())?data.getNext_level_name():"");

        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        String start_amount=decimalFormat.format(data.getStart_amount());
        String end_amount=decimalFormat.format(data.getEnd_amount());

        tvBuyAlready.setText(start_amount);
        tvBuyNo.setText(end_amount);

        // ProgressBar takes ints, so both amounts are scaled by 100 to keep the cents. Example:
        // start 12.5 and end 100 give progress 1250 out of 10000, a 12.5% bar. The cast truncates,
        // and both values must use the same scale for the ratio to hold.
        progressBar.setMax((int)(data.getEnd_amount()*100));
        progressBar.setProgress((int)(data.getStart_amount()*100));


    }



    /**
     * The upgrade button opens MainActivity and closes this screen.
     */
    @OnClick({R.id.tv_up_level, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_up_level:
                readyGo(MainActivity.class);
                finish();
                break;
            case R.id.tv_right:
                // Title and URL go into the bundle only when non-empty, and WebViewActivity is
                // started even when both are missing.
                if (levelBean!=null&&levelBean.getLevel_desc()!=null){
                    Bundle bundle=new Bundle();

                    if (!TextUtils.isEmpty(levelBean.getLevel_desc().getTitle())){
                        bundle.putString("BUNDLE_KEY_TITLE",levelBean.getLevel_desc().getTitle());

                    }
                    if (!TextUtils.isEmpty(levelBean.getLevel_desc().getLink_path())){
                        bundle.putString("BUNDLE_KEY_URL",levelBean.getLevel_desc().getLink_path());
                    }
                    readyGo(WebViewActivity.class,bundle);
                }

                break;
        }
    }
}
