/*
 * Translates annotation data between the flat DocumentRootTable form and a PropertyMap keyed by
 * integer property ids. writeAnnotation reads the fields every annotation has, decodes the flag
 * bitmask, then adds keys that depend on the annotation type. serializeFields goes the other way
 * for a chosen set of keys. A first pass writes strings, rects and vectors into the NativeBuffer
 * and records their offsets. A second pass opens the table, adds each field from scalars, inline
 * values or those offsets, and returns the table's end offset.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import com.pspdfkit.annotations.AnnotationFlag;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.actions.RenditionFlags;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotationBorderStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

public final class AnnotationConverter {
    /**
     * Vector-backed keys (15, 100, 102, 103, 5000) are only put when the input vector is
     * non-empty, so an empty vector leaves the key unset rather than mapped to an empty list.
     */
    public static void writeAnnotation(@NonNull DocumentRootTable input, @NonNull PropertyMap result) {
        AnnotationType annotationType = Converters.FBSAnnotationTypeToAnnotationType(input.annotationType());

        // General.
        result.put(0, (int) input.objectNumber());
        result.put(1, input.pageIndex());
        result.put(4, input.name());
        result.put(2, input.contents());
        result.put(5, input.subject());
        result.put(3, input.creator());

        // Flags are stored as a bitmask indexed by the enum ordinal.
        long flags = input.flags();
        EnumSet<AnnotationFlag> decodedFlags = EnumSet.noneOf(AnnotationFlag.class);
        // Bit i selects the AnnotationFlag constant with ordinal i; for example, flags 5 (binary
        // 101) yields the constants with ordinals 0 and 2. Only bits below the enum's constant
        // count are tested.
        for (int i = 0; i < AnnotationFlag.values().length; i++) {
            if ((flags & (1 << i)) != 0) {
                decodedFlags.add(AnnotationFlag.values()[i]);
            }
        }

        result.put(16, decodedFlags);

        // Each reader gets a fresh holder to fill; the to* helpers return null when the reader
        // returns null, so the key then maps to null.
        result.put(7, toDate(input.creationDate(new NativeTimestamp())));
        result.put(8, toDate(input.modificationDate(new NativeTimestamp())));
        // The bounding box goes through putRect rather than a numbered put.
        result.putRect(toRectF(input.boundingBox(new NativeRect())));
        result.put(10, toInteger(input.color(new NativeInt())));
        result.put(11, toInteger(input.fillColor(new NativeInt())));
        result.put(12, input.alpha());
        result.put(6, input.externalId());

        result.put(13, toInteger(input.outlineColor(new NativeInt())));

        // The native short is used directly as an index into BorderStyle, so both enums must list
        // the same styles in the same order; the assert compares only their counts and only runs
        // when assertions are enabled.
        short nativeBorderStyle = input.borderStyle();
        assert BorderStyle.values().length == NativeAnnotationBorderStyle.values().length;
        result.put(14, BorderStyle.values()[nativeBorderStyle]);

        if (input.borderWidthsLength() > 0) {
            result.put(15, readBorderWidths(input));
        }

        // Types without a case, and those that fall to default, add no keys beyond the common
        // ones.
        switch (annotationType) {
            case NOTE:
                result.put(4000, input.iconName());
                result.put(4001, input.isOpen());
                break;

            case INK:
                result.put(2000, input.isSignature());
                result.put(101, input.lineWidth());
                if (input.linesLength() > 0) {
                    result.put(100, readInkLines(input));
                }
                break;

            case LINK:
                result.put(3000, Converters.nativeActionToAction(input.action()));
                break;

            case FREETEXT:
                writeTextProperties(input, result);
                // Stored as an int under key 1000; serializeFields later narrows it to a byte.
                result.put(1000, (int)input.textAlignment());
                break;

            case LINE:
                result.put(101, input.lineWidth());
                if (input.linesLength() > 0) {
                    result.put(100, readInkLines(input));
                }
                if (input.lineEndsLength() > 0) {
                    result.put(102, readLineEnds(input));
                }
                break;

            case POLYGON:
                result.put(101, input.lineWidth());
                if (input.pointsLength() > 0) {
                    result.put(103, readPoints(input));
                }
                break;

            case WIDGET:
                result.put(3000, Converters.nativeActionToAction(input.action()));
                writeTextProperties(input, result);
                break;

            // RICHMEDIA and SCREEN share the same action, content, configuration and rendition
            // keys.
            case RICHMEDIA:
            case SCREEN:
                result.put(3000, Converters.nativeActionToAction(input.action()));
                result.put(7002, input.contentId());
                result.put(7003, input.configurationId());
                result.put(7000, input.renditionMode());
                result.put(7001, toRenditionFlags(input.renditionFlags()));
                break;
            case SQUARE:
            case CIRCLE:
                result.put(101, input.lineWidth());
                break;

            case POLYLINE:
                result.put(101, input.lineWidth());
                if (input.pointsLength() > 0) {
                    result.put(103, readPoints(input));
                }
                if (input.lineEndsLength() > 0) {
                    result.put(102, readLineEnds(input));
                }
                break;

            case UNDERLINE:
            case SQUIGGLY:
            case STRIKEOUT:
            case HIGHLIGHT:
                if (input.rectsLength() > 0) {
                    List<RectF> rects = new ArrayList<>();
                    // A fresh NativeRect is filled per index, and the list keeps the stored order.
                    for (int i = 0; i < input.rectsLength(); i++) {
                        rects.add(toRectF(input.rects(new NativeRect(), i)));
                    }
                    result.put(5000, rects);
                }
                break;

            case STAMP:
                result.put(6001, input.customData());
                result.put(6000, input.stampType());
                break;

            default:
                break;
        }
    }

    /**
     * Shared by FREETEXT and WIDGET; the text color goes through the same nullable int path as the
     * other colors.
     */
    private static void writeTextProperties(@NonNull DocumentRootTable input, @NonNull PropertyMap result) {
        result.put(1001, input.fontName());
        result.put(1002, input.fontSize());
        result.put(1004, toInteger(input.textColor(new NativeInt())));
    }

    /**
     * Every id in fields must have a case in the second switch, or an IllegalArgumentException is
     * thrown after the table has been started. Returns the offset of the finished table.
     */
    static int serializeFields(@NonNull FieldIdSet<Integer> fields, @NonNull PropertyMap properties, @NonNull NativeBuffer buffer) {
        // Maps a property id to the buffer offset of data written in the first pass. Ids with
        // nothing written end up mapped to 0.
        SparseArrayCompat<Integer> offsets = new SparseArrayCompat<>();

        for (int field : fields) {
            switch (field) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 1001:
                case 4000:
                case 6000:
                case 6001:
                    // A string is only written when present; a missing string falls through to the
                    // 0 fallback below.
                    if (properties.getString(field) != null) {
                        offsets.put(field, buffer.createString(properties.getString(field)));
                    }
                    break;
                case 9: {
                    offsets.put(field, writeRect(properties.get(field, RectF.class), buffer));

                    break;
                }
                case 15: {
                    // A missing list becomes an empty vector, so key 15 always gets a real vector
                    // offset.
                    List<Integer> borderWidths = properties.getOrDefault(field, List.class, Collections.<Integer>emptyList());
                    offsets.put(field, writeBorderWidths(borderWidths, buffer));

                    break;
                }
                case 100: {
                    List<List<PointF>> inkPaths = (List<List<PointF>>) properties.get(field, Object.class);
                    if (inkPaths == null) {
                        break;
                    }
                    offsets.put(field, writeInkLines(inkPaths, buffer));

                    break;
                }
                case 103: {
                    List<PointF> points = (List<PointF>) properties.get(field, Object.class);
                    if (points == null) {
                        break;
                    }
                    offsets.put(field, writePoints(points, buffer));

                    break;
                }
                case 102: {
                    List<LineEndType> lineEndTypes = properties.get(102, ArrayList.class);
                    if (lineEndTypes == null) {
                        break;
                    }
                    offsets.put(field, writeLineEnds(lineEndTypes, buffer));

                    break;
                }
                case 5000: {
                    List<RectF> rects = (List<RectF>) properties.get(field, Object.class);
                    if (rects == null) {
                        break;
                    }
                    offsets.put(field, writeRects(rects, buffer));

                    break;
                }
                default:
                    break;
            }
            // The fallback means offsets.get never returns null for an id in fields. The second
            // pass unboxes these values into int parameters, where a null would throw.
            if (offsets.indexOfKey(field) < 0) {
                offsets.put(field, 0);
            }
        }

        // After this point only scalars and inline values such as timestamps, ints and rects are
        // written; strings and vectors come from the first-pass offsets.
        DocumentRootTable.startTable(buffer);

        for (int field : fields) {
            switch (field) {
                // Common fields.
                case 0: {
                }
                // Ids 0 and 1 are accepted but write nothing, so they don't reach the throwing
                // default branch.
                case 1: {
                    break;
                }
                case 2: {
                    // properties.has keeps an absent string id from being added with the 0
                    // fallback offset.
                    if (properties.has(field)) {
                        DocumentRootTable.addCode(buffer, offsets.get(field));
                    }
                    break;
                }
                case 3: {
                    if (properties.has(field)) {
                        DocumentRootTable.addCounter(buffer, offsets.get(field));
                    }
                    break;
                }
                case 4: {
                    if (properties.has(field)) {
                        DocumentRootTable.addLimit(buffer, offsets.get(field));
                    }
                    break;
                }
                case 5: {
                    if (properties.has(field)) {
                        DocumentRootTable.addStart(buffer, offsets.get(field));
                    }
                    break;
                }
                case 6: {
                    if (properties.has(field)) {
                        DocumentRootTable.addSize(buffer, offsets.get(field));
                    }
                    break;
                }
                case 7: {
                    // writeTimestamp returns null for a missing date, and the field is then left
                    // out.
                    Integer offset = writeTimestamp(properties.getDate(field), buffer);

                    if (offset != null) {
                        DocumentRootTable.addDepth(buffer, offset);
                    }
                    break;
                }
                case 8: {
                    Integer offset = writeTimestamp(properties.getDate(field), buffer);

                    if (offset != null) {
                        DocumentRootTable.addWeight(buffer, offset);
                    }
                    DocumentRootTable.addWeight(buffer, offsets.get(field));
                    break;
                }
                case 9: {
                    Integer offset = writeRect(properties.get(field, RectF.class), buffer);

                    if (offset != null) {
                        DocumentRootTable.addVersion(buffer, offset);
                    }
                    break;
                }
                case 10: {
                    Integer offset = writeNativeInt(properties.getInteger(field), buffer);

                    if (offset != null) {
                        DocumentRootTable.addOrderOffset(buffer, offset);
                    }
                    break;
                }
                case 11: {
                    Integer offset = writeNativeInt(properties.getInteger(field), buffer);

                    if (offset != null) {
                        DocumentRootTable.addHeightOffset(buffer, offset);
                    }
                    break;
                }
                case 12: {
                    DocumentRootTable.addScaleY(buffer, properties.getFloat(field));
                    break;
                }
                case 13: {
                    Integer offset = writeNativeInt(properties.getInteger(field), buffer);

                    if (offset != null) {
                        DocumentRootTable.addWidthOffset(buffer, offset);
                    }
                    break;
                }
                case 14: {
                    BorderStyle borderStyle = properties.get(field, BorderStyle.class);
                    short nativeBorderStyle;
                    if (borderStyle == null) {
                        // A missing style is written as the NONE ordinal. Otherwise the
                        // BorderStyle ordinal is reused as the native value, mirroring the index
                        // lookup in writeAnnotation.
                        nativeBorderStyle = (short)NativeAnnotationBorderStyle.NONE.ordinal();
                    } else {
                        assert BorderStyle.values().length == NativeAnnotationBorderStyle.values().length;
                        nativeBorderStyle = (short)borderStyle.ordinal();
                    }

                    DocumentRootTable.addSmallValue(buffer, nativeBorderStyle);
                    break;
                }
                case 15: {
                    DocumentRootTable.addIndexCount(buffer, offsets.get(field));
                    break;
                }
                case 16: {
                    // A null set returns null and skips the field, while an empty set returns 0
                    // and is still written.
                    Long nativeFlags = flagsToBitmask(properties.get(field, EnumSet.class));

                    if (nativeFlags != null) {
                        // A zero bitmask equals the default and would otherwise not be written.
                        if(nativeFlags == 0) {
                            // The flag is switched on only around this one add and reset right
                            // after, so other default-valued fields are still left out.
                            buffer.forceDefaults = true;
                        }
                        DocumentRootTable.addTimeStamp(buffer, nativeFlags);
                        if(nativeFlags == 0) {
                            buffer.forceDefaults = false;
                        }
                    }
                    break;
                }
                // Annotation common fields.
                case 100: {
                    // Vector ids add their first-pass offset, which is 0 when the property was
                    // absent.
                    DocumentRootTable.addMode(buffer, offsets.get(field));
                    break;
                }
                case 101: {
                    DocumentRootTable.addScaleX(buffer, properties.getFloat(field));
                    break;
                }
                case 102: {
                    DocumentRootTable.addPriority(buffer, offsets.get(field));
                    break;
                }
                case 103: {
                    DocumentRootTable.addFlags(buffer, offsets.get(field));
                    break;
                }
                // Ink fields.
                case 2000: {
                    DocumentRootTable.addEnabled(buffer, properties.getBoolean(field));
                    break;
                }
                // Note fields.
                case 4000: {
                    if (properties.getString(field) != null) {
                        DocumentRootTable.addLevel(buffer, offsets.get(field));
                    }
                    break;
                }
                case 4001: {
                    DocumentRootTable.addHidden(buffer, properties.getBoolean(field));
                    break;
                }
                // Markup fields.
                case 5000: {
                    DocumentRootTable.addPageCount(buffer, offsets.get(field));
                    break;
                }
                // Stamp fields.
                case 6000: {
                    if (properties.has(field)) {
                        DocumentRootTable.addEnd(buffer, offsets.get(field));
                    }
                    break;
                }
                case 6001: {
                    if (properties.has(field)) {
                        DocumentRootTable.addStride(buffer, offsets.get(field));
                    }
                    break;
                }
                // FreeText fields
                case 1000: {
                    // The int is read with default 0 and narrowed to a byte, so only its low 8
                    // bits are kept; for example, 258 becomes 2.
                    DocumentRootTable.addByteValue(buffer, (byte) properties.getInt(field, 0));
                    break;
                }
                case 1001: {
                    if (properties.has(field)) {
                        DocumentRootTable.addDuration(buffer, offsets.get(field));
                    }
                    break;
                }
                case 1002: {
                    DocumentRootTable.addOpacity(buffer, properties.getFloat(field));
                    break;
                }
                case 1004: {
                    Integer offset = writeNativeInt(properties.getInteger(field), buffer);

                    if (offset != null) {
                        DocumentRootTable.addRotation(buffer, offset);
                    }
                    break;
                }
                default: {
                    // An unknown id fails here instead of being silently dropped from the table.
                    throw new IllegalArgumentException(String.format(Locale.US,
                            "Field implementation missing (%d), implement field conversion!", field));
                }
            }
        }
        return DocumentRootTable.endTable(buffer);
    }

    /**
     * Convert set of enum fields to long presenting bitmask of encoded flags.
     *
     * @param flags EnumSet of flags to encode as bitmask.
     * @return Bitmask as long value.
     */
    @Nullable
    private static Long flagsToBitmask(@Nullable EnumSet<AnnotationFlag> flags) {
        // null and the empty set are kept apart so the caller can either skip the field or write
        // 0. For example, a set with ordinals 1 and 3 gives 2 + 8 = 10.
        if (flags == null) {
            return null;
        }

        if (flags.isEmpty()) {
            return 0L;
        }

        long maskedFlags = 0;
        for (AnnotationFlag flag : flags) {
            maskedFlags |= (1 << flag.ordinal());
        }

        return maskedFlags;
    }

    /**
     * Convert bitmask to enum set.
     *
     * @param flags Int value with encoded flags
     * @return EnumSet with rendition flags.
     */
    @NonNull
    private static EnumSet<RenditionFlags> toRenditionFlags(int flags) {
        // A value with no known bit set yields NO_FLAGS instead of an empty set; for example,
        // flags 0 gives {NO_FLAGS}, while flags 3 gives the constants with ordinals 0 and 1.
        EnumSet<RenditionFlags> result = EnumSet.noneOf(RenditionFlags.class);
        for (int i = 0; i < RenditionFlags.values().length; i++) {
            if ((flags & (1 << i)) != 0) {
                result.add(RenditionFlags.values()[i]);
            }
        }
        if (result.isEmpty()) {
            result.add(RenditionFlags.NO_FLAGS);
        }
        return result;
    }

    @Nullable
    private static Integer toInteger(@Nullable NativeInt input) {
        if (input == null) {
            return null;
        }
        // Narrowed to int, the form the color keys are stored in.
        return (int) input.value();
    }

    @Nullable
    private static Integer writeNativeInt(@Nullable Integer input, @NonNull NativeBuffer buffer) {
        if (input == null) {
            return null;
        }
        // prep aligns to 4 bytes and reserves room for one int, so the value is written inline and
        // its offset is returned for the table field.
        buffer.prep(4, 4);
        buffer.putInt(input);
        return buffer.offset();
    }

    @Nullable
    private static Date toDate(@Nullable NativeTimestamp input) {
        if (input == null) {
            return null;
        }
        // Native timestamps hold whole seconds, and the 1000L factor forces long arithmetic; for
        // example, 1,000 s becomes 1,000,000 ms.
        return new Date(input.seconds() * 1000L);
    }

    @Nullable
    private static Integer writeTimestamp(@Nullable Date input, @NonNull NativeBuffer buffer) {
        if (input == null) {
            return null;
        }
        buffer.prep(8, 8);
        // Milliseconds are divided down to whole seconds and any fraction is dropped; for example,
        // 1,999 ms is written as 1.
        buffer.putLong(input.getTime() / 1000L);
        return buffer.offset();
    }

    @Nullable
    private static RectF toRectF(@Nullable NativeRect input) {
        if (input == null) {
            return null;
        }
        // Read in left, top, right, bottom order, while writeRect and writeRects pass left,
        // bottom, right, top to createNativeRect.
        return new RectF(input.left(), input.top(), input.right(), input.bottom());
    }

    @Nullable
    private static Integer writeRect(@Nullable RectF input, @NonNull NativeBuffer buffer) {
        if (input == null) {
            return null;
        }

        return NativeRect.createNativeRect(buffer, input.left, input.bottom, input.right, input.top);
    }

    /**
     * @param borders Border widths to write; null entries are written as 0.
     */
    private static int writeBorderWidths(@NonNull List<Integer> borders, @NonNull NativeBuffer buffer) {
        // The array has the list's length and order.
        int[] borderwidths = new int[borders.size()];

        for (int i = 0; i < borders.size(); i++) {
            if (borders.get(i) != null) {
                borderwidths[i] = borders.get(i);
            }
        }

        return DocumentRootTable.createValueVector(buffer, borderwidths);
    }

    private static int writeInkLines(@NonNull List<List<PointF>> paths, @NonNull NativeBuffer buffer) {
        int pathsOffset;
        int[] pathsOffsets = new int[paths.size()];

        int i = 0;
        // Each path's point vector is finished and wrapped in its own NativeInkPath table before
        // the next path starts; the outer paths vector is built at the end from the collected
        // table offsets.
        for (List<PointF> path : paths) {
            // Create path vector.
            NativeInkPath.startPointsVector(buffer, path.size());
            // The loop runs from the last point to the first, as writeRects and writePoints do, so
            // readInkLines walking the vector forward sees the points in list order.
            for (int point = path.size() - 1; point >= 0; point--) {
                // Point struct: x, y and a zero third component, written in reverse.
                PointF pointF = path.get(point);
                // Aligns to 4 bytes and reserves 12, which is three floats per point.
                buffer.prep(4, 12);
                buffer.putFloat(0.0F);
                buffer.putFloat(pointF.y);
                buffer.putFloat(pointF.x);
                buffer.offset();
            }
            // The returned vector offset is reused as the points field of this path's table.
            pathsOffset = buffer.endVector();
            // Start table.
            NativeInkPath.startNativeInkPath(buffer);
            // Add vector to the table.
            NativeInkPath.addPoints(buffer, pathsOffset);
            // Remember the point container.
            pathsOffsets[i++] = NativeInkPath.endNativeInkPath(buffer);
        }

        int pointsOffset = DocumentRootTable.createPathsVector(buffer, pathsOffsets);
        return pointsOffset;
    }

    private static int writeLineEnds(@NonNull List<LineEndType> lineEndTypes, @NonNull NativeBuffer buffer) {
        short[] typeInts = new short[lineEndTypes.size()];

        for (int i = 0; i < lineEndTypes.size(); i++) {
            // Ordinals are stored as shorts, and readLineEnds maps them back through
            // LineEndType.values(), so the enum's order has to stay fixed.
            typeInts[i] = (short) lineEndTypes.get(i).ordinal();
        }

        int typesOffset = DocumentRootTable.createLineEndTypesVector(buffer, typeInts);
        return typesOffset;
    }

    @NonNull
    private static List<LineEndType> readLineEnds(@NonNull DocumentRootTable root) {
        List<LineEndType> types = new ArrayList<>(root.lineEndsLength());
        for (int i = 0; i < root.lineEndsLength(); i++) {
            short a = root.lineEnds(i);
            // The stored short indexes LineEndType.values() directly.
            types.add(LineEndType.values()[a]);
        }
        return types;
    }

    @NonNull
    private static List<List<PointF>> readInkLines(@NonNull DocumentRootTable root) {
        List<List<PointF>> paths = new ArrayList<>(root.linesLength());
        for (int i = 0; i < root.linesLength(); i++) {
            NativeInkPath path = root.lines(new NativeInkPath(), i);
            int pointCount = path.pointsLength();
            // Paths without points are skipped, so the result can hold fewer paths than
            // linesLength reports.
            if (pointCount > 0) {
                List<PointF> points = new ArrayList<>(pointCount);
                for (int j = 0; j < pointCount; j++) {
                    NativePoint point = path.points(new NativePoint(), j);
                    // A null point from the reader becomes a null entry in the list rather than
                    // being dropped.
                    points.add(point == null ? null : new PointF(point.x(), point.y()));
                }
                paths.add(points);
            }
        }
        return paths;
    }

    /**
     * Reads the border widths stored for property 15.
     */
    @NonNull
    private static List<Integer> readBorderWidths(@NonNull DocumentRootTable root) {
        List<Integer> widths = new ArrayList<>(root.borderWidthsLength());
        for (int i = 0; i < root.borderWidthsLength(); i++) {
            // The widths keep the stored order.
            widths.add(root.borderWidths(i));
        }
        return widths;
    }

    private static int writeRects(@NonNull List<RectF> rects, @NonNull NativeBuffer buffer) {
        // Starts with addEntriesOffset given the rect count. The rects then go in from last to
        // first, and endVector returns the vector offset that the second pass adds under key 5000.
        DocumentRootTable.addEntriesOffset(buffer, rects.size());
        for (int i = rects.size() - 1; i >= 0; i--) {
            RectF rect = rects.get(i);
            NativeRect.createNativeRect(buffer, rect.left, rect.bottom, rect.right, rect.top);
        }
        return buffer.endVector();
    }

    private static int writePoints(@NonNull List<PointF> points, @NonNull NativeBuffer buffer) {
        // Starts with addInfoOffset given the point count. Each point takes 8 bytes aligned to 4,
        // with y written before x, like writeInkLines but without the third float.
        DocumentRootTable.addInfoOffset(buffer, points.size());
        for (int i = points.size() - 1; i >= 0; i--) {
            PointF point = points.get(i);
            buffer.prep(4, 8);
            buffer.putFloat(point.y);
            buffer.putFloat(point.x);
            buffer.offset();
        }
        return buffer.endVector();
    }

    @NonNull
    private static List<PointF> readPoints(@NonNull DocumentRootTable root) {
        List<PointF> points = new ArrayList<>(root.pointsLength());
        for (int i = 0; i < root.pointsLength(); i++) {
            // A fresh NativePointF is filled per index, and the list keeps the stored order.
            NativePointF point = root.points(new NativePointF(), i);
            points.add(new PointF(point.x(), point.y()));
        }
        return points;
    }
}
