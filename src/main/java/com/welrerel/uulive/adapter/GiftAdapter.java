/*
 * Shows a list of gift beans in a RecyclerView, one item_gift row each with picture, name and gold
 * cost, and highlights the row whose index equals the stored selection. The list is held by
 * reference, so the caller owns it and must notify the adapter after changing it or the selection.
 * Taps go to an optional listener registered before binding, which receives the tapped index and
 * its bean.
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

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.http.bean.GiftBean;
import com.welrerel.uulive.widget.img.RoundImageView;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {
    private Context mContext;
    private List<GiftBean> mList;
    private OnItemClickListener mListener = null;
    /**
     * Index of the highlighted row; it starts at 0 so the first gift is selected, and a value
     * outside the list highlights none.
     */
    private int selectItem=0;

    public int getSelectItem() {
        return selectItem;
    }

    /**
     * Only stores the index; the new highlight shows once the affected rows are rebound.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }


    public GiftAdapter(List<GiftBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public  GiftAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_gift, parent, false);
        return new  GiftAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  GiftAdapter.ViewHolder holder, int position) {
        if(position == selectItem){
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.drawable.color_ffc657_8dp));
        }else{
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.drawable.color_1f1d27_8dp));
        }
        // The listener is read at bind time, so one set after rows are bound reaches them only
        // when they are rebound; the click reports the position captured at this bind.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, mList.get(position));
                }
            });
        }
        Glide.with(mContext).load(!TextUtils.isEmpty(mList.get(position).getImage())?mList.get(position).getImage():"").into(holder.iv_name);
        holder.tv_name.setText(!TextUtils.isEmpty(mList.get(position).getName())?mList.get(position).getName():"");
        // A gold value of "50" shows as "50U币"; an empty value leaves the label blank.
        holder.tv_count_need.setText(!TextUtils.isEmpty(mList.get(position).getGold())?(mList.get(position).getGold()+"U币"):"");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_all;
        private TextView tv_name;
        private RoundImageView iv_name;
        private TextView tv_count_need;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_all=itemView.findViewById(R.id.layout_all);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_count_need=itemView.findViewById(R.id.tv_count_need);
            iv_name=itemView.findViewById(R.id.iv_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
