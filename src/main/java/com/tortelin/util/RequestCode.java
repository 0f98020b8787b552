/*
 * Maps request result codes to user-facing Chinese messages; success yields null, and any code
 * without its own message gets the generic "try again later" text.
 */
package com.tortelin.util;

public class RequestCode {

    public static final int SUCCESS_CODE = 100;
    public static final int NO_DATA = 1;  //暂无数据

    public static final int FAILURE = -100;  //请求失败
    public static final int ERROR = -101; //请求异常

    public static String getCodeInfo(int requestCode){
        // Turns the number into its decimal string so both overloads share one lookup.
        return getCodeInfo(requestCode+"");
    }

    public static String getCodeInfo(String requestCode){
        String info = "请求失败，请稍后重新尝试";
        if(null != requestCode && !"".equals(requestCode) && requestCode.matches("[0-9]+")){
            int code = Integer.parseInt(requestCode);
            switch (code){
                case FAILURE:
                    info = "请求失败，请稍后重新尝试";
                    break;
                case NO_DATA:
                    info = "暂无数据";
                    break;
                case SUCCESS_CODE:
                    // Null tells callers there is no message to show.
                    info = null;
                    break;
            }
        }
        return info;
    }
}
