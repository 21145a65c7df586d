// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import com.pspdfkit.framework.NativeBuffer;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSString;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTerminalField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The form of a document of the engine. This stand-in reads the fields of the AcroForm of the PDFBox documents: one
 * element per widget of a field, in the order of the form's fields. It checks no licence itself.
 */
public abstract class NativeFormManager {

    public static final class CppProxy extends NativeFormManager {
        private final NativeDocument document;

        private CppProxy(NativeDocument document) {
            this.document = document;
        }

        @Override
        public ArrayList<NativeFormElement> getFormElements() {
            final ArrayList<NativeFormElement> elements = new ArrayList<>();
            final NativeAnnotationManager.CppProxy annotations = document instanceof NativeDocument.CppProxy
                    ? ((NativeDocument.CppProxy) document).annotationManager : null;
            if (annotations == null) {
                return elements;
            }
            // The page of each widget, and the documents (a document of several sources has several forms).
            final Map<COSDictionary, Integer> widgetPages = new IdentityHashMap<>();
            final List<PDDocument> documents = new ArrayList<>();
            for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
                final NativePage.CppProxy page = (NativePage.CppProxy) document.getPage(pageIndex);
                if (!documents.contains(page.pdfDocument())) {
                    documents.add(page.pdfDocument());
                }
                try {
                    for (PDAnnotation annotation : page.pdfPage().getAnnotations()) {
                        widgetPages.put(annotation.getCOSObject(), pageIndex);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Could not read the annotations of page " + pageIndex, e);
                }
            }
            for (PDDocument pdfDocument : documents) {
                final PDAcroForm form = pdfDocument.getDocumentCatalog().getAcroForm();
                if (form == null) {
                    continue;
                }
                for (PDField field : form.getFieldTree()) {
                    if (!(field instanceof PDTerminalField)) {
                        continue;
                    }
                    for (PDAnnotationWidget widget : field.getWidgets()) {
                        final Integer pageIndex = widgetPages.get(widget.getCOSObject());
                        if (pageIndex != null) {
                            final NativePage.CppProxy page = (NativePage.CppProxy) document.getPage(pageIndex);
                            elements.add(new NativeFormElement.CppProxy((PDTerminalField) field, widget, page, pageIndex,
                                    annotations.idOf(widget.getCOSObject())));
                        }
                    }
                }
            }
            return elements;
        }

        /**
         * Writes the action of a form widget (a reset-form action) as the action table of the annotation properties.
         *
         * @return The offset of the action table, or 0 if the annotation has no action that forms run.
         */
        static int writeAction(NativeBuffer buffer, PDAnnotation annotation) {
            final COSBase action = annotation.getCOSObject().getDictionaryObject(COSName.A);
            if (!(annotation instanceof PDAnnotationWidget) || !(action instanceof COSDictionary)
                    || !COSName.getPDFName("ResetForm").equals(((COSDictionary) action).getCOSName(COSName.S))) {
                return 0;
            }
            // The names of the fields the action lists (by name or by the field itself).
            final List<String> names = new ArrayList<>();
            final COSBase fields = ((COSDictionary) action).getDictionaryObject(COSName.FIELDS);
            if (fields instanceof COSArray) {
                for (int i = 0; i < ((COSArray) fields).size(); i++) {
                    final COSBase entry = ((COSArray) fields).getObject(i);
                    if (entry instanceof COSString) {
                        names.add(((COSString) entry).getString());
                    } else if (entry instanceof COSDictionary && ((COSDictionary) entry).getString(COSName.T) != null) {
                        names.add(((COSDictionary) entry).getString(COSName.T));
                    }
                }
            }
            final int[] nameTables = new int[names.size()];
            for (int i = 0; i < names.size(); i++) {
                final int name = buffer.createString(names.get(i));
                buffer.startTable(3);
                buffer.addOffsetField(0, name);
                nameTables[i] = buffer.endTable();
            }
            buffer.startVector(4, nameTables.length, 4);
            for (int i = nameTables.length - 1; i >= 0; i--) {
                buffer.addOffset(nameTables[i]);
            }
            final int vector = buffer.endVector();
            buffer.startTable(2);
            buffer.addOffsetField(0, vector);
            buffer.addInt(((COSDictionary) action).getInt(COSName.FLAGS, 0));
            buffer.slot(1);
            final int resetForm = buffer.endTable();
            // The action item: its kind (12, a reset-form action) and the action.
            buffer.startTable(5);
            buffer.addOffsetField(3, resetForm);
            buffer.addShort((short) 12);
            buffer.slot(0);
            return buffer.endTable();
        }
    }

    public static NativeFormManager create(NativeDocument document) {
        return new CppProxy(document);
    }

    /**
     * @return The elements of the document's form fields, in the form's order.
     */
    public abstract ArrayList<NativeFormElement> getFormElements();
}
