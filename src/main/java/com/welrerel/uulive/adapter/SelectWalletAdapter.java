/*
 * Lists selectable options by title in item_recharge rows, the same layout the recharge list uses,
 * framing the selected index and coloring its title. Its click listener is typed as
 * RechargeAdapter.OnItemClickListener, so callers register that interface through
 * setOnItemClickListener and get the tapped index and its bean; selection is a stored index that
 * shows once rows are rebound.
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
import com.welrerel.uulive.http.bean.SelectOptionBean;

import java.util.List;

public class SelectWalletAdapter extends RecyclerView.Adapter<SelectWalletAdapter.ViewHolder> {
    private Context mContext;
    private List<SelectOptionBean> mList;
    private RechargeAdapter.OnItemClickListener mListener = null;
    /**
     * Defaults to 0, highlighting the first option.
     */
    private int selectItem=0;

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }


    public SelectWalletAdapter(List<SelectOptionBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public SelectWalletAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_recharge, parent, false);
        return new SelectWalletAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectWalletAdapter.ViewHolder holder, int position) {
        // Both branches set background and text color so recycled rows don't carry over an earlier
        // highlight.
        if(position == selectItem){
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.mipmap.xuanzhongkuang));
            holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.color_ff6664));
        }else{
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.drawable.solid_969fcc_1dp));
            holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.color_66));
        }
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed is the one captured at bind time.
                    mListener.onItemClick(position, mList.get(position));
                }
            });
        }
        // An empty title shows as blank text rather than the previous row's title.
        holder.tv_money.setText(!TextUtils.isEmpty(mList.get(position).getTitle())?mList.get(position).getTitle():"");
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

    /**
     * Takes the listener type declared in RechargeAdapter, not the interface declared below; set
     * it before binding, since rows read it when bound.
     */
    public void setOnItemClickListener(RechargeAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
