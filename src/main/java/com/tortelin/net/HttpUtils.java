/*
 * Wraps one shared OkHttp-based client and builds every GET and form POST the app sends. The
 * constructor, reached once through getInstance, installs a persistent cookie jar, optional
 * logging, the 401 interceptor and an error-saving listener. Each request method prefixes relative
 * paths with the base URL, appends the login query from getRequestHeader, tags the call with the
 * requester's class name, and picks a 10 or 15 second timeout from the network type. POSTs whose
 * URL contains the login path first compare the app's signature hash with an expected value. On a
 * mismatch the request is not sent, and the callback receives a delayed onError instead.
 */
package com.tortelin.net;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.umeng.analytics.MobclickAgent;
import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.LoginResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.http.YdjyLogInterceptor;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ErrorManager;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * http网络请求的工具类，基于OkHttpUtils
 */

public class HttpUtils {
    private static HttpUtils instance;

    /**
     * Empty until getRequestHeader runs; doPost parses it as an int only after building the URL,
     * which calls getRequestHeader first.
     */
    private static String signHash = "";

    /**
     * 标示一个http请求
     */
    public interface HttpFrom {
    }

    /**
     * 私有化构造方法并初始化
     */
    private HttpUtils() {
        super();

        //通过第三方库实现Cookie持久化
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(YdjyApplication.getAppContext()));

        // Instance field initializers, including loginApi declared further down, run before this
        // body, so this rewrite replaces their initial value and the result is the path doPost
        // searches for.
        loginApi = loginApi.replace("5s28sac8", "ount/log");
        // These client timeouts are only defaults, because each request overrides its read and
        // connect limits. saveErrorListener is already non-null when registered below, since field
        // initializers run before the constructor body.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar);
        //user log
        if (L.isPrintLog()) {
            // Logging is an application interceptor, while the 401 handler below is a network
            // interceptor, so the handler sees each response as it comes from the server.
            builder.addInterceptor(new YdjyLogInterceptor());
        }
        //网络请求拦截
        builder.addNetworkInterceptor(new HttpErrorInterceptor());

        //初始化http机制
        OkHttpUtils.initClient(builder.build());

        //请求出错时保存错误信息
        OkHttpUtils.getInstance().setOnSaveErrorListener(saveErrorListener);
    }

    /**
     * 获取单例对象
     */
    public static HttpUtils getInstance() {
        // The lock is taken only while instance is still null; the second check stops two threads
        // that both saw null from building two clients and calling initClient twice.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }

        return instance;
    }


    /**
     * post请求
     *
     * @param from     标示一个http请求
     * @param url      请求链接
     * @param callback 请求结果回调，用于处理业务
     * @param params   请求参数
     */
    public void doPost(@Nullable HttpFrom from, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, String> params) {
        if (null == url) {
            url = "";
        }

        //add default url head
        url = (url.startsWith("http") ? "" : Config.REQUEST_URL) + url + (StringUtils.contains(url, "?") ? "&" : "?") + getRequestHeader();

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).params(params);
        //add http tag
        if (from != null) {
            // The tag is the requester's class name, so all calls from one class share a tag.
            postFormBuilder.tag(from.getClass().getName());
        }
        // A contains check, so any URL that includes the login path, not only an exact match, goes
        // through the signature comparison.
        if (url.contains(loginApi)) {
            int signatureHash = PacketUtils.getSignatureHash(PacketUtils.getPacketName());
            // Relies on signHash having been set by getRequestHeader during the URL build above;
            // with the initial empty string parseInt would throw NumberFormatException.
            int serverSignHash = Integer.parseInt(signHash.replace("0657", "4593"));
            // Three cases: a hash that differs and isn't -1 stops the request with a delayed
            // error; -1 (hash unavailable) is reported to analytics and the request proceeds; a
            // match proceeds silently.
            if (signatureHash != serverSignHash && signatureHash != -1) {
                delayFailRequest(new FailRunable(callback));
                return;
            } else if (signatureHash == -1) {
                MobclickAgent.reportError(YdjyApplication.getAppContext(), "QM check failed!");
            }
        }

        //get timeout
        long timeoutMils = getTimeoutMils();

        //add default http head
        addDefaultHeader(postFormBuilder);

        //执行post请求，并设置读写时间
        postFormBuilder.build()
                .readTimeOut(timeoutMils)
                .connTimeOut(timeoutMils)
                .execute(callback);
    }

    /**
     * Holds the login path fragment after the constructor rewrites it.
     */
    private String loginApi = "/acc5s28sac8in.json";
    /**
     * post请求，有上传文件的操作
     *
     * @param from     标示一个http请求
     * @param url      请求链接
     * @param callback 请求结果回调，用于处理业务
     * @param params   请求参数
     * @param fileKey  文件对应的key
     * @param file     文件
     */
    public void doPost(@Nullable HttpFrom from, @NonNull String url, @Nullable Callback callback,
                       @Nullable Map<String, String> params, String fileKey, File file, long readTimeout) {
        // Follows the same flow as the form doPost, plus an optional file part. A readTimeout of 0
        // means the network-based value is used; for example, 60000 gives a 60 s read limit while
        // the connect limit stays at 10 or 15 s.
        if (null == url) {
            url = "";
        }
        //add default url head
        url = (url.startsWith("http") ? "" : Config.REQUEST_URL) + url + (StringUtils.contains(url, "?") ? "&" : "?") + getRequestHeader();

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).params(params);

        //add file
        if (file != null && !StringUtils.isEmpty(fileKey)) {
            // The file is attached only when both the file and a non-empty key are given, using
            // the file's own name as the part filename.
            postFormBuilder.addFile(fileKey, file.getName(), file);
        }

        //add http tag
        if (from != null) {
            postFormBuilder.tag(from.getClass().getName());
        }

        if (url.contains(loginApi)) {
            int signatureHash = PacketUtils.getSignatureHash(PacketUtils.getPacketName());
            int serverSignHash = Integer.parseInt(signHash.replace("0657", "4593"));
            if (signatureHash != serverSignHash && signatureHash != -1) {
                delayFailRequest(new FailRunable(callback));
                return;
            } else if (signatureHash == -1) {
                MobclickAgent.reportError(YdjyApplication.getAppContext(), "QM check failed!");
            }
        }
        //get timeout
        long timeoutMils = getTimeoutMils();

        addDefaultHeader(postFormBuilder);

        //执行post请求，并设置读写时间
        postFormBuilder.build()
                .readTimeOut(readTimeout == 0 ? timeoutMils : readTimeout)
                .connTimeOut(timeoutMils)
                .execute(callback);
    }

    /**
     * get请求
     *
     * @param from     标示一个http请求
     * @param url      请求链接
     * @param callback 请求结果回调，用于处理业务
     * @param params   请求参数
     */
    public void doGet(@Nullable HttpFrom from, @NonNull String url, @Nullable Callback callback, @Nullable Map<String, String> params) {
        // Builds the URL the same way as doPost, but sends no file and skips the signature check,
        // even for the login path.
        if (null == url) {
            url = "";
        }
        //add default url head
        url = (url.startsWith("http") ? "" : Config.REQUEST_URL) + url + (StringUtils.contains(url, "?") ? "&" : "?") + getRequestHeader();

        GetBuilder getBuilder = OkHttpUtils.get().url(url).params(params);

        //add http tag
        if (from != null) {
            getBuilder.tag(from.getClass().getName());
        }

        //get timeout
        long timeoutMils = getTimeoutMils();

        //add default http head
        addDefaultHeader(getBuilder);

        //执行get请求，并设置读写时间
        getBuilder.build()
                .readTimeOut(timeoutMils)
                .connTimeOut(timeoutMils)
                .execute(callback);
    }

    /**
     * 添加默认的http头部信息
     */
    private void addDefaultHeader(@NonNull OkHttpRequestBuilder okHttpRequestBuilder) {

    }

    /**
     * 获取http请求的url的header部分
     */
    public static String getRequestHeader() {
        String userNo = "";
        String accessToken = "";
        String dev = "";
        // Setting signHash here is what gives doPost a value it can parse, so any request built
        // before this call would fail to parse it.
        signHash = "" + 700657474;
        // When nobody is logged in the first three values stay empty, giving
        // "login_no=&access_token=&dev=&app_version=<version>&port=teacher".
        if (AcM.get().isLogin()) {
            final LoginResponse.Data user = AcM.get().getUser();
            userNo = user.appUserVo.loginNo;
            accessToken = user.appDeviceInfoVo.accessToken;
            dev = "android";
        }
        String param = "login_no=" + userNo + "&access_token=" + accessToken + "&dev=" + dev + "&app_version=" + PacketUtils.getVersionName() + "&port=teacher";
        return param;
    }

    /**
     * 错误保存回调
     */
    OkHttpUtils.OnSaveErrorListener saveErrorListener = new OkHttpUtils.OnSaveErrorListener() {
        @Override
        public void onSaveError(Call request, Exception e, @Nullable Response response) {
            // Only the request line and headers are kept; without a request the record gets an
            // empty request part.
            String requestInfo = "";
            if (request != null) {
                // no query (access token) and no body (form fields such as a password) in the kept record
                requestInfo = request.request().url().newBuilder().query(null).build() + "\n" + request.request().headers();
            }
            // Falls back to an empty login number when no user is stored.
            String userInfo = AcM.get().getUser() != null ? "user login no:" + AcM.get().getUser().appUserVo.loginNo : "user login no:";
            ErrorManager.get().saveErrorInfo2Preference("request error:\n\n" + userInfo + "\n" + ErrorManager.get().getExceptionInfo(e, ErrorManager.get().collectDeviceInfo()) + "\n" + requestInfo + "\n" +
                    (response != null ? response.message() : ""));
        }
    };

    /**
     * 根据当前网络情况获取超时时间
     */
    private long getTimeoutMils() {
        //get timeout
        long timeoutMils;
        // 2G connections get 15 s; every other type, including an unknown one, gets 10 s.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_2G) {
            timeoutMils = 15 * 1000l; //15 seconds
        } else {
            timeoutMils = 10 * 1000l; //10 seconds
        }
        return timeoutMils;
    }

    /**
     * 延时处理请求的错误回调
     */
    private void delayFailRequest(FailRunable failRunable) {
        // new Handler() binds to the calling thread's looper, so doPost must run on a thread that
        // has one. The error fires at once when the network is down, else after 1.5 s.
        new Handler().postDelayed(failRunable, NetworkUtils.isNetBreak() ? 0 : 1500);
    }

    /**
     * Carries the callback to the delayed error so a blocked login request still ends in onError.
     */
    class FailRunable implements Runnable {
        Callback callback;

        public FailRunable(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                // Passes a null call, a null exception and id 0, so callbacks must handle all
                // three.
                callback.onError(null, null, 0);
            }
        }
    }
}
