/*
 * Response whose data is directly a list of school classes, each with its id, name, serial and
 * grade and school ids.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

public class ClassListResponse extends ResponseBase<List<ClassListResponse.Class>> {
    /**
     * Inside this file the simple name Class refers to this nested type, not to java.lang.Class.
     */
    public static class Class implements Serializable {
        public int id;
        public String clzName = "";//班级名称
        public String clzSn = "";//班级唯一标识
        public int gradeDsid;//年级数据标识
        public int schoolOrgId;//学校ID
    }
}
