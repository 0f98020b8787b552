package com.tortelin.config;

import android.os.Environment;

import java.net.URI;

/**
 * 全局配置
 */
public class Config {

    public enum BuildType {
        DEBUG, RELEASE
    }

    /**
     * Set from the app's debuggable flag when the application starts.
     */
    public static BuildType buildType = BuildType.RELEASE;

    /**
     * Local version name used instead of the real one in a debug build, so that the update check
     * always finds a newer version.
     */
    public static final String DEBUG_VERSION_NAME = "1.0.0";

    /**
     * Toggled by seven quick taps on the login title and saved in sp "back_door".
     */
    public static boolean backDoor = false;

    /**
     * The setting (system property) that points the app at an API server.
     */
    public static final String API_BASE_PROPERTY = "api.base";

    public static final String DEFAULT_API_BASE = "https://api.teacher-app.example/api/mp/app/";

    /**
     * Base URL of the Retrofit API: the system property api.base, or the default address.
     * Read on each call, so a setting made before the first request takes effect.
     */
    public static String apiBase() {
        String base = System.getProperty(API_BASE_PROPERTY, DEFAULT_API_BASE);
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * The setting (system property) that points the test page (a long press on Home's 班级公告) at a
     * server.
     */
    public static final String TEST_PAGE_PROPERTY = "test.page";

    public static final String DEFAULT_TEST_PAGE = "http://192.168.1.150:8001/#/teacher/test";

    /**
     * Address of the test page: the system property test.page, or the default address.
     */
    public static String testPage() {
        return System.getProperty(TEST_PAGE_PROPERTY, DEFAULT_TEST_PAGE);
    }

    /**
     * Scheme and host of the API base, ending in "/", e.g. "https://api.teacher-app.example/".
     */
    public static String serverRoot() {
        URI uri = URI.create(apiBase());
        return uri.getScheme() + "://" + uri.getRawAuthority() + "/";
    }

    /**
     * Base for the relative URLs of HttpUtils; follows the same setting as the API base.
     */
    public static String REQUEST_URL = apiBase();

    /**
     * 用户协议
     */
    public static String AGREEMENT_URL = serverRoot() + "h5/agreement.html";

    /**
     * App folder on external storage, holding photo/, apk/, voice/ and image_cache/.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tortelin/";
}
