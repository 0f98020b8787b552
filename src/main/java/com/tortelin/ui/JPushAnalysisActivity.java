package com.tortelin.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tortelin.util.DateUtils;
import com.tortelin.util.Logger;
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
        Logger.i("push", "posUrl***" + posUrl);
        if (StringUtils.isEmpty(posUrl)) {
            finish();
            return;
        }
        DateUtils.format(System.currentTimeMillis(), DateUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_SS);
        try {
            JSONObject jPushContent = new JSONObject(posUrl);
            String contentType = jPushContent.getString("contentType");
            Logger.i("push", contentType);
            if (StringUtils.isEmpty(contentType)) {
                return;
            }
            switch (contentType) {
                case "apns_activity":// 打开H5页面
                    String activityURL = jPushContent.getString("activityURL");
                    Logger.i("push", activityURL);
                    if (!StringUtils.isEmpty(activityURL))
                        BaseWebActivity.start(new BaseWebActivity.Builder(this).setUrl(activityURL).setShowTitle(true));
                    break;
            }
            finish();
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
