/*
 * Fills an address form from an optional Parcelable bean, checks the input in a fixed order on
 * save, and sends it with a sign through the API. On success it shows the server message, posts an
 * event and closes. initView picks edit or add mode by whether the extra is present, and
 * saveAddress relies on the same field to decide whether to send an id.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.MyAddressBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds an address, or edits the one passed as the Parcelable "bean" extra. After a save the list
 * is told to reload (event code 1) and the screen closes.
 */
public class AddressEditActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_province)
    EditText etProvince;
    @BindView(R.id.et_city)
    EditText etCity;
    @BindView(R.id.et_area)
    EditText etArea;
    @BindView(R.id.et_address)
    EditText etAddress;
    /** The address being edited; null when a new one is added. */
    private MyAddressBean addressBean = null;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);
        // A missing extra leaves addressBean null, which selects add mode here and makes
        // saveAddress leave out the id.
        addressBean = getIntent().getParcelableExtra("bean");
        if (addressBean != null) {
            setTitle("编辑地址");
            etName.setText(!TextUtils.isEmpty(addressBean.getName()) ? addressBean.getName() : "");
            etTel.setText(!TextUtils.isEmpty(addressBean.getTel()) ? addressBean.getTel() : "");
            etProvince.setText(!TextUtils.isEmpty(addressBean.getProvince()) ? addressBean.getProvince() : "");
            etCity.setText(!TextUtils.isEmpty(addressBean.getCity()) ? addressBean.getCity() : "");
            etArea.setText(!TextUtils.isEmpty(addressBean.getArea()) ? addressBean.getArea() : "");
            etAddress.setText(!TextUtils.isEmpty(addressBean.getAddress()) ? addressBean.getAddress() : "");
        } else {
            setTitle("添加地址");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Every value is trimmed, so input of only spaces counts as empty in the checks
                // below.
                String name = etName.getText().toString().trim();
                String tel = etTel.getText().toString().trim();
                String province = etProvince.getText().toString().trim();
                String city = etCity.getText().toString().trim();
                String area = etArea.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                // The hint of the first empty field becomes the toast. The area may stay empty.
                if (TextUtils.isEmpty(name)) {
                    // Needs a hint on etName in the layout, since a null hint makes toString()
                    // throw.
                    showToast(etName.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(tel)) {
                    showToast(etTel.getHint().toString());
                    return;
                }
                // Only the length and the first digit are checked: "12345678901" passes, while
                // "2345678901" (10 digits) and "23456789012" fail.
                if (tel.length() != 11 || !tel.startsWith("1")) {
                    showToast("手机号填写错误，请重新输入");
                    return;
                }
                // Province and city share one message, so the toast does not say which of the two
                // is missing.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                    showToast("请填写所在地区");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    showToast(etAddress.getHint().toString());
                    return;
                }
                saveAddress(name, tel, province, city, area, address);
                break;
        }
    }

    /**
     * 保存地址
     */
    private void saveAddress(String name, String tel, String province, String city, String area, String address) {
        // A HashMap has no fixed iteration order, so the text that map.toString() gives, and with
        // it the sign, follows the map's internal order, not the order of the puts below.
        Map<String, Object> map = new HashMap<>();
        // UA is sent with every save, whether it edits or adds.
        map.put("UA", 2);
        // Only an edited address sends its id; without one the server adds a new address.
        if (addressBean != null && !TextUtils.isEmpty(addressBean.getId())) {
            map.put("id", addressBean.getId());
        }
        map.put("name", name);
        map.put("tel", tel);
        map.put("province", province);
        map.put("city", city);
        // area goes in even when it is empty, since the checks above allow that.
        map.put("area", area);
        map.put("address", address);
        // Every field is in the map before the sign is taken over its string form.
        String sign = Utils.getSign(map.toString());
        // The request runs on a new thread, and ScheduleTransformer moves the results to the main
        // thread, where the toasts and finish() must run.
        RetrofitManager.getInstance().getApi().saveAddress(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult t) {
                        // The toast is shown only for a non-empty msg, but the event and finish()
                        // still happen when t is null.
                        if (t != null && !TextUtils.isEmpty(t.getMsg())) {
                            showToast(t.getMsg());
                        }
                        EventBus.getDefault().post(new EventCenter(1));
                        finish();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // On failure the screen stays open with the input kept, so the user can
                        // save again.
                        showToast(msg);
                    }
                });
    }
}
