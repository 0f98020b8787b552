/*
 * Shows one book's details. startMe launches the page with a book ID and an optional cover URL,
 * using a shared-element transition on the cover when it can. onCreate reads those extras, shows
 * the cover, starts requestData and listens for scrolling. requestData first gets the selected
 * class from ClassManager, then fetches the book details for that class. onDateResponse fills the
 * views and stores the response in data, which onClick needs before it will open the publish-task
 * page. The scroll listener fades the title text in once the book name passes the top edge and out
 * again when it comes back.
 */
package com.tortelin.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.BookDetailsResponse;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.ButtonBgUi;
import com.tortelin.framework.view.YdjyScrollView;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.fragment.BookCommentListFragment;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.functions.Consumer;

/**
 * 书详情页面
 */
@Layout(R.layout.activity_book_detail)
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys written by startMe and read in onCreate.
     */
    public static final String EXTRA_BOOK_ID = "EXTRA_BOOK_ID";
    public static final String EXTRA_BOOK_COVER = "EXTRA_BOOK_COVER";
    @Bind(R.id.scrollview)
    YdjyScrollView scrollview;
    @Bind(R.id.iv_cover)
    ImageView iv_cover;
    /**
     * Turned grey with the text "无\n题" in onDateResponse when the book has no questions.
     */
    @Bind(R.id.tv_test)
    ButtonBgUi tv_test;

    @Bind(R.id.tv_book_name)
    TextView tv_book_name;

    /**
     * 书籍ID
     */
    private int bookId;
    /**
     * 封面url
     */
    private String coverUrl;
    /**
     * 年级
     */
    @Bind(R.id.tv_grade)
    TextView tv_grade;
    /**
     * 作者
     */
    @Bind(R.id.tv_author)
    TextView tv_author;
    /**
     * 出版社
     */
    @Bind(R.id.tv_publisher)
    TextView tv_publisher;
    /**
     * 书籍简介
     */
    @Bind(R.id.tv_description)
    TextView tv_description;
    /**
     * 作者
     */
    @Bind(R.id.tv_publisher_author_content)
    TextView tv_publisher_author_content;
    /**
     * 出版社；
     */
    @Bind(R.id.tv_publisher_publisher_content)
    TextView tv_publisher_publisher_content;
    /**
     * 出版时间
     */
    @Bind(R.id.tv_publisher_publish_time_content)
    TextView tv_publisher_publish_time_content;
    /**
     * 适合年级
     */
    @Bind(R.id.tv_publisher_fit_age_content)
    TextView tv_publisher_fit_age_content;
    /**
     * 页数
     */
    @Bind(R.id.tv_publisher_page_count_content)
    TextView tv_publisher_page_count_content;
    /**
     * 字数
     */
    @Bind(R.id.tv_publisher_word_count_content)
    TextView tv_publisher_word_count_content;
    /**
     * isbn
     */
    @Bind(R.id.tv_publisher_isbn_content)
    TextView tv_publisher_isbn_content;
    /**
     * 作者介绍
     */
    @Bind(R.id.tv_author_description)
    TextView tv_author_description;
    @Bind(R.id.btn_publish_task)
    ButtonBgUi btn_publish_task;

    /**
     * 数据
     */
    private BookDetailsResponse.Data data;

    /**
     * Returns without starting anything when bookId is 0, the same value onCreate falls back to
     * when the extra is missing.
     */
    public static void startMe(@NonNull Activity ctx, int bookId, ImageView iv_cover, String cover) {
        if (ctx == null || bookId == 0) {
            return;
        }
        Intent i = new Intent(ctx, BookDetailActivity.class);
        i.putExtra(EXTRA_BOOK_ID, bookId);
        i.putExtra(EXTRA_BOOK_COVER, cover);
        // The transition needs API 21 or later, a source view and a cover URL; the name from
        // R.string.book_cover is the shared element name, which must match the transition name of
        // the cover in the opened page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && iv_cover != null && !StringUtils.isEmpty(cover)) {
            ActivityOptions options = ActivityOptions.
                    makeSceneTransitionAnimation(ctx, iv_cover, ResourceUtils.getString(R.string.book_cover));
            ctx.startActivity(i, options.toBundle());
        } else {
            ctx.startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the extra is absent; startMe never sends 0.
        bookId = getIntent().getIntExtra(EXTRA_BOOK_ID, 0);

        titleView.diviver_bottom.setVisibility(View.GONE);
        // 修改标题
        titleView.setRightImage(R.drawable.comment).setRightClickListener(this);

        // 标题太长了
        titleView.tv_title.setMaxEms(10);
        // May be null or empty when the caller had no cover; onDateResponse then loads the cover
        // from the response instead.
        coverUrl = getIntent().getStringExtra(EXTRA_BOOK_COVER);
        ImageLoader.load(this, coverUrl, iv_cover);
        requestData();
        // 注册滑动事件监听
        scrollview.setOnScrollChangedListener(new YdjyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y) {
                // 将滚动距离y和书详情的y轴坐标进行计算
                int scrollY = tv_book_name.getTop() - y;
                // 根据上一次数据来判断当前的标题是否显示
                if (scrollY > 0 && lastBookNameTop < 0) {
                    setTitleVisiable(false);
                } else if (scrollY < 0 && lastBookNameTop > 0) {
                    setTitleVisiable(true);
                }
                lastBookNameTop = scrollY;
            }
        });
    }

    /**
     * 上一次书籍名称的top坐标
     */
    private int lastBookNameTop = 100;

    @Override
    @OnClick(R.id.btn_publish_task)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                requestData();
                break;
            case R.id.iv_title_right:
                // 点击书评
                BookCommentListFragment.startAct(this, bookId);
                break;
            case R.id.btn_publish_task:// 发布读书任务
                // data stays null until a request succeeds, so a tap before then is ignored.
                if (data == null) {
                    return;
                }
                // "Y" means a reading task was already published for this book; onDateResponse
                // also greys the button in that case.
                if (!StringUtils.isEmpty(data.isReaded) && data.isReaded.equals("Y")) {
                    To.s("此书已发布过阅读任务哦~");
                    return;
                }
                PublishTaskConfirmActivity.startMe(this, bookId, data.name);
                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Every path below dismisses the dialog: success, error and no selected class.
        loadDialog.show();
        ClassManager.get().getSelectedClass(new ClassManager.OnRequestSelectedClassCallback(this) {
            // The Disposable returned by subscribe is not kept, and the CheckResult lint warning
            // is suppressed for that.
            @SuppressLint("CheckResult")
            @Override
            public void onCallback(@Nullable ClassListResponse.Class selectedClass) {
                // Without a selected class nothing is requested and the page shows the same
                // network-break state as a failed request.
                if (selectedClass != null) {
                    RemoteModel.instance().requestBookDetails(selectedClass.id, bookId)
                            .compose(RxUtil.<BookDetailsResponse>bindLifecycle(getLifecycle()))
                            .subscribe(new Consumer<BookDetailsResponse>() {
                                @Override
                                public void accept(BookDetailsResponse bookDetailsResponse) throws Exception {
                                    loadDialog.dismiss();
                                    // A response counts as success only with code 0 and non-null
                                    // data; any other code shows the network-break state, as a
                                    // thrown error does.
                                    if (bookDetailsResponse.code == 0 && bookDetailsResponse.data != null) {
                                        loadStatusView.gone();
                                        // 数据请求成功
                                        onDateResponse(bookDetailsResponse.data);
                                    } else {
                                        loadStatusView.networkBreak(BookDetailActivity.this);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadDialog.dismiss();
                                    loadStatusView.networkBreak(BookDetailActivity.this);
                                }
                            });
                } else {
                    loadDialog.dismiss();
                    loadStatusView.networkBreak(BookDetailActivity.this);
                }
            }
        });
    }

    /**
     * 数据返回
     */
    private void onDateResponse(@NonNull BookDetailsResponse.Data data) {
        // Kept for onClick, which reads name and isReaded from it.
        this.data = data;
        // 封面加载
        if (StringUtils.isEmpty(coverUrl)) {
            // Falls back to the response's cover only when startMe passed none, so an image
            // already shown is not loaded again.
            ImageLoader.load(this, data.coverUrl, iv_cover);
        }
        // 书籍名称
        tv_book_name.setText(data.name);
        // 标题内容,但是设置透明度为0
        titleView.tv_title.setText(data.name);
        // The title starts hidden; setTitleVisiable only animates from alpha exactly 0 or 1.
        titleView.tv_title.setAlpha(0);

        // 适合年级
        if (!StringUtils.isEmpty(data.readerClz)) {// 非空
            // A single-character grade gets the suffix directly. A longer string is shown as a
            // range of its first and last characters, e.g. "3456" becomes "3-6年级". An empty value
            // leaves the view unchanged.
            if (data.readerClz.length() == 1) {// 一个年级
                tv_grade.setText(data.readerClz + "年级");
            } else {
                tv_grade.setText(data.readerClz.charAt(0) + "-"
                        + data.readerClz.charAt(data.readerClz.length() - 1) + "年级");
            }
        }
        // 作者
        tv_author.setText(data.author);
        // 出版社
        tv_publisher.setText(data.publisher);

        // 书籍详情
        tv_description.setText(data.description);

        // 作者
        tv_publisher_author_content.setText(data.author);
        // 出版社
        tv_publisher_publisher_content.setText(data.publisher);
        // 出版时间
        tv_publisher_publish_time_content.setText(data.printDate);
        // 适应年级
        tv_publisher_fit_age_content.setText(data.reader);
        // 页数
        tv_publisher_page_count_content.setText(data.pageCount + "页");
        // 是否有题目
        if (StringUtils.isEmpty(data.hasExam) || !data.hasExam.equals("Y")) {// 没有题目
            // Any hasExam other than "Y", including empty, shows the book as having no questions.
            tv_test.setText("无\n题");
            tv_test.defaultColor = Color.parseColor("#c0c0c0");
            tv_test.updateBackground();
        }
        // 字数，（以万为单位显示）
        if (!StringUtils.isEmpty(data.pageWords)) {
            // A non-numeric value makes parseLong throw NumberFormatException, which this method
            // does not catch.
            long wordCount = Long.parseLong(data.pageWords);
            // Counts up to 10000 are shown as a plain number of characters.
            if (wordCount <= 10000) {
                // 不足1万字
                tv_publisher_word_count_content.setText(wordCount + "字");
            } else {
                // Larger counts are shown in units of ten thousand, cut (not rounded) to one
                // decimal: 123456 becomes "12.3456" and then "12.3万字", and 20000 becomes "2.0万字".
                String word = ((float) wordCount / 10000) + "";
                if (word.contains(".")) {
                    word = word.substring(0, word.indexOf(".") + 2);
                }
                tv_publisher_word_count_content.setText(word + "万字");
            }
        }
        // ISBN
        tv_publisher_isbn_content.setText(data.isbn);

        // 作者介绍
        tv_author_description.setText(data.authorDescription);

        // Only the colours change, and the button stays clickable; onClick shows a toast instead
        // of opening the publish page.
        if (!StringUtils.isEmpty(data.isReaded) && data.isReaded.equals("Y")) {// 此书发过阅读任务
            btn_publish_task.defaultColor = ResourceUtils.getColor(R.color.text_auxiliary2);
            btn_publish_task.pressedColor = ResourceUtils.getColor(R.color.click_zone_pressed);
            btn_publish_task.updateBackground();
        }
    }

    /**
     * 设置标题是否显示
     */
    private void setTitleVisiable(boolean show) {
        // Guards against scroll events arriving when there is no title view.
        if (titleView == null) {
            return;
        }
        // Exact 0 and 1 checks mean a fade already in progress is not restarted; each 300 ms
        // animation ends on one of these values.
        if (show && titleView.tv_title.getAlpha() == 0) {// 需要显示标题
            ObjectAnimator.ofFloat(titleView.tv_title, "alpha", 0, 1).setDuration(300).start();
        } else if (!show && titleView.tv_title.getAlpha() == 1) {// 需要隐藏标题
            ObjectAnimator.ofFloat(titleView.tv_title, "alpha", 1, 0).setDuration(300).start();
        }
    }
}
