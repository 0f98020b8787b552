/*
 * Keeps the logged-in account as one shared instance: a login response is stored as JSON in a
 * preferences file, and its data part is cached in memory so later reads skip parsing. getUser
 * falls back to the stored JSON when the cache is empty, and blanks stored text that fails to
 * parse or lacks its device or user part. onLoginSuccess saves the account and then broadcasts
 * ACTION_USER_LOGIN. loginOut clears the stored account and the home cache, then has ClassManager
 * drop its class data.
 */
package com.tortelin.manager;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.UserInfoResponse;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;

/**
 * 用户账户管理类
 * */
public class AcM {

	public static final String ACTION_USER_LOGIN = "ACTION_USER_LOGIN";
	private volatile static AcM instance = null;
	/*保存用户登录信息的 sp 文件名*/
	private static final String PREFERENCE_NAME = "LOGIN_DATA";
	/*保存用户登录信息的 sp key*/
	private static final String PREFERENCE_KEY = "USER_INFO";
	/*保存sp缓存的user数据*/
	private LoginResponse.Data user;

	/**
	 * Double-checked lazy creation; the volatile field makes other threads see a fully built
	 * instance.
	 */
	public static AcM get() {
		if (instance == null){
			synchronized(AcM.class){
				if (instance == null){
					instance = new AcM();
				}
			}
		}
		return instance;
	}

	private AcM() {
	}

	/**
	 * The whole preferences file is cleared before the cache, so a later getUser finds nothing to
	 * reload.
	 */
	public void cleanUser() {
		SpUtils.clearPreference(PREFERENCE_NAME);
		user = null;
	}

	public void saveUser(@NonNull LoginResponse bean) {
		// An incomplete response is ignored, leaving both the stored and the cached user
		// unchanged.
		if (bean != null && bean.data != null && bean.data.appDeviceInfoVo != null && bean.data.appUserVo != null) {
			try {
				String json = GsonUtil.toJson(bean);
				SpUtils.putString(PREFERENCE_NAME, PREFERENCE_KEY, json);
				user = bean.data;
			} catch (Exception e) {
				// If serializing or writing fails, the cache is dropped so the next getUser
				// rereads whatever is stored.
				user = null;
			}
		}
	}

	/**
	 * 更新用户对象
	 */
	public void updateUser(UserInfoResponse userInfoResponse) {
		if (userInfoResponse != null && userInfoResponse.code == 0 && userInfoResponse.data != null) {
			LoginResponse.Data user = AcM.get().getUser();
			if (user == null) return;   // logged out meanwhile: no login data to update
			LoginResponse loginBean = new LoginResponse();
			loginBean.data = user;
			// Only the user part is replaced on the cached object itself; device info from the
			// login stays, so saveUser's completeness check still passes.
			loginBean.data.appUserVo = userInfoResponse.data;
			AcM.get().saveUser(loginBean);
		}
	}

	/**
	 * @return true 已登陆, false 未登录
	 */
	public boolean isLogin() {
		// Goes through getUser, so a stored login counts even before the memory cache is filled.
		return getUser() != null;
	}

	@Nullable
	public LoginResponse.Data getUser() {
		if (user != null) {
			return user;
		}

		try {
			String userJson = SpUtils.getString(PREFERENCE_NAME, PREFERENCE_KEY, "");
			if (StringUtils.isEmpty(userJson)) {
				return null;
			}

			LoginResponse bean = GsonUtil.fromJson(userJson, LoginResponse.class);
			if (bean != null && bean.data != null && bean.data.appUserVo != null && bean.data.appDeviceInfoVo != null) {
				user = bean.data;
			} else {
				// Blanking bad text makes later calls stop at the empty check instead of parsing
				// it again.
				SpUtils.putString(PREFERENCE_NAME, PREFERENCE_KEY, "");
			}

		} catch (Exception e) {
			SpUtils.putString(PREFERENCE_NAME, PREFERENCE_KEY, "");
		}

		return user;
	}

	public void onLoginSuccess(@NonNull LoginResponse bean) {
		L.i("login Success");
		//用户登录成功
		saveUser(bean);
		// Sent after saveUser so receivers that call getUser see the new account; it is sent even
		// when saveUser ignored an incomplete response.
		LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_USER_LOGIN));
	}

	public void loginOut() {
		L.i("logoff");
		try {
			//清掉上次登录用户的信息
			AcM.get().cleanUser();
			//清掉首页数据缓存
			SpUtils.putString("SP_CACHE_HOME_DATA", "");

		} catch (Exception e) {
			L.e(e);
		} finally {
			// In finally so class data is cleared even if clearing the account throws.
			ClassManager.get().cleanData();
		}
	}
}
