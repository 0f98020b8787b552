/*
 * Full-screen splash ad screen that shows a stored image or mp4 video, then moves on to
 * MainActivity. onCreate skips straight to MainActivity when storage permission is denied, the
 * stored config is incomplete, or the current time is outside the ad period. For images, a
 * one-second countdown starts after the image loads and is driven by onHandleMsg; for video,
 * playback completion ends the screen. Tapping the countdown view, an error, or the countdown
 * reaching zero all go through openMainActivity, which starts MainActivity and finishes this
 * screen.
 */
package com.tortelin.ui;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tortelin.MainActivity;
import com.tortelin.config.Config;
import com.tortelin.model.AdvertisementConfig;
import com.tortelin.R;
import com.tortelin.util.AdConfigStore;
import com.tortelin.util.ImageLoaderHelper;
import com.tortelin.util.L;
import com.tortelin.util.SpannableHelper;
import com.tortelin.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;

import kr.co.namee.permissiongen.internal.Utils;

/**
 * 描述：广告页
 */

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_down_count)
    TextView tv_down_count;
    @Bind(R.id.iv_advertisement_bg)
    ImageView iv_advertisement_bg;
    @Bind(R.id.video_view)
    VideoView videoView;
    /**
     * Starting value shown on the skip view, decremented once per tick. With 5, the ticks show 5,
     * 4, 3, 2, 1, 0 and then leave, about six seconds after the image loads.
     */
    private int countdownSeconds = 5;// 倒数秒数
    /**
     * Message code that marks the countdown ticks handled in onHandleMsg.
     */
    private final int countdownMessageWhat = 111;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapper hands out the audio service from the application context instead of the
        // activity's own context; every other service lookup passes through unchanged.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // On Android M and later, if WRITE_EXTERNAL_STORAGE is not granted, the ad is skipped
        // before any layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Utils.findDeniedPermissions(this, permissions).size() > 0) {
            openMainActivity();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_advertisement);

        AdvertisementConfig config = AdConfigStore.getAdvertisementConfig();
        long now = System.currentTimeMillis();
        // An ad shows only when config, data and fileSavePath are all present and now is strictly
        // between periodBeginDate and periodEndDate; a time equal to either bound counts as
        // outside.
        if (config == null || config.data == null || StringUtils.isEmpty(config.data.fileSavePath) || now <= config.data.periodBeginDate || now >= config.data.periodEndDate) {// 没有广告，进入主界面
            openMainActivity();
            return;
        }
        switch (config.data.fileType) {
            case 1:// 图片
                // Debug builds count from 1, so the image screen leaves after about two ticks.
                countdownSeconds = Config.buildType == Config.BuildType.DEBUG ? 1 : 5;
                SpannableHelper.applySizeSpan(countdownSeconds + "\n跳过", tv_down_count, "跳过", 12);

                videoView.setVisibility(View.GONE);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)// 不允许缓存在内存
                        .cacheOnDisk(true)// 是否缓存到磁盘
                        .bitmapConfig(Bitmap.Config.RGB_565)// 每个像素修改为2字节，以减小图片大小,同时效果不明显
                        .build();
                ImageLoaderHelper.getInstance().displayImage("file:///" + config.data.fileSavePath, iv_advertisement_bg, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        openMainActivity();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The first tick arrives one second after the image appears, so the
                        // starting number shown at setup stays on screen for two seconds.
                        h.sendEmptyMessageDelayed(countdownMessageWhat, 1000);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                break;
            case 2:// 视频
                videoView.setVisibility(View.VISIBLE);
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        openMainActivity();
                    }
                });
                // The URI is set before the checks, but playback starts only if the file exists
                // and the path ends in .mp4. Either failure is caught, logged, and sends the user
                // to MainActivity.
                videoView.setVideoURI(Uri.parse(config.data.fileSavePath));
                try {
                    if (!new File(config.data.fileSavePath).exists()) throw new FileNotFoundException();
                    if (!config.data.fileSavePath.endsWith(".mp4")) {
                        throw new RuntimeException("视频格式不支持");
                    } else {
                        videoView.start();
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                    openMainActivity();
                }
                break;
        }
    }

    @Override
    protected void initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 设置透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onHandleMsg(Message msg) {
        switch (msg.what) {
            case countdownMessageWhat:
                SpannableHelper.applySizeSpan(countdownSeconds + "\n跳过", tv_down_count, "跳过", 12);
                // The label is updated before this check, so 0 is displayed just before leaving.
                if (countdownSeconds == 0) {// 倒数完成
                    openMainActivity();
                    return;
                }
                countdownSeconds--;
                // Each tick schedules the next, so the chain stops only at zero or when the skip
                // tap removes pending messages.
                h.sendEmptyMessageDelayed(countdownMessageWhat, 1000);
                break;
        }
    }

    /**
     * Every exit path uses this method, so MainActivity always receives EXTRA_NEED_REFRESH_USER
     * set to true.
     */
    private void openMainActivity() {
        startActivity(new Intent(AdvertisementActivity.this, MainActivity.class).putExtra("EXTRA_NEED_REFRESH_USER", true));
        finish();
    }

    @Override
    @OnClick({R.id.tv_down_count})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_down_count:
                // Video is paused and pending delayed messages are removed before openMainActivity
                // runs.
                if (videoView.isPlaying()) {// 暂停
                    videoView.pause();
                }
                h.removeCallbacksAndMessages(null);
                openMainActivity();
                break;
        }
    }
}
