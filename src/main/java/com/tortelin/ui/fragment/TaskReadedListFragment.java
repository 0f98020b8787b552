/*
 * Shows the students who have finished a task, taken from a list passed in through the arguments
 * rather than fetched from a server. getInstance stores the list and the task id in the Bundle.
 * init switches off load-more and sets up the view, and getServerData hands the stored list to
 * onDataResponse whenever it is called. A header is added only when the list has entries, and
 * tapping a row opens that student's detail for the task.
 */
package com.tortelin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.TaskReadStatusResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.ui.TaskStudentDetailActivity;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.view.DividerDecoration;

import java.io.Serializable;
import java.util.List;

@ItemLayout(R.layout.item_task_readed_list)
public class TaskReadedListFragment extends BaseListFragment<TaskReadStatusResponse.Stu> {
    public static TaskReadedListFragment getInstance(int taskId, List<TaskReadStatusResponse.Stu> readedList) {
        TaskReadedListFragment fragment = new TaskReadedListFragment();
        Bundle bundle =new Bundle();
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable(EXTRA_DATA, (Serializable) readedList);
        // The id is stored as a boxed Integer, which getInt in onItemClick reads back, with 0 as
        // its fallback.
        bundle.putSerializable(EXTRA_TASK_ID, taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";

    @Override
    protected void init() {
        super.init();
        // The whole list arrives from the arguments at once, so load-more is switched off before
        // the view is set up.
        autoLoadMoreEnable = false;
        initView();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull TaskReadStatusResponse.Stu data) {
        TaskStudentDetailActivity.startMe(getActivity(), getArguments().getInt(EXTRA_TASK_ID, 0), data.studentId, data.studentName);
    }

    private void initView() {
        titleView.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        // Pull-to-refresh is disabled, since a refresh could only reload the same list from the
        // arguments.
        swipeRefresh.setEnabled(false);
        recyclerView.addItemDecoration(new DividerDecoration(1, 0, 0, R.color.diviver));
        final List<TaskReadStatusResponse.Stu> readedList = (List<TaskReadStatusResponse.Stu>) getArguments().getSerializable(EXTRA_DATA);
        // The header is inflated directly into rl_header and made visible only for a non-empty
        // list. A null or empty list leaves rl_header as it was.
        if (readedList != null && readedList.size() > 0) {
            //添加头部
            LayoutInflater.from(getActivity())
                    .inflate(R.layout.header_task_readed_list, rl_header, true);
            rl_header.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void getServerData(int page) {
        // Every call returns the full stored list, whatever the page number.
        final List<TaskReadStatusResponse.Stu> stuList = (List<TaskReadStatusResponse.Stu>) getArguments().getSerializable(EXTRA_DATA);
        onDataResponse(stuList);
    }

    /**
     * Binds avatar, name, friendly completion time, note count and score. The note count is
     * concatenated into a String so setText does not treat the int as a string resource id. A
     * score of 85 becomes "85分", and that text is passed with "分" and 12 to getDiffSizeText.
     */
    @Override
    protected void convertItem(BaseViewHolder holder, TaskReadStatusResponse.Stu item) {
        //avatar
        ImageLoader.load(this, item.avatar, (ImageView)holder.getView(R.id.iv_avatar));
        //name
        holder.setText(R.id.tv_name, item.studentName);
        //time
        holder.setText(R.id.tv_time, TimeUtils.getFriendlyTime(item.completionTime));
        //讨论区发帖
        holder.setText(R.id.tv_note_count, "" + item.noteNum);
        //分数
        holder.setText(R.id.tv_score, CharSequenceUtils.getDiffSizeText(item.examScore + "分", "分", 12));
    }
}
