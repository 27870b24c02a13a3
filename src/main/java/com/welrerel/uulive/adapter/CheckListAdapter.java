package com.welrerel.uulive.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrerel.uulive.R;

import java.util.List;

/**
 * A picker list with a check mark on the row at selectItem (999 = none). Subclasses fill a row's name and icon.
 */
public abstract class CheckListAdapter<B> extends RecyclerView.Adapter<CheckListAdapter.ViewHolder> {
    protected Context mContext;
    private List<B> mList;
    private OnItemClickListener mListener = null;
    private int selectItem = 0;

    /**
     * Stores the index only. Notify the adapter so the check mark moves.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    protected CheckListAdapter(List<B> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_select_bank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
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
        bind(holder, mList.get(position));
    }

    /** Shows the item's name in tv_bank and its icon, if any, in iv_type. */
    protected abstract void bind(ViewHolder holder, B item);

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_select;
        protected TextView tv_bank;
        protected ImageView iv_type;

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
     * T is not bound. Each adapter passes its own item type.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
