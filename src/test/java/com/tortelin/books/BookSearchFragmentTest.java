/*
 * Tests BookSearchFragment, which PublishTaskActivity's search bar opens in a OneFragmentActivity.
 * An empty key is refused, a banned name shows a notice, a name match loads ten results and then
 * the rest once scrolled to the end, and no match shows a not-found notice. Each key is kept in a
 * history that a reopened screen shows newest first. A tapped entry moves to the top, and the
 * delete button clears the history for good. A second test checks that a recreated screen holds
 * one fragment view, not two.
 */
package com.tortelin.books;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tortelin.R;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.PublishTaskActivity;
import com.tortelin.ui.fragment.BookSearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookSearchFragmentTest extends BookScreens {

    /**
     * The screen the search is opened from; each test sets it before calling open.
     */
    private PublishTaskActivity from;

    private BookSearchFragment open() {
        // Clicking the search bar starts a OneFragmentActivity, and its fragment is returned.
        from.findViewById(R.id.ll_search).performClick();
        return startedFragment(BookSearchFragment.class);
    }

    private static void search(BookSearchFragment f, String key) {
        EditText et = f.getView().findViewById(R.id.et_search);
        et.setText(key);
        // Fires the IME search action, as pressing search on the keyboard does.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView history(BookSearchFragment f) {
        ViewGroup container = f.getView().findViewById(R.id.rl_list_container);
        // The history list is taken to be the last child of the list container.
        return (RecyclerView) container.getChildAt(container.getChildCount() - 1);
    }

    /** The title of the list's status view (not-found or banned notice), "" while none is shown. */
    private static String status(View list) {
        TextView t = list.findViewById(R.id.text_title_load_status);
        // A missing status TextView means no status view is in the list.
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void searchesByNameRefusesABannedNameAndKeepsTheHistory() throws Exception {
        // Adds twelve books with the 测试书 prefix, so that search has more than one page.
        moreBooks();
        login();
        from = Robolectric.buildActivity(PublishTaskActivity.class).setup().get();
        BookSearchFragment f = open();
        RecyclerView rv = f.getView().findViewById(R.id.rcv_base_list_fragment);
        BaseQuickAdapter<?, ?> books = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        search(f, "");
        toast("请输入搜索关键字");

        search(f, "禁书示例");
        waitFor(() -> status(rv).startsWith("该图书存在"));
        assertTrue(books.getData().isEmpty());

        search(f, "测试书");
        // The first page holds ten results; scrolling to the last item loads the remaining two.
        waitFor(() -> books.getData().size() == 10);
        rv.scrollToPosition(books.getItemCount() - 1);
        waitFor(() -> books.getData().size() == 12);
        search(f, "没有这本书");
        waitFor(() -> status(rv).equals("抱歉，没有找到相关的图书~"));

        // The screen opens again with its history, newest first; a tapped entry moves to the top.
        f.getActivity().finish();
        BookSearchFragment again = open();
        RecyclerView h = history(again);
        // Three keys are listed newest first; the empty key was refused and is not kept.
        assertEquals(Arrays.asList("没有这本书", "测试书", "禁书示例"), texts(h, R.id.tv_search_history));
        // Child 3 is the 禁书示例 entry. texts skips a child without history text that comes before
        // the three entries.
        touch(h.getChildAt(3));
        // Searching that entry again brings the banned notice back, and the entry moves to the
        // top.
        waitFor(() -> status(again.getView()).startsWith("该图书存在"));
        again.getActivity().finish();
        BookSearchFragment third = open();
        assertEquals(Arrays.asList("禁书示例", "没有这本书", "测试书"), texts(history(third), R.id.tv_search_history));

        // Deleted, it is gone for good.
        third.getView().findViewById(R.id.btn_delete).performClick();
        // After deletion the history list is hidden.
        assertEquals(View.GONE, history(third).getVisibility());
        third.getActivity().finish();
        // A screen opened after the deletion has no history entries.
        assertEquals(Collections.emptyList(), texts(history(open()), R.id.tv_search_history));
    }

    @Test
    public void aRecreatedScreenShowsTheSearchOnce() {
        login();
        from = Robolectric.buildActivity(PublishTaskActivity.class).setup().get();
        from.findViewById(R.id.ll_search).performClick();
        // The screen is built from the started intent so that recreate can be driven through its
        // controller.
        ActivityController<OneFragmentActivity> screen = Robolectric.buildActivity(OneFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        screen.recreate();
        // After recreate the container must hold exactly one child; a second fragment added on
        // recreation would make it two.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.rl_fragment_container)).getChildCount());
    }
}
