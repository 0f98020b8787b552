/*
 * Response whose data holds nine page URLs as separate string fields. Each field starts as an
 * empty string, so one left unset by parsing reads as empty text rather than null.
 */
package com.tortelin.bean;

public class WebUrlResponse extends ResponseBase<WebUrlResponse.Data> {
    public static class Data {
        public String h5_page_reading_Analysis_url = "";
        public String h5_page_message_center_url = "";
        public String h5_page_my_integral_url = "";
        public String h5_page_article_list_url = "";
        public String h5_page_function_Introduction_url = "";
        public String h5_page_user_agreement_url = "";
        public String h5_page_me_about_url = "";
        public String h5_page_mine_suggest_url = "";
        public String h5_page_my_fund_url = "";
    }
}
