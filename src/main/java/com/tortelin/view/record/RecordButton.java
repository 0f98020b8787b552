/*
 * A press-and-hold button that records audio through a pluggable RecordStrategy and hands the
 * finished file's path to a RecordListener. A touch down checks runtime permissions, shows a
 * dialog, starts the recorder and launches a timer thread. Every 100 ms that thread adds to the
 * elapsed time, samples amplitude and posts to a handler, which updates the level image and time
 * text and stops the recording at the 60-second limit. Sliding up more than 50 pixels marks the
 * take as canceled. Release calls stopRecord, which deletes canceled or too-short files and
 * otherwise reports the path. recordState, recodeTime and voiceValue are volatile because the
 * timer thread and the UI thread both use them.
 */
package com.tortelin.view.record;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelin.R;
import com.tortelin.framework.common.ALHandler;
import com.tortelin.util.L;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;

import java.io.File;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.internal.Utils;

public class RecordButton extends Button {

    private static final String TAG = "RecordButton";
    /**
     * These dialog views are created lazily in showVoiceDialog and stay null until the dialog is
     * first shown; the handler and setDialogImage rely on that having happened first.
     */
    ImageView dialogImg;

    TextView dialogTextView;

    TextView dialogtv_time;

    //声音对话款
    Dialog mRecordDialog;
    // 录音类
    RecordStrategy mAudioRecorder;

    private static final int RECORD_OFF = 0; // 不在录音
    private static final int RECORD_ON = 1; // 正在录音
    /**
     * Called only when a recording is kept, i.e. not canceled, at least MIN_RECORD_TIME long and
     * with an existing file.
     */
    RecordListener listener;
    //记录是否开始录音
    volatile int recordState = RECORD_OFF;
    //记录时间
    volatile int recodeTime = 0;
    //声音
    volatile double voiceValue = 0.0;
    //y坐标
    float downY;
    //记录是否取消录音 默认没有取消
    boolean isCanceled = false;
    //累计时间的线程
    Thread mRecordThread;

    //录音对话框更新时间
    private RecordHandler recordHandler = new RecordHandler(this);


    /**
     * Being a static nested class it holds no implicit reference to the button, which reaches it
     * only as the target argument passed through ALHandler.
     */
    private static class RecordHandler extends ALHandler<RecordButton> {

        public RecordHandler(RecordButton target) {
            super(target);
        }

        @Override
        public void hanldeMessage(Message msg, RecordButton target) {
            // While the gesture is in the canceled state, the cancel image set by
            // showVoiceDialog(1) is left in place instead of being replaced by a level image.
            if (!target.isCanceled) {
                target.setDialogImage();
            }
            target.dialogtv_time.setText(TimeUtils.getDownCount(target.recodeTime));
            //录音最多60秒
            if (target.recordState == RECORD_ON && target.recodeTime >= 60000) {
                target.stopRecord();
                To.s("最多可录制60秒哦");
            }

        }
    }

    //录音时显示Dialog
    //录音结束有两种输出 一是到指定时长结束 然后返回路径 二是中途松开 或滑动 取消录音

    private Runnable recordThread = new Runnable() {

        // Loops while recording is on. stopRecord clears the flag and interrupts the thread, so a
        // sleep ends with an exception that is logged, and the next loop test sees RECORD_OFF and
        // exits.
        @Override
        public void run() {
            // Counting starts at 1000, not 0, so the value checked against MIN_RECORD_TIME and the
            // 60000 limit runs one second ahead of the time slept: after 10 ticks it is 2000.
            recodeTime = 1000;
            while (recordState == RECORD_ON) {
                try {
                    Thread.sleep(100);
                    recodeTime += 100;
                    // Sampled here on the timer thread and read on the UI thread by setDialogImage
                    // through the volatile field.
                    voiceValue = mAudioRecorder.getAmplitude();
                    recordHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        }
    };

    public RecordButton(Context context) {
        super(context);
        init(context);

    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    Context mContext;

    private void init(Context context) {
        mContext = context;
        this.setText("按住 说话");
    }

    /**
     * The cast to Activity is reached only when isPermissionShort returned true, which requires
     * the context to be an Activity. Any exception from the trial start/stop cycle is ignored,
     * including when no recorder has been set yet.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isPermissionShort()) {
            PermissionGen.needPermission((Activity) mContext, 0, permissions);
        } else {
            try {//初始化录音设备以提前获取权限
                mAudioRecorder.ready();
                mAudioRecorder.start();
                mAudioRecorder.stop();
                mAudioRecorder.deleteOldFile();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both permissions must be granted; a single denied one makes isPermissionShort report a
     * shortage.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int MIN_RECORD_TIME = 2000;// 最短录音时间，单位毫秒
    private static final String PERMISSION_DENIED = "抱歉，录音失败，请检查相关权限";

    /**
     * 是否权限不足
     */
    private boolean isPermissionShort() {
        // Below API 23, or when the context is not an Activity, no shortage is reported, and a
        // missing permission only shows up as the recorder throwing on start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mContext != null
                && mContext instanceof Activity) {
            return Utils.findDeniedPermissions((Activity) mContext, permissions).size() > 0;
        } else {
            return false;
        }
    }


    /**
     * The recorder is supplied only here; while it is null, a touch down shows the dialog but
     * starts neither recording nor timer.
     */
    public void setAudioRecord(RecordStrategy strategy) {
        mAudioRecorder = strategy;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }


    //展示录音对话框
    private void showVoiceDialog(int flag) {
        // Built once and reused; later calls only switch between the normal (flag 0) and cancel
        // (flag 1) look.
        if (mRecordDialog == null) {
            mRecordDialog = new Dialog(mContext, R.style.pop_record_Dialogstyle);
            mRecordDialog.setContentView(R.layout.dialog_record);
            dialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
            dialogTextView = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
            dialogtv_time = (TextView) mRecordDialog.findViewById(R.id.record_dialog_time);
        }
        switch (flag) {
            case 0:
                dialogImg.setImageResource(R.drawable.record_animate_01);
                dialogTextView.setText("向上滑动可取消录音");
                setText("松开手指 完成录音");
                break;
            case 1:
                dialogImg.setImageResource(R.drawable.record_cancel);
                dialogTextView.setText("松开手指可取消录音");
                setText("松开手指 取消录音");
                break;
        }
        dialogTextView.setTextSize(14);
        // Move events call this repeatedly, so show is skipped when the dialog is already up.
        if (!mRecordDialog.isShowing()) {
            mRecordDialog.show();
        }
    }

    /**
     * Shows the toast_warn layout as a custom-view Toast centred on screen with the default
     * duration.
     */
    private void showWarnToast(String toastText) {
        Toast toast = new Toast(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.toast_warn, null);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    //去计时
    private void callRecordTimeThread() {

        // A new thread per recording; the previous one was interrupted by stopRecord.
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the button keeps receiving move, up and cancel events for the
        // whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isPermissionShort()) {
                    To.s(R.string.please_authorize);
                    PermissionGen.needPermission((Activity) mContext, 0, permissions);
                } else {
                    // A second down while already recording is ignored.
                    if (recordState != RECORD_ON) {
                        showVoiceDialog(0);
                        downY = event.getY();
                        if (mAudioRecorder != null) {
                            try {
                                mAudioRecorder.ready();
                                mAudioRecorder.start();
                                // Set only after ready and start succeed, and before the timer
                                // thread checks it. On failure the state stays off and release
                                // does nothing, so the dialog is closed here.
                                recordState = RECORD_ON;
                                callRecordTimeThread(); //去设置时间
                            } catch (Exception e) {
                                // Start failed, so recordState stays off and release will not
                                // reach stopRecord; the dialog and label are reset here instead.
                                mRecordDialog.dismiss();
                                setText("按住 说话");
                                To.s(PERMISSION_DENIED);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (recordState == RECORD_ON) {
                    float moveY = event.getY();
                    //滑动敏感度50
                    if (downY - moveY > 50) {
                        isCanceled = true;
                        showVoiceDialog(1);
                    }
                    if (downY - moveY < 50) {
                        isCanceled = false;
                        showVoiceDialog(0);
                    }
                }
                break;
            // Up and cancel both end the take; stopRecord decides whether it is kept or deleted.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recordState == RECORD_ON) {
                    //当时间大于60秒 会在录完后停掉
                    stopRecord();
                }
                break;
        }

        return true;
    }


    //设置录音图片
    protected void setDialogImage() {
        // Maps amplitude to one of six level images, each lower bound included.
        if (voiceValue < 2000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_01);
        } else if (voiceValue >= 2000.0
                && voiceValue < 4000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_02);
        } else if (voiceValue >= 4000.0
                && voiceValue < 6000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_03);
        } else if (voiceValue >= 6000.0
                && voiceValue < 10000.0) {
            // Example: an amplitude of 7500 falls in the 6000 to 10000 band and shows the fourth
            // level image.
            dialogImg.setImageResource(R.drawable.record_animate_04);
        } else if (voiceValue >= 10000.0
                && voiceValue < 12000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_05);
        } else if (voiceValue >= 12000.0) {
            dialogImg.setImageResource(R.drawable.record_animate_06);
        }
    }

    public void stopRecord() {
        // Cleared first so the timer loop exits and a handler message arriving later does not stop
        // again.
        recordState = RECORD_OFF;
        try {
            if (mRecordDialog != null && mRecordDialog.isShowing()) {
                mRecordDialog.dismiss();  //隐藏对话框
            }
            mAudioRecorder.stop();
            if (mRecordThread != null) {
                mRecordThread.interrupt();
            }
            // Reset so the next recording's first image starts at the lowest level.
            voiceValue = 0.0;
            if (isCanceled) {
                //删掉文件
                mAudioRecorder.deleteOldFile();
                To.s("录音已取消");
            } else {
                // Example: released after 9 ticks, recodeTime is 1900 and the file is deleted;
                // after 10 ticks it is 2000 and the file is kept.
                if (recodeTime < MIN_RECORD_TIME) {
                    showWarnToast("时间太短  录音失败");
                    mAudioRecorder.deleteOldFile();
                } else {
                    // A missing file after a long enough take is reported with the permission
                    // message instead of reaching the listener.
                    if (new File(mAudioRecorder.getFilePath()).exists()) {
                        if (listener != null) {
                            listener.recordEnd(mAudioRecorder.getFilePath());
                        }
                    } else {
                        To.s(PERMISSION_DENIED);
                    }
                }
            }
            // Resets the cancel flag for the next gesture.
            isCanceled = false;
            this.setText("按住 说话");
        } catch (Exception e) {
            L.e(TAG, e);
        }

    }
    public interface RecordListener {
        void recordEnd(String path);
    }
}
