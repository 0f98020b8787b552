/*
 * Shows a paged list of books filtered by two selectors: a horizontal strip of grade tabs in the
 * header and a vertical list of book categories on the left. Both selectors call refresh with a
 * grade and a category. refresh stores them in the grade, bookType and isRecomm fields, then
 * starts the swipe-refresh spinner and onRefresh. getServerData reads those fields to build its
 * request and hands the result to onDataResponse, saving a non-empty first page to preferences.
 * The grade strip also keeps gradeIndex, which its click handler, its scroll listener and the
 * green indicator bar all share.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tortelin.R;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyHorizontalScrollView;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.BookDetailActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;

@ItemLayout(R.layout.item_grade_book_list)
public class GradeBookListFragment extends BaseListFragment<BookTypeResponse.Book> {
    public static void startAct(@NonNull Activity context) {
        if (context != null)
            OneFragmentActivity.startMe(context, GradeBookListFragment.class, null, true);
    }

    /**
     * The left category list, in display order. Each id is sent as the bookType filter. The entry
     * with the empty id is the recommended view: refresh sets isRecomm for it, and it is the only
     * row that shows an icon. Ids are not in display order, since "8" comes before "7".
     */
    private final BookType[] bookTypes = {new BookType("", "推荐"), new BookType("1", "文学"),
            new BookType("2", "漫画"), new BookType("3", "绘本"), new BookType("4", "社科"),
            new BookType("5", "国学"), new BookType("6", "科幻"), new BookType("8", "卡通"),
            new BookType("7", "语文")};
    /**
     * Each grade tab is a 4.5th of the screen width, so about four and a half tabs fit at once. On
     * a 1080 px screen that gives 240.
     */
    private final int gradeTypeWidth = (int) (DeviceUtils.getScreenWidth() / 4.5f);
    /**
     * This is a fifth of a tab, 48 px at 240. The indicator is three fifths wide (144), so 48 +
     * 144 + 48 centres it under a tab.
     */
    private final int gradeTypeLeftDiff = gradeTypeWidth / 5;
    /**
     * An empty grade means no grade filter and matches tab 0. isRecomm starts true because
     * bookType starts empty.
     */
    private String grade = "";
    private String bookType = "";
    private boolean isRecomm = true;

    @Override
    protected void init() {
        super.init();
        initTitle();
        loadStatusView.setViewBackGroundColor(R.color.bg_default);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        loadStatusView.setViewBackGroundColor(R.color.white);
        ((BaseActivity) getActivity()).swipeBackFrameLayout.addIgnoreView(rl_header);
        initLeftView();
        // initHeader assigns ll_container_grade and horizontalScrollView, which the grade click
        // and scroll listeners read. It must run before any of them fire.
        initHeader();
    }

    private void initHeader() {
        rl_header.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        rl_header.setVisibility(View.VISIBLE);
        gradeIndicator = new View(getActivity());
        gradeIndicator.setBackgroundColor(ResourceUtils.getColor(R.color.green_primary));
        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams((gradeTypeWidth * 3) / 5, DensityUtils.dp2px(2));
        indicatorLayoutParams.leftMargin = gradeTypeLeftDiff;
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.horizontalScrollView);
        gradeIndicator.setLayoutParams(indicatorLayoutParams);

        View diviverBottom = new View(getActivity());
        RelativeLayout.LayoutParams diviverLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        diviverLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.horizontalScrollView);
        diviverBottom.setLayoutParams(diviverLayoutParams);
        diviverBottom.setBackgroundColor(ResourceUtils.getColor(R.color.diviver));

        // The inflated header is added first, so the indicator and divider added after it draw on
        // top of it.
        rl_header.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_grade_book_list_header, null));
        rl_header.addView(gradeIndicator);
        rl_header.addView(diviverBottom);
        ll_container_grade = rl_header.findViewById(R.id.ll_container_grade);
        horizontalScrollView = rl_header.findViewById(R.id.horizontalScrollView);

        // Every child of the grade container gets the same width and the shared click listener.
        // The listener casts each child to TextView, so every child must be one.
        for (int i = 0; i < ll_container_grade.getChildCount(); i++) {
            View child = ll_container_grade.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.width = gradeTypeWidth;
            child.setLayoutParams(layoutParams);
            child.setOnClickListener(gradeTypeClickListener);
        }
        // The indicator's margin is measured against the visible area, not the scrolled content,
        // so it must be recomputed on every scroll.
        horizontalScrollView.setOnScrollChangedListener(new YdjyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                updateGradeIndicator(ll_container_grade.getChildAt(gradeIndex));
            }
        });
    }


    private View.OnClickListener gradeTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Marks the tapped tab green and every other tab grey.
            for (int i = 0; i < ll_container_grade.getChildCount(); i++) {
                TextView child = (TextView) ll_container_grade.getChildAt(i);
                if (child == v) {
                    gradeIndex = i;
                    child.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                    updateGradeIndicator(child);
                    // Scrolls so the tapped tab is centred. For example, left 480, width 240 and
                    // screen 1080 give 480 + 120 - 540 = 60.
                    horizontalScrollView.smoothScrollTo(child.getLeft() + child.getWidth() / 2 - DeviceUtils.getScreenWidth() / 2, 0);
                    // Tab 0 sends "" (all grades). Any other tab sends its index as text, for
                    // example tab 3 sends "3". The current category is kept.
                    refresh(gradeIndex == 0 ? "" : gradeIndex + "", bookType);
                } else {
                    child.setTextColor(ResourceUtils.getColor(R.color.text_content));
                }
            }
        }
    };
    /**
     * Defaults to 0, consistent with the empty initial grade.
     */
    int gradeIndex = 0;


    LinearLayout ll_container_grade;
    View gradeIndicator;
    YdjyHorizontalScrollView horizontalScrollView;


    private void updateGradeIndicator(View item) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gradeIndicator.getLayoutParams();
        // Converts the tab's content position to an on-screen margin. For example, left 480,
        // scrollX 60 and offset 48 give 468.
        layoutParams.leftMargin = item.getLeft() - horizontalScrollView.getScrollX() + gradeTypeLeftDiff;
        gradeIndicator.setLayoutParams(layoutParams);
    }

    private void initLeftView() {
        rl_left.setVisibility(View.VISIBLE);
        rl_left.setBackgroundColor(ResourceUtils.getColor(R.color.diviver));
        final RecyclerView rv_left = new RecyclerView(getActivity());
        rv_left.setId(R.id.recycleview);
        rv_left.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rv_left.setLayoutManager(new YdjyLinearLayoutManager(getActivity()));
        rv_left.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        // Colours the row matching the current bookType as selected. Only the empty-id row shows
        // the icon, switching its drawable on selection.
        rv_left.setAdapter(new BaseQuickAdapter<BookType, BaseViewHolder>(R.layout.item_grade_book_list_type, Arrays.asList(bookTypes)) {
            @Override
            protected void convert(BaseViewHolder helper, BookType item) {
                helper.setText(R.id.tv_recommend, item.name);
                ((TextView) helper.getView(R.id.tv_recommend)).setTextColor(ResourceUtils.getColor(item.id.equals(bookType) ? R.color.text_title : R.color.text_content));
                ImageView iv_recommend = helper.getView(R.id.iv_recommend);
                iv_recommend.setVisibility(item.id.equals("") ? View.VISIBLE : View.GONE);
                iv_recommend.setImageDrawable(ResourceUtils.getDrawable(item.id.equals(bookType) ? R.drawable.bookstore_icon_recommend : R.drawable.bookstore_icon_recommend_unselected));
            }
        });

        rv_left.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps the current grade and applies the tapped category. refresh has already
                // stored the new bookType, so notifyDataSetChanged re-runs convert and moves the
                // highlight.
                refresh(grade, ((BookType) adapter.getItem(position)).id);
                rv_left.getAdapter().notifyDataSetChanged();
            }
        });
        rl_left.addView(rv_left);
        rl_left.setPadding(0, 0, 1, 0);
    }


    /**
     * Both arguments must be non-null, since equals is called on them. The list is cleared only
     * when the grade or category actually changes, so repeating the same selection reloads without
     * blanking the list first.
     */
    public void refresh(String grade, String bookType) {
        if (!grade.equals(this.grade) || !bookType.equals(this.bookType)) {
            data.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        this.grade = grade;
        this.bookType = bookType;
        // Only the empty category counts as the recommended view.
        isRecomm = bookType.equals("");
        // Posting to the swipe layout queues the spinner start and reload on the UI thread after
        // the current event finishes.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        });

    }

    private void initTitle() {
        titleView.setTitle("分级书库");
        titleView.noTranslucentStatus();
        // The right search icon routes its clicks to this fragment's onClick.
        titleView.setRightImage(R.drawable.ic_market_search).setRightClickListener(this);
        titleView.diviver_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's right icon opens search. Every other click is left to the superclass
        // handler called above.
        if (v.getId() == R.id.iv_title_right) {
            BookSearchFragment.startAct(getActivity());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard 200 ms after every resume, using the handler h.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftkeyUtils.hideSoftKey(getActivity());
            }
        }, 200);
    }

    @Nullable
    @Override
    protected List<BookTypeResponse.Book> getCacheData() {
        // Returns cached books only when a saved response has a non-empty list. Otherwise it
        // returns null.
        BookTypeResponse bookTypeResponse = SpMethod.getGradeBookListData();
        if (bookTypeResponse != null && bookTypeResponse.data != null) {
            if (bookTypeResponse.data.list != null && bookTypeResponse.data.list.size() > 0)
                return bookTypeResponse.data.list;
        }
        return null;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void getServerData(int page) {
        // The page number comes from getPageNo() rather than the page argument. The grade,
        // bookType and isRecomm fields set by refresh pick the filter.
        RemoteModel.instance().requestGradeBookList(getPageNo() ,getPageSize() ,grade, bookType, isRecomm)
                .compose(RxUtil.<BookTypeResponse>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<BookTypeResponse>() {
                    @Override
                    public void accept(BookTypeResponse bookTypeResponse) throws Exception {
                        if (bookTypeResponse != null && bookTypeResponse.data != null) {
                            if (bookTypeResponse.data.list != null && bookTypeResponse.data.list.size() > 0) {
                                // Only a non-empty first page is written to preferences, so the
                                // stored copy is the first page of the latest filter that returned
                                // books.
                                if (getPageNo() == 1)
                                    SpUtils.putString("2.0_booktypeData", GsonUtil.toJson(bookTypeResponse));
                                onDataResponse(bookTypeResponse.data.list);
                            }else {
                                // A missing body, missing data or empty list is reported to
                                // onDataResponse as null.
                                onDataResponse(null);
                            }
                        } else {

                            onDataResponse(null);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any request error goes to loadError.
                        loadError();
                    }
                });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, BookTypeResponse.Book item) {
        // The tapped row's cover ImageView and cover URL are passed along with the book id.
        BookDetailActivity.startMe(getActivity(), item.id, (ImageView) view.findViewById(R.id.iv_cover), item.coverUrl);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, BookTypeResponse.Book item) {
        ImageLoader.load(this, item.coverUrl, (ImageView) helper.getView(R.id.iv_cover));
        // Null or empty names and authors are shown as blank text.
        helper.setText(R.id.tv_name, !StringUtils.isEmpty(item.name) ? item.name : "");
        helper.setText(R.id.tv_author, !StringUtils.isEmpty(item.author) ? item.author : "");
        helper.setText(R.id.tv_read_count, item.readCount + "");
        helper.setVisible(R.id.iv_voice_book, false);
        // Only "Y" shows the has-test label. Any other value, including null, shows the no-test
        // label. INVISIBLE keeps the hidden label's space, so the row layout does not shift.
        if (!StringUtils.isEmpty(item.hasExam) && item.hasExam.equals("Y")) {
            helper.setVisible(R.id.tv_has_test, true);
            helper.getView(R.id.tv_no_test).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_has_test).setVisibility(View.INVISIBLE);
            helper.setVisible(R.id.tv_no_test, true);
        }
        // A one-character grade is shown as is, so "3" becomes "3年级". Longer values use their
        // first and last characters, so "1234" becomes "1-4年级".
        if (!StringUtils.isEmpty(item.gradeDsid)) {
            helper.setVisible(R.id.tv_grade, true);
            if (item.gradeDsid.length() == 1) {
                helper.setText(R.id.tv_grade, item.gradeDsid + "年级");
            } else {
                helper.setText(R.id.tv_grade, item.gradeDsid.charAt(0) + "-" + item.gradeDsid.charAt(item.gradeDsid.length() - 1) + "年级");
            }
        } else {
            helper.setVisible(R.id.tv_grade, false);
        }
    }


    @Override
    protected int setPageSize() {
        // Each page holds 14 books.
        return 14;
    }

    /**
     * A plain id and name pair. Matching uses equals on id, so ids should stay non-null; both
     * default to the empty string.
     */
    public static class BookType {
        public BookType(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String id = "";
        public String name = "";
    }
}
