/*
 * Shows full-screen images as ConvenientBanner pages. createView inflates a page and keeps its
 * PhotoView in a field, then UpdateUI loads the item's string into that view with Glide. Tapping
 * the image finishes the activity passed to the constructor.
 */
package com.welrerel.uulive.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;

public class FullViewHolder implements Holder<String> {

    private PhotoView photoView;
    private Activity activity;

    public FullViewHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_full_view, null);
        photoView = (PhotoView) inflate.findViewById(R.id.pv_img);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return inflate;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // A null item skips the load, so the PhotoView keeps whatever it showed before.
        if (data != null) {
            Glide.with(context).load(data).into(photoView);
        }
    }
}
