/*
 * Opens the full-screen image viewer at a middle position over three images served by the test
 * server. It checks the position title as the pager moves, saves the shown image through a long
 * press and the dialog, and checks that a tap closes the viewer. The saved file's path is read
 * from the toast, and its bytes are compared with a fresh fetch of the same URL.
 */
package com.tortelin.web;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.ui.LoginActivity;
import com.tortelin.ui.LookBigImageMaxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BigImageTest extends WebPages {

    private String image(String colour) {
        // Builds each image URL from the server's base URL by swapping the API path for an image
        // path named after the colour.
        return server.baseUrl().replace("/api/mp/app/", "/files/ph/40x30/" + colour + ".png");
    }

    @Test
    public void viewerPagesClosesOnTapAndSavesOnLongPress() throws Exception {
        LoginActivity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(image("ff0000"), image("00ff00"), image("0000ff")));
        // Start index 1 of 3 images gives the title "2/3": index plus one, over the list size.
        LookBigImageMaxActivity.startMe(from, urls, 1);
        LookBigImageMaxActivity viewer = startedActivity(LookBigImageMaxActivity.class);
        assertEquals("2/3", viewer.titleView.tv_title.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.view_pagers);
        pager.setCurrentItem(2);
        assertEquals("3/3", viewer.titleView.tv_title.getText().toString());

        // Pages are tagged with their position, so tag 2 finds the third image.
        View photo = pager.findViewWithTag(2).findViewById(R.id.photoview);
        // The image must finish loading before the long press, or there is nothing to save.
        waitFor(() -> pager.findViewWithTag(2).findViewById(R.id.loading).getVisibility() == View.GONE);
        longPress(photo);
        tapInDialog("保存到本地");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // The toast text after its fixed prefix is the saved file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
        assertEquals(new File(Config.FILE_PATH + "photo/"), saved.getParentFile());
        // The saved bytes equal the served bytes, so the image is written unchanged.
        assertArrayEquals(fetch(urls.get(2)), Files.readAllBytes(saved.toPath()));

        photo.performClick();
        assertTrue(viewer.isFinishing());
    }
}
