/*
 * Shows a paged list of reading tasks for the class currently selected in ClassManager, filtered
 * by the Type given to getInstance. getServerData first resolves the selected class through a
 * callback, then requests one page of tasks and passes the records to onDataResponse, or calls
 * loadError. Each row's buttons lead either to deletion, behind a confirmation dialog, or to
 * TaskReadStatusActivity for one read status. A class-change or publish-task broadcast clears the
 * shared data list and reloads it. A successful delete removes the row from data and from the
 * adapter in place.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.TaskListResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.TaskReadStatusActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@ItemLayout(R.layout.item_task_list)
public class TaskListFragment extends BaseListFragment<TaskListResponse.Task> {
    /**
     * Task filter sent with every list request. It defaults to PROGRESSING and init overwrites it
     * with the value from the arguments.
     */
    private int type = Type.PROGRESSING;

    /**
     * Stores the Type in the fragment arguments, where init reads it back under EXTRA_TYPE.
     */
    public static TaskListFragment getInstance(@Type int type) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private static String EXTRA_TYPE = "EXTRA_TYPE";

    @Override
    protected void init() {
        super.init();
        // Requires arguments to be set, as getInstance does. If the key is missing, the type falls
        // back to PROGRESSING.
        type = getArguments().getInt(EXTRA_TYPE, Type.PROGRESSING);
        titleView.setVisibility(View.GONE);
        // Puts an 8dp gap in the default background colour between rows.
        recyclerView.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(8.0F), 0, 0, R.color.bg_default));
        // Adds an empty header view. It shifts every row's adapter position by one, and the
        // removal notify in requestDelete depends on that.
        adapter.addHeaderView(new View(getActivity()));
        loadStatusView.setNoDataText("暂无阅读任务信息~");
    }

    @Override
    protected void getServerData(final int page) {
        // The selected class may have to be fetched first, so the task request is made from inside
        // the callback. A null class ends the load as an error.
        ClassManager.get().getSelectedClass(new ClassManager.OnRequestSelectedClassCallback(this) {
            @Override
            @SuppressLint("CheckResult")
            public void onCallback(@Nullable ClassListResponse.Class classData) {
                if (classData != null) {
                    // Paging comes from getPageNo() and getPageSize(), and the subscription is
                    // tied to the fragment lifecycle through RxUtil.bindLifecycle.
                    RemoteModel.instance().requestTaskList(classData.id, type, getPageNo(), getPageSize())
                            .compose(RxUtil.<TaskListResponse>bindLifecycle(getLifecycle()))
                            .subscribe(new Consumer<TaskListResponse>() {
                                @Override
                                public void accept(TaskListResponse response) throws Exception {
                                    // Only code 0 with a non-null body counts as success. A
                                    // non-zero code, a missing body or a thrown error all end in
                                    // loadError.
                                    if (response.code == 0 && response.data != null) {
                                        onDataResponse(response.data.records);
                                    } else {
                                        loadError();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadError();
                                }
                            });
                } else {
                    loadError();
                }
            }
        });
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull final TaskListResponse.Task data) {
        // Each status button opens TaskReadStatusActivity for this task with a status number: 1
        // for the unread button, 2 for reading, 3 for read.
        switch (view.getId()) {
            case R.id.btn_delete:
                onDeleteClick(data);
                break;
            case R.id.btn_unread:
                TaskReadStatusActivity.startMe(getActivity(), data.id, 1);
                break;
            case R.id.btn_reading:
                TaskReadStatusActivity.startMe(getActivity(), data.id, 2);
                break;
            case R.id.btn_readed:
                TaskReadStatusActivity.startMe(getActivity(), data.id, 3);
                break;
        }
    }

    @Override
    protected void convertItem(BaseViewHolder holder, final TaskListResponse.Task item) {
        // Joins the start and end dates, each formatted as YYYY_MM_DD, with "至" between them.
        String date = TimeUtils.getTimeStr(item.startDate, TimeUtils.TimeFormat.YYYY_MM_DD)
                + " 至 " + TimeUtils.getTimeStr(item.endDate, TimeUtils.TimeFormat.YYYY_MM_DD);
        holder.setText(R.id.tv_date, date);
        holder.setText(R.id.tv_book_name, item.bookName);
        holder.setText(R.id.tv_author, "作者：" + item.author);
        holder.setText(R.id.tv_publisher, "出版社：" + item.publisher);
        // Counts go in brackets, so a noreadCount of 5 shows "未阅读(5)".
        holder.setText(R.id.btn_unread, "未阅读(" + item.noreadCount + ")");
        holder.setText(R.id.btn_reading, "阅读中(" + item.readingCount + ")");
        holder.setText(R.id.btn_readed, "已阅读(" + item.completeReadCount + ")");
        // The delete button appears only for tasks the server marks canDelete.
        holder.setVisible(R.id.btn_delete, item.canDelete);
        ImageLoader.load(this, item.coverUrl, (ImageView) holder.getView(R.id.iv_book_cover));
        // Registering these four child views sends taps on them to onItemChildClick.
        holder.addOnClickListener(R.id.btn_delete);
        holder.addOnClickListener(R.id.btn_unread);
        holder.addOnClickListener(R.id.btn_reading);
        holder.addOnClickListener(R.id.btn_readed);
    }

    @OnReceive({ClassManager.ACTION_SELECTED_CLASS_CHANGE, "ACTION_PUBLISH_TASK"})
    public void onReceive(final Intent intent) {
        // Both actions lead to the same full reload.
        switch (intent.getAction()) {
            case ClassManager.ACTION_SELECTED_CLASS_CHANGE:
            case "ACTION_PUBLISH_TASK":
                // A broadcast can arrive before the view exists, and then there is nothing to
                // refresh.
                if (rootView == null) return;
                //重新获取数据
                data.clear();
                // Clearing and notifying first empties the screen, so rows from the old class are
                // not shown while onRefresh loads the list again.
                adapter.notifyDataSetChanged();
                onRefresh();
                break;
        }
    }

    /**
     * Asks for confirmation first; only the positive button goes on to requestDelete.
     */
    private void onDeleteClick(final TaskListResponse.Task item) {
        new AlertDialog(getActivity())
                .setMsg("删除这个阅读任务吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestDelete(item);
                    }
                })
                .setNegativeButton("取消",null)
                .show();
    }

    @SuppressLint("CheckResult")
    private void requestDelete(final TaskListResponse.Task item) {
        // Reads the selected class synchronously. If it is null, or item is null, the method does
        // nothing and no dialog is shown.
        final ClassListResponse.Class cls = ClassManager.get().getSelectedClass();
        if (item != null && cls != null) {
            // The loading dialog is dismissed in both the success consumer and the error consumer.
            loadDialog.show();
            RemoteModel.instance().deleteTask(cls.id, item.id, item.bookId)
                    .compose(RxUtil.<ResponseBase>bindLifecycle(getLifecycle()))
                    .subscribe(new Consumer<ResponseBase>() {
                        @Override
                        public void accept(ResponseBase responseBase) throws Exception {
                            loadDialog.dismiss();
                            if (responseBase.code == 0) {
                                To.s("删除成功");
                                //从列表中删除
                                try {
                                    // Finds the row's index in data. The header offset then maps
                                    // it to an adapter position, so data index 2 is notified as
                                    // position 3.
                                    final int index = data.indexOf(item);
                                    data.remove(index);
                                    //notify header
                                    adapter.notifyItemRemoved(index+1);
                                    // After the last row is removed, the empty-state view replaces
                                    // the list (the load-more row too, so every row changes).
                                    if (data.size() == 0) {
                                        adapter.notifyDataSetChanged();
                                        loadStatusView.noData();
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                // A failed delete shows the server's message, or the generic
                                // post_data_error text when that message is empty.
                                To.s(StringUtils.isEmpty(responseBase.message) ? ResourceUtils.getString(R.string.post_data_error) : responseBase.message);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadDialog.dismiss();
                            To.s(R.string.post_data_error);
                        }
                    });
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        //未开始的任务
        int UNSTART = 1;
        //进行中的任务
        int PROGRESSING = 2;
        //完成的任务
        int CLOSE = 3;
    }
}
