/*
 * Shows a paged list of one book's comments, with a footer input for posting a new comment.
 * startAct packs the book id into a Bundle and opens this fragment in OneFragmentActivity, and
 * init reads the id back, styles the views and builds the footer. getServerData asks for a page of
 * comments and passes the records to onDataResponse, putting the total in the title. The send
 * button validates the text and calls postComment; on success it clears the input and reloads the
 * list through refresh.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.BookCommentResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.ButtonBgUi;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;

import io.reactivex.functions.Consumer;

/***
 *
 * 图书评论列表
 *
 */

@ItemLayout(R.layout.item_bookcomment_list)
public class BookCommentListFragment extends BaseListFragment<BookCommentResponse.Comment> {

    /**
     * Bundle key written by startAct and read back in init.
     */
    private static final String EXTRA_BOOK_ID = "bookId";

    /**
     * 0 means no id was passed; postComment refuses to send while it is 0.
     */
    private int bookId;

    /**
     * 发表评论
     */
    ButtonBgUi btn_comment;
    EditText edt_comment;

    public static void startAct(@NonNull Activity activity,@NonNull int bookId) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_BOOK_ID,bookId);
            OneFragmentActivity.startMe(activity, BookCommentListFragment.class, bundle,true);
        }
    }


    @Override
    protected void init() {
        super.init();
        // The title starts as plain "评论" until a page reports a total.
        setActivityTitle(0);
        // A missing argument falls back to 0.
        bookId = getArguments().getInt(EXTRA_BOOK_ID,0);
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        loadStatusView.setViewBackGroundColor(R.color.white);
        loadStatusView.setNoDataText("该书暂无评论，快来抢沙发吧~");
        initFooter();
        setDynamicsTopDivider();
    }



    private void initFooter() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.book_comment_list_bottom, null);
        rl_footer.addView(view);
        rl_footer.setVisibility(View.VISIBLE);
        edt_comment = view.findViewById(R.id.edt_comment);
        btn_comment = view.findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);

        edt_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text gives a green button with white text, and empty text a grey one.
                // defaultColor only takes effect after updateBackground. The button stays
                // clickable either way, and onClick checks the trimmed text.
                if (s.length() > 0) {
                    btn_comment.setTextColor(ResourceUtils.getColor(R.color.white));
                    btn_comment.defaultColor = ResourceUtils.getColor(R.color.green_primary);
                    btn_comment.updateBackground();
                } else {
                    btn_comment.setTextColor(ResourceUtils.getColor(R.color.text_content));
                    btn_comment.defaultColor = ResourceUtils.getColor(R.color.text_auxiliary2);
                    btn_comment.updateBackground();
                }
            }
        });

    }

    /***
     * 刷新
     */
    public void refresh() {
        // Posted to swipeRefresh's queue so the spinner and onRefresh run on the UI thread after
        // the current work.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    protected void getServerData(int page) {
        // Paging comes from getPageNo and getPageSize rather than the page argument.
        RemoteModel.instance().requestBookComment(getPageNo(), getPageSize(), bookId)
                .compose(RxUtil.bindLifecycle(this.getLifecycle()))
                .subscribe(new Consumer<BookCommentResponse>() {
                    @Override
                    public void accept(BookCommentResponse response) throws Exception {
                        // Only a non-empty records list counts as data. For example, total 12 sets
                        // the title to "评论(12)". A missing or empty result passes null and leaves
                        // the title unchanged.
                        if (response != null && response.data!= null && response.data.records!= null && response.data.records.size()>0){
                            setActivityTitle(response.data.total);
                            onDataResponse(response.data.records);
                        }else {
                            onDataResponse(null);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any request failure goes to loadError.
                        loadError();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_comment) {
            // The text is trimmed, so input of only spaces is rejected like empty input.
            String comment = edt_comment.getText().toString().trim();
            if (StringUtils.isEmpty(comment)) {
                To.s("请先写上您的想法吧");
                return;
            }
            postComment(comment);
        }
    }



    /***
     * 发表评论
     */
    @SuppressLint("CheckResult")
    private void postComment(@NonNull String comment) {
        // Checks run in order: network, then book id. The loading dialog is shown only after both
        // pass.
        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }

        if (bookId == 0) {
            To.s("获取图书信息失败，请重新尝试");
            return;
        }

        loadDialog.show();

        RemoteModel.instance().requestSendBookComment(bookId, comment)
                .compose(RxUtil.bindLifecycle(this.getLifecycle()))
                .subscribe(new Consumer<ResponseBase>() {
                    @Override
                    public void accept(ResponseBase responseBase) throws Exception {
                        // The dialog is dismissed on every outcome, including the error consumer.
                        loadDialog.dismiss();
                        // Code 0 means success. Otherwise the server's message is shown when it is
                        // non-empty, or the generic request error string when it is not.
                        if (responseBase != null && responseBase.code == 0) {
                            To.s("评论成功");
                            // Clearing the text also fires the watcher, which turns the button
                            // back to grey.
                            if (edt_comment != null) edt_comment.setText("");
                            refresh();
                        } else {
                            To.s(responseBase != null && !StringUtils.isEmpty(responseBase.message) ? responseBase.message : ResourceUtils.getString(R.string.request_data_error));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadDialog.dismiss();
                        To.s(R.string.request_data_error);
                    }
                });

    }



    private void setActivityTitle(int total) {
        // A total of 0 gives "评论" and a total of 5 gives "评论(5)".
        titleView.setTitle(total ==0 ? "评论" : "评论(" + total + ")");
        titleView.noTranslucentStatus();
    }



    @Override
    protected void convertItem(BaseViewHolder helper, BookCommentResponse.Comment item) {
        // The avatar image is loaded from the comment's coverUrl with this fragment as the load
        // context. The date is formatted from createDate.
        ImageLoader.load(BookCommentListFragment.this, item.coverUrl, ((ImageView) helper.getView(R.id.iv_avatar)));
        helper.setText(R.id.tv_name, item.fullName)
                .setText(R.id.tv_date, TimeUtils.getTimeStr(item.createDate, TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS))
                .setText(R.id.tv_comment, item.content);
    }



}
