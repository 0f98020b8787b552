/*
 * Drives the screen for picking a book to set as a reading task, starting from the main screen's
 * publish button. The first test waits for both lists of four book names to fill. It then checks
 * that the recommend switch swaps in four new names and leaves the "everybody reads" list alone,
 * and that a cover opens that book's detail. The second test runs with a teacher who has no
 * classes and checks that a switch tap still closes its load dialog.
 */
package com.tortelin.books;

import android.widget.TextView;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.ui.BookDetailActivity;
import com.tortelin.ui.PublishTaskActivity;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PublishTaskActivityTest extends BookScreens {

    /**
     * Reads the text views with these ids in the given order, so two calls with the same ids give
     * lists that can be compared position by position.
     */
    private static List<String> names(PublishTaskActivity a, int... ids) {
        List<String> r = new ArrayList<>();
        for (int id : ids) r.add(((TextView) a.findViewById(id)).getText().toString());
        return r;
    }

    @Test
    public void showsFourBooksOfEachListPagesOnAndOpensADetail() throws Exception {
        // Runs before the main screen opens. The switch check below needs every name on the new
        // page to differ, which takes more than four recommended books.
        moreBooks();
        MainActivity main = openMain();
        main.fragments[0].getView().findViewById(R.id.btn_publish_task).performClick();
        PublishTaskActivity a = startedActivity(PublishTaskActivity.class);
        int[] recommend = {R.id.tv_recommend_01, R.id.tv_recommend_02, R.id.tv_recommend_03, R.id.tv_recommend_04};
        int[] everybody = {R.id.tv_everybody_read_01, R.id.tv_everybody_read_02, R.id.tv_everybody_read_03, R.id.tv_everybody_read_04};
        // A text view not yet bound reads as an empty string, so the wait ends only when all eight
        // names are filled.
        waitFor(() -> !names(a, recommend).contains("") && !names(a, everybody).contains(""));
        List<String> before = names(a, recommend), everyBefore = names(a, everybody);

        // Half a second of clock is given for the switch's request to answer and rebind the four
        // recommend views.
        a.findViewById(R.id.btn_switch_recommend).performClick();
        advance(500);
        List<String> after = names(a, recommend);
        assertFalse(after.contains(""));
        // Each new name must be absent from the old page, so a reshuffle of the same four books
        // fails here.
        for (String n : after) assertFalse(before.contains(n));
        // The switch reloads only the recommend list: the "everybody reads" names stay equal in
        // order.
        assertEquals(everyBefore, names(a, everybody));

        // The first cover of the "everybody reads" list is tapped, so the detail screen must come
        // up titled with that list's first name.
        a.findViewById(R.id.iv_everybody_read_01).performClick();
        BookDetailActivity detail = startedActivity(BookDetailActivity.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_book_name).equals(everyBefore.get(0)));
    }

    @Test
    public void aSwitchTapWithNoClassLeavesNoLoadDialog() throws Exception {
        // The teacher's class id list is emptied in the server data before the login, so the
        // logged-in user has no class to ask books for.
        serverData(d -> d.getAsJsonObject("teacher").add("classIds", new JsonArray()));
        login();
        // The screen is built directly instead of through the main screen, so the only request in
        // flight is the one the tap starts.
        PublishTaskActivity a = Robolectric.buildActivity(PublishTaskActivity.class).setup().get();
        a.findViewById(R.id.btn_switch_recommend).performClick();
        // The dialog is shown on the tap itself, before any answer arrives.
        assertTrue(a.loadDialog.isShowing());
        // With no class, the path the tap starts must still dismiss the dialog, or this wait never
        // ends.
        waitFor(() -> !a.loadDialog.isShowing());
    }
}
