/*
 * Defines a NoHttp request whose response bytes are turned into a string using the response
 * headers, then parsed by GsonUtil into an instance of the class given at construction.
 */
package com.tortelin.util;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class GsonRequest<T> extends Request<T>{
	private Class<T> clazz;//解析后的结果Bean对象

    public GsonRequest(String url, RequestMethod method, Class<T> clazz) {
        super(url, method);
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(Headers headers, byte[] responseBody) throws Exception {
        String jsonString;//解析从服务器获取的byte数组

        jsonString = StringRequest.parseResponseString(headers, responseBody);
        // clazz supplies the target type at runtime, since the generic T is erased.
        T resultBean = GsonUtil.fromJson(jsonString, clazz);//解析从服务器返回的json字符串

        return resultBean;
    }
}
