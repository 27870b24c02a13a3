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
import com.welrerel.uulive.http.bean.PayTypeBean;

import java.util.List;

/**
 * Payment types (icon and name), with a check mark on the row at selectItem.
 */
public class SelectPayTypeAdapter extends RecyclerView.Adapter<SelectPayTypeAdapter.ViewHolder> {
    private Context mContext;
    private List<PayTypeBean> mList;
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

    public SelectPayTypeAdapter(List<PayTypeBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public SelectPayTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_select_bank, parent, false);
        return new SelectPayTypeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectPayTypeAdapter.ViewHolder holder, int position) {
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
        PayTypeBean bean = mList.get(position);
        holder.tv_bank.setText(!TextUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");
        // An empty icon URL leaves iv_type as it was.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(mContext).load(bean.getIcon()).into(holder.iv_type);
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
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_bank = itemView.findViewById(R.id.tv_bank);
            iv_type = itemView.findViewById(R.id.iv_type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * T is not bound. This adapter always passes a PayTypeBean.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
