/*
 * Lists membership purchase plans in item_recharge_member rows, each showing months, a
 * struck-through old monthly price, the current price and an optional tag, with a different
 * background image on the row at the selected index. Selection is a stored index that takes effect
 * when rows are rebound, and the caller's list is used by reference. An optional click listener
 * receives the tapped index and its bean.
 */
package com.welrerel.uulive.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.http.bean.MemberBean;

import java.util.List;

public class RechargeMemberAdapter extends RecyclerView.Adapter<RechargeMemberAdapter.ViewHolder> {
    private Context mContext;
    private List<MemberBean.BuyListBean> mList;
    private OnItemClickListener mListener = null;
    /**
     * Highlighted plan index, defaulting to the first plan.
     */
    private int selectItem=0;

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }


    public RechargeMemberAdapter(List<MemberBean.BuyListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public RechargeMemberAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_recharge_member, parent, false);
        return new RechargeMemberAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeMemberAdapter.ViewHolder holder, int position) {
        // Each branch sets the background, since recycled rows otherwise keep the previous plan's
        // frame.
        if(position == selectItem){
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.mipmap.huiyuan_xuanzhong));
        }else{
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.mipmap.huiyuan_weixuanzhong));
        }
        // The listener is read at bind time; set it before the list is shown, or rows bound
        // earlier pick it up only after rebinding.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, mList.get(position));
                }
            });
        }
        if(!TextUtils.isEmpty(mList.get(position).getMonths())){
            // A months value of "3" shows as "3个月"; empty values blank the text so no stale text
            // survives recycling.
            holder.tv_month.setText(String.format("%s个月",mList.get(position).getMonths()));
        }else{
            holder.tv_month.setText("");
        }
        if(!TextUtils.isEmpty(mList.get(position).getOld_price())){
            // An old price of "30" becomes "¥30/月", the per-month old price.
            holder.tv_money_old.setText(String.format("¥%s/月",mList.get(position).getOld_price()));
            // Adds the strike-through flag to the paint's own flags.
            holder.tv_money_old.getPaint().setFlags(holder.tv_money_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.tv_money_old.setText("");
        }
        if(!TextUtils.isEmpty(mList.get(position).getPrice())){
            // The current price is shown as given, without currency or unit text.
            holder.tv_money.setText(mList.get(position).getPrice());
        }else{
            holder.tv_money.setText("");
        }
        // Without a tag the view is made INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        if(!TextUtils.isEmpty(mList.get(position).getPrice_tag())){
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setText(mList.get(position).getPrice_tag());
        }else {
            holder.tv_tag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_all;
        private TextView tv_money,tv_month,tv_money_old;
        private TextView tv_tag;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_all=itemView.findViewById(R.id.layout_all);
            tv_money=itemView.findViewById(R.id.tv_money);
            tv_money_old = itemView.findViewById(R.id.tv_money_old);
            tv_month=itemView.findViewById(R.id.tv_month);
            tv_tag=itemView.findViewById(R.id.tv_tag);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
