/*
 * Shows the selected class's notices as a paged list on top of BaseListFragment. getServerData
 * first asks ClassManager for the selected class, then requests the page from RemoteModel, and
 * passes the records to onDataResponse or shows the error state with loadError. convertItem binds
 * each notice's text, date, read counts and a nested three-column image grid. The title's right
 * button opens CreatePublishActivity. The static refresh flag makes the next onResume clear the
 * flag and reload through onRefresh.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.PublishListResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.CreatePublishActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.TimeUtils;
import com.tortelin.view.SpaceItemDecoration;

import io.reactivex.functions.Consumer;

/**
 * 班级公告列表
 */
@ItemLayout(R.layout.item_publish_list)
public class PublishListFragment extends BaseListFragment<PublishListResponse.Publish> {
    /**
     * Set by CreatePublishActivity after a notice is published; the list reloads on its next resume.
     */
    public static boolean refresh = false;

    public static void startAct(@NonNull Activity activity) {
        // A null activity returns without doing anything; @NonNull is only a lint hint and does
        // not stop a null from arriving.
        if (activity == null) return;
        OneFragmentActivity.startMe(activity, PublishListFragment.class, null, true);
    }

    @Override
    protected void init() {
        // super.init() runs first; titleView and loadStatusView, used below, are inherited from
        // the base class.
        super.init();
        titleView.setTitle("班级公告");
        // The fragment itself is the click listener, so a tap on "发布" arrives in onClick below.
        titleView.setRightText("发布").setRightClickListener(this);
        loadStatusView.setNoDataText("暂无公告~");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            // The flag is cleared before reloading, so later resumes do not reload again;
            // setRefreshing(true) shows the spinner, because onRefresh is called directly here
            // rather than by a swipe.
            refresh = false;
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so clicks that the base class handles still work.
        super.onClick(v);
        if (v.getId() == R.id.tv_title_right) {
            startActivity(new Intent(getActivity(), CreatePublishActivity.class));
        }
    }

    @Override
    protected void getServerData(int page) {
        // The notice request needs the selected class's id, which arrives asynchronously in this
        // callback.
        ClassManager.get().getSelectedClass(new ClassManager.OnRequestSelectedClassCallback(this) {
            @Override
            @SuppressLint("CheckResult")
            public void onCallback(@Nullable ClassListResponse.Class classData) {
                // With no selected class no request is sent and the list shows its error state.
                if (classData == null) {
                    loadError();
                    return;
                }
                // Page number and size come from the base class's getPageNo and getPageSize; the
                // stream is composed with RxUtil.bindLifecycle on this fragment's lifecycle.
                RemoteModel.instance().getPublishList(classData.id, getPageNo(), getPageSize())
                        .compose(RxUtil.<PublishListResponse>bindLifecycle(getLifecycle()))
                        .subscribe(new Consumer<PublishListResponse>() {
                            @Override
                            public void accept(PublishListResponse response) throws Exception {
                                // Only code 0 with non-null data counts as success; any other
                                // code, or null data, shows the same error state as a failed
                                // request.
                                if (response.code == 0 && response.data != null) {
                                    onDataResponse(response.data.records);
                                } else {
                                    loadError();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Network and parsing failures reach this consumer and also end in
                                // the error state.
                                loadError();
                            }
                        });
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder holder, PublishListResponse.Publish item) {
        holder.setText(R.id.tv_content, item.content);
        holder.setText(R.id.tv_date, TimeUtils.getTimeStr(item.createDate, TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS));
        // For example, readCount 12 and unReadCount 3 give "已读12  未读3".
        holder.setText(R.id.tv_read_count, "已读" + item.readCount + "  未读" + item.unReadCount);
        //图片，与笔记列表的图片一样三列显示
        RecyclerView rv = holder.getView(R.id.rv_publish_image);
        // Nested scrolling is turned off, so the inner grid does not scroll on its own inside the
        // outer list.
        rv.setNestedScrollingEnabled(false);
        // Row views are recycled, so the layout manager and spacing decoration are added only the
        // first time; adding the decoration on every bind would stack the spacing.
        if (rv.getLayoutManager() == null) {
            rv.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            rv.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
        }
        // A null or empty image list both count as "no images".
        boolean hasImage = item.tipsImages != null && item.tipsImages.size() > 0;
        // The adapter is replaced on every bind and set to null when there are no images, so a
        // recycled row never keeps the previous notice's pictures.
        rv.setAdapter(!hasImage ? null : new BaseQuickAdapter<PublishListResponse.Image, BaseViewHolder>(R.layout.item_readdynamics_list_rv_image_list, item.tipsImages) {
            @Override
            protected void convert(BaseViewHolder helper, PublishListResponse.Image image) {
                // The item's root view is cast to ImageView, so the root of
                // item_readdynamics_list_rv_image_list must be an ImageView; loading is tied to
                // this fragment.
                ImageLoader.load(PublishListFragment.this, image.image, (ImageView) helper.getConvertView());
            }
        });
        holder.setVisible(R.id.rv_publish_image, hasImage);
    }
}
