/*
 * Student list with an index; each entry holds class, student, score and avatar fields, all as
 * text.
 */
package com.tortelin.bean;

import java.util.List;

public class ToWebStuInfoBean {

    public int index;
    public List<ChildrensBean> childrens;

    /**
     * No field here has a default, so any unset field stays null.
     */
    public static class ChildrensBean {
        public String id;
        public String clzSn;
        public String gradeDsid;
        public String schoolOrgId;
        public String clz_name;
        public String studentName;
        public String studentId;
        public String score;
        public String avatar;
    }
}
