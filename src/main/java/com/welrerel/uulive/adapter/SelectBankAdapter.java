package com.welrerel.uulive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welrerel.uulive.http.bean.BankBean;

import java.util.List;

/**
 * Bank list with a check mark on the row at selectItem (999 = none).
 */
public class SelectBankAdapter extends CheckListAdapter<BankBean> {

    public SelectBankAdapter(List<BankBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected void bind(ViewHolder holder, BankBean item) {
        holder.tv_bank.setText(!TextUtils.isEmpty(item.getName()) ? item.getName() : "");
        // Banks come without an icon.
        holder.iv_type.setVisibility(View.GONE);
    }
}
