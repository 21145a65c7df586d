package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.box.androidsdk.preview.fragments.BoxPSPDFFragment;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.AnnotationSelectionView;
import com.pspdfkit.framework.LicenseChecker;
import com.pspdfkit.framework.NoteAnnotationEditor;
import com.pspdfkit.framework.PageEditor;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.editor.AnnotationEditor;
import com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayout;
import com.pspdfkit.ui.inspector.annotation.AnnotationEditingInspector;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;
import com.pspdfkit.ui.toolbar.AnnotationEditingToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing the annotations of a PDF (a note, an ink drawing, a square and a highlight on page 1) in a PDF fragment that
 * an activity hosts with the default configuration, as an app embeds it. Begun behind the licence check through the
 * library's internal start; the test itself puts the licence checker's answer for annotation editing where a licensed
 * start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1000dp")
public class AnnotationEditingTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private PdfFragmentHost host;
    private FragmentActivity activity;
    private PdfFragment fragment;
    private DocumentView documentView;

    @Before
    public void openAnnotatedPdf() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        host = new PdfFragmentHost(AnnotationsTest.writeAnnotatedPdf(new File(temp.getRoot(), "annotated.pdf")), null);
        activity = host.activity;
        fragment = host.fragment;
        documentView = host.documentView;
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", null);
        host.close();
    }

    private void settle() throws InterruptedException {
        host.settle();
    }

    private Annotation annotation(AnnotationType type) {
        for (Annotation annotation : fragment.getDocument().getAnnotationProvider().getAnnotations(0)) {
            if (annotation.getType() == type) return annotation;
        }
        throw new AssertionError("no " + type);
    }

    /** Where the point of page 1 (PDF coordinates) is on the document view. */
    private PointF onView(float x, float y) {
        return host.onView(0, x, y);
    }

    private void touch(int action, PointF at, long downTime, long eventTime) {
        host.touch(action, at, downTime, eventTime);
    }

    private void tap(PointF at) throws InterruptedException {
        host.tap(at);
        // A selection is shown once the page has been rendered without the selected annotations.
        for (int wait = 0; wait < 20 && editor().selectionActive && !editor().selectionView.editingEnabled; wait++) {
            settle();
        }
    }

    private void drag(PointF from, PointF to) throws InterruptedException {
        host.drag(from, to);
    }

    private PageEditor editor() {
        return documentView.getPageLayout(0).getPageEditor();
    }

    private static void assertBox(RectF expected, RectF box) {
        assertEquals(expected.toString() + " / " + box, expected.left, box.left, 1.5f);
        assertEquals(expected.toString() + " / " + box, expected.top, box.top, 1.5f);
        assertEquals(expected.toString() + " / " + box, expected.right, box.right, 1.5f);
        assertEquals(expected.toString() + " / " + box, expected.bottom, box.bottom, 1.5f);
    }

    @Test
    public void tappingTheSquareSelectsItAndDraggingMovesAndResizesIt() throws Exception {
        final Annotation square = annotation(AnnotationType.SQUARE);
        final RectF box = new RectF(square.getBounds());

        tap(onView(350, 350));
        assertTrue(editor().selectedAnnotations.contains(square));
        final AnnotationSelectionView selection = editor().selectionView;
        assertEquals(View.VISIBLE, selection.getVisibility());
        assertTrue("handles", selection.canShowHandles());

        // The square's middle, dragged 50 points to the right and 50 down.
        drag(onView(350, 350), onView(400, 300));
        box.offset(50, -50);
        assertBox(box, square.getBounds());

        // The bottom right handle, dragged 40 points further right and down.
        drag(onView(box.right, box.bottom), onView(box.right + 40, box.bottom - 40));
        box.right += 40;
        box.bottom -= 40;
        assertBox(box, square.getBounds());
        assertTrue(fragment.getDocument().hasUnsavedChanges());
    }

    /** Selects the note and double-taps it: the note editor opens. */
    private NoteAnnotationEditor openNoteEditor() throws Exception {
        final PointF onNote = onView(60, 710);
        tap(onNote);
        assertTrue(editor().selectedAnnotations.contains(annotation(AnnotationType.NOTE)));
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, onNote, down, down);
        touch(MotionEvent.ACTION_UP, onNote, down, down + 30);
        touch(MotionEvent.ACTION_DOWN, onNote, down + 100, down + 100);
        touch(MotionEvent.ACTION_UP, onNote, down + 100, down + 130);
        settle();
        final NoteAnnotationEditor noteEditor = (NoteAnnotationEditor) host.activity.getSupportFragmentManager().findFragmentByTag(AnnotationEditor.FRAGMENT_TAG);
        assertNotNull("note editor shown", noteEditor);
        return noteEditor;
    }

    @Test
    public void doubleTappingTheSelectedNoteOpensTheNoteEditorAndTheTypedTextBecomesItsContents() throws Exception {
        final Annotation note = annotation(AnnotationType.NOTE);
        final NoteAnnotationEditor noteEditor = openNoteEditor();
        final EditText text = noteEditor.getDialog().findViewById(R.id.pspdf__note_annotation_editor_contents);
        assertEquals("Check the figures", text.getText().toString());
        text.setText("Figures checked");
        final Toolbar toolbar = noteEditor.getDialog().findViewById(R.id.pspdf__note_annotation_editor_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle();

        assertNull("editor closed", activity.getSupportFragmentManager().findFragmentByTag(AnnotationEditor.FRAGMENT_TAG));
        // Applied through the annotation provider: the engine holds the new text.
        note.syncPropertiesFromNative();
        assertEquals("Figures checked", note.getContents());
        assertTrue(fragment.getDocument().hasUnsavedChanges());
    }

    @Test
    public void withAnnotationEditingDisabledTheNoteEditorOnlyShowsTheText() throws Exception {
        host.close();
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        host = new PdfFragmentHost(AnnotationsTest.writeAnnotatedPdf(new File(temp.getRoot(), "disabled.pdf")),
                new PdfActivityConfiguration.Builder(activity).disableAnnotationEditing().build());
        fragment = host.fragment;
        documentView = host.documentView;
        final EditText text = openNoteEditor().getDialog().findViewById(R.id.pspdf__note_annotation_editor_contents);
        assertEquals("Check the figures", text.getText().toString());
        assertFalse(text.isEnabled());
    }

    /** The editing toolbar (and inspector) that the host shows for the editing mode of a selected annotation. */
    private AnnotationEditingToolbar hostEditingToolbar(@Nullable final AnnotationEditingInspector inspector) {
        final AnnotationEditingToolbar toolbar = new AnnotationEditingToolbar(activity);
        final ToolbarCoordinatorLayout toolbars = new ToolbarCoordinatorLayout(activity);
        ((ViewGroup) fragment.getView().getParent()).addView(toolbars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragment.registerAnnotationEditingModeChangeListener(new AnnotationSpecialModeManager.AnnotationEditingModeChangeListener() {
            @Override
            public void onEditingModeEntered(@NonNull AnnotationEditingController controller) {
                toolbar.bindController(controller);
                toolbars.displayContextualToolbar(toolbar, false);
                if (inspector != null) inspector.attachController(controller);
            }

            @Override
            public void onEditingModeChanged(@NonNull AnnotationEditingController controller) {
            }

            @Override
            public void onEditingModeExited(@NonNull AnnotationEditingController controller) {
                toolbar.detachController();
                toolbars.removeContextualToolbar(false);
                if (inspector != null) inspector.detachController();
            }
        });
        return toolbar;
    }

    @Test
    public void deleteOnTheEditingToolbarRemovesTheSelectedAnnotation() throws Exception {
        final AnnotationEditingToolbar toolbar = hostEditingToolbar(null);
        final Annotation square = annotation(AnnotationType.SQUARE);
        tap(onView(350, 350));
        assertTrue(editor().selectedAnnotations.contains(square));

        toolbar.findItemById(R.id.pspdf__annotation_editing_toolbar_item_delete).performClick();
        settle();

        assertTrue(editor().selectedAnnotations.isEmpty());
        for (Annotation annotation : fragment.getDocument().getAnnotationProvider().getAnnotations(0)) {
            assertNotEquals(AnnotationType.SQUARE, annotation.getType());
        }
        assertEquals(3, fragment.getDocument().getAnnotationProvider().getAnnotations(0).size());
        assertFalse(editor().hitTester.annotations.contains(square));
        assertTrue(fragment.getDocument().hasUnsavedChanges());
    }

    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    @Test
    public void theInspectorChangesTheColourAndThicknessOfTheSquare() throws Exception {
        final PropertyInspectorCoordinatorLayout inspectors = new PropertyInspectorCoordinatorLayout(activity);
        ((ViewGroup) fragment.getView().getParent()).addView(inspectors, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final AnnotationEditingToolbar toolbar = hostEditingToolbar(new AnnotationEditingInspector(activity, inspectors));
        final Annotation square = annotation(AnnotationType.SQUARE);
        tap(onView(350, 350));

        toolbar.findItemById(R.id.pspdf__annotation_editing_toolbar_item_picker).performClick();
        settle();
        assertTrue("inspector shown", inspectors.hasActiveInspector());
        final List<View> views = new ArrayList<>();
        collect(inspectors, View.class, views);
        // The bluest colour offered.
        View blue = null;
        int picked = Color.RED;
        for (View view : views) {
            final CharSequence description = view.getContentDescription();
            if (description == null || !description.toString().matches("#[0-9A-F]{8}")) continue;
            final int color = (int) Long.parseLong(description.toString().substring(1), 16);
            if (Color.blue(color) - Color.red(color) > Color.blue(picked) - Color.red(picked)) {
                blue = view;
                picked = color;
            }
        }
        assertNotNull("a blue offered", blue);
        blue.performClick();
        final List<View> sliders = new ArrayList<>();
        collect(inspectors, SeekBar.class, sliders);
        final SeekBar thickness = (SeekBar) sliders.get(0);
        final long down = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, thickness.getWidth() / 2}, {MotionEvent.ACTION_MOVE, thickness.getWidth() - 1}, {MotionEvent.ACTION_UP, thickness.getWidth() - 1}}) {
            final MotionEvent event = MotionEvent.obtain(down, down + 20, step[0], step[1], thickness.getHeight() / 2f, 0);
            thickness.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
        assertEquals(picked, square.getColor());
        assertTrue("thicker: " + square.getLineWidth(), square.getLineWidth() > 4);

        // Out of editing, the page draws the square in its new colour.
        fragment.exitCurrentlyActiveMode();
        settle();
        final Bitmap frame = Bitmap.createBitmap(documentView.getWidth(), documentView.getHeight(), Bitmap.Config.ARGB_8888);
        documentView.draw(new Canvas(frame));
        final PointF border = onView(302, 350);
        final int pixel = frame.getPixel((int) border.x, (int) border.y);
        assertEquals(Integer.toHexString(pixel), Color.blue(picked), Color.blue(pixel), 60);
        assertEquals(Integer.toHexString(pixel), Color.red(picked), Color.red(pixel), 60);
    }

    @Test
    public void theEditingToolbarShowsItsColourPickerForASelectedSquare() throws Exception {
        final PropertyInspectorCoordinatorLayout inspectors = new PropertyInspectorCoordinatorLayout(activity);
        ((ViewGroup) fragment.getView().getParent()).addView(inspectors, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final AnnotationEditingToolbar toolbar = hostEditingToolbar(new AnnotationEditingInspector(activity, inspectors));
        tap(onView(350, 350));
        assertTrue(editor().selectedAnnotations.contains(annotation(AnnotationType.SQUARE)));

        assertEquals(View.VISIBLE, toolbar.findItemById(R.id.pspdf__annotation_editing_toolbar_item_picker).getVisibility());
    }
}
