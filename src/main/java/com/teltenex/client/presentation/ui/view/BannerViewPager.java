/*
 * Shows a horizontally swiping banner of images built from a list of BannerEntity, with one dot
 * per page below it and an optional slide every two seconds. setBanners is the entry point: it
 * stores the list and calls populateViews, which inflates one page view and one dot per banner,
 * installs the adapter and page listener, and starts the timer. autoScrollHandler,
 * PageChangeListener and the window attach and detach callbacks all share currentPosition and the
 * single pending message with what 1, removing it before re-posting so that normally only one is
 * queued. Taps on any page reach onClick, which passes the current index to the registered
 * ViewPageClickListener.
 */
package com.teltenex.client.presentation.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltenex.client.R;
import com.teltenex.client.model.entity.BannerEntity;
import com.teltenex.client.other.image.ImageLoader;
import com.teltenex.client.util.BitmapUtils;
import com.teltenex.client.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ViewPager view
 */
public class BannerViewPager extends LinearLayout implements View.OnClickListener {

    private ViewPager viewPager;

    private LinearLayout dotLayout;

    private Context context;

    /**
     * Number of banners, and so of pages and dots; it stays 0 until setBanners gets a non-empty
     * list.
     */
    private int pageCount = 0;

    private int currentPosition = 0;
    /**
     * Replaced in setupView by the pixel size of 10 dp.
     */
    private int dotSize = 20;
    private ViewPageClickListener clickListener;

    private List<BannerEntity> banners;

    private List<View> pageViews;

    private BannerPagerAdapter adapter;

    private ImageLoader imageLoader;

    private boolean autoScroll = true;

    /**
     * Each message with what 1 moves to the next page and wraps at the end; with 3 pages, position
     * 2 goes to 3, which resets to 0.
     */
    private Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case 1:

                    currentPosition++;

                    if (currentPosition >= pageCount) {
                        currentPosition = 0;
                    }
                    viewPager.setCurrentItem(currentPosition);

                    if (autoScroll) {
                        // setCurrentItem also runs onPageSelected, which queues a message too;
                        // removing first keeps just one pending tick.
                        autoScrollHandler.removeMessages(1);
                        autoScrollHandler.sendEmptyMessageDelayed(1, 2000);
                    }

                    break;
                default:
                    break;
            }
        }
    };


    public BannerViewPager(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        this.setupView(context);

    }

    public BannerViewPager(final Context context) {

        super(context);
        this.setupView(context);

    }

    private void setupView(final Context context) {

        this.context = context;
        this.dotSize = DensityUtils.dpToPx(10.0F);

        // infalte the layout
        LayoutInflater.from(context).inflate(R.layout.view_banner_viewpager, this);

        this.viewPager = findViewById(R.id.view_pager);
        this.dotLayout = findViewById(R.id.dot_indicator_layout);
        imageLoader = new ImageLoader(context, R.drawable.blank);
    }

    public void setBanners(final List<BannerEntity> banners, final boolean autoScroll) {

        this.autoScroll = autoScroll;
        this.banners = banners;

        // A null or empty list returns before any view work, so pageCount and the pages already
        // shown stay as they were.
        if (this.banners == null || this.banners.size() <= 0) {
            return; // 没有数据则不显示
        }

        this.pageCount = this.banners.size();
        this.pageViews = new ArrayList<View>(pageCount);

        // populate the views
        populateViews();
    }

    /**
     * Builds each page and dot in list order, so page i and dot child i always match, which
     * updateDots relies on.
     */
    private void populateViews() {

        dotLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < pageCount; i++) {

            View view = inflater.inflate(R.layout.item_banner_pager, null);
            final String url = this.banners.get(i).getPicUrl();
            ImageView img = view.findViewById(R.id.iv_pic);
            View smallIcon = view.findViewById(R.id.iv_play);
            View shadow = view.findViewById(R.id.view_shadow);
            // A video URL shows the play icon and shadow overlay on the page; other URLs hide
            // both.
            if (BitmapUtils.isVideoFile(url)) {
                smallIcon.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.VISIBLE);
            } else {
                smallIcon.setVisibility(View.GONE);
                shadow.setVisibility(View.GONE);
            }
            imageLoader.displayImage(url, img);
            this.pageViews.add(view);

            View dot = new View(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.dotSize, this.dotSize);
            // The gap is half a dot, so a 10 dp dot is followed by 5 dp of space.
            layoutParams.rightMargin = this.dotSize / 2;
            dot.setLayoutParams(layoutParams);
            dot.setBackgroundResource(R.drawable.dot_gray);
            this.dotLayout.addView(dot);
        }

        this.currentPosition = 0;
        this.adapter = new BannerPagerAdapter(pageViews);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setCurrentItem(0);
        this.viewPager.setOnPageChangeListener(new PageChangeListener());

        updateDots();

        // The first slide happens 2000 ms after the banners are set.
        if (autoScroll) {
            this.autoScrollHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * Auto-scroll stops while the view is off the window and starts again when it comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without banners there are no pages to move to, so no tick is queued.
        if (autoScroll && pageCount > 0) {
            autoScrollHandler.removeMessages(1);
            autoScrollHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScrollHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    /**
     * Paints the dot at currentPosition yellow and every other dot gray.
     */
    private void updateDots() {

        for (int i = 0; i < pageCount; i++) {

            View dot = this.dotLayout.getChildAt(i);
            dot.setBackgroundResource(i == currentPosition ? R.drawable.dot_yellow : R.drawable.dot_gray);
        }
    }

    /**
     * 设置指示器的样式： margin + background
     *
     * @param bottomMargin the bottom margin
     * @param bgColor      the background color
     */
    public void setIndicatorStyle(int bottomMargin, int bgColor) {

        // adjust bottom margin
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.dotLayout.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;

        // adjust background color
        this.dotLayout.setBackgroundColor(bgColor);
    }

    public void setOnViewPageClickListener(ViewPageClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(final View v) {
        // currentPosition is updated by onPageSelected, so the index reported is that of the page
        // now shown.
        if (clickListener != null) {
            clickListener.onClick(currentPosition);
        }
    }

    /**
     * a pager adapter
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private String tag = "ViewPagerAdapter";

        private List<View> views;

        public BannerPagerAdapter(List<View> views) {

            this.views = views;
        }

        public int getCount() {

            return views.size();
        }

        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {

            Log.v(tag, "instantiateItem" + position);
            // Maps the position into the list range, so 5 with 3 views gives 2.
            int newPosition = position % views.size();
            View view = views.get(newPosition);
            // Every page routes its taps to the outer view's onClick.
            view.setOnClickListener(BannerViewPager.this);
            container.addView(view, 0);
            // Returning the view itself lets isViewFromObject match it by identity.
            return views.get(newPosition);
        }

        public void destroyItem(ViewGroup container, int position, Object object) {

            Log.v(tag, "destroyItem" + position);

            int newPosition = position % views.size();
            container.removeView(views.get(newPosition));
        }
    }

    /**
     * page change listener
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A manual swipe restarts the 2000 ms delay, so the next automatic slide comes two
            // seconds after any page change.
            if (autoScroll) {
                autoScrollHandler.removeMessages(1);
                autoScrollHandler.sendEmptyMessageDelayed(1, 2000);
            }
            currentPosition = position;
            updateDots();
        }

        public void onPageScrollStateChanged(int state) {

        }
    }

    public interface ViewPageClickListener {

        void onClick(int position);
    }
}
