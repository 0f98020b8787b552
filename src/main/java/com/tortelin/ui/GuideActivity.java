/*
 * Shows a three-page swipe-through introduction with a row of dots marking the current page, then
 * leaves for login or the main screen. initView builds one ImageView per drawable in pageResId
 * into pageViews, which the anonymous adapter serves directly. initPoint adds one dot per
 * indicatorResId entry, and a page-change listener keeps the enabled dot in step with the pager
 * through currentIndex. Tapping the start button records that the guide was seen and finishes this
 * activity.
 */
package com.tortelin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.ButtonBgUi;
import com.tortelin.manager.AcM;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.SpMethod;

import java.util.ArrayList;
import java.util.List;

@Layout(value = R.layout.activity_guide, isSwipeBack = false)
public class GuideActivity extends BaseActivity {
    @Bind(R.id.guide_viewPager) ViewPager viewPager;
    @Bind(R.id.ll_guide_points) LinearLayout indicator;
    @Bind(R.id.image_guide_begin) ButtonBgUi btnBegin;

    /**
     * Parsed with Color.parseColor once for every page built in initView.
     */
    private final String IMAGE_BG_COLOR = "#f1f1f1";
    //图片id
    private final int[] pageResId = {R.drawable.image_guide1, R.drawable.image_guide2, R.drawable.image_guide3};

    /**
     * One dot per entry; setCurDot indexes these children with pager positions, so this count has
     * to match pageResId.
     */
    private final int[] indicatorResId ={
            R.drawable.guide_point1_selector,
            R.drawable.guide_point1_selector,
            R.drawable.guide_point1_selector
    };

    private List<View> pageViews = new ArrayList<>();
    /**
     * Index of the single enabled dot; initPoint sets it to 0.
     */
    private int currentIndex;
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // Follows pageViews, which initView fills before the adapter is attached.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View v = pageViews.get(position);
            // destroyItem does nothing, so pages stay in the container once added; the parent
            // check stops a page from being added a second time, which ViewGroup would reject with
            // an exception.
            if (v.getParent() == null) {
                container.addView(v, 0);
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    };

    /**
     * Empty override that does not call super.
     */
    @Override protected void initState() {  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView()  {
        ImageView mImageView = null;
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int aPageResId : pageResId) {
            mImageView = new ImageView(this);
            mImageView.setLayoutParams(mParams);
            ImageLoader.load(aPageResId, mImageView);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setBackgroundColor(Color.parseColor(IMAGE_BG_COLOR));
            pageViews.add(mImageView);
        }

        initPoint();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                setCurDot(position);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
        // Posting defers setAdapter until after onCreate returns, with pageViews already filled.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setAdapter(pagerAdapter);
            }
        });

    }


    private void initPoint() {
        ImageView imageView = null;
        for (int anIndicatorResId : indicatorResId) {
            imageView = new ImageView(this);
            imageView.setImageResource(anIndicatorResId);
            imageView.setEnabled(false);
            imageView.setPadding(10, 0, 10,  0);
            indicator.addView(imageView);
        }
        currentIndex = 0;
        // Every dot starts disabled and only the first is enabled, matching page 0.
        indicator.getChildAt(currentIndex).setEnabled(true);
    }

    private void setCurDot(int position) {
        // Example: with currentIndex 0 and position 2, dot 2 is enabled, dot 0 disabled and
        // currentIndex becomes 2; a position of 2 again, or 3, changes nothing.
        if (position < 0 || position > pageResId.length - 1 || currentIndex == position) {
            return;
        }
        indicator.getChildAt(position).setEnabled(true);
        indicator.getChildAt(currentIndex).setEnabled(false);
        currentIndex = position;
    }


    @OnClick(R.id.image_guide_begin)
    public void onClick() {
        // The key includes the version code, so version 7 writes "2.0_firstguideData7" and each
        // version keeps its own flag.
        SpMethod.putFirst("2.0_firstguideData" + PacketUtils.getVersionCode(), false);
        if (!AcM.get().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("EXTRA_NEED_REFRESH_USER", true);
            startActivity(intent);
        }
        // finish takes the guide off the back stack, so going back from the next screen does not
        // return here.
        finish();
    }
}
