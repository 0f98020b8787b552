/*
 * Checks publishing a class notice. A picture is taken from the device's media store, the text is
 * checked, and the new notice shows up in the list. The nested content provider stands in for the
 * media store: it is registered under the media store authority and answers each query from one
 * in-memory SQLite row set up from two static fields. The picture test walks the album picker by
 * hand, granting the permission, building the picker from the started intent and passing its
 * result back. A last test shows a picture with no album still reaches the picker.
 */
package com.tortelin.home;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tortelin.R;
import com.tortelin.framework.dialog.LoadDialog;
import com.tortelin.ui.CreatePublishActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.fragment.SelectMultiPhotoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PublishNoticeTest extends HomeScreen {

    /** The device's media store, in SQLite as on a device: one picture, in this album. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by gallery() before the provider is registered, because onCreate reads them to fill
         * its one row.
         */
        static String picture, album;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a database held only in memory.
            db = SQLiteDatabase.create(null);
            // The column names match what the picker reads from the media store. The columns are
            // untyped, so SQLite stores the values as given.
            db.execSQL("create table images (_id, _data, bucket_display_name, datetaken)");
            // One picture row with a fixed date taken. The album can be null.
            db.execSQL("insert into images values (1, ?, ?, 1000)", new Object[]{picture, album});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The uri is ignored, so every media store uri reads this one table. The columns,
            // selection, arguments and order are passed through unchanged.
            SQLiteQueryBuilder images = new SQLiteQueryBuilder();
            images.setTables("images");
            return images.query(db, columns, selection, args, null, null, order);
        }

        /**
         * The picker only reads, so these return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityController<OneFragmentActivity> openNotices() {
        openHome();
        tap(home.findViewById(R.id.btn_publish_announcement));
        // The notice list is built from the intent the tap started, and a controller is returned
        // so the caller can pause and resume it.
        ActivityController<OneFragmentActivity> list = Robolectric.buildActivity(OneFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        View root = list.get().getWindow().getDecorView();
        // The list's items come from a request, so the known notice is awaited before the title is
        // checked.
        waitFor(() -> find(root, "本周五下午开展班级读书分享会。") != null);
        assertEquals("班级公告", text(root, R.id.tv_title));
        return list;
    }

    /** Writes a picture to this file and puts it in the media store, in this album. */
    private static void gallery(File file, String album) throws IOException {
        // A 60 by 40 PNG, so the picker and the notice row have real image data to decode.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.picture = file.getPath();
        Gallery.album = album;
        // Registers the provider for the media store authority, so its onCreate runs with the
        // fields just set.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    private void publish(CreatePublishActivity create, String content) {
        ((EditText) create.findViewById(R.id.edt_content)).setText(content);
        tap(create.findViewById(R.id.btn_publish));
    }

    @Test
    public void noticeWithAPictureIsPublishedAndListed() throws IOException {
        // A file in the app's cache directory, in the "Camera" album.
        gallery(new File(app.getCacheDir(), "class.png"), "Camera");

        ActivityController<OneFragmentActivity> list = openNotices();
        // The notice text's parent is its row, which holds the row's picture list.
        View plain = (View) find(list.get().getWindow().getDecorView(), "本周五下午开展班级读书分享会。").getParent();
        assertEquals("a notice without pictures shows none", View.GONE, plain.findViewById(R.id.rv_publish_image).getVisibility());
        tap(list.get().findViewById(R.id.tv_title_right));
        // The list is paused as the create screen covers it. Its resume further down brings it
        // back to show the new notice.
        list.pause();
        CreatePublishActivity create = startedActivity(CreatePublishActivity.class);

        // Album: the permission is asked, then the multi-photo picker opens for the free slots.
        tap(create.findViewById(R.id.btn_add_image));
        tapInDialog("相册");
        // The album choice asks for storage permission. The grant and the answer are passed back
        // by hand, since nothing shows a real permission prompt.
        ShadowActivity.PermissionsRequest asked = shadowOf(create).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        create.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker was started for a result. Building it from that intent gives it the same
        // arguments.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        OneFragmentActivity picker = Robolectric.buildActivity(OneFragmentActivity.class, pick.intent).setup().get();
        View grid = picker.getWindow().getDecorView();
        waitFor(() -> grid.findViewById(R.id.checkbox) != null);
        // Nothing is checked yet out of three free picture slots.
        assertEquals("确定(0/3)", text(grid, R.id.tv_title_right));
        touch(grid.findViewById(R.id.checkbox));
        assertEquals("确定(1/3)", text(grid, R.id.tv_title_right));
        tap(grid.findViewById(R.id.tv_title_right));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result is passed to the create screen under the original request, as the
        // system would return it.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertNotNull(((ImageView) create.findViewById(R.id.iv_1)).getDrawable());
        // The added picture fills the first slot and shows its delete button.
        assertEquals(View.VISIBLE, create.findViewById(R.id.btn_delete_1).getVisibility());

        publish(create, "明天上午九点在图书馆开展班级共读活动。");
        waitFor(create::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        list.resume();
        View root = list.get().getWindow().getDecorView();
        waitFor(() -> find(root, "明天上午九点在图书馆开展班级共读活动。") != null);
        // Its row shows its picture.
        View row = (View) find(root, "明天上午九点在图书馆开展班级共读活动。").getParent();
        RecyclerView images = (RecyclerView) row.findViewById(R.id.rv_publish_image);
        // Waits for the row's picture list to hold one image, decoded into a bitmap.
        waitFor(() -> images.getChildCount() == 1 && ((ImageView) images.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void noticeTextIsChecked() {
        ActivityController<OneFragmentActivity> list = openNotices();
        tap(list.get().findViewById(R.id.tv_title_right));
        CreatePublishActivity create = startedActivity(CreatePublishActivity.class);
        // The empty text is refused before any length check.
        publish(create, "");
        assertEquals("请填写公告内容", ShadowToast.getTextOfLatestToast());
        publish(create, "不到十个字");
        // Five characters, under the lower bound the message names.
        assertEquals("公告内容须大于10小于100字", ShadowToast.getTextOfLatestToast());
        // Long enough, but the emoji takes four bytes in UTF-8 and is refused.
        publish(create, "本周共读活动请带好书本😀");
        assertEquals("请不要包含特殊字符", ShadowToast.getTextOfLatestToast());
        // None of the three attempts showed the load dialog, so no request was sent.
        assertFalse("nothing sent", ShadowDialog.getLatestDialog() instanceof LoadDialog);
    }

    @Test
    public void pickerOffersAPictureWithNoAlbum() throws IOException {
        gallery(new File(Environment.getExternalStorageDirectory(), "root.png"), null);   // a picture at the storage root has no album name

        // A bare activity is enough to start the picker for a result.
        Activity create = Robolectric.buildActivity(Activity.class).setup().get();
        SelectMultiPhotoFragment.startAct(create, 1, 3);
        OneFragmentActivity picker = Robolectric.buildActivity(OneFragmentActivity.class,
                shadowOf(create).getNextStartedActivityForResult().intent).setup().get();
        View grid = picker.getWindow().getDecorView();
        // Stops on whichever comes first: the picker finishing or its first checkbox showing.
        waitFor(() -> picker.isFinishing() || grid.findViewById(R.id.checkbox) != null);
        assertFalse("the picker gave up", picker.isFinishing());
    }
}
