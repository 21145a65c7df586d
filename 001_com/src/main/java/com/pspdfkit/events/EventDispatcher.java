package com.pspdfkit.events;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The event bus of a document view: components post events to it and observe the events of a type.
 * Events reach only the observers subscribed when they are posted, on the posting thread.
 */
public final class EventDispatcher {
    /**
     * Serialized, so posts from several threads reach observers one at a time. A PublishSubject
     * replays nothing to late subscribers.
     */
    @NonNull private final Subject<Object> events = PublishSubject.create().toSerialized();

    /**
     * Posts an event to every current observer of its type.
     */
    public void post(@NonNull Object event) {
        events.onNext(event);
    }

    /**
     * @return The events of the given type posted from now on.
     */
    @NonNull
    public <T> Observable<T> observe(@NonNull Class<T> type) {
        // Filters with an instance check, so events of subclasses of the type are delivered too.
        return events.ofType(type);
    }
}
