/*
 * Response whose data is a plain list of banner entries, each holding an id, a name, an image
 * link, a target link and a share link.
 */
package com.tortelin.bean;

import java.util.List;

public class BannerResponse extends ResponseBase<List<BannerResponse.Data>> {

    public static class Data {
        public int id;
        public String name = "";
        public String imgUrl = "";
        public String hrefUrl = "";
        public String shareBannerUrl = "";
    }

}
