/*
 * Hosts one fragment chosen by the caller. The static starters put the fragment Class, its
 * argument Bundle and a swipe-back flag into the Intent, and onCreate reads them back. On first
 * creation the class is instantiated through its no-argument constructor, given the Bundle as its
 * arguments and added to rl_fragment_container. The flag chooses between setSwipeBackContentView
 * and setContentView for the same layout, and the for-result starters accept either an Activity or
 * a support Fragment as the caller.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tortelin.R;

/**
 * 不使用标题的页面,一个Fragment切换
 */
public class OneFragmentActivity extends BaseActivity {
    /**
     * Set only when the fragment is created here; after a state restore it stays null.
     */
    protected Fragment fragment;
    /**
     * Extra keys shared by the starters and onCreate.
     */
    private static final String EXTRA_FRAGMENT_CLZ = "EXTRA_FRAGMENT_CLZ";
    private static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    private static final String EXTRA_IS_SWIPE_BACK = "EXTRA_IS_SWIPE_BACK";

    /**
     * 用于通知启动一个Activity，并使用提供的Fragment来进行显示内容,不可滑动关闭
     *
     * @param context
     * @param fragmentClz
     * @param params
     */
    public static void startMe(@NonNull Activity context, @NonNull Class fragmentClz, @Nullable Bundle params) {
        // Same as the four-argument form, with swipe-back off.
        startMe(context, fragmentClz, params, false);
    }

    /**
     * 用于通知启动一个Activity，并使用提供的Fragment来进行显示内容
     *
     * @param context
     * @param fragmentClz
     * @param params
     * @param isSwipeBack 是否可以滑动关闭
     */
    public static void startMe(@NonNull Activity context, @NonNull Class fragmentClz, @Nullable Bundle params, boolean isSwipeBack) {
        // A null context or class returns without starting anything.
        if (context == null || fragmentClz == null) {
            return;
        }
        Intent intent = new Intent(context, OneFragmentActivity.class);
        // Class is Serializable, so the fragment type travels as a serializable extra and is read
        // back with getSerializableExtra.
        intent.putExtra(EXTRA_FRAGMENT_CLZ, fragmentClz);
        // params may be null, in which case the fragment's setArguments receives null.
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_IS_SWIPE_BACK, isSwipeBack);
        context.startActivity(intent);
    }

    /**
     * 用于通知启动一个Activity，并使用提供的Fragment来进行显示内容
     *
     * @param target        可以是Activity或者Fragment,启动的activity不可以滑动关闭
     * @param fragmentClz   Fragment Class Clz
     * @param params        Fragment create是参数
     * @param requestCode   请求回调code
     */
    public static void startMeForResult(@NonNull Object target, @NonNull Class fragmentClz, @Nullable Bundle params, int requestCode) {
        // Same as the five-argument form, with swipe-back off.
        startMeForResult(target, fragmentClz, params, requestCode, false);
    }

    /**
     * 用于通知启动一个Activity，并使用提供的Fragment来进行显示内容
     *
     * @param target        可以是Activity或者Fragment
     * @param fragmentClz   Fragment Class Clz
     * @param params        Fragment create是参数
     * @param requestCode   请求回调code
     * @param isSwipeBack 是否可以滑动关闭
     */
    public static void startMeForResult(@NonNull Object target, @NonNull Class fragmentClz, @Nullable Bundle params, int requestCode, boolean isSwipeBack) {
        // target is typed as Object so one method serves both kinds of caller. A null target,
        // anything other than an Activity or a support-library Fragment, or a null class returns
        // silently.
        if (target == null) {
            return;
        }
        boolean isActivity = target instanceof Activity;
        //不是Activity或者Fragment
        if (!(isActivity || target instanceof Fragment) || fragmentClz == null) {
            return;
        }
        Intent intent = null;
        if(isActivity){
            intent = new Intent((Context) target, OneFragmentActivity.class);
        }else if(target instanceof Fragment){
            FragmentActivity activity = ((Fragment) target).getActivity();
            // A fragment not attached to an activity has no Context to build the Intent with, so
            // nothing is started.
            if(activity==null) return;
            intent = new Intent(activity, OneFragmentActivity.class);
        }

        intent.putExtra(EXTRA_FRAGMENT_CLZ, fragmentClz);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_IS_SWIPE_BACK, isSwipeBack);

        // Starting from the Fragment itself sends onActivityResult to that fragment, not only to
        // its activity.
        if (isActivity) {
            ((Activity) target).startActivityForResult(intent, requestCode);
        } else if (target instanceof Fragment) {
            ((Fragment) target).startActivityForResult(intent, requestCode);
        }
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false, so a launch without the extra gets the normal content view.
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_IS_SWIPE_BACK, false)) {
            setSwipeBackContentView(R.layout.activity_one_fragment);
        } else {
            setContentView(R.layout.activity_one_fragment);
        }

        // On a restore the fragment manager puts the saved fragment back itself.
        if (savedInstanceState == null && getIntent() != null) {
            // A missing class extra leaves fragment null and the container empty.
            Class fragmentClz = (Class) getIntent().getSerializableExtra(EXTRA_FRAGMENT_CLZ);
            if (fragmentClz != null) {
                try {
                    // Needs an accessible no-argument constructor. An exception from construction
                    // or from the cast to Fragment leaves fragment null.
                    fragment = (Fragment) fragmentClz.newInstance();
                    fragment.setArguments(getIntent().getBundleExtra(EXTRA_PARAMS));
                } catch (Exception e) {
                }
            }
        }

        // Null here means there is nothing to add: a restored state, a missing class or a failed
        // instantiation.
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.rl_fragment_container, fragment)
                    .commit();
        }
    }
}
