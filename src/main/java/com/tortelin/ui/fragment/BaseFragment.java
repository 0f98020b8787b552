/*
 * Base for the app's fragments. It inflates the layout named by a @Layout annotation, or by
 * getLayoutId() when there is none, binds views with ButterKnife, makes the title's back button
 * close the host activity, and binds a local receiver. The receiver lasts as long as the view: it
 * is unregistered in onDestroyView, which also cancels OkHttp requests tagged with the class name.
 * onDestroy clears the handler's queue and dismisses the dialog. A photo request is kept in a
 * field so that permission and activity results can be passed on to it.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.common.ALHandler;
import com.tortelin.framework.dialog.LoadDialog;
import com.tortelin.framework.receiver.AnnotationLocalReceiver;
import com.tortelin.net.HttpUtils;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.L;
import com.tortelin.util.RequestPhoto;
import com.tortelin.view.LoadStatusView;
import com.tortelin.view.TitleView;
import com.zhy.http.okhttp.OkHttpUtils;

public abstract class BaseFragment extends Fragment implements HttpUtils.HttpFrom {
  /**
   * Root returned by onCreateView; it is also where the optional status and title views are looked
   * up.
   */
  View    rootView = null;
  /**
   * Simple name of the runtime subclass, not of BaseFragment.
   */
  protected   String                        TAG    = getClass().getSimpleName();
  protected   AnnotationLocalReceiver       receiver;
  protected   LoadDialog                    loadDialog;
  protected   RequestPhoto                  requestPhoto;
  /**
   * Created along with the fragment; messages it receives go to onHandleMsg, and its queue is
   * emptied in onDestroy.
   */
  protected   BaseHandler                   h      = new BaseHandler(this);
  LoadStatusView loadStatusView;
  TitleView      titleView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Layout annotation = getClass().getAnnotation(Layout.class);
    // The annotation takes precedence, so getLayoutId() is consulted only when the class has no
    // @Layout.
    rootView = inflater.inflate(annotation == null ? getLayoutId() : annotation.value(), container, false);
    ButterKnife.bind(this, rootView);
    // Both lookups return null when the inflated layout lacks these ids, which is why titleView is
    // checked before use.
    loadStatusView = rootView.findViewById(R.id.load_status_view);
    titleView = rootView.findViewById(R.id.title_view);
    if (titleView != null) {
      titleView.setBackClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // getActivity() is null once the fragment is detached, so a late click does nothing; a
          // BaseActivity host closes through doFinish() instead of finish().
          Activity mActivity = getActivity();
          if (mActivity != null) {
            if (mActivity instanceof BaseActivity) {
              ((BaseActivity) mActivity).doFinish();
            } else {
              mActivity.finish();
            }
          }
        }
      });
    }
    // Bound after the views exist and released in onDestroyView, so it only delivers while a view
    // is present.
    receiver = AnnotationLocalReceiver.bind(this);
    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Created here because the host activity is available by this point.
    loadDialog = new LoadDialog(getActivity());
  }

  protected int getLayoutId() {
    return 0;
  }

  @Override
  public void startActivity(Intent intent) {
    getActivity().startActivity(intent);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    // Only launches that expect a result get the slide-from-right transition; plain startActivity
    // goes to the host with no override here.
    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels OkHttp calls tagged with the subclass's fully qualified name, so their responses are
    // not handled after the view is gone.
    OkHttpUtils.getInstance().cancelTag(this.getClass().getName());
    if (receiver != null) receiver.unregister();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A null token removes every pending callback and message.
    if (h != null) h.removeCallbacksAndMessages(null);
    if (loadDialog != null) loadDialog.dismiss();
  }

  /**
   * Default ignores messages; subclasses override to handle what h delivers.
   */
  protected void onHandleMsg(Message msg) {}

  /**
   * Passes each message to the fragment's onHandleMsg; an exception thrown there is logged rather
   * than propagated.
   */
  public static class BaseHandler extends ALHandler<BaseFragment> {
    public BaseHandler(BaseFragment s) {super(s);}

    @Override
    public void hanldeMessage(Message msg, BaseFragment s) {
      try {
        s.onHandleMsg(msg);
      } catch (Exception e) {
        L.e(getClass().getSimpleName(), e);
      }
    }
  }

  protected void requestPhoto(RequestPhoto.RequestPhotoCallback callback) {
    // Keeps the object returned by requestPhoto(), so a newer request replaces the older one as
    // the receiver of forwarded results.
    requestPhoto = new RequestPhoto(this, callback).requestPhoto();
  }

  protected void requestMultiPhoto(int maxPhotoSize, RequestPhoto.RequestMultiPhotoCallback callback){
    requestPhoto = new RequestPhoto(this, maxPhotoSize, callback).requestPhoto();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarded only to the most recent RequestPhoto, if any was started.
    if (requestPhoto != null) requestPhoto.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestPhoto != null) requestPhoto.onActivityResult(requestCode, resultCode, data);
  }
}
