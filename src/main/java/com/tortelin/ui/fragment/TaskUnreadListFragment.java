package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.TaskReadStatusResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.ButtonBgUi;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.List;

/**
 * Shows a fixed list of students passed in through the arguments as a four-column grid, with a
 * footer button that reminds all of them at once.
 */
@ItemLayout(R.layout.item_task_unread)
public class TaskUnreadListFragment extends BaseListFragment<TaskReadStatusResponse.Stu> {

    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";

    public static TaskUnreadListFragment getInstance(int taskId, List<TaskReadStatusResponse.Stu> data) {
        TaskUnreadListFragment fragment = new TaskUnreadListFragment();
        Bundle args = new Bundle();
        // The list must be a Serializable implementation or this cast throws; getServerData and
        // requestRemind both read it back from here.
        args.putSerializable(EXTRA_DATA, (Serializable) data);
        args.putSerializable(EXTRA_TASK_ID, taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        // The whole list arrives in the arguments, so there are no further pages to load.
        autoLoadMoreEnable = false;
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_remind){
            requestRemind();
        }
    }

    private void initView() {
        titleView.setVisibility(View.GONE);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        recyclerView.setPadding(0, DensityUtils.dp2px(10f),0, 0);
        // Pull-to-refresh is off because refreshing would only reload the same argument list.
        swipeRefresh.setEnabled(false);
        List<TaskReadStatusResponse.Stu> data = (List<TaskReadStatusResponse.Stu>) getArguments().getSerializable(EXTRA_DATA);
        // The remind button is added only for a non-empty list, so requestRemind is never reached
        // with an empty one.
        if(data!=null && data.size()>0) {
            ButtonBgUi button = new ButtonBgUi(getActivity(), null, R.style.ButtonLong);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.defaultColor = ResourceUtils.getColor(R.color.green_primary);
            button.raoundRadius = getResources().getDimensionPixelSize(R.dimen.long_btn_radius_large);
            button.setText("一键提醒");
            button.setTextColor(ResourceUtils.getColor(R.color.white));
            button.updateBackground();
            button.setGravity(Gravity.CENTER);
            int margin = DensityUtils.dp2px(15);
            int padding = getResources().getDimensionPixelOffset(R.dimen.long_btn_padding);
            button.setPadding(0, padding, 0, padding);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.long_btn_text_size));
            button.setId(R.id.btn_remind);
            button.setOnClickListener(this);
            rl_footer.setPadding(margin, margin, margin, margin);
            rl_footer.setBackgroundColor(ResourceUtils.getColor(R.color.white));
            rl_footer.addView(button);
            rl_footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getActivity(), 4);
    }

    @Override
    protected void getServerData(int page) {
        // The page number is ignored; every call returns the list from the arguments.
        onDataResponse((List<TaskReadStatusResponse.Stu>) getArguments().getSerializable(EXTRA_DATA));
    }

    @Override
    protected void convertItem(BaseViewHolder helper, TaskReadStatusResponse.Stu item) {
        helper.setText(R.id.tv_name, item.studentName);
        ImageLoader.load(this, item.avatar, (ImageView) helper.getView(R.id.iv_avatar));
    }

    @SuppressLint("CheckResult")
    private void requestRemind() {
        try {
            List<TaskReadStatusResponse.Stu> data = (List<TaskReadStatusResponse.Stu>) getArguments().getSerializable(EXTRA_DATA);
            // Builds a bracketed, comma-separated id list; ids 12 and 34 give "[12,34]".
            StringBuilder sb = new StringBuilder("[");
            for(TaskReadStatusResponse.Stu stu : data){
                sb.append(stu.studentId).append(",");
            }
            // Removes the trailing comma left after the last id.
            sb.deleteCharAt(sb.length()-1).append("]");
            String studentIds = sb.toString();
            loadDialog.show();
            // Without a stored task id this sends 0.
            RemoteModel.instance().remindUnreadStu(getArguments().getInt(EXTRA_TASK_ID, 0),studentIds)
                    .compose(RxUtil.<ResponseBase>bindLifecycle(getLifecycle()))
                    .subscribe(new Consumer<ResponseBase>() {
                        @Override
                        public void accept(ResponseBase base) throws Exception {
                            loadDialog.dismiss();
                            // A code of 0 means success; otherwise the server message is shown, or
                            // a generic failure text when it is empty.
                            if (base.code == 0) {
                                To.s("提醒成功");
                            } else {
                                To.s(StringUtils.isEmpty(base.message) ? "操作失败" : base.message);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            loadDialog.dismiss();
                            To.s("操作失败");
                        }
                    });
        }catch (Exception e){
            loadDialog.dismiss();
            To.s("抱歉，数据出错，33900");
        }
    }
}
