/*
 * Shows how students progress on one task in three swipeable pages: not read, reading and read.
 * startMe passes the task id and the page to open. onCreate reads the id and calls requestData,
 * which looks up the selected class and then fetches the read status for that class and task. Only
 * a successful response reaches init, which builds one fragment per page from the response lists.
 * It also wires the pager, the tab colours and a sliding indicator, then jumps to the requested
 * page; tab clicks move the pager through onClick.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.TaskReadStatusResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.fragment.BaseListFragment;
import com.tortelin.ui.fragment.TaskReadedListFragment;
import com.tortelin.ui.fragment.TaskReadingListFragment;
import com.tortelin.ui.fragment.TaskUnreadListFragment;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;

import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Layout(R.layout.activity_task_read_status)
public class TaskReadStatusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type values run from 1 to 3 and map to pager pages 0 to 2 in init; the annotation is kept
     * only in source, for lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)   // 注释保留的区域
    @IntDef({Type.UNREAD, Type.READING, Type.READED})    // 定义该注解的取值范围
    public @interface Type {
        int UNREAD = 1;
        int READING = 2;
        int READED = 3;
    }

    private static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    private static final String EXTRA_DEFAULT_PAGE = "EXTRA_DEFAULT_PAGE";

    /**
     * The type only picks the starting page; the page data comes from the network after launch.
     */
    public static void startMe(@NonNull Activity activity, int id, @Type int type) {
        if (null != activity) {
            Intent intent = new Intent(activity, TaskReadStatusActivity.class);
            intent.putExtra(EXTRA_TASK_ID, id);
            intent.putExtra(EXTRA_DEFAULT_PAGE, type);
            activity.startActivity(intent);
        }
    }

    @Bind(R.id.tv_unread)
    TextView tv_unread;
    @Bind(R.id.tv_reading)
    TextView tv_reading;
    @Bind(R.id.tv_readed)
    TextView tv_readed;
    @Bind(R.id.indicator)
    View indicator;
    @Bind(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Stays null until a response with code 0 and non-null data arrives; init reads its three
     * lists.
     */
    private TaskReadStatusResponse response;

    private BaseListFragment[] fragments;

    private int widthPixels;
    private int widthLeftMargin;
    private int taskId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackFrameLayout.setViewPagerChild(viewPager);
        // A missing extra gives task id 0, which is still sent with the request.
        taskId = getIntent().getIntExtra(EXTRA_TASK_ID, 0);
        titleView.setTitle("任务详情");
        titleView.diviver_bottom.setVisibility(View.GONE);
        requestData();
    }

    private void requestData() {
        loadDialog.show();
        ClassManager.get().getSelectedClass(new ClassManager.OnRequestSelectedClassCallback(this) {
            @SuppressLint("CheckResult")
            @Override
            public void onCallback(@Nullable ClassListResponse.Class clas) {
                // A null class, a failed call, and a response with a non-zero code or no data all
                // end in the network-break view; every path dismisses loadDialog.
                if (clas != null) {
                    RemoteModel.instance().getStuReadInfo(
                            clas.id, taskId)
                            .compose(RxUtil.<TaskReadStatusResponse>bindLifecycle(TaskReadStatusActivity.this.getLifecycle()))
                            .subscribe(new Consumer<TaskReadStatusResponse>() {
                                @Override
                                public void accept(TaskReadStatusResponse result) throws Exception {
                                    loadDialog.dismiss();
                                    if (0 == result.code && null != result.data) {
                                        response = result;
                                        init();
                                        loadStatusView.gone();
                                    } else {
                                        loadStatusView.networkBreak(TaskReadStatusActivity.this);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadStatusView.networkBreak(TaskReadStatusActivity.this);
                                    loadDialog.dismiss();
                                }
                            });
                } else {
                    loadStatusView.networkBreak(TaskReadStatusActivity.this);
                    loadDialog.dismiss();
                }
            }
        });
    }

    private void init() {
        // The order fixes the page index: 0 is not read, 1 is reading and 2 is read, matching the
        // tab labels and the Type mapping.
        fragments = new BaseListFragment[]{
                TaskUnreadListFragment.getInstance(taskId, response.data.noreadInfo),
                TaskReadingListFragment.getInstance(taskId, response.data.readingInfo),
                TaskReadedListFragment.getInstance(taskId, response.data.completeReadInfo)
        };
        widthPixels = DeviceUtils.getScreenWidth();
        // Each tab is a third of the screen, and the indicator is inset by a ninth on each side.
        // On a 1080 px screen the tab is 360, the margin 120 and the indicator width 360 - 240 =
        // 120, centred under the tab.
        widthLeftMargin = widthPixels / 9;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        params.width = widthPixels / 3 - widthLeftMargin * 2;
        indicator.setLayoutParams(params);
        // A limit of 4 exceeds the three pages, so every fragment stays attached while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instances built above rather than new ones, so each page shows the
                // list it was given.
                return fragments[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                // Slides the indicator with the swipe: the left margin is one tab width times
                // position plus offset, plus the inset. On a 1080 px screen at position 1 and
                // offset 0.5 that is 180 + 360 + 120 = 660.
                params.leftMargin = (int) (widthPixels / 3 * positionOffset) + widthPixels / 3 * position + widthLeftMargin;
                indicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights only the selected tab's label and greys the other two.
                switch (position) {
                    case 0:
                        tv_unread.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                        tv_reading.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_readed.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                    case 1:
                        tv_unread.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_reading.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                        tv_readed.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        break;
                    case 2:
                        tv_unread.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_reading.setTextColor(ResourceUtils.getColor(R.color.text_content));
                        tv_readed.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (null != getIntent()) {
            // A missing extra opens the reading page; a value outside 1 to 3 matches no case and
            // leaves the pager on page 0.
            switch (getIntent().getIntExtra(EXTRA_DEFAULT_PAGE, Type.READING)) {
                case Type.UNREAD:
                    viewPager.setCurrentItem(0);
                    break;
                case Type.READING:
                    viewPager.setCurrentItem(1);
                    break;
                case Type.READED:
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

    @OnClick({R.id.tv_unread, R.id.tv_reading, R.id.tv_readed})
    @Override
    public void onClick(View v) {
        // The bt_reload case reruns requestData from the start, including the class lookup.
        switch (v.getId()) {
            case R.id.tv_unread:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_reading:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_readed:
                viewPager.setCurrentItem(2);
                break;
            case R.id.bt_reload:
                requestData();
                break;
        }
    }
}
