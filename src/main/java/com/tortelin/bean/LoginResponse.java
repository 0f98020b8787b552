/*
 * Login response that pairs device session data, an access token and a first flag, with the
 * profile of the user who signed in. UserInfoResponse reuses AppUserVo on its own as its data.
 */
package com.tortelin.bean;

import java.io.Serializable;

public class LoginResponse extends ResponseBase<LoginResponse.Data> {

    public static class Data {
        public AppDeviceInfoVo appDeviceInfoVo;
        public AppUserVo appUserVo;
    }

    public static class AppDeviceInfoVo implements Serializable {
        public String accessToken = "";
        public boolean first;
    }

    /**
     * userId and birthDate are longs, and birthDateStr holds the birth date as text alongside
     * them.
     */
    public static class AppUserVo implements Serializable {
        public long userId;
        public String avatarUrl = "";
        public String loginNo = "";
        public String loginName = "";
        public int roleTypeDsid;
        public String fullName = "";
        public String genderType = "";
        public String mobileNo = "";
        public long birthDate;
        public String birthDateStr = "";
        public String orgName = "";
        public boolean isAnswerNaire;
    }

}
