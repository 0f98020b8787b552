package com.tortelin.tasks;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.tortelin.AppTest;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.ui.fragment.TaskFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Shared steps of the task tests: the main screen's task tab, rows of a list, taps as a finger gives them. */
abstract class TaskScreens extends AppTest {

    /** Logs in and opens the main screen's task tab. */
    protected TaskFragment openTaskTab() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_task).performClick();
        return (TaskFragment) main.fragments[1];
    }

    /** The activity's fragment of this class, once it is there. */
    protected <F extends Fragment> F fragment(FragmentActivity act, Class<F> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : act.getSupportFragmentManager().getFragments())
                if (f.getClass() == type && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The list (RecyclerView) of a fragment. */
    protected static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.rcv_base_list_fragment);
    }

    /** The shown rows of a list that hold a TextView with this id. */
    protected static List<View> rows(RecyclerView rv, int id) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildAt(i).findViewById(id) != null) rows.add(rv.getChildAt(i));
        return rows;
    }

    /** Waits for the row whose TextView id shows this text. */
    protected View row(RecyclerView rv, int id, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (View r : rows(rv, id)) if (text.equals(text(r, id))) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A tap on the view, given to the list that holds it (list rows watch touches, not clicks). */
    protected void tap(View v) {
        ViewParent p = v.getParent();
        while (!(p instanceof RecyclerView)) p = p.getParent();
        RecyclerView rv = (RecyclerView) p;
        int[] at = new int[2], rvAt = new int[2];
        v.getLocationInWindow(at);
        rv.getLocationInWindow(rvAt);
        float x = at[0] - rvAt[0] + v.getWidth() / 2f, y = at[1] - rvAt[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for this toast. */
    protected void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
