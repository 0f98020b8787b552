/*
 * Response listing reading tasks; each task ties a book to a start and end time, a delete flag,
 * and counts of completed, in-progress and unread readers.
 */
package com.tortelin.bean;

import java.util.List;

public class TaskListResponse extends ResponseBase<TaskListResponse.Data> {
    /**
     * Data is non-static, so its instances need an enclosing TaskListResponse, while Task is
     * static and stands alone.
     */
    public class Data {
        public List<Task> records;
    }

    public static class Task {
        public int id;
        public int bookId;
        public String bookName = "";
        public String coverUrl = "";
        public String author = "";//作者
        public String publisher = "";//出版社
        public long startDate;
        public long endDate;
        public boolean canDelete;
        public int completeReadCount;//已读完数
        public int readingCount;
        public int noreadCount;
    }

}
