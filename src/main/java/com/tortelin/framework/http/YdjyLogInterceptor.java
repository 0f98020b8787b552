/*
 * Builds one log entry for the outgoing request, passes the call on while timing it, then builds a
 * second entry for the response and hands the response back unchanged. A call that throws is
 * logged with its exception and rethrown, so callers still see the error. isText decides, for both
 * sides, whether a body is printed or only its length is given.
 */
package com.tortelin.framework.http;

import com.tortelin.teacher.api.intercept.log.formatter.JSONFormatter;
import com.tortelin.util.L;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request (method, url, headers, text body) and its response (code, time, headers,
 * text body, pretty-printed when it is JSON) through L. Bodies that are not text, such as files,
 * are only counted.
 */
public class YdjyLogInterceptor implements Interceptor {
    private static final String TAG = "HTTP";
    /**
     * At most this much of a response body is read for the log; the body itself is untouched.
     */
    private static final long MAX_LOG_BODY = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder req = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (request.headers().size() > 0) req.append('\n').append(request.headers());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            if (isText(requestBody.contentType())) {
                // The request body is written into a fresh in-memory Buffer so it can be read back
                // as UTF-8 text.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                req.append('\n').append(buffer.readUtf8());
            } else {
                // contentLength() is -1 when the length is unknown, which shows as "(-1-byte
                // body)".
                req.append("\n(").append(requestBody.contentLength()).append("-byte body)");
            }
        }
        L.i(TAG, req.toString());

        // nanoTime is monotonic, so clock changes do not skew tookMs; toMillis truncates, e.g.
        // 1,900,000 ns gives 1 ms.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            L.e(TAG, "<-- HTTP FAILED: " + request.url(), e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        // The URL comes from response.request(), so after a redirect it can differ from the one
        // logged before sending.
        StringBuilder res = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        ResponseBody body = response.body();
        if (body != null) {
            if (isText(body.contentType())) {
                // peekBody copies at most MAX_LOG_BODY bytes and leaves the real body unread for
                // the caller; text past 64 KiB is cut off in the log.
                String text = response.peekBody(MAX_LOG_BODY).string();
                String json = JSONFormatter.formatJSON(text);
                // An empty string from formatJSON is taken to mean the text is not JSON, so the
                // raw text is logged instead.
                res.append('\n').append(json.isEmpty() ? text : json);
            } else {
                res.append("\n(").append(body.contentLength()).append("-byte body)");
            }
        }
        L.i(TAG, res.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        // Only the subtype is lower-cased, so "JSON" or "Xml" still match; e.g. text/plain and
        // application/vnd.api+json pass, while image/png is only counted.
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }
}
