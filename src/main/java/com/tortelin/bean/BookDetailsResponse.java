/*
 * Response carrying the details of one book, with its price, counts and flags all held as strings
 * rather than numbers.
 */
package com.tortelin.bean;

import java.io.Serializable;

/**
 * Data is a non-static inner class, so each instance keeps a reference to its enclosing
 * BookDetailsResponse.
 */
public class BookDetailsResponse extends ResponseBase<BookDetailsResponse.Data> implements Serializable {
    public class Data {
        public int id;
        public String name = "";
        public String author = "";
        public String reader = "";
        public String readerClz = "";
        public String packages = "";
        /**
         * Both prices are text, so any comparison or arithmetic on them needs parsing first.
         */
        public String price = "";
        public String oldPrice = "";
        public String description = "";//内容简介
        public String isbn = "";
        public String publisher = "";//出版社
        public String printDate = "";//出版时间
        public String coverUrl = "";
        public String authorDescription = "";//作者简介
        public String pageWords = "";//总字数
        public String readCount = "";//阅读次数
        public String pageCount = "";//总页数
        /**
         * isReaded, hasExam, hasAudio and isAlbum are strings, and this class fixes no set of
         * values for them.
         */
        public String isReaded = "";
        public String hasExam = "";
        public String hasAudio = "";//是否有有声
        public String coverUrlSmall = "";//120版封面路径
        public String audioId = "";
        public String isAlbum = "";//是否是专辑
    }
}
