/*
 * Shows a single note in full by reusing the parent note-list fragment, with the note fetched by
 * id and passed to onDataResponse as a one-item list. Each bound row gets a line of praising
 * users' names and a nested comment list, and a footer holds a comment box and a praise button.
 * The fields commentNoteId, commentReviewId and commentUserId form the reply target. Tapping the
 * note or a comment sets that target, and pressing the send key posts to it. Nested comment
 * adapters are cached by row position and dropped whenever fresh detail arrives, and a successful
 * comment is sent out as a local broadcast.
 */
package com.tortelin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.tortelin.R;
import com.tortelin.bean.NoteCommentResponse;
import com.tortelin.bean.NoteDetailResponse;
import com.tortelin.bean.ReadNoteResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.manager.AcM;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.LookBigImageMaxActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.L;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.DividerDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记详情
 */

@ItemLayout(R.layout.item_task_note_list)
public class NoteDetailFragment extends TaskNoteListFragment {
    /**
     * Both views are looked up from the inflated footer in init, so they are null until init has
     * run.
     */
    EditText edt_comment;
    ImageView iv_praise;
    /**
     * Keyed by the row index in the main list, with headers excluded. It is cleared in
     * getServerData whenever new detail arrives, so an adapter built for old data is not reused.
     */
    SparseArray<CommentsAdapter> commentsAdapterMap = new SparseArray<>(20); //用于复用
    /**
     * Kept as a string because it is read with getString in getArgumentsData and passed unchanged
     * to getNoteDetail.
     */
    private String noteId = "";
    /**
     * Reply target: an empty commentReviewId means a comment on the note itself, while a comment
     * id turns it into a reply to that comment's author in commentUserId.
     */
    private int commentNoteId; //评论的笔记id
    private String commentReviewId = "";
    private String commentUserId = "";

    /**
     * Converts the int id to text (42 becomes "42"), because getArgumentsData reads the argument
     * back with getString.
     */
    public static void startAct(@NonNull Activity activity, int noteId) {
        if (activity == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(EXTRA_NOTE_ID, noteId + "");
        OneFragmentActivity.startMe(activity, NoteDetailFragment.class, args, true);
    }

    /**
     * Shared by every CommentsAdapter. It finds the note and comment from the tag_pos and
     * tag_sub_pos tags that CommentsAdapter.convert stores on the clicked view.
     */
    protected View.OnClickListener commentListChildClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }

            int pos = -1;
            int subPos = -1;
            ReadNoteResponse.ReadNote readNote = null;
            ReadNoteResponse.CommentBean commentBean = null;
            // A missing tag (unboxing null throws), an index out of range or a null comment all
            // end in the catch block. There the user sees code 33663 and the error is reported.
            try {
                pos = (int) v.getTag(R.id.tag_pos);
                subPos = (int) v.getTag(R.id.tag_sub_pos);
                readNote = data.get(pos);
                commentBean = readNote.reviewChildren.get(subPos);
                if (commentBean == null) {
                    throw new NullPointerException("找不到当前的评论数据");
                }
            } catch (Exception e) {
                L.e(TAG, e);
                To.s("抱歉，参数错误，" + 33663);
                MobclickAgent.reportError(getActivity(), "33663");
                return;
            }

            switch (v.getId()) {
                case R.id.iv_comment: //点击评论的图片
                    // Builds a gallery from the note's comments in list order, skipping comments
                    // with no media, voice comments (mediaType 2) and those with neither URL. For
                    // example, [image A, voice, image B clicked] gives urls [A, B] and
                    // clickImageIndex 1.
                    ArrayList<String> urls = new ArrayList<>();

                    int clickImageIndex = 0;
                    for (int i = 0; i < readNote.reviewChildren.size(); i++) {
                        ReadNoteResponse.CommentBean cBean = readNote.reviewChildren.get(i);
                        if (cBean.dynamicImages == null || cBean.dynamicImages.size() <= 0) {
                            continue; //没有图片的评论
                        }
                        ReadNoteResponse.ReadNoteImage readNoteImage = cBean.dynamicImages.get(0);
                        if (readNoteImage.mediaType == 2) { //语音的不包含在列表
                            continue;
                        }

                        if (StringUtils.isEmpty(readNoteImage.bigImageInfo)
                                && StringUtils.isEmpty(readNoteImage.smallImageInfo)) { //必须需要图片url
                            continue;
                        }

                        String url = StringUtils.isEmpty(readNoteImage.bigImageInfo)
                                ? readNoteImage.smallImageInfo : readNoteImage.bigImageInfo;
                        urls.add(url);
                        // An identity check works because both references come from the same
                        // reviewChildren list.
                        if (commentBean == cBean) {
                            clickImageIndex = urls.size() - 1;
                        }
                    }

                    LookBigImageMaxActivity.startMe(getActivity(), urls, clickImageIndex);
                    break;

                case R.id.rl_container_comment:
                    //评论
                    if (!AcM.get().isLogin()) {
                        return;
                    }

                    long userId = AcM.get().getUser().appUserVo.userId;
                    // A tap on one's own comment leaves the reply target unchanged.
                    if (commentBean.userId == userId) { //不能评论自己
                        return;
                    }
                    edt_comment.setHint("回复 " + commentBean.fullName);
                    SoftkeyUtils.edtRequestSoftKey(getActivity(), edt_comment);
                    // Focus is requested again 800 ms after the keyboard request, on the handler
                    // h.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edt_comment.requestFocus();
                        }
                    }, 800);

                    // Pointing the target at this comment makes the next send a reply to its
                    // author rather than to the note.
                    commentNoteId = readNote.id;
                    commentReviewId = commentBean.id + "";
                    commentUserId = commentBean.userId + "";
                    break;

                case R.id.tv_comment_voice:
                    //播放语音评论
                    try {
                        // For voice media, smallImageInfo holds the audio URL used for playback
                        // and for matching the playing item.
                        String url = commentBean.dynamicImages.get(0).smallImageInfo;
                        // Toggle: when nothing is playing, the tapped voice starts. When something
                        // is playing, it is stopped, and the tapped voice starts only if a
                        // different, non-empty URL was playing. Tapping the voice that is already
                        // playing therefore just stops it.
                        if (!mediaPlayer.isPlaying()) {
                            readyStartVoice((TextView) v, url);
                        } else {
                            boolean isCloseFront = true;
                            if (StringUtils.isEmpty(playingVoiceUrl)
                                    || playingVoiceUrl.equals(url)) {
                                isCloseFront = false;
                            }

                            stopPlayVoice();
                            if (isCloseFront) {
                                readyStartVoice((TextView) v, url);
                            }
                        }
                    } catch (Exception e) {
                        L.e(TAG, "voice play error", e);
                        To.s(R.string.file_damage);
                    }
                    break;
            }
        }
    };

    @Override
    protected void init() {
        super.init();
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitle("详情");

        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));

        // The footer layout is inflated and attached to rl_footer before the findViewById calls
        // below, which depend on it.
        LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_note_detail, rl_footer, true);
        rl_footer.setVisibility(View.VISIBLE);
        edt_comment = rl_footer.findViewById(R.id.edt_comment);
        iv_praise = rl_footer.findViewById(R.id.iv_praise);

        // Only one note is shown, so paging stays off.
        autoLoadMoreEnable = false;
        iv_praise.setOnClickListener(this);
        edt_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action posts a comment. Returning false leaves the key to the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    requestComment();
                }
                return false;
            }
        });
    }

    @Override
    protected void getArgumentsData() {
        // Reads the string that startAct stored under EXTRA_NOTE_ID.
        noteId = getArguments().getString(EXTRA_NOTE_ID);
    }

    /**
     * The pager value is ignored: each call loads the whole note again.
     */
    @Override
    @SuppressLint("CheckResult")
    protected void getServerData(int pager) {
        RemoteModel.instance().getNoteDetail(noteId)
                .compose(RxUtil.<NoteDetailResponse>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<NoteDetailResponse>() {
                    @Override
                    public void accept(NoteDetailResponse readNoteResponse) throws Exception {
                        if (readNoteResponse.data != null) {
                            // Copies dynamicId into id so the id-based reply target and praise
                            // calls below use the dynamic's id.
                            readNoteResponse.data.id = readNoteResponse.data.dynamicId;
                            // Cached adapters and any playing voice belong to the previous data,
                            // so they are dropped before the new list is bound.
                            contentImageAdapterMap.clear();
                            commentsAdapterMap.clear();
                            stopPlayVoice();

                            //底部有用的功能
                            commentNoteId = readNoteResponse.data.id;
                            commentReviewId = "";
                            commentUserId = readNoteResponse.data.studentId + "";

                            // A praiseStatus of exactly "1" shows the pressed praise icon;
                            // anything else, including empty, shows the default icon.
                            iv_praise.setImageDrawable(ResourceUtils.getDrawable(
                                    (!StringUtils.isEmpty(readNoteResponse.data.praiseStatus) && readNoteResponse.data.praiseStatus.equals("1"))
                                            ? R.drawable.details_button_praise_pressed : R.drawable.details_button_praise_default));

                            // The single note is wrapped in a list so the parent's list handling
                            // can bind it.
                            List<ReadNoteResponse.ReadNote> list = new ArrayList<>();
                            list.add(readNoteResponse.data);
                            onDataResponse(list);
                        } else {
                            // A response without data is treated like a network failure.
                            loadError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadError();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the note body switches the reply target back to the note and its author.
            case R.id.rl_container: //评论
                edt_comment.setHint("请输入评论内容");
                SoftkeyUtils.edtRequestSoftKey(getActivity(), edt_comment);
                // The instanceof check is also false for a null tag, so no target is set then.
                if (v.getTag() != null && v.getTag() instanceof ReadNoteResponse.ReadNote) {
                    ReadNoteResponse.ReadNote note = (ReadNoteResponse.ReadNote) v.getTag();
                    commentNoteId = note.id;
                    commentReviewId = "";
                    commentUserId = note.studentId + "";
                }
                break;
            case R.id.iv_praise: //点赞 只取第一个即可，每个页面只显示一篇笔记
                // Only one note is ever listed, so praise always acts on index 0.
                if (data == null || data.size() <= 0) {
                    return;
                }

                requestPraise(data.get(0));
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * 点赞成功回调
     *
     * @param note
     * @param userTopList
     */
    @Override
    protected void onPraiseSuccess(@NonNull ReadNoteResponse.ReadNote note, @Nullable List<ReadNoteResponse.PraiseBean> userTopList) {
        super.onPraiseSuccess(note, userTopList);
        // Runs after the parent's handling. It only updates the footer icon, and skips that when
        // the footer has not been built yet.
        if (note == null || iv_praise == null) {
            return;
        }

        iv_praise.setImageDrawable(ResourceUtils.getDrawable(
                (!StringUtils.isEmpty(note.praiseStatus) && note.praiseStatus.endsWith("1"))
                        ? R.drawable.details_button_praise_pressed : R.drawable.details_button_praise_default));
    }

    /**
     * Hides the row's own comment and praise buttons, since the footer provides them here.
     */
    @Override
    protected void convertItem(BaseViewHolder helper, ReadNoteResponse.ReadNote item) {
        super.convertItem(helper, item);

        boolean isHasBottomBtns = false;

        helper.setVisible(R.id.ll_comment_and_praise, isHasBottomBtns);
        helper.setVisible(R.id.rcv_comment_list, true);

        // Subtracting the header count gives the index into data, which commentListChildClick
        // later reads with data.get(pos).
        int pos = helper.getLayoutPosition() - adapter.getHeaderLayoutCount();

        View rlContainer = helper.getView(R.id.rl_container);
        rlContainer.setTag(item);
        rlContainer.setOnClickListener(this);

        View dividerBottom = helper.getView(R.id.divider_bottom);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dividerBottom.getLayoutParams();
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        dividerBottom.setLayoutParams(lp);

        // Joins praising names with commas: the first name is always shown, or 未知用户 when it is
        // empty, and later names are added only if non-empty. For example, ["A", "", "B"] becomes
        // "A,B 觉得很赞", with the suffix colored.
        if (item.praiseChildren != null && item.praiseChildren.size() > 0) { //点赞姓名列表
            String fullName = item.praiseChildren.get(0).fullName;
            StringBuilder builder = new StringBuilder(StringUtils.isEmpty(fullName) ? "未知用户" : fullName);

            if (item.praiseChildren.size() > 1) {
                for (int i = 1; i < item.praiseChildren.size(); i++) {
                    ReadNoteResponse.PraiseBean topNumber = item.praiseChildren.get(i);
                    fullName = topNumber.fullName;
                    if (!StringUtils.isEmpty(fullName)) {
                        builder.append("," + fullName);
                    }
                }
            }

            String praiseText = builder.append(" 觉得很赞").toString();
            helper.setText(R.id.tv_praise_list, CharSequenceUtils.getColorText(praiseText, "觉得很赞", R.color.text_content));
            helper.setVisible(R.id.iv_praise, true);
            helper.setVisible(R.id.tv_praise_list, true);
        } else {
            helper.setVisible(R.id.iv_praise, false);
            helper.setVisible(R.id.tv_praise_list, false);
        }

        RecyclerView rv_comments = helper.getView(R.id.rcv_comment_list);
        // Row views are recycled, so the divider is added only once; otherwise each bind would
        // stack another decoration.
        if (rv_comments.getItemDecorationCount() == 0) rv_comments.addItemDecoration(new DividerDecoration(1, DensityUtils.dp2px(15), 0, R.color.diviver));
        rv_comments.setNestedScrollingEnabled(false);
        if (item.reviewChildren != null && item.reviewChildren.size() > 0) {
            helper.setVisible(R.id.rcv_comment_list, true);
            helper.setVisible(R.id.divider_bottom, true);

            rv_comments.setVisibility(View.VISIBLE);
            // The layout manager is set once per recycled comment list and kept afterward.
            if (rv_comments.getLayoutManager() == null) {
                //TODO 因为和外层的不一样，所以创建实例并设置垂直
                LinearLayoutManager layoutManager = new YdjyLinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_comments.setLayoutManager(layoutManager);
            }

            // A cached adapter keeps the reviewChildren list it was built with. A new list for the
            // same position takes effect only after the map is cleared on reload.
            CommentsAdapter adapter = commentsAdapterMap.get(pos);
            if (adapter == null) {
                adapter = new CommentsAdapter(pos, item.reviewChildren);
                commentsAdapterMap.put(pos, adapter);
            }
            rv_comments.setAdapter(adapter);
        } else {
            helper.setVisible(R.id.divider_bottom, false);
            rv_comments.setVisibility(View.GONE);
        }
    }

    /**
     * 请求评论
     */
    @SuppressLint("CheckResult")
    private void requestComment() {
        // The dialog is dismissed in both the success and error callbacks.
        loadDialog.show();
        // Sends the current reply target with the text as typed; the target fields stay unchanged
        // afterward.
        RemoteModel.instance().commentForNote(String.valueOf(commentNoteId), commentReviewId,
                commentUserId, edt_comment.getText().toString())
                .compose(RxUtil.<NoteCommentResponse>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<NoteCommentResponse>() {
                    @Override
                    public void accept(NoteCommentResponse noteCommentResponse) throws Exception {
                        loadDialog.dismiss();
                        // Success requires code 0 and at least one returned comment. Any other
                        // reply shows the server message, or a generic error when the message is
                        // empty.
                        if (noteCommentResponse.code == 0
                                && noteCommentResponse.data != null
                                && noteCommentResponse.data.size() > 0) {
                            edt_comment.setText("");
                            To.s("评论成功");
                            // Local receivers get the note id and the returned comments, and the
                            // input box has already been cleared.
                            Intent intent = new Intent(ACTION_COMMENT_SUCCESS);
                            intent.putExtra(EXTRA_NOTE_ID, commentNoteId);
                            intent.putExtra(EXTRA_COMMENT_LIST, noteCommentResponse.data); //评论新数据
                            LocalBroadcastUtils.sendLocalBroadcase(intent);
                        } else {
                            To.s(StringUtils.isEmpty(noteCommentResponse.message) ? ResourceUtils.getString(R.string.request_data_error) : noteCommentResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadDialog.dismiss();
                        To.s("评论失败");
                    }
                });
    }

    /**
     * @clsssName CommentsAdapter
     * @Description 评论列表的适配器
     */
    private class CommentsAdapter extends BaseQuickAdapter<ReadNoteResponse.CommentBean, BaseViewHolder> {
        /**
         * Row index of the parent note in the main list, copied into each clicked view's tag_pos.
         */
        public int dynamicsPos = 0; //主列表的当前pos

        public CommentsAdapter(int pos, List<ReadNoteResponse.CommentBean> data) {
            super(R.layout.item_note_detail_comment, data);
            dynamicsPos = pos;
            closeLoadAnimation();
        }

        @Override
        protected void convert(BaseViewHolder helper, ReadNoteResponse.CommentBean item) {
            // Used directly as the index into the note's reviewChildren by commentListChildClick.
            int pos = helper.getLayoutPosition();
            // Tags on the whole row let a tap anywhere on a comment start a reply to it.
            helper.getConvertView().setTag(R.id.tag_pos, dynamicsPos);
            helper.getConvertView().setTag(R.id.tag_sub_pos, pos);
            helper.getConvertView().setOnClickListener(commentListChildClick);

            ImageView iv_v = helper.getView(R.id.tv_avatar);
            ImageLoader.load(NoteDetailFragment.this, item.avatar, iv_v);
            helper.setText(R.id.tv_date, TimeUtils.getFriendlyTime(item.createDate));
            helper.setText(R.id.tv_commenter, StringUtils.isEmpty(item.fullName) ? "未知用户" : item.fullName);

            // A reply is shown as "回复 <name> <content>" with the name colored; a plain comment
            // shows only its content.
            if (StringUtils.isEmpty(item.parentFullName)) {
                helper.setText(R.id.tv_comment_content, item.content);
            } else {
                String parentFullName = item.parentFullName;
                helper.setText(R.id.tv_comment_content,
                        CharSequenceUtils.getColorText("回复 " + item.parentFullName + " " + item.content, parentFullName, R.color.text_content));
            }

            TextView tvContent = helper.getView(R.id.tv_comment_content);
            // Hides the text view when the resulting text is empty, for example a comment that
            // only has media.
            helper.setVisible(R.id.tv_comment_content, !StringUtils.isEmpty(tvContent.getText()));

            if (item.dynamicImages != null && item.dynamicImages.size() > 0) {
                ReadNoteResponse.ReadNoteImage readNoteImage = item.dynamicImages.get(0);
                if (readNoteImage.mediaType == 2) {
                    //语音
                    helper.setVisible(R.id.tv_comment_voice, true).setVisible(R.id.iv_comment, false)
                            .setText(R.id.tv_comment_voice, readNoteImage.audioTime + "''");

                    TextView tvVoice = helper.getView(R.id.tv_comment_voice);
                    AnimationDrawable animation = (AnimationDrawable) tvVoice.getBackground();
                    String url = item.dynamicImages.get(0).smallImageInfo;
                    // Keeps the animation in step with playback after rebinding. On a URL match
                    // the animation starts and is recorded in playingAnim and playingVoiceText.
                    // Otherwise any running animation is stopped and the background is reset.
                    if (!StringUtils.isEmpty(playingVoiceUrl) && !StringUtils.isEmpty(url) && playingVoiceUrl.equals(url)) {
                        animation.start();
                        playingAnim = animation;
                        playingVoiceText = tvVoice;
                    } else if (animation.isRunning()) {
                        animation.stop();
                        ViewUtils.setViewBackground(tvVoice, ResourceUtils.getDrawable(R.drawable.player_anim_comment));
                    }
                    // Tags are set on the voice view itself because the click handler reads them
                    // from the clicked view.
                    tvVoice.setOnClickListener(commentListChildClick);
                    tvVoice.setTag(R.id.tag_pos, dynamicsPos);
                    tvVoice.setTag(R.id.tag_sub_pos, pos); //子Pos记录
                } else {
                    //图片
                    helper.setVisible(R.id.iv_comment, true).setVisible(R.id.tv_comment_voice, false);

                    ImageView ivComment = helper.getView(R.id.iv_comment);
                    // The thumbnail loads bigImageInfo only, while the gallery list above falls
                    // back to smallImageInfo.
                    ImageLoader.load(NoteDetailFragment.this, readNoteImage.bigImageInfo, ivComment);
                    ivComment.setOnClickListener(commentListChildClick);
                    ivComment.setTag(R.id.tag_pos, dynamicsPos);
                    ivComment.setTag(R.id.tag_sub_pos, pos);
                }
            } else {
                // Comments without media hide both the image and the voice views.
                helper.setVisible(R.id.iv_comment, false).setVisible(R.id.tv_comment_voice, false);
            }
        }
    }
}
