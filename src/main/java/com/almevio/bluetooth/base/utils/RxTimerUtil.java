package com.almevio.bluetooth.base.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * One app-wide timer, run on the main thread: starting one stops the one before.
 */
public class RxTimerUtil {

    private static Disposable mDisposable;

    /**
     * Calls next once, after milliseconds.
     */
    public static void timer(long milliseconds, IRxNext next) {
        start(Observable.timer(milliseconds, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()), next);
    }

    /**
     * Calls next every milliseconds, with the tick number from 0, until cancel.
     */
    public static void interval(long milliseconds, IRxNext next) {
        start(Observable.interval(milliseconds, milliseconds, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()), next);
    }

    private static void start(Observable<Long> observable, final IRxNext next) {
        cancel();
        mDisposable = observable.subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long number) {
                next.doNext(number);
            }
        });
    }

    public static void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
