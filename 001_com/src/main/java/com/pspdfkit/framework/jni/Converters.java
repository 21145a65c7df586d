/*
 * Translates values coming from the native engine (enum ordinals, rectangle fields, version
 * numbers and FlatBuffers-encoded tables) into the SDK's public annotation, action, permission and
 * form types, and some values back again. Most enum conversions look up the constant with the same
 * ordinal, so each pair of enums must declare its constants in the same order. Actions are rebuilt
 * recursively from an item table: child actions are converted before their parent, and the parent
 * is then chosen by its numeric flag. Annotations are built in two steps: the serialized list is
 * first decoded into handle and type pairs, and then each handle's property bytes are fetched from
 * the annotation manager and turned into the matching annotation class. The class keeps no state
 * of its own apart from the log tag.
 */
package com.pspdfkit.framework.jni;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.GenericAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.MediaWindowMode;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.RichMediaAnnotation;
import com.pspdfkit.annotations.ScreenAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.annotations.SquigglyAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.StrikeOutAnnotation;
import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.GoToEmbeddedAction;
import com.pspdfkit.annotations.actions.GoToRemoteAction;
import com.pspdfkit.annotations.actions.HideAction;
import com.pspdfkit.annotations.actions.ImportDataAction;
import com.pspdfkit.annotations.actions.JavaScriptAction;
import com.pspdfkit.annotations.actions.LaunchAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.RenditionAction;
import com.pspdfkit.annotations.actions.ResetFormAction;
import com.pspdfkit.annotations.actions.RichMediaExecuteAction;
import com.pspdfkit.annotations.actions.SubmitFormAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PageBox;
import com.pspdfkit.document.PdfVersion;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.framework.EmbeddedGoToActionTable;
import com.pspdfkit.framework.GoToActionTable;
import com.pspdfkit.framework.HideFieldsActionTable;
import com.pspdfkit.framework.ItemListRoot;
import com.pspdfkit.framework.ItemTable;
import com.pspdfkit.framework.LaunchActionTable;
import com.pspdfkit.framework.Logger;
import com.pspdfkit.framework.MediaSettings;
import com.pspdfkit.framework.NameTable;
import com.pspdfkit.framework.NamedActionTable;
import com.pspdfkit.framework.NativeActionTypeNames;
import com.pspdfkit.framework.PropertyTable;
import com.pspdfkit.framework.RemoteGoToActionTable;
import com.pspdfkit.framework.RootTable;
import com.pspdfkit.framework.TimestampStruct;
import com.pspdfkit.framework.UriActionTable;
import com.pspdfkit.framework.VectorTable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Conversion helpers.
 * <p>
 * Helpers that convert between JNI-compatible types and our internal types.
 */
public class Converters
{

    /**
     * Tag for the error logged when an action table has a flag that no case handles.
     */
    private static final String LOG_TAG = "PSPDFKit";

    /**
     * Converts a rectangle of the 1.5.0 engine to an Android rectangle.
     */
    @NonNull
    public static android.graphics.RectF nativeRectToRectF(@NonNull Rect rect) {
        // Copies the four edges in left, top, right, bottom order without reordering them, so a
        // rectangle with top below bottom keeps that orientation in the result.
        return new android.graphics.RectF(rect.mLeft, rect.mTop, rect.mRight, rect.mBottom);
    }

    /**
     * The action of a link read through the engine's older annotation interface (the 1.5.0 and 1.2.3 generations): a
     * go-to action, or a URI action under its older name.
     */
    @Nullable
    public static Action nativeActionToAction(@Nullable com.pspdfkit.framework.jni.Action action) {
        if (action == null) {
            return null;
        }
        // Only go-to and URI types produce an action, and the page index is narrowed to int; any
        // other type returns null rather than throwing.
        switch (action.getType()) {
            case GOTO:
                return new GoToAction((int) action.getPageIndex());
            case URI:
                return new com.pspdfkit.annotations.actions.URIAction(action.getUri());
            default:
                return null;
        }
    }

    /**
     * Convert a nativeAction to an Action called recursively for child actions.
     */
    @Nullable
    public static Action nativeActionToAction(@Nullable ItemTable unionValue) {
        // A null table ends the recursion, so a missing child becomes a null action instead of an
        // error.
        if (unionValue == null) {
            return null;
        }

        // The children are converted before the parent's own switch so they can be handed to its
        // constructor. With no children the list stays null rather than empty. An unsupported
        // child still adds a null entry, so the list length always matches the table's item count.
        List<Action> nextActions = null;
        if (unionValue.getLength() != 0) {
            nextActions = new ArrayList<Action>(unionValue.getLength());
            for (int i = 0; i < unionValue.getLength(); ++i) {
                nextActions.add(nativeActionToAction(unionValue.getItem(i)));
            }
        }

        // The flag selects which table layout getUnion reads into the fresh instance. Flags not
        // listed here, such as 5, fall through to the default branch, which logs the flag's name
        // and returns null.
        switch (unionValue.getFlags()) {
            case 1: {
                final GoToActionTable gotoActionStruct = (GoToActionTable) unionValue.getUnion(new GoToActionTable());
                // The page index is read as a wider value and cast to int, which keeps only its
                // low 32 bits.
                return new GoToAction((int) gotoActionStruct.pageIndex(), nextActions);
            }

            case 2: {
                final EmbeddedGoToActionTable gotoRemoteStruct = (EmbeddedGoToActionTable) unionValue.getUnion(new EmbeddedGoToActionTable());
                // Page index and path are read from the table and passed with the already
                // converted child actions.
                return new GoToRemoteAction((int) gotoRemoteStruct.pageIndex(), gotoRemoteStruct.path(), nextActions);
            }

            case 3: {
                final RemoteGoToActionTable gotoEmbeddedStruct = (RemoteGoToActionTable) unionValue.getUnion(new RemoteGoToActionTable());
                // Besides page index and path, this action also carries the newWindow value taken
                // from the table.
                return new GoToEmbeddedAction((int) gotoEmbeddedStruct.pageIndex(), gotoEmbeddedStruct.path(), gotoEmbeddedStruct.newWindow(),
                        nextActions);
            }

            case 4: {
                final LaunchActionTable launchStruct = (LaunchActionTable) unionValue.getUnion(new LaunchActionTable());
                // A launch action needs only the path; any child actions follow it.
                return new LaunchAction(launchStruct.path(), nextActions);
            }

            case 6: {
                final NameTable uriStruct = (NameTable) unionValue.getUnion(new NameTable());
                // The URI string is read from the table this case decodes and wrapped together
                // with the children.
                return new UriAction(uriStruct.uri(), nextActions);
            }

            case 9: {
                final HideFieldsActionTable hideUnionStruct = (HideFieldsActionTable) unionValue.getUnion(new HideFieldsActionTable());
                // Turning the target list into annotation ids and field names is handed to
                // nativeHideActionToAction.
                return nativeHideActionToAction(hideUnionStruct, nextActions);
            }

            case 10: {
                final NamedActionTable namedStruct = (NamedActionTable) unionValue.getUnion(new NamedActionTable());
                // actionType is used as an index into NamedActionType.values(), so a value outside
                // that enum's range throws ArrayIndexOutOfBoundsException instead of returning
                // null.
                return new NamedAction(NamedAction.NamedActionType.values()[namedStruct.actionType()], namedStruct.argument(), nextActions);
            }

            case 11: {
                final PropertyTable submitFormStruct = (PropertyTable) unionValue.getUnion(new PropertyTable());
                // Field names, URI and flags are collected by nativeSubmitFormActionToAction.
                return nativeSubmitFormActionToAction(submitFormStruct, nextActions);
            }

            case 12: {
                final VectorTable resetFormStruct = (VectorTable) unionValue.getUnion(new VectorTable());
                // Field names and the exclude bit are collected by nativeResetFormActionToAction.
                return nativeResetFormActionToAction(resetFormStruct, nextActions);
            }

            case 13: {
                // Import data action doesnt have any properties.
                return new ImportDataAction(nextActions);
            }

            case 14: {
                final UriActionTable jsStruct = (UriActionTable) unionValue.getUnion(new UriActionTable());
                // The script text comes from the table and is passed with the children.
                return new JavaScriptAction(jsStruct.script(), nextActions);
            }

            case 16: {
                final MediaSettings mediaStruct = (MediaSettings) unionValue.getUnion(new MediaSettings());

                // The rendition type comes from RenditionActionType.fromIndex applied to
                // getPageIndex, and the target annotation is given by its page index and object
                // number. The children built above are not passed to this constructor.
                return new RenditionAction(
                        RenditionAction.RenditionActionType.fromIndex(mediaStruct.getPageIndex()),
                        mediaStruct.annotation().pageIndex(),
                        mediaStruct.annotation().objectNumber(),
                        mediaStruct.script());
            }

            case 19: {
                final RootTable executeStruct = (RootTable) unionValue.getUnion(new RootTable());
                // The target rich media annotation is identified by page index and object number;
                // this constructor receives no child actions.
                return new RichMediaExecuteAction(executeStruct.annotation().pageIndex(), executeStruct.annotation().objectNumber());
            }

            default: {
                Logger.error(LOG_TAG, "Unsupported action type: " + NativeActionTypeNames.name(unionValue.getFlags()));
                return null;
            }
        }
    }

    /**
     * Helper to convert a nativeHideAction to a HideAction.
     */
    @NonNull
    private static Action nativeHideActionToAction(@NonNull HideFieldsActionTable hideStruct, @Nullable List<Action> nextActions) {
        // Both lists are sized to the target count, which is an upper bound, because each target
        // may add to either list, to both or to neither.
        List<Integer> annotationList = new ArrayList<Integer>(hideStruct.targetsLength());
        List<String> widgetNameList = new ArrayList<String>(hideStruct.targetsLength());

        for (int i = 0; i < hideStruct.targetsLength(); ++i) {
            // Only positive annotation ids are kept. For targets (id 5, no name) and (id 0, name
            // "a") the result is annotations [5] and names ["a"].
            if (hideStruct.targets(i).annotationId() > 0) {
                annotationList.add(hideStruct.targets(i).annotationId());
            }
            // A target can contribute both its id and its field name, so one target may appear in
            // both lists.
            if (hideStruct.targets(i).fieldName() != null) {
                widgetNameList.add(hideStruct.targets(i).fieldName());
            }
        }

        // The hide value from the table is passed through unchanged to choose between hiding and
        // showing the targets.
        return new HideAction(hideStruct.hide(), annotationList, widgetNameList, nextActions);
    }

    /**
     * Helper to convert a nativeResetFormAction to a ResetForm action.
     */
    @NonNull
    private static Action nativeResetFormActionToAction(@NonNull VectorTable resetFormStruct, @Nullable List<Action> nextActions) {
        // Entries without a field name are skipped, so the resulting list can be shorter than
        // fieldsLength.
        List<String> fieldList = new ArrayList<String>(resetFormStruct.fieldsLength());

        for (int i = 0; i < resetFormStruct.fieldsLength(); ++i) {
            if (resetFormStruct.fields(i).fieldName() != null) {
                fieldList.add(resetFormStruct.fields(i).fieldName());
            }
        }

        // Only the lowest bit of flags is tested: flags 3 gives exclude true, flags 2 gives false.
        final boolean exclude = (resetFormStruct.flags() & 1) != 0;

        return new ResetFormAction(fieldList, exclude, nextActions);
    }

    /**
     * Helper to convert a nativeSubmitFormAction to a SubmitFormAction.
     */
    @NonNull
    private static Action nativeSubmitFormActionToAction(@NonNull PropertyTable submitFormStruct, @Nullable List<Action> nextActions) {
        // As with reset, entries with a null field name are dropped.
        List<String> fieldList = new ArrayList<String>(submitFormStruct.fieldsLength());

        for (int i = 0; i < submitFormStruct.fieldsLength(); ++i) {
            if (submitFormStruct.fields(i).fieldName() != null) {
                fieldList.add(submitFormStruct.fields(i).fieldName());
            }
        }

        // Unlike the reset case, the flags are passed on whole rather than reduced to a single
        // bit.
        return new SubmitFormAction(submitFormStruct.uri(), fieldList, submitFormStruct.flags(), nextActions);
    }

    @Nullable
    public static <T> ArrayList<T> listToArrayList(@Nullable List<T> list) {
        // A null input gives null, so callers that pass null must handle a null result.
        if (list == null) {
            return null;
        } else if (list instanceof ArrayList) {
            // An ArrayList is returned as the same instance, not a copy, so later changes made
            // through either reference are visible through both.
            return (ArrayList<T>) list;
        } else {
            // Any other list type is copied into a new ArrayList in its iteration order.
            return new ArrayList<>(list);
        }
    }

    // region DocumentPermissions conversion helpers.

    /**
     * Convert a NativeDocumentPermissions EnumSet to a DocumentPermission EnumSet.
     *
     * @param nativePermissions EnumSet of NativeDocumentPermissions.
     * @return DocumentPermission EnumSet.
     */
    @Nullable
    public static EnumSet<DocumentPermission> nativePermissionsToPermissions(@Nullable EnumSet<NativeDocumentPermissions>
            nativePermissions) {
        // Null maps to null. Each native permission becomes the DocumentPermission at the same
        // ordinal, so both enums must list their constants in the same order.
        if (nativePermissions == null) {
            return null;
        }

        List<DocumentPermission> permissions = new ArrayList<DocumentPermission>(nativePermissions.size());
        for (NativeDocumentPermissions nativePermission : nativePermissions) {
            permissions.add(DocumentPermission.values()[nativePermission.ordinal()]);
        }

        // EnumSet.copyOf on a collection that is empty and not itself an EnumSet throws
        // IllegalArgumentException, so the empty case is built with noneOf instead.
        if (permissions.isEmpty()) {
            return EnumSet.noneOf(DocumentPermission.class);
        } else {
            return EnumSet.copyOf(permissions);
        }
    }

    /**
     * Convert a DocumentPermission EnumSet to a NativeDocumentPermissions EnumSet.
     *
     * @param permissions EnumSet of DocumentPermission.
     * @return NativeDocumentPermissions EnumSet.
     */
    @NonNull
    public static EnumSet<NativeDocumentPermissions> permissionsToNativePermissions(@NonNull EnumSet<DocumentPermission> permissions) {
        // This is the reverse mapping by ordinal, with the same empty set guard before copyOf.
        List<NativeDocumentPermissions> nativePermissions = new ArrayList<NativeDocumentPermissions>(permissions.size());
        for (DocumentPermission permission : permissions) {
            nativePermissions.add(NativeDocumentPermissions.values()[permission.ordinal()]);
        }

        if (nativePermissions.isEmpty()) {
            return EnumSet.noneOf(NativeDocumentPermissions.class);
        } else {
            return EnumSet.copyOf(nativePermissions);
        }
    }

    // endregion

    // region AnnotationType conversion helpers.

    @Nullable
    public static ArrayList<NativeAnnotationType> annotationTypesToNativeAnnotationTypes(@Nullable List<AnnotationType> annotationTypes) {
        // Null gives null; otherwise every entry is mapped in order, and duplicates are kept
        // because the result is a list.
        if (annotationTypes == null) {
            return null;
        }

        final ArrayList<NativeAnnotationType> nativeTypes = new ArrayList<NativeAnnotationType>();
        for (AnnotationType type : annotationTypes) {
            nativeTypes.add(annotationTypeToNativeAnnotationType(type));
        }

        return nativeTypes;
    }

    public static NativeAnnotationType annotationTypeToNativeAnnotationType(AnnotationType type) {
        // The type is matched by ordinal, so reordering either enum changes which type is
        // returned.
        return NativeAnnotationType.values()[type.ordinal()];
    }

    public static AnnotationType nativeAnnotationTypeToAnnotationType(NativeAnnotationType type) {
        return AnnotationType.values()[type.ordinal()];
    }

    public static AnnotationType FBSAnnotationTypeToAnnotationType(short type) {
        // The raw short is used directly as an index into AnnotationType.values(). A negative or
        // too large value throws ArrayIndexOutOfBoundsException.
        return AnnotationType.values()[type];
    }

    // endregion

    // region FormType

    @NonNull
    public static FormType nativeFormTypeToFormType(@NonNull NativeFormType nativeFormType) {
        // The form type is matched by ordinal; the reverse mapping below relies on the same
        // constant order.
        return FormType.values()[nativeFormType.ordinal()];
    }

    @NonNull
    public static NativeFormType formTypeToNativeFormType(@NonNull FormType nativeFormType) {
        return NativeFormType.values()[nativeFormType.ordinal()];
    }

    // endregion

    @NonNull
    public static MediaWindowMode nativeWindowTypeToWindowType(@NonNull NativeMediaWindowType nativeWindowType) {
        // The window mode is matched by ordinal, in both directions.
        return MediaWindowMode.values()[nativeWindowType.ordinal()];
    }

    @NonNull
    public static NativeMediaWindowType windowTypeToNativeWindowType(@NonNull MediaWindowMode windowType) {
        return NativeMediaWindowType.values()[windowType.ordinal()];
    }

    // region Set ⟹ HashSet conversion.
    @Nullable
    public static <T> HashSet<T> setToHashSet(@Nullable Set<T> set) {
        // Same pattern as listToArrayList: null stays null, a HashSet is returned as the same
        // instance, and any other set is copied.
        if (set == null) {
            return null;
        } else if (set instanceof HashSet) {
            return (HashSet<T>) set;
        } else {
            return new HashSet<>(set);
        }
    }
    // endregion

    // region PDFVersion conversion helpers

    @NonNull
    public static PdfVersion nativePdfVersionToPdfVersion(@NonNull NativePDFVersion nativeVersion) {
        // Only PDF versions 1.x are expected here.
        assert (nativeVersion.getMajorVersion() == 1);
        // The assert above runs only when JVM assertions are enabled. Without them, a major
        // version other than 1 still goes through this switch on the minor version alone. Minor
        // versions 0 to 7 map one to one; for example minor 8 throws IllegalArgumentException.
        switch (nativeVersion.getMinorVersion()) {
            case 0:
                return PdfVersion.PDF_1_0;
            case 1:
                return PdfVersion.PDF_1_1;
            case 2:
                return PdfVersion.PDF_1_2;
            case 3:
                return PdfVersion.PDF_1_3;
            case 4:
                return PdfVersion.PDF_1_4;
            case 5:
                return PdfVersion.PDF_1_5;
            case 6:
                return PdfVersion.PDF_1_6;
            case 7:
                return PdfVersion.PDF_1_7;
            default:
                throw new IllegalArgumentException("Unrecognised version.");
        }
    }

    // endregion

    @NonNull
    public static NativePDFBoxType pdfBoxToNativeBox(@NonNull PageBox pdfBox) {
        // Only the crop and media boxes have native counterparts; every other PageBox value throws
        // IllegalArgumentException.
        switch (pdfBox) {
            case CROP_BOX:
                return NativePDFBoxType.CROPBOX;
            case MEDIA_BOX:
                return NativePDFBoxType.MEDIABOX;
            default:
                throw new IllegalArgumentException("Unimplemented box type!");
        }
    }

    // region Native rotation conversion helpers

    /**
     * Converts a {@code NativeRotation} enum value to degrees.
     *
     * @param nativeRotation enum value to convert.
     * @return degree value.
     */
    public static int nativeRotationToDegrees(int nativeRotation) {
        // Steps 0 to 3 are quarter turns, so the result is the step times 90, for example 2 gives
        // 180. Any other value, including negative ones, gives 0 instead of an error.
        switch (nativeRotation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }
    // endregion

    /**
     * Converts flatbuffers serialized annotations into a list of annotation and type pairs.
     */
    public static List<Pair<NativeAnnotation,NativeAnnotationType>> deserializeFlatbufferAnnotations(byte[] flatbuffer, int pageIndex) {
        // ByteBuffer.wrap shares the given array instead of copying it, so the array must not
        // change while the root is read.
        final ItemListRoot root = ItemListRoot.getRootAsItemListRoot(ByteBuffer.wrap(flatbuffer));
        // The list is presized to the item count; each item produces exactly one pair, in item
        // order.
        List<Pair<NativeAnnotation,NativeAnnotationType>> list = new ArrayList<>(root.getLength());
        for (int i = 0; i < root.getLength(); i++) {
            // Each item's timestamp, together with the caller's page index, creates the
            // NativeAnnotation handle, so every pair gets the same page index.
            final TimestampStruct timestampStruct = root.getItem(i);
            // The item's flags value is used as an index into NativeAnnotationType.values(); a
            // value outside that range throws.
            short flag = timestampStruct.getFlags();
            list.add(new Pair<NativeAnnotation, NativeAnnotationType>(new NativeAnnotation(timestampStruct.getTimestamp(),
                    pageIndex), NativeAnnotationType.values()[flag]));
        }
        return list;
    }

    @Nullable
    public static Annotation mapNativeAnnotationToAnnotation(@Nullable NativeAnnotation nativeAnnotation,
                                                             @Nullable NativeAnnotationType nativeAnnotationType,
                                                             @NonNull NativeAnnotationManager annotationManager,
                                                             @NonNull NativeResourceManager resourceManager) {
        // A null handle returns null before the annotation manager is called.
        if (nativeAnnotation == null) {
            return null;
        }

        // The annotation manager returns the annotation's properties as a serialized table.
        byte[] data = annotationManager.getProperties(nativeAnnotation);

        // An empty property buffer means there is nothing to decode, so null is returned instead
        // of reading a table from zero bytes.
        if (data.length == 0) {
            return null;
        }

        DocumentRootTable rootTable = DocumentRootTable.getRootAs(ByteBuffer.wrap(data));

        // UNDEFINED is only a starting value; one of the two branches below always overwrites it.
        AnnotationType annotationType = AnnotationType.UNDEFINED;
        // Without a type from the caller, the type is read from the table's getVersion value and
        // used as an AnnotationType index. A given type is instead mapped by ordinal.
        if (nativeAnnotationType == null) {
            annotationType = FBSAnnotationTypeToAnnotationType(rootTable.getVersion());
        } else {
            annotationType = nativeAnnotationTypeToAnnotationType(nativeAnnotationType);
        }
        // Each listed type gets its own class that reads the root table. Any type without a case,
        // including UNDEFINED, falls through to GenericAnnotation, so a non-empty buffer always
        // produces an annotation.
        switch (annotationType) {
            case LINK:
                return new LinkAnnotation(rootTable);
            case WIDGET:
                return new WidgetAnnotation(rootTable);
            case NOTE:
                return new NoteAnnotation(rootTable);
            case SQUIGGLY:
                return new SquigglyAnnotation(rootTable);
            case UNDERLINE:
                return new UnderlineAnnotation(rootTable);
            case HIGHLIGHT:
                return new HighlightAnnotation(rootTable);
            case STRIKEOUT:
                return new StrikeOutAnnotation(rootTable);
            case FREETEXT:
                return new FreeTextAnnotation(rootTable);
            case INK:
                return new InkAnnotation(rootTable);
            case STAMP:
                // Stamp, rich media and screen annotations also get the result of
                // resourceManager.findResource for this handle.
                return new StampAnnotation(rootTable, resourceManager.findResource(nativeAnnotation));
            case LINE:
                return new LineAnnotation(rootTable);
            case POLYGON:
                return new PolygonAnnotation(rootTable);
            case POLYLINE:
                return new PolylineAnnotation(rootTable);
            case SQUARE:
                return new SquareAnnotation(rootTable);
            case CIRCLE:
                return new CircleAnnotation(rootTable);
            case RICHMEDIA:
                return new RichMediaAnnotation(rootTable, resourceManager.findResource(nativeAnnotation));
            case SCREEN:
                return new ScreenAnnotation(rootTable, resourceManager.findResource(nativeAnnotation));
            default:
                // The generic fallback means unrecognized types still give an annotation object
                // rather than null.
                return new GenericAnnotation(rootTable);
        }
    }
}
