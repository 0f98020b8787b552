/*
 * Edits the profile from start to end. From the Me tab it opens the profile screen, checks the
 * loaded fields and runs the two save checks, then changes name, avatar, sex and birthday through
 * the controls a user would use. After saving it reads the profile back from the server and
 * returns to the Me tab to see the new name and a blue avatar.
 */
package com.tortelin.me;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.UserInfoResponse;
import com.tortelin.framework.view.wheelview.views.WheelView;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.ui.UserInfoActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends MeScreens {

    @Test
    public void profileEditsAreCheckedSavedAndShownOnTheMeTab() throws Exception {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        View me = meTab(main);
        tap(me.findViewById(R.id.view_click_zone_personal_data));
        // The main screen is paused and stopped as if it were behind the profile screen;
        // restart().resume() at the end brings it back before the Me tab is checked.
        main.pause().stop();
        UserInfoActivity info = startedActivity(UserInfoActivity.class);
        EditText name = info.findViewById(R.id.tv_userinfo_user_nickname);
        TextView sex = info.findViewById(R.id.tv_userinfo_user_sex), birthday = info.findViewById(R.id.tv_userinfo_user_birthday);
        TextView classes = info.findViewById(R.id.tv_class);
        // Name and class list load separately, so both are awaited; the class list counts as
        // loaded once it has any text.
        waitFor(() -> "王琳".equals(name.getText().toString()) && classes.length() > 0);
        assertEquals("三年级(1)班,四年级(2)班", classes.getText().toString());
        assertEquals("城东实验小学", ((TextView) info.findViewById(R.id.tv_school)).getText().toString());
        assertEquals("女", sex.getText().toString());
        assertEquals("1988-05-12", birthday.getText().toString());

        View save = info.findViewById(R.id.tv_userinfo_confirm);
        tap(save);
        assertEquals("您还没修改任何资料", ShadowToast.getTextOfLatestToast());
        tap(info.findViewById(R.id.userinfo_rl_nickname));
        // Tapping the row must both enable the name field and give it focus so it can be typed
        // into.
        assertTrue("the name row opens the name for typing", name.isEnabled() && name.hasFocus());
        name.setText("");
        tap(save);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        // A non-empty name is put back so the final save passes the name check.
        name.setText("王老师");

        // Avatar: Album's single choice answers through its result action, as AlbumActivity does.
        tap(info.findViewById(R.id.userinfo_rl_head));
        // The avatar row must start AlbumActivity; no picking happens on that screen, because the
        // result is fed straight to its static result action below.
        assertEquals(AlbumActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        File photo = new File(app.getCacheDir(), "face.png");
        // A 400 × 400 image filled with 0xff3366cc has red 0x33, green 0x66 and blue 0xcc, which
        // the last check tells apart by blue above 0xc0 and red below 0x40.
        Bitmap blue = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumFile picked = new AlbumFile();
        picked.setPath(photo.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(picked);
        // A one-item list carries the single picked file, delivered the way AlbumActivity delivers
        // its result.
        AlbumActivity.sResult.onAction(result);

        tap(info.findViewById(R.id.userinfo_rl_sex));
        // tapInDialog picks that option in the sex dialog, and the label must change to it at
        // once.
        tapInDialog("男");
        assertEquals("男", sex.getText().toString());

        // Birthday 1990-02-10: the wheels count from 1900, January and the 1st.
        tap(info.findViewById(R.id.userinfo_rl_birth));
        // The birthday picker is a popup window, so its content view is taken from the latest
        // popup.
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.wheel_view_year)).setCurrentItem(90);
        ((WheelView) picker.findViewById(R.id.wheel_view_month)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.wheel_view_day)).setCurrentItem(9);
        tap(picker.findViewById(R.id.btn_ok));
        // The indexes are added to the bases: 1900 + 90 = 1990, month index 1 is the second month,
        // and day index 9 is the 10th.
        assertEquals("1990-02-10", birthday.getText().toString());

        tap(save);
        // The screen finishes only after a successful save, so the test waits on isFinishing
        // before it reads the toast.
        waitFor(info::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        UserInfoResponse[] now = new UserInfoResponse[1];
        RemoteModel.instance().requestUserInfo().subscribe(r -> now[0] = r);
        waitFor(() -> now[0] != null);
        assertEquals("王老师", now[0].data.fullName);
        // The chosen male option is stored as genderType "M".
        assertEquals("M", now[0].data.genderType);
        assertEquals("1990-02-10", now[0].data.birthDateStr);

        // Back on the main screen, the Me tab must show the saved name at once, while the avatar
        // image may load later.
        main.restart().resume();
        assertEquals("王老师", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        ImageView avatar = me.findViewById(R.id.iv_avatar);
        // Both channels are checked so an earlier avatar cannot pass; centre returns 0 until a
        // bitmap is shown, which fails the blue test and keeps the wait going.
        waitFor(() -> Color.blue(centre(avatar)) > 0xc0 && Color.red(centre(avatar)) < 0x40);   // the new, blue avatar
    }

    /**
     * Pixel at the middle of the shown image, or 0 when the drawable is not a bitmap yet.
     */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

}
