/*
 * Shows a paged list of one student's notes for one task, with nested image grids, an inline voice
 * clip player and praise and comment counters. Pages come from RemoteModel into onDataResponse,
 * and convertItem binds each note to a recycled row. Voice playback state is shared by all rows
 * through mediaPlayer, playingAnim, playingVoiceText and playingVoiceUrl. readyStartVoice fills
 * that state, downloading the clip first if it is not cached; startPlayVoice starts audio and
 * animation; stopPlayVoice clears everything and restores the idle icon. A successful praise is
 * sent as a local broadcast, and onReceive takes it back to update the matching note and redraw
 * its row.
 */
package com.tortelin.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.tortelin.R;
import com.tortelin.bean.NotePraiseResponse;
import com.tortelin.bean.ReadNoteResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.net.HttpUtils;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.LookBigImageMaxActivity;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.SpaceItemDecoration;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.internal.Utils;

import okhttp3.Call;

/**
 * Each element of the inherited data list is a ReadNote bound by convertItem into the row layout
 * named in the annotation; the nested ContentImageAdapter and the click listener at the end handle
 * a note's pictures.
 */
@ItemLayout(R.layout.item_task_note_list)
public class TaskNoteListFragment extends BaseListFragment<ReadNoteResponse.ReadNote> {
    /**
     * Argument keys written by getInstance and read back by getArgumentsData.
     */
    protected static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    protected static final String EXTRA_STU_ID = "EXTRA_STU_ID";

    /**
     * Local broadcast action and extra keys; ACTION_PRAISE_SUCCESS is both sent by requestPraise
     * and received by onReceive, while comment success is only received here.
     */
    protected static final String EXTRA_PRAISE_LIST = "EXTRA_PRAISE_LIST";
    protected static final String EXTRA_COMMENT_LIST = "EXTRA_COMMENT_LIST";
    protected static final String EXTRA_NOTE_ID = "EXTRA_NOTE_ID";
    protected static final String ACTION_PRAISE_SUCCESS = "ACTION_PRAISE_SUCCESS";
    protected static final String ACTION_COMMENT_SUCCESS = "ACTION_COMMENT_SUCCESS";

    protected final String TAG = "TaskNoteListFragment";
    /**
     * Downloaded voice clips are cached in this folder under the last path segment of their URL,
     * so a second play of the same clip skips the download.
     */
    protected final String VOICE_FILE_SAVE_PATH = Config.FILE_PATH + "voice/";

    protected int stuId = 0;
    protected int taskId = 0;
    
    /**
     * Maps a createDate to its formatted text for up to 50 dates, so rebinding a row does not
     * reformat the same time.
     */
    protected LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);//时间友好转换
    /**
     * Nested image adapters keyed by the note's index in data, so a rebound row reuses its
     * adapter; cleared when page 1 is reloaded because the indexes then point at new notes.
     */
    SparseArray<ContentImageAdapter> contentImageAdapterMap = new SparseArray<>(20);
    
    /**
     * One player for all rows, so at most one clip sounds at a time; it is released and set to
     * null in onDestroy.
     */
    protected MediaPlayer mediaPlayer = new MediaPlayer();
    protected AnimationDrawable playingAnim;//当前播放动画
    protected TextView playingVoiceText = null;//当前播放音频的文本
    /**
     * URL of the clip now playing, empty when idle; convertItem compares rows against it to find
     * the row that should show a running animation.
     */
    protected String playingVoiceUrl = "";

    /**
     * The ids travel in the arguments bundle; note the parameter order is student id first, then
     * task id.
     */
    public static TaskNoteListFragment getInstance(int stuId, int taskId){
        TaskNoteListFragment fragment = new TaskNoteListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TASK_ID, taskId);
        bundle.putInt(EXTRA_STU_ID, stuId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        titleView.setVisibility(View.GONE);

        // Runs before super.init, so taskId and stuId already hold the argument values while the
        // inherited init runs.
        getArgumentsData();
        setDynamicsTopDivider();
        super.init();

        // Turns off the adapter's item load animation for this list.
        adapter.closeLoadAnimation();

        // When a clip finishes on its own, the row's icon is reset and the shared playback state
        // is cleared.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
    }

    protected void getArgumentsData() {
        // A missing key leaves the id at 0.
        stuId = getArguments().getInt(EXTRA_STU_ID);
        taskId = getArguments().getInt(EXTRA_TASK_ID);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void getServerData(int page) {

        // The page parameter is not read; paging uses getPageNo and getPageSize. Binding to the
        // lifecycle ties the subscription to the fragment's lifecycle.
        RemoteModel.instance().requestTaskNote(taskId, stuId, getPageNo(), getPageSize())
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<ReadNoteResponse>() {
                    @Override
                    public void accept(ReadNoteResponse response) throws Exception {
                        // A null response, null data or an empty record list all reach
                        // onDataResponse as null.
                        if (response != null && response.data!=null && response.data.records != null && response.data.records.size() > 0) {
                            // A first page replaces the list, so cached image adapters and any
                            // playing clip belong to old positions and are dropped before the new
                            // records are shown.
                            if (getPageNo() == 1) {
                                contentImageAdapterMap.clear();
                                stopPlayVoice();
                            }
                            onDataResponse(response.data.records);
                        } else {
                            onDataResponse(null);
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_container: {
                try {
                    // The position tag is set in convertItem; any exception here, such as a
                    // missing tag or a position outside data, leaves the click with no effect.
                    int pos = (int) view.getTag(R.id.tag_pos);
                    ReadNoteResponse.ReadNote note = data.get(pos);
                    NoteDetailFragment.startAct(getActivity(), note.id);
                } catch (Exception e) {
                }
                break;
            }
            default: {
                // The clip URL is the smallImageInfo of the note's first media entry.
                if (view.getId() == R.id.tv_dynamics_content_voice) {
                    try {
                        int pos = (int) view.getTag(R.id.tag_pos);
                        ReadNoteResponse.ReadNote itemData = data.get(pos);
                        List<ReadNoteResponse.ReadNoteImage> list = itemData.dynamicImages;
                        String url = list.get(0).smallImageInfo;
                        // Nothing playing starts this clip. While something plays, the current
                        // clip always stops, and a new one starts only if its URL differs: tapping
                        // the playing row stops it, tapping another row switches to that clip.
                        if (!mediaPlayer.isPlaying()) {
                            readyStartVoice((TextView) view, url);
                        } else {
                            boolean newVoice = !StringUtils.isEmpty(playingVoiceUrl) && !playingVoiceUrl.equals(url);
                            stopPlayVoice();
                            if (newVoice) readyStartVoice((TextView) view, url);
                        }
                    } catch (Exception e) {
                        // Failures such as an empty media list or a non-text view end in the
                        // file-damage toast.
                        L.e(TAG, "voice play error", e);
                        To.s(R.string.file_damage);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, ReadNoteResponse.ReadNote readNote) {
        // Without an attached activity there is nothing to open screens from, so child clicks are
        // ignored.
        if (getActivity() == null) return;
        switch (view.getId()) {
            case R.id.btn_praise: {
                requestPraise(readNote);
                break;
            }
            case R.id.btn_comment: {
                NoteDetailFragment.startAct(getActivity(), readNote.id);
                break;
            }
        }
    }

    @Override
    protected void convertItem(BaseViewHolder holder, ReadNoteResponse.ReadNote data) {
        // Header rows are subtracted so pos indexes data; with one header, layout position 3 gives
        // data index 2. The same pos keys the image adapter map and the click tags.
        int pos = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        holder.getView(R.id.rl_container).setTag(R.id.tag_pos, pos);
        holder.getView(R.id.rl_container).setOnClickListener(this);

        ImageView head = holder.getView(R.id.image_item_readdynamics_list_head);
        ImageLoader.load(this, data.avatar, head);
        holder.setText(R.id.tv_item_readdynamics_list_name, data.fullName);//姓名
        // A createDate of 0 leaves the date text as it is.
        if (data.createDate != 0) {
            String date = friendlyTimeCache.get(data.createDate);
            if (StringUtils.isEmpty(date)) {
                date = (TimeUtils.getFriendlyTime(data.createDate));
                friendlyTimeCache.put(data.createDate, date);
            }
            holder.setText(R.id.tv_item_readdynamics_list_date, date);//时间
        }

        TextView tvTitle = holder.getView(R.id.tv_item_readdynamics_list_title);
        TextView tvContent = holder.getView(R.id.tv_item_readdynamics_list_content);

        //内容
        if (data.linkDynamic != null) {//连接
            holder.addOnClickListener(R.id.ll_item_readdynamics_list_content);
            ReadNoteResponse.LinkDynamic linkDynamic = data.linkDynamic;

            tvTitle.setText(data.content);
            if (!StringUtils.isEmpty(linkDynamic.dynamicContent)) {
                // When the linked text ends exactly after the five-character marker "笔记内容：", a
                // "[语音]" or "[图片]" tag is appended based on the first media entry's type, 2
                // meaning voice. The model string itself grows, so on the next bind the length no
                // longer matches and the tag is not added twice.
                if (linkDynamic.dynamicContent.contains("笔记内容：")) {
                    int pos2 = linkDynamic.dynamicContent.indexOf("笔记内容：");
                    if (pos2 + 5 == linkDynamic.dynamicContent.length()) {//后面无内容
                        if (linkDynamic.dynamicImages.size() > 0) {
                            linkDynamic.dynamicContent += linkDynamic.dynamicImages.get(0).mediaType == 2 ? "[语音]" : "[图片]";
                        }
                    }
                }
            }
            // The linked author's name is coloured, the body starts on the next line, each <br/>
            // becomes a newline, and the text is capped at three lines.
            tvContent.setText(CharSequenceUtils.getColorText(linkDynamic.fullName + "\n" + (linkDynamic.dynamicContent == null ? "" : linkDynamic.dynamicContent.replace("<br/>", "\n")), linkDynamic.fullName, R.color.text_blue_link));
            tvContent.setMaxLines(3);

        } else {
            // A row recycled from a linked note would keep its click listener and three-line
            // limit, so both are undone here.
            holder.removeOnClickListener(R.id.ll_item_readdynamics_list_content);
            tvContent.setMaxLines(Integer.MAX_VALUE);
            if (StringUtils.isEmpty(data.content)) {
                tvTitle.setText("");
                tvContent.setText("");
            } else {
                // The text before the first <br/> is the title, the rest is the body;
                // "Hi<br/>Body" has pos2 = 2, giving title "Hi" and body from index 7, "Body".
                if (data.content.contains("<br/>")) {
                    int pos2 = data.content.indexOf("<br/>");
                    tvTitle.setText(data.content.substring(0, pos2));
                    tvContent.setText(data.content.substring(pos2 + 5));
                } else {
                    tvTitle.setText(data.content);
                    tvContent.setText("");
                }
            }
        }
        // Empty title or body views are removed from the layout.
        tvContent.setVisibility(StringUtils.isEmpty(tvContent.getText()) ? View.GONE : View.VISIBLE);
        tvTitle.setVisibility(StringUtils.isEmpty(tvTitle.getText()) ? View.GONE : View.VISIBLE);

        // The content block is hidden only when the body is empty and the note has no media.
        if (StringUtils.isEmpty(tvContent.getText()) && (data.dynamicImages == null || data.dynamicImages.size() == 0)) {
            holder.setVisible(R.id.ll_item_readdynamics_list_content, false);
        } else {
            holder.setVisible(R.id.ll_item_readdynamics_list_content, true);
        }

        //图片
        if (data.dynamicImages != null) {
            RecyclerView rv = holder.getView(R.id.rv_item_readdynamics_content_image);
            //嵌套在scroll里
            rv.setNestedScrollingEnabled(false);
            // A recycled row keeps its layout manager, so the three-column grid and its spacing
            // are set up once; adding the decoration on every bind would stack the spacing.
            if (rv.getLayoutManager() == null) {
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                rv.setLayoutManager(layoutManager);
                rv.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
            }
            // The adapter is created with this note's media list the first time its position is
            // bound and reused after that.
            ContentImageAdapter adapter = contentImageAdapterMap.get(pos);
            if (adapter == null) {
                adapter = new ContentImageAdapter(pos, data.dynamicImages);
                contentImageAdapterMap.put(pos, adapter);
            }
            // A single media entry of type 2 is shown as a voice bar with its length instead of
            // the image grid.
            if (data.dynamicImages.size() == 1) {
                ReadNoteResponse.ReadNoteImage image = data.dynamicImages.get(0);
                if (image.mediaType == 2) {//声音
                    rv.setVisibility(View.GONE);
                    holder.setVisible(R.id.tv_dynamics_content_voice, true)
                            .setText(R.id.tv_dynamics_content_voice, image.audioTime + "''");
                    TextView tv = holder.getView(R.id.tv_dynamics_content_voice);
                    // The voice bar's left compound drawable is the frame animation used as the
                    // play indicator.
                    AnimationDrawable anim = (AnimationDrawable) tv.getCompoundDrawables()[0];
                    String voiceDownLoadUrl = data.dynamicImages.get(0).smallImageInfo;
                    // Rows are recycled, so when the playing note is rebound, the animation and
                    // text references are moved to this row's view. That lets stopPlayVoice reset
                    // the view actually on screen.
                    if (!StringUtils.isEmpty(playingVoiceUrl) && !StringUtils.isEmpty(voiceDownLoadUrl) && playingVoiceUrl.equals(voiceDownLoadUrl)) {
                        anim.start();
                        playingAnim = anim;
                        playingVoiceText = tv;
                    } else if (anim.isRunning()) {
                        anim.stop();
                        Drawable drawable = ResourceUtils.getDrawable(R.drawable.player_anim);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        tv.setCompoundDrawables(drawable, null, null, null);
                    }
                    // Tags the voice bar with the note position that onClick reads to find the
                    // clip URL.
                    holder.getView(R.id.tv_dynamics_content_voice).setTag(R.id.tag_pos, pos);
                    holder.getView(R.id.tv_dynamics_content_voice).setOnClickListener(this);

                } else {
                    // One ordinary image still goes through the grid adapter.
                    rv.setAdapter(adapter);
                    rv.setVisibility(View.VISIBLE);
                    holder.setVisible(R.id.tv_dynamics_content_voice, false);
                }
            } else {
                holder.setVisible(R.id.tv_dynamics_content_voice, false);
                rv.setAdapter(adapter);
                rv.setVisibility(View.VISIBLE);
            }
        } else {
            // Notes without a media list hide both the voice bar and the grid.
            holder.setVisible(R.id.tv_dynamics_content_voice, false);
            holder.setVisible(R.id.rv_item_readdynamics_content_image, false);
        }

        // Counts of 0 or less show the label, counts under 10000 show the number, and larger ones
        // show whole ten-thousands with "w", so 23456 becomes "2w".
        if (data.commentNum <= 0) {
            holder.setText(R.id.tv_comment, "评论");
        } else if (data.commentNum < 10000) {
            holder.setText(R.id.tv_comment, data.commentNum + "");
        } else {
            holder.setText(R.id.tv_comment, data.commentNum / 10000 + "w");
        }
        if (data.praiseNum <= 0) {
            holder.setText(R.id.tv_praise, "点赞");
        } else if (data.praiseNum < 10000) {
            holder.setText(R.id.tv_praise, data.praiseNum + "");
        } else {
            holder.setText(R.id.tv_praise, data.praiseNum / 10000 + "w");
        }
        // A praiseStatus of "1" marks the note as already praised and picks the pressed icon.
        int imageResId = !StringUtils.isEmpty(data.praiseStatus) && data.praiseStatus.equals("1") ? R.drawable.reading_state_button_praise_press
                : R.drawable.reading_state_button_praise_default;
        ViewUtils.setTextViewDrawable((TextView) holder.getView(R.id.tv_praise), imageResId, ViewUtils.Direction.LEFT);

        // These child clicks reach onItemChildClick.
        holder.addOnClickListener(R.id.btn_comment);
        holder.addOnClickListener(R.id.btn_praise);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The completion listener is detached before the player is stopped and released.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
        }
        // Resets the row icon and clears shared state while the player still exists.
        stopPlayVoice();
        if (mediaPlayer != null) {
            // After release the field is null, which stopPlayVoice checks for.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always stops any clip.
        stopPlayVoice();
    }

    //准备开始播放
    protected void readyStartVoice(final TextView tvVoice, final String voiceDownLoadUrl) {
        // On Android 6 and above, a denied storage write permission triggers a request and ends
        // this call; the clip is not played, so the user has to tap again after granting.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (DeviceUtils.isOverSdkM() && Utils.findDeniedPermissions(getActivity(), permissions).size() > 0) {
            PermissionGen.needPermission(getActivity(),
                    0,
                    permissions
            );
            return;
        }
        // reset puts the player back in its idle state, which setDataSource needs when the player
        // has been used before.
        mediaPlayer.reset();
        // The indicator may be the left drawable or, for views that have none, the background; a
        // null animation here would make startPlayVoice throw.
        playingAnim = (AnimationDrawable) tvVoice.getCompoundDrawables()[0];
        // Some voice views carry the animation as a background rather than a left drawable.
        // stopPlayVoice restores whichever of the two is present.
        if (playingAnim == null) playingAnim = (AnimationDrawable) tvVoice.getBackground();
        if (!StringUtils.isEmpty(voiceDownLoadUrl)) {
            // The cache name is the last "/" segment, so "a/b/c.mp3" is stored as "c.mp3"; a URL
            // with no "/" splits into one part and ends in the file-damage toast.
            String[] temp = voiceDownLoadUrl.split("/");
            if (temp != null && temp.length > 1) {
                final String saveName = temp[temp.length - 1];
                File audioFile = new File(VOICE_FILE_SAVE_PATH, saveName);
                if (audioFile.exists()) {
                    try {
                        // State is set before playing so that stopPlayVoice in the catch can reset
                        // this view if playing fails.
                        playingVoiceText = tvVoice;
                        playingVoiceUrl = voiceDownLoadUrl;
                        startPlayVoice(audioFile);
                    } catch (Exception e) {
                        To.s(R.string.file_damage);
                        stopPlayVoice();
                    }
                } else {//不存在音频文件，下载到本地，切换替换进度条
                    // The original length text is kept so progress can be appended, like "12''
                    // 45%", and restored when the download ends.
                    final String voiceLength = tvVoice.getText().toString();
                    HttpUtils.getInstance().doGet(this, voiceDownLoadUrl, new FileCallBack(VOICE_FILE_SAVE_PATH, saveName) {
                        @Override
                        public void inProgress(int progress, long total, int id) {
                            tvVoice.setText(voiceLength + "  " + progress + "%");
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The label is restored and the shared state cleared; the toast tells
                            // a network break apart from other failures.
                            tvVoice.setText(voiceLength);
                            stopPlayVoice();
                            if (NetworkUtils.isNetBreak()) {
                                To.s(R.string.network_break);
                            } else {
                                To.s(R.string.file_damage);
                            }
                        }

                        @Override
                        public void onResponse(File response, int id) throws Exception {
                            // After the download the clip plays the same way as a cached file.
                            tvVoice.setText(voiceLength);
                            playingVoiceText = tvVoice;
                            playingVoiceUrl = voiceDownLoadUrl;
                            startPlayVoice(response);
                        }
                    }, null);
                }
            } else {
                To.s(R.string.file_damage);
            }
        } else {
            To.s(R.string.file_damage);
        }

    }

    /**
     * setDataSource and prepare run synchronously and throw for a missing or unreadable file;
     * callers handle that. playingAnim must already be set by readyStartVoice.
     */
    protected void startPlayVoice(File file) throws Exception {
        mediaPlayer.setDataSource(file.getAbsolutePath());
        mediaPlayer.prepare();
        mediaPlayer.start();
        playingAnim.start();
    }

    //    停止语音并装原图标
    public void stopPlayVoice() {
        // stop is called only while playing, and an exception from it is ignored so the UI reset
        // below still runs.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
            }
        }
        if (playingAnim != null) {
            if (playingAnim.isRunning()) playingAnim.stop();
            playingAnim = null;
        }
        if (playingVoiceText != null) {
            // A view with a background gets the comment-style animation back as its background;
            // otherwise the left drawable is replaced with a new idle one, with bounds set because
            // setCompoundDrawables does not size it.
            if (playingVoiceText.getBackground() != null) {
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.player_anim_comment);
                ViewUtils.setViewBackground(playingVoiceText, drawable);
            } else {
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.player_anim);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                playingVoiceText.setCompoundDrawables(drawable, null, null, null);
            }
            playingVoiceText = null;
        }
        // With the URL cleared, convertItem no longer treats any row as the playing one.
        playingVoiceUrl = "";
    }

    @SuppressLint("CheckResult")
    protected void requestPraise(@NonNull final ReadNoteResponse.ReadNote readNote) {
        if (readNote == null) return;
        // An already praised note sends no second request.
        if (!StringUtils.isEmpty(readNote.praiseStatus) && readNote.praiseStatus.equals("1")) return;
        loadDialog.show();
        // The request uses id, or dynamicId when id is 0.
        int id = readNote.id != 0 ? readNote.id : readNote.dynamicId;
        RemoteModel.instance().praiseForNote(id, String.valueOf(readNote.studentId))
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<NotePraiseResponse>() {
                    @Override
                    public void accept(NotePraiseResponse response) throws Exception {
                        loadDialog.dismiss();
                        // A code of 0 counts as success, and the change is sent as a broadcast
                        // carrying readNote.id and the new praise list; onReceive applies it, and
                        // so can any other receiver of the action.
                        if (response.code == 0) {
                            Intent intent = new Intent(ACTION_PRAISE_SUCCESS);
                            intent.putExtra(EXTRA_NOTE_ID, readNote.id);
                            intent.putExtra(EXTRA_PRAISE_LIST, response.data);
                            LocalBroadcastUtils.sendLocalBroadcase(intent);
                        } else {
                            // Other codes show the server's message, or a generic error when it is
                            // empty.
                            To.s(StringUtils.isEmpty(response.message) ? ResourceUtils.getString(R.string.request_data_error) :
                                    response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed request the dialog is still closed.
                        To.s(R.string.request_data_error);
                        loadDialog.dismiss();
                    }
                });
    }

    /**
     * Marks the note as praised, adds one to the count and replaces its praise list with the one
     * received; a null list keeps the old entries. The row is found by object identity in data and
     * redrawn.
     */
    protected void onPraiseSuccess(@NonNull ReadNoteResponse.ReadNote data, @Nullable List<ReadNoteResponse.PraiseBean> list) {
        if (data == null || adapter == null) {
            return;//防止闪退
        }
        data.praiseStatus = "1";
        data.praiseNum = data.praiseNum + 1;
        if (list != null) {
            if (data.praiseChildren != null) {
                data.praiseChildren.clear();
            } else {
                data.praiseChildren = new ArrayList<>();
            }
            data.praiseChildren.addAll(list);
        }
        int pos = this.data.indexOf(data);
        adapter.notifyItemChanged(pos);
    }

    /**
     * Same as onPraiseSuccess for comments, and it also scrolls the list to the changed note; it
     * returns early when data is empty.
     */
    protected void onCommentSuccess(@NonNull ReadNoteResponse.ReadNote data, @Nullable List<ReadNoteResponse.CommentBean> list) {
        if (data == null || adapter == null || this.data.size() == 0) {
            return;//防止闪退
        }
        data.commentNum = data.commentNum + 1;
        if (list != null) {
            if (data.reviewChildren != null) {
                data.reviewChildren.clear();
            } else {
                data.reviewChildren = new ArrayList<>();
            }
            data.reviewChildren.addAll(list);
        }
        int pos = this.data.indexOf(data);
        adapter.notifyItemChanged(pos);
        recyclerView.scrollToPosition(pos);
    }

    @OnReceive({ACTION_PRAISE_SUCCESS, ACTION_COMMENT_SUCCESS})
    public void onReceive(Intent intent) {
        // A missing note id reads as 0.
        int noteId = intent.getIntExtra(EXTRA_NOTE_ID, 0);
        switch (intent.getAction()) {
            case ACTION_PRAISE_SUCCESS: {
                // Only the first note whose id matches is updated, and nothing happens before the
                // view exists.
                if (rootView != null && data != null ) {
                    for (ReadNoteResponse.ReadNote item : data) {
                        if (item.id == noteId) {
                            onPraiseSuccess(item, ((List<ReadNoteResponse.PraiseBean>) intent.getSerializableExtra(EXTRA_PRAISE_LIST)));
                            break;
                        }
                    }
                }
                break;
            }
            case ACTION_COMMENT_SUCCESS: {
                if (rootView != null && data != null ) {
                    for (ReadNoteResponse.ReadNote item : data) {
                        if (item.id == noteId) {
                            onCommentSuccess(item, ((List<ReadNoteResponse.CommentBean>) intent.getSerializableExtra(EXTRA_COMMENT_LIST)));
                            break;
                        }
                    }
                }
                break;
            }
        }
    }


    /**
     * Image grid for one note; it keeps the note's position so a tapped image can find the full
     * media list.
     */
    private class ContentImageAdapter extends BaseQuickAdapter<ReadNoteResponse.ReadNoteImage, BaseViewHolder> {

        public int dynamicsPos = 0;

        public ContentImageAdapter(int pos, List<ReadNoteResponse.ReadNoteImage> list) {
            super(R.layout.item_readdynamics_list_rv_image_list, list);
            this.dynamicsPos = pos;
            closeLoadAnimation();
        }

        @Override
        protected void convert(BaseViewHolder helper, ReadNoteResponse.ReadNoteImage item) {
            // The row view itself is the ImageView; it loads the large image and is tagged with
            // the note position and its own index in the grid.
            ImageView iv = (ImageView) helper.getConvertView();
            ImageLoader.load(TaskNoteListFragment.this, item.bigImageInfo, iv);
            iv.setTag(R.id.tag_pos, dynamicsPos);
            iv.setTag(R.id.tag_sub_pos, helper.getLayoutPosition());
            iv.setOnClickListener(onContentImageClick);
        }
    }

    /**
     * Builds the URL list for the full-screen viewer from every media entry of the tapped note,
     * taking bigImageInfo when present, else smallImageInfo, and skipping entries with neither;
     * the tapped index becomes the start page.
     */
    private View.OnClickListener onContentImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int pos = (int) v.getTag(R.id.tag_pos);
                int subPos = (int) v.getTag(R.id.tag_sub_pos);
                if (getActivity() == null) return;
                List<ReadNoteResponse.ReadNoteImage> list = data.get(pos).dynamicImages;
                ArrayList<String> urlList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).bigImageInfo != null && !"".equals(list.get(i).bigImageInfo)) {
                        urlList.add(list.get(i).bigImageInfo);
                    } else if (list.get(i).smallImageInfo != null && !"".equals(list.get(i).smallImageInfo)) {
                        urlList.add(list.get(i).smallImageInfo);
                    }
                }
                LookBigImageMaxActivity.startMe(getActivity(), urlList, subPos);
            } catch (Exception e) {
                To.s("抱歉，参数错误，33965");
                MobclickAgent.reportError(getActivity(), "33965");
                L.e(TAG, e);
            }
        }
    };

}
