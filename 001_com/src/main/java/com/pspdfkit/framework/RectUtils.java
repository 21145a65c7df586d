package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * This class provides utility methods for working with {@link RectF}s, paths, colors and text view styling.
 */
public final class RectUtils {

    /**
     * Created lazily in getCachedField. Keys are field names only, so the class argument is used
     * just on the first lookup of a given name.
     */
    private static HashMap<String, Field> fieldCache;

    /**
     * Adjusts an UI color to color for document displaying.
     *
     * @param color     The color to adjust.
     * @param nightMode Whether the color should be converted to grayscale.
     * @param lightText Whether the color should be inverted.
     * @return New color.
     */
    @ColorInt
    public static int adjustColor(@ColorInt int color, boolean nightMode, boolean lightText) {
        // XOR with 0xFFFFFF turns each RGB channel c into 255 - c and leaves alpha untouched. For
        // example, 0xFF336699 becomes 0xFFCC9966.
        if (lightText) {
            color ^= 0xFFFFFF;
        }
        // Runs after the inversion, so with both flags set the gray value comes from the inverted
        // color. The integer weights 30/59/11 sum to 100, and the division truncates: pure red
        // gives 255 * 30 / 100 = 76. Alpha is kept.
        if (nightMode) {
            final int sum = (Color.red(color) * 30 + Color.green(color) * 59 + Color.blue(color) * 11) / 100;
            color = Color.argb(Color.alpha(color), sum, sum, sum);
        }
        return color;
    }

    /**
     * Builds a 4x5 matrix whose rows produce R, G, B, A from the columns R, G, B, A and a constant
     * offset. Inverting rows use negative weights plus an offset of 255, so a channel c maps to
     * 255 - c. Grayscale with inversion gives 255 - (0.3r + 0.59g + 0.11b) on every channel, so
     * white becomes 0. With neither flag set, the result is the identity matrix. The alpha row
     * always passes alpha through.
     */
    @NonNull
    public static ColorMatrix createColorMatrix(final boolean grayscale, final boolean inverseColors) {
        ColorMatrix manipulateColorMatrix;
        if (grayscale) {
            if (inverseColors) {
                manipulateColorMatrix = new ColorMatrix(new float[]{
                        -0.3f,
                        -0.59f,
                        -0.11f,
                        0,
                        255.0f,
                        -0.3f,
                        -0.59f,
                        -0.11f,
                        0,
                        255.0f,
                        -0.3f,
                        -0.59f,
                        -0.11f,
                        0,
                        255.0f,
                        0,
                        0,
                        0,
                        1.0f,
                        0,
                });
            } else {
                manipulateColorMatrix = grayscaleMatrix();
            }
        } else {
            if (inverseColors) {
                manipulateColorMatrix = new ColorMatrix(new float[]{
                        -1.0f,
                        0,
                        0,
                        0,
                        255.0f,
                        0,
                        -1.0f,
                        0,
                        0,
                        255.0f,
                        0,
                        0,
                        -1.0f,
                        0,
                        255.0f,
                        0,
                        0,
                        0,
                        1.0f,
                        0,
                });
            } else {
                manipulateColorMatrix = new ColorMatrix();
            }
        }

        return manipulateColorMatrix;
    }


    /**
     * Uses the same 0.3/0.59/0.11 weights as adjustColor, repeated on all three color rows so R, G
     * and B come out equal. Alpha is unchanged.
     */
    public static ColorMatrix grayscaleMatrix() {
        return new ColorMatrix(new float[]{
                .3f, .59f, .11f, 0, 0,
                .3f, .59f, .11f, 0, 0,
                .3f, .59f, .11f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Is used to fit a {@link RectF} inside a given container.
     *
     * @param rectF     The rectangle that should be fit inside the given container.
     * @param container The container the rectangle should fit inside.
     */
    public static void fitRectInside(@NonNull final RectF rectF, @NonNull final RectF container) {
        // Mutates rectF in place and treats each axis on its own. When the rectangle fits on an
        // axis it is only shifted, never resized.
        final float rectFWidth = rectF.width();
        final float containerWidth = container.width();

        final float deltaLeft;
        final float deltaRight;

        // Center horizontally or move the rectangle inside the views bounds
        if (rectFWidth <= containerWidth) {
            // Shift toward the container's edge by the overshoot. For example, 10..60 inside a
            // container spanning 20..200 moves to 20..70. Width is preserved.
            if (rectF.left < container.left) {
                deltaLeft = container.left - rectF.left;
                rectF.left = container.left;
                rectF.right += deltaLeft;
            }
            if (rectF.right > container.right) {
                deltaRight = rectF.right - container.right;
                rectF.right = container.right;
                rectF.left -= deltaRight;
            }
        } else {
            // The excess is split in half. A width of 300 over a container width of 200 gives left
            // -50 and right 250.
            deltaLeft = (rectFWidth - containerWidth) / 2.0f;
            rectF.left = -deltaLeft;
            rectF.right = containerWidth + deltaLeft;
        }

        final float rectFHeight = rectF.height();
        final float containerHeight = container.height();

        final float deltaTop;
        final float deltaBottom;

        // Center vertically or move the rectangle inside the views bounds
        if (rectFHeight <= containerHeight) {
            if (rectF.top < container.top) {
                deltaTop = container.top - rectF.top;
                rectF.top = container.top;
                rectF.bottom += deltaTop;
            }
            if (rectF.bottom > container.bottom) {
                deltaBottom = rectF.bottom - container.bottom;
                rectF.bottom = container.bottom;
                rectF.top -= deltaBottom;
            }
        } else {
            deltaTop = (rectFHeight - containerHeight) / 2.0f;
            rectF.top = -deltaTop;
            rectF.bottom = containerHeight + deltaTop;
        }
    }

    /**
     * Is used to fit a {@link RectF} inside a given container.
     * This is the same method as {@link #fitRectInside(RectF, RectF)}, but for rectangles
     * whose y axis points upwards (top is greater than bottom).
     *
     * @param rectF     The rectangle that should be fit inside the given container.
     * @param container The container the rectangle should fit inside.
     */
    public static void fitRectInsideInverted(@NonNull final RectF rectF, @NonNull final RectF container) {
        // Same horizontal handling as fitRectInside. Only the vertical part differs, because here
        // top holds the larger y.
        final float rectFWidth = rectF.width();
        final float containerWidth = container.width();

        final float deltaLeft;
        final float deltaRight;

        // Center horizontally or move the rectangle inside the edit areas bounds
        if (rectFWidth <= containerWidth) {
            if (rectF.left < container.left) {
                deltaLeft = container.left - rectF.left;
                rectF.left = container.left;
                rectF.right += deltaLeft;
            }
            if (rectF.right > container.right) {
                deltaRight = rectF.right - container.right;
                rectF.right = container.right;
                rectF.left -= deltaRight;
            }
        } else {
            deltaLeft = (rectFWidth - containerWidth) / 2.0f;
            rectF.left = -deltaLeft;
            rectF.right = containerWidth + deltaLeft;
        }

        // Measured as top - bottom because top is the larger value. RectF.height() would be
        // negative for these rectangles.
        final float rectFHeight = rectF.top - rectF.bottom;
        final float containerHeight = container.top - container.bottom;

        final float deltaTop;
        final float deltaBottom;

        // Center vertically or move the rectangle inside the edit areas bounds
        if (rectFHeight <= containerHeight) {
            // Overshoot at the top moves both edges down. For example, 120..20 inside a container
            // spanning 100..0 becomes 100..0.
            if (rectF.top > container.top) {
                deltaTop = rectF.top - container.top;
                rectF.top = container.top;
                rectF.bottom -= deltaTop;
            }
            if (rectF.bottom < container.bottom) {
                deltaBottom = container.bottom - rectF.bottom;
                rectF.bottom = container.bottom;
                rectF.top += deltaBottom;
            }
        } else {
            // The excess is split in half: bottom becomes -half and top becomes containerHeight +
            // half.
            deltaTop = (rectFHeight - containerHeight) / 2.0f;
            rectF.top = containerHeight + deltaTop;
            rectF.bottom = -deltaTop;
        }
    }

    /**
     * Is used to get the {@link PointF} representing the center of a {@link RectF}.
     *
     * @param rectF The rectangle to get the center of.
     * @return The rectangle's center.
     */
    public static PointF centerOf(@NonNull final RectF rectF) {
        return new PointF(rectF.centerX(), rectF.centerY());
    }

    /**
     * Cuts the rectangle down to the part inside the given bounds (y pointing down). A rectangle
     * wholly outside the bounds is left as it is.
     */
    public static void clipTo(@NonNull final RectF rectF, @NonNull final RectF bounds) {
        rectF.intersect(bounds);
    }

    /**
     * Moves the rectangle (y pointing down) by the least amount that brings it inside the given
     * bounds, keeping its size; on an axis where it is larger than the bounds it is centred on them.
     */
    public static void constrain(@NonNull final RectF rectF, @NonNull final RectF bounds) {
        final float dx = rectF.width() > bounds.width() ? bounds.centerX() - rectF.centerX()
                : Math.max(bounds.left - rectF.left, 0) + Math.min(bounds.right - rectF.right, 0);
        final float dy = rectF.height() > bounds.height() ? bounds.centerY() - rectF.centerY()
                : Math.max(bounds.top - rectF.top, 0) + Math.min(bounds.bottom - rectF.bottom, 0);
        rectF.offset(dx, dy);
    }

    /**
     * Offsets each edge of a rect by the matching edge of another {@link RectF}.
     *
     * @param original The original {@link RectF}.
     * @param offset   An {@link RectF} containing offsets.
     */
    public static void offsetRect(@NonNull final RectF original, @NonNull final RectF offset) {
        // Edges are added one by one, so an offset of (-5, -5, 5, 5) grows a y-down rectangle by 5
        // on every side.
        original.left += offset.left;
        original.top += offset.top;
        original.right += offset.right;
        original.bottom += offset.bottom;
    }

    /**
     * Creates a {@link RectF} from a center position and a size. For use with the
     * coordinate system that assumes the minimum y value to be at the bottom.
     *
     * @param x      The x coordinate of the center.
     * @param y      The y coordinate of the center.
     * @param width  The width of the {@link RectF}.
     * @param height The height of the {@link RectF}.
     * @return A new {@link RectF} with the given size and center.
     */
    @NonNull
    public static RectF rectFromCenter(final float x, final float y, final float width, final float height) {
        // Top receives y + height / 2, so top > bottom. For example, center (10, 10) with size 4x2
        // gives left 8, top 11, right 12, bottom 9. Use fitRectInsideInverted with these
        // rectangles.
        return new RectF(x - width / 2.0f, y + height / 2.0f, x + width / 2.0f, y - height / 2.0f);
    }

    public static void transformPath(@NonNull final Path input, @NonNull final Path output, @NonNull final Matrix matrix) {
        // Output is overwritten with a copy of input first, so input itself is not transformed.
        output.set(input);
        output.transform(matrix);
    }

    @NonNull
    private static Field getCachedField(@NonNull final String fieldName, @NonNull final Class<?> clazz) throws NoSuchFieldException {
        if (fieldCache == null) {
            fieldCache = new HashMap<>();
        }

        Field cursorDrawableField = fieldCache.get(fieldName);
        if (cursorDrawableField == null) {
            // getDeclaredField finds only fields declared directly on clazz, not inherited ones.
            // NoSuchFieldException propagates to the callers, which swallow it.
            cursorDrawableField = clazz.getDeclaredField(fieldName);
            fieldCache.put(fieldName, cursorDrawableField);
        }
        return cursorDrawableField;
    }

    /**
     * Tint the selection handles of a {@link TextView} to match the color.
     *
     * @param textView The textView to tint the selection handles of.
     * @param color    The color the handles should be.
     */
    public static void tintSelectionHandles(@NonNull final TextView textView, @ColorInt final int color) {
        // Reaches into the TextView's private editor by reflection. Any missing or inaccessible
        // field silently ends the method, and handles already tinted before that point stay
        // tinted.
        try {
            final Field editorField = getCachedField("mEditor", TextView.class);
            if (!editorField.isAccessible()) {
                editorField.setAccessible(true);
            }

            final Object editor = editorField.get(textView);
            final Class editorClass = editor.getClass();

            // The two arrays are parallel. Index i pairs a handle drawable field on the editor
            // with the resource id field on TextView that supplies that handle.
            final String[] selectHandleFieldNames = {"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
            final String[] selectHandleResFieldNames = {"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};

            for (int i = 0; i < 3; i++) {
                final Field field = getCachedField(selectHandleFieldNames[i], editorClass);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Drawable selectHandleField = (Drawable) field.get(editor);
                if (selectHandleField == null) {
                    // Handle not created yet, load it from the resource set on the text view.
                    final Field selectHandleResField = getCachedField(selectHandleResFieldNames[i], TextView.class);
                    if (!selectHandleResField.isAccessible()) {
                        selectHandleResField.setAccessible(true);
                    }

                    final int resId = selectHandleResField.getInt(textView);
                    final Drawable drawableForHandle = textView.getResources().getDrawable(resId);
                    selectHandleField = drawableForHandle;
                }

                if (selectHandleField != null) {
                    // Mutating gives the handle its own state, so the color filter does not spread
                    // to other drawables loaded from the same resource.
                    final Drawable mutatedHandle = selectHandleField.mutate();
                    mutatedHandle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    // Written back so the editor uses the tinted instance, including one freshly
                    // loaded from the resource.
                    field.set(editor, mutatedHandle);
                }
            }
        } catch (final IllegalAccessException ignored) {
        } catch (final NoSuchFieldException ignored) {
        }
    }

    /**
     * Tint the Cursor of a {@link TextView} to match the color.
     *
     * @param textView The textView to tint the Cursor of.
     * @param color    The color the Cursor should be.
     */
    public static void tintCursor(@NonNull final TextView textView, @ColorInt final int color) {
        try {
            final Field cusorResField = getCachedField("mCursorDrawableRes", TextView.class);
            cusorResField.setAccessible(true);
            final int cursorResId = cusorResField.getInt(textView);

            final Field editorField = getCachedField("mEditor", TextView.class);
            editorField.setAccessible(true);
            final Object editor = editorField.get(textView);
            final Class editorClass = editor.getClass();

            final Field cursorDrawableField = getCachedField("mCursorDrawable", editorClass);
            cursorDrawableField.setAccessible(true);

            // Two separate drawables are loaded from the same resource id, and each gets its own
            // filter. SRC_IN keeps the drawable's shape and replaces its color.
            final Drawable[] drawables = new Drawable[2];
            drawables[0] = textView.getContext().getResources().getDrawable(cursorResId);
            drawables[1] = textView.getContext().getResources().getDrawable(cursorResId);

            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

            cursorDrawableField.set(editor, drawables);
        } catch (final IllegalAccessException ignored) {
        } catch (final NoSuchFieldException ignored) {
        }
    }

    /**
     * Moves a rect of PDF coordinates (top above bottom) into the bounds, keeping its size where it fits; a side
     * longer than the bounds is cut to them.
     */
    public static void clampTo(@NonNull final RectF rect, @NonNull final RectF bounds) {
        final float width = Math.min(rect.width(), bounds.width());
        final float height = Math.min(rect.top - rect.bottom, bounds.top - bounds.bottom);
        final float left = Math.max(bounds.left, Math.min(rect.left, bounds.right - width));
        final float top = Math.min(bounds.top, Math.max(rect.top, bounds.bottom + height));
        rect.set(left, top, left + width, top - height);
    }
}
