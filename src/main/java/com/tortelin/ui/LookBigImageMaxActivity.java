/*
 * Shows images full screen: the caller passes a list of image URLs and a start index through the
 * Intent, and each URL becomes one zoomable page in a ViewPager. The title shows "current/total"
 * and is refreshed from onPageSelected as the user swipes. Tapping a page closes the screen, while
 * a long press opens a bottom sheet whose single item downloads that page's image and asks the
 * media scanner to index the saved file. Each page's loading and failure indicators are toggled by
 * a callback that holds those views only weakly.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.Bind;

import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.net.HttpUtils;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.photoview.PhotoView;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 查看大图
 */
@Layout(value = R.layout.activity_big_picture, isSwipeBack = false)
public class LookBigImageMaxActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener {
    /**
     * Intent extra keys written by startMe and read back in onCreate.
     */
    private static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";
    private static final String EXTRA_POS = "EXTRA_POS";
    /**
     * Updated on each page selection; the save path reads the pager's current item instead.
     */
    protected int currentPos = 0;
    protected int imagePosition;
    /**
     * Image URLs from the launching Intent; the adapter's page count and every title use its size.
     */
    protected List<String> mCutedImageDatas;

    @Bind(R.id.view_pagers)
    ViewPager viewPager;//图片viwer

    /**
     * 启动本页面
     *
     * @param activity      上下文，Activity
     * @param imageUrlLists 需要查看的图片urls
     * @param pos           查看图片的pos
     */
    public static void startMe(@NonNull Activity activity, @NonNull ArrayList<String> imageUrlLists, int pos) {
        // A missing or empty list returns without opening anything, so startMe never opens the
        // viewer with no images.
        if (activity == null || imageUrlLists == null || imageUrlLists.size() == 0) {
            return;
        }

        Intent intent = new Intent(activity, LookBigImageMaxActivity.class);
        intent.putExtra(EXTRA_IMAGE_LIST, imageUrlLists);
        intent.putExtra(EXTRA_POS, pos);
        activity.startActivity(intent);
        // Fade transition on entry, matched by the same pair in finish.
        activity.overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //设置全屏显示
        setHideVirtualKey(getWindow());
        // The flags are set before super.onCreate, and this listener applies them again whenever
        // the system UI visibility changes, so the page goes back to full screen after the bars
        // have been shown.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(getWindow());
            }
        });
        super.onCreate(savedInstanceState);
        //接收数据
        Intent intent = getIntent();
        // A missing position defaults to the first image; a missing list closes the screen before
        // any title or pager setup touches it.
        imagePosition = intent.getIntExtra(EXTRA_POS, 0);
        mCutedImageDatas = intent.getStringArrayListExtra(EXTRA_IMAGE_LIST);
        if (mCutedImageDatas == null) {
            finish();
            return;
        }

        //设置标题
        titleView.setTitle((imagePosition + 1) + "/" + mCutedImageDatas.size());
        // The back arrow is hidden, so tapping an image is the on-screen way to close.
        titleView.iv_back.setVisibility(View.GONE);
        //标题设置成白色
        titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.white));
        titleView.diviver_bottom.setVisibility(View.GONE);
        ViewUtils.setViewBackground(titleView.container, ResourceUtils.getDrawable(R.drawable.shape_look_image_title_bg));

        // Runs last because the adapter reads mCutedImageDatas, which is known to be non-null only
        // at this point.
        initViewPage();

    }

    @Override
    protected void initState() {
    }

    /**
     * 设置全屏显示
     *
     * @param window
     */
    public void setHideVirtualKey(Window window) {
        //保证在Android4.4及其以上的版本才能隐藏底部虚拟按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above the layout extends under the status and navigation bars and both
            // bars are hidden; IMMERSIVE_STICKY lets an edge swipe show them only briefly. Older
            // versions are left unchanged.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  //布局位于状态栏下面
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟按键（导航栏）
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 保存到本地
     */
    private void saveCurrentImage() {
        // The progress dialog is dismissed in onAfter, not in the error or success handler.
        loadDialog.show();
        final String savePath = Config.FILE_PATH + "photo/";
        // A current-millis name gives each save its own file under Config.FILE_PATH + "photo/".
        final String saveFileName = System.currentTimeMillis() + ".jpg";
        // Downloads the URL of the page shown when the sheet item is tapped, read from the pager
        // rather than from currentPos.
        HttpUtils.getInstance().doGet(null, mCutedImageDatas.get(viewPager.getCurrentItem()), new FileCallBack(savePath, saveFileName) {
            @Override
            public void onAfter(int id) {
                loadDialog.dismiss();
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                L.e(TAG, e);
                To.s("抱歉，保存图片失败");
            }

            // The media-scanner broadcast for the saved path lets gallery apps see the new file;
            // the toast then shows the full path.
            @Override
            public void onResponse(File response, int id) throws Exception {
                //通知系统刷新文件
               sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(new File(savePath + saveFileName))));
                To.s("图片已保存到" + savePath + saveFileName);
            }
        }, null);
    }

    //初始化ViewPage
    private void initViewPage() {
        // The activity itself receives page changes, which keeps the title in step.
        viewPager.addOnPageChangeListener(this);
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // Opens at the requested image instead of page 0.
        viewPager.setCurrentItem(imagePosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int currentPos) {
        // The position is 0-based, so the third of five images shows "3/5".
        titleView.setTitle((currentPos + 1) + "/" + mCutedImageDatas.size());
        this.currentPos = currentPos;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // Only taps on a PhotoView close the viewer; the adapter registers this listener on each
        // page's PhotoView.
        if (view instanceof PhotoView) {
            finish();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A cancelable bottom sheet, also dismissed by a touch outside it, with a single item that
        // saves the currently displayed image.
        new IOSBottomDialog(this, true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("保存到本地", null, new IOSBottomDialog.OnDialogItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        saveCurrentImage();
                    }
                }).show();
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same fade pair as startMe, so entry and exit animate alike; this runs on every
        // close path, including the tap handled in onClick.
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }

    /**
     * Pages are created on demand. The view returned from instantiateItem is itself the key
     * object, so isViewFromObject compares by identity and destroyItem removes that same view.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent and added to the container explicitly below.
            View view_item = LayoutInflater.from(container.getContext()).inflate(R.layout.item_look_image, null);
            PhotoView photoView = (PhotoView) view_item.findViewById(R.id.photoview);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The load callback gets this page's own loading and failure views, so each page
            // reports its own state.
            ImageLoader.load(LookBigImageMaxActivity.this,mCutedImageDatas.get(position),photoView,R.color.black,
                    new LoadCallback(view_item.findViewById(R.id.loading),view_item.findViewById(R.id.load_failed)));
            //点击退出
            photoView.setOnClickListener(LookBigImageMaxActivity.this);
            //长按保存
            photoView.setOnLongClickListener(LookBigImageMaxActivity.this);
            container.addView(view_item);
            // The tag records the page index on the page's root view.
            view_item.setTag(position);
            return view_item;
        }

        @Override
        public int getCount() {
            // The page count equals the URL list size, so positions 0 to size-1 map directly to
            // list indices.
            return mCutedImageDatas.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Holds a page's indicator views through weak references, so a pending load does not keep a
     * destroyed page's views alive; each callback does nothing once the views it needs have been
     * collected.
     */
    private static class LoadCallback implements ImageLoader.LoadCallback {
        WeakReference<View> loadingViewWeak;
        WeakReference< View> loadFailedViewWeak;
        public LoadCallback(View loadView,View loadFailedView) {
            this.loadingViewWeak = new WeakReference<>(loadView);
            this.loadFailedViewWeak = new WeakReference<>(loadFailedView);
        }
        @Override
        public void onStart() {
            View loadView = loadingViewWeak.get();
            if (loadView != null) {
                loadView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFail() {
            View loadView = loadingViewWeak.get();
            View loadFailedView = loadFailedViewWeak.get();
            // Both views must still be reachable; if either has been collected, neither visibility
            // changes.
            if (loadView != null && loadFailedView !=null) {
                loadFailedView.setVisibility(View.VISIBLE);
                loadView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onComplete() {
            View loadView = loadingViewWeak.get();
            View loadFailedView = loadFailedViewWeak.get();
            if (loadView != null && loadFailedView !=null) {
                // On success both indicators are hidden, leaving only the image.
                loadView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
            }

        }
    }
}
