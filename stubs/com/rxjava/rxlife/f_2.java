// Stands in for RxLife's bound observable (com.rxjava.rxlife.f_2): delivers on the Android main thread
// and disposes the subscription when the lifecycle owner reaches ON_DESTROY.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

public final class f_2<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_THREAD = Schedulers.from(MAIN::post);

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    f_2(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public void c(Observer<? super T> observer) {
        upstream.observeOn(MAIN_THREAD).subscribe(new LifeObserver<T>(owner, observer));
    }

    public void a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        c(new DisposableObserver<T>() {
            @Override
            public void onNext(@NonNull T t) {
                try {
                    onNext.accept(t);
                } catch (Throwable e) {
                    dispose();
                    onError(e);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                try {
                    onError.accept(e);
                } catch (Throwable inner) {
                    RxJavaPlugins.onError(inner);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }

    private static final class LifeObserver<T> extends AtomicReference<Disposable>
            implements Observer<T>, Disposable, LifecycleEventObserver {
        private final LifecycleOwner owner;
        private final Observer<? super T> downstream;

        LifeObserver(LifecycleOwner owner, Observer<? super T> downstream) {
            this.owner = owner;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            if (!compareAndSet(null, d)) {
                d.dispose();
                return;
            }
            downstream.onSubscribe(this);
            onMain(() -> {
                if (isDisposed()) {
                    return;
                }
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    dispose();
                } else {
                    owner.getLifecycle().addObserver(this);
                }
            });
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dispose();
            }
        }

        @Override
        public void onNext(@NonNull T t) {
            if (!isDisposed()) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            if (!isDisposed()) {
                stop();
                downstream.onError(e);
            }
        }

        @Override
        public void onComplete() {
            if (!isDisposed()) {
                stop();
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            Disposable d = getAndSet(Disposed.INSTANCE);
            if (d != Disposed.INSTANCE) {
                if (d != null) {
                    d.dispose();
                }
                onMain(() -> owner.getLifecycle().removeObserver(this));
            }
        }

        @Override
        public boolean isDisposed() {
            return get() == Disposed.INSTANCE;
        }

        // Ends the subscription after a terminal event without cancelling it upstream.
        private void stop() {
            set(Disposed.INSTANCE);
            onMain(() -> owner.getLifecycle().removeObserver(this));
        }
    }

    private enum Disposed implements Disposable {
        INSTANCE;

        @Override
        public void dispose() {
        }

        @Override
        public boolean isDisposed() {
            return true;
        }
    }
}
