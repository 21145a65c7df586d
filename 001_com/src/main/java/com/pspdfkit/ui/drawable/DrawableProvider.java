package com.pspdfkit.ui.drawable;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A drawable provider that is queried for drawables to draw over the pages of a document.
 */
public abstract class DrawableProvider {

  /**
   * Listener for changes of the drawables of a provider.
   */
  public interface Listener {
    /**
     * Called when page is changed.
     *
     * @param provider  the provider whose page changed.
     * @param pageIndex the index of page that was changed.
     */
    void onPageChanged(@NonNull DrawableProvider provider, @IntRange(from = 0) int pageIndex);

    /**
     * Called when drawables created by drawable provider are changed.
     *
     * @param provider the provider whose drawables changed.
     */
    void onDrawablesChanged(@NonNull DrawableProvider provider);
  }

  /**
   * Set of page indexes that this drawable provider is able to provide drawables for.
   * Returns null by default.
   */
  @Nullable
  public Set<Integer> getPageIndexes() {
    // A null set is the default and means the provider makes no page restriction here; a subclass
    // narrows it by overriding this method.
    return defaultPageIndexes;
  }

  @Nullable
  public abstract List<? extends PdfDrawable> getDrawables(@NonNull Context context, @NonNull PdfDocument document, @IntRange(from = 0) int pageIndex);

  /**
   * Deferring runs getDrawables only on subscription, on the subscriber's scheduler, and again for
   * each subscriber; a null list from getDrawables becomes an empty stream instead of an error.
   */
  public Observable<? extends PdfDrawable> getDrawablesAsync(@NonNull final Context context, @NonNull final PdfDocument document, @IntRange(from = 0) final int pageIndex) {
    return Observable.defer(new Callable<ObservableSource<? extends PdfDrawable>>() {
      @Override
      public ObservableSource<? extends PdfDrawable> call() throws Exception {
        final List<? extends PdfDrawable> drawableList = getDrawables(context, document, pageIndex);
        return drawableList != null ? Observable.fromIterable(drawableList) : Observable.<PdfDrawable>empty();
      }
    });
  }

  /**
   * Add a listener for changes in this DrawableProvider.
   *
   * @param listener listener for changes of this provider.
   */
  public void addListener(@NonNull Listener listener) {
    // The contains check keeps a listener registered at most once, so it is notified once per
    // change even if added twice.
    synchronized (listeners) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }

  /**
   * Removes a listener for changes in this DrawableProvider.
   *
   * @param listener listener for changes of this provider.
   */
  public void removeListener(@NonNull Listener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Called to notify page changed in this drawable provider.
   */
  public void notifyPageChanged(@IntRange(from = 0) int pageIndex) {
    // Listeners are called while the lock is held, so a callback that adds or removes a listener
    // on another thread blocks until iteration ends; doing so on this same thread would throw
    // ConcurrentModificationException.
    synchronized (listeners) {
      for (Listener listener : listeners) {
        listener.onPageChanged(this, pageIndex);
      }
    }
  }

  /**
   * Called to notify drawables changed in this drawable provider.
   */
  public void notifyDrawablesChanged() {
    synchronized (listeners) {
      for (Listener listener : listeners) {
        listener.onDrawablesChanged(this);
      }
    }
  }

  public static final Set<Integer> defaultPageIndexes = null;
  /**
   * Guarded by its own monitor; every access above synchronizes on this list.
   */
  private final List<Listener> listeners = new ArrayList<>();
}
