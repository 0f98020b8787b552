/*
 * Shows two rows of four book covers with captions and lets the user page through each row. The
 * recommendation row is requested by the selected class's id, and the second row by its gradeDsid.
 * onCreate sizes the covers and starts both requests. Each response stores its list, draws a
 * random start offset and calls the matching update method, which advances the offset by four,
 * fills the four slots and preloads the next page. The switch buttons fade a row out and back in
 * while swapping its books, or request again if no list is stored yet.
 */
package com.tortelin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.EverybodyReadBookResponse;
import com.tortelin.bean.RecommendBookResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.fragment.BookSearchFragment;
import com.tortelin.ui.fragment.GradeBookListFragment;
import com.tortelin.util.ViewUtils;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Random;

/**
 * 布置任务
 */
@Layout(R.layout.activity_publish_task)
public class PublishTaskActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ll_recommend_book)
    ViewGroup ll_recommend_book;

    @Bind(R.id.iv_recommend_01)
    ImageView iv_recommend_01;
    @Bind(R.id.iv_recommend_02)
    ImageView iv_recommend_02;
    @Bind(R.id.iv_recommend_03)
    ImageView iv_recommend_03;
    @Bind(R.id.iv_recommend_04)
    ImageView iv_recommend_04;

    @Bind(R.id.tv_recommend_01)
    TextView tv_recommend_01;
    @Bind(R.id.tv_recommend_02)
    TextView tv_recommend_02;
    @Bind(R.id.tv_recommend_03)
    TextView tv_recommend_03;
    @Bind(R.id.tv_recommend_04)
    TextView tv_recommend_04;

    @Bind(R.id.ll_everybody_read_book)
    ViewGroup ll_everybody_read_book;

    @Bind(R.id.iv_everybody_read_01)
    ImageView iv_everybody_read_01;
    @Bind(R.id.iv_everybody_read_02)
    ImageView iv_everybody_read_02;
    @Bind(R.id.iv_everybody_read_03)
    ImageView iv_everybody_read_03;
    @Bind(R.id.iv_everybody_read_04)
    ImageView iv_everybody_read_04;

    @Bind(R.id.tv_everybody_read_01)
    TextView tv_everybody_read_01;
    @Bind(R.id.tv_everybody_read_02)
    TextView tv_everybody_read_02;
    @Bind(R.id.tv_everybody_read_03)
    TextView tv_everybody_read_03;
    @Bind(R.id.tv_everybody_read_04)
    TextView tv_everybody_read_04;

    /**
     * Shared by both request callbacks to pick a random first page.
     */
    private Random random = new Random();
    /**
     * Index of the first book shown in the second row. Update methods advance it by four before
     * drawing. The preload step may set it to -4 so that the next advance wraps to 0.
     */
    private int everybodyBookStart = 0;
    /**
     * Plays the same role as everybodyBookStart, for the recommendation row.
     */
    private int recommendStart = 0;

    /**
     * Stays null until a non-empty response arrives. onClick uses that null to choose between
     * paging and requesting again.
     */
    private List<RecommendBookResponse.Book> recommendBookList;
    private List<EverybodyReadBookResponse.Book> everybodyReadBookList;

    /**
     * The bound view fields must already be set when super.onCreate returns, because
     * setBookViewHeight posts on iv_recommend_01 and the requests later fill the slots. The
     * initial requests never show loadDialog, but their callbacks still dismiss it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.diviver_bottom.setVisibility(View.GONE);
        setBookViewHeight();
        requestData();
    }

    @Override
    @OnClick({R.id.btn_grade_book, R.id.ll_search, R.id.btn_switch_recommend, R.id.btn_switch_everybody_read,
            R.id.iv_recommend_01, R.id.iv_recommend_02, R.id.iv_recommend_03, R.id.iv_recommend_04,
            R.id.iv_everybody_read_01, R.id.iv_everybody_read_02, R.id.iv_everybody_read_03, R.id.iv_everybody_read_04})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_grade_book:
                GradeBookListFragment.startAct(this);
                break;
            case R.id.ll_search:
                BookSearchFragment.startAct(this);
                break;

            // A loaded list is just paged. Otherwise the request callbacks close loadDialog on
            // data, empty data, error or no selected class.
            case R.id.btn_switch_recommend:
                if(recommendBookList != null){
                    updateRecommendBookViewWithAnimator();
                }else{
                        loadDialog.show();
                    requestRecommendBook();
                }
                break;
            case R.id.btn_switch_everybody_read:
                if(everybodyReadBookList != null){
                    updateEverybodyReadBookViewWithAnimator();
                }else{
                    loadDialog.show();
                    requestEverybodyReadBook();
                }
                break;

            case R.id.iv_recommend_01:
            case R.id.iv_recommend_02:
            case R.id.iv_recommend_03:
            case R.id.iv_recommend_04:
            case R.id.iv_everybody_read_01:
            case R.id.iv_everybody_read_02:
            case R.id.iv_everybody_read_03:
            case R.id.iv_everybody_read_04:
                // A cover is tappable before any data arrives. In that case tag_id is null,
                // unboxing it to int throws, and the empty catch makes the tap do nothing. Once
                // the tags are set by the update methods, a cover always opens the book it
                // currently shows.
                try{
                    int id = (Integer)v.getTag(R.id.tag_id);
                    BookDetailActivity.startMe(this, id, (ImageView) v, (String) v.getTag(R.id.tag_cover_url));
                }catch (Exception e){
                }
                break;
        }
    }

    /**
     * Both requests go out independently, and each row fills when its own response arrives, in
     * whichever order they come back.
     */
    private void requestData(){
        requestEverybodyReadBook();
        requestRecommendBook();
    }

    private void requestRecommendBook(){
        // The selected class is fetched first. The book request is only built inside the callback,
        // because it needs that class's id.
        ClassManager.get().getSelectedClass(new ClassManager.OnRequestSelectedClassCallback(this) {
            @SuppressLint("CheckResult")
            @Override
            public void onCallback(@Nullable ClassListResponse.Class selectClass) {
                // With no selected class, nothing is requested, the list stays null and a
                // switch tap's loadDialog is closed here.
                if(selectClass == null) loadDialog.dismiss();
                if(selectClass != null){
                    // The request is composed with RxUtil.bindLifecycle on this activity's
                    // lifecycle before subscribing. loadDialog is dismissed first in both the
                    // success and error consumers, so it closes on every outcome of a request that
                    // was sent.
                    RemoteModel.instance().getRecommendBook(selectClass.id).
                            compose(RxUtil.<RecommendBookResponse>bindLifecycle(getLifecycle()))
                            .subscribe(new Consumer<RecommendBookResponse>() {
                                @Override
                                public void accept(RecommendBookResponse response) throws Exception {
                                    loadDialog.dismiss();
                                    // A missing or empty response leaves recommendBookList
                                    // unchanged. After a first empty answer it therefore stays
                                    // null, and the next switch tap requests again.
                                    if(response == null || response.data == null
                                            || response.data.records == null
                                            || response.data.records.size() <= 0){
                                        return;
                                    }
                                    recommendBookList = response.data.records;
                                    // The draw falls in 0..size-4 when there are more than four
                                    // books, and is 0 otherwise. updateRecommendBookView adds four
                                    // before showing. Example with 10 books: a draw of 2 gives
                                    // start 6, showing books 6..9. A draw of 5 gives 9, which
                                    // exceeds 6 and resets to 0.
                                    recommendStart = recommendBookList.size() > 4 ? random.nextInt(recommendBookList.size() - 3) : 0;
                                    updateRecommendBookView();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadDialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    private void requestEverybodyReadBook(){
        ClassManager.get().getSelectedClass(new ClassManager.OnRequestSelectedClassCallback(this) {
            @SuppressLint("CheckResult")
            @Override
            public void onCallback(@Nullable ClassListResponse.Class selectClass) {
                if(selectClass == null) loadDialog.dismiss();
                if(selectClass != null) {
                    // This follows the same flow as requestRecommendBook, but is keyed by
                    // gradeDsid and reads the list directly from response.data.
                    RemoteModel.instance().
                            getEverybodyReadBook(selectClass.gradeDsid).
                            compose(RxUtil.<EverybodyReadBookResponse>bindLifecycle(getLifecycle())).
                            subscribe(new Consumer<EverybodyReadBookResponse>() {
                                @Override
                                public void accept(EverybodyReadBookResponse response) throws Exception {
                                    loadDialog.dismiss();
                                    // An empty list also counts as no data, so the previous list,
                                    // or null, stays in place.
                                    if (response == null || response.data == null
                                            || response.data.size() <= 0) {
                                        return;
                                    }
                                    everybodyReadBookList = response.data;
                                    // Example with 6 books: the draw is 0..2, so after the +4 in
                                    // update the start is 4..6. That is always above 2, so the
                                    // first page shown is books 0..3.
                                    everybodyBookStart = everybodyReadBookList.size() > 4 ? random.nextInt(everybodyReadBookList.size() - 3) : 0;
                                    updateEverybodyReadBookView();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadDialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * Fades the container out over 200 ms, then back in over 200 ms, since setDuration on the set
     * applies to each child. The books are swapped when alpha1 ends, while the row is fully
     * transparent. Adding the listener after start() still works, because the end callback fires
     * later on the UI thread.
     */
    private void updateEverybodyReadBookViewWithAnimator(){
        if(everybodyReadBookList == null || everybodyReadBookList.size() == 0){
            return;
        }
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(ll_everybody_read_book, "alpha", 1f, 0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(ll_everybody_read_book, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playSequentially(alpha1, alpha2);
        animatorSet.start();
        alpha1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateEverybodyReadBookView();
            }
        });
    }

    /**
     * Advance-then-draw: the offset moves forward by four before the slots are filled. This is why
     * the request callbacks store a random offset that this call then shifts.
     */
    private void updateEverybodyReadBookView(){
        if(everybodyReadBookList == null || everybodyReadBookList.size() == 0){
            return;
        }
        // With fewer than four books the offset stays as it is. The slot lookups then run past the
        // end, and the catch swallows the exception. Slots after the last book keep whatever they
        // showed before, and no preload happens.
        if(everybodyReadBookList.size() >= 4){
            everybodyBookStart = everybodyBookStart + 4;
            // Wraps when a full page of four no longer fits. With 10 books, start 8 is above 6 and
            // becomes 0.
            if(everybodyBookStart > everybodyReadBookList.size() - 4){
                everybodyBookStart = 0;
            }
        }
        try{
            // Each slot gets its cover image, the id and cover-url tags that onClick reads back,
            // and its caption. The four blocks differ only in offset.
            EverybodyReadBookResponse.Book book = everybodyReadBookList.get(everybodyBookStart);
            ImageLoader.load(this, book.coverUrl, iv_everybody_read_01);
            iv_everybody_read_01.setTag(R.id.tag_id, book.id);
            iv_everybody_read_01.setTag(R.id.tag_cover_url, book.coverUrl);
            tv_everybody_read_01.setText(book.name);

            book = everybodyReadBookList.get(everybodyBookStart+1);
            ImageLoader.load(this,  book.coverUrl, iv_everybody_read_02);
            iv_everybody_read_02.setTag(R.id.tag_id, book.id);
            iv_everybody_read_02.setTag(R.id.tag_cover_url, book.coverUrl);
            tv_everybody_read_02.setText(book.name);

            book = everybodyReadBookList.get(everybodyBookStart+2);
            ImageLoader.load(this,  book.coverUrl, iv_everybody_read_03);
            iv_everybody_read_03.setTag(R.id.tag_id, book.id);
            iv_everybody_read_03.setTag(R.id.tag_cover_url, book.coverUrl);
            tv_everybody_read_03.setText(book.name);

            book = everybodyReadBookList.get(everybodyBookStart+3);
            ImageLoader.load(this,  book.coverUrl, iv_everybody_read_04);
            iv_everybody_read_04.setTag(R.id.tag_id, book.id);
            iv_everybody_read_04.setTag(R.id.tag_cover_url, book.coverUrl);
            tv_everybody_read_04.setText(book.name);

            //preload
            if(everybodyBookStart+4 > everybodyReadBookList.size() - 4){
                // Setting -4 makes the next page start at 0, both for these preloads and for the
                // next update's +4, so the field carries the wrap. With 10 books and start 4: 8 is
                // above 6, so covers 0..3 are preloaded, and the next tap shows books 0..3.
                everybodyBookStart = -4;
            }
            // Only cover images are fetched here. These lines must stay after the slot updates,
            // because the line above may already have moved the offset.
            ImageLoader.preload(this, everybodyReadBookList.get(everybodyBookStart+4).coverUrl);
            ImageLoader.preload(this, everybodyReadBookList.get(everybodyBookStart+5).coverUrl);
            ImageLoader.preload(this, everybodyReadBookList.get(everybodyBookStart+6).coverUrl);
            ImageLoader.preload(this, everybodyReadBookList.get(everybodyBookStart+7).coverUrl);
        }catch (Exception e){}
    }

    /**
     * Applies the same fade-and-swap to ll_recommend_book, calling updateRecommendBookView when
     * the row is transparent.
     */
    private void updateRecommendBookViewWithAnimator(){
        if(recommendBookList == null || recommendBookList.size() == 0){
            return;
        }
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(ll_recommend_book, "alpha", 1f, 0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(ll_recommend_book, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playSequentially(alpha1, alpha2);
        animatorSet.start();
        alpha1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateRecommendBookView();
            }
        });
    }
    /**
     * Mirrors updateEverybodyReadBookView on recommendBookList and recommendStart: advance by
     * four, wrap to 0, fill four slots, then preload, possibly setting the offset to -4.
     */
    private void updateRecommendBookView(){
        if(recommendBookList == null || recommendBookList.size() == 0){
            return;
        }
        if(recommendBookList.size() >= 4){
            recommendStart = recommendStart + 4;
            // With exactly 4 books, size-4 is 0, so every advance resets to 0 and the same page is
            // shown on each tap.
            if(recommendStart > recommendBookList.size() - 4){
                recommendStart = 0;
            }
        }
        try {
            RecommendBookResponse.Book book = recommendBookList.get(recommendStart);
            ImageLoader.load(this, book.coverUrl, iv_recommend_01);
            iv_recommend_01.setTag(R.id.tag_id, book.id);
            iv_recommend_01.setTag(R.id.tag_cover_url, book.coverUrl);
            tv_recommend_01.setText(book.name);

            book = recommendBookList.get(recommendStart + 1);
            ImageLoader.load(this, book.coverUrl, iv_recommend_02);
            iv_recommend_02.setTag(R.id.tag_id, book.id);
            iv_recommend_02.setTag(R.id.tag_cover_url, book.coverUrl);
            tv_recommend_02.setText(book.name);

            book = recommendBookList.get(recommendStart + 2);
            ImageLoader.load(this, book.coverUrl, iv_recommend_03);
            iv_recommend_03.setTag(R.id.tag_id, book.id);
            iv_recommend_03.setTag(R.id.tag_cover_url, book.coverUrl);
            tv_recommend_03.setText(book.name);

            book = recommendBookList.get(recommendStart + 3);
            ImageLoader.load(this, book.coverUrl, iv_recommend_04);
            iv_recommend_04.setTag(R.id.tag_id, book.id);
            iv_recommend_04.setTag(R.id.tag_cover_url, book.coverUrl);
            tv_recommend_04.setText(book.name);

            //preload
            if(recommendStart+4 > recommendBookList.size() - 4){
                // With exactly four books, 4 > 0, so the offset becomes -4 and the preloads fetch
                // the four covers already on screen.
                recommendStart = -4;
            }
            ImageLoader.preload(this, recommendBookList.get(recommendStart+4).coverUrl);
            ImageLoader.preload(this, recommendBookList.get(recommendStart+5).coverUrl);
            ImageLoader.preload(this, recommendBookList.get(recommendStart+6).coverUrl);
            ImageLoader.preload(this, recommendBookList.get(recommendStart+7).coverUrl);
        }catch (Exception e){}
    }

    /**
     * Deferred with post so the eight covers are sized after layout has given them a width. Each
     * one gets ViewUtils.setViewHeightBaseOnWidth with 0.75.
     */
    private void setBookViewHeight(){
        iv_recommend_01.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setViewHeightBaseOnWidth(iv_recommend_01, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_recommend_02, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_recommend_03, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_recommend_04, 0.75f);

                ViewUtils.setViewHeightBaseOnWidth(iv_everybody_read_01, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_everybody_read_02, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_everybody_read_03, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_everybody_read_04, 0.75f);
            }
        });
    }
}
