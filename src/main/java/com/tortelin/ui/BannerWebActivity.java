/*
 * A web page screen that, when launched with a share URL, adds a share icon to its title bar, and
 * the icon opens a share dialog for that URL. startMe packs the share URL into the extra bundle
 * passed to the base launcher. onCreate reads the URL back and decides whether to show the icon,
 * and showShare builds the dialog from it.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.tortelin.R;
import com.tortelin.util.StringUtils;
import com.tortelin.view.dialog.ShareDialog;

/**
 * 广告的WEB页面
 */

public class BannerWebActivity extends BaseWebActivity {
    public static final String EXTRA_SHARE_URL = "EXTRA_SHARE_URL";

    private String shareUrl = "";

    public static void startMe(@NonNull Activity activity, String title, String url, String shareUrl) {
        Bundle b = new Bundle();
        b.putString(EXTRA_SHARE_URL, shareUrl);
        startMe(new StartParams(activity).setTo(BannerWebActivity.class)
                .title(title).url(url)
                .extraData(b));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The share button is added only when this extra is non-empty, so pages opened without a
        // share URL keep a plain title bar.
        shareUrl = getIntent().getStringExtra(EXTRA_SHARE_URL);
        if (!StringUtils.isEmpty(shareUrl)) {
            titleView.setRightImage(R.drawable.share_icon)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showShare();
                        }
                    });
        }
    }

    private void showShare() {
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        shareInfo.sharePlatforms = new int[]{0, 2, 1};
        // The title is read straight from the EXTRA_TITLE intent extra, and the same share URL
        // fills all three link fields.
        shareInfo.title = getIntent().getStringExtra("EXTRA_TITLE");
        shareInfo.text = "样本机构";
        shareInfo.imageUrl = "http://static.example/file/logo.png";
        shareInfo.titleUrl = shareUrl;
        shareInfo.url = shareUrl;
        shareInfo.siteUrl = shareUrl;
        new ShareDialog(this, shareInfo, true, null).setCanTouchOutsideCancel(true).setTitle("请选择分享平台").show();
    }
}
