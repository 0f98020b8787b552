/*
 * Hosts three task lists, not started, in progress and closed, in a ViewPager under three tab
 * buttons with a sliding indicator. onActivityCreated builds the three TaskListFragment pages,
 * sizes the indicator from the screen width, and wires the pager so that scrolling moves the
 * indicator and selecting a page recolours the tabs. Tab taps arrive through onClick and set the
 * pager's current item, and the screen opens on the in-progress page.
 */
package com.tortelin.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.view.OnFragmentShowListener;

/**
 * 任务列表
 */
@Layout(R.layout.fragment_task)
public class TaskFragment extends BaseFragment implements OnFragmentShowListener, View.OnClickListener {

    /**
     * These fields are filled by TaskFragment$$ViewBinder, which also routes the three buttons'
     * taps to onClick.
     */
    @Bind(R.id.btn_unstart)
    TextView btn_unstart;
    @Bind(R.id.btn_progressing)
    TextView btn_progressing;
    @Bind(R.id.btn_closed)
    TextView btn_closed;
    @Bind(R.id.view_pager)
    public ViewPager view_pager;
    @Bind(R.id.bg_status_bar)
    View bg_status_bar;
    @Bind(R.id.indicator)
    View indicator;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        // Array index is page index: 0 not started, 1 in progress, 2 closed, matching the cases in
        // onClick and onPageSelected.
        fragments = new TaskListFragment[]{
                TaskListFragment.getInstance(TaskListFragment.Type.UNSTART),
                TaskListFragment.getInstance(TaskListFragment.Type.PROGRESSING),
                TaskListFragment.getInstance(TaskListFragment.Type.CLOSE)
        };
        widthPixels = DeviceUtils.getScreenWidth();
        // The screen width is split into three tab slots of width/3, and the indicator is inset by
        // width/9 on each side, which leaves it width/9 wide; e.g. at 1080px a slot is 360, the
        // inset 120 and the indicator 120, centred in its slot.
        widthLeftMargin = widthPixels / 9;

        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        layoutParams.width = widthPixels / 3 - widthLeftMargin * 2;
        indicator.setLayoutParams(layoutParams);

        // A limit of 4 exceeds the page count, so all three lists stay alive while paging.
        view_pager.setOffscreenPageLimit(fragments.length + 1);
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) indicator.getLayoutParams();
                int indicatorWidth = widthPixels / 3;
                // The left margin follows the swipe as slot start plus inset; e.g. at 1080px,
                // swiping from page 1 halfway to page 2 gives 360*0.5 + 360 + 120 = 660.
                layoutParams.leftMargin = (int) (indicatorWidth * positionOffset) + position * indicatorWidth + widthLeftMargin;
                indicator.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets the green colour and the other two get the content colour.
                switch (position) {

                    case 0:
                        btn_unstart.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                        btn_progressing.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        btn_closed.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                    case 1:
                        btn_unstart.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        btn_progressing.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                        btn_closed.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                    case 2:
                        btn_unstart.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        btn_progressing.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        btn_closed.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Opens on the in-progress list rather than the first page.
        view_pager.setCurrentItem(1);
    }

    private int widthPixels;
    private int widthLeftMargin;

    private void initView() {
        initStatusBgView();

    }

    //初始化顶栏背景
    private void initStatusBgView() {
        //19(4.4)以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 the background view is sized to the status bar height; below that it
            // keeps its layout height.
            ViewGroup.LayoutParams layoutParams = bg_status_bar.getLayoutParams();
            layoutParams.height = DeviceUtils.getStatusBarHeight();
            bg_status_bar.setLayoutParams(layoutParams);
        }
    }


    private TaskListFragment[] fragments;

    @OnClick({R.id.btn_unstart, R.id.btn_progressing, R.id.btn_closed})
    @Override
    public void onClick(View v) {
        // Taps are ignored while rootView is null.
        if (rootView == null)
            return;
        switch (v.getId()) {
            case R.id.btn_unstart:
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_progressing:
                view_pager.setCurrentItem(1);
                break;
            case R.id.btn_closed:
                view_pager.setCurrentItem(2);
                break;
        }

    }


    @Override
    public void onShow() {

    }
}
