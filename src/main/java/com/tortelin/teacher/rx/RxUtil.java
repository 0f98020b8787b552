package com.tortelin.teacher.rx;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers and lifecycle binding for the API observables.
 */
public class RxUtil {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io_main() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Subscribes on the io scheduler and does not change the delivery thread: alone, results
     * arrive on an io thread; after io_main they still arrive on the main thread.
     */
    public static <T> ObservableTransformer<T, T> io_background() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io());
            }
        };
    }

    /**
     * Disposes the upstream when the lifecycle reaches ON_DESTROY (at once if it is already
     * destroyed), so no result reaches a destroyed screen.
     */
    public static <T> ObservableTransformer<T, T> bindLifecycle(final Lifecycle lifecycle) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.takeUntil(destroyEvent(lifecycle));
            }
        };
    }

    private static Observable<Lifecycle.Event> destroyEvent(final Lifecycle lifecycle) {
        return Observable.create(new ObservableOnSubscribe<Lifecycle.Event>() {
            @Override
            public void subscribe(final ObservableEmitter<Lifecycle.Event> emitter) {
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    emitter.onNext(Lifecycle.Event.ON_DESTROY);
                    return;
                }
                final DestroyObserver observer = new DestroyObserver(emitter);
                lifecycle.addObserver(observer);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        lifecycle.removeObserver(observer);
                    }
                });
            }
        });
    }

    public static class DestroyObserver implements LifecycleObserver {
        private final ObservableEmitter<Lifecycle.Event> emitter;

        DestroyObserver(ObservableEmitter<Lifecycle.Event> emitter) {
            this.emitter = emitter;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            emitter.onNext(Lifecycle.Event.ON_DESTROY);
        }
    }
}
