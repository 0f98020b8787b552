/*
 * Response carrying a single news article. It has the same fields as EduInfoResponse.ItemData, but
 * they are declared separately, so a change to one is not reflected in the other.
 */
package com.tortelin.bean;

public class InfoResponse extends ResponseBase<InfoResponse.Data> {

    /**
     * Data is a non-static inner class, tied to an enclosing InfoResponse instance.
     */
    public class Data {
        public int id;
        public String title = "";
        public String summary = "";
        public String content = "";
        public String newsType = "";
        public String newsTypeName = "";
        public String newsFrom = "";
        public String author = "";
        public String coverImg = "";
        public String coverImgUrl = "";
        public int creatorId;
        public String creatorName = "";
        public int updateId;
        public String updateName = "";
        /**
         * isVisible is an int, while the isHot and isSend flags are strings, each paired with a
         * matching ...Name text.
         */
        public int isVisible;
        public String isHot = "";
        public String isHotName = "";
        public String isSend = "";
        public String isSendName = "";
        public String keywordId = "";
        public String keyword = "";
        /**
         * sendTime arrives as a long, while createTime, updateTime and the ...String fields hold
         * times as text.
         */
        public long sendTime;
        public String createTime = "";
        public String updateTime = "";
        public String createTimeString = "";
        public String updateTimeString = "";
        public String sendTimeString = "";
        public String searchBeginDate = "";
        public String searchEndDate = "";
        public String searchKey = "";
    }

}
