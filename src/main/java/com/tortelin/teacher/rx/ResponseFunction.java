/*
 * Unwraps a ResponseBase: a matching success code emits its data, and any other code becomes an
 * ApiException error carrying the response's code and message.
 */
package com.tortelin.teacher.rx;

import com.tortelin.bean.ResponseBase;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Description 处理http响应结果
 */
public class ResponseFunction<T> implements Function<ResponseBase<T>, ObservableSource<T>> {

    private int successCode = 100;

    public ResponseFunction(int successCode) {
        this.successCode = successCode;
    }

    public ResponseFunction() {
    }

    @Override
    public ObservableSource<T> apply(ResponseBase<T> response) throws Exception {
        // Only an exact match counts, so with the default 100 a response code of 200 still becomes
        // an error.
        if (response.code == successCode) {
            // RxJava 2 rejects a null item, so a successful response must carry non-null data.
            return Observable.just(response.data);
        } else {
            return Observable.error(new ApiException(response.code, response.message));
        }
    }
}
