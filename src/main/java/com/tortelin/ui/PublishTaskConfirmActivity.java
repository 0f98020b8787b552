/*
 * Confirms and publishes a reading task: the book comes from the intent, the class from
 * ClassManager's selection, and the reading period from two date pickers. Beginning defaults to
 * today and the end must be picked; picking a beginning after the end clears the end. publish
 * checks the class and end date, sends the task as JSON through RemoteModel, and on success
 * broadcasts ACTION_PUBLISH_TASK and closes.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.DatePickDialog;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 确认发布阅读任务：书、当前班级、阅读起止日期
 */
@Layout(R.layout.activity_publish_task_confirm)
public class PublishTaskConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys of the intent extras that startMe writes and onCreate reads.
     */
    private static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";
    private static final String EXTRA_BOOK_NAME = "EXTRA_BOOK_NAME";
    /**
     * The picker offers dates up to a year after its first day.
     */
    private static final long PICK_RANGE = 365L * 24 * 60 * 60 * 1000;

    public static void startMe(@NonNull Activity activity, int bookId, String bookName) {
        if (activity == null) return;
        Intent intent = new Intent(activity, PublishTaskConfirmActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BOOK_NAME, bookName);
        activity.startActivity(intent);
    }

    TextView tv_book_name;
    TextView tv_class_name;
    TextView tv_begin_date;
    TextView tv_end_date;

    private int bookId;
    private String bookName;
    /**
     * Midnight of the first and last reading day; endDate 0 until one is picked.
     */
    private long beginDate;
    private long endDate;
    /**
     * Today's midnight when the screen was created; the begin picker's lower bound.
     */
    private long firstDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_book_name = (TextView) findViewById(R.id.tv_book_name);
        tv_class_name = (TextView) findViewById(R.id.tv_class_name);
        tv_begin_date = (TextView) findViewById(R.id.tv_begin_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_begin_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        titleView.setTitle("发布阅读任务");

        // A missing id reads as 0.
        bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);
        bookName = getIntent().getStringExtra(EXTRA_BOOK_NAME);
        tv_book_name.setText("书名：" + bookName);
        ClassListResponse.Class selectedClass = ClassManager.get().getSelectedClass();
        tv_class_name.setText("班级：" + (selectedClass == null ? "" : selectedClass.clzName));

        // Clearing the time fields in the default time zone gives today's midnight, so dates
        // compare and format as whole days.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        firstDay = today.getTimeInMillis();
        beginDate = firstDay;
        updateDateView();
    }

    private void updateDateView() {
        tv_begin_date.setText("开始日期：" + TimeUtils.getTimeStr(beginDate, TimeUtils.TimeFormat.YYYY_MM_DD));
        // An end date of 0 means none is picked yet and shows 请选择.
        tv_end_date.setText("结束日期：" + (endDate == 0 ? "请选择" : TimeUtils.getTimeStr(endDate, TimeUtils.TimeFormat.YYYY_MM_DD)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_begin_date:
                // From today on; an end date before the new beginning is dropped.
                new DatePickDialog(this, firstDay, firstDay + PICK_RANGE, beginDate, new DatePickDialog.OnDatePickCallback() {
                    @Override
                    public void onDatePick(long time) {
                        beginDate = time;
                        // publish refuses while endDate is 0, so a dropped end date has to be
                        // picked again against the new beginning.
                        if (endDate != 0 && endDate < beginDate) endDate = 0;
                        updateDateView();
                    }
                }).show();
                break;
            case R.id.tv_end_date:
                // The end picker's range starts at beginDate and spans a year after it, so it
                // follows the chosen beginning; it gets endDate, still 0 if none was picked, as
                // its initial value.
                new DatePickDialog(this, beginDate, beginDate + PICK_RANGE, endDate, new DatePickDialog.OnDatePickCallback() {
                    @Override
                    public void onDatePick(long time) {
                        endDate = time;
                        updateDateView();
                    }
                }).show();
                break;
            case R.id.btn_publish:
                publish();
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void publish() {
        // The selection is read again here, so a class chosen after onCreate is the one used.
        ClassListResponse.Class selectedClass = ClassManager.get().getSelectedClass();
        if (selectedClass == null) {
            To.s("请先选择班级");
            return;
        }
        if (endDate == 0) {
            To.s("请选择结束日期");
            return;
        }
        String readTaskJson;
        try {
            // Dates go out as formatted day strings, not millis. JSONObject.put declares
            // JSONException, which is why the build is wrapped.
            readTaskJson = new JSONObject()
                    .put("bookId", bookId)
                    .put("bookName", bookName)
                    .put("beginDate", TimeUtils.getTimeStr(beginDate, TimeUtils.TimeFormat.YYYY_MM_DD))
                    .put("endDate", TimeUtils.getTimeStr(endDate, TimeUtils.TimeFormat.YYYY_MM_DD))
                    .toString();
        } catch (Exception e) {
            return;
        }
        loadDialog.show();
        // bindLifecycle disposes the request on ON_DESTROY, so neither callback runs after the
        // screen is destroyed; the returned Disposable is not kept, hence the CheckResult
        // suppression.
        RemoteModel.instance().publishReadTask(0, selectedClass.id, readTaskJson)
                .compose(RxUtil.<ResponseBase>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<ResponseBase>() {
                    @Override
                    public void accept(ResponseBase response) throws Exception {
                        loadDialog.dismiss();
                        // A code of 0 is success; otherwise the server's message is shown, or a
                        // generic failure text when it is empty.
                        if (response.code == 0) {
                            To.s("发布成功");
                            // TaskListFragment reloads on this broadcast.
                            LocalBroadcastUtils.sendLocalBroadcase(new Intent("ACTION_PUBLISH_TASK"));
                            finish();
                        } else {
                            To.s(StringUtils.isEmpty(response.message) ? "发布失败" : response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadDialog.dismiss();
                        To.s("发布失败");
                    }
                });
    }
}
