/*
 * Paged list fragment built on a RecyclerView and a BaseQuickAdapter. init runs after the activity
 * is created. It wires pull-to-refresh, load-more and item clicks, then on a posted turn either
 * shows cached items when offline or requests page 1. Subclasses fetch a page in
 * getServerData(pageNo) and report through onDataResponse or loadError. Both post to the view,
 * stop the spinners, and then replace the list for page 1 or append for later pages, ending
 * load-more when a page is shorter than pageSize. pageNo is shared state: refresh resets it to 1
 * and saves the old value, load-more increments it, and loadError rolls it back.
 */
package com.tortelin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.tortelin.R;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;
import com.tortelin.view.LoadStatusView;
import com.tortelin.view.TeacherLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：基于RecycleView 的 BaseFragment
 * 封装基本接口 子类可按需复写
 */
public abstract class BaseListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

  @Bind(R.id.divider_recycleview_top) protected View divider_recycleview_top;
  @Bind(R.id.app_bar_layout) protected AppBarLayout  appBarLayout;
  @Bind(R.id.rl_header) protected   RelativeLayout   rl_header;
  @Bind(R.id.rl_header_scroll) protected   RelativeLayout   rl_header_scroll;
  @Bind(R.id.rl_footer) protected   RelativeLayout   rl_footer;
  @Bind(R.id.rl_left) protected   RelativeLayout   rl_left;
  @Bind(R.id.swipeLayout_base_list_fragment) protected SwipeRefreshLayout    swipeRefresh;
  @Bind(R.id.rcv_base_list_fragment) protected RecyclerView                  recyclerView;

  /**
   * Must be declared before adapter, whose constructor receives this same list; page-1 responses
   * clear and refill it in place.
   */
  protected List<T>           data              = new ArrayList<>();
  /**
   * The item layout is resolved while this field is initialized, before any subclass field is set.
   */
  protected BaseQuickAdapter<T, BaseViewHolder> adapter           = new BaseListAdapter();

  /**
   * Page last requested, counted from 1.
   */
  protected int pageNo = 1;
  /**
   * pageNo when the last page-1 load started: a failed one leaves those pages shown and goes back to it.
   */
  private int pageNoBeforeRefresh = 1;
  /**
   * Replaced in init by setPageSize(); a response with fewer items than this ends load-more.
   */
  protected int pageSize = 10;
  /**
   * When false, every successful response calls loadMoreEnd(true), so no further pages are
   * requested.
   */
  protected boolean autoLoadMoreEnable = true; //自动加载更多功能设置

  /**
   * Turns adapter positions into items from data and calls the typed hooks only for a non-null
   * item.
   */
  protected SimpleClickListener simpleClickListener = new SimpleClickListener() {
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      T item = findItemT(position);
      if (item != null) {
        BaseListFragment.this.onItemClick(adapter, view, item);
      }
    }

    @Override
    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
      T item = findItemT(position);
      if (item != null) {
        BaseListFragment.this.onItemLongClick(adapter, view, item);
      }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
      T item = findItemT(position);
      if (item != null) {
        BaseListFragment.this.onItemChildClick(adapter, view, item);
      }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
      T item = findItemT(position);
      if (item != null) {
        BaseListFragment.this.onItemChildLongClick(adapter, view, item);
      }
    }

    private T findItemT(int position) {
      // A position at or past data.size(), or a null item, shows an error toast and returns null,
      // so the hook is skipped.
      if (data != null && data.size() > position) {
        T t = data.get(position);
        if (t != null) {
          return t;
        }
      }
      To.s(R.string.sorry_data_error);
      return null;
    }
  };

  protected int getItemLayoutId(){
    return 0;
  }

  @Override
  protected final int getLayoutId() {
    // Final, but a @Layout annotation on a subclass still wins in BaseFragment.onCreateView.
    return R.layout.fragment_list_base;
  }

  @Override
  public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    init();
  }

  @CallSuper
  protected void init() {
    pageSize = setPageSize();
    swipeRefresh.setColorSchemeResources(R.color.green_primary);
    swipeRefresh.setOnRefreshListener(this);
    adapter.setOnLoadMoreListener(this, recyclerView);
    recyclerView.addOnItemTouchListener(simpleClickListener);
    recyclerView.setLayoutManager(getLayoutManager());
    recyclerView.setAdapter(adapter);

    // Replaces any status view found in the layout with a full-size one that the adapter shows
    // while the list is empty.
    loadStatusView = new LoadStatusView(getActivity());
    loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    adapter.setEmptyView(loadStatusView);
    adapter.setLoadMoreView(new TeacherLoadMoreView());
    loadStatusView.setReloadClickListener(this);

    // Posted so the first load starts on a later main-loop turn, after this setup has finished.
    swipeRefresh.post(new Runnable() {
      @Override
      public void run() {
        if (NetworkUtils.isNetBreak()) {
          //无网络
          List<T> cacheData = getCacheData();
          // Cached items are shown with load-more ended, since no further page can be fetched
          // offline; a null or empty cache shows the network-break state with the header fixed.
          if (cacheData != null && cacheData.size() != 0) {
            //显示缓存数据
            data.clear();
            data.addAll(cacheData);
            adapter.setNewData(data);
            adapter.loadMoreEnd();
            headerScrollEnable(true);
          } else {
            //显示无网状态
            loadStatusView.networkBreak();
            onShowNetworkBreak();
            headerScrollEnable(false);
          }
        } else {
          //有网络
          swipeRefresh.setRefreshing(true);
          // The same save-and-reset as onRefresh, so a failed first load can restore pageNo.
          pageNoBeforeRefresh = pageNo;
          pageNo = 1;
          getServerData(pageNo);
        }
      }
    });
  }

  protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull T data) {}

  protected void onItemChildLongClick(BaseQuickAdapter adapter, View view, @NonNull T data) {}

  protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull T data) {}

  protected void onItemLongClick(BaseQuickAdapter adapter, View view, @NonNull T data) {}

  protected void onShowNetworkBreak() {}

  protected void onShowNoData() {}

  /**
   * Called by the adapter for each item it binds.
   */
  protected abstract void convertItem(BaseViewHolder helper, T item);

  protected RecyclerView.LayoutManager getLayoutManager() {
    YdjyLinearLayoutManager ydjyLinearLayoutManager = new YdjyLinearLayoutManager(getActivity());
    ydjyLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    return ydjyLinearLayoutManager;
  }

  protected final int getPageNo() {
    return pageNo;
  }

  protected final int getPageSize() {
    return pageSize;
  }

  /**
   * Read once in init; override to change the page size.
   */
  protected int setPageSize() {
    return 10;
  }

  @Nullable
  protected List<T> getCacheData() {
    return null; //默认没有缓存数据
  }

  /**
   * 网络请求实现,子类实现从网路获取数据
   * 获取数据后 调用 {@link BaseListFragment#onDataResponse(List)}或 {@link BaseListFragment#loadError()}
   */
  protected abstract void getServerData(int pageNo);

  /**
   * 获取数据回调,在getServerData()中被调用用于设置数据
   * @param newData 新数据，数据为Null 或者 size 为0 ，直接显示无数据
   */
  protected void onDataResponse(@Nullable final List<T> newData) {
    // Posted, so callers may report from any thread; pageNo is read when the runnable runs, not
    // when this method is called.
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        stopLoading(false);
        // A null or empty page-1 response clears the list and shows the no-data state; on a later
        // page it only ends load-more.
        if (newData == null || newData.size() == 0) {
          //无数据
          if (pageNo == 1) {
            //第一页就无数据
            headerScrollEnable(false);
            data.clear();
            loadStatusView.noData();
            adapter.notifyDataSetChanged();
            onShowNoData();
          } else {
            //非第一页 ，结束加载更多
            adapter.loadMoreEnd();
          }
        } else {
          //有数据
          headerScrollEnable(true);
          loadStatusView.gone();
          if (pageNo == 1) {
            //第一页数据
            data.clear();
            data.addAll(newData);
            adapter.setNewData(data);
            recyclerView.scrollToPosition(0);
            if (autoLoadMoreEnable) {
              // With pageSize 10, a 7-item page ends load-more. A full 10-item page leaves it
              // open, and an empty next page then ends it at the empty-response branch.
              if (newData.size() < pageSize) {
                adapter.loadMoreEnd();
              }
            } else {
              adapter.loadMoreEnd(true);
            }
          } else {
            //非第一页数据
            adapter.addData(newData);
            if (autoLoadMoreEnable) {
              if (newData.size() < pageSize) {
                adapter.loadMoreEnd();
              }
            } else {
              adapter.loadMoreEnd(true);
            }
          }
        }
      }
    });
  }

  /**
   * 加载数据错误 - 统一转换数据错误为网络异常
   */
  protected void loadError() {
    // Undoes the increment from onLoadMoreRequested so a retry asks for the same page. Failing on
    // page 3 sets 2, and the next load-more asks for 3 again. A failed page 1 with items still shown
    // goes back to the page reached before it, so the next load-more asks for the page after those.
    if (pageNo > 1) {
      pageNo--;
    } else if (data != null && data.size() > 0) {
      pageNo = pageNoBeforeRefresh;
    }
    // With no items shown, every error is presented as a network break; otherwise the items stay
    // and a toast is shown.
    swipeRefresh.post(new Runnable() {
      @Override
      public void run() {
        stopLoading(true);
        if (data == null || data.size() == 0) {
          //无已有数据
          loadStatusView.networkBreak();
          adapter.notifyDataSetChanged();
          onShowNetworkBreak();
          headerScrollEnable(false);
        } else {
          //已有数据
          To.s(R.string.request_data_error);
        }
      }
    });
  }

  /**
   * Changes only what is in progress; a failed load-more is marked failed so the user can tap to
   * retry it.
   */
  private void stopLoading(boolean isError) {
    if (swipeRefresh.isRefreshing()) {
      swipeRefresh.setRefreshing(false);
    }
    if (adapter.isLoading()) {
      if (isError) {
        adapter.loadMoreFail();
      } else {
        adapter.loadMoreComplete();
      }
    }
  }

  @Override
  public void onRefresh() {
    // Offline refresh keeps any items already shown and only shows the network-break state when
    // the list is empty.
    if (NetworkUtils.isNetBreak()) {
      swipeRefresh.setRefreshing(false);
      if (data == null || data.size() == 0) {
        loadStatusView.networkBreak();
        adapter.notifyDataSetChanged();
        onShowNetworkBreak();
      }
      To.s(R.string.network_break);
    } else {
      // Saved so that loadError can return to the page already reached if this page-1 load fails.
      pageNoBeforeRefresh = pageNo;
      pageNo = 1;
      getServerData(pageNo);
    }
  }

  @Override
  public void onLoadMoreRequested() {
    // pageNo is not incremented here, so the next attempt asks for the same page.
    if (NetworkUtils.isNetBreak()) {
      recyclerView.post(new Runnable() {
        @Override
        public void run() {
          adapter.loadMoreFail();
          To.s(R.string.network_break);
        }
      });
    } else {
      // Incremented before the request; loadError decrements it if the request fails.
      pageNo++;
      getServerData(pageNo);
    }
  }

  @OnClick({})
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The reload button of the status view, which sends its clicks here. The spinner is started
      // by hand because onRefresh does not start it.
      case R.id.bt_reload:
        loadStatusView.gone();
        if (swipeRefresh.isRefreshing()) {
          To.s(R.string.loading_please_wait);
        } else {
          swipeRefresh.setRefreshing(true);
          onRefresh();
        }
        break;
    }

  }

  /**
   * BaseList adapter
   */
  protected class BaseListAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
    public BaseListAdapter() {
      super(BaseListFragment.this.getClass().getAnnotation(ItemLayout.class) == null ?
          BaseListFragment.this.getItemLayoutId() : BaseListFragment.this.getClass().getAnnotation(ItemLayout.class).value(),
          BaseListFragment.this.data);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
      BaseListFragment.this.convertItem(holder, item);
    }
  }

  /**
   * 无网络，无数据状态
   * 显示头部，状态视图占半屏高度
   */
  public void showHeaderIfNoDataOrNetBreak() {
    // Uses a half-screen status view, keeping the header visible when the list is empty; it
    // replaces the field so later noData and networkBreak calls reach it.
    LoadStatusView loadStatusView = new LoadStatusView(getActivity());
    loadStatusView.setReloadClickListener(this);
    loadStatusView.setViewBackGroundColor(R.color.bg_default);
    loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getScreenHeight() / 2));
    adapter.setEmptyView(loadStatusView);
    adapter.setHeaderAndEmpty(true);
    this.loadStatusView = loadStatusView;
  }

  /**
   * 无网络，无数据状态
   * 不显示状态视图（高度置0）
   */
  public void noShowLoadStatusView() {
    // Requires init to have run, so that loadStatusView has layout params; height 0 hides the
    // status view while the header stays visible.
    ViewGroup.LayoutParams lp = loadStatusView.getLayoutParams();
    lp.height = 0;
    loadStatusView.setLayoutParams(lp);
    adapter.setHeaderAndEmpty(true);
  }

  public void setDynamicsTopDivider() {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibility = divider_recycleview_top.getVisibility();
        // The divider shows only when the list can still scroll up, meaning it is not at the top,
        // and is changed only when its state differs.
        int target = recyclerView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE;
        if (visibility != target) {
          divider_recycleview_top.setVisibility(target);
        }
      }
    });
  }

  /**
   * Flags 0 pin the title and scrolling header; scroll with enter-always lets them slide away and
   * return on any upward scroll. Both views must sit directly inside the AppBarLayout, and
   * titleView must exist.
   */
  private void headerScrollEnable(boolean enable) {
    AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) titleView.getLayoutParams();
    param.setScrollFlags(enable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
    titleView.setLayoutParams(param);

    AppBarLayout.LayoutParams param2 = (AppBarLayout.LayoutParams) rl_header_scroll.getLayoutParams();
    param2.setScrollFlags(enable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
    rl_header_scroll.setLayoutParams(param2);
  }
}
