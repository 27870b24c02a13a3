// Stand-in for the ConvenientBanner library: a ViewPager of holder-made pages with dot indicators.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    // With looping on, the pager holds this many rounds of the data and starts in the middle.
    private static final int LOOP_ROUNDS = 1000;

    private final PagingViewPager viewPager;
    private final LinearLayout indicator;
    private final List<ImageView> dots = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private List<T> data = new ArrayList<>();
    private int[] indicatorIds;
    private boolean canLoop = true;
    private OnItemClickListener onItemClickListener;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        // The attrs are passed on to FrameLayout only, so a canLoop value set in XML is ignored
        // here, unlike the library, which reads it; looping stays on until setCanLoop is called.
        super(context, attrs);
        viewPager = new PagingViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = margin;
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        this.data = data != null ? data : new ArrayList<T>();
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(firstItem(0), false);
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Dot drawables: [0] for other pages, [1] for the current page.
     */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        indicator.removeAllViews();
        dots.clear();
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicator.addView(dot);
            dots.add(dot);
        }
        updateDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        // The align argument is ignored and the dots always sit bottom-centre, while the library
        // can also place them at the left or right as asked.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        int current = getCurrentItem();
        this.canLoop = canLoop;
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(firstItem(current), false);
        }
        return this;
    }

    public ConvenientBanner setManualPageable(boolean manualPageable) {
        viewPager.pageable = manualPageable;
        return this;
    }

    public ConvenientBanner setcurrentitem(int index) {
        viewPager.setCurrentItem(firstItem(index), false);
        return this;
    }

    public int getCurrentItem() {
        return data.isEmpty() ? 0 : viewPager.getCurrentItem() % data.size();
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private int firstItem(int index) {
        if (data.isEmpty()) {
            return 0;
        }
        int base = looping() ? data.size() * (LOOP_ROUNDS / 2) : 0;
        return base + Math.max(0, Math.min(index, data.size() - 1));
    }

    private void updateDots() {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int current = getCurrentItem();
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return looping() ? data.size() * LOOP_ROUNDS : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % data.size();
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index);
                    }
                }
            });
            holder.UpdateUI(getContext(), index, data.get(index));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private static class PagingViewPager extends ViewPager {

        boolean pageable = true;

        PagingViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return pageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return pageable && super.onTouchEvent(ev);
        }
    }
}
