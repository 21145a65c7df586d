package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A set of utility methods that wrap platform-specific code in the View class.
 */
public final class ViewUtils {
    /**
     * Returns a {@link Rect} that contains the given {@link RectF} rounded out and a 10dp margin.
     *
     * @param context A context reference to resolve the density.
     * @param rect    A rect to expand.
     * @return The resulted rect in a new rect instance.
     */
    @NonNull
    public static Rect expandRect(@NonNull Context context, @NonNull RectF rect) {
        // The int rect fully covers the float rect, because roundOut floors left/top and ceils
        // right/bottom. At density 2 the margin is 20px, so (10.2, 5.5, 30.1, 40.9) becomes (10,
        // 5, 31, 41) and then (-10, -15, 51, 61).
        final int margin = dpToPx(context, 10);
        final Rect iRect = new Rect();
        rect.roundOut(iRect);
        iRect.left -= margin;
        iRect.right += margin;
        iRect.top -= margin;
        iRect.bottom += margin;
        return iRect;
    }


    /**
     * Converts a dip value in pixels.
     */
    public static int dpToPx(@NonNull Context context, int dp) {
        // The cast truncates toward zero, so 3dp at density 1.33 gives 3.99, which becomes 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * Converts a dip value in pixels.
     */
    public static float dpToPxFloat(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /** Sets LTR mode for the layout of the view. */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setLayoutDirectionLtr(@NonNull final View view) {
        // Below API 17 this does nothing and the view keeps its default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }


    /**
     * Registers a layout listener that is removed before it first runs, so the listener is called
     * at most once. This holds even if the listener itself triggers another layout.
     */
    public static void addOneShotGlobalLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The observer is fetched again because the one used at registration may no longer
                // be alive once the view is attached.
                removeGlobalLayoutListener(view.getViewTreeObserver(), this);
                listener.onGlobalLayout();
            }
        });
    }


    /**
     * removeOnGlobalLayoutListener exists only from API 16, so older devices need the deprecated
     * name.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeGlobalLayoutListener(@NonNull ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeOnGlobalLayoutListener(listener);
        } else {
            //noinspection deprecation
            viewTreeObserver.removeGlobalOnLayoutListener(listener);
        }
    }


    /** Transitions between the current background and the given {@code drawable}. */
    public static void crossFadeBackground(@NonNull View view, @NonNull Drawable drawable) {
        Drawable background = view.getBackground();
        if (background == null) {
            // TransitionDrawable needs two layers, so a missing background fades in from
            // transparent.
            background = new ColorDrawable(Color.TRANSPARENT);
        }
        final TransitionDrawable transition = new TransitionDrawable(new Drawable[] {background, drawable});
        // The fade runs for 250 ms from the old background to the new drawable.
        transition.startTransition(250);
        ViewCompat.setBackground(view, transition);
    }


    /**
     * Fades from a translucent grey with alpha 70 to fully transparent along the given
     * orientation.
     */
    @NonNull
    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, new int[] {Color.argb(70, 80, 80, 80), Color.TRANSPARENT});
    }


    /**
     * The radii array goes straight to setCornerRadii, which expects 8 values: x/y pairs for
     * top-left, top-right, bottom-right and bottom-left.
     */
    public static void setRoundedBackground(@NonNull View view, @ColorInt int color, @NonNull final float[] radiiRadii) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(radiiRadii);
        drawable.setColor(color);
        ViewCompat.setBackground(view, drawable);
    }


    public static void applyDialogInset(@NonNull Dialog dialog) {
        // A dialog without a window is left unchanged.
        if (dialog.getWindow() == null) {
            return;
        }

        final int margin = dialog.getContext().getResources().getDimensionPixelOffset(com.pspdfkit.PspdfkitResourceIds.DimenResources.pspdf__alert_dialog_inset);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(0);
        // Replaces the window background with a transparent one inset by the same margin on all
        // four sides.
        dialog.getWindow().setBackgroundDrawable(new InsetDrawable(drawable, margin, margin, margin, margin));
    }


    @Nullable
    public static Drawable getWrappedDrawable(Context context, @DrawableRes int drawableId) {
        // A resource id of 0 means no drawable, and the result is null.
        if (drawableId == 0) {
            return null;
        }
        final Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        // Mutating first means later tinting of the returned drawable does not reach other
        // drawables loaded from the same resource.
        final Drawable mutableDrawable = drawable.mutate();
        return DrawableCompat.wrap(mutableDrawable);
    }


    /**
     * @return A copy of the drawable that may be changed (tinted, faded) without changing the drawable elsewhere.
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableId) {
        final Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        return drawable == null ? null : drawable.mutate();
    }

    @Nullable
    public static Drawable getTintedDrawable(Context context, @DrawableRes int drawableId, @ColorInt int color) {
        if (drawableId == 0) {
            return null;
        }
        final Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        final Drawable mutableDrawable = drawable.mutate();
        // Unlike getWrappedDrawable, this also applies the tint to the wrapped copy.
        return tintDrawable(mutableDrawable, color);
    }


    @NonNull
    @SuppressWarnings("TypeMayBeWeakened")
    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        // Callers must use the returned drawable, because the tint is set on the wrapper and not
        // on the argument.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }


    public static void setBackgroundTint(@NonNull View view, @ColorInt int color) {
        final Drawable background = view.getBackground();
        // The view's background is replaced by the tinted wrapper.
        ViewCompat.setBackground(view, tintDrawable(background, color));
    }


    @SuppressWarnings("deprecation")
    public static void postInvalidateCompat(@NonNull View view) {
        // From API 16 the redraw waits for the next animation frame. Older versions post a plain
        // invalidate. Both can be called off the UI thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ViewCompat.postInvalidateOnAnimation(view);
        } else {
            view.postInvalidate();
        }
    }


    /** Redraws the view on the next animation frame; call from the UI thread. */
    public static void invalidateOnAnimation(@NonNull View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }

    /** Redraws the view on the next animation frame; may be called from any thread. */
    public static void postInvalidateOnAnimation(@NonNull View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }

    /** Redraws the view; call from the UI thread. */
    public static void invalidate(@NonNull View view) {
        view.invalidate();
    }

    /** Redraws the view; may be called from any thread. */
    public static void postInvalidate(@NonNull View view) {
        view.postInvalidate();
    }

    public static boolean isMoveBeyondSlop(@NonNull Context context, int movedX, int movedY, int startX, int startY) {
        // This is the Euclidean distance. A move of (3, 4) gives 5, which counts only if it is
        // strictly above the scaled touch slop.
        final double distance = Math.sqrt(Math.pow(movedX - startX, 2) + Math.pow(movedY - startY, 2));
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        return distance > slop;
    }


    public static void addFooterWithSpacer(@NonNull ListView listView, @NonNull View footerView) {
        final View spacer = new View(listView.getContext());
        // The spacer has zero height and is added before the footer, so it is always the first
        // footer. The footer itself is not selectable.
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        listView.addFooterView(spacer, null, true);
        listView.addFooterView(footerView, null, false);
    }


    @Nullable
    public static Activity findActivity(@NonNull Context context) {
        Context currentContext = context;
        // Activity is itself a ContextWrapper, so it is checked inside the loop. The loop ends
        // with null at the first context that wraps nothing further.
        while (currentContext instanceof ContextWrapper) {
            if (currentContext instanceof Activity) {
                return (Activity) currentContext;
            }
            currentContext = ((ContextWrapper) currentContext).getBaseContext();
        }

        return null;
    }


    @NonNull
    public static Activity requireActivity(@NonNull View view) {
        Context currentContext = view.getContext();
        // This is the same unwrapping as findActivity, but a view whose context chain has no
        // activity throws.
        while (currentContext instanceof ContextWrapper) {
            if (currentContext instanceof Activity) {
                return (Activity) currentContext;
            }
            currentContext = ((ContextWrapper) currentContext).getBaseContext();
        }

        throw new IllegalStateException("Can't retrieve activity from view context.");
    }


    public static boolean isTouchInside(@NonNull View view, @NonNull MotionEvent event) {
        final float eventX = event.getX();
        final float eventY = event.getY();
        // The event must be in the parent's coordinates, because the view bounds are. Left and top
        // are inclusive, while right and bottom are exclusive.
        return eventX >= view.getLeft() && eventX < view.getRight() && eventY >= view.getTop() && eventY < view.getBottom();
    }


    /**
     * Calls {@link View#dispatchTouchEvent(MotionEvent)} with the offset event ({@link MotionEvent#offsetLocation(float, float)}).
     *
     * @param view  The view to dispatch the motion event to.
     * @param event The event to dispatch.
     * @return The result of {@link View#dispatchTouchEvent(MotionEvent)}.
     */
    @UiThread
    public static boolean dispatchTouchOffset(@NonNull View view, @NonNull MotionEvent event) {
        // A detached view gets nothing, and the event is left unchanged.
        if (view.getParent() == null) {
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(event);
        // On ACTION_DOWN the parent is asked not to intercept the rest of this gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Shifts into the view's local coordinates. For a view at left 100 and top 50, the point
        // (120, 70) becomes (20, 20).
        final float dx = -view.getLeft();
        final float dy = -view.getTop();
        event.offsetLocation(dx, dy);
        final boolean result = view.dispatchTouchEvent(event);
        // Undoes the offset so the caller's event is unchanged after dispatch.
        event.offsetLocation(-dx, -dy);
        return result;
    }

    /**
     * @return Whether the touch of the event lies within the view's bounds on screen.
     */
    public static boolean isTouchInView(@NonNull View view, @NonNull MotionEvent event) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final float x = event.getRawX();
        final float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1] && y < location[1] + view.getHeight();
    }

    /**
     * Registers a pre-draw listener that is removed before it first runs, so the listener is called at
     * most once; its answer decides whether that one frame is drawn.
     */
    public static void addOnPreDrawListener(@NonNull final View view, @NonNull final ViewTreeObserver.OnPreDrawListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return listener.onPreDraw();
            }
        });
    }

    /**
     * Replaces the background of the view.
     */
    public static void setBackground(@NonNull View view, @Nullable Drawable background) {
        ViewCompat.setBackground(view, background);
    }

    /**
     * Tints the underline of a text field.
     */
    public static void tintEditText(@NonNull EditText editText, @ColorInt int color) {
        ViewCompat.setBackgroundTintList(editText, android.content.res.ColorStateList.valueOf(color));
    }

    /**
     * Styles an alert dialog that shows its own rounded view: the window gets a transparent, inset background.
     */
    public static void styleAlertDialog(@NonNull AlertDialog dialog) {
        applyDialogInset(dialog);
    }
}
