/*
 * User fields, including the access token, all held as text with snake_case names and defaulting
 * to empty strings.
 */
package com.tortelin.bean;

public class ToWebUserInfoBean {

    public String user_id = "";
    public String login_no = "";
    public String full_name = "";
    public String mobile_no = "";
    public String role_type_dsid = "";
    public String avatar = "";
    public String access_token = "";
}
