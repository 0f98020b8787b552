/*
 * Shows a carousel of images loaded from URLs in a ViewPager, with a row of indicator dots and a
 * timer that moves to the next page. setData stores the URL list and rebuilds the dots and pages
 * with initIndicator and initPager, then start() arms the timer. Each timer tick in MyHandler
 * advances the pager by one. onPageSelected then moves the highlighted dot and re-arms the timer,
 * which keeps the loop running. currentItem is shared by the handler, the dot logic and click
 * reporting. The pager counts far past the real page list and maps each position back with a
 * modulo.
 */
package com.tortelin.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortelin.framework.R;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener ,View.OnClickListener {
    /**
     * Holds the view only weakly, so a pending tick does not keep a detached banner alive.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Raw pager position, not a URL index; callers reduce it modulo the list size.
     */
    private int currentItem = 0;
    private final int ADVERT_CHANGE_SECONDS = 3; //广告图自动轮询时间 (秒)
    private List<String> advertUrlList;
    private ViewPager viewPager;
    private LinearLayout ll_indicator;
    private static final int INDICATOR_HEIGHT = DensityUtils.dp2px(5);
    private static final int INDICATOR_WIDTH_LONG = DensityUtils.dp2px(13);
    private static final int INDICATOR_WIDTH_SHORT = DensityUtils.dp2px(5);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean enableShadow;
    private int imageBackgroudColor = R.color.transparent;
    private OnItemClickListener onItemClickListener;
    private int indicatorRes = R.drawable.bannerview_selector_indicator;
    private int radius = 5;
    /**
     * Solid grey shown on every page until its bitmap arrives, and left in place if loading never
     * succeeds.
     */
    private ColorDrawable bannerErrorDraw = new ColorDrawable(Color.parseColor("#e9e9e9"));

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_banner_view, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ll_indicator = (LinearLayout) findViewById(R.id.ll_indicator);
        // Builds the single placeholder page right away at runtime, so the banner is never empty;
        // the layout editor skips this.
        if(!isInEditMode()) {
            setData(null);
        }
    }

    public BannerView setData(List<String> advertUrlList){
        // A null or empty list is replaced by one empty URL. This branch always rebuilds, so
        // setData(null) re-applies styling setters.
        if(advertUrlList == null || advertUrlList.size() == 0){
            this.advertUrlList = new ArrayList<>();
            this.advertUrlList.add("");    //至少有一张图片  在图片加载失败的时候显示默认图
        }else {
            // Rebuilds only when the size differs or some URL differs at the same index; an
            // identical list just restarts the timer and keeps the existing pages.
            if(this.advertUrlList == null || this.advertUrlList.size() != advertUrlList.size()){
                this.advertUrlList = new ArrayList<>(advertUrlList);
            }else {
                boolean isChange = false;
                for (int i = 0; i < advertUrlList.size(); i++) {
                    if(!advertUrlList.get(i).equals(this.advertUrlList.get(i))){
                        isChange = true;
                        break;
                    }
                }
                if(isChange){
                    this.advertUrlList = new ArrayList<>(advertUrlList);
                }else {
                    start();
                    return this;
                }
            }
        }
        initIndicator();
        initPager();
        start();
        return this;
    }

    public BannerView setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Runs after layout through post so the measured width is known, e.g. width 1080 with aspect
     * 0.5 gives height 540. If the width is still 0 the call does nothing.
     */
    public BannerView setAspectRatio(final float aspect) {
        post(new Runnable() {
            @Override
            public void run() {
                if(getMeasuredWidth()!=0) {
                    ViewGroup.LayoutParams layoutParams = BannerView.this.getLayoutParams();
                    layoutParams.height = (int) (BannerView.this.getMeasuredWidth() * aspect);
                    BannerView.this.setLayoutParams(layoutParams);
                    invalidate();
                }
            }
        });
        return this;
    }

    /**
     * 指示点 图片资源
     * @param indicatorResId
     * @return
     */
    public BannerView setIndicatorDrawable(@DrawableRes int indicatorResId) {
        // A zero resource id is ignored, so the default indicator selector stays.
        if(indicatorResId == 0){
            return this;
        }
        this.indicatorRes = indicatorResId;
        return this;
    }

    /**
     * 设置图片各个方向padding  图片背景色默认透明
     * @param l
     * @param t
     * @param r
     * @param b
     * @return BannerView
     */
    public BannerView setImagePadding(int l, int t, int r, int b) {
        // Stored only; the padding is applied when getItemViews next builds pages, and it also
        // shifts the dot row up in initIndicator.
        this.paddingLeft = l;
        this.paddingTop = t;
        this.paddingRight = r;
        this.paddingBottom = b;
        return this;
    }

    /**
     * Like the other styling setters, this affects only pages and dots built by a later rebuild.
     */
    public BannerView enableShadow(){
        this.enableShadow = true;
        return this;
    }

    /**
     * image view 背景色
     * @param recourceId
     * @return
     */
    public BannerView setImageBackgroudColor(@ColorRes int recourceId) {
        this.imageBackgroudColor = recourceId;
        return this;
    }

    /**
     * image 四个角 圆角半径像素
     * @param radius
     * @return
     */
    public BannerView setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * 初始化小圆点
     */
    private void initIndicator() {
        if(advertUrlList == null){
            return;
        }
        // One URL (including the empty placeholder) hides the dots but keeps their space, since
        // INVISIBLE is used rather than GONE.
        if(advertUrlList.size() < 2){
            ll_indicator.setVisibility(INVISIBLE);
            return;
        }
        ll_indicator.removeAllViews();
        ll_indicator.setVisibility(VISIBLE);
        // One dot per URL; the first starts wide and enabled, so the selector drawable can draw it
        // in its selected state.
        for(int i = 0;i < advertUrlList.size();i++){
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (i == 0 ? INDICATOR_WIDTH_LONG : INDICATOR_WIDTH_SHORT, INDICATOR_HEIGHT);
            params.leftMargin = 13;
            view.setLayoutParams(params);
            view.setBackgroundResource(indicatorRes);
            view.setEnabled(false);
            ll_indicator.addView(view);
        }
        ll_indicator.getChildAt(0).setEnabled(true);
        // Lifts the dots above the image's bottom padding, plus 6dp when the shadow background is
        // on, so they sit on the image rather than in the margin.
        ll_indicator.setTranslationY(-paddingBottom - (enableShadow ? DensityUtils.dp2px(6) : 0));
    }

    private void initPager() {
        if (advertUrlList != null && viewPager != null && ll_indicator != null) {
            if(advertUrlList.size() > 0){
                List<View> pagerViews = getItemViews(advertUrlList);
                //只有两张图 添加两组  viewPager循环引导图的缓存规定 最少需要3个view
                if(pagerViews.size() == 2){
                    pagerViews.addAll(getItemViews(advertUrlList));
                }
                viewPager.setAdapter(new MViewPagerAdapter(pagerViews));
                // Clears listeners before adding this one, so repeated rebuilds do not register it
                // twice.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(this);
                currentItem = 0;
            }else {
                viewPager.setVisibility(GONE);
            }
        }
    }

    public List<View> getItemViews(List<String> urlList) {
        List<View> viewList = new ArrayList<>();
        if(urlList != null && urlList.size() > 0){
            // Builds one inflated page per entry of the stored URL list, each a separate view
            // instance.
            for (int i = 0; i < advertUrlList.size(); i++) {
                final String url = advertUrlList.get(i);
                FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_banner,null);
                final FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_iv_container);
                final RoundImageView imageView = (RoundImageView) view.findViewById(R.id.iv_banner);
                final ImageView iv_error = (ImageView) view.findViewById(R.id.iv_error);
                if(enableShadow) {
                    ViewUtils.setViewBackground(container, ResourceUtils.getDrawable(R.drawable.panel_banner));
                }
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                imageView.setRoundValue(radius);
                imageView.setBackgroundColor(ResourceUtils.getColor(imageBackgroudColor));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (Build.VERSION.SDK_INT >= 16) {
                    imageView.setCropToPadding(true);
                }
                imageView.setOnClickListener(this);
                imageView.setImageDrawable(bannerErrorDraw);
                // The load is posted to the image view; on success the bitmap replaces the grey
                // placeholder and the error image is hidden.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(getContext()).load(url).asBitmap().fitCenter().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                imageView.setImageBitmap(resource);
                                iv_error.setVisibility(GONE);
                            }
                        });
                    }
                });
                viewList.add(view);
            }
        }
        return viewList;
    }

    public void stop(){
        handler.removeMessages(MyHandler.WHAT_NEXT_PAGE);
    }

    public void start(){
        // With one URL or fewer there is nothing to rotate, so no tick is scheduled.
        if(advertUrlList==null || advertUrlList.size() <= 1){
            return;
        }
        // Removing any pending tick first keeps at most one scheduled at a time, so repeated
        // start() calls only reset the countdown.
        stop();
        handler.sendEmptyMessageDelayed(MyHandler.WHAT_NEXT_PAGE, ADVERT_CHANGE_SECONDS * TimeUtils.TimeType.SEC.getTime());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(ll_indicator != null && ll_indicator.getVisibility() == VISIBLE){
            // currentItem still holds the previously selected position here, so v1 is the old dot
            // and v2 the new one. For example, with 3 URLs and a move from 4 to 5, dot 1 shrinks
            // and dot 2 widens.
            View v1 = ll_indicator.getChildAt(currentItem % advertUrlList.size());
            View v2 = ll_indicator.getChildAt(position % advertUrlList.size());
            if(v1 == null||v2 == null){
                return;
            }
            v1.setEnabled(false);
            v2.setEnabled(true);
            ViewGroup.LayoutParams lp1 = v1.getLayoutParams();
            lp1.width = INDICATOR_WIDTH_SHORT;
            v1.setLayoutParams(lp1);
            ViewGroup.LayoutParams lp2 = v2.getLayoutParams();
            lp2.width = INDICATOR_WIDTH_LONG;
            v2.setLayoutParams(lp2);
        }
        currentItem = position;
        // Re-arming on every selection, including manual swipes, is what makes the next automatic
        // advance happen three seconds later.
        start();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the list is only the empty placeholder. Otherwise the listener
        // gets the URL index, not the raw pager position.
        if(advertUrlList != null && advertUrlList.size() > 0 && !StringUtils.isEmpty(advertUrlList.get(0)) &&
                onItemClickListener != null){
            onItemClickListener.onItemClick(currentItem % advertUrlList.size());
        }
    }

    private static class MyHandler extends Handler {
        private static final int WHAT_NEXT_PAGE = 1001;
        private WeakReference<BannerView> weakReference = null;
        public MyHandler(BannerView bannerView) {
            weakReference = new WeakReference<BannerView>(bannerView);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerView bannerView = weakReference.get();
            if (bannerView == null) return;
            if (msg.what == WHAT_NEXT_PAGE) {
                // Advancing from currentItem rather than the pager's own position relies on
                // onPageSelected having kept the two in step.
                bannerView.viewPager.setCurrentItem(bannerView.currentItem + 1);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE and VISIBLE change the timer; INVISIBLE leaves it as it is.
        if(visibility == GONE){
            stop();
        }
        if(visibility == VISIBLE){
            start();
        }
    }

    private class MViewPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // More than one page reports Integer.MAX_VALUE so forward scrolling practically never
            // ends. A single page reports 1, so it cannot be swiped.
            return views.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the raw position onto the page list, so a page view is reused every
            // views.size() positions.
            View view = views.get(position % views.size());
            try {
                container.addView(view,0);
            }catch (Exception e){
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
