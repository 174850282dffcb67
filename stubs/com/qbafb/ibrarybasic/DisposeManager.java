// Replacement for the ibrarybasic library's DisposeManager: Rx thread switching.
package com.qbafb.ibrarybasic;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DisposeManager {
    /** Work on the io scheduler, results on the main thread. */
    public static <T> ObservableTransformer<T, T> getSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
