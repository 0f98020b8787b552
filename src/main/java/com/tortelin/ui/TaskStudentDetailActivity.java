/*
 * Shows one student's results for a task in two swipeable pages, notes first and the test result
 * second. startMe passes the task id, student id and student name. onCreate reads the ids, and
 * init builds both fragments from them, sets the name as the title, sizes the sliding indicator
 * and wires the pager to the tab labels. Nothing is fetched here; each fragment receives only the
 * two ids.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.ui.fragment.TaskNoteListFragment;
import com.tortelin.ui.fragment.TaskTestResultFragment;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;

@Layout(R.layout.activity_task_student_detail)
public class TaskStudentDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    private static final String EXTRA_STU_ID = "EXTRA_STU_ID";
    private static final String EXTRA_STU_NAME = "EXTRA_STU_NAME";
    public static void startMe(@NonNull Activity activity, int taskId, int stuId, String stuName) {
        if (null != activity) {
            Intent intent = new Intent(activity, TaskStudentDetailActivity.class);
            intent.putExtra(EXTRA_TASK_ID, taskId);
            intent.putExtra(EXTRA_STU_ID, stuId);
            intent.putExtra(EXTRA_STU_NAME, stuName);
            activity.startActivity(intent);
        }
    }

    @Bind(R.id.tv_test)
    TextView tv_test;
    @Bind(R.id.tv_note)
    TextView tv_note;
    @Bind(R.id.indicator)
    View indicator;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    private int widthPixels;
    private int widthLeftMargin;
    private BaseFragment[] fragments;

    private int taskId;
    /**
     * Both ids default to 0 when the extra is missing and go to both fragments in the order
     * student id, then task id.
     */
    private int stuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackFrameLayout.setViewPagerChild(viewPager);
        taskId = getIntent().getIntExtra(EXTRA_TASK_ID, 0);
        stuId = getIntent().getIntExtra(EXTRA_STU_ID, 0);
        init();
    }

    private void init() {
        // Page 0 is the note list and page 1 the test result, so tv_note maps to 0 and tv_test to
        // 1, even though onClick lists tv_test first.
        fragments = new BaseFragment[]{
                TaskNoteListFragment.getInstance(stuId,taskId),
                TaskTestResultFragment.getInstance(stuId, taskId)
        };
        titleView.setTitle(getIntent().getStringExtra(EXTRA_STU_NAME));
        titleView.diviver_bottom.setVisibility(View.GONE);
        widthPixels = DeviceUtils.getScreenWidth();
        // Each tab is half the screen, and the indicator is inset by a fifth on each side. On a
        // 1080 px screen the tab is 540, the margin 216 and the indicator width 540 - 432 = 108.
        widthLeftMargin = widthPixels / 5;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = widthPixels / 2 - widthLeftMargin * 2;
        indicator.setLayoutParams(params);
        // With only two pages, a limit of 4 keeps both fragments attached.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                // The left margin is half the screen times position plus offset, plus the inset;
                // at position 0 and offset 0.5 on 1080 px that is 270 + 0 + 216 = 486.
                params.leftMargin = (int) (widthPixels / 2 * positionOffset) + widthPixels / 2 * position + widthLeftMargin;
                indicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Gives the selected label the primary green and the other label the content
                // colour.
                switch (position) {
                    case 0:
                        tv_note.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                        tv_test.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                    case 1:
                        tv_note.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_test.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    @OnClick({R.id.tv_test, R.id.tv_note})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_test:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_note:
                viewPager.setCurrentItem(0);
                break;
        }
    }
}
