/*
 * Response for a page of book comments: data holds a total count and the comment records.
 */
package com.tortelin.bean;

import java.util.List;

public class BookCommentResponse extends ResponseBase<BookCommentResponse.Data> {

    /**
     * Data and Comment are non-static inner classes, so each instance is bound to an enclosing
     * BookCommentResponse instance.
     */
    public class Data {
        public int total;
        public List<Comment> records;
    }

    public class Comment {
        public long createDate;
        public int praiseCount;
        public String content = "";
        public String userId = "";
        public String bookId = "";
        public String fullName = "";
        public String coverUrl = "";
    }

}
