// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.framework.NativeBuffer;
import com.pspdfkit.framework.NativeInkPath;
import com.pspdfkit.framework.NativeInt;
import com.pspdfkit.framework.NativePoint;
import com.pspdfkit.framework.NativeRect;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionNamed;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import com.tom_roush.pdfbox.rendering.ImageType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads, creates, changes and draws the annotations of a document of the engine. This stand-in works on the
 * annotations of the PDFBox pages: it lists them in the buffer layout of the annotation list, hands out their
 * properties in the layout that {@code AnnotationConverter} reads, writes changed properties back into the page (so
 * saving the document writes them into the file) and draws them from their appearances. It checks no licence itself.
 */
public abstract class NativeAnnotationManager {

    public static final class CppProxy extends NativeAnnotationManager {
        /** The PDF subtypes this engine lists, in the order of {@link NativeAnnotationType}'s kinds they stand for. */
        private static final Map<String, NativeAnnotationType> TYPES = new HashMap<>();

        static {
            TYPES.put("Text", NativeAnnotationType.NOTE);
            TYPES.put("Ink", NativeAnnotationType.INK);
            TYPES.put("Square", NativeAnnotationType.SQUARE);
            TYPES.put("Circle", NativeAnnotationType.CIRCLE);
            TYPES.put("Line", NativeAnnotationType.LINE);
            TYPES.put("Highlight", NativeAnnotationType.HIGHLIGHT);
            TYPES.put("Underline", NativeAnnotationType.UNDERLINE);
            TYPES.put("StrikeOut", NativeAnnotationType.STRIKEOUT);
            TYPES.put("Squiggly", NativeAnnotationType.SQUIGGLY);
            TYPES.put("FreeText", NativeAnnotationType.FREETEXT);
            TYPES.put("Link", NativeAnnotationType.LINK);
            TYPES.put("Stamp", NativeAnnotationType.STAMP);
            // The widgets of form fields (NativeFormManager reads their fields).
            TYPES.put("Widget", NativeAnnotationType.WIDGET);
            TYPES.put("Polygon", NativeAnnotationType.POLYGON);
            TYPES.put("PolyLine", NativeAnnotationType.POLYLINE);
        }

        private final NativeDocument document;
        /** The id given to each annotation dictionary, kept for as long as the document is open. */
        private final Map<COSDictionary, Long> ids = new IdentityHashMap<>();
        private final Map<Long, COSDictionary> dictionaries = new HashMap<>();
        private long nextId = 1;

        private CppProxy(NativeDocument document) {
            this.document = document;
        }

        private NativePage.CppProxy page(int pageIndex) {
            if (pageIndex < 0 || pageIndex >= document.getPageCount()) {
                throw new IllegalArgumentException("Invalid page index: " + pageIndex);
            }
            return (NativePage.CppProxy) document.getPage(pageIndex);
        }

        synchronized long idOf(COSDictionary dictionary) {
            Long id = ids.get(dictionary);
            if (id == null) {
                id = nextId++;
                ids.put(dictionary, id);
                dictionaries.put(id, dictionary);
            }
            return id;
        }

        /**
         * @return The dictionary of the annotation with the given id, or {@code null} if no annotation has it.
         */
        synchronized COSDictionary dictionaryOf(long id) {
            return dictionaries.get(id);
        }

        /**
         * @return The annotation of the page with the given id; throws if the page holds none such.
         */
        private PDAnnotation find(NativeAnnotation annotation) throws IOException {
            final COSDictionary dictionary = dictionaries.get(annotation.getAnnotationID());
            if (dictionary != null) {
                for (PDAnnotation candidate : page(annotation.getPageIndex()).pdfPage().getAnnotations()) {
                    if (candidate.getCOSObject() == dictionary) {
                        return candidate;
                    }
                }
            }
            throw new IllegalArgumentException("No such annotation: " + annotation);
        }

        @Override
        public synchronized NativeAnnotation createAnnotation(int pageIndex, NativeAnnotationType type) {
            page(pageIndex).annotationsChanged++;
            String subtype = null;
            for (Map.Entry<String, NativeAnnotationType> entry : TYPES.entrySet()) {
                if (entry.getValue() == type) {
                    subtype = entry.getKey();
                }
            }
            if (subtype == null) {
                throw new IllegalArgumentException("Annotations of type " + type + " cannot be created.");
            }
            final NativePage.CppProxy page = page(pageIndex);
            final COSDictionary dictionary = new COSDictionary();
            dictionary.setItem(COSName.TYPE, COSName.ANNOT);
            dictionary.setName(COSName.SUBTYPE, subtype);
            try {
                synchronized (page.pdfDocument()) {
                    final PDAnnotation annotation = PDAnnotation.createAnnotation(dictionary);
                    annotation.setRectangle(new PDRectangle());
                    annotation.setAnnotationFlags(4);
                    final List<PDAnnotation> annotations = page.pdfPage().getAnnotations();
                    annotations.add(annotation);
                    page.pdfPage().setAnnotations(annotations);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not create an annotation on page " + pageIndex, e);
            }
            return new NativeAnnotation(idOf(dictionary), pageIndex);
        }

        /**
         * Draws the annotation from its appearance, as the page draws it, so that its box fills the rectangle of the
         * given size at (left, top) of the bitmap.
         */
        @Override
        public synchronized void draw(NativeAnnotation annotation, Bitmap bitmap, int left, int top, int width, int height) {
            final NativePage.CppProxy page = page(annotation.getPageIndex());
            final Bitmap drawn;
            try {
                synchronized (page.pdfDocument()) {
                    final PDAnnotation pdAnnotation = find(annotation);
                    final PDRectangle box = pdAnnotation.getRectangle();
                    if (box == null || box.getWidth() <= 0 || box.getHeight() <= 0) {
                        return;
                    }
                    drawn = NativePage.CppProxy.renderAnnotations(java.util.Collections.singletonList(pdAnnotation), box, box, 0,
                            Math.max(width / box.getWidth(), height / box.getHeight()), ImageType.ARGB);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not draw " + annotation, e);
            }
            new Canvas(bitmap).drawBitmap(drawn, null, new RectF(left, top, left + width, top + height), new Paint(Paint.FILTER_BITMAP_FLAG));
            drawn.recycle();
        }

        /**
         * @return The list of the page's annotations, as a buffer of the annotation list schema: a table whose one
         * field is a vector of 16-byte structs, each the annotation's id and its type.
         */
        @Override
        public synchronized byte[] getAnnotations(int pageIndex) {
            final NativePage.CppProxy page = page(pageIndex);
            final List<long[]> listed = new ArrayList<>();
            try {
                synchronized (page.pdfDocument()) {
                    for (PDAnnotation annotation : page.pdfPage().getAnnotations()) {
                        final NativeAnnotationType type = TYPES.get(annotation.getSubtype());
                        if (type != null) {
                            listed.add(new long[]{idOf(annotation.getCOSObject()), type.ordinal()});
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read the annotations of page " + pageIndex, e);
            }
            final NativeBuffer buffer = new NativeBuffer(64);
            buffer.startVector(16, listed.size(), 8);
            for (int i = listed.size() - 1; i >= 0; i--) {
                buffer.prep(8, 16);
                for (int pad = 0; pad < 6; pad++) {
                    buffer.addByte((byte) 0);
                }
                buffer.addShort((short) listed.get(i)[1]);
                buffer.putLong(listed.get(i)[0]);
            }
            final int vector = buffer.endVector();
            buffer.startTable(1);
            buffer.addOffsetField(0, vector);
            return finish(buffer, buffer.endTable());
        }

        private static byte[] finish(NativeBuffer buffer, int root) {
            buffer.align(buffer.minAlign, 4);
            buffer.addOffset(root);
            buffer.finished = true;
            final byte[] bytes = new byte[buffer.buffer.capacity() - buffer.space];
            buffer.buffer.position(buffer.space);
            buffer.buffer.get(bytes);
            return bytes;
        }

        /**
         * @return The properties of the annotation as the annotation properties table that
         * {@code AnnotationConverter.writeAnnotation} reads.
         */
        @Override
        public synchronized byte[] getProperties(NativeAnnotation annotation) {
            final PDAnnotation pdAnnotation;
            try {
                pdAnnotation = find(annotation);
            } catch (IOException e) {
                throw new IllegalStateException("Could not read " + annotation, e);
            }
            final NativeAnnotationType type = TYPES.get(pdAnnotation.getSubtype());
            final NativeBuffer buffer = new NativeBuffer(256);
            // Strings and vectors first, the table's fields after.
            final int contents = string(buffer, pdAnnotation.getContents());
            final int name = string(buffer, pdAnnotation.getAnnotationName());
            int subject = 0;
            int creator = 0;
            if (pdAnnotation instanceof PDAnnotationMarkup) {
                subject = string(buffer, ((PDAnnotationMarkup) pdAnnotation).getSubject());
                creator = string(buffer, ((PDAnnotationMarkup) pdAnnotation).getTitlePopup());
            }
            final int icon = pdAnnotation instanceof PDAnnotationText ? string(buffer, ((PDAnnotationText) pdAnnotation).getName()) : 0;
            int rects = 0;
            if (pdAnnotation instanceof PDAnnotationTextMarkup) {
                final List<RectF> quads = quadRects((PDAnnotationTextMarkup) pdAnnotation);
                DocumentRootTable.addEntriesOffset(buffer, quads.size());
                for (int i = quads.size() - 1; i >= 0; i--) {
                    final RectF rect = quads.get(i);
                    NativeRect.createNativeRect(buffer, rect.left, rect.bottom, rect.right, rect.top);
                }
                rects = buffer.endVector();
            }
            // Line ends (of lines and polylines, by their PDF names) and vertices (of polygons and polylines).
            int lineEnds = 0;
            final COSArray endNames = lineEndNames(pdAnnotation);
            if (endNames != null) {
                final short[] ends = new short[endNames.size()];
                for (int i = 0; i < ends.length; i++) {
                    ends[i] = (short) java.util.Arrays.asList(LINE_END_NAMES).indexOf(endNames.getName(i, "None"));
                    ends[i] = ends[i] < 0 ? 0 : ends[i];
                }
                lineEnds = DocumentRootTable.createLineEndTypesVector(buffer, ends);
            }
            int vertices = 0;
            if (pdAnnotation.getCOSObject().getDictionaryObject(VERTICES) instanceof COSArray) {
                final float[] values = ((COSArray) pdAnnotation.getCOSObject().getDictionaryObject(VERTICES)).toFloatArray();
                DocumentRootTable.addInfoOffset(buffer, values.length / 2);
                for (int i = values.length / 2 - 1; i >= 0; i--) {
                    buffer.prep(4, 8);
                    buffer.putFloat(values[2 * i + 1]);
                    buffer.putFloat(values[2 * i]);
                    buffer.offset();
                }
                vertices = buffer.endVector();
            }
            int lines = 0;
            final List<List<PointF>> paths = lines(pdAnnotation);
            if (!paths.isEmpty()) {
                final int[] pathOffsets = new int[paths.size()];
                for (int p = 0; p < paths.size(); p++) {
                    final List<PointF> path = paths.get(p);
                    NativeInkPath.startPointsVector(buffer, path.size());
                    for (int i = path.size() - 1; i >= 0; i--) {
                        buffer.prep(4, 12);
                        buffer.putFloat(0f);
                        buffer.putFloat(path.get(i).y);
                        buffer.putFloat(path.get(i).x);
                    }
                    final int points = buffer.endVector();
                    NativeInkPath.startNativeInkPath(buffer);
                    NativeInkPath.addPoints(buffer, points);
                    pathOffsets[p] = NativeInkPath.endNativeInkPath(buffer);
                }
                lines = DocumentRootTable.createPathsVector(buffer, pathOffsets);
            }

            // A link's action, or a form widget's action (NativeFormManager writes it).
            final int action = pdAnnotation instanceof PDAnnotationLink ? linkAction(buffer, (PDAnnotationLink) pdAnnotation, annotation.getPageIndex())
                    : NativeFormManager.CppProxy.writeAction(buffer, pdAnnotation);
            // A stamp's subtitle.
            final int stampSubtitle = string(buffer, pdAnnotation.getCOSObject().getString(StampAppearances.SUBTITLE));
            DocumentRootTable.startTable(buffer);
            if (action != 0) {
                buffer.addOffsetField(8, action);
            }
            final PDRectangle box = pdAnnotation.getRectangle();
            if (box != null) {
                DocumentRootTable.addVersion(buffer, NativeRect.createNativeRect(buffer,
                        box.getLowerLeftX(), box.getLowerLeftY(), box.getUpperRightX(), box.getUpperRightY()));
            }
            final Integer color = toColor(pdAnnotation.getColor());
            if (color != null) {
                DocumentRootTable.addOrderOffset(buffer, nativeInt(buffer, color));
            }
            if (pdAnnotation instanceof PDAnnotationSquareCircle) {
                final Integer fill = toColor(((PDAnnotationSquareCircle) pdAnnotation).getInteriorColor());
                if (fill != null) {
                    DocumentRootTable.addHeightOffset(buffer, nativeInt(buffer, fill));
                }
            }
            // The kind (slot 0), the page (slot 1) and the id (slot 3), which only the engine writes.
            buffer.addShort((short) type.ordinal());
            buffer.slot(0);
            buffer.addInt(annotation.getPageIndex());
            buffer.slot(1);
            buffer.prep(8, 0);
            buffer.putLong(annotation.getAnnotationID());
            buffer.slot(3);
            DocumentRootTable.addTimeStamp(buffer, pdAnnotation.getAnnotationFlags());
            DocumentRootTable.addScaleX(buffer, lineWidth(pdAnnotation));
            DocumentRootTable.addScaleY(buffer, pdAnnotation instanceof PDAnnotationMarkup ? ((PDAnnotationMarkup) pdAnnotation).getConstantOpacity() : 1f);
            DocumentRootTable.addCode(buffer, contents);
            DocumentRootTable.addLimit(buffer, name);
            DocumentRootTable.addStart(buffer, subject);
            DocumentRootTable.addCounter(buffer, creator);
            DocumentRootTable.addLevel(buffer, icon);
            DocumentRootTable.addPageCount(buffer, rects);
            DocumentRootTable.addMode(buffer, lines);
            DocumentRootTable.addEnd(buffer, stampSubtitle);
            if (lineEnds != 0) {
                DocumentRootTable.addPriority(buffer, lineEnds);
            }
            if (vertices != 0) {
                DocumentRootTable.addFlags(buffer, vertices);
            }
            if (pdAnnotation instanceof PDAnnotationText) {
                DocumentRootTable.addHidden(buffer, ((PDAnnotationText) pdAnnotation).getOpen());
            }
            // A free text's font size, from the "size Tf" of its default appearance.
            final float fontSize = type == NativeAnnotationType.FREETEXT ? fontSize(pdAnnotation.getCOSObject().getString(COSName.DA)) : 0f;
            if (fontSize > 0f) {
                DocumentRootTable.addOpacity(buffer, fontSize);
            }
            return finish(buffer, DocumentRootTable.endTable(buffer));
        }

        /** The named actions of PDF, in the order of the engine's named action numbers. */
        private static final String[] NAMED_ACTIONS = {"NextPage", "PrevPage", "FirstPage", "LastPage", "GoBack", "GoForward"};

        /**
         * Writes the action of a link (its A entry, else its destination) as the engine's action table (a kind, 1
         * go-to, 6 URI or 10 named, and the table of that kind).
         *
         * @return The offset of the table, or 0 for a link without an action of these kinds.
         */
        private int linkAction(NativeBuffer buffer, PDAnnotationLink link, int pageIndex) {
            try {
                final PDAction pdAction = link.getAction();
                PDDestination destination = link.getDestination();
                if (pdAction instanceof PDActionGoTo) {
                    destination = ((PDActionGoTo) pdAction).getDestination();
                }
                final short kind;
                final int union;
                if (pdAction instanceof PDActionURI && ((PDActionURI) pdAction).getURI() != null) {
                    final int uri = buffer.createString(((PDActionURI) pdAction).getURI());
                    buffer.startTable(1);
                    buffer.addOffsetField(0, uri);
                    union = buffer.endTable();
                    kind = 6;
                } else if (pdAction instanceof PDActionNamed) {
                    final int number = java.util.Arrays.asList(NAMED_ACTIONS).indexOf(((PDActionNamed) pdAction).getN());
                    if (number < 0) return 0;
                    buffer.startTable(2);
                    buffer.addByte((byte) number);
                    buffer.slot(0);
                    union = buffer.endTable();
                    kind = 10;
                } else if (destination instanceof PDPageDestination) {
                    final PDPageDestination pageDestination = (PDPageDestination) destination;
                    final int target = pageDestination.getPage() != null
                            ? page(pageIndex).pdfDocument().getPages().indexOf(pageDestination.getPage()) : pageDestination.getPageNumber();
                    if (target < 0) return 0;
                    buffer.startTable(1);
                    buffer.addIntField(0, target);
                    union = buffer.endTable();
                    kind = 1;
                } else {
                    return 0;
                }
                buffer.startTable(5);
                buffer.addOffsetField(3, union);
                buffer.addShort(kind);
                buffer.slot(0);
                return buffer.endTable();
            } catch (IOException e) {
                return 0;
            }
        }

        private static int string(NativeBuffer buffer, String value) {
            return value == null ? 0 : buffer.createString(value);
        }

        private static int nativeInt(NativeBuffer buffer, int value) {
            buffer.prep(4, 4);
            buffer.putInt(value);
            return buffer.offset();
        }

        /**
         * No annotation of the page changes behind the Java side's back, so none is mapped anew.
         */
        @Override
        public ArrayList<NativeAnnotationMapping> refreshCacheForPage(int pageIndex) {
            return new ArrayList<>();
        }

        @Override
        public synchronized void removeAnnotation(NativeAnnotation annotation) {
            final NativePage.CppProxy page = page(annotation.getPageIndex());
            page.annotationsChanged++;
            try {
                synchronized (page.pdfDocument()) {
                    final PDAnnotation pdAnnotation = find(annotation);
                    final List<PDAnnotation> annotations = page.pdfPage().getAnnotations();
                    for (int i = annotations.size() - 1; i >= 0; i--) {
                        if (annotations.get(i).getCOSObject() == pdAnnotation.getCOSObject()) {
                            annotations.remove(i);
                        }
                    }
                    page.pdfPage().setAnnotations(annotations);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not remove " + annotation, e);
            }
            ids.remove(dictionaries.remove(annotation.getAnnotationID()));
        }

        /**
         * Adds an annotation dictionary read from elsewhere (such as XFDF) to the end of a page's annotations.
         */
        synchronized NativeAnnotation add(int pageIndex, COSDictionary dictionary) throws IOException {
            final NativePage.CppProxy page = page(pageIndex);
            page.annotationsChanged++;
            synchronized (page.pdfDocument()) {
                final List<PDAnnotation> annotations = page.pdfPage().getAnnotations();
                annotations.add(PDAnnotation.createAnnotation(dictionary));
                page.pdfPage().setAnnotations(annotations);
            }
            return new NativeAnnotation(idOf(dictionary), pageIndex);
        }

        /**
         * Changes are written to the pages as they are made, so none wait to be written here.
         */
        @Override
        public void synchronizeToBackend() {
        }

        /**
         * Writes the properties present in the buffer (a table of the layout that
         * {@code AnnotationConverter.serializeFields} writes) into the annotation and draws its appearance anew.
         *
         * @return The annotation's new box.
         */
        @Override
        public synchronized RectF updateProperties(NativeAnnotation annotation, byte[] properties) {
            final NativePage.CppProxy page = page(annotation.getPageIndex());
            page.annotationsChanged++;
            final DocumentRootTable table = DocumentRootTable.fromByteBuffer(java.nio.ByteBuffer.wrap(properties));
            try {
                synchronized (page.pdfDocument()) {
                    final PDAnnotation pdAnnotation = find(annotation);
                    final NativeRect box = table.boundingBox(new NativeRect());
                    if (box != null) {
                        pdAnnotation.setRectangle(new PDRectangle(Math.min(box.left(), box.right()), Math.min(box.bottom(), box.top()),
                                Math.abs(box.right() - box.left()), Math.abs(box.top() - box.bottom())));
                    }
                    if (table.contents() != null) {
                        pdAnnotation.setContents(table.contents());
                    }
                    if (table.name() != null) {
                        pdAnnotation.setAnnotationName(table.name());
                    }
                    final NativeInt color = table.color(new NativeInt());
                    if (color != null) {
                        pdAnnotation.setColor(toPdColor(color.value()));
                    }
                    final NativeInt fill = table.fillColor(new NativeInt());
                    if (fill != null && pdAnnotation instanceof PDAnnotationSquareCircle) {
                        // A transparent fill is no interior colour.
                        if (Color.alpha(fill.value()) == 0) {
                            pdAnnotation.getCOSObject().removeItem(COSName.IC);
                        } else {
                            ((PDAnnotationSquareCircle) pdAnnotation).setInteriorColor(toPdColor(fill.value()));
                        }
                    }
                    if (table.flags() != 0) {
                        pdAnnotation.setAnnotationFlags((int) table.flags());
                    }
                    if (pdAnnotation instanceof PDAnnotationMarkup) {
                        final PDAnnotationMarkup markup = (PDAnnotationMarkup) pdAnnotation;
                        if (table.subject() != null) {
                            markup.setSubject(table.subject());
                        }
                        if (table.creator() != null) {
                            markup.setTitlePopup(table.creator());
                        }
                        if (table.alpha() != 0f) {
                            markup.setConstantOpacity(table.alpha());
                        }
                        if (table.lineWidth() != 0f) {
                            final PDBorderStyleDictionary border = markup.getBorderStyle() == null ? new PDBorderStyleDictionary() : markup.getBorderStyle();
                            border.setWidth(table.lineWidth());
                            markup.setBorderStyle(border);
                        }
                        if (table.linesLength() > 0) {
                            setLines(markup, table);
                        }
                        if (table.lineEndsLength() >= 2 && ("Line".equals(markup.getSubtype()) || "PolyLine".equals(markup.getSubtype()))) {
                            final COSArray ends = new COSArray();
                            ends.add(COSName.getPDFName(LINE_END_NAMES[table.lineEnds(0)]));
                            ends.add(COSName.getPDFName(LINE_END_NAMES[table.lineEnds(1)]));
                            markup.getCOSObject().setItem(COSName.LE, ends);
                        }
                        if (table.pointsLength() > 0) {
                            final float[] values = new float[table.pointsLength() * 2];
                            for (int i = 0; i < table.pointsLength(); i++) {
                                final com.pspdfkit.framework.NativePointF point = table.points(new com.pspdfkit.framework.NativePointF(), i);
                                values[2 * i] = point.x();
                                values[2 * i + 1] = point.y();
                            }
                            final COSArray array = new COSArray();
                            array.setFloatArray(values);
                            markup.getCOSObject().setItem(VERTICES, array);
                        }
                    }
                    if (pdAnnotation instanceof PDAnnotationText) {
                        if (table.iconName() != null) {
                            ((PDAnnotationText) pdAnnotation).setName(table.iconName());
                        }
                        ((PDAnnotationText) pdAnnotation).setOpen(table.isOpen());
                    }
                    if (pdAnnotation instanceof PDAnnotationTextMarkup && table.rectsLength() > 0) {
                        final float[] quads = new float[table.rectsLength() * 8];
                        for (int i = 0; i < table.rectsLength(); i++) {
                            final NativeRect r = table.rects(new NativeRect(), i);
                            final float[] quad = {r.left(), r.top(), r.right(), r.top(), r.left(), r.bottom(), r.right(), r.bottom()};
                            System.arraycopy(quad, 0, quads, i * 8, 8);
                        }
                        ((PDAnnotationTextMarkup) pdAnnotation).setQuadPoints(quads);
                    }
                    // A free text keeps its font size and text colour in its default appearance.
                    if ("FreeText".equals(pdAnnotation.getSubtype()) && table.fontSize() > 0f) {
                        final NativeInt textColor = table.textColor(new NativeInt());
                        final int rgb = textColor == null ? Color.BLACK : textColor.value();
                        pdAnnotation.getCOSObject().setString(COSName.DA, String.format(java.util.Locale.ROOT, "/Helv %.2f Tf %.3f %.3f %.3f rg",
                                table.fontSize(), Color.red(rgb) / 255f, Color.green(rgb) / 255f, Color.blue(rgb) / 255f));
                    }
                    // A stamp keeps its subtitle and gets an appearance of its own (an image stamp keeps its image).
                    if ("Stamp".equals(pdAnnotation.getSubtype())) {
                        return StampAppearances.update(page.pdfDocument(), pdAnnotation, table.stampType());
                    }
                    // The appearance is drawn anew from the changed properties; the box stays as it was set (a new
                    // annotation with an empty box gets the box of its drawing, grown from a point of its own).
                    final PDRectangle set = pdAnnotation.getRectangle();
                    final List<List<PointF>> drawn = lines(pdAnnotation);
                    final List<RectF> marked = pdAnnotation instanceof PDAnnotationTextMarkup ? quadRects((PDAnnotationTextMarkup) pdAnnotation) : new ArrayList<RectF>();
                    final boolean empty = set == null || set.getWidth() <= 0 || set.getHeight() <= 0;
                    if (empty && (!drawn.isEmpty() || !marked.isEmpty())) {
                        final PointF start = !drawn.isEmpty() ? drawn.get(0).get(0) : new PointF(marked.get(0).left, marked.get(0).bottom);
                        pdAnnotation.setRectangle(new PDRectangle(start.x, start.y, 0, 0));
                    }
                    pdAnnotation.setAppearance(null);
                    pdAnnotation.constructAppearances(page.pdfDocument());
                    if (!drawn.isEmpty() && (pdAnnotation instanceof PDAnnotationLine || "PolyLine".equals(pdAnnotation.getSubtype()))) {
                        // PDFBox leaves ten line widths for line ends whatever they are: the box holds the points with
                        // the room of the drawn width and line ends, and the appearance is drawn within it.
                        final PDRectangle lineBox = lineBox(drawn.get(0), lineWidth(pdAnnotation), lineEndNames(pdAnnotation));
                        pdAnnotation.setRectangle(lineBox);
                        pdAnnotation.getNormalAppearanceStream().setBBox(lineBox);
                    } else if (!empty) {
                        pdAnnotation.setRectangle(set);
                    }
                    final PDRectangle result = pdAnnotation.getRectangle();
                    return result == null ? null
                            : new RectF(result.getLowerLeftX(), result.getUpperRightY(), result.getUpperRightX(), result.getLowerLeftY());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not change " + annotation, e);
            }
        }

        private static void setLines(PDAnnotationMarkup markup, DocumentRootTable table) {
            final List<float[]> paths = new ArrayList<>();
            for (int p = 0; p < table.linesLength(); p++) {
                final NativeInkPath path = table.lines(new NativeInkPath(), p);
                final float[] points = new float[path.pointsLength() * 2];
                for (int i = 0; i < path.pointsLength(); i++) {
                    final NativePoint point = path.points(new NativePoint(), i);
                    points[2 * i] = point.x();
                    points[2 * i + 1] = point.y();
                }
                paths.add(points);
            }
            if (markup instanceof PDAnnotationLine) {
                if (!paths.isEmpty() && paths.get(0).length >= 4) {
                    ((PDAnnotationLine) markup).setLine(java.util.Arrays.copyOf(paths.get(0), 4));
                }
            } else if ("Ink".equals(markup.getSubtype())) {
                markup.setInkList(paths.toArray(new float[0][]));
            }
        }

        /** The PDF names of the line ends, in the order of LineEndType. */
        private static final String[] LINE_END_NAMES = {"None", "Square", "Circle", "Diamond", "OpenArrow", "ClosedArrow", "Butt", "ROpenArrow", "RClosedArrow", "Slash"};
        private static final COSName VERTICES = COSName.getPDFName("Vertices");

        /**
         * How far each line end (in the order of LINE_END_NAMES) reaches from its point, in line widths, with its
         * stroke's half width and corners: PDFBox draws squares, circles, diamonds and butts of three widths, arrows
         * with arms of nine widths at 30 degrees along the line (reversed ones beyond the point), slashes of nine.
         */
        private static final float[] LINE_END_ROOM = {0.5f, 5f, 3.5f, 3.75f, 5.5f, 5.5f, 3.5f, 10.4f, 10.4f, 9.5f};

        /** The box of the points grown by the room that the line's width and its farthest-reaching end take. */
        private static PDRectangle lineBox(List<PointF> points, float lineWidth, COSArray ends) {
            float room = LINE_END_ROOM[0];
            for (int i = 0; ends != null && i < ends.size(); i++) {
                room = Math.max(room, LINE_END_ROOM[Math.max(0, java.util.Arrays.asList(LINE_END_NAMES).indexOf(ends.getName(i, "None")))]);
            }
            final RectF bounds = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
            for (PointF point : points) {
                bounds.union(point.x, point.y);
            }
            bounds.inset(-room * lineWidth, -room * lineWidth);
            return new PDRectangle(bounds.left, bounds.top, bounds.width(), bounds.height());
        }

        private static COSArray lineEndNames(PDAnnotation annotation) {
            return annotation.getCOSObject().getDictionaryObject(COSName.LE) instanceof COSArray
                    ? (COSArray) annotation.getCOSObject().getDictionaryObject(COSName.LE) : null;
        }

        private static float lineWidth(PDAnnotation annotation) {
            if (annotation instanceof PDAnnotationMarkup && ((PDAnnotationMarkup) annotation).getBorderStyle() != null) {
                return ((PDAnnotationMarkup) annotation).getBorderStyle().getWidth();
            }
            return annotation instanceof PDAnnotationMarkup ? 1f : 0f;
        }

        private static List<List<PointF>> lines(PDAnnotation annotation) {
            final List<List<PointF>> paths = new ArrayList<>();
            float[][] coordinates = null;
            if (annotation instanceof PDAnnotationLine) {
                final float[] line = ((PDAnnotationLine) annotation).getLine();
                coordinates = line == null ? null : new float[][]{line};
            } else if (annotation instanceof PDAnnotationMarkup && "Ink".equals(annotation.getSubtype())) {
                coordinates = ((PDAnnotationMarkup) annotation).getInkList();
            } else if (annotation.getCOSObject().getDictionaryObject(VERTICES) instanceof COSArray) {
                // A polygon's outline ends at its first vertex again.
                final float[] vertices = ((COSArray) annotation.getCOSObject().getDictionaryObject(VERTICES)).toFloatArray();
                final boolean closed = "Polygon".equals(annotation.getSubtype()) && vertices.length >= 2;
                final float[] path = java.util.Arrays.copyOf(vertices, vertices.length + (closed ? 2 : 0));
                if (closed) {
                    path[vertices.length] = vertices[0];
                    path[vertices.length + 1] = vertices[1];
                }
                coordinates = new float[][]{path};
            }
            if (coordinates != null) {
                for (float[] path : coordinates) {
                    final List<PointF> points = new ArrayList<>();
                    for (int i = 0; i + 1 < path.length; i += 2) {
                        points.add(new PointF(path[i], path[i + 1]));
                    }
                    if (!points.isEmpty()) {
                        paths.add(points);
                    }
                }
            }
            return paths;
        }

        /**
         * @return One box per quadrilateral of the markup, top above bottom.
         */
        private static List<RectF> quadRects(PDAnnotationTextMarkup markup) {
            final List<RectF> rects = new ArrayList<>();
            final float[] quads = markup.getQuadPoints();
            if (quads != null) {
                for (int q = 0; q + 7 < quads.length; q += 8) {
                    float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = Float.MAX_VALUE, top = -Float.MAX_VALUE;
                    for (int i = q; i < q + 8; i += 2) {
                        left = Math.min(left, quads[i]);
                        right = Math.max(right, quads[i]);
                        bottom = Math.min(bottom, quads[i + 1]);
                        top = Math.max(top, quads[i + 1]);
                    }
                    rects.add(new RectF(left, top, right, bottom));
                }
            }
            return rects;
        }

        /** The size before "Tf" in a default appearance string, or 0. */
        private static float fontSize(String defaultAppearance) {
            if (defaultAppearance == null) return 0f;
            final String[] parts = defaultAppearance.trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                if ("Tf".equals(parts[i])) {
                    try {
                        return Float.parseFloat(parts[i - 1]);
                    } catch (NumberFormatException e) {
                        return 0f;
                    }
                }
            }
            return 0f;
        }

        private static Integer toColor(PDColor color) {
            if (color == null || color.getComponents().length == 0) {
                return null;
            }
            try {
                return 0xff000000 | color.toRGB();
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        private static PDColor toPdColor(int color) {
            return new PDColor(new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f}, PDDeviceRGB.INSTANCE);
        }
    }

    /**
     * @param schemaProvider The schema of the annotation properties; this stand-in does not read it.
     */
    public static NativeAnnotationManager create(NativeDocument document, NativeDataProvider schemaProvider) {
        final CppProxy manager = new CppProxy(document);
        if (document instanceof NativeDocument.CppProxy) {
            ((NativeDocument.CppProxy) document).annotationManager = manager;
        }
        return manager;
    }

    public abstract NativeAnnotation createAnnotation(int pageIndex, NativeAnnotationType type);

    public abstract void draw(NativeAnnotation annotation, Bitmap bitmap, int left, int top, int width, int height);

    public abstract byte[] getAnnotations(int pageIndex);

    public abstract byte[] getProperties(NativeAnnotation annotation);

    public abstract ArrayList<NativeAnnotationMapping> refreshCacheForPage(int pageIndex);

    public abstract void removeAnnotation(NativeAnnotation annotation);

    public abstract void synchronizeToBackend();

    public abstract RectF updateProperties(NativeAnnotation annotation, byte[] properties);
}
