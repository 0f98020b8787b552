/*
 * Response with a test result: data carries an id and a list of exam questions. Each question
 * holds its text, type names, and the correct and student answers. Its choices are given both as
 * seven fixed option fields and as a list of Option entries.
 */
package com.tortelin.bean;

import java.util.List;

public class TaskTestResultResponse extends ResponseBase<TaskTestResultResponse.Data> {

    public static class Data {
        public int id = 0;
        public List<Exam> examList;
    }

    public static class Exam {
        public int id = 0;
        /**
         * Fields typed Object accept whatever value is parsed, so callers must check the runtime
         * type before casting.
         */
        public Object examType;
        public Object bookId;
        public Object examId;
        public String content = "";
        public Object examContent;
        public String typeName = "";//单选 多选
        public String testTypeName = "";//课堂检测 试题
        public String bookName = "";
        /**
         * The has... flags are strings rather than booleans, so checks on them compare text.
         */
        public String hasJD = "";       //是否有解答
        public String hasXZ = "";        //是否有选择题
        public String hasPD = "";         //是否有判断题
        public String hasDX = "";        //是否有单选题
        public Object seqNum;
        public String hasShowExamAnswer = "";    //是否有考试答案，可用于判断是否要展示答案
        public Object supplier_id;        //供应商id
        public Object supplier_name;
        public Object supplier_org_name;
        public String correctAnswer = "";        //正确答案
        public String studentAnswer = "";    //学生答案
        public List<Option> answer_options;
        public String optionA = "";
        public String optionB = "";
        public String optionC = "";
        public String optionD = "";
        public String optionE = "";
        public String optionF = "";
        public String optionG = "";
        public Object myCorrectId;
        public Object errorResult;
    }

    public static class Option {
        public int examId;
        public String content = "";
        public int seq_num;
        /**
         * is_correct_answer is text, not a boolean, so reading it needs a string comparison.
         */
        public String is_correct_answer = "";
        public int id;
    }

}
