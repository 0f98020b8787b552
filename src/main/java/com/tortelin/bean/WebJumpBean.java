/*
 * Describes a jump to a page: its name, a back flag and a nested Parameter holding id, title,
 * URLs, title bar visibility and colors.
 */
package com.tortelin.bean;

public class WebJumpBean {
    public String pageName = "";
    public boolean isBack;

    public static class Parameter {
        public String id = "";
        public String title = "";
        public String url = "";
        public String coverUrl = "";
        public boolean titleBarInvisible = false;

        public String statusBarColor = "";//头部颜色标识
        public String backBtnColor = "";//返回按钮颜色标识 w:白色 B:黑色
    }

    /**
     * parameter has no default and is null until it is set.
     */
    public Parameter parameter;
}
