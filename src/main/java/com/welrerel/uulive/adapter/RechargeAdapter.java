/*
 * Lists gold recharge options in item_recharge rows, framing the row at the selected index and
 * coloring its amount differently from the rest. The caller's list is used by reference and the
 * selection is a plain index, so after changing either the caller must rebind the rows to see it.
 * An optional click listener gets the tapped index and its bean.
 */
package com.welrerel.uulive.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.http.bean.RechargeBean;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {
    private Context mContext;
    private List<RechargeBean.UListBean> mList;
    private OnItemClickListener mListener = null;
    /**
     * Starts at 0, so the first option is highlighted until the caller picks another.
     */
    private int selectItem=0;

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }


    public RechargeAdapter(List<RechargeBean.UListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_recharge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeAdapter.ViewHolder holder, int position) {
        // Both the background and the text color are set in each branch, because recycled rows
        // keep whatever a previous bind gave them.
        if(position == selectItem){
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.mipmap.xuanzhongkuang));
            holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.color_33));
        }else{
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.drawable.solid_969fcc_1dp));
            holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.color_969fcc));
        }
        // The handler reports the position captured at this bind together with its bean.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, mList.get(position));
                }
            });
        }
        if(!TextUtils.isEmpty(mList.get(position).getGold())){
            // A gold value of "100" is formatted as "100U币"; an empty one clears the text so a
            // recycled row shows no old amount.
            holder.tv_money.setText(String.format("%sU币",mList.get(position).getGold()));
        }else{
            holder.tv_money.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_all;
        private TextView tv_money;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_all=itemView.findViewById(R.id.layout_all);
            tv_money=itemView.findViewById(R.id.tv_money);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
