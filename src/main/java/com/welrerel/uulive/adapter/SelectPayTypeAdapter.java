/*
 * Fills each payment-type row with the title (blank when empty) and, when an icon string is given,
 * loads it into iv_type with Glide; CheckListAdapter supplies the check mark and click handling.
 */
package com.welrerel.uulive.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.http.bean.PayTypeBean;

import java.util.List;

/**
 * Payment types (icon and name), with a check mark on the row at selectItem.
 */
public class SelectPayTypeAdapter extends CheckListAdapter<PayTypeBean> {

    public SelectPayTypeAdapter(List<PayTypeBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected void bind(ViewHolder holder, PayTypeBean item) {
        holder.tv_bank.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "");
        // Glide loads the icon asynchronously, using the mContext kept by CheckListAdapter.
        if (!TextUtils.isEmpty(item.getIcon())) {
            Glide.with(mContext).load(item.getIcon()).into(holder.iv_type);
        }
    }
}
