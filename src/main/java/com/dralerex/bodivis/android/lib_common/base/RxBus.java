package com.dralerex.bodivis.android.lib_common.base;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus. PublishSubject delivers only to observers subscribed at post time, and
 * earlier events are not replayed.
 */
public class RxBus {

    private static volatile RxBus instance;
    private final Subject<Object> subject;
    private Disposable subscription;

    // Private constructor to prevent instantiation
    private RxBus() {
        // Serialized so that post may be called from several threads at once.
        subject = PublishSubject.create().toSerialized();
    }

    // Singleton instance (Thread-safe)
    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    // Publishes an event to subscribers
    public void post(Object event) {
        subject.onNext(event);
    }

    // Observes events of a specific type
    public <T> Observable<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    /**
     * Only one subscription is tracked. Each call disposes the previous subscription before
     * storing the new one, so unsubscribe disposes the most recent one.
     */
    public void subscribe2(Class eventType, Consumer onNext) {
        unsubscribe();
        subscription = observe(eventType)
                .subscribe(onNext);
    }

    public void unsubscribe() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
