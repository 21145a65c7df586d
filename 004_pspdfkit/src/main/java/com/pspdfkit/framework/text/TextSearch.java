package com.pspdfkit.framework.text;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityManagerCompat;
import android.util.Pair;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.jni.PSPDFKitNative;
import com.pspdfkit.framework.utilities.LogUtils;
import com.pspdfkit.framework.utilities.ThreadUtils;

import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

/**
 * Text search helper methods.
 */
public final class TextSearch {

  /**
   * Performs full-text search inside a document and extracts text excerpts for display.
   *
   * @param context application or activity context.
   * @param document document to search through.
   * @param query query term to search for.
   * @param snippetLength how long the return snippet should be.
   * @return observable emitting the search results.
   */
  public static Observable<SearchResult> search(@NonNull final Context context, @NonNull final PSPDFDocument document, @NonNull String query, final int snippetLength) {

    // The query "pspdf:info" is never searched; it opens a dialog showing text from the native
    // layer and emits no results.
    if (query.equals("pspdf:info")) {
      AlertDialog.Builder alert = new AlertDialog.Builder(context);
      alert.setTitle("PSPDFKit for Android 1.5.0").setMessage(PSPDFKitNative.lstr()).setPositiveButton("Dismiss", null);
      alert.create().show();
      return Observable.empty();
    }

    // A blank or whitespace-only query emits nothing, so the regex built below is never empty.
    if (query.trim().length() == 0) {
      return Observable.empty();
    }

    // Runs of whitespace are rejoined as "\s+", so "foo   bar" also matches "foo bar" or "foo" and
    // "bar" split across a line break.
    String[] queryParts = query.split("\\s+");

    StringBuilder queryRegex = new StringBuilder();
    for (int i = 0; i < queryParts.length; i++) {

      // Escape regex metacharacters so the query is matched literally.
      queryRegex.append(queryParts[i].replaceAll("([{}()\\[\\].+*?^$\\\\|])", "\\\\$1"));

      // The separator goes only between parts, never after the last one.
      if (i < queryParts.length - 1) {
        queryRegex.append("\\s+");
      }
    }

    // Lowercased with the default locale, the same way SearchMapper lowercases page text before
    // matching.
    final String lquery = queryRegex.toString().toLowerCase(Locale.getDefault());
    Observable<Pair<Integer, String>> pageTexts = getPageTexts(document);
    FrameworkGlobals.getThreadPools();
    // Results are capped at 350 on low-memory devices and at 500 otherwise.
    Observable<SearchResult> results = pageTexts
        .subscribeOn(ThreadUtils.ThreadPools.getRenderPool().createScheduler(3))
        .flatMap(new SearchMapper(lquery, document, query, snippetLength))
        .take(isLowMemory(context) ? 350 : 500);
    FrameworkGlobals.getThreadPools();
    return results.subscribeOn(ThreadUtils.ThreadPools.getRenderPool().createScheduler(3));
  }

  /**
   * Low memory means the system reports a low-RAM device, or the maximum heap is under 96 MB
   * (maxMemory / 1048576).
   */
  private static boolean isLowMemory(Context context) {
    if (ActivityManagerCompat.isLowRamDevice((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE))) {
      return true;
    }

    long memorySize = Runtime.getRuntime().maxMemory() / 1048576L;
    // Warn about emulators configured with an unrealistically small heap.
    if (Build.FINGERPRINT.startsWith("generic") && memorySize < 96) {
      LogUtils.e(6, "PSPDFKit.Device", "================ WARNING - Heap size in your emulator is set unrealistically low and might cause OOM issues which will not appear on actual devices. ================");
    }
    return memorySize < 96;
  }

  // Maps every page index to the text of that page.
  @NonNull
  private static Observable<Pair<Integer, String>> getPageTexts(final PSPDFDocument document) {
    // Emits one (page index, page text) pair per page, from 0 to getPageCount() - 1.
    return Observable.range(0, document.getPageCount()).map(new Func1<Integer, Pair<Integer, String>>() {
      @NonNull
      @Override
      public Pair<Integer, String> call(Integer i) {
        return new Pair<>(i, document.getPageText(i));
      }
    });
  }
}
