/*
 * Drives AdvertisementActivity through the ad config that AdConfigStore reads from SpUtils. An
 * image ad shows a countdown before MainActivity opens, a video ad opens MainActivity when
 * playback completes, and a missing or expired ad opens MainActivity at once. Each test writes the
 * config with storeAd before building the activity, because the activity reads it during setup.
 * assertMainOpened then checks the next started intent and that the ad screen is finishing.
 */
package com.tortelin.background;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortelin.AppTest;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.ui.AdvertisementActivity;
import com.tortelin.util.AdConfigStore;
import com.tortelin.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvertisementActivityTest extends AppTest {

    /**
     * Runs before each test, so every activity built here sees WRITE_EXTERNAL_STORAGE as granted.
     */
    @Before
    public void storageAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Stores an ad config as AdConfigStore reads it. */
    private static void storeAd(File file, int fileType, long begin, long end) {
        // The fields are nested under data. begin and end are epoch milliseconds that bound the
        // period, and the image test passes fileType 1 while the video test passes 2.
        SpUtils.putString(AdConfigStore.SP_KEY_ADVERTISEMENT_CONFIG, "{\"data\":{\"fileSavePath\":\"" + file.getAbsolutePath()
                + "\",\"periodBeginDate\":" + begin + ",\"periodEndDate\":" + end + ",\"fileType\":" + fileType + "}}");
    }

    private void assertMainOpened(AdvertisementActivity ad) {
        // getNextStartedActivity consumes the oldest recorded start, so this must be the first
        // start since the ad screen was built; it is null if nothing opened.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void imageAdCountsDownThenOpensMain() throws Exception {
        File image = new File(app.getFilesDir(), "ad.png");
        // A real 40x60 PNG is written so the activity can decode it into its ImageView, and the
        // wait on the drawable below depends on that.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", image);
        long now = System.currentTimeMillis();
        // The period began a minute ago and ends in an hour, so the ad counts as current.
        storeAd(image, 1, now - 60_000, now + 3_600_000);

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        TextView count = ad.findViewById(R.id.tv_down_count);
        // The image is set asynchronously, so the countdown text is checked only once the drawable
        // is present.
        waitFor(() -> ((ImageView) ad.findViewById(R.id.iv_advertisement_bg)).getDrawable() != null);
        assertEquals("5\n跳过", count.getText().toString());
        // Three seconds take the countdown from 5 to 3, and no screen has opened yet.
        advance(3000);
        assertEquals("3\n跳过", count.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Three more seconds pass the end of the five-second count, so MainActivity opens.
        advance(3000);
        assertMainOpened(ad);
    }

    @Test
    public void videoAdPlaysThenOpensMain() throws Exception {
        File video = new File(app.getFilesDir(), "ad.mp4");
        // One byte is enough because the test checks only the view's state and its completion
        // listener, not the decoded video.
        Files.write(video.toPath(), new byte[]{0});
        long now = System.currentTimeMillis();
        storeAd(video, 2, now - 60_000, now + 3_600_000);

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        VideoView videoView = ad.findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Calls the completion listener the activity registered, as the end of playback would.
        player.getOnCompletionListener().onCompletion(null);
        assertMainOpened(ad);
    }

    @Test
    public void withoutACurrentAdMainOpensAtOnce() {
        // With no ad config stored at all, MainActivity opens immediately.
        assertMainOpened(Robolectric.buildActivity(AdvertisementActivity.class).setup().get());

        long now = System.currentTimeMillis();
        // The period ran from two hours ago to one hour ago, so this stored ad is skipped as well.
        storeAd(new File(app.getFilesDir(), "ad.png"), 1, now - 7_200_000, now - 3_600_000);   // period over
        assertMainOpened(Robolectric.buildActivity(AdvertisementActivity.class).setup().get());
    }
}
