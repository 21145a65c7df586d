package com.pspdfkit.events;

import android.support.annotation.NonNull;

import com.pspdfkit.events.Events.Event;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * EventBus is a facility to manage the listeners on {@link Event}s. The
 * EventBus object wraps around a RxJava's {@link Subject}.
 *
 * @see Event
 */
public class EventBus {
    private final Subject<Event, Event> subject;

    public EventBus() {
        // The SerializedSubject wrapper lets post() be called from several threads without
        // breaking the Observable contract. PublishSubject sends each event only to current
        // subscribers, so nothing is replayed to late subscribers.
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * Posts an event to all the listeners.
     *
     * @param event The event being posted.
     */
    public void post(@NonNull Event event) {
        // Delivery runs synchronously on the posting thread for subscribers without observeOn.
        subject.onNext(event);
    }

    /**
     * Returns an {@link Observable} of all the {@link Event}s being posted.
     *
     * <p>Subscribing to this Observable will register a listener to this event bus.
     * To cancel a subscription, {@link Subscription#unsubscribe} on the returned handler.</p>
     *
     * @return An observable of {@link Event}s.
     */
    public @NonNull Observable<Event> events() {
        //noinspection unchecked,rawtypes
        return (Observable) subject;
    }

    /**
     * Returns an {@link Observable} of all the {@link Event}s being posted, with
     * observation on the main thread.
     *
     * <p>Subscribing to this Observable will register a listener to this event bus.
     * To cancel a subscription, {@link Subscription#unsubscribe} on the returned handler.</p>
     *
     * @return An observable of {@link Event}s.
     */
    public @NonNull Observable<Event> eventsMainThread() {
        // Events are handed over to the main thread, so those subscribers see them later than
        // post() returns.
        return events().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an {@link Observable} of all the {@link Event}s of a given type being posted.
     *
     * <p>Subscribing to this Observable will register a listener to this event bus.
     * To cancel a subscription, {@link Subscription#unsubscribe} on the returned handler.</p>
     *
     * @return An observable of Events of type {@code type}.
     */
    public @NonNull <T extends Event> Observable<T> eventsWithType(@NonNull final Class<T> type) {
        //noinspection unchecked,rawtypes
        return (Observable) subject.filter(new Func1<Event, Boolean>() {
            @Override
            public Boolean call(Event event) {
                // isInstance also matches subclasses of type.
                return type.isInstance(event);
            }
        }).cast(type);
    }

    /**
     * Returns an {@link Observable} of all the {@link Event}s of a given type being posted, with
     * observation on the main thread.
     *
     * <p>Subscribing to this Observable will register a listener to this event bus.
     * To cancel a subscription, {@link Subscription#unsubscribe} on the returned handler.</p>
     *
     * @return An observable of Events of type {@code type}.
     */
    public @NonNull <T extends Event> Observable<T> eventsWithTypeMainThread(@NonNull final Class<T> type) {
        return eventsWithType(type).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unsubscribe all the subscriptions with this bus.
     */
    public void clearSubscriptions() {
        // This completes the subject for good. Any later post() is dropped, and new subscribers
        // complete at once. No bus is reusable after this.
        subject.onCompleted();
    }

}
