/*
 * Base fragment for a paged list shown in reverse: the first page is scrolled to its last row, and
 * each later page is inserted at index 0 when the user pulls the swipe-refresh. onActivityCreated
 * runs init, which wires the RecyclerView, the adapter and a LoadStatusView as empty view. Once
 * the views are laid out, init either shows cached data when offline or asks the subclass for page
 * 1 through getServerData. The subclass answers each request with onDataResponse or loadError, and
 * both post back to the views and stop the spinner. pageNo is shared state: onRefresh advances it
 * before a request, loadError steps it back, and onDataResponse reads it to choose between
 * replacing and prepending.
 */
package com.tortelin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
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
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.To;
import com.tortelin.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:列表倒序父类Fragment(BaseFragment)
 */
public abstract class ReversedListFragment<T> extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    @Bind(R.id.rl_header)        protected RelativeLayout rl_header;
    @Bind(R.id.swipeLayout_base_list_fragment)   protected SwipeRefreshLayout swipeRefresh;
    @Bind(R.id.rcv_base_list_fragment)           protected RecyclerView recyclerView;
    @Bind(R.id.rl_footer)        protected RelativeLayout rl_footer;

    /**
     * This is the same list object handed to BaseListAdapter's constructor, so clearing and
     * filling it changes what the adapter shows, and findItemT reads click positions from it.
     */
    protected List<T> data = new ArrayList <>(); //数据列表
    /**
     * Field order matters: data is already set when this constructor runs. getItemLayoutId is
     * called here, before a subclass's own fields are initialized, so it must not rely on them.
     */
    protected BaseQuickAdapter <T, BaseViewHolder> adapter = new BaseListAdapter();
    /**
     * 1-based page of the latest request; onDataResponse treats 1 as replace-all and any higher
     * number as an older page to prepend.
     */
    private int pageNo = 1;
    /**
     * Overwritten in init from setPageSize. A page that comes back full keeps the swipe enabled;
     * with 10, a reply of 7 rows disables further paging.
     */
    private int pageSize=10;//每页数量

    /**设置每页数量，默认10条*/
    protected int setPageSize(){
        // Read once in init, and that is the only place pageSize is assigned.
        return 10;
    }

    @Override protected final int getLayoutId() {
        return R.layout.fragment_list_base;
    }

    /**
     * Final, so subclasses extend setup by overriding init, which is marked CallSuper and must
     * keep the base wiring.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
    }

    @CallSuper protected void init() {
        pageSize = setPageSize();
        //初始化
        swipeRefresh.setColorSchemeResources(R.color.green_primary);
        swipeRefresh.setOnRefreshListener(this);

        //监听item点击事件(整个item,item的子View)
        recyclerView.addOnItemTouchListener(simpleClickListener);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);
        adapter.loadMoreEnd(true); //设置 adapter 不再前滑加载数据
        loadStatusView = new LoadStatusView(getActivity());
        // Fill-parent params let the status view cover the whole list area when the adapter is
        // empty.
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        adapter.setEmptyView(loadStatusView);   //设置adapter空界面布局
        loadStatusView.setReloadClickListener(this);

        //由于需要等各控件初始化完毕才能进行调用下一步
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                // Offline with a cache of 4 rows and page size 10, the rows are shown and the
                // swipe is disabled, so no paging is attempted.
                if (NetworkUtils.isNetBreak()) {// 没有网络
                    List<T> cacheData = getCacheData();
                    if (cacheData == null || cacheData.size() == 0) {
                        loadStatusView.networkBreak();
                    } else {
                        data.clear();
                        data.addAll(cacheData);
                        adapter.setNewData(data);
                        recyclerView.scrollToPosition(data.size()-1);//定位到顶部,倒序
                        swipeRefresh.setEnabled(cacheData.size() >= getPageSize());
                    }
                } else {
                    // The spinner is started by hand and page 1 is requested directly, without
                    // going through onRefresh.
                    swipeRefresh.setRefreshing(true);
                    pageNo = 1;
                    getServerData(pageNo);
                }
            }
        });
    }

    /**
     * Empty hooks for subclasses; the listener below calls them only with a non-null item.
     */
    protected void onItemClick(BaseQuickAdapter adapter, View view, T item) {
    }

    protected void onItemLongClick(BaseQuickAdapter adapter, View view, T item) {
    }

    protected void onItemChildClick(BaseQuickAdapter adapter, View view, T item) {
    }
    protected void onItemChildLongClick(BaseQuickAdapter adapter, View view, T item) {
    }
    
    /**
     * Translates adapter positions into items from data before dispatching to the hooks.
     */
    protected SimpleClickListener simpleClickListener = new SimpleClickListener() {
        @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItemT(position);
            if (item != null) {
                ReversedListFragment.this.onItemClick(adapter, view, item);
            }
        }
        @Override public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            T item = findItemT(position);
            if (item != null) {
                ReversedListFragment.this.onItemLongClick(adapter, view, item);
            }
        }
        @SuppressWarnings("unchecked") @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            T t = findItemT(position);
            if (t != null) {
                ReversedListFragment.this.onItemChildClick(adapter, view, t);
            }
        }

        @SuppressWarnings("unchecked") @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            T t = findItemT(position);
            if (t != null) {
                ReversedListFragment.this.onItemChildLongClick(adapter, view, t);
            }
        }

        // A position at or beyond data.size(), or a null entry, shows an error toast and yields
        // null. With 3 rows, position 3 takes this path.
        private T findItemT(int position) {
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


    /**获取每页查询数量*/
    protected final int getPageSize(){
        return pageSize;
    }

    /**获取当前页号*/
    protected final int getPageNo(){
        return pageNo;
    }

    /**
     * Returning null makes an offline start show the network-break view instead of rows.
     */
    @Nullable protected List<T> getCacheData() {
        return null;
    }

    /**列表获取数据接口*/
    protected abstract void getServerData(int pn);

    /**
     * 返回adapter绑定的布局
     */
    protected abstract int getItemLayoutId();

    /**
     * The work is posted to the RecyclerView's queue, so the subclass may call this from any
     * thread once getServerData has delivered.
     */
    protected void onDataResponse(@Nullable final List<T> newData) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                stopLoading(false);
                // An empty page 1 clears the list and shows the no-data view, while an empty later
                // page only shows a toast.
                if (newData == null || newData.size() == 0) {
                    if (pageNo == 1) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        loadStatusView.noData();
                    } else {
                        To.s(R.string.no_more_data);
                    }
                } else {
                    // With page size 10, 10 rows keep the pull-to-load enabled and 9 turn it off.
                    swipeRefresh.setEnabled(newData.size() >= getPageSize());
                    loadStatusView.gone();
                    if (pageNo == 1) {
                        data.clear();
                        data.addAll(newData);
                        adapter.setNewData(data);
                        recyclerView.scrollToPosition(data.size()-1);//定位到页面顶部,倒序
                    } else {
                        // When the view reports a vertical scroll of 0, it is moved up 100 pixels
                        // after the insert so the new rows come into view.
                        if(recyclerView.getScrollY()==0){//已经划倒顶点
                            // Index 0 places the older page above the rows already shown, which
                            // keeps the reversed order.
                            adapter.addData(0,newData);
                            recyclerView.smoothScrollBy(0, -100);
                        }else{
                            adapter.addData(0,newData);
                        }
                    }
                }
            }
        });
    }

    protected void loadError() {
        // Undoes the increment from onRefresh so the next pull asks for the same page again.
        if (pageNo > 1) {
            pageNo--;
        }
        // With nothing listed, the network-break view and its reload button are shown; otherwise
        // the current rows stay and only a toast appears.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                stopLoading(true);
                if (data == null || data.size() == 0) {
                    loadStatusView.networkBreak();
                } else {
                    To.s(R.string.request_data_error);
                }
            }
        });
    }

    private void stopLoading(boolean isError) {
        // Clears the spinner only when it is showing, whichever of the two callers reaches it.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * 倒序列表 返回默认的layoutManager
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Vertical orientation is set explicitly; a subclass can return another manager, and init
        // installs whatever this returns.
        LinearLayoutManager llm = new YdjyLinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        return llm;
    }

    /**
     * 将数据绑定到adapter的item视图
     */
    protected abstract void convertItem(BaseViewHolder helper, T item);

    /**
     * The swipe gesture is the paging trigger: each call requests pageNo + 1, or page 1 while the
     * list is empty (the reload button). Offline, it only stops the spinner the gesture started.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetBreak()) {
            swipeRefresh.setRefreshing(false);
            // The network-break view appears only when there are no rows, so existing rows stay
            // visible offline.
            if (data == null || data.size() == 0) {
                loadStatusView.networkBreak();
            }
            To.s(R.string.network_break);
        } else { //有网络
            // pageNo is advanced before the request is made; an empty list asks for page 1 again.
            pageNo = data.size() == 0 ? 1 : pageNo + 1;
            getServerData(pageNo);
        }
    }

    /**
     * Handles the reload button of the LoadStatusView, registered in init through
     * setReloadClickListener.
     */
    @SuppressWarnings("unused") @OnClick({}) @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload: {
                loadStatusView.gone();
                // While a load is in flight a second request is refused. Otherwise the spinner is
                // started here because onRefresh does not start it, and with an empty list
                // onRefresh asks for page 1.
                if (swipeRefresh.isRefreshing()) {
                    To.s(R.string.loading_please_wait);
                } else {
                    swipeRefresh.setRefreshing(true);
                    onRefresh(); //去加载数据
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Routes each bind to convertItem, so subclasses supply only the row layout id and the
     * binding.
     */
    protected class BaseListAdapter extends BaseQuickAdapter<T, BaseViewHolder> {
        public BaseListAdapter() {
            super(getItemLayoutId(), data);
        }
        @Override protected void convert(BaseViewHolder helper, T item) {
            convertItem(helper, item);
        }
    }
}
