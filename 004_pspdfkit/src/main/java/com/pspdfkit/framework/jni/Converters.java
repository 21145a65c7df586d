/*
 * Converts native types into Android or public API types and back: rectangles, link actions and
 * lists.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.URIAction;
import com.pspdfkit.framework.utilities.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class Converters {
    private static final String LOG_TAG = "PSPDFKit";

    /**
     * Converts our native Rect to Android's RectF.
     *
     * @param androidRect Rectangle to be converted.
     * @return Converted rectangle.
     */
    @NonNull
    public static RectF nativeRectToRectF(@NonNull Rect androidRect) {
        return new RectF(androidRect.mLeft, androidRect.mTop, androidRect.mRight,
                androidRect.mBottom);
    }

    /**
     * Converts Android's RectF to our native Rect.
     *
     * @param rect Rectangle to be converted.
     * @return Converted rectangle.
     */
    @NonNull
    public static Rect rectFtoNativeRect(@NonNull RectF rect) {
        return new Rect(rect.left, rect.bottom, rect.right, rect.top);
    }

    @Nullable
    public static com.pspdfkit.annotations.actions.Action nativeActionToAction(@Nullable Action action) {
        // A null native action gives a null result, so callers can pass optional actions straight
        // through.
        if (action == null) {
            return null;
        }

        switch (action.getType()) {
            case GOTO: {
                GoToActionExt goToAction = action.extGoTo();
                // The page index from the native object is narrowed with an int cast.
                return new GoToAction((int) goToAction.getPageIndex());
            }
            case URI: {
                URIActionExt uriAction = action.extURI();
                return new URIAction(uriAction.getURI());
            }
            case NAMED: {
                NamedActionExt namedAction = action.extNamed();
                // The native enum is mapped by ordinal, so both NamedActionType enums must declare
                // their constants in the same order. For example, the native constant at ordinal 2
                // becomes the public constant at ordinal 2.
                return new NamedAction(com.pspdfkit.annotations.actions.NamedAction.NamedActionType.values()[namedAction
                        .getNamedActionType().ordinal()], namedAction.getNamedAction());
            }
            default:
                // Unrecognised types are logged and give null, the same result as a null input.
                LogUtils.logError(LOG_TAG, "Unsupported action type: " + action.getType().toString());
                return null;
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> listToArrayList(@Nullable List<T> src) {
        // Null stays null, which lets DocumentLoader pass optional password or uid lists through.
        if (src == null) {
            return null;
        }
        // An ArrayList is returned as the same instance, not a copy, so later changes to the
        // source show in the result. Any other List is copied into a new ArrayList.
        if (src instanceof ArrayList) {
            return (ArrayList<T>) src;
        }
        return new ArrayList<>(src);
    }
}
