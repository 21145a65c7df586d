package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * A table holding one ink path: a vector of {@link NativePoint} structs.
 */
public final class NativeInkPath extends BufferTable {
    /**
     * Repoints this view at another table, so one instance can be reused for many paths without
     * allocating.
     */
    public NativeInkPath setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

    /**
     * Points lie inline, 12 bytes each, so point j starts 12 * j bytes into the vector; for
     * example, j = 3 starts at 36. Fills and returns obj, or null when the path has no vector.
     */
    public NativePoint points(NativePoint obj, int j) { int o = fieldOffset(4); return o != 0 ? obj.setPosition(vectorStart(o) + j * 12, buffer) : null; }
    /**
     * A path without a points vector counts as empty.
     */
    public int pointsLength() { int o = fieldOffset(4); return o != 0 ? vectorLength(o) : 0; }

    public static void startNativeInkPath(NativeBuffer builder) { builder.startTable(1); }
    public static void addPoints(NativeBuffer builder, int pointsOffset) { builder.addOffsetField(0, pointsOffset); }
    /**
     * Elements are 12 bytes aligned to 4, matching NativePoint's three floats.
     */
    public static void startPointsVector(NativeBuffer builder, int numElems) { builder.startVector(12, numElems, 4); }
    public static int endNativeInkPath(NativeBuffer builder) { return builder.endTable(); }
}
