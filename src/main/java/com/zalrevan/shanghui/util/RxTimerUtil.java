package com.zalrevan.shanghui.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A repeating timer: interval() calls back on the main thread every given number of milliseconds
 * until cancel().
 */
public class RxTimerUtil {

    private Disposable disposable;

    public interface ICallback {
        void doNext(long number);
    }

    /**
     * The callback gets the tick number, 0 first.
     */
    public void interval(long milliseconds, final ICallback callback) {
        disposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::doNext);
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
