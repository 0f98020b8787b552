/*
 * Keeps a set of web URLs from the server, filled first from a shared-preferences cache and then
 * refreshed by one request at a time. getData returns a non-null object: the constructor's
 * defaults, the cached copy, or the latest server answer. After one request succeeds, isUpdata
 * stops all further requests; a login broadcast calls checkData, which retries only if no request
 * has succeeded yet.
 */
package com.tortelin.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.tortelin.bean.WebUrlResponse;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.receiver.AnnotationLocalReceiver;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;

import io.reactivex.functions.Consumer;

public class WebUrlManager {
    private static final String CACHE_KEY="WEB_URL_CACHE";
    private WebUrlResponse.Data data;
    /**
     * Set only after a successful answer; from then on checkData does nothing.
     */
    private boolean isUpdata;
    private boolean isTryCache;
    /**
     * Prevents overlapping requests; both callbacks clear it.
     */
    private boolean isUpdating;

    private static volatile WebUrlManager instance = null;

    private WebUrlManager() {
        data=new WebUrlResponse.Data();
        isUpdata = false;
        isTryCache=false;
        isUpdating=false;

        // Registers this object's @OnReceive methods for local broadcasts.
        AnnotationLocalReceiver.bind(this);
    }

    public static WebUrlManager get() {
        WebUrlManager inst = instance;
        if (inst == null) {
            synchronized (WebUrlManager.class) {
                inst = instance;
                if (inst == null) {
                    inst = new WebUrlManager();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    public void checkData(){
        if(isUpdata)return;
        tryLoadCache();
        requestWebUrl();
    }
    @NonNull
    public WebUrlResponse.Data getData(){
        // Returns the current data at once; a request started here changes the field later, not
        // this return value.
        checkData();
        return data;
    }
    @SuppressLint("CheckResult")
    private void requestWebUrl() {
        if(isUpdating)return;
        isUpdating=true;
        RemoteModel.instance().getWebUrl()
                .subscribe(new Consumer<WebUrlResponse>(){
                    @Override
                    public void accept(WebUrlResponse response) throws Exception {
                        isUpdating=false;
                        // Throwing here makes RxJava pass the failure to the error consumer,
                        // leaving data, isUpdata and the cache unchanged.
                        if (response.code != 0 || response.data == null)
                            throw new Exception("code != 0 or response.data == null");
                        data = response.data;
                        isUpdata=true;
                        SpUtils.putString(CACHE_KEY, GsonUtil.toJson(data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        isUpdating=false;
                    }
                });
    }

    private void tryLoadCache() {
        // The cache is read at most once per instance, so a later cache load cannot overwrite
        // fresher server data.
        if (isTryCache) return;
        isTryCache = true;
        WebUrlResponse.Data cache = SpMethod.getSPCache(CACHE_KEY, WebUrlResponse.Data.class);
        if (cache != null) data = cache;
    }

    @OnReceive("ACTION_USER_LOGIN")
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "ACTION_USER_LOGIN":
                checkData();
                break;
        }
    }
}
