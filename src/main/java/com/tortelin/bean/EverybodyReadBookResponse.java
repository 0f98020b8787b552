/*
 * Response whose data is directly a list of books, each reduced to an id, a name and a cover URL.
 */
package com.tortelin.bean;

import java.util.List;

public class EverybodyReadBookResponse extends ResponseBase<List<EverybodyReadBookResponse.Book>> {

    public static class Book {
        public int id;
        public String name = "";
        public String coverUrl = "";
    }

}
