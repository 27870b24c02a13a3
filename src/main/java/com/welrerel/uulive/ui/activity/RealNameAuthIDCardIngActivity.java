/*
 * Shows the state of the ID card check, based on the shared Configs.CHECK_DATA. A status of "0"
 * shows the under-review text and icon, plus the remark if there is one. Every other case,
 * including missing data, shows the passed message and icon and hides the hint.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.api.Configs;

public class RealNameAuthIDCardIngActivity extends BaseActivity {
    @BindView(R.id.im_back)
    ImageButton imBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.im_right)
    ImageButton imRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.im_right_two)
    ImageButton imRightTwo;
    @BindView(R.id.layout_top)
    LinearLayout layoutTop;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_id_card_state;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("身份认证");
        setVisibleLeft(true);
        // Only a non-null CHECK_DATA whose status is "0" takes the review branch. Null data, an
        // empty status or any other status all fall to the passed branch.
        if (Configs.CHECK_DATA != null && !TextUtils.isEmpty(Configs.CHECK_DATA.getStatus())
                && Configs.CHECK_DATA.getStatus().equalsIgnoreCase("0")) {
            //审核中
            if (!TextUtils.isEmpty(Configs.CHECK_DATA.getRemark())) {
                // When the remark is empty during review, tvHint keeps whatever visibility the
                // layout gives it.
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText(Configs.CHECK_DATA.getRemark());
            }
            tvState.setText("审核中");
            ivState.setImageResource(R.mipmap.shenhezhong);
        } else {//认证成功
            tvHint.setVisibility(View.GONE);
            tvState.setText("恭喜您\n已通过身份认证审核");
            ivState.setImageResource(R.mipmap.tongguo);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
