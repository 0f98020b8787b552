/*
 * Response that splits the readers of a task into three lists: completed, reading and not read.
 * All three share one Stu type holding completion time, progress, exam score and note count.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

public class TaskReadStatusResponse extends ResponseBase<TaskReadStatusResponse.Data> {
    public class Data implements Serializable {
        public List<Stu> completeReadInfo;
        public List<Stu> readingInfo;
        public List<Stu> noreadInfo;
    }

    /**
     * Stu is a non-static inner class, so each instance holds a reference to its enclosing
     * TaskReadStatusResponse.
     */
    public class Stu implements Serializable {
        public int studentId;
        public String avatar = "";
        public String studentName = "";
        public long completionTime;
        public String schedule = "";
        public int examScore;
        public int noteNum;//笔记数量
    }

}
