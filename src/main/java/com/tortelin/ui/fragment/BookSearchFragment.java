/*
 * Runs a keyword book search that first asks the server whether the keyword is blocked, and only
 * searches when it is not. getServerData chains checkForbidBook into the paged grade search, or
 * into an empty BookTypeResponse when the check returns data. isForbid sets the empty-state text
 * and image before the result reaches onDataResponse. convertItem binds each book row, and a tap
 * opens the detail screen. searchKey, loadStatusView and recyclerView come from
 * BaseSearchFragment.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.BookDetailActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

@ItemLayout(R.layout.item_grade_book_list)
public class BookSearchFragment extends BaseSearchFragment<BookTypeResponse.Book> {

    public static void startAct(@NonNull Activity act) {
        if (act == null) return;
        OneFragmentActivity.startMe(act, BookSearchFragment.class, null, true);
    }

    @Override
    protected void init() {
        super.init();
        // Sets the default empty-state text before any search; isForbid later switches it for each
        // response.
        loadStatusView.setNoDataText(NO_EXIT_BOOK_STR);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull BookTypeResponse.Book item) {
        // Passes the row's cover ImageView and cover URL with the book id, so the row layout must
        // contain iv_cover.
        BookDetailActivity.startMe(getActivity(), item.id, (ImageView) view.findViewById(R.id.iv_cover), item.coverUrl);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void getServerData(final int pageNo) {
        // Non-null data in the check response marks the keyword as blocked.
        RemoteModel.instance().checkForbidBook(searchKey)
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .flatMap(new Function<ResponseBase, ObservableSource<BookTypeResponse>>() {
                    @Override
                    public ObservableSource<BookTypeResponse> apply(ResponseBase response) throws Exception {

                        // Runs before the inner observable is returned, so the empty-state text
                        // and image match the outcome before any result is delivered.
                        isForbid(response.data != null);

                        // A blocked keyword sends no search request; an empty BookTypeResponse is
                        // emitted so the subscriber still runs once.
                        return response.data == null ? (RemoteModel.instance().requestBookSearchGrade(pageNo, getPageSize(), "", "", searchKey)) : Observable.just(new BookTypeResponse());
                    }
                })
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<BookTypeResponse>() {
                    @Override
                    public void accept(BookTypeResponse response) throws Exception {
                        // A missing response or missing data is passed on as null, which leaves
                        // the list to the empty-state view set by isForbid.
                        if (response != null && response.data != null) {
                            onDataResponse(response.data.list);
                            recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                        } else {
                            onDataResponse(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // Errors from either the check or the search end here.
                        loadError();
                    }
                });

    }

    @Override
    protected void convertItem(BaseViewHolder helper, BookTypeResponse.Book item) {
        ImageLoader.load(this, item.coverUrl, (ImageView) helper.getView(R.id.iv_cover));
        helper.setText(R.id.tv_name, StringUtils.isEmpty(item.name) ? "" : item.name);
        helper.setText(R.id.tv_author, StringUtils.isEmpty(item.author) ? "" : item.author);
        // Concatenating with an empty string turns the count into text for setText.
        helper.setText(R.id.tv_read_count, item.readCount + "");
        helper.setVisible(R.id.iv_voice_book, false);
        // Only the exact value "Y" shows the has-test label; the hidden label is set INVISIBLE
        // rather than GONE, so it keeps its space in the row.
        if (!StringUtils.isEmpty(item.hasExam) && item.hasExam.equals("Y")) {
            helper.setVisible(R.id.tv_has_test, true);
            helper.getView(R.id.tv_no_test).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.tv_has_test).setVisibility(View.INVISIBLE);
            helper.setVisible(R.id.tv_no_test, true);
        }
        if (!StringUtils.isEmpty(item.gradeDsid)) {
            helper.setVisible(R.id.tv_grade, true);
            // Only the first and last characters are used: "3" becomes "3年级", "36" becomes "3-6年级"
            // and "246" becomes "2-6年级".
            if (item.gradeDsid.length() == 1) {
                helper.setText(R.id.tv_grade, item.gradeDsid + "年级");
            } else {
                helper.setText(R.id.tv_grade, item.gradeDsid.charAt(0) + "-" + item.gradeDsid.charAt((item.gradeDsid.length()) - 1) + "年级");
            }
        } else {
            helper.setVisible(R.id.tv_grade, false);
        }
    }

    /**
     * Switches both the empty-state text and image between the blocked-book message and the
     * not-found message.
     */
    private void isForbid(boolean forbid) {
        loadStatusView.setNoDataText(forbid ? FORBID_STR : NO_EXIT_BOOK_STR);
        loadStatusView.setNoDataImage(forbid ? R.drawable.status_author : R.drawable.status_collection);
    }

    /**
     * Shown in the empty state when the check reports the keyword as blocked; it says the book is
     * unsuitable for students.
     */
    private static final String FORBID_STR = "该图书存在宣扬种族歧视、煽动种族仇恨、排外、极端民族主义、性别歧视、歧视同性恋、传播色情、歧视宗教信徒、咒骂、侮辱或其它令人反感的内容，不适合学生阅读！";

    /**
     * Shown when the search finds nothing, and used as the default set in init.
     */
    private static final String NO_EXIT_BOOK_STR = "抱歉，没有找到相关的图书~";

}
