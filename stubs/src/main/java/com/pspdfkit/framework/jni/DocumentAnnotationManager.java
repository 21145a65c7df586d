// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import com.pspdfkit.annotations.actions.ActionType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The annotations of a {@link Document}'s pages, read with PDFBox (a link with its action). This stand-in reads them only.
 */
final class DocumentAnnotationManager extends AnnotationManager {

    private final NativeDocument document;

    DocumentAnnotationManager(NativeDocument document) {
        this.document = document;
    }

    @Override
    public ArrayList<AnnotationProvider> getAnnotationsProviders() {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<Annotation> getAnnotationsForPage(long page) {
        final PDPage pdfPage = ((NativePage.CppProxy) document.getPage((int) page)).pdfPage();
        final ArrayList<Annotation> annotations = new ArrayList<>();
        try {
            for (PDAnnotation annotation : pdfPage.getAnnotations()) {
                annotations.add(new PageAnnotation(annotation, page));
            }
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return annotations;
    }

    @Override
    public ArrayList<Annotation> getAnnotationsWithTypesForPage(long page, ArrayList<AnnotationType> filterFor) {
        final ArrayList<Annotation> annotations = new ArrayList<>();
        for (Annotation annotation : getAnnotationsForPage(page)) {
            if (filterFor.contains(annotation.getType())) {
                annotations.add(annotation);
            }
        }
        return annotations;
    }

    @Override
    public void addAnnotations(ArrayList<Annotation> annotations) {
        throw new UnsupportedOperationException("The 1.5.0 engine stand-in reads annotations only.");
    }

    @Override
    public void removeAnnotations(ArrayList<Annotation> annotations) {
        throw new UnsupportedOperationException("The 1.5.0 engine stand-in reads annotations only.");
    }

    /**
     * An annotation of a page as PDFBox reads it.
     */
    static final class PageAnnotation extends Annotation {

        private final PDAnnotation annotation;
        private final long page;

        PageAnnotation(PDAnnotation annotation, long page) {
            this.annotation = annotation;
            this.page = page;
        }

        @Override
        public AnnotationType getType() {
            final String subtype = annotation.getSubtype();
            if ("Text".equals(subtype)) {
                return AnnotationType.NOTE;
            }
            for (AnnotationType type : AnnotationType.values()) {
                if (type.name().equalsIgnoreCase(subtype)) {
                    return type;
                }
            }
            return AnnotationType.UNDEFINED;
        }

        @Override
        public long getPageNum() {
            return page;
        }

        @Override
        public long getObjNum() {
            return annotation.getCOSObject().hashCode();
        }

        @Override
        public boolean isDirty() {
            return false;
        }

        @Override
        public String getContents() {
            return annotation.getContents();
        }

        @Override
        public void setContents(String value) {
            annotation.setContents(value);
        }

        @Override
        public String getRichtext() {
            return annotation.getCOSObject().getString(COSName.RC);
        }

        @Override
        public void setRichtext(String value) {
            annotation.getCOSObject().setString(COSName.RC, value);
        }

        @Override
        public Rect getBoundingBox() {
            final PDRectangle r = annotation.getRectangle();
            return new Rect(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
        }

        @Override
        public void setBoundingBox(Rect value) {
            annotation.setRectangle(new PDRectangle(value.mLeft, value.mBottom, value.mRight - value.mLeft, value.mTop - value.mBottom));
        }

        @Override
        public Rect getBoundingBoxInPage() {
            return getBoundingBox();
        }

        @Override
        public void draw(long canvasHandle, int left, int top, int width, int height, AnnotationRenderingConfig config) {
            throw new UnsupportedOperationException("The 1.5.0 engine stand-in draws no annotation through a native canvas.");
        }

        @Override
        public FreeTextAnnotationExt extFreeText() {
            return null;
        }

        /** A link's action: a URI action, or a go-to action or destination naming a page of the document. */
        @Override
        public LinkAnnotationExt extLink() {
            if (!(annotation instanceof PDAnnotationLink)) {
                return null;
            }
            final PDAnnotationLink link = (PDAnnotationLink) annotation;
            try {
                final PDAction action = link.getAction();
                if (action instanceof PDActionURI) {
                    return new LinkAnnotationExt(new Action(ActionType.URI, 0, ((PDActionURI) action).getURI()));
                }
                final PDDestination destination = action instanceof PDActionGoTo ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                if (destination instanceof PDPageDestination) {
                    return new LinkAnnotationExt(new Action(ActionType.GOTO, ((PDPageDestination) destination).retrievePageNumber(), null));
                }
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
            return new LinkAnnotationExt(null);
        }

        @Override
        public NoteAnnotationExt extNote() {
            return null;
        }
    }
}
