/*
 * Exercises the Native_getMediaData bridge handler end to end. A message is sent as a page script
 * would send it, and the native screen it opens (voice recorder, camera or album) is driven or fed
 * a result. The JSON answer returned to the page is then checked, often by fetching the uploaded
 * URL back from the server and comparing bytes. Helpers read private fields by reflection and
 * write known bytes into the files the screens upload. One also builds a minimal MPEG-4 whose
 * header sets the reported play length.
 */
package com.tortelin.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.tortelin.R;
import com.tortelin.framework.activities.CameraActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.RecordVoiceActivity;
import com.tortelin.view.record.AudioRecorder;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaTest extends WebPages {

    private BaseWebActivity loggedInPage() {
        return open(openMain(), h5("me_about"));
    }

    /**
     * waitFor repeats the check until answer returns non-null; the answer is then read once more
     * and parsed, so it must be a JSON object.
     */
    private JSONObject awaitAnswer(Activity web, String id) throws Exception {
        waitFor(() -> answer(web, id) != null);
        return new JSONObject(answer(web, id));
    }

    private static Object field(Object of, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, not its superclasses, so the
        // field must be declared there.
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    private static File write(File file, byte... bytes) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** An MPEG-4 file as AudioRecorder leaves it, reduced to its boxes' frame: ftyp, then moov holding mvhd (version 0). */
    private static byte[] mp4(int timescale, int duration) {
        // The buffer is 132 bytes: a 16-byte ftyp box, then an 8-byte moov header whose size 116
        // covers a 108-byte mvhd box. ByteBuffer starts zeroed, so the unwritten tail of mvhd
        // stays zero.
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + 108);
        b.putInt(16).put("ftypM4A ".getBytes(StandardCharsets.US_ASCII)).putInt(0);
        b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        // After size and type come version/flags, creation time and modification time (all 0),
        // then timescale and duration; the length in seconds is duration divided by timescale.
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(timescale).putInt(duration);
        return b.array();
    }

    @Test
    public void pageRecordsVoiceAndGetsItsUrl() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseWebActivity web = loggedInPage();
        String id = send(web, "Native_getMediaData", "{\"type\":\"actAudio\",\"limitTime\":\"5\"}");
        RecordVoiceActivity rec = startedActivity(RecordVoiceActivity.class);
        assertNotNull("the screen sits in its swipe-back frame", rec.swipeBackFrameLayout.getParent());
        rec.findViewById(R.id.btn_start).performClick();
        advance(1000);
        // While recording, submit stays hidden; the second tap on start stops the take and reveals
        // it.
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.btn_submit).getVisibility());
        rec.findViewById(R.id.btn_start).performClick();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.btn_submit).getVisibility());
        // Duration 132800 over timescale 44100 is about 3.01 s, which the answer reports as
        // playLen "3".
        byte[] take = mp4(44100, 44100 * 3 + 500);   // the microphone's take: 3.01 s
        // Overwrites the recorder's output file with known bytes, so the uploaded file can be
        // compared byte for byte.
        write(new File(((AudioRecorder) field(rec, "audioRecorder")).getFilePath()), take);
        rec.findViewById(R.id.btn_submit).performClick();
        assertTrue(rec.isFinishing());
        JSONObject answer = awaitAnswer(web, id);
        assertArrayEquals(take, fetch(answer.getString("audioUrl")));
        assertEquals("3", answer.getString("playLen"));

        // Left in the middle of a take: the microphone is let go and the page hears of the cancel.
        id = send(web, "Native_getMediaData", "{\"type\":\"actAudio\"}");
        // Builds the recorder from the intent the handler started, so the controller can take it
        // through pause, stop and destroy.
        ActivityController<RecordVoiceActivity> again = Robolectric.buildActivity(RecordVoiceActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        again.get().findViewById(R.id.btn_start).performClick();
        advance(1000);
        again.get().findViewById(R.id.iv_back).performClick();
        again.pause().stop().destroy();
        // After destroy, the recorder's inner recorder field is null, and the page still gets an
        // answer, with code 99.
        assertNull(field(field(again.get(), "audioRecorder"), "recorder"));
        assertEquals(99, awaitAnswer(web, id).getInt("code"));
    }

    @Test
    public void aRecorderRestoredInANewProcessClosesWithoutItsCaller() {
        RecordVoiceActivity.callback = null;   // what a new process holds
        // Passes when the full lifecycle runs without throwing while the static callback is null.
        Robolectric.buildActivity(RecordVoiceActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void pageTakesPictureWithTheCamera() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BaseWebActivity web = loggedInPage();
        String id = send(web, "Native_getMediaData", "{\"type\":\"actImage\"}");
        CameraActivity camera = startedActivity(CameraActivity.class);
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Writes through the content resolver to the EXTRA_OUTPUT Uri, as the camera app would,
        // before reporting RESULT_OK with no data.
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{5, 6, 7});  // what the camera app wrote
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        JSONArray images = awaitAnswer(web, id).getJSONArray("imgUrl");
        assertArrayEquals(new byte[]{5, 6, 7}, fetch(images.getJSONObject(0).getString("actual")));

        id = send(web, "Native_getMediaData", "{\"type\":\"actImage\"}");
        camera = startedActivity(CameraActivity.class);
        // Cancelling the capture still answers the page, with code 99.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(99, awaitAnswer(web, id).getInt("code"));
    }

    /** The album screen hands back the files the user ticked. */
    private void albumReturns(File... files) {
        // The album must be started as an activity declared in the manifest; resolveActivity
        // returns null otherwise.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), open.getComponent().getClassName());
        assertNotNull("declared", app.getPackageManager().resolveActivity(open, 0));
        ArrayList<AlbumFile> list = new ArrayList<>();
        for (File f : files) {
            AlbumFile a = new AlbumFile();
            a.setPath(f.getAbsolutePath());
            list.add(a);
        }
        // Calls the album's static result action directly with the ticked files, in place of the
        // album screen.
        AlbumActivity.sResult.onAction(list);
    }

    @Test
    public void pagePicksImagesAndVideoFromTheAlbum() throws Exception {
        BaseWebActivity web = loggedInPage();
        File a = picture(new File(app.getCacheDir(), "a.png"));
        String id = send(web, "Native_getMediaData", "{\"type\":\"actFile\",\"format\":\"image\",\"count\":3}");
        albumReturns(a, picture(new File(app.getCacheDir(), "b.png")));
        JSONArray images = awaitAnswer(web, id).getJSONArray("imgUrl");
        assertEquals(2, images.length());
        // For images only non-emptiness is checked, while the video's bytes below are compared
        // exactly.
        assertTrue(fetch(images.getJSONObject(1).getString("actual")).length > 0);

        id = send(web, "Native_getMediaData", "{\"type\":\"actFile\",\"format\":\"video\",\"count\":1}");
        albumReturns(write(new File(app.getCacheDir(), "v.mp4"), (byte) 9, (byte) 8));
        assertArrayEquals(new byte[]{9, 8}, fetch(awaitAnswer(web, id).getString("videoUrl")));

        // An upload the server refuses still answers the page.
        server.reset();
        // A new variable is needed because id is reassigned, so it cannot be captured by the
        // lambda passed to waitFor.
        String refused = send(web, "Native_getMediaData", "{\"type\":\"actFile\",\"format\":\"image\",\"count\":1}");
        albumReturns(a);
        waitFor(() -> answer(web, refused) != null);
        // The refused upload answers with a plain string rather than JSON, which is why answer is
        // read directly instead of through awaitAnswer.
        assertEquals("文件上传失败", answer(web, refused));
    }
}
