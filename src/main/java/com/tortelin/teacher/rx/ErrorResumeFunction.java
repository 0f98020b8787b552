/*
 * Turns any upstream error into an ApiException through CustomException.handleException and
 * re-emits it as an error, a shape that fits onErrorResumeNext on a ResponseBase stream.
 */
package com.tortelin.teacher.rx;

import com.tortelin.bean.ResponseBase;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Description 处理异常结果
 */

public class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends ResponseBase<T>>> {

    @Override
    public ObservableSource<? extends ResponseBase<T>> apply(Throwable throwable) throws Exception {
        return Observable.error(CustomException.handleException(throwable));
    }
}
