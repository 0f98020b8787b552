/*
 * Shows one education-news article in the base web screen. startMe opens the screen with the
 * article id as an extra and a blank page. onCreate then fetches the article HTML for that id and
 * loads it into the WebView. Pull-to-refresh clears the cache and fetches again. Any failure,
 * including a non-zero code or empty content, opens a dialog that offers retry or exit.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.tortelin.bean.InfoResponse;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.util.StringUtils;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.functions.Consumer;

public class EduWebActivity extends BaseWebActivity{

    /**
     * Intent extra key for the article id. requestData reads it with a default of 0 when the extra
     * is missing.
     */
    private static final String EXTRA_EDU_ID = "EXTRA_EDU_ID";//教育资讯id

    /**
     * 打开资讯详情
     */
    public static void startMe(@NonNull Activity activity, int edu_id){
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_EDU_ID, edu_id);

        // The page starts at about:blank because the content is loaded from the fetched HTML, not
        // from a URL.
        StartParams params= new StartParams(activity).
                setTo(EduWebActivity.class).
                extraData(bundle).
                title("资讯详情").
                url("about:blank").
                straightBack(true);

        BaseWebActivity.startMe(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestData();
    }

    /**
     * 请求数据
     */
    @SuppressLint("CheckResult")
    private void requestData(){
        // The refresh spinner shown here is turned off in both consumers.
        swipe_refresh.setRefreshing(true);
        RemoteModel.instance().requestEduInfoDetails(getIntent().getIntExtra(EXTRA_EDU_ID, 0))
                .compose(RxUtil.<InfoResponse>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<InfoResponse>() {
                    @Override
                    public void accept(InfoResponse response) throws Exception {
                        swipe_refresh.setRefreshing(false);
                        // Throwing inside the success consumer makes RxJava route the error to the
                        // error consumer. That way a bad response ends in the same retry dialog as
                        // a network failure.
                        if(response == null || response.code != 0 || response.data == null || StringUtils.isEmpty(response.data.content)  ){
                            throw new Exception("code != 0 or data is empty");
                        }
                        // Loads the fetched HTML string directly as UTF-8, with empty strings
                        // passed for the base URL, mime type and history URL.
                        webview.loadDataWithBaseURL("", response.data.content, "", "utf-8", "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        swipe_refresh.setRefreshing(false);
                        showErrorDialog();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clears through the base class before fetching again.
        clearCache();
        requestData();
    }

    /**
     * 错误弹出框
     */
    private void showErrorDialog(){
        // Retry calls requestData again, so each further failure opens a new dialog. Exit closes
        // the activity.
        new AlertDialog(EduWebActivity.this)
                .setMsg("请求失败，点击重试")
                .setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestData();
                    }
                }).setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }
}
