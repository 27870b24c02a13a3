/*
 * Lists cash channels in item_select_bank rows, each labelled with its title and account number
 * and shown with the channel icon loaded by Glide. Which row shows the check mark comes from each
 * bean's own isCheck flag, so the caller changes selection by updating the beans and rebinding;
 * selectItem is stored and returned but onBindViewHolder does not read it. An optional click
 * listener receives the tapped index and its bean.
 */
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

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.http.bean.CashDetailBean;

import java.util.List;

public class SelectCashTypeAdapter extends RecyclerView.Adapter<SelectCashTypeAdapter.ViewHolder> {
    private Context mContext;
    private List<CashDetailBean.ChannelsBean> mList;
    private OnItemClickListener mListener = null;
    /**
     * Kept for callers; the check mark does not depend on it.
     */
    private int selectItem=0;

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }


    public SelectCashTypeAdapter(List<CashDetailBean.ChannelsBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public SelectCashTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_select_bank, parent, false);
        return new SelectCashTypeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectCashTypeAdapter.ViewHolder holder, int position) {
        // Checked state is read from the bean on every bind, so toggling a bean's flag shows up
        // when its row is rebound.
        if(mList.get(position).isCheck()){
            holder.iv_select.setImageResource(R.mipmap.xuanzhong);
        }else{
            // Resource 0 clears the image, so an unchecked row recycled from a checked one loses
            // the mark.
            holder.iv_select.setImageResource(0);
        }
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound.
                    mListener.onItemClick(position, mList.get(position));
                }
            });
        }
        // Builds the label from the parts present: title "Bank" and account "1234" give
        // "Bank(1234)", a missing account leaves only the title, and both missing give an empty
        // label.
        StringBuilder stringBuffer = new StringBuilder();
        if(!TextUtils.isEmpty(mList.get(position).getTitle())){
            stringBuffer.append(mList.get(position).getTitle());
        }
        if(!TextUtils.isEmpty(mList.get(position).getAccount_number())){
            stringBuffer.append("(");
            stringBuffer.append(mList.get(position).getAccount_number());
            stringBuffer.append(")");
        }
        holder.tv_bank.setText(stringBuffer);
        // An empty icon URL clears iv_type, which may hold another channel's icon.
        if(!TextUtils.isEmpty(mList.get(position).getIcon())){
            Glide.with(mContext).load(mList.get(position).getIcon()).into(holder.iv_type);
        }else{
            Glide.with(mContext).clear(holder.iv_type);
        }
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
            iv_select=itemView.findViewById(R.id.iv_select);
            tv_bank=itemView.findViewById(R.id.tv_bank);
            iv_type=itemView.findViewById(R.id.iv_type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
