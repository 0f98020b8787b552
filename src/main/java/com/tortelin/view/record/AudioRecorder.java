/*
 * Records microphone audio into a timestamped file chosen by ready; start builds a fresh
 * MediaRecorder for that path and stop releases it, so recorder is non-null only while a take
 * runs. filePath stays set after stop, so getFilePath and deleteOldFile refer to the last take
 * until ready picks a new file.
 */
package com.tortelin.view.record;

import android.media.MediaRecorder;

import com.tortelin.config.Config;

import java.io.File;
import java.io.IOException;

/**
 * 录音：MediaRecorder 录制 AAC（.m4a）到 Config.FILE_PATH + "voice/"
 */
public class AudioRecorder implements RecordStrategy {
    private MediaRecorder recorder;
    private String filePath;

    /**
     * Picks the file of the next take; the file itself is written from {@link #start()}.
     */
    @Override
    public void ready() {
        File dir = new File(Config.FILE_PATH + "voice/");
        dir.mkdirs();
        filePath = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
    }

    /**
     * @return 自上次调用以来的最大振幅（0..32767），未录音时为 0
     */
    @Override
    public double getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void start() {
        // Without a prior ready a file is chosen here; a second start without ready writes to the
        // last file again.
        if (filePath == null) {
            ready();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed prepare or start releases the recorder and leaves it null, so getAmplitude
            // returns 0 and stop does nothing.
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was written: the file holds nothing playable.
            deleteOldFile();
        }
        // Released even when stop failed, so each take's recorder is freed once.
        recorder.release();
        recorder = null;
    }

    @Override
    public void deleteOldFile() {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
