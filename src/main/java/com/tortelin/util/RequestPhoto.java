/*
 * Shows a two-item bottom sheet that lets the user pick a gallery photo or take a camera photo
 * from an Activity or a support Fragment, then turns the returned result into Bitmaps or Uris for
 * a callback. The host must forward its onRequestPermissionsResult and onActivityResult calls
 * here. When a permission is still missing, the click handler only requests it, and the picker or
 * camera is launched later from the permission result. Request codes depend on the host type, and
 * the constructor chosen and the callback's requestUri() decide single or multi selection and
 * Bitmap or Uri delivery. The camera path always writes to one fixed file, which onActivityResult
 * reads back.
 */
package com.tortelin.util;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.ui.fragment.SelectMultiPhotoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.internal.Utils;

public class RequestPhoto {
    private static final String TAG = "RequestPhoto";
    /**
     * Result codes for the launched pickers. The host type picks either the ACT or the FGM pair,
     * and onActivityResult accepts both.
     */
    private final int REQUEST_CODE_ACT_PICK_PHOTO = 1401;
    private final int REQUEST_CODE_ACT_TAKE_PHOTO = 1402;
    private final int REQUEST_CODE_FGM_PICK_PHOTO = 1403;
    private final int REQUEST_CODE_FGM_TAKE_PHOTO = 1404;
    /**
     * Camera output folder. Together with TAKE_PHOTO_FILE_NAME it forms the one path used by both
     * the camera launch and the result handling.
     */
    public static final String TAKE_PHOTO_FILE_PATH = Config.FILE_PATH + "photo/";
    /**
     * Static and not final, so a change applies to every instance. It must not change between the
     * camera launch and onActivityResult, or the result reads a different file than the camera
     * wrote.
     */
    public static String TAKE_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Permission request codes in the 1301-1304 range, apart from the 1401-1404 result codes.
     * onRequestPermissionsResult accepts both host variants.
     */
    protected final int REQUEST_CODE_ACT_PERMISSION_PICK_PHOTO = 1301;
    protected final int REQUEST_CODE_ACT_PERMISSION_TAKE_PHOTO = 1302;
    protected final int REQUEST_CODE_FGM_PERMISSION_PICK_PHOTO = 1303;
    protected final int REQUEST_CODE_FGM_PERMISSION_TAKE_PHOTO = 1304;

    /**
     * Stays null if init received neither an Activity nor a support Fragment, and isActivity is
     * then false.
     */
    private Object activityOrFragment;
    private boolean isActivity;
    /**
     * Set only by the multi-photo constructor. multeMaxCount is used only in multi mode, as the
     * limit passed to SelectMultiPhotoFragment.
     */
    private boolean isRequestMultePhoto = false;
    private int multeMaxCount = 5;

    public IOSBottomDialog dialog;
    private RequestPhotoCallback requestPhotoCallback;
    private RequestMultiPhotoCallback requestMultiPhotoCallback;

    /**
     * Shared by both sheet items. which is 0 for the first item added in requestPhoto (album) and
     * 1 for the second (camera).
     */
    private IOSBottomDialog.OnDialogItemClickListener itemClick = new IOSBottomDialog.OnDialogItemClickListener() {
        @Override
        public void onClick(int which) {
            // Checked before anything else, so no permission is requested and no picker is opened
            // without the SD card.
            if (!SDCardUtils.isSDCardAvailable()) {
                To.s(R.string.sd_card_unavailable);
                return;
            }

            // Guards against a host that init rejected.
            if (null == activityOrFragment || (!(activityOrFragment instanceof Activity) && !(activityOrFragment instanceof Fragment))) {
                return;
            }

            switch (which) {
                case 0://选择图片
                    String[] permissionsR = new String[]{permission.WRITE_EXTERNAL_STORAGE};
                    // A request is made only when DeviceUtils.isOverSdkM() holds and at least one
                    // permission is still denied. In that case nothing is launched here, and
                    // onRequestPermissionsResult resumes with the matching code.
                    if (DeviceUtils.isOverSdkM() && Utils.findDeniedPermissions(getActivity(), permissionsR).size() != 0) {
                        if (isActivity) {
                            PermissionGen.needPermission((Activity) activityOrFragment, getPickPhotoPermissionRequestCode(), permissionsR);
                        } else {
                            PermissionGen.needPermission((Fragment) activityOrFragment, getPickPhotoPermissionRequestCode(), permissionsR);
                        }
                    } else {
                        // Multi mode opens SelectMultiPhotoFragment with the max count; otherwise
                        // the single picker from PhotoUtils is used.
                        if (isRequestMultePhoto) {
                            SelectMultiPhotoFragment.startAct(activityOrFragment, getPickPhotoRequestCode(), multeMaxCount);
                        } else {
                            PhotoUtils.startPickPhotoActivity(activityOrFragment, getPickPhotoRequestCode());
                        }
                    }
                    break;
                case 1://拍照
                    // The camera needs both storage and camera permission, and missing either one
                    // triggers the request.
                    String[] permissionsT = new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.CAMERA};
                    if (DeviceUtils.isOverSdkM() && Utils.findDeniedPermissions(getActivity(), permissionsT).size() != 0) {
                        if (isActivity) {
                            PermissionGen.needPermission((Activity) activityOrFragment, getTakePhotoPermissionRequestCode(), permissionsT);
                        } else {
                            PermissionGen.needPermission((Fragment) activityOrFragment, getTakePhotoPermissionRequestCode(), permissionsT);
                        }
                    } else {
                        PhotoUtils.startTakePhotoActivity(activityOrFragment, TAKE_PHOTO_FILE_PATH, TAKE_PHOTO_FILE_NAME, getTakePhotoRequestCode());
                    }
                    break;
            }
        }
    };

    /**
     * Multi-photo mode: results go only to requestMultiPhotoCallback, and picking opens
     * SelectMultiPhotoFragment limited to multeMaxCount.
     */
    public RequestPhoto(@NonNull Object activityOrFragment, int multeMaxCount, RequestMultiPhotoCallback requestMultiPhotoCallback) {
        this.requestMultiPhotoCallback = requestMultiPhotoCallback;
        this.isRequestMultePhoto = true;
        this.multeMaxCount = multeMaxCount;
        init(activityOrFragment);
    }

    /**
     * Single-photo mode: requestPhotoCallback receives one Bitmap or one Uri per result.
     */
    public RequestPhoto(@NonNull Object activityOrFragment, RequestPhotoCallback requestPhotoCallback) {
        this.requestPhotoCallback = requestPhotoCallback;
        init(activityOrFragment);
    }

    /**
     * Keeps the host only when it is an Activity or a support Fragment. Anything else leaves
     * activityOrFragment null, so later clicks do nothing.
     */
    private void init(@NonNull Object activityOrFragment) {
        if (activityOrFragment != null) {
            if (activityOrFragment instanceof Activity || activityOrFragment instanceof Fragment) {
                this.activityOrFragment = activityOrFragment;
                if (activityOrFragment instanceof Activity) {
                    isActivity = true;
                }
            }
        }
    }

    /**
     * Builds and shows the sheet and returns this for chaining, even when showing failed. For a
     * host that init rejected, getActivity throws, and the exception is only logged.
     */
    @Nullable
    public RequestPhoto requestPhoto() {
        try {
            dialog = new IOSBottomDialog(
                    getActivity())
                    .setTitle("选择图片")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("相册", IOSBottomDialog.TextColor.Blue, itemClick)
                    .addSheetItem("拍照", IOSBottomDialog.TextColor.Blue, itemClick)
                    .show();

        } catch (Exception e) {
            L.e(TAG, e);
        }

        return this;
    }

    /**
     * For a Fragment host this returns the Fragment's Activity, which the permission checks and
     * the dialog use.
     */
    private Activity getActivity() {
        return isActivity ? (Activity) activityOrFragment : ((Fragment) activityOrFragment).getActivity();
    }

    /**
     * These four getters map the host type to a code: an Activity host gets 1401 for picking, and
     * a Fragment host gets 1403.
     */
    public int getPickPhotoRequestCode() {
        return isActivity ? REQUEST_CODE_ACT_PICK_PHOTO : REQUEST_CODE_FGM_PICK_PHOTO;
    }

    public int getTakePhotoRequestCode() {
        return isActivity ? REQUEST_CODE_ACT_TAKE_PHOTO : REQUEST_CODE_FGM_TAKE_PHOTO;
    }

    public int getPickPhotoPermissionRequestCode() {
        return isActivity ? REQUEST_CODE_ACT_PERMISSION_PICK_PHOTO : REQUEST_CODE_FGM_PERMISSION_PICK_PHOTO;
    }

    public int getTakePhotoPermissionRequestCode() {
        return isActivity ? REQUEST_CODE_ACT_PERMISSION_TAKE_PHOTO : REQUEST_CODE_FGM_PERMISSION_TAKE_PHOTO;
    }

    /**
     * Collects every permission whose grant result is not PERMISSION_GRANTED, and runs the pending
     * launch only if that list is empty. An empty grantResults array also leaves the list empty,
     * so the launch goes ahead as if granted. Unknown request codes are ignored, so the host can
     * forward all results here.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permissions[i]);
            }
        }

        switch (requestCode) {
            case REQUEST_CODE_ACT_PERMISSION_PICK_PHOTO:
            case REQUEST_CODE_FGM_PERMISSION_PICK_PHOTO:
                if (permissionList.size() == 0) {
                    if (isRequestMultePhoto) {
                        SelectMultiPhotoFragment.startAct(activityOrFragment, getPickPhotoRequestCode(), multeMaxCount);
                    } else {
                        PhotoUtils.startPickPhotoActivity(activityOrFragment, getPickPhotoRequestCode());
                    }
                } else {
                    To.s(R.string.please_authorize);
                }
                break;
            case REQUEST_CODE_ACT_PERMISSION_TAKE_PHOTO:
            case REQUEST_CODE_FGM_PERMISSION_TAKE_PHOTO:
                if (permissionList.size() == 0) {
                    PhotoUtils.startTakePhotoActivity(activityOrFragment, TAKE_PHOTO_FILE_PATH, TAKE_PHOTO_FILE_NAME, getTakePhotoRequestCode());
                } else {
                    To.s(R.string.please_authorize);
                }
                break;
        }

    }

    /**
     * Any result other than RESULT_OK is ignored, including a cancelled picker or camera. Pick
     * results need an Intent. Camera results don't, since the photo is read from the fixed file
     * path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ACT_PICK_PHOTO:
            case REQUEST_CODE_FGM_PICK_PHOTO:
                if (intent == null) {
                    return;
                }
                // Multi mode reads a path list from the Intent's extras; single mode uses the
                // Intent's data Uri.
                if (isRequestMultePhoto) {
                    handlePickPhotoMulti(intent);
                } else {
                    Uri photoUri = intent.getData();
                    hanldePickPhoto(photoUri);
                }
                break;
            case REQUEST_CODE_ACT_TAKE_PHOTO:
            case REQUEST_CODE_FGM_TAKE_PHOTO:
                String filePath = TAKE_PHOTO_FILE_PATH + TAKE_PHOTO_FILE_NAME;
                handleTakePhoto(filePath);
                break;
        }
    }

    private void handlePickPhotoMulti(Intent intent) {
        List<String> photoPath = intent.getStringArrayListExtra("EXTRA_RESULT_DATA");
        if (photoPath != null && photoPath.size() > 0 && requestMultiPhotoCallback != null) {
            if (requestMultiPhotoCallback.isRequestUri) {
                Uri[] uri = new Uri[photoPath.size()];
                for (int i = 0; i < photoPath.size(); i++) {
                    uri[i] = Uri.fromFile(new File(photoPath.get(i)));
                }
                requestMultiPhotoCallback.onPhotoBack(uri);
            } else {
                List<Bitmap> bitmaps = new ArrayList<>();
                Bitmap bp = null;
                for (String path : photoPath) {
                    bp = PhotoUtils.zipPhoto(path.replaceFirst("file://", ""));
                    if (bp != null)
                        bitmaps.add(bp);
                }
                // If every photo failed, the user sees an error, but the callback still receives
                // the empty list.
                if (bitmaps.size() == 0) {
                    To.s(R.string.image_error);
                }
                requestMultiPhotoCallback.onPhotoBack(bitmaps);
            }
        }
    }

    /**
     * Uri delivery is checked first: the single callback before the multi callback, which gets a
     * one-element array. Otherwise the file is loaded with PhotoUtils.zipPhoto and sent as a
     * Bitmap, or as a one-element list to a multi callback. A null Bitmap or any exception shows
     * image_error.
     */
    public void handleTakePhoto(String filePath) {
        try {
            if (requestPhotoCallback != null && requestPhotoCallback.isRequestUri) {
                requestPhotoCallback.onPhotoBack(Uri.fromFile(new File(filePath)));
                return;
            } else if (requestMultiPhotoCallback != null && requestMultiPhotoCallback.isRequestUri) {
                requestMultiPhotoCallback.onPhotoBack(new Uri[]{Uri.fromFile(new File(filePath))});
                return;
            }

            Bitmap bp = PhotoUtils.zipPhoto(filePath);
            if (bp != null) {
                if (requestPhotoCallback != null) {
                    requestPhotoCallback.onPhotoBack(bp);
                } else if (requestMultiPhotoCallback != null) {
                    List<Bitmap> bitmaps = new ArrayList<>();
                    bitmaps.add(bp);
                    requestMultiPhotoCallback.onPhotoBack(bitmaps);
                }
            } else {
                To.s(R.string.image_error);
            }
        } catch (Exception e) {
            To.s(R.string.image_error);
            L.e(TAG, "photo error", e);
        }
    }

    /**
     * Only the single-photo callback is served, so with requestPhotoCallback null nothing happens.
     * In Uri mode the Uri is passed on unchanged, which is null if the Intent had no data.
     */
    public void hanldePickPhoto(Uri photoUri) {
        try {
            if (requestPhotoCallback != null) {
                if (requestPhotoCallback.isRequestUri) {
                    requestPhotoCallback.onPhotoBack(photoUri);
                } else {
                    Bitmap bp = PhotoUtils.zipPhoto(photoUri);
                    if (bp != null) {
                        requestPhotoCallback.onPhotoBack(bp);
                    } else {
                        To.s(R.string.image_error);
                    }
                }
            }


        } catch (Exception e) {
            To.s(R.string.image_error);
            L.e(TAG, "photo error", e);
        }
    }

    /**
     * Subclass this and override the onPhotoBack overload that matches the mode; both default to
     * doing nothing. requestUri() switches delivery from Bitmap to Uri and returns this, so it can
     * follow the anonymous subclass directly.
     */
    public static class RequestPhotoCallback {

        private boolean isRequestUri = false;

        public RequestPhotoCallback requestUri() {
            this.isRequestUri = true;
            return this;
        }

        public void onPhotoBack(@NonNull Bitmap bitmap) {

        }

        public void onPhotoBack(@NonNull Uri uri) {


        }
    }

    /**
     * Same pattern for multi mode: a list of Bitmaps by default, or an array of Uris after
     * requestUri().
     */
    public static class RequestMultiPhotoCallback {
        private boolean isRequestUri = false;

        public RequestMultiPhotoCallback requestUri() {
            this.isRequestUri = true;
            return this;
        }

        public void onPhotoBack(@NonNull List<Bitmap> bitmaps) {

        }

        public void onPhotoBack(@NonNull Uri[] uris) {


        }
    }

}
