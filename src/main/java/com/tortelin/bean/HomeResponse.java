/*
 * Response combining three counters with news records and banners, reusing the nested types of
 * EduInfoResponse and BannerResponse.
 */
package com.tortelin.bean;

import java.util.List;

public class HomeResponse extends ResponseBase<HomeResponse.Data> {
    public static class Data {
        public int msg_count;
        public int read_task_count;
        public int integral_count;
        public List<EduInfoResponse.Records> news;
        public List<BannerResponse.Data> banner;
    }
}
