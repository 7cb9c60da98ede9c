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
import io.reactivex.rxjava3.schedulers.Schedulers;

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
        upstream.observeOn(MAIN_THREAD).doOnSubscribe(this::bind).subscribe(observer);
    }

    public void a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        upstream.observeOn(MAIN_THREAD).doOnSubscribe(this::bind).subscribe(onNext, onError);
    }

    // The lifecycle is only touched on the main thread.
    private void bind(Disposable subscription) {
        MAIN.post(() -> {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                subscription.dispose();
                return;
            }
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        subscription.dispose();
                        lifecycle.removeObserver(this);
                    }
                }
            });
        });
    }
}
