/*
 * Sends view events to subscribers by type. post pushes each event into one shared publish
 * subject, and observe filters that stream with isInstance and casts it, so a subscriber to
 * InteractionEvent also gets ScrollFinishedEvent and every other subclass. Subscribers see only
 * events posted after they subscribe.
 */
package com.pspdfkit.framework.events;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public final class EventBus {
  /**
   * The serialized wrapper lets post be called from several threads while the subject still
   * delivers one event at a time.
   */
  private final Subject<Event.ViewEvent, Event.ViewEvent> subject =
      new SerializedSubject<Event.ViewEvent, Event.ViewEvent>(PublishSubject.<Event.ViewEvent>create());

  public final void post(@NonNull Event.ViewEvent event) {
    // Each posted event is logged by its toString before it is delivered.
    Logger.debugWithLevel(4, "PSPDFKit.EventBus", "Event " + event);
    subject.onNext(event);
  }

  @NonNull
  public final <T extends Event.ViewEvent> Observable<T> observe(@NonNull final Class<T> eventClass) {
    return subject.filter(new Func1<Event.ViewEvent, Boolean>() {
      @Override
      public Boolean call(Event.ViewEvent event) {
        return eventClass.isInstance(event);
      }
    }).cast(eventClass);
  }

  @NonNull
  public final <T extends Event.ViewEvent> Observable<T> observeOnMainThread(@NonNull final Class<T> eventClass) {
    return observe(eventClass).observeOn(AndroidSchedulers.mainThread());
  }
}
