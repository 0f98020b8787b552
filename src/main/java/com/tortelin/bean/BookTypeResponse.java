/*
 * Response listing the books of one category: data wraps a single list of Book entries with price,
 * sales, reading and rating fields.
 */
package com.tortelin.bean;

import java.util.List;

public class BookTypeResponse extends ResponseBase<BookTypeResponse.Data> {

    public class Data {
        public List<Book> list;
    }

    public class Book {
        public int id;
        /**
         * Unlike the other text fields, name has no default and stays null until it is assigned.
         */
        public String name;
        public String coverUrl = "";
        public int hotType;
        public String buyCount = "";//购买人数
        public String hasAudio = "";//是否有有声
        public String isReaded = "";//是否已读
        public String hasExam = "";//是否有试题
        public String price = "";
        public String oldPrice = "";
        /**
         * readCount is an int here, while commentCount, praiseCount and buyCount are strings.
         */
        public int readCount;//阅读次数
        public String readingClz = "";//适合班级
        public String author = "";//作者
        public String commentCount = "";//评论数
        public String praiseCount = "";//点赞数
        public String isbn = "";//isbn
        public String gradeDsid = "";//年级
    }

}
