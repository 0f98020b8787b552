/*
 * Bottom-anchored popup that lists share targets; tapping one hands the ShareInfo content to
 * ShareSDK's OnekeyShare for that platform. The constructor inflates dialog_share, builds one
 * StateImageTextView per requested PlatformType and makes itself their click handler. Chained
 * setters then adjust the title, dismissal and callbacks before show(). A tap goes from onClick to
 * doShare, which reads the button's tag back as the platform, fills OnekeyShare from shareInfo and
 * launches it, optionally gated by OnStartShareCallback. When isbgback is set, show() dims the
 * activity and restores it on dismiss.
 */
package com.tortelin.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tortelin.R;
import com.tortelin.framework.view.StateImageTextView;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.ViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareDialog extends PopupWindow implements View.OnClickListener {

    //parent activity
    private Activity activity;

    @Bind(R.id.divider)
    View divider;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.scrollview)
    HorizontalScrollView scrollview;
    @Bind(R.id.ll_platform)
    LinearLayout ll_platform;

    /**
     * When true, onClick closes the popup after starting a share.
     */
    private boolean autoDismiss = true;
    /**
     * Chooses between a translucent and a transparent popup background, and whether show() darkens
     * the activity.
     */
    private boolean isbgback = true;
    private ShareInfo shareInfo;

    private PlatformActionListener shareCallback;
    /**
     * Optional gate checked in doShare; when null, the share launches without asking.
     */
    private OnStartShareCallback onStartShareCallback;


    public ShareDialog(final Activity activity, @NonNull ShareInfo shareInfo, @NonNull boolean isbgback, @Nullable PlatformActionListener shareCallback) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.shareCallback = shareCallback;
        this.isbgback = isbgback;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        ButterKnife.bind(this, view);

        //init platforms
        int platformsLen = shareInfo.sharePlatforms == null ? 0 : shareInfo.sharePlatforms.length;
        if (platformsLen == 0) {
            shareInfo.sharePlatforms = new int[]{PlatformType.Wechat, PlatformType.QQ, PlatformType.WechatMoments};
            platformsLen = shareInfo.sharePlatforms.length;
        }
        for (int type : shareInfo.sharePlatforms) {
            StateImageTextView tv_platorm = null;
            switch (type) {
                case PlatformType.Wechat:
                    tv_platorm = new StateImageTextView(activity, 0, R.drawable.clock_wechat, R.drawable.clock_wechat_down);
                    tv_platorm.setText("微信");
                    break;
                case PlatformType.WechatMoments:
                    tv_platorm = new StateImageTextView(activity, 0, R.drawable.clock_wechatmoments, R.drawable.clock_wechatmoments_down);
                    tv_platorm.setText("朋友圈");
                    break;
                case PlatformType.QQ:
                    tv_platorm = new StateImageTextView(activity, 0, R.drawable.clock_qq, R.drawable.clock_qq_down);
                    tv_platorm.setText("QQ");
                    break;
            }
            if (tv_platorm != null) {
                // The tag holds the PlatformType, so onClick can cast it back to int for doShare.
                tv_platorm.setTag(type);
                // Each button gets an equal share of the screen width, with at most four per
                // screen width. With 3 platforms each is width/3; with 6 each is width/4, so the
                // row becomes wider than the screen.
                LinearLayout.LayoutParams llp =new LinearLayout.LayoutParams(platformsLen > 4 ? DeviceUtils.getScreenWidth() / 4 : DeviceUtils.getScreenWidth() / platformsLen, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_platorm.setLayoutParams(llp);
                tv_platorm.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_platorm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
                tv_platorm.setCompoundDrawablePadding(DensityUtils.dp2px(1f));
                ll_platform.addView(tv_platorm);
                tv_platorm.setOnClickListener(this);
            }
        }
        setContentView(view);
        // The keyboard and resize modes let the popup coexist with the soft keyboard; outside
        // touches are delivered to the popup.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // ARGB: black at alpha 0x4C, about 30% opaque, when isbgback is set; otherwise fully
        // transparent.
        setBackgroundDrawable(new ColorDrawable(isbgback ? 0x4C000000 : 0x00000000));
        setAnimationStyle(R.style.AnimBottom);
    }


    public ShareDialog setCanTouchOutsideCancel(boolean canCancel) {
        setOutsideTouchable(canCancel);
        setFocusable(canCancel);
        return this;
    }

    public ShareDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * A title that StringUtils.isEmpty reports as empty changes nothing, so the title and divider
     * keep the visibility the layout gives them.
     */
    public ShareDialog setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * ShareSDK is initialised with the activity before the popup is anchored to the bottom of the
     * activity's decor view.
     */
    public ShareDialog show() {

        // Any exception from initialising or showing is swallowed, and this is returned either
        // way.
        try {
            ShareSDK.initSDK(activity);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            if(isbgback)
                setBackgroundDark(true);

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundDark(false);
                }
            });

        } catch (Exception e) {

        }

        return this;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * Delegates to ViewUtils. It is called with true by show() when isbgback is set, and with
     * false by the dismiss listener.
     */
    public void setBackgroundDark(boolean dark) {
        ViewUtils.setBackgroundDark(activity, dark);
    }



    /**
     * Retained only in source; its int constants are the values stored in sharePlatforms and in
     * button tags.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformType {
        //微信
        int Wechat = 0;
        //朋友圈
        int WechatMoments = 1;
        //QQ
        int QQ = 2;
    }

    /**
     * Holder read by the constructor (sharePlatforms) and by doShare (every other field); all
     * strings start empty rather than null.
     */
    public static class ShareInfo {

        ///<summary>
        /// 支持分享的平台类型[PlatformType]
        /// </summary>
        public int[] sharePlatforms = new int[]{};

        ///<summary>
        /// 分享标题
        /// </summary>
        public String title = "";

        ///<summary>
        /// 点开后直接跳转到的页面
        /// </summary>
        public String titleUrl = "";

        ///<summary>
        /// 描述
        /// </summary>
        public String comment = "";

        ///<summary>
        /// 分享图片 本地路径
        /// </summary>
        public String imagePath = "";

        ///<summary>
        /// 分享图片 网络路径
        /// </summary>
        public String imageUrl = "";

        ///<summary>
        /// 跳转链接
        /// </summary>
        public String url = "";

        ///<summary>
        /// 跳转 副链接
        /// </summary>
        public String siteUrl = "";

        ///<summary>
        /// 分享内容
        /// </summary>
        public String text = "";

    }


    /**
     * onPreStartShare returns whether to launch; onStartShare runs only after a launch it allowed.
     */
    public interface OnStartShareCallback {
        boolean onPreStartShare(int platform);
        void onStartShare(int platform);
    }

    public ShareDialog setOnStartShareCallback(OnStartShareCallback onStartShareCallback) {
        this.onStartShareCallback = onStartShareCallback;
        return this;
    }


    /**
     * Only the platform buttons built in the constructor get this listener, so the tag is always
     * their PlatformType.
     */
    @Override
    public void onClick(View v) {
        doShare((int) v.getTag());

        if (autoDismiss) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Public, so a share can also be started without a tap. A null shareInfo returns without
     * sharing.
     */
    public void doShare(int platform) {
        if (shareInfo == null) {
            return;
        }
        OnekeyShare share = new OnekeyShare();
        // Each PlatformType maps to the name ShareSDK gives the matching platform class; any other
        // value leaves the platform unset.
        switch (platform) {
            case PlatformType.QQ:
                share.setPlatform(ShareSDK.getPlatform(QQ.NAME).getName());
                break;
            case PlatformType.Wechat:
                share.setPlatform(ShareSDK.getPlatform(Wechat.NAME).getName());
                break;
            case PlatformType.WechatMoments:
                share.setPlatform(ShareSDK.getPlatform(WechatMoments.NAME).getName());
                break;
        }

        // 关闭sso授权
        share.disableSSOWhenAuthorize();
        share.setTitle(shareInfo.title);
        share.setTitleUrl(shareInfo.titleUrl);
        share.setText(shareInfo.text);
        share.setImageUrl(shareInfo.imageUrl);
        share.setImagePath(shareInfo.imagePath);
        share.setUrl(shareInfo.url);
        share.setComment(shareInfo.comment);
        // The site name comes from the app_name resource, not from shareInfo.
        share.setSite(ResourceUtils.getString(R.string.app_name));
        share.setSiteUrl(shareInfo.siteUrl);

        share.setCallback(shareCallback);

        try {

            // With a gate, the share launches only if onPreStartShare returns true, followed by
            // onStartShare. Without one, it launches directly. Exceptions are dropped, so neither
            // callback hears of a failed launch.
            if (onStartShareCallback != null) {
                if (onStartShareCallback.onPreStartShare(platform)) {
                    //开始分享
                    share.show(getContentView().getContext());
                    onStartShareCallback.onStartShare(platform);
                }
            } else {
                //开始分享
                share.show(getContentView().getContext());
            }

        } catch (Exception ee) {
        }
    }
}
