package com.tortelin.framework.view.jbwebview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * X5 WebView with a JavaScript bridge: the page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)}, the native handler registered
 * under that name runs on the main thread, and its answer goes back to the page's callback.
 * <p>
 * Page to native: {@code window.WVJBInterface.send('{"handlerName":..,"data":..,"callbackId":..}')}.
 * Native to page: {@code WebViewJavascriptBridge._handleMessageFromNative({"responseId":..,"responseData":..})}.
 * The page side of the bridge is injected by {@link WVJBWebViewClient} when a page finishes loading.
 */
public class WVJBWebView extends WebView {
    private static final String TAG = "WVJBWebView";
    /** Name of the Java object the page sees. */
    static final String INTERFACE_NAME = "WVJBInterface";

    /** Page side of the bridge, run once per page. */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},handlers={},uid=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "callHandler:function(name,data,callback){"
            + "if(typeof data==='function'){callback=data;data=null;}"
            + "var msg={handlerName:name,data:data};"
            + "if(callback){var id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=callback;msg.callbackId=id;}"
            + "window." + INTERFACE_NAME + ".send(JSON.stringify(msg));},"
            + "_handleMessageFromNative:function(msg){"
            + "var cb=callbacks[msg.responseId];if(cb){cb(msg.responseData);}}"
            + "};"
            + "var queued=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(queued){for(var i=0;i<queued.length;i++){queued[i](window.WebViewJavascriptBridge);}}"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Only the @JavascriptInterface method below is visible to the page.
        addJavascriptInterface(this, INTERFACE_NAME);
    }

    /**
     * 注册供网页调用的处理器
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Entry point of a page's message, called from JavaScript (on the JavaBridge thread).
     *
     * @param message JSON: handlerName, data (any JSON value, optional), callbackId (optional)
     */
    @JavascriptInterface
    public void send(String message) {
        final String handlerName;
        final Object data;
        final String callbackId;
        try {
            JSONObject json = new JSONObject(message);
            handlerName = json.getString("handlerName");
            Object d = json.opt("data");
            data = d == JSONObject.NULL ? null : d;
            callbackId = json.has("callbackId") ? json.getString("callbackId") : null;
        } catch (JSONException e) {
            Log.e(TAG, "bad message: " + message, e);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WVJBHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    Log.w(TAG, "no handler for " + handlerName);
                    return;
                }
                handler.request(data, new WVJBResponseCallback() {
                    @Override
                    public void callback(Object responseData) {
                        if (callbackId != null) {
                            respond(callbackId, responseData);
                        }
                    }
                });
            }
        });
    }

    private void respond(String callbackId, Object responseData) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("responseId", callbackId);
            msg.put("responseData", JSONObject.wrap(responseData));
        } catch (JSONException e) {
            Log.e(TAG, "bad response", e);
            return;
        }
        evaluateOnMainThread("WebViewJavascriptBridge._handleMessageFromNative(" + msg.toString() + ");");
    }

    /**
     * Puts the page side of the bridge into the current page.
     */
    void injectBridge() {
        evaluateOnMainThread(BRIDGE_JS);
    }

    private void evaluateOnMainThread(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }
}
