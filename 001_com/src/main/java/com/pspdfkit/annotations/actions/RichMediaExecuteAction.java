package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.RichMediaAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.Optional;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Action that executes multimedia content.
 *
 */
public class RichMediaExecuteAction extends Action {

    /**
     * Together with the object number, this locates the target annotation on its page.
     */
    private final int screenAnnotationPageIndex;
    private final int screenAnnotationObjectNumber;

    /**
     * Create a RichMediaExecuteAction object for the Screen annotation with the given
     * object number and page index.
     */
    public RichMediaExecuteAction(int screenAnnotationPageIndex,
                                  int screenAnnotationObjectNumber) {
        // Leaves sub-actions null, which the base class reads back as an empty list.
        this(screenAnnotationPageIndex, screenAnnotationObjectNumber, null);
    }

    public RichMediaExecuteAction(int screenAnnotationPageIndex,
                                  int screenAnnotationObjectNumber,
                                  @Nullable List<Action> subActions) {
        super(subActions);

        this.screenAnnotationPageIndex = screenAnnotationPageIndex;
        this.screenAnnotationObjectNumber = screenAnnotationObjectNumber;
    }

    /**
     * Returns the page index of the {@link com.pspdfkit.annotations.ScreenAnnotation} the operation needs
     * to be performed on.
     */
    public int getScreenAnnotationPageIndex() {
        return screenAnnotationPageIndex;
    }

    /**
     * Returns the objectnumber of the {@link com.pspdfkit.annotations.ScreenAnnotation} the operation needs
     * to be performed on.
     */
    public int getScreenAnnotationObjectNumber() {
        return screenAnnotationObjectNumber;
    }

    /**
     * Returns an {@link Observable} of an {@link Optional} {@link RichMediaAnnotation} to which
     * the operation needs to be performed, or an empty {@link Optional} if the referenced object
     * isn't a {@link RichMediaAnnotation}.
     *
     * @param document The {@link PdfDocument} used to resolve the reference to the annotation.
     */
    @NonNull
    public Observable<Optional<RichMediaAnnotation>> getRichMedia(@NonNull PdfDocument document) {
        // The lookup runs on the io scheduler once the Observable is subscribed to.
        return document.getAnnotationProvider().getAnnotationAsync(screenAnnotationPageIndex, screenAnnotationObjectNumber)
                .map(new Function<Optional<Annotation>, Optional<RichMediaAnnotation>>() {
                    @Override
                    public Optional<RichMediaAnnotation> apply(@io.reactivex.annotations.NonNull Optional<Annotation> annotationOptional) throws Exception {
                        // The Optional may be empty, so the null case is handled below.
                        Annotation annotation = annotationOptional.get();
                        // A missing annotation or one of another type gives an empty Optional, not
                        // an error.
                        if (annotation != null && annotation instanceof RichMediaAnnotation) {
                            return Optional.of((RichMediaAnnotation) annotation);
                        } else {
                            return Optional.empty();
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.RICH_MEDIA_EXECUTE;
    }

    /**
     * Only the page index and object number decide equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RichMediaExecuteAction that = (RichMediaExecuteAction) o;

        if (screenAnnotationPageIndex != that.screenAnnotationPageIndex) return false;
        return screenAnnotationObjectNumber == that.screenAnnotationObjectNumber;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, using the 31 multiplier.
        int result = screenAnnotationPageIndex;
        result = 31 * result + screenAnnotationObjectNumber;
        return result;
    }

    @Override
    public String toString() {
        return "RichMediaExecuteAction{" +
                "screenAnnotationPageIndex=" + screenAnnotationPageIndex +
                ", screenAnnotationObjectNumber=" + screenAnnotationObjectNumber +
                '}';
    }
}
