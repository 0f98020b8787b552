/*
 * Appends five query parameters to every outgoing URL, POST requests as well as GET: the logged-in
 * user's login number and access token, dev "android", the app version from PacketUtils and port
 * "teacher". This is why no TeacherService method declares these values.
 */
package com.tortelin.teacher.api;

import com.tortelin.bean.LoginResponse;
import com.tortelin.manager.AcM;
import com.tortelin.util.PacketUtils;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class TeacherGlobalHeaderInterceptor extends GlobalInsertInterceptor {

    @Override
    public Request insert(Request request) {
        String loginNo = "";
        String accessToken = "";
        // When AcM reports no login, login_no and access_token are still added with empty values,
        // so every request carries the same parameter set.
        if (AcM.get().isLogin()) {
            LoginResponse.Data loginData = AcM.get().getUser();
            loginNo = loginData.appUserVo.loginNo;
            accessToken = loginData.appDeviceInfoVo.accessToken;
        }
        HttpUrl url = request.url()
                          .newBuilder()
                          .addQueryParameter("login_no", loginNo)
                          .addQueryParameter("access_token", accessToken)
                          .addQueryParameter("dev", "android")
                          .addQueryParameter("app_version", PacketUtils.getVersionName())
                          .addQueryParameter("port", "teacher")
                          .build();
        // Only the URL is replaced; the rebuilt request keeps the original method, headers and
        // body.
        return request
                   .newBuilder()
                   .url(url)
                   .build();
    }
}
