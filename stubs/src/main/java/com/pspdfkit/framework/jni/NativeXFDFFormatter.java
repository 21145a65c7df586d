// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSNumber;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.fdf.FDFAnnotation;
import com.tom_roush.pdfbox.pdmodel.fdf.FDFDocument;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes annotations and form values as XFDF. Reading hands on to PDFBox's XFDF support; writing lists
 * each annotation as the element of its kind with its page, box, colour, name, author, line width and text (and the
 * points of inks, lines and text markups), and each form element as a field with its value.
 */
public abstract class NativeXFDFFormatter {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Adds the annotations of the XFDF data to the pages of the document.
     *
     * @return The added annotations, in the order of the data.
     */
    public static ArrayList<NativeAnnotation> parseXfdf(NativeDocument document, NativeDataProvider dataProvider) {
        final NativeAnnotationManager.CppProxy manager = ((NativeDocument.CppProxy) document).annotationManager;
        final byte[] data = dataProvider.read(dataProvider.getSize(), 0);
        final ArrayList<NativeAnnotation> added = new ArrayList<>();
        try (FDFDocument fdf = FDFDocument.loadXFDF(new ByteArrayInputStream(data))) {
            final List<FDFAnnotation> annotations = fdf.getCatalog().getFDF().getAnnotations();
            if (annotations == null) {
                return added;
            }
            for (FDFAnnotation annotation : annotations) {
                final Integer page = annotation.getPage();
                if (page == null || page < 0 || page >= document.getPageCount()) {
                    continue;
                }
                final COSDictionary dictionary = annotation.getCOSObject();
                dictionary.removeItem(COSName.PAGE);
                dictionary.setItem(COSName.TYPE, COSName.ANNOT);
                added.add(manager.add(page, dictionary));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not read the XFDF data: " + e.getMessage(), e);
        }
        return added;
    }

    /**
     * Writes the annotations and form elements of the document as XFDF to the sink.
     */
    public static void writeXfdf(NativeDocument document, ArrayList<NativeAnnotation> annotations,
                                 ArrayList<NativeFormElement> formElements, NativeDataSink sink) {
        final NativeAnnotationManager.CppProxy manager = ((NativeDocument.CppProxy) document).annotationManager;
        final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">\n<annots>\n");
        for (NativeAnnotation annotation : annotations) {
            final COSDictionary dictionary = manager.dictionaryOf(annotation.getAnnotationID());
            if (dictionary != null) {
                try {
                    writeAnnotation(xml, annotation.getPageIndex(), dictionary);
                } catch (IOException e) {
                    throw new IllegalStateException("Could not read " + annotation, e);
                }
            }
        }
        xml.append("</annots>\n<fields>\n");
        for (NativeFormElement formElement : formElements) {
            final COSDictionary widget = manager.dictionaryOf(formElement.getAnnotationId());
            if (widget != null) {
                final COSDictionary field = widget.containsKey(COSName.T) || !(widget.getDictionaryObject(COSName.PARENT) instanceof COSDictionary)
                        ? widget : (COSDictionary) widget.getDictionaryObject(COSName.PARENT);
                final String value = field.getDictionaryObject(COSName.V) instanceof COSName
                        ? field.getCOSName(COSName.V).getName() : field.getString(COSName.V);
                xml.append("<field name=\"").append(escape(field.getString(COSName.T))).append("\"><value>")
                        .append(escape(value)).append("</value></field>\n");
            }
        }
        xml.append("</fields>\n</xfdf>\n");
        if (!sink.writeData(xml.toString().getBytes(UTF_8)) | !sink.finish()) {
            throw new IllegalStateException("Could not write the XFDF data.");
        }
    }

    private static void writeAnnotation(StringBuilder xml, int pageIndex, COSDictionary dictionary) throws IOException {
        final String subtype = dictionary.getNameAsString(COSName.SUBTYPE);
        if (subtype == null) {
            return;
        }
        final String element = subtype.toLowerCase(Locale.US);
        final PDRectangle rect = new PDRectangle(dictionary.getDictionaryObject(COSName.RECT) instanceof COSArray
                ? (COSArray) dictionary.getDictionaryObject(COSName.RECT) : new COSArray());
        xml.append('<').append(element).append(" page=\"").append(pageIndex).append('"')
                .append(" rect=\"").append(numbers(rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getUpperRightX(), rect.getUpperRightY())).append('"');
        final PDColor color = PDAnnotation.createAnnotation(dictionary).getColor();
        if (color != null && color.getComponents().length == 3) {
            final float[] rgb = color.getComponents();
            xml.append(String.format(Locale.US, " color=\"#%02X%02X%02X\"", Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255)));
        }
        attribute(xml, "name", dictionary.getString(COSName.NM));
        attribute(xml, "title", dictionary.getString(COSName.T));
        if (dictionary.getDictionaryObject(COSName.BS) instanceof COSDictionary) {
            final COSBase width = ((COSDictionary) dictionary.getDictionaryObject(COSName.BS)).getDictionaryObject(COSName.W);
            if (width instanceof COSNumber) {
                attribute(xml, "width", numbers(((COSNumber) width).floatValue()));
            }
        }
        if ((dictionary.getInt(COSName.F, 0) & 4) != 0) {
            attribute(xml, "flags", "print");
        }
        if (dictionary.getDictionaryObject(COSName.L) instanceof COSArray) {
            final float[] line = ((COSArray) dictionary.getDictionaryObject(COSName.L)).toFloatArray();
            if (line.length == 4) {
                attribute(xml, "start", numbers(line[0], line[1]));
                attribute(xml, "end", numbers(line[2], line[3]));
            }
        }
        if (dictionary.getDictionaryObject(COSName.QUADPOINTS) instanceof COSArray) {
            attribute(xml, "coords", numbers(((COSArray) dictionary.getDictionaryObject(COSName.QUADPOINTS)).toFloatArray()));
        }
        xml.append(">\n");
        final String contents = dictionary.getString(COSName.CONTENTS);
        if (contents != null) {
            xml.append("<contents>").append(escape(contents)).append("</contents>\n");
        }
        if (dictionary.getDictionaryObject(COSName.INKLIST) instanceof COSArray) {
            xml.append("<inklist>\n");
            for (COSBase gesture : (COSArray) dictionary.getDictionaryObject(COSName.INKLIST)) {
                if (gesture instanceof COSArray) {
                    final float[] points = ((COSArray) gesture).toFloatArray();
                    final StringBuilder pairs = new StringBuilder();
                    for (int i = 0; i + 1 < points.length; i += 2) {
                        pairs.append(i == 0 ? "" : ";").append(numbers(points[i], points[i + 1]));
                    }
                    xml.append("<gesture>").append(pairs).append("</gesture>\n");
                }
            }
            xml.append("</inklist>\n");
        }
        xml.append("</").append(element).append(">\n");
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    private static String numbers(float... values) {
        final StringBuilder text = new StringBuilder();
        for (float value : values) {
            text.append(text.length() == 0 ? "" : ",").append(value == (long) value ? String.valueOf((long) value) : String.valueOf(value));
        }
        return text.toString();
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private NativeXFDFFormatter() {
    }
}
