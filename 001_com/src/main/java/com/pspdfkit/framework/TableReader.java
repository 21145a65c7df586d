package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Reads tables where stored ints are offsets relative to where they are stored.
 */
public class TableReader {

  /**
   * Only used internally by the {@link #getString} method.
   */
  private static final ThreadLocal<CharsetDecoder> decoderCache =
      new ThreadLocal<CharsetDecoder>() {
        @Override
        protected CharsetDecoder initialValue() {
          return Charset.forName("UTF-8").newDecoder();
        }
      };

  /**
   * Per-thread UTF-8 charset.
   */
  public static final ThreadLocal<Charset> utf8Charset = new ThreadLocal<Charset>() {
    @Override
    protected Charset initialValue() {
      return Charset.forName("UTF-8");
    }
  };

  /**
   * Only used internally by the {@link #getString} method.
   */
  private static final ThreadLocal<CharBuffer> charBufferCache =
      new ThreadLocal<CharBuffer>();

  protected ByteBuffer buffer;
  protected int position;

  protected final int getFieldOffset(final int vtableOffset) {
    // The table's first int is the distance back to its vtable; position 100 holding 20 puts the
    // vtable at 80.
    final int vtable = position - buffer.getInt(position);
    // The vtable's first short is its size; offsets at or past it mean the field is absent and 0
    // is returned.
    return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
  }

  protected final int followOffset(final int position) {
    return position + buffer.getInt(position);
  }

  /**
   * Retrieve a {@link String} from the {@code TableObject}.
   *
   * @param vtableOffset The offset of this {@link String} within the {@code TableObject}.
   */
  protected final String getString(final int vtableOffset) {
    final CharsetDecoder decoder = decoderCache.get();
    decoder.reset();

    // vtableOffset is used as an absolute buffer position here, without adding position.
    int pos = vtableOffset + buffer.getInt(vtableOffset);
    // Duplicate so changing position and limit leaves the shared buffer untouched.
    ByteBuffer byteBuffer = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
    int stringLength = byteBuffer.getInt(pos);
    byteBuffer.position(pos + 4);
    // A 4-byte length comes first; pos 60 and length 5 read bytes 64 to 68.
    byteBuffer.limit(pos + 4 + stringLength);

    // UTF-8 decoding gives at most one char per byte, so 5 bytes need 5 chars.
    final int estimatedCharLength = (int) (stringLength * decoder.maxCharsPerByte());
    CharBuffer charBuffer = charBufferCache.get();
    if (charBuffer == null || charBuffer.capacity() < estimatedCharLength) {
      charBuffer = CharBuffer.allocate(estimatedCharLength);
      charBufferCache.set(charBuffer);
    }
    charBuffer.clear();

    try {
      CoderResult result = decoder.decode(byteBuffer, charBuffer, true);
      // Only underflow means all input was consumed; any other result becomes an Error.
      if (!result.isUnderflow()) {
        result.throwException();
      }
    } catch (CharacterCodingException e) {
      throw new Error(e);
    }
    CharBuffer resultBuffer = charBuffer.flip();

    return resultBuffer.toString();
  }

  /**
   * Get the length of a vector.
   *
   * @param offset The position of a vector within the {@code TableObject}.
   * @return The number of objects in the vector.
   */
  protected final int getVectorLength(final int offset) {
    final int vectorOffset = position + offset;
    // The int at the vector's start is its element count.
    return buffer.getInt(vectorOffset + buffer.getInt(vectorOffset));
  }

  /**
   * Get the start data of a vector.
   *
   * @param offset The position of a vector within the {@code TableObject}.
   * @return The start offset of the vector.
   */
  protected final int getVectorDataStart(final int offset) {
    final int vectorOffset = position + offset;
    // Adding 4 skips the length prefix.
    return vectorOffset + buffer.getInt(vectorOffset) + 4;
  }

  /**
   * Points the given reader at the referenced table in the same buffer, so one reader can be
   * reused.
   */
  protected final TableReader init(final TableReader tableReader, final int vtableOffset) {
    final int vectorOffset = vtableOffset + position;
    tableReader.position = vectorOffset + buffer.getInt(vectorOffset);
    tableReader.buffer = buffer;
    return tableReader;
  }
}
