package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.utils.Optional;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Keeps an annotation together with its page index and object number.
 * <p>
 * Only the page index and the object number are written to a parcel. After restoring, the annotation is
 * loaded again on demand.
 */
public final class AnnotationState implements Parcelable {


    /**
     * Null after restoring from a parcel, until loadAnnotation finds the annotation again.
     */
    private Annotation annotation;

    /**
     * Holds the annotation's object number despite its name. Together with pageIndex it identifies
     * the annotation when reloading.
     */
    public int pageNumber;

    public int pageIndex;

    public AnnotationState(Annotation annotation) {
        this.annotation = annotation;
        this.pageNumber = annotation.getObjectNumber();
        this.pageIndex = annotation.getPageIndex();
    }

    /**
     * Get an observable which will return the optional annotation if it could be found.
     */
    public final Observable<Optional<Annotation>> loadAnnotation(AnnotationSession annotationSession) {
        if (annotation != null) {
            return Observable.just(Optional.of(annotation));
        } else {
            // The found annotation is cached in annotation, so later calls return it directly
            // without another provider lookup.
            return annotationSession.annotationProvider.getAnnotationAsync(pageIndex, pageNumber)
                    .doOnNext(new Consumer<Optional<Annotation>>() {
                        @Override
                        public void accept(Optional<Annotation> optionalAnnotation) throws Exception {
                            annotation = optionalAnnotation.get();
                        }
                    });
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the parcel constructor: object number first,
        // then page index.
        dest.writeInt(this.pageNumber);
        dest.writeInt(this.pageIndex);
    }

    protected AnnotationState(Parcel in) {
        this.pageNumber = in.readInt();
        this.pageIndex = in.readInt();
    }

    public static final Parcelable.Creator<AnnotationState> CREATOR = new Parcelable.Creator<AnnotationState>() {
        @Override
        public AnnotationState createFromParcel(Parcel source) {
            return new AnnotationState(source);
        }

        @Override
        public AnnotationState[] newArray(int size) {
            return new AnnotationState[size];
        }
    };
}
