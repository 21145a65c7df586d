package com.pspdfkit.ui.editor;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentManager;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationHelper;
import com.pspdfkit.framework.AnnotationEditorFragment;
import com.pspdfkit.framework.NoteAnnotationEditor;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.utils.Optional;

import io.reactivex.Observable;

/**
 * Annotation editor lets users edit the most common properties of an annotation.
 * <p>
 * To show the annotation editor create a new {@link AnnotationEditor} object using
 * {@link AnnotationEditor#createForAnnotation(Annotation, PdfFragment)}
 * and call {@link AnnotationEditor#show(boolean)} or {@link AnnotationEditor#showEditable()}.
 * To re-show the annotation editor call {@link AnnotationEditor#showEditable()} again.
 * (Note that the instance can be retained from a {@link PdfFragment}
 * by using {@link AnnotationEditor#findExisting(PdfFragment)}.)
 */
public class AnnotationEditor {

  /**
   * Listener interface to get notified when the visibility of the {@link AnnotationEditor} changes.
   */
  public interface VisibilityListener {
    /**
     * hide carries the dismissedByTap flag from the fragment's dismiss callback, so true means the
     * editor was closed by a tap.
     */
    void onVisibilityChanged(@NonNull AnnotationEditor annotationEditor, boolean hide);
  }

  /**
   * The annotation property fragment tag to retrieve it if it has already been set as a fragment.
   */
  @VisibleForTesting
  public static final String FRAGMENT_TAG = "PSPDFKit.AnnotationEditor";

  /**
   * Annotation property fragment used to edit the annotation properties.
   */
  @NonNull
  @VisibleForTesting AnnotationEditorFragment fragment;

  /**
   * The fragment manager used to show the annotation editor.
   */
  @NonNull
  private FragmentManager fragmentManager;

  /**
   * An optional listener that will be informed when the annotation editor is dismissed.
   */
  @Nullable
  private VisibilityListener visibilityListener;

  /**
   * Create a new annotation editor for an annotation that was selected by the user.
   *
   * @param annotation The annotation to be editable.
   * @param fragment   The {@link PdfFragment} that is used to display the document.
   * @return The annotation editor or null if the annotation type is not editable
   */
  @Nullable
  public static AnnotationEditor createForAnnotation(@NonNull Annotation annotation, @NonNull PdfFragment fragment) {
    // Explicit check despite @NonNull, because the annotation type is read below and a clear
    // message beats a bare failure there.
    if (annotation == null) {
      throw new NullPointerException("Can't create annotation editor: annotation was null.");
    }

    AnnotationEditorFragment annotationEditorFragment = null;

    // Annotations with editable content always use the note editor.
    if (!AnnotationHelper.isContentEditable(annotation)) {
      switch (annotation.getType()) {
        case NOTE:
          // Without editable content only NOTE annotations get an editor; every other type leaves
          // the fragment null and the method returns null.
          annotationEditorFragment = getOrCreateFragment(NoteAnnotationEditor.class, fragment.getFragmentManager());
          break;
        default:
          // No editor fragment for other annotation types.
      }
    } else {
      annotationEditorFragment = getOrCreateFragment(NoteAnnotationEditor.class, fragment.getFragmentManager());
    }

    // A fragment may already have been found by tag in getOrCreateFragment, yet nothing is
    // returned while the UI fragment has no document loaded.
    if (annotationEditorFragment != null && fragment.getDocument() != null) {
      AnnotationEditor annotationEditor = new AnnotationEditor(annotationEditorFragment, fragment.getFragmentManager());
      // The view is attached before the annotation is set so the fragment has its PDF view when it
      // receives the annotation.
      annotationEditorFragment.attachPdfView(fragment);
      annotationEditorFragment.setAnnotation(annotation);
      return annotationEditor;
    }

    return null;
  }

  public static AnnotationEditor findExisting(@NonNull PdfFragment fragment) {
    // Reuses a fragment kept by the fragment manager, for example across recreation, and rebinds
    // it to the current UI fragment.
    AnnotationEditorFragment annotationEditorFragment = (AnnotationEditorFragment) fragment.getFragmentManager().findFragmentByTag(AnnotationEditor.FRAGMENT_TAG);
    if (annotationEditorFragment != null && fragment.getDocument() != null) {
      annotationEditorFragment.attachPdfView(fragment);
      // Re-setting the stored source makes the fragment apply it again after reattaching to the
      // new PDF view.
      annotationEditorFragment.setAnnotationSource(annotationEditorFragment.annotationSource);
      return new AnnotationEditor(annotationEditorFragment, fragment.getFragmentManager());
    }
    return null;
  }

  /**
   * Create a new annotation editor for an annotation which the user selected.
   *
   * @param annotation The annotation to be editable.
   * @return The annotation editor or null if the annotation type is not editable
   */
  @Deprecated
  @Nullable
  public static AnnotationEditor createForAnnotationWithDocument(@NonNull Annotation annotation,
                                                                 @NonNull FragmentManager fragmentManager,
                                                                 @NonNull PdfDocument document,
                                                                 @Nullable PdfConfiguration configuration) {
    if (annotation == null) {
      throw new NullPointerException("Can't create annotation editor: annotation was null.");
    }

    AnnotationEditorFragment annotationEditorFragment = null;

    // Unlike createForAnnotation, content editability is not checked here; only NOTE annotations
    // get an editor.
    switch (annotation.getType()) {
      case NOTE:
        annotationEditorFragment = getOrCreateFragment(NoteAnnotationEditor.class, fragmentManager);
        break;
      default:
        // No editor fragment for other annotation types.
    }

    if (annotationEditorFragment != null) {
      AnnotationEditor annotationEditor = new AnnotationEditor(annotationEditorFragment, fragmentManager);
      annotationEditorFragment.setAnnotation(annotation);
      annotationEditorFragment.configuration = configuration;
      // Document and configuration are assigned directly because this path has no PdfFragment to
      // attach.
      annotationEditorFragment.annotationSource = document.getInternalDocument();
      return annotationEditor;
    }

    return null;
  }

  /**
   * Tries to return an already existing annotation editor.
   *
   * @return An existing annotation editor or null if an existing annotation editor couldn't be found.
   */
  @Deprecated
  public static AnnotationEditor findExistingWithDocument(@NonNull PdfDocument document,
                                                          @NonNull FragmentManager fragmentManager,
                                                          @Nullable PdfConfiguration configuration) {
    AnnotationEditorFragment annotationEditorFragment = (AnnotationEditorFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (annotationEditorFragment != null) {
      // setAnnotationSource is used instead of a direct field write so the restored fragment takes
      // up the new document.
      annotationEditorFragment.setAnnotationSource(document.getInternalDocument());
      annotationEditorFragment.configuration = configuration;
      return new AnnotationEditor(annotationEditorFragment, fragmentManager);
    }
    return null;
  }

  /**
   * Return the annotation that was initially provided for this annotation editor as an observable.
   *
   * @param document The document that contains the annotation
   * @return The annotation observable.
   */
  public Observable<Optional<Annotation>> observeAnnotation(PdfDocument document) {
    return fragment.annotationState.loadAnnotation(document.getInternalDocument());
  }

  /**
   * The only constructor used to keep track of the annotation editor fragment.
   *
   * @param fragment The annotation editor fragment
   */
  private AnnotationEditor(@NonNull AnnotationEditorFragment fragment, @NonNull FragmentManager fragmentManager) {
    this.fragment = fragment;
    this.fragmentManager = fragmentManager;
    // The fragment keeps only this listener, so the newest AnnotationEditor wrapping a fragment
    // replaces any earlier one's callback.
    this.fragment.dismissListener = new AnnotationEditorFragment.DismissListener() {
      @Override
      public void onAnnotationEditorDismissed(AnnotationEditorFragment annotationEditorFragment, boolean dismissedByTap) {
        // The visibility listener is read at dismissal time, so one set after construction is
        // still notified.
        if (visibilityListener != null) {
          visibilityListener.onVisibilityChanged(AnnotationEditor.this, dismissedByTap);
        }
      }
    };
  }

  /**
   * Shows the annotation editor.
   *
   * @param readOnly Used to enable read-only (ie no text editing) mode, if applicable for the annotation.
   */
  @MainThread
  public void show(boolean readOnly) {
    // Prevent showing multiple instances of the property fragment over each other.
    if (fragment.isAdded()) {
      // Calling show again while the fragment is attached does nothing, and readOnly is ignored in
      // that case.
      return;
    }

    // Only the note editor takes a read-only argument.
    if (fragment instanceof NoteAnnotationEditor) {
      Bundle fragmentArgs = new Bundle();
      // Arguments are set only while the fragment is not added, since the early return above
      // guards this.
      fragmentArgs.putBoolean("NoteAnnotationEditor_readOnly", readOnly);
      fragment.setArguments(fragmentArgs);
    }

    // Show the fragment.
    fragment.show(fragmentManager, FRAGMENT_TAG);
    // Runs the show transaction at once so isAdded is true on return and a second quick show call
    // returns early.
    fragment.getFragmentManager().executePendingTransactions();
  }

  /**
   * Shows the annotation editor and allows editing.
   * <p>
   * If the annotation can't be edited use {@link #show(boolean)} to only show it.
   */
  public void showEditable() {
    show(false);
  }

  /**
   * A listener that will be notified when the {@link AnnotationEditor} is dismissed.
   *
   * @param listener The listener to be notified.
   */
  public void setVisibilityListener(@Nullable VisibilityListener listener) {
    visibilityListener = listener;
  }

  @NonNull
  private static AnnotationEditorFragment getOrCreateFragment(Class<? extends AnnotationEditorFragment> clazz, FragmentManager fragmentManager) {
    // An existing tagged fragment is returned whatever its class, so clazz only matters when none
    // is found.
    AnnotationEditorFragment annotationEditorFragment = (AnnotationEditorFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    if (annotationEditorFragment == null) {
      try {
        // Fragments must be creatable with no arguments because the system also recreates them
        // that way; any reflection failure becomes an IllegalStateException.
        annotationEditorFragment = clazz.getDeclaredConstructor().newInstance();
      } catch (Exception e) {
        throw new IllegalStateException("Could not instantiate annotation editor fragment. Fragment requires a public empty constructor!", e);
      }
    }
    return annotationEditorFragment;
  }

}
