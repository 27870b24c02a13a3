/*
 * Shows a list of skills as chips the width of their names. Each bind draws the chip at selectItem
 * with the selected frame and dark text, gives every other chip the outlined style, and writes the
 * skill's cate_name. Clicks reach the listener with the row's position and skill. To move the
 * highlight, call setSelectItem and then notify the adapter.
 */
package com.welrerel.uulive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerel.uulive.R;
import com.welrerel.uulive.http.bean.PersonalBean;

import java.util.List;

/**
 * Skill choices of an order sheet, drawn with the item_recharge layout; the one at selectItem is
 * highlighted.
 */
public class SkillSelectAdapter extends RecyclerView.Adapter<SkillSelectAdapter.ViewHolder> {
    private Context mContext;
    private List<PersonalBean.SkillBean> mList;
    private OnItemClickListener mListener = null;
    /**
     * Starts at 0, so the first chip is highlighted until setSelectItem is called. An index
     * outside 0..size-1 highlights no chip.
     */
    private int selectItem = 0;

    /**
     * Stores the index only. Notify the adapter so the highlight moves.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public SkillSelectAdapter(List<PersonalBean.SkillBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public SkillSelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_recharge, parent, false);
        // The sheet lists the skills side by side, so a chip is only as wide as its name.
        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new SkillSelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SkillSelectAdapter.ViewHolder holder, int position) {
        // Both branches set the background and the text colour. A recycled holder keeps the
        // previous row's style, so skipping either branch would leave the old highlight in place.
        if (position == selectItem) {
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.mipmap.xuanzhongkuang));
            holder.tv_money.setTextColor(Color.parseColor("#333333"));
        } else {
            holder.layout_all.setBackground(mContext.getResources().getDrawable(R.drawable.solid_969fcc_1dp));
            holder.tv_money.setTextColor(Color.parseColor("#969FCC"));
        }
        // A listener set after rows are bound only reaches those rows once they are bound again.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, mList.get(position));
                }
            });
        }
        // TextUtils.isEmpty is also true for null, so a missing name shows as empty text.
        holder.tv_money.setText(!TextUtils.isEmpty(mList.get(position).getCate_name()) ? mList.get(position).getCate_name() : "");
    }

    @Override
    public int getItemCount() {
        // mList is read directly, so the list passed to the constructor must not be null.
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_all;
        private TextView tv_money;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_all = itemView.findViewById(R.id.layout_all);
            tv_money = itemView.findViewById(R.id.tv_money);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Not generic: callers override onItemClick with the SkillBean parameter type.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, PersonalBean.SkillBean item);
    }
}
