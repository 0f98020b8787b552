package com.tortelin.framework.view.jbwebview;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebViewClient of a {@link WVJBWebView}: puts the page side of the bridge into each loaded page.
 * Subclasses call super in the callbacks they override.
 */
public class WVJBWebViewClient extends WebViewClient {
    private final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Pages written for WebViewJavascriptBridge load this address to ask for the bridge.
        if (url != null && (url.startsWith("wvjbscheme://") || url.startsWith("https://__bridge_loaded__"))) {
            webView.injectBridge();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
