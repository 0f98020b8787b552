/*
 * Hosts a web page in a bridged WebView and lets the page call into native code. onCreate reads
 * launch extras built by StartParams through startMe, then sets up the view, takes a snapshot of
 * the logged-in user and registers named bridge handlers. It then loads either HTML source or a
 * URL, and finishes when neither was given. Media handlers open recorders, cameras or album
 * pickers, upload the chosen files and answer the page's callback with JSON or a failure text.
 * Plain file inputs go through a storage permission request, a chooser and onActivityResult,
 * ending in setFileResult, which passes one Uri to whichever WebView callback is pending. Page
 * start and finish drive an animated progress bar and decide when pull-to-refresh is allowed.
 */
package com.tortelin.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.VideoMultipleWrapper;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.MediaUploadResponseBean;
import com.tortelin.bean.ToWebAllInfo;
import com.tortelin.bean.ToWebClassListBean;
import com.tortelin.bean.ToWebDeviceInfo;
import com.tortelin.bean.ToWebUserInfoBean;
import com.tortelin.bean.WebJumpBean;
import com.tortelin.config.Config;
import com.tortelin.framework.activities.CameraActivity;
import com.tortelin.framework.common.StatusBarCompat;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.framework.view.camera.CameraLimit;
import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.framework.view.jbwebview.WVJBWebViewClient;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.ui.fragment.BookCommentListFragment;
import com.tortelin.ui.fragment.GradeBookListFragment;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.RequestPhoto;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import top.zibin.luban.Luban;

/**
 * Web显示Activity
 */
public class BaseWebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
  /**
   * Request codes passed to startActivityForResult and matched in onActivityResult: the file and
   * audio codes take the Uri from the returned intent, while the video code returns the stored
   * output uri.
   */
  private static final int REQUEST_CODE_FILE = 311;//选择文件
  private static final int REQUEST_CODE_AUDIO = 312;//录制音频
  private static final int REQUEST_CODE_VIDEO = 313;//录制视频

  private static final String LOG_TAG = "web";
  /**
   * Ties the storage permission request in fileReqeust(String) to the annotated success and fail
   * methods, through PermissionGen's dispatch in onRequestPermissionsResult.
   */
  private static final int REQUEST_CODE_PERMISSION_FILE_REQUEST = 411;

  //额外数据
  public static final String EXTRA_TITLE = "EXTRA_TITLE";//传递：标题
  /**
   * Intent extra keys written by startMe and read back in onCreate and initView. An empty string
   * for a text extra counts as unset.
   */
  public static final String EXTRA_URL = "EXTRA_URL";//传递：URL
  /**
   * When both HTML source and a URL are present, onCreate loads the HTML and ignores the URL.
   */
  public static final String EXTRA_HTML_CONTENT = "EXTRA_HTML_CONTENT";//传递：HTML源码
  /**
   * If true, back closes the activity at once instead of stepping back through web history.
   */
  public static final String EXTRA_STRAIGHT_BACK = "EXTRA_STRAIGHT_BACK";
  /**
   * Read before any content view is set, because it chooses between the swipe-back layout and the
   * plain one.
   */
  public static final String EXTRA_IS_SWIPE_BACK = "EXTRA_IS_SWIPE_BACK";
  public static final String EXTRA_IS_FIT_WIDTH = "EXTRA_IS_FIT_WIDTH";//适应手机款
  public static final String EXTRA_USE_WEB_TITLE = "EXTRA_USE_WEB_TITLE";
  public static final String EXTRA_TITLE_BAR_INVISIBLE = "EXTRA_TITLE_BAR_INVISIBLE";
  /**
   * The status bar value goes through Color.parseColor, so it takes forms such as "#RRGGBB"; the
   * back button only reacts to "black" or "white".
   */
  public static final String EXTRA_STATUS_BAR_COLOR = "EXTRA_STATUS_BAR_COLOR";
  public static final String EXTRA_BACK_BTN_COLOR = "EXTRA_BACK_BTN_COLOR";
  /**
   * Static and flipped to false by the first onCreate that sees it, so cache clearing at launch
   * happens once per process until something sets it back to true.
   */
  public static boolean shouleClearCache = true;


  /**
   * These four fields are assigned by BaseWebActivity$$ViewBinder.bind and set back to null by its
   * unbind.
   */
  @Bind(R.id.swipe_refresh)
  SwipeRefreshLayout swipe_refresh;
  @Bind(R.id.webview)
  WVJBWebView webview;
  /**
   * A plain view used as the loading bar; setLoadProgress scales its width to a percentage of the
   * screen width.
   */
  @Bind(R.id.progress)
  View progress;
  @Bind(R.id.rl_bottom)
  RelativeLayout rl_bottom;

  /**
   * Launch flags copied from the intent in onCreate before initView runs, since initWebView reads
   * isFitWidth.
   */
  boolean isStraightBack;//是否直接退出
  boolean isUserWebTitle = false;//是否使用网页标题
  /**
   * 是否适应手机屏幕。在部分显示不完整网页或网页过大的情况下可以设置为true来进行手机版适配
   */
  boolean isFitWidth = false;


  /**
   * The last value drawn on the bar. It is the start point of the next animation, and
   * setLoadProgress resets it to 0 at 100 so the next load starts empty.
   */
  private int curProgress = 0;
  /**
   * What the page or a caller wants for pull-to-refresh. onPageFinished re-enables refresh only
   * when this is true, because every page start disables it.
   */
  private boolean isSwipeRefreshEnable = true;
  /**
   * True between onPageStarted and onPageFinished; setSwipeRefreshEnable uses it to delay enabling
   * until the load ends.
   */
  private boolean isWebLoading = false;
  /**
   * Kept so that a new progress value can cancel an animation that is still running.
   */
  private ValueAnimator progressBarAnimator;
  private boolean isTitleBarInvisible = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout choice must come first; with swipe-back, the web view is also handed to the
    // swipe-back frame.
    if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_IS_SWIPE_BACK, false)) {
      setSwipeBackContentView(R.layout.activity_web);
      swipeBackFrameLayout.setWebViewChild(webview);
    } else {
      setContentView(R.layout.activity_web);
    }

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }

    // The flag is cleared before clearCache runs, so later instances in the same process skip the
    // clear.
    if (shouleClearCache) {
      shouleClearCache = false;
      clearCache();
    }

    String url = intent.getStringExtra(EXTRA_URL);
    String htmlContent = intent.getStringExtra(EXTRA_HTML_CONTENT);
    // Flags are read before initView, which applies isFitWidth to the settings and
    // isTitleBarInvisible to the layout.
    isStraightBack = intent.getBooleanExtra(EXTRA_STRAIGHT_BACK, false);
    isUserWebTitle = intent.getBooleanExtra(EXTRA_USE_WEB_TITLE, false);
    isFitWidth = intent.getBooleanExtra(EXTRA_IS_FIT_WIDTH, false);
    isTitleBarInvisible = intent.getBooleanExtra(EXTRA_TITLE_BAR_INVISIBLE, false);
    // Order matters: initView installs the clients and settings, setUserInfo fills the user
    // snapshot that the handlers return, and the handlers are registered before the first load
    // starts.
    initView();
    setUserInfo();
    registerJsHandler();

    // HTML source wins over the URL and is loaded with an empty base URL and mime type. With
    // neither value, a message is shown and the activity closes.
    if (!StringUtils.isEmpty(htmlContent)) {
      webview.loadDataWithBaseURL("", htmlContent, "", "utf-8", "");
    } else if (!StringUtils.isEmpty(url)) {
      webview.loadUrl(url);
    } else {
      noContentFinish();
    }

  }


  @SuppressLint("SetJavaScriptEnabled")
  protected void initView() {
    // Web view setup and listeners come first. A title from the intent replaces the bar title, and
    // an empty one leaves it as it is.
    initWebView();
    initListener();

    swipe_refresh.setColorSchemeColors(ResourceUtils.getColor(R.color.green_primary));
    String title = getIntent().getStringExtra(EXTRA_TITLE);
    if (!StringUtils.isEmpty(title)) {
      titleView.setTitle(title);
    }

    String statusBarColor = getIntent().getStringExtra(EXTRA_STATUS_BAR_COLOR);
    String backBtnColor = getIntent().getStringExtra(EXTRA_BACK_BTN_COLOR);

    // Both setters ignore empty strings, so unset colors keep the layout defaults.
    setStatusBarColor(statusBarColor);
    setBackBtnColor(backBtnColor);

    // With a hidden title bar, the refresh layout and progress bar lose their BELOW rule (anchor 0
    // removes it) and start at the top. The title bar stays in place but becomes transparent, with
    // its text and bottom divider hidden.
    if (isTitleBarInvisible) {
      RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) swipe_refresh.getLayoutParams();
      rlp.addRule(RelativeLayout.BELOW, 0);
      swipe_refresh.setLayoutParams(rlp);

      rlp = (RelativeLayout.LayoutParams) progress.getLayoutParams();
      rlp.addRule(RelativeLayout.BELOW, 0);
      progress.setLayoutParams(rlp);

      titleView.container.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
      titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.transparent));
      titleView.diviver_bottom.setVisibility(View.GONE);
    }
  }


  /**
   * 初始化WebView设置
   */
  protected void initWebView() {
    //WebSettings初始化
    final WebSettings webSettings = webview.getSettings();
    // The Chrome client handles progress, page titles, alerts and file choosers; the view client
    // tracks page start and finish for the loading flag and refresh gating.
    webview.setWebChromeClient(new MyWebChromeClient());
    webview.setWebViewClient(new MyWebViewClient(webview));

    // Exposed to page script as window.handler; onPageFinished calls its getContent with the body
    // HTML.
    webview.addJavascriptInterface(new JavascriptHandler(), "handler");

    webSettings.setJavaScriptEnabled(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setDomStorageEnabled(true);

    // Mode 0 lets an https page load http subresources; the setter is only called from Lollipop
    // on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      //允许混合内容
      webSettings.setMixedContentMode(0);
    }
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    //增加了对屏幕适配的支持
    if (isFitWidth) {
      // A wide viewport with overview mode lays the page out at its own width and then zooms out
      // to fit the screen.
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
    }
  }

  /**
   * Used when neither HTML nor URL arrived: shows the no-link message and closes.
   */
  protected void noContentFinish() {
    To.s(R.string.not_link_url);
    finish();
  }

  /**
   * title监听器
   */
  private void initListener() {
    // The title bar's back arrow goes through onBackPressed, so it follows the same straight-back
    // and history rules as the system back key.
    titleView.setBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    swipe_refresh.setOnRefreshListener(this);
    // Only when logging is on: a long press on the title shows whether the X5 kernel extension is
    // active, and returning false lets the event continue.
    if (L.isPrintLog()) {
      titleView.tv_title.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          boolean isX5Kernel = webview.getX5WebViewExtension() != null;
          To.s(isX5Kernel ? "已使用X5内核" : "未使用X5内核");
          return false;
        }
      });
    }
  }

  /**
   * Registers named handlers that the page calls over the bridge. Each handler gets the page's
   * data, and those that answer use the response callback.
   */
  protected void registerJsHandler() {
    webview.registerHandler("Native_getMediaData", new WVJBWebView.WVJBHandler() {
      @Override public void request(Object data, final WVJBWebView.WVJBResponseCallback callback) {
        //data Json格式
        L.i(LOG_TAG, "Native_getMediaData");

        // Parsed once and captured as final, so the recorder, picker and upload callbacks can read
        // type and format again later.
        final JSONObject dataJsonOb;
        try {
          dataJsonOb = new JSONObject(data.toString());

          final String mediaType = dataJsonOb.getString("type");
          // A missing type throws JSONException and is answered with code 99. Unknown types fall
          // into the default branch, which shares the single-photo camera path with actImage.
          switch (mediaType) {
          case "actAudio"://录音
            // limitTime arrives as a string of seconds. Values that don't parse, and values of
            // zero or less, become 60; the result is passed in milliseconds, so "30" gives 30000.
            int limitTime = 0;
            try {
              limitTime = Integer.valueOf(dataJsonOb.getString("limitTime"));
            } catch (Exception e) {
              e.printStackTrace();
            }
            if (limitTime <= 0) {//时间异常则为60秒
              limitTime = 60;
            }
            RecordVoiceActivity.launcher(BaseWebActivity.this, limitTime * 1000L, new RecordVoiceActivity.RecordAudioCallback() {
              @Override public void onReturn(String filePath) {
                // An empty path means nothing was recorded, and it gets the same code 99 reply as
                // the cancel paths below.
                if (TextUtils.isEmpty(filePath)) {
                  MediaJsResponseBean bean = new MediaJsResponseBean();
                  bean.code = 99;
                  callback.callback(GsonUtil.toJson(bean));
                } else {
                  //上传
                  uploadMediaFile(dataJsonOb, filePath, callback);
                }
              }
            });
            break;
          case "actFile"://上传
            // count caps how many items the picker allows. getInt and getString throw when the
            // field is missing, and that ends in the code 99 reply at the bottom.
            int fileCount = dataJsonOb.getInt("count");
            String fileType = dataJsonOb.getString("format");
            switch (fileType) {
            case "image"://图片选择
              ImageMultipleWrapper imageWrapper = Album.image(BaseWebActivity.this).multipleChoice().columnCount(3)
                      .selectCount(fileCount)
                      .onCancel(new Action<String>() {
                        @Override public void onAction(@NonNull String result) {
                          MediaJsResponseBean bean = new MediaJsResponseBean();
                          bean.code = 99;
                          callback.callback(GsonUtil.toJson(bean));
                        }
                      });
              // All chosen images are compressed and uploaded as one batch, and the page gets one
              // reply listing every URL.
              imageWrapper.onResult(new Action<ArrayList<AlbumFile>>() {
                @Override public void onAction(@NonNull ArrayList<AlbumFile> result) {
                  List<String> paths = new ArrayList<>();
                  for (AlbumFile albumFile : result) {
                    paths.add(albumFile.getPath());
                  }
                  uploadMediaFiles(dataJsonOb, paths, callback);
                }
              }).start();
              break;
            case "video"://视频选择
              VideoMultipleWrapper vmw = Album.video(BaseWebActivity.this).multipleChoice().selectCount(fileCount).columnCount(3)
                      .onCancel(new Action<String>() {
                        @Override public void onAction(@NonNull String result) {
                          MediaJsResponseBean bean = new MediaJsResponseBean();
                          bean.code = 99;
                          callback.callback(GsonUtil.toJson(bean));
                        }
                      });
              vmw.onResult(new Action<ArrayList<AlbumFile>>() {
                @Override public void onAction(@NonNull ArrayList<AlbumFile> result) {
                  // Unlike images, each video is uploaded on its own, so choosing several answers
                  // the same page callback once per file.
                  if (result.size() == 0) {
                    MediaJsResponseBean bean = new MediaJsResponseBean();
                    bean.code = 99;
                    callback.callback(GsonUtil.toJson(bean));
                    return;
                  }
                  for (AlbumFile albumFile : result) {
                    uploadMediaFile(dataJsonOb, albumFile.getPath(), callback);
                  }
                }
              }).start();
              break;
            case "audio"://音频选择
              break;
            }
            break;
          // Unrecognised types also end up here and open the camera in photo-only mode, so the
          // video callback does nothing.
          case "actImage"://拍照
          default:
            //单张图片
            CameraActivity.launcher(BaseWebActivity.this, CameraLimit.ONLY_PICTURE.getValue(), new CameraActivity.CameraCallback() {
              @Override public void onVideoReturn(String videoPath) {

              }

              @Override public void onPictureReturn(String imgPath) {
                uploadMediaFile(dataJsonOb, imgPath, callback);
              }

              @Override public void onCancel() {
                MediaJsResponseBean bean = new MediaJsResponseBean();
                bean.code = 99;
                callback.callback(GsonUtil.toJson(bean));
              }
            });
            break;
          // Video-only capture; the picture callback does nothing in this mode.
          case "actVideo"://视频拍摄
            CameraActivity.launcher(BaseWebActivity.this, CameraLimit.ONLY_VIDEO.getValue(), new CameraActivity.CameraCallback() {
              @Override public void onVideoReturn(String videoPath) {
                L.i("拍摄", videoPath);
                uploadMediaFile(dataJsonOb, videoPath, callback);
              }

              @Override public void onPictureReturn(String imgPath) {

              }

              @Override public void onCancel() {
                MediaJsResponseBean bean = new MediaJsResponseBean();
                bean.code = 99;
                callback.callback(GsonUtil.toJson(bean));
              }
            });
            break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
          MediaJsResponseBean bean = new MediaJsResponseBean();
          bean.code = 99;
          callback.callback(GsonUtil.toJson(bean));
        }
      }
    });

    /**
     * 获取所有信息
     */
    webview.registerHandler("Native_getAllData", new WVJBWebView.WVJBHandler() {
      // The class list is rebuilt before answering so the page sees the current selection. The
      // user part is the snapshot taken in onCreate and stays null when no one was logged in.
      @Override public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        L.i(LOG_TAG, "Native_getAllData");
        setClassInfo();
        ToWebAllInfo toWebAllInfo = new ToWebAllInfo();
        toWebAllInfo.user = toWebUserInfoBean;
        toWebAllInfo.clzList = toWebClassListBean;
        callback.callback(GsonUtil.toJson(toWebAllInfo));
      }
    });
    webview.registerHandler("Native_getDeviceData", new WVJBWebView.WVJBHandler() {
      @Override public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        L.i(LOG_TAG, "Native_getDeviceData");
        // A new ToWebDeviceInfo is built for every request.
        callback.callback(GsonUtil.toJson(new ToWebDeviceInfo()));
      }
    });
    webview.registerHandler("Native_getUserData", new WVJBWebView.WVJBHandler() {
      @Override public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        L.i(LOG_TAG, "Native_getUserData");
        // Answers an empty string when no one was logged in when the activity was created.
        callback.callback(toWebUserInfoBean != null ? GsonUtil.toJson(toWebUserInfoBean) : "");
      }
    });
    webview.registerHandler("Native_getClassData", new WVJBWebView.WVJBHandler() {
      @Override public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        L.i(LOG_TAG, "Native_getClassData");
        // The class list is refreshed first. An empty string is sent only if no non-empty class
        // list has ever been seen.
        setClassInfo();
        callback.callback(toWebClassListBean != null ? GsonUtil.toJson(toWebClassListBean) : "");
      }

    });
    webview.registerHandler("Native_jumpInterface", new WVJBWebView.WVJBHandler() {
      @Override public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        L.i(LOG_TAG, "Native_jumpInterface " + data.toString());
        // No reply is sent; jump only navigates or closes this screen.
        jump(data);
      }
    });
    webview.registerHandler("Native_gestureSet", new WVJBWebView.WVJBHandler() {
      @Override public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        L.i(LOG_TAG, "Native_gestureSet:" + data.toString());
        gustureSet(data);
      }
    });

    /**
     * 设置状态栏、标题栏颜色，设置标题文字
     */
    webview.registerHandler("Native_setTitle", new WVJBWebView.WVJBHandler() {
      @Override public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        L.i(LOG_TAG, "Native_setTitle");
        try {
          // title, titleTextColor and titleBackgroundColor are all optional, and optString gives
          // an empty string that each setter ignores. titleTextColor styles both the back icon and
          // the title text; titleBackgroundColor styles both the status bar and the title bar. Any
          // parse error is swallowed.
          JSONObject title = new JSONObject(data.toString());
          L.i(LOG_TAG, title.toString());
          String titleStr = title.optString("title");
          if (!StringUtils.isEmpty(titleStr)) {
            titleView.setTitle(titleStr);
          }

          setBackBtnColor(title.optString("titleTextColor"));
          setTitleTextColor(title.optString("titleTextColor"));
          setStatusBarColor(title.optString("titleBackgroundColor"));
          setTitleViewColor(title.optString("titleBackgroundColor"));
        } catch (Exception e) {

        }
      }
    });
  }

  /**
   * 多张图片压缩后上传
   */
  private void uploadMediaFiles(final JSONObject dataJsonOb, List<String> paths, final WVJBWebView.WVJBResponseCallback callback) {
    // observeOn moves everything below onto an io thread, so the blocking Luban compression and
    // the final callback both run off the main thread.
    Observable.just(paths).observeOn(Schedulers.io()).map(new Function<List<String>, List<File>>() {
      @Override public List<File> apply(@NonNull List<String> strings) throws Exception {
        return Luban.with(BaseWebActivity.this).load(strings).get();
      }
    }).flatMap(new Function<List<File>, Observable<File>>() {
      @Override public Observable<File> apply(List<File> files) throws Exception {
        return Observable.fromIterable(files);
      }
    }).flatMap(new Function<File, ObservableSource<MediaUploadResponseBean>>() {
      @Override public ObservableSource<MediaUploadResponseBean> apply(File file) throws Exception {
        return RemoteModel.instance().uploadMediaFile(file);
      }
    }).toList().subscribe(new Consumer<List<MediaUploadResponseBean>>() {
      @Override public void accept(List<MediaUploadResponseBean> responseBeen) throws Exception {
        try {
          // Only actFile/image requests get the merged reply. Its code and message come from the
          // last response in the list, and each response adds the full path of its first data
          // entry.
          if ("actFile".equals(dataJsonOb.getString("type"))
                  && "image".equals(dataJsonOb.getString("format"))) {
            MediaJsResponseBean bean = new MediaJsResponseBean();
            List<MediaJsResponseBean.ImageBean> datas = new ArrayList<>();
            for (MediaUploadResponseBean responseBean : responseBeen) {
              bean.code = responseBean.code;
              bean.message = responseBean.message;
              MediaJsResponseBean.ImageBean data = new MediaJsResponseBean.ImageBean();
              data.actual = responseBean.data.get(0).getFullPath();
              datas.add(data);
            }
            bean.imgUrl = datas;
            callback.callback(GsonUtil.toJson(bean));
          }
        } catch (JSONException e) {
          e.printStackTrace();
          callback.callback("文件上传失败");
        }
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) throws Exception {
        // A failure in compression or in any single upload fails the whole batch with one
        // plain-text reply instead of JSON.
        callback.callback("文件上传失败");
      }
    });
  }

  /**
   * 单一文件上传
   */
  @SuppressLint("CheckResult")
  private void uploadMediaFile(final JSONObject dataJsonOb, final String filePath, final WVJBWebView.WVJBResponseCallback callback) {
    // A path that doesn't exist is answered with plain text, not JSON.
    if (!new File(filePath).exists()) {
      callback.callback("选择了错误的文件");
      return;
    }
    RemoteModel.instance().uploadMediaFile(new File(filePath))
            .compose(RxUtil.<MediaUploadResponseBean>bindLifecycle(getLifecycle()))
            .subscribe(new Consumer<MediaUploadResponseBean>() {
              @Override public void accept(MediaUploadResponseBean uploadResponseBean) throws Exception {
                List<MediaUploadResponseBean.DataBean> da = uploadResponseBean.data;
                L.i("服务器地址", da.get(0).getFullPath());
                MediaJsResponseBean bean = new MediaJsResponseBean();

                try {
                  // The reply shape follows the original request. actAudio and actFile/audio fill
                  // audioUrl; actVideo and actFile/video fill videoUrl; actImage and actFile/image
                  // fill a one-item imgUrl list. Other types send a bean with only default values.
                  switch (dataJsonOb.getString("type")) {
                  case "actAudio":
                    fillAudioData(uploadResponseBean, bean);
                    break;
                  case "actVideo":
                    fillVideoData(uploadResponseBean, bean);
                    break;
                  case "actFile":
                    switch (dataJsonOb.getString("format")) {
                    case "image":
                      fillImageData(uploadResponseBean, bean);
                      break;
                    case "video":
                      fillVideoData(uploadResponseBean, bean);
                      break;
                    case "audio":
                      fillAudioData(uploadResponseBean, bean);
                      break;
                    default:
                      break;
                    }
                    break;
                  case "actImage":
                    fillImageData(uploadResponseBean, bean);
                    break;
                  default:
                    break;
                  }
                  callback.callback(GsonUtil.toJson(bean));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }, new Consumer<Throwable>() {
              @Override public void accept(Throwable throwable) throws Exception {
                callback.callback("文件上传失败");
              }
            });
  }

  /**
   * 单一视频上传后对输出数据填充
   */
  private void fillVideoData(MediaUploadResponseBean uploadResponseBean, MediaJsResponseBean bean) {
    // Copies code and message, then takes the URL and play length from the first data entry;
    // playLen is sent as a string.
    bean.code = uploadResponseBean.code;
    bean.message = uploadResponseBean.message;
    bean.videoUrl = uploadResponseBean.data.get(0).getFullPath();
    bean.playLen = String.valueOf(uploadResponseBean.data.get(0).getPlayLen());
  }

  /**
   * 单一音频上传后对输出数据填充
   */
  private void fillAudioData(MediaUploadResponseBean uploadResponseBean, MediaJsResponseBean bean) {
    // Same as fillVideoData, except that the URL goes to audioUrl.
    bean.code = uploadResponseBean.code;
    bean.message = uploadResponseBean.message;
    bean.audioUrl = uploadResponseBean.data.get(0).getFullPath();
    bean.playLen = String.valueOf(uploadResponseBean.data.get(0).getPlayLen());
  }

  /**
   * 单一图片上传后对输出数据填充
   */
  private void fillImageData(MediaUploadResponseBean uploadResponseBean, MediaJsResponseBean bean) {
    // Wraps the single uploaded URL in a one-item list so the reply has the same shape as a batch
    // image reply.
    bean.code = uploadResponseBean.code;
    bean.message = uploadResponseBean.message;
    List<MediaJsResponseBean.ImageBean> datas = new ArrayList<>();
    MediaJsResponseBean.ImageBean data = new MediaJsResponseBean.ImageBean();
    data.actual = uploadResponseBean.data.get(0).getFullPath();
    datas.add(data);
    bean.imgUrl = datas;
  }

  /**
   * 传送用户信息
   */
  ToWebUserInfoBean toWebUserInfoBean;

  /**
   * Called once from onCreate. If no one is logged in, the bean stays null. Numeric ids and the
   * role are turned into strings by concatenation.
   */
  private void setUserInfo() {
    if (AcM.get().isLogin()) {
      LoginResponse.Data userLogin = AcM.get().getUser();
      toWebUserInfoBean = new ToWebUserInfoBean();
      toWebUserInfoBean.access_token = userLogin.appDeviceInfoVo.accessToken;
      toWebUserInfoBean.avatar = userLogin.appUserVo.avatarUrl;
      toWebUserInfoBean.full_name = userLogin.appUserVo.fullName;
      toWebUserInfoBean.login_no = userLogin.appUserVo.loginNo;
      toWebUserInfoBean.mobile_no = userLogin.appUserVo.mobileNo;
      toWebUserInfoBean.role_type_dsid = userLogin.appUserVo.roleTypeDsid + "";
      toWebUserInfoBean.user_id = userLogin.appUserVo.userId + "";
    }
  }

  /**
   * Null until setClassInfo finds a non-empty class list; a later empty list leaves the previous
   * bean in place.
   */
  ToWebClassListBean toWebClassListBean;

  /**
   * 传送班级列表数据
   */
  protected void setClassInfo() {
    // index is the position of the selected class. For ids [7, 12, 30] with 12 selected, index
    // becomes 1. With no selection, id 0 is compared instead, and when nothing matches, index
    // keeps the bean's default.
    ClassListResponse.Class selectedClass = ClassManager.get().getSelectedClass();
    int selectedClassId = selectedClass != null ? selectedClass.id : 0;
    ClassListResponse classListResponse = ClassManager.get().getClassList();
    if (classListResponse != null && classListResponse.data != null && classListResponse.data.size() > 0) {
      //初始化数据
      toWebClassListBean = new ToWebClassListBean();
      List<ToWebClassListBean.Class> listBeen = new ArrayList<>();
      ToWebClassListBean.Class target;
      for (int i = 0, size = classListResponse.data.size(); i < size; i++) {
        ClassListResponse.Class source = classListResponse.data.get(i);
        if (selectedClassId == source.id) {
          toWebClassListBean.index = i;
        }
        target = new ToWebClassListBean.Class();
        target.gradeDsid = source.gradeDsid + "";
        target.clzName = source.clzName;
        target.clzSn = source.clzSn;
        target.schoolOrgId = source.schoolOrgId + "";
        target.id = source.id + "";
        listBeen.add(target);

        // Assigns the same growing list on every pass, so the end result is the same as one
        // assignment after the loop.
        toWebClassListBean.classList = listBeen;
      }
    }
  }

  /**
   * 网页请求跳转的页面
   */
  private interface JumpPage {
    /**
     * Values the page sends as pageName to Native_jumpInterface.
     */
    String HOME = "home";//跳转首页
    String GRADE_BOOK = "gradeBook";//跳转绘本精读
    String MINE = "mine";//跳转首页-我的
    String COMMENT_LIST = "commentList";//跳转绘本精读详情
    String WEB = "newWeb";//新建一个WebView
    String BACK = "goBack";//返回上一个页面
  }

  /**
   * Parses the page's WebJumpBean and acts on pageName. home and goBack only close this screen,
   * and gradeBook opens its list and then closes. Parse errors, a null pageName reaching the
   * switch, and a non-numeric comment id are all caught and logged.
   */
  public void jump(Object data) {
    WebJumpBean jumpBean;
    try {
      jumpBean = GsonUtil.fromJson(data.toString(), WebJumpBean.class);
      MainActivity mainActivity = ActivityManager.get().getMainActivity();
      switch (jumpBean.pageName) {
      case JumpPage.HOME:
        finish();
        break;
      case JumpPage.GRADE_BOOK:
        GradeBookListFragment.startAct(this);
        finish();
        break;
      case JumpPage.MINE:
        // If the main activity isn't available, nothing happens and this screen stays open.
        if (mainActivity != null) {
          mainActivity.switchMeFragment();
          finish();
        }
        break;
      case JumpPage.COMMENT_LIST:
        if (jumpBean.parameter != null) {
          // The id arrives as a string and is parsed as an int. This screen closes only when
          // isBack is set.
          BookCommentListFragment.startAct(this, Integer.parseInt(jumpBean.parameter.id));
          if (jumpBean.isBack) {
            finish();
          }
        }
        break;
      case JumpPage.WEB:
        if (jumpBean.parameter != null && !StringUtils.isEmpty(jumpBean.parameter.url)) {
          // A new web screen with no title shows the page's own title instead. The colors are
          // copied straight into the params fields, and this screen closes only when isBack is
          // set.
          StartParams startParams = new StartParams(BaseWebActivity.this).url(jumpBean.parameter.url).titleBarInvisible(jumpBean.parameter.titleBarInvisible);
          if (!StringUtils.isEmpty(jumpBean.parameter.title)) {
            startParams.title(jumpBean.parameter.title);
          } else {
            startParams.useWebTitle(true);
          }
          startParams.statusBarColor = jumpBean.parameter.statusBarColor;
          startParams.backBtnColor = jumpBean.parameter.backBtnColor;
          startMe(startParams);
          if (jumpBean.isBack) {
            finish();
          }
        }
        break;
      case JumpPage.BACK:
        finish();
        break;
      default:
        break;
      }
    } catch (Exception e) {
      L.e(e);
    }
  }

  /**
   * optBoolean gives false for a missing key, so a message that names only one flag turns the
   * other gesture off. The refresh choice is stored so that onPageFinished keeps honouring it.
   */
  private void gustureSet(Object data) {
    try {
      JSONObject jsonObject = new JSONObject(data.toString());
      boolean isRefreshEnable = jsonObject.optBoolean("isRefreshEnable");
      boolean isSwipeBackEnable = jsonObject.optBoolean("isSwipeBackEnable");
      if (swipeBackFrameLayout != null) {
        swipeBackFrameLayout.setEnabled(isSwipeBackEnable);
      }
      swipe_refresh.setEnabled(isRefreshEnable);
      isSwipeRefreshEnable = isRefreshEnable;
    } catch (Exception e) {
    }
  }

  private void startActivity(Class activity, boolean isFinish) {
    startActivity(new Intent(this, activity));
    if (isFinish) {
      finish();
    }
  }

  /**
   * 重写返回按钮监听
   */
  @Override
  public void onBackPressed() {
    // Straight-back ignores web history. Otherwise back steps through the page history and closes
    // only when there is none left.
    if (isStraightBack) {
      finish();
      return;
    }

    if (webview.canGoBack()) {
      webview.goBack();
    } else {
      finish();
    }
  }

  /**
   * 返回按钮及标题文字的颜色取值：black,white
   */
  private static class StatusBarColor {
    /**
     * The only two values the back icon and title text setters act on; any other string leaves
     * them unchanged.
     */
    private final static String Black = "black";
    private final static String White = "white";
  }

  @Override
  public void onDestroy() {
    // Tear-down order: load a blank page, detach the view from its parent, remove its children,
    // pause it, then destroy it. super.onDestroy runs only after the web view has been released.
    if (webview != null) {
      webview.loadUrl("about:blank");
      ViewGroup parent = (ViewGroup) webview.getParent();
      if (parent != null) {
        parent.removeView(webview);
      }
      webview.removeAllViews();
      webview.onPause();
      webview.destroy();
    }
    super.onDestroy();
  }

  /**
   * 根据js函数获取到的页面内容设置缓存模式
   *
   * @param html 响应内容
   */
  private void refreshHtmlContent(String html) {
    // Runs with the body HTML after each page finish. An element with id isCache whose value is
    // "true" keeps the default cache mode, and any other value turns caching off. With no such
    // element, the mode is left as it is.
    try {
      Document doc = Jsoup.parse(html);
      final Element element = doc.getElementById("isCache");
      if (element == null) {
        return;
      }

      // Script interface calls arrive off the UI thread, so the settings change is posted to it.
      runOnUiThread(new Runnable() {
        @Override public void run() {
          try {
            webview.getSettings().setCacheMode(element.val().equals("true") ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
          } catch (Exception e) {
          }
        }
      });
    } catch (Exception e) {
      L.e(getClass().getSimpleName(), e);
    }
  }

  class JavascriptHandler {
    @JavascriptInterface
    public void getContent(String html) {
      refreshHtmlContent(html);
    }
  }


  /**
   * Clears cache, history and form data, then reloads. The spinner stops at once, and the load is
   * shown on the progress bar instead.
   */
  @Override public void onRefresh() {
    try {
      clearCache();
      webview.reload();
    } catch (Exception e) {
    }
    swipe_refresh.setRefreshing(false);
  }

  public class MyWebViewClient extends WVJBWebViewClient {
    public MyWebViewClient(WVJBWebView webView) {
      super(webView);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
      return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Refresh is disabled while a page loads so a pull can't restart it midway. The activity's
     * onPageStarted hook runs after the base client has handled the event.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
      L.i(LOG_TAG, "onPageStarted:" + url);
      isWebLoading = true;
      super.onPageStarted(view, url, bitmap);
      BaseWebActivity.this.onPageStarted(url);
      swipe_refresh.setEnabled(false);
    }

    /**
     * Asks the page to pass its body HTML to window.handler.getContent, which sets the cache mode
     * for later loads. Refresh comes back only if neither the page nor a caller has turned it off.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
      //加载完毕后回调html源码
      view.loadUrl("javascript:window.handler.getContent(document.body.innerHTML);");
      super.onPageFinished(view, url);
      isWebLoading = false;
      BaseWebActivity.this.onPageFinished(url);
      //如果之前是允许下拉的，就把它设置上
      if (isSwipeRefreshEnable) {
        swipe_refresh.setEnabled(true);
      }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
      L.i(LOG_TAG, "onLoadResource:" + url);
      super.onLoadResource(view, url);
    }
  }


  //处理加载进度、网页标题、js的alert提示及文件选择
  private class MyWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      // Each progress report restarts the bar animation from the value last drawn.
      startProgressAnimation(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
      // The web title replaces the bar title only when the launch asked for it; jump asks for this
      // when a newWeb request has no title.
      if (isUserWebTitle && titleView != null) {
        titleView.setTitle(title);
      }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
      // Shows the alert text in the app's own dialog, whose single button has no listener.
      new AlertDialog(BaseWebActivity.this).setMsg(message).setPositiveButton("好的", null).show();
      // Handled here, so the WebView shows no alert of its own.
      jsResult.confirm();
      return true;
    }

    /**
     * Single-Uri file input path: stores the callback, then goes through the storage permission
     * request.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, final String accept, String capture) {
      L.i("openFileChooser:acceptType " + (accept) + " " + capture);
      valueCallback = uploadFile;
      fileReqeust(accept);
    }

    /**
     * Multi-Uri path. Only the first accept type is used, so an input that lists several types is
     * treated as its first. Returning true means setFileResult must answer this callback later.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
      // An empty accept-type array throws when index 0 is read.
      String[] acceptTypes = fileChooserParams.getAcceptTypes();
      L.i("onShowFileChooser,acceptTypes: " + acceptTypes[0]);
      valueCallbackL = callback;
      fileReqeust(acceptTypes[0]);
      return true;
    }
  }

  /**
   * 开始进度动画
   *
   * @param newProgress 进度值
   */
  private void startProgressAnimation(int newProgress) {
    // Animates from the last drawn value to the new one, or from 0 when progress went down, as at
    // the start of a new load. At 100 the animation takes 300 ms; other values take 1000 ms. Drawn
    // 40 and new 70 animates 40 to 70; drawn 80 and new 10 animates 0 to 10.
    if (progressBarAnimator != null && progressBarAnimator.isRunning()) {
      progressBarAnimator.cancel();
    }
    progressBarAnimator = ValueAnimator.ofInt(newProgress < curProgress ? 0 : curProgress, newProgress);
    progressBarAnimator.setDuration(newProgress == 100 ? 300 : 1000);
    progressBarAnimator.setInterpolator(new DecelerateInterpolator());
    progressBarAnimator.start();
    progressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        setLoadProgress((int) animation.getAnimatedValue());
      }
    });
  }

  /**
   * 实时更新进度值
   *
   * @param newProgress 最新的进度
   */
  private void setLoadProgress(int newProgress) {
    // The width is the given percent of the screen width, so 50 on a 1080 px screen gives 540 px.
    // At 100 the bar is hidden and curProgress goes back to 0.
    if (progress == null) {
      return;
    }
    curProgress = newProgress;
    ViewGroup.LayoutParams lp = progress.getLayoutParams();
    lp.width = (int) (DeviceUtils.getScreenWidth() * newProgress / 100f);
    progress.setLayoutParams(lp);
    progress.setVisibility(newProgress >= 100 ? View.INVISIBLE : View.VISIBLE);
    if (newProgress >= 100) {
      curProgress = 0;
    }
  }

  /**
   * 是否可以下拉刷新页面
   *
   * @param isSwipeRefreshEnable true允许（加载中则在页面完成后生效），false禁止。
   */
  public void setSwipeRefreshEnable(boolean isSwipeRefreshEnable) {
    // Enabling while a page loads only records the choice, and onPageFinished applies it;
    // disabling takes effect at once.
    if (isSwipeRefreshEnable) {
      this.isSwipeRefreshEnable = true;
      if (!isWebLoading) {
        swipe_refresh.setEnabled(true);
      }
    } else {
      this.isSwipeRefreshEnable = false;
      swipe_refresh.setEnabled(false);
    }
  }

  /**
   * 页面开始加载时执行此方法
   */
  public void onPageStarted(String url) {

  }

  /**
   * 页面完成加载后执行此方法
   *
   * @param url
   */
  public void onPageFinished(String url) {

  }

  /**
   * 设置返回按钮图标
   *
   * @param backBtnColor black,white
   */
  private void setBackBtnColor(String backBtnColor) {
    // "black" and "white" each pick their own back drawable; any other value keeps the current
    // icon.
    if (!StringUtils.isEmpty(backBtnColor)) {
      switch (backBtnColor) {
      case StatusBarColor.Black:
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_back));
        break;
      case StatusBarColor.White:
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_back_title_selector));
        break;
      }
    }
  }

  /**
   * 设置标题文字颜色
   */
  private void setTitleTextColor(String titleTextColor) {
    // Ignored while the title bar is hidden, so the transparent title text stays transparent.
    if (!StringUtils.isEmpty(titleTextColor)&&!isTitleBarInvisible) {
      switch (titleTextColor) {
      case StatusBarColor.Black:
        titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.text_title));
        break;
      case StatusBarColor.White:
        titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.white));
        break;
      }
    }
  }

  /**
   * 设置状态栏颜色
   */
  private void setStatusBarColor(String statusBarColor) {
    // Color.parseColor takes forms such as "#RRGGBB" or a color name; a value it can't parse is
    // ignored without any message.
    if (!StringUtils.isEmpty(statusBarColor)) {
      try {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor(statusBarColor));
      } catch (Exception e) {
      }
    }
  }

  /**
   * 设置标题框颜色
   */
  private void setTitleViewColor(String titleViewColor) {
    // Like the title text, this is skipped while the title bar is hidden, so the bar stays
    // transparent.
    if (!StringUtils.isEmpty(titleViewColor)&&!isTitleBarInvisible) {
      try {
        titleView.container.setBackgroundColor(Color.parseColor(titleViewColor));
      } catch (Exception e) {
      }
    }
  }

  /**
   * Builder for startMe. By default it launches BaseWebActivity with swipe-back on and every other
   * option off or empty. setTo launches a subclass with the same extras.
   */
  public static class StartParams {
    private Bundle extraData;
    private Activity from;
    private Class<? extends BaseWebActivity> to = BaseWebActivity.class;
    private String title = "";//标题
    private String url = "";//链接
    private String htmlContent = "";//HTML,链接和HTML任选其一，当同时传递时，优先显示HTML
    private String statusBarColor = "";//顶部状态栏颜色
    private String backBtnColor = "";//返回按钮颜色
    private boolean straightBack = false;//直接返回，即直接关闭当前页面
    private boolean isUseWebTitle = false;//使用网页标题
    private boolean swipeBackEnable = true;//是否可以右滑退出
    private boolean isFitWidth = false;//是否适应手机屏幕。在部分显示不完整网页或网页过大的情况下可以设置为true来进行手机版适配
    private boolean titleBarInvisible = false;//titleBar是否隐藏

    public StartParams(@NonNull Activity from) {
      this.from = from;
    }

    public StartParams setTo(Class<? extends BaseWebActivity> to) {
      this.to = to;
      return this;
    }

    public StartParams extraData(Bundle data) {
      this.extraData = data;
      return this;
    }

    public StartParams title(String title) {
      this.title = title;
      return this;
    }

    public StartParams url(String url) {
      this.url = url;
      return this;
    }

    public StartParams htmlContent(String htmlContent) {
      this.htmlContent = htmlContent;
      return this;
    }

    public StartParams straightBack(boolean straightBack) {
      this.straightBack = straightBack;
      return this;
    }

    public StartParams useWebTitle(boolean useWebTitle) {
      isUseWebTitle = useWebTitle;
      return this;
    }

    public StartParams swipeBackEnable(boolean swipeBackEnable) {
      this.swipeBackEnable = swipeBackEnable;
      return this;
    }

    public StartParams fitWidth(boolean isFitWidth) {
      this.isFitWidth = isFitWidth;
      return this;
    }

    public StartParams titleBarInvisible(boolean titleBarInvisible) {
      this.titleBarInvisible = titleBarInvisible;
      return this;
    }

    public StartParams statusBarColor(String statusBarColor) {
      this.statusBarColor = statusBarColor;
      return this;
    }

    public StartParams backBtnColor(String backBtnColor) {
      this.backBtnColor = backBtnColor;
      return this;
    }
  }

  /**
   * 启动WEB活动
   *
   * @see StartParams from表示哪个Activity启动，url/htmlContent两项只要填一个，如果都存在优先显示htmlContent
   * @see StartParams title表示标题，可空
   */
  public static void startMe(@NonNull StartParams startParams) {
    // Null params or a null source activity do nothing. With neither a URL nor HTML, a toast is
    // shown and nothing is started.
    if (startParams == null || startParams.from == null) {
      return;
    }

    if (StringUtils.isEmpty(startParams.url) && StringUtils.isEmpty(startParams.htmlContent)) {
      To.s(R.string.not_link_url);
      return;
    }

    // Every option is written as an extra, including empty strings, which onCreate and initView
    // then treat as unset.
    Intent intent = new Intent(startParams.from, startParams.to);
    intent.putExtra(EXTRA_TITLE, startParams.title);
    intent.putExtra(EXTRA_URL, startParams.url);
    intent.putExtra(EXTRA_HTML_CONTENT, startParams.htmlContent);
    intent.putExtra(EXTRA_STRAIGHT_BACK, startParams.straightBack);
    intent.putExtra(EXTRA_USE_WEB_TITLE, startParams.isUseWebTitle);
    intent.putExtra(EXTRA_IS_SWIPE_BACK, startParams.swipeBackEnable);
    intent.putExtra(EXTRA_IS_FIT_WIDTH, startParams.isFitWidth);
    intent.putExtra(EXTRA_TITLE_BAR_INVISIBLE, startParams.titleBarInvisible);
    intent.putExtra(EXTRA_STATUS_BAR_COLOR, startParams.statusBarColor);
    intent.putExtra(EXTRA_BACK_BTN_COLOR, startParams.backBtnColor);

    // extraData is added last, so any keys it shares with the standard extras overwrite them.
    if (startParams.extraData != null) {
      intent.putExtras(startParams.extraData);
    }
    startParams.from.startActivity(intent);
  }

  /**
   * Clears the cache, including disk files because of the true argument, along with the back
   * history and saved form data. Does nothing before the web view is bound.
   */
  protected void clearCache() {
    if (webview != null) {
      webview.clearCache(true);
      webview.clearHistory();
      webview.clearFormData();
    }
  }

  /**
   * JSON reply for the media handlers. Code 99 marks a cancel or a parse failure; otherwise code
   * and message are copied from the upload response.
   */
  public static class MediaJsResponseBean {

    /**
     * code : 0
     * message : 操作成功
     * playLen : undefined
     */

    int code;
    String message;
    String audioUrl;
    String playLen;
    String videoUrl;
    List<ImageBean> imgUrl;

    public static class ImageBean {
      /**
       * {"preview":"string","actual":"string"}
       */
      String preview;
      /**
       * Holds the uploaded file's full path for every image reply built here.
       */
      String actual;
    }


  }


  /**
   * JBWebView 请求文件
   */
  String acceptType;
  /**
   * Output location handed to the video recorder. onActivityResult returns this stored value for
   * the video request instead of the result intent's data.
   */
  Uri uri;
  /**
   * Shared by pickFile and video capture, and overwritten each time one of them starts.
   */
  Intent intent;

  /**
   * 文件请求入口。注意！在返回回调时要进行分支处理
   */
  private void fileReqeust() {
    //取消时返回空结果
    IOSBottomDialog.OnCancelClickListener cancelClickListener = new IOSBottomDialog.OnCancelClickListener() {
      // A cancel in any of the dialogs answers the page with null, so the pending file input is
      // released.
      @Override public void onClick() {
        setFileResult(null);
      }
    };
    // Branches on the exact accept string stored by fileReqeust(String). A value such as
    // "image/png", or a list of types, falls through to the plain file picker.
    switch (acceptType) {
    case "image/*"://拍照与相机
      // The photo path returns its Uri directly. The cancel listener is attached only when the
      // photo request created a dialog.
      requestPhoto(new RequestPhoto.RequestPhotoCallback() {
        @Override
        public void onPhotoBack(@NonNull Uri uri) {
          setFileResult(uri);
        }
      }.requestUri());
      if (requestPhoto != null && requestPhoto.dialog != null) {
        requestPhoto.dialog.setOnCancelClickListener(cancelClickListener);
      }
      break;
    case "audio/*"://系统录音机和选择本地文件
      IOSBottomDialog audioDialog = new IOSBottomDialog(BaseWebActivity.this);
      audioDialog.addSheetItem("录音", null, new IOSBottomDialog.OnDialogItemClickListener() {
        @Override public void onClick(int which) {
          // The system recorder's result comes back under REQUEST_CODE_AUDIO, with the Uri in the
          // result data.
          Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
          startActivityForResult(intent, REQUEST_CODE_AUDIO);
        }
      }).addSheetItem("从文件中选择", null, new IOSBottomDialog.OnDialogItemClickListener() {
        @Override public void onClick(int which) {
          pickFile();
        }
      }).setOnCancelClickListener(cancelClickListener).setCancelable(false).show();
      break;
    case "video/*"://系统拍摄和选择本地文件
      IOSBottomDialog videoDialog = new IOSBottomDialog(BaseWebActivity.this);
      videoDialog.addSheetItem("录视频", null, new IOSBottomDialog.OnDialogItemClickListener() {
        @Override public void onClick(int which) {
          intent = new Intent();
          intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
          intent.addCategory(Intent.CATEGORY_DEFAULT);

          // The file name is fixed, so each recording replaces the last one; the parent
          // directories are created first.
          File file = new File(Config.FILE_PATH + "photo/webRequestVideo.3gp");
          file.getParentFile().mkdirs();
          // From API 24 the camera app may only be handed a content:// link to write to.
          uri = FileProvider.getUriForFile(BaseWebActivity.this, "com.tortelin.fileprovider", file);
          // Gives the camera app read and write access to the content Uri it has to fill.
          intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

          intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
          startActivityForResult(intent, REQUEST_CODE_VIDEO);

        }
      }).addSheetItem("从文件中选择", null, new IOSBottomDialog.OnDialogItemClickListener() {
        @Override public void onClick(int which) {
          pickFile();
        }
      }).setOnCancelClickListener(cancelClickListener).setCancelable(false).show();
      break;
    default://其他格式直接选择文件
      pickFile();
      break;
    }
  }

  /**
   * 文件请求入口。
   *
   * @param acceptType 文件格式，例如"image/*"等等
   */
  private void fileReqeust(String acceptType) {
    // Stores the type for the parameterless fileReqeust, which runs only once storage permission
    // is granted; on refusal the page gets a null result.
    this.acceptType = acceptType;
    PermissionGen.with(BaseWebActivity.this).addRequestCode(REQUEST_CODE_PERMISSION_FILE_REQUEST).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
  }

  @PermissionSuccess(requestCode = REQUEST_CODE_PERMISSION_FILE_REQUEST)
  public void requestPermissionSuccess() {
    fileReqeust();
  }

  @PermissionFail(requestCode = REQUEST_CODE_PERMISSION_FILE_REQUEST)
  public void requestPermissionFail() {
    To.s("请开启存储权限");
    setFileResult(null);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than OK, whatever its request code, answers the pending file input with
    // null. An OK result with an unknown code sends nothing and leaves the callbacks pending.
    if (resultCode != RESULT_OK) {//返回的不是OK操作直接返回null
      setFileResult(null);
    } else {
      switch (requestCode) {
      case REQUEST_CODE_FILE:
      case REQUEST_CODE_AUDIO:
        // File-picker and recorder results carry their Uri in the returned intent.
        setFileResult(data.getData());
        break;
      case REQUEST_CODE_VIDEO:
        // The recorder writes to the location given in EXTRA_OUTPUT, so the stored uri is
        // returned.
        setFileResult(uri);
        break;
      default:
        break;
      }
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // PermissionGen picks the annotated success or fail method by request code.
    PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  /**
   * A pending single-Uri callback gets the Uri as it is. A pending array callback gets a one-item
   * array, or null on cancel. Both callbacks are then cleared, so a later result can't answer a
   * request that is already finished.
   */
  private void setFileResult(@Nullable Uri uri) {
    if (valueCallback != null) {
      valueCallback.onReceiveValue(uri);//返回到H5
    }
    if (valueCallbackL != null) {
      valueCallbackL.onReceiveValue(uri == null ? null : new Uri[]{uri});//返回到H5
    }
    valueCallback = null;
    valueCallbackL = null;
  }

  /**
   * 选择文件
   */
  private void pickFile() {
    // Asks for any openable content of any type; the result comes back under REQUEST_CODE_FILE.
    intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(intent, REQUEST_CODE_FILE);
  }

  /**
   * Pending chooser callbacks: valueCallback comes from openFileChooser (one Uri) and
   * valueCallbackL from onShowFileChooser (a Uri array).
   */
  ValueCallback<Uri> valueCallback;
  ValueCallback<Uri[]> valueCallbackL;
}
