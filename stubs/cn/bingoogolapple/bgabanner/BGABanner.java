// Stand-in for the BGABanner library: an auto-playing, looping ViewPager of ImageViews filled by an Adapter.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    public interface Adapter<V extends View, M> {

        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private static final int LOOP_ROUNDS = 1000;
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    private Adapter adapter;
    private List<?> models = new ArrayList<>();
    private boolean attached;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        // The attrs only reach FrameLayout here, so none of the banner's own XML attributes, such
        // as its auto-play or indicator settings, are read, whereas the library applies them.
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        // Unlike the library, which also adds a row of page indicator points over the pages, this
        // stub adds only the pager, so no indicator is ever drawn.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows one ImageView per model; the adapter fills each page when it is created. The tips are
     * not shown.
     */
    public void setData(List<? extends Object> models, List<String> tips) {
        this.models = models != null ? new ArrayList<>(models) : new ArrayList<>();
        viewPager.setAdapter(new BannerAdapter());
        int start = this.models.size() > 1 ? this.models.size() * (LOOP_ROUNDS / 2) : 0;
        viewPager.setCurrentItem(start, false);
        restartAutoPlay();
    }

    /**
     * Index of the current page within the models.
     */
    public int getCurrentItem() {
        return models.isEmpty() ? 0 : viewPager.getCurrentItem() % models.size();
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlay);
        if (attached && models.size() > 1) {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Holding a page pauses the auto play; letting go starts it again.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return models.size() > 1 ? models.size() * LOOP_ROUNDS : models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % models.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (adapter != null) {
                adapter.fillBannerItem(BGABanner.this, imageView, models.get(index), index);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
