package com.tortelin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.tortelin.bean.LoginResponse;
import com.tortelin.config.Config;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ClassManager;
import com.tortelin.manager.UpdateManager;
import com.tortelin.teacher.api.RemoteModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import butterknife.internal.DebouncingOnClickListener;
import host.AppRunner;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the manifest's application under Robolectric, talking to the school server stand-in
 * (one per JVM, reset to its data before each test).
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "abc123";

    protected SchoolServer server;
    protected Application app;

    @Before
    public void freshState() throws Exception {
        server = SchoolServer.shared();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // The managers are process singletons: a new test starts logged out, with no class cached.
        AcM.get().cleanUser();
        ClassManager.get().cleanData();
        // A new process checks for updates anew.
        Field update = UpdateManager.class.getDeclaredField("instance");
        update.setAccessible(true);
        update.set(null, null);
        // Butter Knife's click guard is static and opens again on a post: a test that ended before it left it shut.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // One external storage, as on a device (Config.FILE_PATH is fixed once per JVM), with an empty app folder;
        // FileProvider forgets the roots it read in another test.
        File appFolder = new File(Config.FILE_PATH);
        if (appFolder.exists()) {
            try (Stream<Path> files = Files.walk(appFolder.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        appFolder.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(appFolder.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logs in as a right login does: the server's answer handed to AcM. */
    protected void login() {
        final LoginResponse[] answer = new LoginResponse[1];
        RemoteModel.instance().requestLogin(MOBILE, PASSWORD, "").subscribe(r -> answer[0] = r, Throwable::printStackTrace);
        waitFor(() -> answer[0] != null);
        AcM.get().onLoginSuccess(answer[0]);
    }

    /** Runs the main looper, letting background threads (network) work, until the condition holds; at most 10 s. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the given app time pass on the main looper (delayed posts run). */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started: checks its class and starts it as Android would. */
    protected <T extends Activity> T startedActivity(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in and opens the main screen (home tab). */
    protected MainActivity openMain() {
        login();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps as a user does; the main looper then runs what the tap posted (Butter Knife re-enables clicks that way). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of a list's view, given to the list that holds it (list rows watch touches, not clicks). */
    protected static void touch(View view) {
        ViewParent p = view.getParent();
        while (!(p instanceof RecyclerView)) p = p.getParent();
        RecyclerView list = (RecyclerView) p;
        int[] at = new int[2], listAt = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + view.getWidth() / 2f, y = at[1] - listAt[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on this view past the long-press timeout, then lifted. */
    protected void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        advance(ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        advance(100);
    }

    /** Taps the item with this text in the dialog on top. */
    protected static void tapInDialog(String text) {
        View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (item == null) throw new AssertionError("no " + text + " in the dialog");
        tap(item);
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown TextView under root showing exactly this text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the shown row of the list whose TextView id shows this text. */
    protected View row(RecyclerView list, int id, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i);
                if (r.findViewById(id) != null && text.equals(text(r, id))) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for this toast (requests answer on their own threads); the next call needs a new one. */
    protected void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}
