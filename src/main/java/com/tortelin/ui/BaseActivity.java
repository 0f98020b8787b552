/*
 * Base screen that locks portrait orientation and inflates the layout named by a Layout
 * annotation. Each time a content view is set, it colors the status bar, finds the optional title
 * and load status views and runs ButterKnife. Exits go through doFinish and finish, so the close
 * animation and removal from ActivityManager happen in one place, and every launch gets a slide
 * animation. onDestroy undoes what onCreate and network calls set up, and the current photo helper
 * is kept so permission and activity results reach it.
 */
package com.tortelin.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.common.ALHandler;
import com.tortelin.framework.common.StatusBarCompat;
import com.tortelin.framework.dialog.LoadDialog;
import com.tortelin.framework.receiver.AnnotationLocalReceiver;
import com.tortelin.framework.util.LeakUtil;
import com.tortelin.framework.view.swipeback.SwipeBackFrameLayout;
import com.tortelin.manager.ActivityManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.util.L;
import com.tortelin.util.RequestPhoto;
import com.tortelin.view.LoadStatusView;
import com.tortelin.view.TitleView;
import com.zhy.http.okhttp.OkHttpUtils;

public class BaseActivity extends FragmentActivity implements HttpUtils.HttpFrom {
    public String TAG = getClass().getSimpleName();
    /**
     * Messages sent through h reach onHandleMsg, and onDestroy clears its queue.
     */
    public BaseHandler h = new BaseHandler(this);

    public static class BaseHandler extends ALHandler<BaseActivity> {
        public BaseHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void hanldeMessage(Message msg, BaseActivity activity) {
            try {
                activity.onHandleMsg(msg);
            } catch (Exception e) {
                L.e(getClass().getSimpleName(), e);
            }
        }
    }

    protected void onHandleMsg(Message msg) {

    }

    public LoadDialog loadDialog;
    LoadStatusView loadStatusView;
    public SwipeBackFrameLayout swipeBackFrameLayout;

    /**
     * Null when the layout has no view with id title_view; looked up again each time a content
     * view is set.
     */
    public
    TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadDialog = new LoadDialog(this);
        // Setting the content view here also triggers view lookup and ButterKnife binding, and it
        // runs before the receiver is bound.
        injectLayout();
        receiver = AnnotationLocalReceiver.bind(this);
    }

    protected void injectLayout() {
        Layout layout = getClass().getAnnotation(Layout.class);
        // Without the annotation nothing is inflated, and the subclass must call setContentView
        // itself.
        if (layout == null) {
            return;
        }

        if (layout.isSwipeBack()) {
            setSwipeBackContentView(layout.value());
        } else {
            setContentView(layout.value());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    public void setSwipeBackContentView(@LayoutRes int layoutResID) {
        // The inflated layout is wrapped in a full-size swipe container whose finish callback goes
        // through doFinish, like the back button; setContentView on the wrapper then runs the
        // usual post-content setup once.
        swipeBackFrameLayout = new SwipeBackFrameLayout(this, LayoutInflater.from(this).inflate(layoutResID, null));
        swipeBackFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeBackFrameLayout.setCallback(new SwipeBackFrameLayout.Callback() {
            @Override
            public void onShouldFinish() {
                doFinish();
            }
        });
        setContentView(swipeBackFrameLayout);

    }

    private void afterSetContentView() {
        initState();
        loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        titleView = (TitleView) findViewById(R.id.title_view);
        if (titleView != null)
            titleView.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFinish();
                }
            });

        // Binding comes last so annotated views can be found in the content just set.
        ButterKnife.bind(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void initState() {
        StatusBarCompat.setStatusBarColor(this);
    }

    @Override
    public void onBackPressed() {
        // Simple class names are compared, so this path is taken only by a class named exactly
        // MainActivity while the running list holds at most one entry.
        if (ActivityManager.get().runningActivityList.size() <= 1 && getClass().
                getSimpleName().equals(MainActivity.class.getSimpleName())) {
            try {
                // Sends the user to the home screen instead of finishing; if that launch throws,
                // the task is moved back, and the screen is finished only if that also fails.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                if (!BaseActivity.this.moveTaskToBack(true)) {
                    doFinish();
                }
            }
        } else {
            doFinish();
        }


    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from this screen, including the home intent in onBackPressed, uses the
        // slide-in-from-right transition.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * 退出操作
     */
    public void doFinish() {
        // finishAfterTransition exists from Lollipop onward, so older versions finish directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
        // Any path that reaches finish removes this screen from the running list that
        // onBackPressed checks.
        ActivityManager.get().removeActivity(this);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadDialog != null)
            loadDialog.dismiss();

        //移除本页面的网络请求
        OkHttpUtils.getInstance().cancelTag(getClass().getName());
        if (h != null) {
            // A null token clears every pending message and callback.
            h.removeCallbacksAndMessages(null);
        }
        LeakUtil.fixHuaWeiLeak();

        if (receiver != null) {
            receiver.unregister();
        }
    }


    protected AnnotationLocalReceiver receiver;
    protected RequestPhoto requestPhoto;

    /**
     * 如果请求头像,以下两个接口供参考
     */
    protected void requestPhoto(RequestPhoto.RequestPhotoCallback callback) {
        // Only the latest helper is kept, so once a new request starts, results for an earlier one
        // are no longer forwarded.
        requestPhoto = new RequestPhoto(this, callback).requestPhoto();
    }

    protected void requestMultiPhoto(int requestNum, RequestPhoto.RequestMultiPhotoCallback callback) {
        requestPhoto = new RequestPhoto(this, requestNum, callback).requestPhoto();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestPhoto != null) {
            requestPhoto.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestPhoto != null) {
            requestPhoto.onActivityResult(requestCode, resultCode, data);
        }
    }

}
