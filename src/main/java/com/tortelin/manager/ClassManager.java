/*
 * Caches the teacher's class list and the selected class, both in memory and in preferences, and
 * fetches from the server only when no list is cached. requestClassList saves a good response,
 * broadcasts success or failure, and passes the list or null to the callback. Code 101 clears all
 * class data and may show a dialog on MainActivity that logs out and returns to LoginActivity. The
 * selected class is stored by id and resolved against the current list, falling back to the first
 * class. The async getters answer at once from the cache and request only when it is empty.
 */
package com.tortelin.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.net.HttpUtils;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.LoginActivity;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.functions.Consumer;

public class ClassManager {

    private final static String TAG = "ClassManager";
    private static volatile ClassManager instance;
    /**
     * 教师所管理的班级信息缓存
     * */
    private static final String SP_KEY_CLASS_LIST = "SP_KEY_CLASS_LIST";
    /**
     * 当前选中的班级信息缓存
     * */
    private static final String SP_KEY_SELECTED_CLASS_ID = "SP_KEY_SELECTED_CLASS_ID";
    private ClassListResponse cachedClassList = null;
    private ClassListResponse.Class selectedClass = null;
    /**
     * Set before the request and reset in both subscribe handlers; nothing in this class reads it.
     */
    public boolean isSyncing = false;//班级信息的网络请求状态，下载中:true，下载结束:false
    public static final String ACTION_SELECTED_CLASS_CHANGE = "ACTION_SELECTED_CLASS_CHANGE";
    /** 班级列表更新*/
    public static final String ACTION_UPDATE_CLASS_SUCCESS = "ACTION_UPDATE_CLASS_SUCCESS";
    public static final String ACTION_UPDATE_CLASS_FAILED = "ACTION_UPDATE_CLASS_FAILED";
    public static final String ACTION_UPDATE_CLASS_AVATAR = "ACTION_UPDATE_CLASS_AVATAR";
    /**
     * Stops a second relogin dialog from stacking on an open one; set once shown, reset by the
     * dismiss listener.
     */
    private boolean isReloginAlertShow = false;

    public abstract static class OnRequestClassCallback<T> {

        /**
         * Only carried along here: getSelectedClass passes it into the request callback it builds.
         */
        public HttpUtils.HttpFrom from;

        public OnRequestClassCallback(@Nullable HttpUtils.HttpFrom from) {
            this.from = from;
        }

        @UiThread
        public abstract void onCallback(@Nullable ClassListResponse bean);
    }

    public abstract static class OnRequestSelectedClassCallback<T> {

        public HttpUtils.HttpFrom from;

        public OnRequestSelectedClassCallback(@Nullable HttpUtils.HttpFrom from) {
            this.from = from;
        }

        @UiThread
        public abstract void onCallback(@Nullable ClassListResponse.Class selectedClass);
    }

    public static ClassManager get() {
        if (instance == null){
            synchronized(ClassManager.class){
                if (instance == null){
                    instance = new ClassManager();
                }
            }
        }
        return instance;
    }

    private ClassManager() {
    }

    @SuppressLint("CheckResult")
    public void requestClassList(@Nullable final OnRequestClassCallback callback) {
        isSyncing = true;
        RemoteModel.instance().requestClass()
                .compose(RxUtil.<ClassListResponse>io_background())
                .subscribe(new Consumer<ClassListResponse>() {
                    @Override
                    public void accept(ClassListResponse response) throws Exception {
                        // Reset before any branch, so the exceptions thrown below still leave it
                        // false; RxJava routes them to the error consumer, which broadcasts
                        // failure and calls back with null.
                        isSyncing = false;
                        if (response == null) {
                            throw new Exception("bean = null");
                        } else {
                            // Data is cleared before the callback, so a callback that reads the
                            // selection sees none; the dialog comes after.
                            if (response.code == 101) {
                                //没有班级
                                cleanData();
                                if (callback != null) {
                                    callback.onCallback(null);
                                }
                                showReloginDialog();
                                return;
                            }

                            // Any other nonzero code takes the error path.
                            if (response.code != 0) {
                                throw new Exception("bean = null or code != 0");
                            }

                            // An empty list also counts as failure, so this path only ever saves a
                            // list with at least one class.
                            if (response.data == null || response.data.size() == 0) {
                                throw new Exception("bean.code = 100 but bean.data = null");
                            }

                            // Saved before the callback so callbacks reading getClassList or
                            // getSelectedClass see the new list.
                            saveClassListInfo(response);

                            if (callback != null) {
                                callback.onCallback(response);
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        isSyncing = false;
                        // The error path leaves cached and stored data untouched, so any earlier
                        // list survives.
                        LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_UPDATE_CLASS_FAILED));
                        if (callback != null) {
                            callback.onCallback(null);
                        }
                    }
                });
    }

    public void saveClassListInfo(ClassListResponse response) {
        if (response == null || response.code != 0) {
            LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_UPDATE_CLASS_FAILED));
            return;
        }
        // The old selection points into the old list; dropping it makes getSelectedClass resolve
        // the stored id again against the new one.
        selectedClass = null;
        SpUtils.putString(SP_KEY_CLASS_LIST, GsonUtil.toJson(response));
        cachedClassList = response;
        LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_UPDATE_CLASS_SUCCESS));
    }

    @Nullable
    public ClassListResponse getClassList() {
        if (cachedClassList != null) {
            return cachedClassList;
        }
        // Preferences are read only when memory is empty; a failed read leaves the cache null for
        // the next try.
        ClassListResponse response = SpMethod.getSPCache(SP_KEY_CLASS_LIST, ClassListResponse.class);
        if (response != null) {
            cachedClassList = response;
        }
        return cachedClassList;
    }

    @Nullable
    public ClassListResponse.Class getSelectedClass() {
        if (selectedClass != null) {
            return selectedClass;
        }

        // Zero means no stored id and skips the search. Example: with stored id 7 and list ids [3,
        // 7], the second class is picked; with stored id 9, class 3 is used.
        int classId = SpUtils.getInt(SP_KEY_SELECTED_CLASS_ID, 0);
        ClassListResponse list = getClassList();
        if (list != null && list.data != null && list.data.size() > 0) {
            if (classId != 0) {
                //从班级列表中找到上次选中的班级
                for (ClassListResponse.Class c : list.data) {
                    if (classId == c.id) {
                        selectedClass = c;
                        return selectedClass;
                    }
                }
            }

            //上次选中的班级已经不在列表中，则使用列表第一个班级
            selectedClass = list.data.get(0);
            return selectedClass;
        }
        return null;
    }

    public void getClassList(@NonNull final OnRequestClassCallback callback) {
        // A null callback returns without starting a request.
        if(callback == null){
            return;
        }
        ClassListResponse bean = getClassList();
        if (bean != null) {
            callback.onCallback(bean);
            return;
        }

        requestClassList(callback);
    }

    public void getSelectedClass(@NonNull final OnRequestSelectedClassCallback callback) {
        if(callback == null){
            return;
        }
        ClassListResponse.Class bean = getSelectedClass();
        if (bean != null) {
            callback.onCallback(bean);
            return;
        }

        // The wrapper ignores the list and reads the selection again: after a successful save it
        // resolves from the new list, and after a failure it gives null.
        requestClassList(new OnRequestClassCallback(callback.from) {
            @Override
            public void onCallback(@Nullable ClassListResponse list) {
                callback.onCallback(getSelectedClass());
            }
        });
    }

    /**
     * 设置并保存一个选中的班级
     */
    public void setSelectedClass(int classId) {
        ClassListResponse classlist = getClassList();
        if (classlist == null || classlist.data == null || classlist.data.size() <= 0) {
            return;
        }

        // An id not in the list changes nothing and sends no broadcast.
        for (ClassListResponse.Class c : classlist.data) {
            if (classId == c.id) {
                selectedClass = c;
                // The id is persisted so the choice is found again after the memory cache is lost.
                SpUtils.putInt(SP_KEY_SELECTED_CLASS_ID, classId);
                //当选中班级改变 通知Activity
                LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_SELECTED_CLASS_CHANGE));
                onSelectClassChange();

                break;
            }
        }

    }

    /**
     *  当选择班级改变时触发
     * */
    private void onSelectClassChange(){
        BaseWebActivity.shouleClearCache = true;
    }

    public void cleanData() {
        // Cleared from preferences and memory alike, so neither getter can reload old data.
        SpUtils.remove(SP_KEY_SELECTED_CLASS_ID);
        SpUtils.remove(SP_KEY_CLASS_LIST);
        selectedClass = null;
        cachedClassList = null;
    }

    private void showReloginDialog() {
        //如果当前alert已经显示在页面上就不再显示了
        if (isReloginAlertShow) {
            return;
        }

        // Skipped when no one is logged in; rechecked on the main thread because login state may
        // change before the runnable runs.
        if (!AcM.get().isLogin()) {
            return;
        }

        // Posted to the main looper so the dialog is built there whatever thread calls this.
        Handler handler = new Handler(YdjyApplication.getAppContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityManager.get().getMainActivity();
                if (!isReloginAlertShow && AcM.get().isLogin() && activity != null && !activity.isFinishing()) {
                    try {
                        new AlertDialog(activity)
                                .setMsg("没有获取到班级账号，请重新登录添加班级")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // Logout clears account and class data first; the
                                            // login screen is then started and every tracked
                                            // activity is finished.
                                            AcM.get().loginOut();
                                            activity.startActivity(new Intent(activity, LoginActivity.class));
                                            ActivityManager.get().finishAllActivity();
                                        } catch (Exception ignore) { }
                                    }
                                })
                                .setCancelable(false)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        isReloginAlertShow = false;
                                    }
                                })
                                .show();
                        // Set after show succeeds; if show throws, the flag stays false and a
                        // later call may try again.
                        isReloginAlertShow = true;
                    } catch (Exception ignore) { }
                }

            }
        });
    }
}
