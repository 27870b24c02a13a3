/*
 * Shows a swipeable gallery of the image strings passed as photoList, starting at the page given
 * by the index extra. Each page is drawn by a FullViewHolder. Tapping a page or the banner closes
 * the screen.
 */
package com.welrerel.uulive.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.holder.FullViewHolder;

import java.util.ArrayList;

public class FullViewActivity extends BaseActivity {
    ConvenientBanner vpBanner;
    private ArrayList<String> mList = new ArrayList<>();
    private int index = 0;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_full_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both extras are read before setPages because the list supplies the pages and the index
        // picks the first one shown. A missing index starts at 0.
        mList = getIntent().getStringArrayListExtra("photoList");
        index = getIntent().getIntExtra("index", 0);
        vpBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new FullViewHolder(FullViewActivity.this);
            }
        }, mList).setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.shape_item_index_white, R.drawable.shape_item_index_black})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setCanLoop(true);
        // These override the earlier true. A single photo shows no indicator dots and cannot be
        // swiped, while two or more turn both on.
        vpBanner.setPointViewVisible(mList.size() > 1);
        vpBanner.setManualPageable(mList.size() > 1);
        vpBanner.setcurrentitem(index);
        // A tap on any page closes the gallery, whichever page was tapped.
        vpBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                finish();
            }
        });
        vpBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


}
