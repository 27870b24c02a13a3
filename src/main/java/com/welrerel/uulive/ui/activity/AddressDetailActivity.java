/*
 * Shows one address passed in as a parcelable under the "bean" extra, the key AddressActivity uses
 * when a row is tapped. initView reads it, and setData fills in the name and phone as stored,
 * province, city and area joined on one line, and the street address on its own line. If the extra
 * is missing, setData is not called and the views keep their layout text.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.MyAddressBean;
import com.welrerel.uulive.util.Utils;

/**地址详情*/
public class AddressDetailActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    private MyAddressBean addressBean = null;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_address_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.address_detail));
        setVisibleLeft(true);
        // setData dereferences addressBean, so it runs only when the extra is present.
        if (getIntent().getParcelableExtra("bean") != null) {
             addressBean = getIntent().getParcelableExtra("bean");
            setData();
        }
    }

    private void setData() {
        tvName.setText(!TextUtils.isEmpty(addressBean.getName()) ? addressBean.getName() : "");
        tvTel.setText(!TextUtils.isEmpty(addressBean.getTel()) ? addressBean.getTel() : "");
        // Joins the parts with no separator and skips empty ones; the street address is left out
        // here and shown in tvAddress instead.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(addressBean.getProvince())) {
            stringBuilder.append(addressBean.getProvince());
        }
        if (!TextUtils.isEmpty(addressBean.getCity())) {
            stringBuilder.append(addressBean.getCity());
        }
        if (!TextUtils.isEmpty(addressBean.getArea())) {
            stringBuilder.append(addressBean.getArea());
        }
        tvCity.setText(stringBuilder);
        tvAddress.setText(!TextUtils.isEmpty(addressBean.getAddress()) ? addressBean.getAddress() : "");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
