package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.ScreenAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.Optional;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Action that controls the playing of multimedia content.
 * <p>Needed to know the {@link com.pspdfkit.annotations.ScreenAnnotation} to which this action is applied.
 * <p>An optional JavaScript code can be evaluated before Rendition action performs
 * the operation.
 *
 */
public class RenditionAction extends Action {

    /**
     * Describes operation which will be performed on the given multimedia {@link com.pspdfkit.annotations.ScreenAnnotation}.
     *
     * @see RenditionAction
     * @see com.pspdfkit.annotations.ScreenAnnotation
     */
    public enum RenditionActionType {
        /**
         * Play the given rendition file if it is not already playing. If already playing do nothing.
         */
        PLAY_STOP,
        /**
         * Stop playing the given rendition file, if playing. Otherwise do nothing.
         */
        STOP,
        /**
         * Pause the rendition file, if playing. Resume paused file at the current position.
         * If neither playing not paused, do nothing.
         */
        PAUSE,
        /**
         * Resume the rendition file, if currently paused. Otherwise do nothing.
         */
        RESUME,
        /**
         * Play the designated rendition file from the beginning. If already playing, restart.
         */
        PLAY,
        /**
         * Fallback for indices outside the known range; it must stay last so the indices of the
         * other values are unchanged.
         */
        UNKNOWN;

        /**
         * Cached once, because values() returns a new array on every call.
         */
        static private RenditionActionType[] constants = RenditionActionType.values();

        /**
         * Maps an ordinal to a constant. For example, 0 gives PLAY_STOP, 4 gives PLAY, and -1 or 6
         * give UNKNOWN.
         */
        static public RenditionActionType fromIndex(int index) {
            // Out-of-range input never throws; it returns UNKNOWN.
            if (index < 0 || index >= constants.length) return UNKNOWN;
            return constants[index];
        }
    }

    /**
     * Never null; hashCode calls it without a null check.
     */
    @NonNull
    private final RenditionActionType actionType;
    /**
     * Together with the object number, this locates the target annotation on the page.
     */
    private final int screenAnnotationPageIndex;
    private final int screenAnnotationObjectNumber;
    /**
     * May be null when no script is attached.
     */
    @Nullable
    private final String javascript;

    public RenditionAction(@NonNull RenditionActionType actionType,
                           int screenAnnotationPageIndex,
                           int screenAnnotationObjectNumber,
                           @Nullable String javascript) {
        // Leaves sub-actions null, which the base class reads back as an empty list.
        this(actionType, screenAnnotationPageIndex, screenAnnotationObjectNumber, javascript, null);
    }

    public RenditionAction(@NonNull RenditionActionType actionType,
                           int screenAnnotationPageIndex,
                           int screenAnnotationObjectNumber,
                           @Nullable String javascript,
                           @Nullable List<Action> subActions) {
        super(subActions);

        this.actionType = actionType;
        this.screenAnnotationPageIndex = screenAnnotationPageIndex;
        this.screenAnnotationObjectNumber = screenAnnotationObjectNumber;
        this.javascript = javascript;
    }

    /**
     * Returns the page index of the {@link com.pspdfkit.annotations.ScreenAnnotation} that the operation needs
     * to be performed on.
     */
    public int getScreenAnnotationPageIndex() {
        return screenAnnotationPageIndex;
    }

    /**
     * Returns the objectnumber of the {@link com.pspdfkit.annotations.ScreenAnnotation} that the operation needs
     * to be performed on.
     */
    public int getScreenAnnotationObjectNumber() {
        return screenAnnotationObjectNumber;
    }

    /**
     * Get the {@link RenditionAction.RenditionActionType} of this action.
     */
    @NonNull
    public RenditionActionType getActionType() {
        return actionType;
    }

    /**
     * Returns an {@link Observable} of an {@link Optional} {@link ScreenAnnotation} to which
     * the operation needs to be performed, or an empty {@link Optional} if the referenced object
     * isn't a {@link ScreenAnnotation}.
     *
     * @param document The {@link PdfDocument} used to resolve the reference to the {@link ScreenAnnotation}.
     */
    @NonNull
    public Observable<Optional<ScreenAnnotation>> getRendition(@NonNull PdfDocument document) {
        // The annotation is looked up only when the returned Observable is subscribed to, on the
        // io scheduler.
        return document.getAnnotationProvider().getAnnotationAsync(screenAnnotationPageIndex, screenAnnotationObjectNumber)
                .map(new Function<Optional<Annotation>, Optional<ScreenAnnotation>>() {
                    @Override
                    public Optional<ScreenAnnotation> apply(@io.reactivex.annotations.NonNull Optional<Annotation> annotationOptional) throws Exception {
                        // The Optional may hold nothing, so the value is checked for null below.
                        Annotation annotation = annotationOptional.get();
                        // A missing annotation and an annotation of another type both produce an
                        // empty Optional rather than an error.
                        if (annotation != null && annotation instanceof ScreenAnnotation) {
                            return Optional.of((ScreenAnnotation) annotation);
                        } else {
                            return Optional.empty();
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Get the JavaScript to execute before performing this action.
     */
    @Nullable
    public String getJavascript() {
        return javascript;
    }

    @Override
    @NonNull
    public ActionType getType() {
        return ActionType.RENDITION;
    }

    /**
     * Compares type, location and script; sub-actions are not part of equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RenditionAction that = (RenditionAction) o;

        if (screenAnnotationPageIndex != that.screenAnnotationPageIndex) return false;
        if (screenAnnotationObjectNumber != that.screenAnnotationObjectNumber) return false;
        if (actionType != that.actionType) return false;
        return javascript != null ? javascript.equals(that.javascript) : that.javascript == null;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal actions hash alike.
        int result = actionType.hashCode();
        result = 31 * result + screenAnnotationPageIndex;
        result = 31 * result + screenAnnotationObjectNumber;
        result = 31 * result + (javascript != null ? javascript.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RenditionAction{" +
                "renditionActionType=" + actionType +
                ", screenAnnotationPageIndex=" + screenAnnotationPageIndex +
                ", screenAnnotationObjectNumber=" + screenAnnotationObjectNumber +
                ", javascript='" + javascript + '\'' +
                '}';
    }
}
