/*
 * Response whose data wraps a records list of books reduced to an id, a name and a cover URL. In
 * EverybodyReadBookResponse, by contrast, the list is the data itself.
 */
package com.tortelin.bean;

import java.util.List;

public class RecommendBookResponse extends ResponseBase<RecommendBookResponse.Data> {

    public static class Data {
        public List<Book> records;
    }

    public static class Book {
        public int id;
        public String name = "";
        public String coverUrl = "";
    }

}
