/*
 * Response whose data wraps a list of students, each holding an id, a full name and an avatar
 * field.
 */
package com.tortelin.bean;

import java.util.List;

public class PublishReadStatusResponse extends ResponseBase<PublishReadStatusResponse.Data> {

    public static class Data {
        public List<Stu> list;
    }

    public static class Stu {
        public int studentId;
        public String fullName = "";
        public String avstarUrl = "";
    }

}
