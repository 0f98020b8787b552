/*
 * Turns a push notification's posUrl extra into navigation. The extra is parsed as JSON, and when
 * contentType is apns_activity with a non-empty activityURL, BaseWebActivity opens that URL with
 * its title bar visible. The activity finishes itself on every path: empty extra, empty or missing
 * fields, any other contentType, or a parse error.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tortelin.util.L;
import com.tortelin.util.StringUtils;

import org.json.JSONObject;

/**
 * @descripiton：处理jpush跳转
 */
public class JPushAnalysisActivity extends Activity {

    private String posUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posUrl = this.getIntent().getStringExtra("posUrl");
        L.i("push", "posUrl***" + posUrl);
        if (StringUtils.isEmpty(posUrl)) {
            finish();
            return;
        }
        try {
            JSONObject jPushContent = new JSONObject(posUrl);
            // getString throws when the key is absent, and the catch block turns that into finish.
            String contentType = jPushContent.getString("contentType");
            L.i("push", contentType);
            if (StringUtils.isEmpty(contentType)) {
                finish();
                return;
            }
            // Only apns_activity is handled; any other contentType falls through to finish with
            // nothing opened.
            switch (contentType) {
                case "apns_activity":// 打开H5页面
                    String activityURL = jPushContent.getString("activityURL");
                    L.i("push", activityURL);
                    if (!StringUtils.isEmpty(activityURL))
                        BaseWebActivity.startMe(new BaseWebActivity.StartParams(this).url(activityURL).titleBarInvisible(false));
                    break;
            }
            // Finishing right after the launch leaves this activity with no screen of its own.
            finish();
        } catch (Exception e) {
            L.e(e);
            finish();
        }
    }
}
