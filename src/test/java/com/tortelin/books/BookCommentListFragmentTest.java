/*
 * Opens the comment list from a book's detail screen and checks that it lists the book's comments
 * with their count in the title. It then posts a comment: an empty text is refused, a post with no
 * network is refused, and a posted comment appears at the top, the count rises and the input is
 * cleared.
 */
package com.tortelin.books;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.tortelin.R;
import com.tortelin.ui.BookDetailActivity;
import com.tortelin.ui.fragment.BookCommentListFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BookCommentListFragmentTest extends BookScreens {

    @Test
    public void listsTheCommentsWithTheirCountAndPostsOne() {
        login();
        // Book 3's detail; its title-bar right button starts the comment list in a
        // OneFragmentActivity.
        BookDetailActivity d = detail(3);
        d.findViewById(R.id.iv_title_right).performClick();
        BookCommentListFragment f = startedFragment(BookCommentListFragment.class);
        RecyclerView rv = f.getView().findViewById(R.id.rcv_base_list_fragment);
        waitFor(() -> texts(rv, R.id.tv_name).equals(Arrays.asList("张小雨爸爸", "李想妈妈")));
        assertEquals("评论(2)", text(f.getView(), R.id.tv_title));
        assertEquals("文字优美，适合三四年级。", text(rv.getChildAt(0), R.id.tv_comment));

        EditText edit = f.getView().findViewById(R.id.edt_comment);
        f.getView().findViewById(R.id.btn_comment).performClick();
        toast("请先写上您的想法吧");
        // The spaces around the text are trimmed, so the posted comment shows as the inner text.
        edit.setText("  很好看  ");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the post fails with the network-break message; the saved info is
        // restored afterwards so the next post goes through.
        shadowOf(cm).setActiveNetworkInfo(null);
        f.getView().findViewById(R.id.btn_comment).performClick();
        toast(app.getString(R.string.network_break));
        shadowOf(cm).setActiveNetworkInfo(online);
        f.getView().findViewById(R.id.btn_comment).performClick();
        toast("评论成功");
        // The list grows from 2 to 3 rows, with the new comment first.
        waitFor(() -> texts(rv, R.id.tv_comment).size() == 3 && text(rv.getChildAt(0), R.id.tv_comment).equals("很好看"));
        assertEquals("评论(3)", text(f.getView(), R.id.tv_title));
        assertEquals("", edit.getText().toString());
    }
}
