/*
 * Drives the Me tab of the main screen against the test server after a login. It first changes the
 * user's name on the server, then starts the main screen with the refresh extra and checks that
 * the tab shows the new name, the points, the phone and an avatar close to the stored colour. It
 * then taps each row and checks which activity that row starts; for web rows it also checks the
 * page title and the page name at the end of the URL.
 */
package com.tortelin.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.ModifyPassWordActivity;
import com.tortelin.ui.SetActivity;
import com.tortelin.ui.UserInfoActivity;
import com.tortelin.view.CommonBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends MeScreens {

    @Test
    public void meTabShowsRefreshedUserAndPointsAndOpensItsPages() {
        login();
        // The server's name changes after the login: only the refresh asked for by the intent shows it.
        Object[] done = new Object[1];
        // The update goes through the same RemoteModel the app uses, and the test waits on done so
        // the server holds the new name before the screen is built; the three empty strings are
        // the request's other arguments.
        RemoteModel.instance().requestUserInfoUpdate("王琳琳", "", "", "").subscribe(r -> done[0] = r);
        waitFor(() -> done[0] != null);
        // meTab sets the activity up, switches to the Me tab and drains every activity started on
        // the way, so the first started activity read later comes from a row tap.
        View me = meTab(Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("EXTRA_NEED_REFRESH_USER", true)));
        TextView name = me.findViewById(R.id.tv_name);
        CommonBar points = me.findViewById(R.id.bar_my_score);
        ImageView avatar = me.findViewById(R.id.iv_avatar);
        // Name, points and avatar arrive separately, so all three are awaited together; the avatar
        // counts as loaded only once its drawable is a BitmapDrawable.
        waitFor(() -> "王琳琳".equals(name.getText().toString()) && "1280积分".equals(points.tv_sub_title.getText().toString())
                && avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(MOBILE, ((TextView) me.findViewById(R.id.tv_phone)).getText().toString());
        Bitmap face = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        int px = face.getPixel(face.getWidth() / 2, face.getHeight() / 2);   // the stored avatar's colour, e59866
        // The three channel distances are summed and must stay under 12, which allows for scaling:
        // a centre pixel of e29a64 gives 3 + 2 + 2 = 7 and passes.
        assertTrue(Math.abs(Color.red(px) - 0xe5) + Math.abs(Color.green(px) - 0x98) + Math.abs(Color.blue(px) - 0x66) < 12);

        // The test waits until the fund page URL is non-empty before tapping the web rows; an
        // empty URL would fail the endsWith check.
        waitFor(() -> !WebUrlManager.get().getData().h5_page_my_fund_url.isEmpty());
        web(me, R.id.bar_my_score, "我的积分", "my_integral");
        web(me, R.id.bar_feed_back, "意见反馈", "mine_suggest");
        web(me, R.id.bar_read_fund, "阅读基金", "my_fund");
        // These rows open native screens, so only the started activity's class is checked.
        opens(me, R.id.bar_modify_pwd, ModifyPassWordActivity.class);
        opens(me, R.id.bar_setting, SetActivity.class);
        opens(me, R.id.view_click_zone_personal_data, UserInfoActivity.class);
    }

    /**
     * Taps a row that must open BaseWebActivity and checks its title extra and that its URL ends
     * in /h5/<page>.html, for example /h5/my_integral.html for the points row.
     */
    private void web(View me, int row, String title, String page) {
        Intent intent = opens(me, row, BaseWebActivity.class);
        assertEquals(title, intent.getStringExtra(BaseWebActivity.EXTRA_TITLE));
        assertTrue(intent.getStringExtra(BaseWebActivity.EXTRA_URL).endsWith("/h5/" + page + ".html"));
    }

    /**
     * Reads the next started activity after the tap; a row that starts nothing gives null and the
     * test fails on getComponent. The intent is returned so callers can check its extras.
     */
    private Intent opens(View me, int row, Class<?> screen) {
        tap(me.findViewById(row));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
