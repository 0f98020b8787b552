/*
 * Drives the web page's file input through the WebView's chrome client and checks which Uri array
 * reaches the page's callback for each choice. choose acts as the page asking for a file and
 * appends every answer to answers, in order. started drains the activity's queue of intents
 * started for a result until it meets the wanted action, so the test can feed back a result as the
 * camera or file picker would. Each scenario then compares the newest entry of answers with the
 * Uri that its path should yield.
 */
package com.tortelin.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.LoginActivity;
import com.tortelin.util.RequestPhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FileInputTest extends WebPages {

    /**
     * One entry per answer the page received, null when nothing was chosen; the tests index it by
     * how many times choose has run.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    /** The page's <input type=file accept=...> asks for a file. */
    private void choose(WebView page, final String accept) {
        // Calls the chrome client that the activity set on the WebView. The params describe a
        // single-file request for one MIME type with capture off, and offer no ready-made intent.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{accept}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
    }

    /** The next activity started for a result with this action (permission prompts and the like are passed over). */
    private static ShadowActivity.IntentForResult started(ShadowActivity shadow, String action) {
        // Each call removes an intent from the queue, so skipped entries are gone for later calls;
        // an empty queue yields null and ends the loop.
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) return next;
        }
        throw new AssertionError("nothing started for " + action);
    }

    @Test
    public void fileInputOffersCameraOrFileAndAnswersTheChoice() {
        // Camera is denied so that choosing the camera makes the activity ask for it first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        BaseWebActivity web = open(Robolectric.buildActivity(LoginActivity.class).setup().get(), h5("me_about"));
        WebView page = page(web);
        ShadowActivity shadow = shadowOf(web);

        // A picture from the camera, once the camera is allowed.
        choose(page, "image/*");
        tapInDialog("拍照");
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A fresh int array is all zeros, and PERMISSION_GRANTED is 0, so this reports every
        // requested permission as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        ShadowActivity.IntentForResult camera = started(shadow, MediaStore.ACTION_IMAGE_CAPTURE);
        // There is no result data, so the expected answer is the file path the app chose for the
        // photo, not anything in the returned intent.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(RequestPhoto.TAKE_PHOTO_FILE_PATH + RequestPhoto.TAKE_PHOTO_FILE_NAME))}, answers.get(0));

        // A sound file picked from the files.
        choose(page, "audio/*");
        tapInDialog("从文件中选择");
        ShadowActivity.IntentForResult pick = started(shadow, Intent.ACTION_GET_CONTENT);
        Uri sound = Uri.parse("content://media/external/audio/media/7");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(sound));
        assertArrayEquals(new Uri[]{sound}, answers.get(1));

        // A video from the camera, handed a place the camera app may write to (file:// links are refused from API 24).
        List<Object> exposed = new ArrayList<>();
        // Runnable::run hands each file-Uri-exposure violation straight to exposed on the
        // reporting thread. The policy goes back to LAX right after the capture starts, so later
        // steps are not watched; an empty list prints as "[]".
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, exposed::add).build());
        choose(page, "video/*");
        tapInDialog("录视频");
        ShadowActivity.IntentForResult video = started(shadow, MediaStore.ACTION_VIDEO_CAPTURE);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals("[]", exposed.toString());
        shadow.receiveResult(video.intent, Activity.RESULT_OK, null);
        // The answer is the output Uri the app handed the camera in EXTRA_OUTPUT.
        assertArrayEquals(new Uri[]{video.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, answers.get(2));

        // Nothing chosen.
        choose(page, "image/*");
        tapInDialog("取消");
        // Four answers for four choose calls: the cancel adds exactly one null entry and nothing
        // was answered twice.
        assertEquals(4, answers.size());
        assertNull(answers.get(3));
    }

    @Test
    public void aFileInputOfAnyTypePicksAFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseWebActivity web = open(Robolectric.buildActivity(LoginActivity.class).setup().get(), h5("me_about"));
        ShadowActivity shadow = shadowOf(web);
        // No dialog is tapped here: with a wildcard type the file picker has to start straight
        // away for the assertion to pass.
        choose(page(web), "*/*");
        ShadowActivity.IntentForResult pick = started(shadow, Intent.ACTION_GET_CONTENT);
        Uri file = Uri.parse("content://downloads/public_downloads/3");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, answers.get(0));
    }
}
