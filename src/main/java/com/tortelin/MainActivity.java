/*
 * Hosts the three main pages in a ViewPager and keeps a row of three TabViews in step with it both
 * ways: a tab tap moves the pager, and pager scrolling or page selection updates the tabs'
 * highlight. The tabs and fragments arrays share one index, so pager position i is tabs[i] and
 * fragments[i]. Creating the screen also starts an update check.
 */
package com.tortelin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.UpdateManager;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.fragment.HomeFragment;
import com.tortelin.ui.fragment.MeFragment;
import com.tortelin.ui.fragment.TaskFragment;
import com.tortelin.view.OnFragmentShowListener;
import com.tortelin.view.TabView;

/**
 * 主页面：首页、任务、我的三个标签页
 * The intent's EXTRA_NEED_REFRESH_USER stays on it; MeFragment reads it from getIntent().
 */
@Layout(value = R.layout.activity_main, isSwipeBack = false)
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public ViewPager viewpager;
    /**
     * Page order: 0 home, 1 tasks (HomeFragment reads index 1 as the TaskFragment), 2 me.
     */
    public Fragment[] fragments;
    private TabView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tabs = new TabView[]{
                initTab(R.id.tab_home, "首页"),
                initTab(R.id.tab_task, "任务"),
                initTab(R.id.tab_me, "我的")
        };
        fragments = new Fragment[]{new HomeFragment(), new TaskFragment(), new MeFragment()};
        // All three pages stay alive, so switching tabs keeps their state.
        viewpager.setOffscreenPageLimit(fragments.length);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Hands out the instances built in onCreate, the same objects that onPageSelected
                // later casts and calls.
                return fragments[position];
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The selected look fades from the page being left to the page coming in.
                tabs[position].setForeAlpah(1 - positionOffset);
                // Example: at position 0 with offset 0.3, tab 0 gets alpha 0.7 and tab 1 gets 0.3.
                // The bound check stops the last page from reaching past the array.
                if (position + 1 < tabs.length) tabs[position + 1].setForeAlpah(positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Each fragment must implement OnFragmentShowListener, or the cast on the next
                // line throws ClassCastException when its page is selected.
                selectTab(position);
                ((OnFragmentShowListener) fragments[position]).onShow();
            }
        });
        // Only the tab look is set for page 0 here. The pager starts on page 0 without calling
        // onPageSelected, so onShow is not called from this line.
        selectTab(0);
        UpdateManager.get().checkUpdate();
    }

    private TabView initTab(int id, String text) {
        TabView tab = (TabView) findViewById(id);
        tab.tv.setText(text);
        tab.tv_bottom.setText(text);
        tab.iv.setImageResource(R.drawable.main_tab_selected);
        tab.iv_bottom.setImageResource(R.drawable.main_tab_normal);
        // Tabs start with no bubble count, and each tab reports its taps to this activity's
        // onClick.
        tab.setBubble(0);
        tab.setOnClickListener(this);
        return tab;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Gives the chosen tab full alpha and every other tab zero, which clears any partial
            // fade left over from a scroll.
            tabs[i].setForeAlpah(i == position ? 1 : 0);
        }
        tabs[position].startSelectedAnim();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Matches the tapped view against the tabs by identity. Passing false jumps straight
            // to the page without a scroll animation, and the pager's listener then updates the
            // tabs if the page changed.
            if (tabs[i] == v) viewpager.setCurrentItem(i, false);
        }
    }

    /**
     * 切换到"我的"
     */
    public void switchMeFragment() {
        // Index 2 is MeFragment in the fragments array.
        viewpager.setCurrentItem(2, false);
    }
}
