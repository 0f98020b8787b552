package com.tortelin.tasks;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortelin.AppTest;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.ui.fragment.TaskFragment;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the task tests: the main screen's task tab, a screen's fragments and their lists' rows. */
abstract class TaskScreens extends AppTest {

    /** Logs in and opens the main screen's task tab. */
    protected TaskFragment openTaskTab() {
        MainActivity main = openMain();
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

}
