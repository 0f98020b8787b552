/*
 * Response whose data is LoginResponse.AppUserVo, the same user profile type returned at login.
 */
package com.tortelin.bean;

public class UserInfoResponse extends ResponseBase<LoginResponse.AppUserVo> {
}
