/*
 * Turns a list fragment into a search screen. init sets up the results list itself with
 * pull-to-refresh off, inflates a search bar into the header area and lays a history list over the
 * results. The keyboard's search action and taps on history rows both go through searchClick.
 * searchClick stores the keyword in searchKey, starts a refresh through onRefresh and moves the
 * keyword to the front of searchHistory. That one list is shared by the history adapter and the
 * preference cache, and it is saved as JSON under the key prefix plus the concrete subclass's
 * simple name, so each subclass keeps a separate history.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.tortelin.R;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.framework.view.swipeback.SwipeBackFrameLayout;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索页面
 *
 */

public abstract class BaseSearchFragment<T> extends BaseListFragment<T> implements TextView.OnEditorActionListener {


    /**
     * 搜索历史缓存键前缀
     */
    private static final String SP_KEY_SEARCH_HISTORY = "SP_KEY_SEARCH_HISTORY";
    /**
     * 输入框
     */
    EditText et_search;
    /**
     * 清除输入框输入
     */
    View btn_clean_input;
    /**
     * 搜索历史列表
     */
    RecyclerView historyRcv;
    /**
     * 搜索关键字
     */
    String searchKey = "";
    /**
     * 点击取消
     */
    View btn_cancel;
    /**
     * 搜索历史列表头部
     */
    View historyHeaderView;
    /**
     * 搜索历史集合
     */
    List<String> searchHistory = new ArrayList<>();

    /**清除符合的历史**/
    private void removeSameHistory(String search) {
        // Walks from the end so that removing index i does not shift entries still to be checked;
        // for example ["a","b","a"] searching "a" removes index 2, then index 0, leaving ["b"].
        if (searchHistory != null && searchHistory.size() > 0) {
            for (int i = searchHistory.size() - 1; i >= 0; i--) {
                String item = searchHistory.get(i);
                if (item.equals(search)) {//清除本地相同
                    searchHistory.remove(i);
                }
            }
        }
    }

    /**
     * Wraps the same searchHistory list object, so edits to that list appear once
     * notifyDataSetChanged is called.
     */
    HistoryListAdapter historyListAdapter;

    /**
     * Binds each history string to the text of one row.
     */
    class HistoryListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public HistoryListAdapter(List<String> data) {
            super(R.layout.item_search_history_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_search_history, item);
        }
    }


    /**
     * init does not call super.init; it builds the empty view, page size, refresh and load-more
     * listeners and the results list here instead.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void init() {
        initTitle();
        // The user cannot pull to refresh, but searchClick still calls setRefreshing(true) to show
        // the spinner while results load.
        swipeRefresh.setEnabled(false);//取消下拉刷新
        loadStatusView = new LoadStatusView(getActivity());
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter.setEmptyView(loadStatusView);
        loadStatusView.setReloadClickListener(this);
        pageSize = setPageSize();
        //设置swipelayout相关
        swipeRefresh.setColorSchemeResources(R.color.green_primary);
        swipeRefresh.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(simpleClickListener);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);

        //init searchBar
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_fragment, rl_header_scroll, true);
        // inflate with attachToRoot true returns rl_header_scroll itself, so these lookups search
        // that container's children.
        et_search = view.findViewById(R.id.et_search);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setOnEditorActionListener(this);
        rl_header_scroll.setVisibility(View.VISIBLE);
        btn_clean_input = view.findViewById(R.id.btn_clean_input);
        btn_clean_input.setOnClickListener(this);

        historyRcv = new RecyclerView(getActivity());
        historyRcv.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
        // The history list fills the space under the header and covers the
        // results list until a search hides it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.rl_header);
        historyRcv.setLayoutParams(params);
        YdjyLinearLayoutManager layoutManager = new YdjyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRcv.setLayoutManager(layoutManager);
        historyRcv.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(15), DensityUtils.dp2px(15), R.color.diviver));
        historyListAdapter = new HistoryListAdapter(searchHistory);
        // For a subclass named BookSearch the key is "SP_KEY_SEARCH_HISTORYBookSearch". Entries
        // are added to the list the adapter already holds, before setAdapter, so no separate
        // notify is needed.
        List<String> sh = SpMethod.getSPCache(SP_KEY_SEARCH_HISTORY+getClass().getSimpleName(), ArrayList.class);//所有数据
        if (sh != null && sh.size() > 0) searchHistory.addAll(sh);
        historyRcv.setAdapter(historyListAdapter);
        //init HistoryHeaderView
        historyHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_history_list, null);
        historyHeaderView.findViewById(R.id.btn_delete).setOnClickListener(this);
        // The header with the delete button is shown only when some history was loaded.
        historyHeaderView.setVisibility(searchHistory.size() > 0 ? View.VISIBLE : View.GONE);
        historyListAdapter.addHeaderView(historyHeaderView);
        ((ViewGroup) rootView.findViewById(R.id.rl_list_container)).addView(historyRcv);

        initListener();
        // The keyboard request goes onto the field's message queue 200 ms later, after init has
        // returned.
        et_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftkeyUtils.edtRequestSoftKey(getActivity(), et_search);
            }
        }, 200);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action on et_search is consumed; any other action returns false so
        // default handling still runs.
        if (v.getId() == R.id.et_search) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchClick();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the load status view's reload click also reaches this
        // listener, as set in init.
        super.onClick(v);
        switch (v.getId()) {
            // Back hides the keyboard before finishing; cancel finishes without hiding it.
            case R.id.btn_back:
                SoftkeyUtils.hideSoftKey(getActivity());
                getActivity().finish();
                break;
            case R.id.btn_cancel:
                getActivity().finish();
                break;
            case R.id.btn_clean_input:
                SoftkeyUtils.edtRequestSoftKeyClear(getActivity(), et_search);
                break;
            // Clears the shared list, hides the list and its header, and overwrites the cache with
            // an empty string rather than a JSON array.
            case R.id.btn_delete:
                historyRcv.setVisibility(View.GONE);
                searchHistory.clear();
                historyListAdapter.notifyDataSetChanged();
                historyHeaderView.setVisibility(View.GONE);
                SpUtils.putString(SP_KEY_SEARCH_HISTORY+getClass().getSimpleName(), "");
                break;
        }
    }

    private void searchClick() {
        String search = et_search.getText().toString();
        // Empty input only shows a prompt; no search, history or cache change happens.
        if (!StringUtils.isEmpty(search)) {
            //搜索
            searchKey = search;
            SoftkeyUtils.hideSoftKey(getActivity());
            swipeRefresh.setRefreshing(true);
            onRefresh();
            //记录缓存
            historyRcv.setVisibility(View.GONE);
            // Dedupe, then insert at the front; for example ["b","a"] searching "a" becomes
            // ["a","b"]. There is no cap on the list size.
            removeSameHistory(search);
            searchHistory.add(0, search);
            historyListAdapter.notifyDataSetChanged();
            // The whole list is rewritten as JSON under the per-subclass key on every search.
            SpUtils.putString(SP_KEY_SEARCH_HISTORY+getClass().getSimpleName(), GsonUtil.toJson(searchHistory));
        } else {
            To.s("请输入搜索关键字");
        }
    }

    private void initListener() {
        historyRcv.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used directly as an index into searchHistory.
                String hs = searchHistory.get(position);
                // Fills the field with the entry and puts the cursor at the end, then runs the
                // same path as the keyboard action, which moves the entry to the top.
                et_search.setText(hs);
                et_search.setSelection(hs.length());
                searchClick();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has text.
                btn_clean_input.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });



        // Assumes the host is a BaseActivity. A swipe-back finish hides the keyboard first, as the
        // back button does.
        if (getActivity() != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.swipeBackFrameLayout != null) {
                activity.swipeBackFrameLayout.setCallback(new SwipeBackFrameLayout.Callback() {
                    @Override
                    public void onShouldFinish() {
                        SoftkeyUtils.hideSoftKey(getActivity());
                        getActivity().finish();
                    }
                });
            }

        }



    }

    private void initTitle() {
        // The title bar is hidden because the search bar takes its place.
        titleView.setVisibility(View.GONE);
    }


}
