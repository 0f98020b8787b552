/*
 * Tests GradeBookListFragment, which the Home fragment of MainActivity opens. It lists recommended
 * books fourteen to a page, filters by grade and then by type, and opens a book's detail on tap.
 * Offline it shows the cached first page, and it keeps the shown pages when a pull to refresh
 * fails. openTwoPages sets the shared fields main, f, rv and books that the tests then use.
 */
package com.tortelin.books;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.manager.AcM;
import com.tortelin.ui.BookDetailActivity;
import com.tortelin.ui.fragment.GradeBookListFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GradeBookListFragmentTest extends BookScreens {

    /**
     * The adapter's data holds BookTypeResponse.Book items, and their names are read in list
     * order.
     */
    private static List<String> names(BaseQuickAdapter<?, ?> books) {
        List<String> r = new ArrayList<>();
        for (Object b : books.getData()) r.add(((BookTypeResponse.Book) b).name);
        return r;
    }

    private MainActivity main;
    private GradeBookListFragment f;
    private RecyclerView rv;
    private BaseQuickAdapter<?, ?> books;

    /** Opens the library from Home and loads its first two pages, this many books in all. */
    private void openTwoPages(int count) {
        main = openMain();
        // fragments[0] is Home, and its grade book button starts the library.
        main.fragments[0].getView().findViewById(R.id.btn_grade_book).performClick();
        f = startedFragment(GradeBookListFragment.class);
        rv = f.getView().findViewById(R.id.rcv_base_list_fragment);
        books = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The first page holds 14 books; scrolling to the last one loads the second page, which
        // brings the total to count.
        waitFor(() -> books.getData().size() == 14);
        rv.scrollToPosition(books.getItemCount() - 1);
        waitFor(() -> books.getData().size() == count);
    }

    @Test
    public void listsAGradeTimesATypePagedCachesPageOneAndOpensADetail() throws Exception {
        moreBooks();
        // Recommended books of all grades: 19, 14 a page.
        openTwoPages(19);

        // Grade 4, then literature in grade 4.
        ((ViewGroup) f.getView().findViewById(R.id.ll_container_grade)).getChildAt(4).performClick();
        waitFor(() -> names(books).equals(Arrays.asList("稻草人", "小英雄雨来", "昆虫记", "中国神话故事", "海底两万里")));
        RecyclerView types = f.getView().findViewById(R.id.recycleview);
        // Type row 1 narrows grade 4 to three books.
        touch(types.getChildAt(1));
        waitFor(() -> names(books).equals(Arrays.asList("稻草人", "小英雄雨来", "城南旧事")));
        assertEquals("3-4年级", text(rv.getChildAt(1), R.id.tv_grade));

        touch(rv.getChildAt(2));
        BookDetailActivity detail = startedActivity(BookDetailActivity.class);
        // The third row, 城南旧事, carries book ID 8 into the detail intent.
        assertEquals(8, detail.getIntent().getIntExtra(BookDetailActivity.EXTRA_BOOK_ID, 0));

        // Offline, the library shows the last page 1 it got.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no network, the library started again reads its cached page one, which is the last
        // first page it loaded: the three grade-4 books of that type.
        GradeBookListFragment.startAct(main);
        RecyclerView offline = startedFragment(GradeBookListFragment.class).getView().findViewById(R.id.rcv_base_list_fragment);
        waitFor(() -> names((BaseQuickAdapter<?, ?>) offline.getAdapter()).equals(Arrays.asList("稻草人", "小英雄雨来", "城南旧事")));
    }

    @Test
    public void aFailedPullKeepsTheShownPagesAndLoadsTheNextOne() throws Exception {
        // The 7 recommended books already there plus 21 added make 28, exactly two pages of 14.
        moreBooks(21);   // 28 recommended books: two full pages
        openTwoPages(28);

        // A pull whose request fails (the session has lapsed) keeps both pages; the next load asks for page 3.
        AcM.get().cleanUser();
        f.onRefresh();
        toast(app.getString(R.string.request_data_error));
        // After logging in again, the next load asks for page 3, which holds nothing, so the list
        // stays at 28 and shows its end footer.
        login();
        rv.scrollToPosition(books.getItemCount() - 1);
        waitFor(() -> books.getData().size() > 28 || rv.findViewById(R.id.teacher_load_more_end).isShown());
        assertEquals(28, books.getData().size());
    }
}
