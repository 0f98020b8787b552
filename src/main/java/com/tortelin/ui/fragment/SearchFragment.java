/*
 * Runs a search screen: a header with a search box sits above two stacked lists, the saved search
 * history and the paged results, inside the base list fragment. A search starts from the
 * keyboard's search action or a tap on a history row, and both go through performSearch.
 * performSearch stores the keyword in searchKey, triggers the inherited refresh that ends in
 * loadData, hides the history list, and saves the history as JSON under a key ending in
 * searchType. setupViews must run first, because it reads searchType from the arguments and builds
 * every view the later handlers use. Book results are bound in convert, and tapping one opens its
 * detail screen.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tortelin.R;
import com.tortelin.api.BookApi;
import com.tortelin.framework.http.HttpCall;
import com.tortelin.framework.http.HttpCallback;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.framework.view.swipeback.SwipeBackLayout;
import com.tortelin.model.BookListResponse;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.BookDetailActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ImageLoaderHelper;
import com.tortelin.util.InputUtils;
import com.tortelin.util.JsonUtils;
import com.tortelin.util.Logger;
import com.tortelin.util.ResUtils;
import com.tortelin.util.ScreenUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.ToastUtils;
import com.tortelin.view.LineDividerDecoration;
import com.tortelin.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchFragment extends BaseListFragment implements TextView.OnEditorActionListener {
    /**
     * Bundle key under which start passes the search type and setupViews reads it back.
     */
    public static String EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE";
    EditText searchInput;
    View cancelButton;
    View cleanInputButton;
    RecyclerView historyRecyclerView;
    SearchHistoryAdapter historyAdapter;
    View historyHeaderView;
    /**
     * Worked example on a 1080 px wide screen at density 3: 1080 / 2 - 75 = 465 px.
     */
    private final int width = ScreenUtils.getScreenWidth() / 2 - DensityUtils.dp2px(25f);
    /**
     * Splits the screen into three columns after 30 dp of padding, so on the same screen (1080 -
     * 90) / 3 = 330 px.
     */
    private final int itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30f)) / 3;
    /**
     * Keeps a 3:4 width-to-height ratio, so a 330 px item is 330 * 4 / 3 = 440 px tall.
     */
    private final int itemHeight = (int) (itemWidth * 4 / 3f);

    public @interface SearchType {
    }

    /**
     * Selects the behaviour of every switch in this class; only value 1 (books) has a branch that
     * loads, binds or opens items.
     */
    int searchType = 1;
    /**
     * Keyword sent by loadData; it stays empty until performSearch accepts a non-empty input.
     */
    String searchKey = "";
    /**
     * Newest-first list of past keywords, shared with historyAdapter, so it must be followed by
     * notifyDataSetChanged after each change.
     */
    List<String> historyList = new ArrayList<>();
    DisplayImageOptions coverImageOptions;

    public SearchFragment() {
        // Uses the book_default drawable as the placeholder for cover images in convert.
        coverImageOptions = ImageLoaderHelper.createDisplayOptions(R.drawable.book_default, 10);
    }

    public static void start(@NonNull Activity act, @SearchType int searchType) {
        // Does nothing if no activity is given, even though the parameter is marked NonNull.
        if (act != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_SEARCH_TYPE, searchType);
            OneFragmentActivity.launch(act, SearchFragment.class, bundle, true);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void setupViews() {
        hideLoading();
        if (getArguments() != null) {
            searchType = getArguments().getInt(EXTRA_SEARCH_TYPE);
            // The row layout is swapped before the adapter is attached, so rows use the layout for
            // this search type.
            listAdapter.mLayoutResId = getItemLayoutId();
        }
        recyclerView.setBackgroundColor(ResUtils.getColor(searchType == 1 ? R.color.white : R.color.bg_default));
        loadStatusView = new LoadStatusView(getHostActivity());
        loadStatusView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listAdapter.setEmptyView(loadStatusView);
        loadStatusView.setOnRetryClickListener(this);
        loadMoreView = createLoadMoreView();
        swipeRefresh.setColorSchemeResources(R.color.green_primary);
        swipeRefresh.setOnRefreshListener(this);
        listAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(scrollListener);
        loadStatusView.setEmptyText(searchType == 1 ? "抱歉，没有找到相关的图书~" : "抱歉，没有找到相关的礼品~");
        // This overrides the colour set just above, so the list starts on bg_default;
        // handleResponse switches it to white once results arrive.
        recyclerView.setBackgroundColor(ResUtils.getColor(R.color.bg_default));
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(listAdapter);
        // Inflates the search header into rl_header and attaches it there, so the views found
        // below live inside rl_header.
        View header = LayoutInflater.from(getHostActivity()).inflate(R.layout.header_search_fragment, rl_header, true);
        searchInput = ((EditText) header.findViewById(R.id.et_search));
        cancelButton = header.findViewById(R.id.btn_cancel);
        header.findViewById(R.id.btn_back).setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setOnEditorActionListener(this);
        rl_header.setVisibility(View.VISIBLE);
        cleanInputButton = header.findViewById(R.id.btn_clean_input);
        cleanInputButton.setOnClickListener(this);
        // The history list is built in code and later added to rootView (cast to RelativeLayout),
        // placed below rl_header and filling the rest, so it covers the results until a search
        // hides it.
        historyRecyclerView = new RecyclerView(getHostActivity());
        historyRecyclerView.setBackgroundColor(ResUtils.getColor(R.color.bg_default));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.rl_header);
        historyRecyclerView.setLayoutParams(params);
        LinearLayoutManager manager = new YdjyLinearLayoutManager(getHostActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(manager);
        historyRecyclerView.addItemDecoration(new LineDividerDecoration(LinearLayoutManager.VERTICAL, DensityUtils.dp2px(15f), DensityUtils.dp2px(15f), R.color.diviver));
        historyAdapter = new SearchHistoryAdapter(historyList);
        // Saved history is stored per search type. Only a non-empty cached list is copied in, so a
        // missing or empty entry leaves historyList empty.
        List<String> tempList = SpMethod.getSPCache("SP_KEY_SEARCH_HISTORY" + searchType, ArrayList.class);
        if (tempList != null && tempList.size() > 0) {
            historyList.addAll(tempList);
        }
        historyRecyclerView.setAdapter(historyAdapter);
        historyHeaderView = LayoutInflater.from(getHostActivity()).inflate(R.layout.header_search_history_list, null);
        historyHeaderView.findViewById(R.id.btn_delete).setOnClickListener(this);
        // The "delete all" header is shown only when there is history to clear.
        historyHeaderView.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
        historyAdapter.addHeaderView(historyHeaderView);
        ((RelativeLayout) rootView).addView(historyRecyclerView);
        setListeners();
        // Waits 200 ms before opening the keyboard, giving the new views time to be laid out and
        // focused.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputUtils.showKeyboard(getHostActivity(), searchInput);
            }
        }, 200);

    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        switch (searchType) {
            case 1:
                // Book results get a horizontal divider with 15 dp insets on each side; other
                // types use the base layout manager without it.
                recyclerView.addItemDecoration(new LineDividerDecoration(LinearLayoutManager.VERTICAL, DensityUtils.dp2px(15f), DensityUtils.dp2px(15f), R.color.diviver));
                return super.getLayoutManager();
        }
        return super.getLayoutManager();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from et_search is consumed (returns true). Any other view or
        // action returns false, so the default editor handling still runs.
        switch (v.getId()) {
            case R.id.et_search:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first, such as the retry button on the status
        // view.
        super.onClick(view);
        switch (view.getId()) {
            // Cancel closes the screen without hiding the keyboard first, unlike back.
            case R.id.btn_cancel:
                getHostActivity().finish();
                break;
            case R.id.btn_back:
                InputUtils.hideKeyboard(getHostActivity());
                getHostActivity().finish();
                break;
            case R.id.btn_clean_input:
                InputUtils.clearInput(getHostActivity(), searchInput);
                break;
            case R.id.btn_delete:
                // Clears the list in memory, on screen and in storage. The stored value becomes an
                // empty string rather than an empty JSON array.
                historyRecyclerView.setVisibility(View.GONE);
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                historyHeaderView.setVisibility(View.GONE);
                SpUtils.putString("SP_KEY_SEARCH_HISTORY" + searchType, "");
                break;
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull Object item) {
        // A failed cast of the item is logged instead of crashing the tap handler.
        try {
            switch (searchType) {
                case 1:
                    BookListResponse.Book bookItem = (BookListResponse.Book) item;
                    BookDetailActivity.start(getHostActivity(), bookItem.id);
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    protected void loadData(int page) {
        switch (searchType) {
            case 1:
                // Requests the given page of book results for searchKey, leaving the two other
                // filter arguments empty. Other search types send no request.
                BookApi.searchBooks(this, page, getPageSize(), "", "", searchKey, new HttpCallback() {
                    @Override
                    public void onResponse(Object result, int page) throws Exception {
                        handleResponse((BookListResponse) result, page);
                    }

                    @Override
                    public void onError(HttpCall call, Exception ex, int page) {
                        onLoadFailed();
                    }

                    public void handleResponse(BookListResponse result, int page) throws JSONException {
                        // A missing response or data body is passed on as null, so the base list
                        // can show its empty state instead of rows.
                        if (result != null && result.data != null) {
                            setListData(result.data.list);
                            recyclerView.setBackgroundColor(ResUtils.getColor(R.color.white));
                        } else {
                            setListData(null);
                        }
                    }

                });
        }
    }

    @Override
    protected int getItemLayoutId() {
        // Both branches return the same row layout, so every search type currently shares it.
        if (searchType == 1) {
            return R.layout.item_grade_book_list;
        }
        return R.layout.item_grade_book_list;
    }

    @Override
    protected void convert(BaseViewHolder baseRecyclerViewHolder, Object item) {
        switch (searchType) {
            case 1:
                BookListResponse.Book bookItem = (BookListResponse.Book) item;
                // Binds one book row; cover images load through the shared image loader with the
                // placeholder options built in the constructor.
                ImageLoaderHelper.getImageLoader().displayImage(bookItem.coverUrl, (ImageView) baseRecyclerViewHolder.getView(R.id.iv_cover), coverImageOptions);
                baseRecyclerViewHolder.setText(R.id.tv_name, !StringUtils.isEmpty(bookItem.name) ? bookItem.name : "");
                baseRecyclerViewHolder.setText(R.id.tv_author, !StringUtils.isEmpty(bookItem.author) ? bookItem.author : "");
                baseRecyclerViewHolder.setText(R.id.tv_read_count, bookItem.readCount + "");
                baseRecyclerViewHolder.setVisible(R.id.iv_voice_book, false);
                // Only the exact value "Y" shows the has-test label. Null, empty or any other
                // value shows the no-test label instead.
                if (StringUtils.isEmpty(bookItem.hasExam) || !bookItem.hasExam.equals("Y")) {
                    baseRecyclerViewHolder.setVisible(R.id.tv_has_test, false);
                    baseRecyclerViewHolder.setVisible(R.id.tv_no_test, true);
                } else {
                    baseRecyclerViewHolder.setVisible(R.id.tv_has_test, true);
                    baseRecyclerViewHolder.setVisible(R.id.tv_no_test, false);
                }
                if (!StringUtils.isEmpty(bookItem.gradeDsid)) {
                    baseRecyclerViewHolder.setVisible(R.id.tv_grade, true);
                    // One character is shown as a single grade ("3" becomes "3年级"). A longer value
                    // uses only its first and last characters as a range, so "16" becomes "1-6年级"
                    // and "135" becomes "1-5年级".
                    if (bookItem.gradeDsid.length() == 1) {
                        baseRecyclerViewHolder.setText(R.id.tv_grade, bookItem.gradeDsid + "年级");
                    } else {
                        baseRecyclerViewHolder.setText(R.id.tv_grade, bookItem.gradeDsid.charAt(0) + "-" + bookItem.gradeDsid.charAt(bookItem.gradeDsid.length() - 1) + "年级");
                    }
                } else {
                    baseRecyclerViewHolder.setVisible(R.id.tv_grade, false);
                }
                break;
        }
    }

    private void removeHistory(String inputText) {
        // Walks backwards so that removing an index does not shift the entries still to be
        // checked; every copy of the keyword is removed, not just the first.
        for (int i = historyList.size() - 1; i >= 0; --i) {
            if (historyList.get(i).equals(inputText)) {
                historyList.remove(i);
            }
        }
    }

    /**
     * Empty input only shows a toast, leaving the results and the history unchanged.
     */
    private void performSearch() {
        String input = searchInput.getText().toString();
        if (!StringUtils.isEmpty(input)) {
            searchKey = input;
            InputUtils.hideKeyboard(getHostActivity());
            // The refresh spinner is turned on by hand, and onRefresh then reloads the results for
            // the new searchKey.
            swipeRefresh.setRefreshing(true);
            onRefresh();
            historyRecyclerView.setVisibility(View.GONE);
            // Removing the old copy before inserting at index 0 moves a repeated keyword to the
            // top without creating a duplicate.
            removeHistory(input);
            historyList.add(0, input);
            historyAdapter.notifyDataSetChanged();
            // The whole list is saved as JSON after each search, under the same per-type key that
            // setupViews reads.
            SpUtils.putString("SP_KEY_SEARCH_HISTORY" + searchType, JsonUtils.toJson(historyList));
        } else {
            ToastUtils.show("请输入搜索关键字");
        }
    }

    private void setListeners() {
        historyRecyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Fills the box with the tapped keyword and puts the cursor at its end, because
                // performSearch reads the text from the field rather than taking it as an
                // argument.
                String text = historyList.get(position);
                searchInput.setText(text);
                searchInput.setSelection(text.length());
                performSearch();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear button only while the field has text; this also fires when a
                // history tap fills the field.
                cleanInputButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        if (getHostActivity() != null) {
            // Assumes the host is a BaseActivity. Swiping back then hides the keyboard before
            // finishing, as the back button does.
            BaseActivity baseActivity = (BaseActivity) getHostActivity();
            if (baseActivity.swipeBackLayout != null) {
                baseActivity.swipeBackLayout.setCallback(new SwipeBackLayout.Callback() {
                    @Override
                    public void onSwipeBack() {
                        InputUtils.hideKeyboard(getHostActivity());
                        getHostActivity().finish();
                    }
                });
            }
        }
    }

    private void hideLoading() {
        // The base loading view is hidden at once, since nothing loads until the first search.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows each stored keyword as one text row; it displays historyList directly, so it sees the
     * same changes.
     */
    class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public SearchHistoryAdapter(List<String> data) {
            super(R.layout.item_search_history_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_search_history, item);
        }
    }
}
