/*
 * RxJava observer that acts as its own Disposable, keeping the upstream subscription in the
 * AtomicReference it extends. Each item goes to onSuccess. Completion and errors both end in
 * onFinish, and errors other than null or CancellationException are printed. Subclasses supply
 * onSuccess and onFinish.
 */
package com.brimetix.http.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

public abstract class CommonObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
    @Override
    public void onSubscribe(Disposable d) {
        // Only the first Disposable is stored; a later one is disposed.
        DisposableHelper.setOnce(this, d);
    }


    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // onFinish runs before the filter, so it also runs for cancellations.
        onFinish();
        if (e == null || e instanceof CancellationException) {
            return;
        }
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(T t);

    public abstract void onFinish();

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
