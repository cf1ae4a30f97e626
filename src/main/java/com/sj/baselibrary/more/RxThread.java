/*
 * Builds RxJava observables that subscribe on the io scheduler and deliver on the Android main
 * thread, shared through one eagerly created instance; the constructor is public, so more
 * instances can still be made.
 */
package com.sj.baselibrary.more;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxThread {
    private static RxThread thread = new RxThread();

    public RxThread() {

    }

    public static RxThread getInstance() {
        return thread;
    }

    public <T> Observable<T> createObservable(ObservableOnSubscribe<T> observable) {
        return Observable.create(observable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Long> getObservable(long initialDelay, long period) {
        return Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Long> getObservable(long start, long count, long initialDelay, long period) {
        // Emits count consecutive values from start: with start 1, count 3, initialDelay 0 and
        // period 1000 it emits 1, 2 and 3 at 0, 1 and 2 seconds, then completes.
        return Observable.intervalRange(start, count, initialDelay, period, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Accepts null or already disposed handles, so a field never set can be passed.
     */
    public void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
