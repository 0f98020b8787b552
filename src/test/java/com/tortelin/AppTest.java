package com.tortelin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.tortelin.bean.LoginResponse;
import com.tortelin.config.Config;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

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
}
