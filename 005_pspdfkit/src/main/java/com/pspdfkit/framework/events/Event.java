/*
 * Event types that travel through the event bus. ViewEvent is the root and InteractionEvent sits
 * under it for scroll, page, action and search-cleared events, while SearchResultsEvent holding
 * search hits sits directly under ViewEvent. Every payload field is final and set in a
 * constructor, so an event cannot change after it is built.
 */
package com.pspdfkit.framework.events;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.framework.text.SearchResult;

import java.util.List;

public final class Event {
  public static abstract class ViewEvent {
  }

  public static abstract class InteractionEvent extends ViewEvent {
  }

  public static class ScrollFinishedEvent extends InteractionEvent {
  }

  public static class PageScrolledEvent extends InteractionEvent {
    public final int page;
    public final boolean animated;

    public PageScrolledEvent(int page, boolean animated) {
      this.page = page;
      this.animated = animated;
    }

    /**
     * Shorthand for a non-animated scroll: PageScrolledEvent(3) carries the same values as
     * PageScrolledEvent(3, false).
     */
    public PageScrolledEvent(int page) {
      this.page = page;
      this.animated = false;
    }
  }

  public static class ActionEvent extends InteractionEvent {
    @NonNull
    public final Action action;

    public ActionEvent(@NonNull Action action) {
      this.action = action;
    }
  }

  public static class SearchCleared extends InteractionEvent {
  }

  public static class SearchResultsEvent extends ViewEvent {
    @NonNull
    public final List<SearchResult> textRuns;

    public SearchResultsEvent(@NonNull List<SearchResult> textRuns) {
      this.textRuns = textRuns;
    }
  }
}
