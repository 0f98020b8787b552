/*
 * Class list with an index, where every class field is held as text. ClassListResponse.Class, by
 * contrast, keeps the id, grade and school ids as ints.
 */
package com.tortelin.bean;

import java.util.List;

public class ToWebClassListBean {

    public int index;
    public List<Class> classList;

    public static class Class {
        public String id;
        public String clzName;
        public String clzSn;
        public String gradeDsid;
        public String schoolOrgId;
    }
}
