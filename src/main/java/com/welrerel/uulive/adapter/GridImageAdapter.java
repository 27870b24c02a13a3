/*
 * Backs an image-picking grid: each picture in the list gets a tile, and while the count is below
 * the maximum one extra add tile follows the last picture. getItemCount and isShowAddItem together
 * decide which position is the add tile, getItemViewType turns that into a type, and
 * onBindViewHolder wires the add tile to the add-picture callback and picture tiles to the item
 * and delete callbacks. Edit mode, set through setVisible, shows delete icons on pictures when
 * rows are bound.
 */
package com.welrerel.uulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.http.bean.MyBean;
import com.welrerel.uulive.util.SdkVersionUtils;
import com.welrerel.uulive.widget.img.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final String TAG = "PictureSelector";
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    private List<MyBean> list = new ArrayList<>();
    /**
     * Largest number of pictures; once the list reaches it, the add tile is dropped.
     */
    private int selectMax = 4;
    private boolean mIsEdit = false;
    /**
     * Set on every bind to whether that tile was the add tile, so it reflects the most recently
     * bound position.
     */
    private boolean mIsAdd = false;

    /**
     * 点击添加图片跳转
     */
    private onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * 是否为Android Q
     */
    private boolean isAndroidQ;

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Swaps in the caller's list by reference; counts and tiles follow it once the adapter is
     * notified.
     */
    public void setList(List<MyBean> list) {
        this.list = list;
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.isAndroidQ = SdkVersionUtils.checkedAndroid_Q();
    }

    @Override
    public int getItemCount() {
        // With selectMax 4 and two pictures this returns 3, the third slot being the add tile;
        // with four pictures it returns 4 and no add tile appears.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    public GridImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image, viewGroup,
                false);
        return new GridImageAdapter.ViewHolder(view);
    }

    /**
     * 创建ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView mImg;
        ImageView mIvDel;
        TextView tvDuration;

        public ViewHolder(View view) {
            super(view);
            mImg = (RoundImageView) view.findViewById(R.id.fiv);
            mIvDel = (ImageView) view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }

    /**
     * The add tile sits at the index equal to the picture count, one past the last picture, and no
     * such index exists once the list is full.
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    /**
     * 设置值
     */
    public void onBindViewHolder(final GridImageAdapter.ViewHolder holder, final int position) {
        //少于最大数量时，显示继续添加的图标
        if (getItemViewType(position) == TYPE_CAMERA) {
            mIsAdd = true;
            holder.mImg.setImageResource(R.mipmap.ic_add);
            // The add tile shares the picture layout, so its image view carries the add icon and
            // the add-picture click.
            holder.mImg.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            holder.mIvDel.setVisibility(View.INVISIBLE);
            holder.itemView.setTag("add");
        } else {
            mIsAdd = false;
            holder.itemView.setTag("not");
            if (mIsEdit) {
                Log.e("编辑","是====");
                holder.mIvDel.setVisibility(View.VISIBLE);
                holder.mIvDel.setOnClickListener(view -> {
                    // Reads the holder's current position at click time rather than the bound one,
                    // so a delete after earlier removals targets the right picture.
                    int index = holder.getAdapterPosition();
                    // 这里有时会返回-1，越界的下标不做处理
                    if (index != RecyclerView.NO_POSITION && list.size() > index) {
                        if (mDeleteClickListener != null) {
                            mDeleteClickListener.onDeleteClick(index);
                        }
                    }
                });
            } else {
                Log.e("编辑","不是====");
                holder.mIvDel.setVisibility(View.GONE);
            }


            Glide.with(holder.itemView.getContext())
                    .load(list.get(position).getImg_path())
                    .into(holder.mImg);

            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    // Also resolved at click time, so the index follows items moved since binding.
                    int adapterPosition = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(adapterPosition, v);
                });
            }
        }
    }

    /**
     * Stores the edit flag and echoes it back; already bound tiles show or hide their delete icon
     * only when rebound.
     */
    public boolean setVisible(boolean isEdit) {
        mIsEdit = isEdit;
        return isEdit;
    }

    public boolean getAddVisible() {
        return mIsAdd;
    }

    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    OnDeleteClickListener mDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteClickListener = listener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
