/*
 * Drives the home screen. On creation it sets up the views, shows the last saved home data from
 * shared preferences, then asks for the selected class and loads fresh home data for it from the
 * server. Both cached and fresh responses go through onDataResponse, which fills the banner,
 * message badge, counters and news ticker; a flag keeps cached data from clearing views or being
 * saved again. Pull-to-refresh, onShow and the public refresh all end in requestData, and the
 * refreshing flag lets refresh skip a call while one is still running. Taps and long-presses are
 * routed by view id to other screens or to the class picker.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.BannerResponse;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.EduInfoResponse;
import com.tortelin.bean.HomeResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.view.BannerView;
import com.tortelin.framework.view.YdjyScrollView;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ClassManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.BannerWebActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.LoginActivity;
import com.tortelin.ui.PublishTaskActivity;
import com.tortelin.ui.TestWebActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.RequestCode;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.TypeFaceUtils;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.HomeBannerSwipeRefreshLayout;
import com.tortelin.view.OnFragmentShowListener;
import com.tortelin.view.ThreeWheelView;
import com.tortelin.view.VerticalSwitchTextView;
import com.tortelin.view.dialog.BaseWheelViewDialog;
import com.tortelin.view.dialog.ChooseClassDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnLongClickListener, OnFragmentShowListener {
    /**
     * The same ratio is given to both the refresh layout and the banner, so that they size the
     * banner area alike.
     */
    private static final float bannerAspectRatio = 0.371f;
    @Bind(R.id.swipe_refresh)
    HomeBannerSwipeRefreshLayout swipe_refresh;
    @Bind(R.id.scrollview)
    YdjyScrollView scrollview;
    @Bind(R.id.bg_status_bar)
    View bg_status_bar;
    @Bind(R.id.banner)
    BannerView bannerView;
    @Bind(R.id.iv_bell)
    ImageView iv_bell;
    @Bind(R.id.tv_bell_bubble)
    TextView tv_bell_bubble;
    @Bind(R.id.btn_class)
    TextView btn_class;
    @Bind(R.id.tv_task_count)
    TextView tv_task_count;
    @Bind(R.id.tv_score)
    TextView tv_score;
    @Bind(R.id.btn_publish_task)
    ImageView btn_publish_task;
    @Bind(R.id.btn_publish_announcement)
    ImageView btn_publish_announcement;
    @Bind(R.id.btn_read_analysis)
    TextView btn_read_analysis;
    @Bind(R.id.btn_grade_book)
    TextView btn_grade_book;
    @Bind(R.id.btn_article)
    TextView btn_article;
    @Bind(R.id.tv_read_info)
    VerticalSwitchTextView tv_read_info;
    /**
     * Image URLs in the same order as bannerResponse.data, so a banner position indexes both lists
     * alike.
     */
    private List<String> bannerImageList = new ArrayList<>();
    /**
     * The last banner data shown. It is null until a response with banners arrives, and is reset
     * to null when a fresh response has none.
     */
    private BannerResponse bannerResponse;
    /**
     * Handed to tv_read_info in initView and refilled in place later, then passed again so the
     * ticker picks up the new titles.
     */
    private List<String> readInfoTextList = new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        readCache();
        requestData();
    }

    @OnClick({R.id.btn_article, R.id.btn_class, R.id.btn_grade_book,
            R.id.btn_publish_announcement, R.id.btn_publish_task,
            R.id.btn_read_analysis, R.id.iv_bell, R.id.ll_read_info,
            R.id.ll_score_count, R.id.ll_task_count})
    @Override
    public void onClick(View view) {
        // Returns early when the fragment has no activity, since each branch needs one to start a
        // screen or build a dialog.
        if (getActivity() == null) return;
        switch (view.getId()) {
            case R.id.btn_class://班级
                chooseClz();
                break;
            case R.id.btn_grade_book://分级书库
                GradeBookListFragment.startAct(getActivity());
                break;
            case R.id.btn_read_analysis://阅读分析
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .url(WebUrlManager.get().getData().h5_page_reading_Analysis_url)
                        .title("阅读分析"));
                break;
            case R.id.btn_publish_task://发布任务
                startActivity(new Intent(getActivity(), PublishTaskActivity.class));
                break;
            case R.id.btn_publish_announcement://发布公告
                PublishListFragment.startAct(getActivity());
                break;
            case R.id.ll_score_count://积分
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .url(WebUrlManager.get().getData().h5_page_my_integral_url)
                        .title("我的积分"));
                break;
            case R.id.ll_task_count://完成任务的份数
                switchToProgressingTask();
                break;
            case R.id.iv_bell://消息中心
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .url(WebUrlManager.get().getData().h5_page_message_center_url)
                        .title("消息中心"));
                break;
            case R.id.ll_read_info://阅读资讯
                EduInfoListFragment.startAct(getActivity());
                break;
            case R.id.btn_article://材料
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .url(WebUrlManager.get().getData().h5_page_article_list_url)
                        .useWebTitle(true));
                break;
        }
    }

    @OnLongClick({R.id.btn_publish_task, R.id.btn_publish_announcement})
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press so the ordinary click does not also fire. Only
        // with logging on does either button do that and open the test page.
        switch (v.getId()) {
            case R.id.btn_publish_task:
                if (L.isPrintLog()) {
                    TestWebActivity.startMe(getActivity());
                    return true;
                }
                break;

            case R.id.btn_publish_announcement:
                if (L.isPrintLog()) {
                    TestWebActivity.startMe(getActivity());
                    return true;
                }
                break;
        }
        return false;
    }

    /*****实现OnFragmentShowListener***********************************************/
    @Override
    public void onShow() {
        // Reloads through onRefresh rather than refresh, so the spinner is not switched on here.
        onRefresh();
    }

    /*****外部调用接口刷新***********************************************/
    public void refresh() {
        // refresh may be called from outside before the views exist; a null rootView means there
        // is nothing to update yet.
        if (rootView == null) return;
        // Skips the call while a request is in flight. Otherwise it shows the spinner itself,
        // since no pull gesture has shown it.
        if (!refreshing) {
            swipe_refresh.setRefreshing(true);
            onRefresh();
        }
    }

    /*****SwipeRefreshLayout.OnRefreshListener***********************************************/
    @Override
    public void onRefresh() {
        // Also reached from a pull gesture, where the layout already shows its spinner.
        if (rootView == null) return;
        requestData();
    }

    /*****onPause时暂停轮播***********************************************/
    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's auto-scrolling while the fragment is paused; the null check covers a
        // field that was never set.
        if (bannerView != null) {
            bannerView.stop();
        }
    }

    private void readCache() {
        // cacheData true means a missing or empty cache shows no error, and the stored copy is not
        // rewritten.
        onDataResponse(SpMethod.getSPCache("SP_CACHE_HOME_DATA", HomeResponse.class), true);
    }

    private void initView() {
        //状态条
        initTitleView();
        //下拉刷新
        initSwipeRefresh();
        //Banner View
        initBannerView();
        //班级
        updateClzView();
        // The ticker is given the shared list now, which is empty on first run. It is told again
        // after new titles arrive.
        tv_read_info.setTextList(readInfoTextList);
        //Typeface
        Typeface typeFace = TypeFaceUtils.getTypeFace("Impact.ttf");
        tv_task_count.setTypeface(typeFace, Typeface.NORMAL);
        tv_score.setTypeface(typeFace, Typeface.NORMAL);
    }

    /**
     * Set when requestData starts and cleared in each completion path: no selected class, success,
     * 401, or error.
     */
    private boolean refreshing = false;

    private void requestData() {
        refreshing = true;
        // The selected class is fetched through ClassManager first, because the home data request
        // is keyed by its id.
        ClassManager.get().getSelectedClass(new ClassManager.OnRequestSelectedClassCallback(this) {
            @Override
            @SuppressLint("CheckResult")
            public void onCallback(@Nullable ClassListResponse.Class selectClz) {
                // Without a class no request can be made. The spinner is stopped only when the
                // views still exist.
                if (selectClz == null) {
                    To.s(R.string.request_data_error);
                    if (rootView != null) swipe_refresh.setRefreshing(false);
                    refreshing = false;
                    return;
                }
                btn_class.setVisibility(View.VISIBLE);
                btn_class.setText(selectClz.clzName);
                //两个以上班级时才能切换班级
                try {
                    // With exactly one class, the switch arrow is removed and the button made
                    // unclickable, so chooseClz cannot open. Any other size shows the arrow and
                    // enables the button. A failure while reading the list is swallowed and leaves
                    // the button as it was.
                    if (ClassManager.get().getClassList().data.size() == 1) {
                        btn_class.setCompoundDrawables(null, null, null, null);
                        btn_class.setClickable(false);
                    } else {
                        ViewUtils.setTextViewDrawable(btn_class, R.drawable.home_button_switch, ViewUtils.Direction.RIGHT);
                        btn_class.setClickable(true);
                    }
                } catch (Exception ignored) {
                }
                //请求服务器
                RemoteModel.instance()
                        .requestHomeData(selectClz.id)
                        .compose(RxUtil.<HomeResponse>bindLifecycle(getLifecycle()))
                        .subscribe(new Consumer<HomeResponse>() {
                            @Override
                            public void accept(HomeResponse response) throws Exception {
                                // Cleared first, so both the 401 path and the throw below leave
                                // the flag off.
                                refreshing = false;
                                // Status 401 ends the session: the stored user is cleared and the
                                // login screen opened, without updating the home views.
                                if (response != null && response.code == 401) {
                                    swipe_refresh.setRefreshing(false);
                                    AcM.get().cleanUser();
                                    startActivity(new Intent(getContext(), LoginActivity.class));
                                    return;
                                }
                                if (response == null || response.code != RequestCode.SUCCESS_CODE || response.data == null) {
                                    // Throwing inside the success consumer hands the exception to
                                    // the error consumer below. A bad status or missing data
                                    // therefore shows the same toast and stops the spinner, just
                                    // as a network failure does.
                                    throw new Exception("response code != 100 or data = null");
                                }
                                swipe_refresh.setRefreshing(false);
                                // Fresh data, so onDataResponse may clear an empty banner and
                                // saves the response as the new cache.
                                onDataResponse(response, false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Called both for network errors and for the exception thrown
                                // above.
                                refreshing = false;
                                To.s(R.string.request_data_error);
                                swipe_refresh.setRefreshing(false);
                            }
                        });
            }
        });
    }

    private void chooseClz() {
        ClassManager.get().getClassList(new ClassManager.OnRequestClassCallback(this) {
            @Override
            public void onCallback(@Nullable ClassListResponse response) {
                // A null, dataless or empty class list gives a toast and no dialog.
                if (response == null || response.data == null || response.data.size() <= 0) {
                    To.s("获取班级数据失败");
                    return;
                }
                ChooseClassDialog dialog = new ChooseClassDialog(getActivity(), new BaseWheelViewDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(ThreeWheelView threeWheelView) {
                        ThreeWheelView.Item[] selectItems = threeWheelView.getCurrentItem();
                        // Only the first wheel column is read. Nothing happens if it has no
                        // selection or the fragment's view is gone.
                        if (selectItems[0] != null && HomeFragment.this.rootView != null) {
                            btn_class.setText(selectItems[0].name);
                            // The item id is a string and is parsed to the int ClassManager
                            // stores, so "12" becomes 12. The selection is saved before
                            // requestData, so the next request uses it.
                            int id = Integer.parseInt(selectItems[0].id);
                            ClassManager.get().setSelectedClass(id);
                            swipe_refresh.setRefreshing(true);
                            requestData();
                        }
                    }
                }, response.data);
                dialog.show();
                // The wheel starts on the currently selected class name; the other two columns get
                // empty strings.
                dialog.threeWheelView.setSelect(ClassManager.get().getSelectedClass().clzName, "", "");
            }
        });
    }

    private void updateClzView() {
        // Shows the class already known to ClassManager right away, before requestData confirms
        // it. With none, the button keeps its layout text.
        ClassListResponse.Class selectCls = ClassManager.get().getSelectedClass();
        if (selectCls != null) {
            btn_class.setText(selectCls.clzName);
        }
    }

    private void initTitleView() {
        // On KitKat and later, the placeholder view is given the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = bg_status_bar.getLayoutParams();
            params.height = DeviceUtils.getStatusBarHeight();
            bg_status_bar.setLayoutParams(params);
        }
    }

    private void initSwipeRefresh() {
        swipe_refresh.setColorSchemeResources(R.color.green_primary);
        swipe_refresh.setOnRefreshListener(this);
        swipe_refresh.setAspectRatio(bannerAspectRatio);
        // The banner's top offset is only known after layout, so it is read in a posted runnable
        // and handed to the refresh layout then.
        bannerView.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setBannerMarginTop(bannerView.getTop());
            }
        });
    }

    private void initBannerView() {
        // On first setup bannerResponse is still null, so the image list stays empty until data
        // arrives.
        bannerBean2ImageList();
        bannerView
                .setAspectRatio(bannerAspectRatio)
                .setRadius(DensityUtils.dp2px(5))
                .setImagePadding(DensityUtils.dp2px(9), DensityUtils.dp2px(0), DensityUtils.dp2px(9), DensityUtils.dp2px(0))
                .enableShadow()
                .setOnItemClickListener(new BannerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Banners without a link do nothing on tap. The position indexes
                        // bannerResponse.data, which is in the same order as the images built by
                        // bannerBean2ImageList.
                        if (bannerResponse == null || bannerResponse.data == null || StringUtils.isEmpty(bannerResponse.data.get(position).hrefUrl)) {
                            return;
                        }
                        BannerWebActivity.startMe(getActivity(), bannerResponse.data.get(position).name, bannerResponse.data.get(position).hrefUrl, bannerResponse.data.get(position).shareBannerUrl);
                    }
                });
    }

    private void onDataResponse(HomeResponse response, boolean cacheData) {
        // A response that is null, not successful, lacks data, or arrives after the view is gone
        // is ignored. Only a fresh one raises a toast.
        if (response != null && response.code == RequestCode.SUCCESS_CODE && response.data != null && rootView != null) {
            //bannerData
            if (response.data.banner != null && response.data.banner.size() > 0) {
                // Banners are wrapped in a new BannerResponse and stored as JSON under their own
                // preference key, separate from the full home cache saved at the end.
                bannerResponse = new BannerResponse();
                bannerResponse.code = 100;
                bannerResponse.data = response.data.banner;
                SpUtils.putString("2.0_bannerData", GsonUtil.toJson(bannerResponse));
                bannerBean2ImageList();
                bannerView.setData(bannerImageList);
            } else if (!cacheData) {
                bannerResponse = null;
                SpUtils.putString("2.0_bannerData", null);
                bannerView.setData(null);
            }
            //msg_count
            tv_bell_bubble.setVisibility((!cacheData && response.data.msg_count > 0) ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped: 150 displays as 99, and 7 as 7.
            tv_bell_bubble.setText("" + (response.data.msg_count > 99 ? 99 : response.data.msg_count));
            //read_task_count
            tv_task_count.setText("" + response.data.read_task_count);
            //integral_count
            tv_score.setText("" + response.data.integral_count);
            //news 阅读资讯
            if (response.data.news != null && response.data.news.size() > 0) {
                // Titles from every record's newsList are flattened into one list, skipping empty
                // ones: records with titles ["a", ""] and ["b"] give ["a", "b"]. With no news, the
                // previous titles stay.
                readInfoTextList.clear();
                for (EduInfoResponse.Records records : response.data.news) {
                    if (records.newsList != null && records.newsList.size() > 0) {
                        for (EduInfoResponse.ItemData itemData : records.newsList) {
                            if (!StringUtils.isEmpty(itemData.title))
                                readInfoTextList.add(itemData.title);
                        }
                    }
                }
                tv_read_info.setTextList(readInfoTextList);
            }
            // Only fresh data is written back as the cache that readCache loads on the next start.
            if (!cacheData) SpUtils.putString("SP_CACHE_HOME_DATA", GsonUtil.toJson(response));
        } else if (!cacheData) {
            To.s(R.string.request_data_error);
        }
    }

    private void bannerBean2ImageList() {
        // The list is rebuilt from scratch each time, so positions match bannerResponse.data one
        // to one.
        if (bannerResponse != null) {
            bannerImageList.clear();
            for (int i = 0; i < bannerResponse.data.size(); i++) {
                bannerImageList.add(bannerResponse.data.get(i).imgUrl);
            }
        }
    }

    private void switchToProgressingTask() {
        // Switches the main pager to its second page, and that page's task fragment to its own
        // second tab. Any failure, such as a different host activity, is swallowed and the tap
        // does nothing.
        try {
            MainActivity activity = ((MainActivity) getActivity());
            activity.viewpager.setCurrentItem(1);
            TaskFragment taskFragment = (TaskFragment) activity.fragments[1];
            taskFragment.view_pager.setCurrentItem(1);
        } catch (Exception ignored) {
        }
    }
}
