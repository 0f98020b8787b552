package com.tortelin.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.tortelin.AppTest;
import com.tortelin.config.Config;
import com.tortelin.R;
import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.ui.BaseWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/** Opens web pages as the app does and talks to them as a page's script would. */
public abstract class WebPages extends AppTest {
    private int callbackIds;

    /** The page server's address of a tiny H5 page. */
    protected String h5(String name) {
        return server.baseUrl().replace("/api/mp/app/", "/h5/" + name + ".html");
    }

    protected BaseWebActivity open(Activity from, String url) {
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(from).url(url));
        return startedActivity(BaseWebActivity.class);
    }

    /** The system WebView X5 falls back to. */
    protected static WebView page(Activity web) {
        return (WebView) ((WVJBWebView) web.findViewById(R.id.webview)).getView();
    }

    /** A page's message to a bridge handler; returns its callback id. */
    protected String send(Activity web, String handler, String data) {
        String id = "cb_" + (++callbackIds);
        ((WVJBWebView) web.findViewById(R.id.webview)).send(
                "{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"" + id + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** The answer the page got for the callback id, or null while there is none. */
    protected String answer(Activity web, String id) {
        String js = shadowOf(page(web)).getLastEvaluatedJavascript();
        if (js == null || !js.contains("\"" + id + "\"")) return null;
        try {
            return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).get("responseData").toString();
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    /** Sends a message and returns the page's answer as JSON. */
    protected JSONObject call(Activity web, String handler, String data) throws JSONException {
        String answer = answer(web, send(web, handler, data));
        return answer == null ? null : new JSONObject(answer);
    }

    /** A small picture file, as a camera or the album would leave it. */
    protected static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the server serves at the URL. */
    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
