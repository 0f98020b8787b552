/*
 * Records a voice clip up to a time limit, lets the user play it back, and hands the file path to
 * whoever opened the screen. The static launcher stores a callback and passes the limit as an
 * extra, which onCreate reads back. One BaseHandler drives two runnables that repost every 10 ms,
 * one while recording and one while playing. Both measure wall-clock time from the shared
 * startTime field and redraw the mm:ss label. Submit reports the path and sets hasResult; any
 * other exit reaches onDestroy, which reports an empty path instead.
 */
package com.tortelin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.common.StatusBarCompat;
import com.tortelin.framework.view.RecordButton;
import com.tortelin.framework.view.voice.VoiceLineView;
import com.tortelin.util.L;
import com.tortelin.util.To;
import com.tortelin.view.record.AudioRecorder;

import java.util.List;

@Layout(R.layout.activity_record_voice)
public class RecordVoiceActivity extends BaseActivity implements View.OnClickListener {

    private RecordButton start;
    private View submit;
    private View play;
    private TextView recordTime;
    private ImageView playIcon;
    private TextView playDesc;
    private VoiceLineView voiceLineView;
    /**
     * Default limit in milliseconds; onCreate always replaces it with the launcher extra, which
     * itself falls back to 30000.
     */
    private long maxTime = 5 * 1000;// 最大录音时间
    private long startTime;
    private AudioRecorder audioRecorder;
    private String filePath;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private BaseHandler handler;
    /**
     * Recording tick: it updates the label and the volume line, then either stops at the limit or
     * reposts itself 10 ms later, so it keeps running until the handler is cleared.
     */
    private Runnable recordTimeListener = new Runnable() {
        @Override
        public void run() {
            updateRecordTime();
            // The amplitude is divided by 100 for the volume line, so 3200 gives 32; the cast
            // drops any fraction.
            int volume = (int) (audioRecorder.getAmplitude() / 100);
            voiceLineView.setVolume(volume);
            long time = System.currentTimeMillis() - startTime;
            L.i("录制时长", time + "");
            // The test is strict, so with a 30000 ms limit the first tick that sees more than
            // 30000 ms stops. Because ticks are about 10 ms apart, the clip can run a little past
            // the limit.
            if (maxTime < time) {// 录音最大时限已到
                stopRecord();
            } else {
                handler.postDelayed(this, 10);
            }
        }
    };
    /**
     * Playback tick: playback ends once the wall time since startPlay is greater than the player's
     * reported duration in milliseconds.
     */
    private Runnable playTimeListener = new Runnable() {
        @Override
        public void run() {
            updateRecordTime();
            long time = System.currentTimeMillis() - startTime;
            if (mediaPlayer.getDuration() < time) {// 播放完毕
                stopPlay();
            } else {
                handler.postDelayed(this, 10);
            }
        }
    };
    /**
     * True between a granted start and stopRecord; actionRecord uses it to choose which of the two
     * to run.
     */
    private boolean isRecord = false;
    private View back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        start = (RecordButton) findViewById(R.id.btn_start);
        submit = findViewById(R.id.btn_submit);
        play = findViewById(R.id.btn_play);
        voiceLineView = (VoiceLineView) findViewById(R.id.vlv_record);
        recordTime = (TextView) findViewById(R.id.tv_record_time);
        playIcon = (ImageView) findViewById(R.id.icon_play);
        playDesc = (TextView) findViewById(R.id.tv_play_desc);
        back = findViewById(R.id.iv_back);
        start.setOnClickListener(this);
        submit.setOnClickListener(this);
        play.setOnClickListener(this);
        back.setOnClickListener(this);
        maxTime = getIntent().getLongExtra("max_time", 30 * 1000L);
        audioRecorder = new AudioRecorder();
        handler = new BaseHandler(this);
    }

    // ------------------------------------------------------------录音工具方法
    public interface RecordAudioCallback {
        void onReturn(String path);
    }

    /**
     * Kept static so launcher can hand it over across the Intent; each launch replaces the
     * callback of the previous caller.
     */
    public static RecordAudioCallback callback;

    /**
     * 打开录音页面
     */
    public static void launcher(Activity context, long maxTime, RecordAudioCallback callback) {
        Intent intent = new Intent(context, RecordVoiceActivity.class);
        Bundle bd = new Bundle();
        bd.putLong("max_time", maxTime);
        intent.putExtras(bd);
        RecordVoiceActivity.callback = callback;
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Pending runnables are removed first, so no tick touches the recorder or the player after
        // they are released below.
        handler.removeCallbacksAndMessages(null);
        // Lets go of the microphone and the player when left mid-recording or mid-playback.
        audioRecorder.stop();
        mediaPlayer.release();
        // Leaving without submitting reports an empty path, so the caller always gets exactly one
        // onReturn. A screen restored in a new process has no caller.
        if (!hasResult && callback != null) {
            callback.onReturn("");
        }
        super.onDestroy();
    }

    /**
     * Set only by submit, so onDestroy does not send a second, empty result.
     */
    boolean hasResult = false;

    @Override
    protected void initState() {
        super.initState();
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                actionRecord();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_play:
                actionPlay();
                break;
            case R.id.btn_submit:
                // Playback and its tick are stopped before the path is handed over.
                stopPlay();
                if (callback != null) callback.onReturn(audioRecorder.getFilePath());
                hasResult = true;
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 录音
     */
    private void actionRecord() {
        if (!isRecord) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    /**
     * 停止录制
     */
    private void stopRecord() {
        // Reached from the button or from the tick at the limit. It shows submit and play again,
        // stops the recorder, flips the button back, and clears every pending runnable, which ends
        // the tick loop.
        submit.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
        isRecord = false;
        audioRecorder.stop();
        start.toogle();
        handler.removeCallbacksAndMessages(null);
    }

	/* 开始录制 */

    private void startRecord() {
        // Submit and play stay hidden until the next stopRecord, which also holds when the
        // permission is refused.
        submit.setVisibility(View.INVISIBLE);
        play.setVisibility(View.INVISIBLE);
        // stopPlay clears the whole handler. Running it here, before the permission callback posts
        // the recording tick, keeps that clearing from cancelling the new tick.
        stopPlay();// 停止播放
        audioRecorder.deleteOldFile();
        AndPermission.with(this)
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        audioRecorder.ready(); // 底层文件创建
                        audioRecorder.deleteOldFile();
                        // startTime is taken just before start, so the limit and the label count
                        // from this moment.
                        startTime = System.currentTimeMillis();
                        audioRecorder.start();
                        start.toogle();
                        resetRecordTime();
                        // Kept so that playback reads the take just made.
                        filePath = audioRecorder.getFilePath();
                        isRecord = true;
                        // Drops any queued copy of this runnable, so only one recording loop runs.
                        handler.removeCallbacksAndMessages(recordTimeListener);
                        handler.post(recordTimeListener);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        To.s("您拒绝了权限,录音功能不可用");
                    }
                })
                .start();
    }

    /**
     * 播放
     */
    private void actionPlay() {
        // The toggle follows the player's own playing state, not a flag.
        if (mediaPlayer.isPlaying()) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Resets the label and startTime, then prepares the file synchronously; any exception is
        // caught and shown as a toast.
        resetRecordTime();
        // ------1 设置音乐播放状态------
        mediaPlayer.reset();
        // -----2 设置音乐数据来源----------
        startTime = System.currentTimeMillis();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // ------3--------音乐数据加载完毕后回调-----------
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    playIcon.setImageResource(R.drawable.btn_record_pause);
                    playDesc.setText("停止");
                    handler.post(playTimeListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            To.s("播放失败");
        }
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Also called from startRecord and submit, when nothing may be playing. It clears every
        // pending runnable on the handler, a recording tick included.
        mediaPlayer.stop();
        playIcon.setImageResource(R.drawable.btn_record_play);
        playDesc.setText("播放");
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新录制播放显示时间
     */
    private void updateRecordTime() {
        // Dividing the elapsed milliseconds by 10 gives centiseconds for setRecordTime.
        long time = System.currentTimeMillis() - startTime;
        setRecordTime(time / 10);
    }

    /**
     * 设置录制播放时间
     *
     * @param centisecond 待显示的厘秒
     */
    private void setRecordTime(long centisecond) {
        // Example: 75000 ms gives 7500 cs, so sec is 75 % 60 = 15 and min is 1, which shows as
        // 01:15; minutes wrap at 60.
        long sec = centisecond / 100 % 60;
        long min = centisecond / 100 / 60 % 60;
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%02d", min));
        sb.append(":");
        sb.append(String.format("%02d", sec));
        recordTime.setText(sb);
    }

    /**
     * 重置显示时间
     */
    private void resetRecordTime() {
        recordTime.setText("00:00");
    }

}
