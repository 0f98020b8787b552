/*
 * Response holding news records; each record has a send time and a list of news items. Each record
 * also tells a multi-item list adapter which view type to use. getItemType is required by the
 * MultiItemEntity interface, and it picks one of two view types from the size of newsList.
 */
package com.tortelin.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class EduInfoResponse extends ResponseBase<EduInfoResponse.Data> {

    public static class Data {
        public List<Records> records;
    }

    public static class Records implements MultiItemEntity {
        public final static int TYPE_ONE = 0;
        public final static int TYPE_MULTI = 1;

        /**
         * Returns TYPE_ONE when newsList is null or has at most one item, and TYPE_MULTI
         * otherwise. For example, an empty or one-item list gives 0, and a list of three items
         * gives 1.
         */
        @Override
        public int getItemType() {
            if (newsList == null || newsList.size() <= 1)
                return TYPE_ONE;
            else
                return TYPE_MULTI;
        }

        public long sendTime;
        public List<ItemData> newsList;
    }

    /**
     * ItemData is non-static, so each instance is tied to an enclosing EduInfoResponse, even
     * though it is listed by the static Records class.
     */
    public class ItemData {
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
        public int isVisible;
        public String isHot = "";
        public String isHotName = "";
        public String isSend = "";
        public String isSendName = "";
        public String keywordId = "";
        public String keyword = "";
        /**
         * sendTime is a raw long, while creation, update and send times also arrive as text in the
         * ...Time and ...TimeString fields.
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
