package com.welrerel.uulive.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.http.bean.ReportReasonBean;

import java.util.List;

/**
 * Report reasons with a check mark on the row at selectItem (999 = none).
 */
public class SelectReportAdapter extends RecyclerView.Adapter<SelectReportAdapter.ViewHolder> {
    private Context mContext;
    private List<ReportReasonBean> mList;
    private OnItemClickListener mListener = null;
    private int selectItem = 0;

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * Stores the index only. Notify the adapter so the check mark moves.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public SelectReportAdapter(List<ReportReasonBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public SelectReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_select_bank, parent, false);
        return new SelectReportAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectReportAdapter.ViewHolder holder, int position) {
        if (position == selectItem) {
            holder.iv_select.setImageResource(R.mipmap.xuanzhong);
        } else {
            holder.iv_select.setImageResource(0);
        }
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, mList.get(position));
                }
            });
        }
        holder.tv_bank.setText(!TextUtils.isEmpty(mList.get(position).getTitle()) ? mList.get(position).getTitle() : "");
        // Reasons have no icon.
        holder.iv_type.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_select;
        private TextView tv_bank;
        private ImageView iv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_bank = itemView.findViewById(R.id.tv_bank);
            iv_type = itemView.findViewById(R.id.iv_type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * T is not bound. This adapter always passes a ReportReasonBean.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
