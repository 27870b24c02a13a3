package com.welrerel.uulive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welrerel.uulive.http.bean.ReportReasonBean;

import java.util.List;

/**
 * Report reasons with a check mark on the row at selectItem (999 = none).
 */
public class SelectReportAdapter extends CheckListAdapter<ReportReasonBean> {

    public SelectReportAdapter(List<ReportReasonBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected void bind(ViewHolder holder, ReportReasonBean item) {
        holder.tv_bank.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "");
        // Reasons have no icon.
        holder.iv_type.setVisibility(View.GONE);
    }
}
