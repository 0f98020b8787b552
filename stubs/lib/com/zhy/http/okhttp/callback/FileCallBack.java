/*
 * Small replacement for okhttputils' FileCallBack (com.zhy.http.okhttp), in the modified form this
 * project calls (int percent in inProgress, onResponse that may throw), written for this project
 * from its callers (manager/UpdateManager, ui/LookBigImageMaxActivity, ui/fragment/
 * TaskNoteListFragment). The body is written to destDir/destName (through a ".part" file, so an
 * unfinished download never leaves a file under the final name) and progress goes to the main
 * thread as a whole percent, each time the percent changes.
 */
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** progress is 0..100; total is the body length in bytes (-1 when the server did not say). */
    public void inProgress(int progress, long total, int id) {
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, id);
    }

    private File saveFile(Response response, final int id) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create folder " + dir);
        }
        File target = new File(dir, destFileName);
        File part = new File(dir, destFileName + ".part");
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        final long total = body.contentLength();
        long written = 0;
        int lastPercent = -1;
        boolean done = false;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                if (total > 0) {
                    int percent = (int) Math.min(100, written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(percent, total, id);
                    }
                }
            }
            out.flush();
            done = true;
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (!done) {
                part.delete();
            }
        }
        if (lastPercent != 100) {
            postProgress(100, total, id);
        }
        if (target.exists() && !target.delete()) {
            part.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot write " + target);
        }
        return target;
    }

    private void postProgress(final int percent, final long total, final int id) {
        OkHttpUtils.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                inProgress(percent, total, id);
            }
        });
    }
}
