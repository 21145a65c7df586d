package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.util.Pair;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.inspector.PropertyInspector;
import com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayout;
import com.pspdfkit.ui.inspector.annotation.AnnotationCreationInspector;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;
import com.pspdfkit.framework.AnnotationEditText;
import com.pspdfkit.framework.NoteAnnotationEditor;
import com.pspdfkit.framework.PageEditor;
import com.pspdfkit.ui.editor.AnnotationEditor;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.toolbar.AnnotationCreationToolbar;
import com.pspdfkit.ui.toolbar.AnnotationEditingToolbar;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;
import com.pspdfkit.ui.toolbar.ToolbarItem;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Creating annotations on page 1 of a PDF (which holds a note, an ink drawing, a square and a highlight) with the
 * annotation creation toolbar, which the host binds to the fragment's creation mode as an app does; the drawing is
 * done with touches on the page. Begun behind the licence check through the library's internal start; the test
 * itself puts the licence checker's answer for annotation editing where a licensed start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1000dp")
public class AnnotationCreationTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File file;
    private PdfFragmentHost host;
    private PdfFragment fragment;
    private AnnotationCreationToolbar toolbar;
    private AnnotationCreationController controller;

    @Before
    public void openPdf() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        file = AnnotationsTest.writeAnnotatedPdf(new File(temp.getRoot(), "annotated.pdf"));
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", null);
        if (host != null) host.close();
    }

    /** Opens the file in the fragment, with the creation toolbar that the host shows for the creation mode. */
    private void openWithCreationToolbar() throws Exception {
        host = new PdfFragmentHost(file, null);
        fragment = host.fragment;
        toolbar = new AnnotationCreationToolbar(host.activity);
        final ToolbarCoordinatorLayout toolbars = new ToolbarCoordinatorLayout(host.activity);
        ((ViewGroup) fragment.getView().getParent()).addView(toolbars, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragment.registerAnnotationCreationModeChangeListener(new AnnotationSpecialModeManager.AnnotationCreationModeChangeListener() {
            @Override
            public void onCreationModeEntered(@NonNull AnnotationCreationController controller) {
                AnnotationCreationTest.this.controller = controller;
                toolbar.bindController(controller);
                toolbars.displayContextualToolbar(toolbar, false);
            }

            @Override
            public void onCreationModeChanged(@NonNull AnnotationCreationController controller) {
            }

            @Override
            public void onCreationModeExited(@NonNull AnnotationCreationController controller) {
                toolbar.detachController();
                toolbars.removeContextualToolbar(false);
            }
        });
        fragment.enterAnnotationCreationMode(AnnotationTool.NONE);
        host.settle();
    }

    /** Picks a tool on the creation toolbar. */
    private void pick(int itemId) throws InterruptedException {
        final ToolbarItem item = toolbar.findItemById(itemId);
        assertNotNull("toolbar item", item);
        item.performClick();
        host.settle();
    }

    /** Leaves the creation mode with the toolbar's close item: the tools commit what was drawn. */
    private void close() throws InterruptedException {
        final ToolbarItem closeItem = find(toolbar, host.activity.getString(R.string.pspdf__close));
        assertNotNull("close item", closeItem);
        closeItem.performClick();
        host.settle();
    }

    private static ToolbarItem find(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final android.view.View child = group.getChildAt(i);
            if (child instanceof ToolbarItem && title.contentEquals(child.getContentDescription())) return (ToolbarItem) child;
            if (child instanceof ViewGroup) {
                final ToolbarItem found = find((ViewGroup) child, title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private List<Annotation> created(AnnotationType type, PdfDocument document) {
        final List<Annotation> found = new ArrayList<>();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(0)) {
            if (annotation.getType() == type) found.add(annotation);
        }
        return found;
    }

    private PdfDocument reopenSaved() throws Exception {
        assertTrue(fragment.getDocument().save());
        return PdfDocument.open(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
    }

    /** The colour the document view shows at a point of page 1. */
    private int shownAt(float x, float y) {
        return shownAt(host, x, y);
    }

    static int shownAt(PdfFragmentHost host, float x, float y) {
        final Bitmap frame = Bitmap.createBitmap(host.documentView.getWidth(), host.documentView.getHeight(), Bitmap.Config.ARGB_8888);
        host.documentView.draw(new Canvas(frame));
        final PointF at = host.onView(0, x, y);
        return frame.getPixel((int) at.x, (int) at.y);
    }

    private static void assertPoint(float x, float y, PointF point) {
        assertEquals("x of " + point, x, point.x, 2f);
        assertEquals("y of " + point, y, point.y, 2f);
    }

    @Test
    public void aStrokeDrawnWithTheInkToolBecomesAnInkAnnotationWithItsPoints() throws Exception {
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_ink);
        host.drag(host.onView(0, 100, 300), host.onView(0, 300, 200));
        close();

        final List<Annotation> inks = created(AnnotationType.INK, fragment.getDocument());
        assertEquals(2, inks.size());
        final List<PointF> line = ((InkAnnotation) inks.get(1)).getInkPaths().get(0);
        assertPoint(100, 300, line.get(0));
        assertPoint(200, 250, line.get(2));
        assertPoint(300, 200, line.get(line.size() - 1));
        final List<Annotation> saved = created(AnnotationType.INK, reopenSaved());
        assertEquals(2, saved.size());
        assertPoint(300, 200, ((InkAnnotation) saved.get(1)).getInkPaths().get(0).get(line.size() - 1));
        int shown = shownAt(200, 250);
        for (int wait = 0; wait < 20 && shown == Color.WHITE; wait++) {
            host.settle();
            shown = shownAt(200, 250);
        }
        assertFalse("ink drawn on the page: " + Integer.toHexString(shown), shown == Color.WHITE);
    }

    private static void assertBox(float left, float top, float right, float bottom, RectF box) {
        assertEquals("left of " + box, left, box.left, 2f);
        assertEquals("top of " + box, top, box.top, 2f);
        assertEquals("right of " + box, right, box.right, 2f);
        assertEquals("bottom of " + box, bottom, box.bottom, 2f);
    }

    private void assertShown(String what, float x, float y) throws InterruptedException {
        int shown = shownAt(x, y);
        for (int wait = 0; wait < 20 && shown == Color.WHITE; wait++) {
            host.settle();
            shown = shownAt(x, y);
        }
        assertFalse(what + " drawn on the page", shown == Color.WHITE);
    }

    @Test
    public void squareCircleAndLineAreMadeFromTheirDragsTheLineWithTheChosenLineEnds() throws Exception {
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_square);
        host.drag(host.onView(0, 100, 700), host.onView(0, 200, 600));
        pick(R.id.pspdf__annotation_creation_toolbar_item_circle);
        host.drag(host.onView(0, 300, 700), host.onView(0, 420, 620));
        pick(R.id.pspdf__annotation_creation_toolbar_item_line);
        // As the inspector's line end pickers do.
        controller.setAnnotationPair(LineEndType.CIRCLE, LineEndType.CLOSED_ARROW);
        host.drag(host.onView(0, 100, 450), host.onView(0, 300, 450));
        close();

        final PdfDocument document = fragment.getDocument();
        assertEquals(2, created(AnnotationType.SQUARE, document).size());
        assertBox(100, 700, 200, 600, created(AnnotationType.SQUARE, document).get(1).getBounds());
        assertBox(300, 700, 420, 620, created(AnnotationType.CIRCLE, document).get(0).getBounds());
        final LineAnnotation line = (LineAnnotation) created(AnnotationType.LINE, document).get(0);
        assertPoint(100, 450, line.getLine().first);
        assertPoint(300, 450, line.getLine().second);
        assertEquals(new Pair<>(LineEndType.CIRCLE, LineEndType.CLOSED_ARROW), line.getLineEndings());
        assertShown("square", 104, 650);
        assertShown("circle", 360, 696);
        assertShown("line", 200, 450);

        final PdfDocument saved = reopenSaved();
        assertBox(100, 700, 200, 600, created(AnnotationType.SQUARE, saved).get(1).getBounds());
        assertBox(300, 700, 420, 620, created(AnnotationType.CIRCLE, saved).get(0).getBounds());
        final LineAnnotation savedLine = (LineAnnotation) created(AnnotationType.LINE, saved).get(0);
        assertPoint(300, 450, savedLine.getLine().second);
        assertEquals(new Pair<>(LineEndType.CIRCLE, LineEndType.CLOSED_ARROW), savedLine.getLineEndings());
    }

    private static void assertPoints(float[] expected, List<PointF> points) {
        assertEquals(points.toString(), expected.length / 2, points.size());
        for (int i = 0; i < points.size(); i++) {
            assertPoint(expected[2 * i], expected[2 * i + 1], points.get(i));
        }
    }

    @Test
    public void polylineAndPolygonGetAPointForTheirDragAndEachFurtherTap() throws Exception {
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_polyline);
        controller.setAnnotationPair(LineEndType.NONE, LineEndType.OPEN_ARROW);
        host.drag(host.onView(0, 100, 250), host.onView(0, 200, 250));
        host.tap(host.onView(0, 200, 180));
        pick(R.id.pspdf__annotation_creation_toolbar_item_polygon);
        host.drag(host.onView(0, 350, 250), host.onView(0, 450, 250));
        host.tap(host.onView(0, 450, 180));
        host.tap(host.onView(0, 350, 180));
        close();

        final float[] polylinePoints = {100, 250, 200, 250, 200, 180};
        final float[] polygonPoints = {350, 250, 450, 250, 450, 180, 350, 180};
        final PolylineAnnotation polyline = (PolylineAnnotation) created(AnnotationType.POLYLINE, fragment.getDocument()).get(0);
        assertPoints(polylinePoints, polyline.getVertices());
        assertEquals(new Pair<>(LineEndType.NONE, LineEndType.OPEN_ARROW), polyline.getLineEndings());
        assertPoints(polygonPoints, ((PolygonAnnotation) created(AnnotationType.POLYGON, fragment.getDocument()).get(0)).getVertices());
        assertShown("polyline", 150, 250);
        assertShown("polygon", 450, 215);

        final PdfDocument saved = reopenSaved();
        final PolylineAnnotation savedPolyline = (PolylineAnnotation) created(AnnotationType.POLYLINE, saved).get(0);
        assertPoints(polylinePoints, savedPolyline.getVertices());
        assertEquals(new Pair<>(LineEndType.NONE, LineEndType.OPEN_ARROW), savedPolyline.getLineEndings());
        assertPoints(polygonPoints, ((PolygonAnnotation) created(AnnotationType.POLYGON, saved).get(0)).getVertices());
    }

    @Test
    public void aTapWithTheNoteToolPlacesANoteThereThatKeepsTheTypedText() throws Exception {
        openWithCreationToolbar();
        // The editing toolbar the host shows for the selected note.
        final AnnotationEditingToolbar editingToolbar = new AnnotationEditingToolbar(host.activity);
        fragment.registerAnnotationEditingModeChangeListener(new AnnotationSpecialModeManager.AnnotationEditingModeChangeListener() {
            @Override
            public void onEditingModeEntered(@NonNull AnnotationEditingController controller) {
                editingToolbar.bindController(controller);
            }

            @Override
            public void onEditingModeChanged(@NonNull AnnotationEditingController controller) {
            }

            @Override
            public void onEditingModeExited(@NonNull AnnotationEditingController controller) {
                editingToolbar.detachController();
            }
        });
        pick(R.id.pspdf__annotation_creation_toolbar_item_note);
        host.tap(host.onView(0, 500, 500));

        final List<Annotation> notes = created(AnnotationType.NOTE, fragment.getDocument());
        assertEquals(2, notes.size());
        final NoteAnnotation note = (NoteAnnotation) notes.get(1);
        assertBox(484, 516, 516, 484, note.getBounds());
        // The new note is selected once its page shows it.
        for (int wait = 0; wait < 20 && editingToolbar.findItemById(R.id.pspdf__annotation_editing_toolbar_item_edit) == null; wait++) {
            host.settle();
        }
        editingToolbar.findItemById(R.id.pspdf__annotation_editing_toolbar_item_edit).performClick();
        host.settle();
        final NoteAnnotationEditor editor = (NoteAnnotationEditor) host.activity.getSupportFragmentManager().findFragmentByTag(AnnotationEditor.FRAGMENT_TAG);
        assertNotNull("note editor shown", editor);
        ((EditText) editor.getDialog().findViewById(R.id.pspdf__note_annotation_editor_contents)).setText("Call the author");
        final Toolbar editorBar = editor.getDialog().findViewById(R.id.pspdf__note_annotation_editor_toolbar);
        for (int i = 0; i < editorBar.getChildCount(); i++) {
            if (editorBar.getChildAt(i) instanceof ImageButton) editorBar.getChildAt(i).performClick();
        }
        host.settle();
        assertEquals("Call the author", note.getContents());
        assertShown("note", 500, 500);

        final Annotation saved = created(AnnotationType.NOTE, reopenSaved()).get(1);
        assertEquals("Call the author", saved.getContents());
        assertBox(484, 516, 516, 484, saved.getBounds());
    }

    /** The first view of the type under the group. */
    private static <T> T findView(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void freeTextIsPlacedAtTheTapWithTheTypedText() throws Exception {
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_freetext);
        host.tap(host.onView(0, 100, 500));
        // The new free text is selected for typing in its text field on the page.
        AnnotationEditText field = null;
        for (int wait = 0; wait < 20 && (field = findView(host.documentView, AnnotationEditText.class)) == null; wait++) {
            host.settle();
        }
        assertNotNull("text field shown", field);
        assertTrue("text field ready for typing", field.isShown() && field.isEnabled() && field.hasFocus());
        field.setText("Read this first");
        close();

        final List<Annotation> texts = created(AnnotationType.FREETEXT, fragment.getDocument());
        assertEquals(1, texts.size());
        assertEquals("Read this first", texts.get(0).getContents());
        assertEquals(100, texts.get(0).getBounds().left, 2f);
        assertEquals(500, texts.get(0).getBounds().top, 2f);
        assertShown("free text", 110, 490);
        final List<Annotation> saved = created(AnnotationType.FREETEXT, reopenSaved());
        assertEquals(1, saved.size());
        assertEquals("Read this first", saved.get(0).getContents());
        assertEquals(100, saved.get(0).getBounds().left, 2f);
        assertEquals(controller.getThickness(), ((FreeTextAnnotation) saved.get(0)).getTextSize(), 0.5f);
    }

    /** The one annotation of the type, with one rect per word it covers: "Hello" and "world" of "Hello world". */
    private static void assertWords(AnnotationType type, boolean hello, boolean world, PdfDocument document) {
        final List<Annotation> markups = new ArrayList<>();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(0)) {
            if (annotation.getType() == type) markups.add(annotation);
        }
        assertEquals(type.toString(), 1, markups.size());
        final List<RectF> rects = ((TextMarkupAnnotation) markups.get(0)).getRects();
        assertEquals(type + " " + rects, (hello ? 1 : 0) + (world ? 1 : 0), rects.size());
        final RectF first = rects.get(0);
        // Helvetica 24 on the baseline 700: "Hello" from 72 to 126.7, "world" from 133.4 to 190.
        assertEquals(type + " " + first, hello ? 72f : 133.4f, first.left, 1.5f);
        assertEquals(type + " " + first, hello ? 126.7f : 190f, first.right, 1.5f);
        assertTrue(type + " " + first, first.top > 712 && first.bottom < 701);
    }

    @Test
    public void textMarkupToolsCoverTheRectanglesOfTheDraggedOverWords() throws Exception {
        file = TestPdf.write(new File(temp.getRoot(), "text.pdf"), null, null);
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_highlight);
        host.drag(host.onView(0, 68, 712), host.onView(0, 195, 704));
        pick(R.id.pspdf__annotation_creation_toolbar_item_underline);
        host.drag(host.onView(0, 68, 712), host.onView(0, 128, 704));
        pick(R.id.pspdf__annotation_creation_toolbar_item_squiggly);
        host.drag(host.onView(0, 131, 712), host.onView(0, 195, 704));
        pick(R.id.pspdf__annotation_creation_toolbar_item_strikeout);
        host.drag(host.onView(0, 68, 712), host.onView(0, 195, 704));
        close();

        assertWords(AnnotationType.HIGHLIGHT, true, true, fragment.getDocument());
        assertWords(AnnotationType.UNDERLINE, true, false, fragment.getDocument());
        assertWords(AnnotationType.SQUIGGLY, false, true, fragment.getDocument());
        assertWords(AnnotationType.STRIKEOUT, true, true, fragment.getDocument());
        final int shown = shownAt(100, 708);
        assertFalse("highlight drawn on the page", Color.red(shown) > 240 && Color.green(shown) > 240 && Color.blue(shown) > 240);

        final PdfDocument saved = reopenSaved();
        assertWords(AnnotationType.HIGHLIGHT, true, true, saved);
        assertWords(AnnotationType.SQUIGGLY, false, true, saved);
    }

    @Test
    public void aTapWithTheSquareToolIsNoDragAndAddsNoSquare() throws Exception {
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_square);
        host.tap(host.onView(0, 150, 650));
        close();
        assertEquals(1, created(AnnotationType.SQUARE, fragment.getDocument()).size());
        assertFalse(fragment.getDocument().hasUnsavedChanges());
    }

    @Test
    public void withoutTheLicensedFeatureTheToolbarOffersNoTools() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", false);
        openWithCreationToolbar();
        assertNull(toolbar.findItemById(R.id.pspdf__annotation_creation_toolbar_item_ink));
        assertNull(toolbar.findItemById(R.id.pspdf__annotation_creation_toolbar_item_square));
        assertNull(toolbar.findItemById(R.id.pspdf__annotation_creation_toolbar_item_highlight));
        assertNotNull(toolbar.findItemById(R.id.pspdf__annotation_creation_toolbar_item_picker));
    }

    private static void collect(android.view.View view, List<android.view.View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    @Test
    public void theCreationInspectorSetsTheNextLinesColourAndLineEnd() throws Exception {
        openWithCreationToolbar();
        final PropertyInspectorCoordinatorLayout inspectors = new PropertyInspectorCoordinatorLayout(host.activity);
        ((ViewGroup) fragment.getView().getParent()).addView(inspectors, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The creation mode is already entered: attached to its controller as the host does then.
        new AnnotationCreationInspector(host.activity, inspectors).attachController(controller);
        pick(R.id.pspdf__annotation_creation_toolbar_item_line);
        pick(R.id.pspdf__annotation_creation_toolbar_item_picker);
        assertTrue("inspector shown", inspectors.hasActiveInspector());

        final List<android.view.View> views = new ArrayList<>();
        collect(inspectors, views);
        // The bluest colour offered, and the closed arrow for the line's end.
        android.view.View blue = null;
        int picked = Color.RED;
        for (android.view.View view : views) {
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
        final List<android.view.View> ends = new ArrayList<>();
        collect(inspectors.findViewById(R.id.pspdf__annotation_inspector_view_line_end_picker), ends);
        for (android.view.View view : ends) {
            if (view instanceof TextView && "CLOSED_ARROW".contentEquals(((TextView) view).getText())) view.performClick();
        }
        host.settle();

        host.drag(host.onView(0, 100, 450), host.onView(0, 300, 450));
        close();
        final LineAnnotation line = (LineAnnotation) created(AnnotationType.LINE, fragment.getDocument()).get(0);
        assertEquals(picked, line.getColor());
        assertEquals(LineEndType.CLOSED_ARROW, line.getLineEndings().second);
    }

    /** Picks a tool and drags with it on page 1 from one point to the other. */
    private void dragWith(int tool, float fromX, float fromY, float toX, float toY) throws InterruptedException {
        pick(tool);
        host.drag(host.onView(0, fromX, fromY), host.onView(0, toX, toY));
    }

    @Test
    public void newAnnotationsAreBoundedByTheirOwnPointsSoATapBesideThemSelectsNothing() throws Exception {
        file = TestPdf.write(new File(temp.getRoot(), "text.pdf"), null, null);
        openWithCreationToolbar();
        // An ink stroke, a line, and a highlight dragged over "Hello world".
        final int[] tools = {R.id.pspdf__annotation_creation_toolbar_item_ink, R.id.pspdf__annotation_creation_toolbar_item_line,
                R.id.pspdf__annotation_creation_toolbar_item_highlight};
        final float[][] drags = {{250, 400, 350, 500}, {250, 300, 350, 320}, {68, 712, 195, 704}};
        for (int i = 0; i < 3; i++) {
            dragWith(tools[i], drags[i][0], drags[i][1], drags[i][2], drags[i][3]);
        }
        close();

        // Each box holds its own points (ink 250-350 x 400-500, line 250-350 x 300-320, "Hello world" 72-190 x 700-717),
        // grown by no more than the room of its line and line ends (ten line widths), in the object and in the saved file.
        final RectF[] points = {new RectF(250, 500, 350, 400), new RectF(250, 320, 350, 300), new RectF(72, 717, 190, 700)};
        for (PdfDocument document : new PdfDocument[]{fragment.getDocument(), reopenSaved()}) {
            final List<Annotation> annotations = document.getAnnotationProvider().getAnnotations(0);
            assertEquals(3, annotations.size());
            for (int i = 0; i < 3; i++) {
                final RectF box = annotations.get(i).getBounds();
                final float room = 10 * Math.max(1, annotations.get(i).getLineWidth()) + 1;
                assertTrue(annotations.get(i).getType() + " " + box + " " + room, box.left <= points[i].left && box.right >= points[i].right
                        && box.bottom <= points[i].bottom && box.top >= points[i].top && box.left > points[i].left - room && box.bottom > points[i].bottom - room);
            }
        }
        // Beside the ink, on empty paper.
        host.tap(host.onView(0, 210, 470));
        assertTrue(host.documentView.getPageLayout(0).getPageEditor().selectedAnnotations.isEmpty());
    }

    @Test
    public void aWideLinesBoxHoldsItsWidthAndEndsSoATapBesideItSelectsNothingAndATapOnItSelectsIt() throws Exception {
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_line);
        controller.setThickness(10);
        controller.setAnnotationPair(LineEndType.NONE, LineEndType.CIRCLE);
        host.drag(host.onView(0, 60, 200), host.onView(0, 250, 230));
        close();
        final PageEditor editor = host.documentView.getPageLayout(0).getPageEditor();
        // On empty paper up and right of the circle end (of three widths round (250, 230)).
        host.tap(host.onView(0, 320, 290));
        assertTrue(editor.selectedAnnotations.isEmpty());
        host.tap(host.onView(0, 155, 215));
        assertEquals(AnnotationType.LINE, editor.selectedAnnotations.get(0).getType());
    }

    @Test
    public void aSquareWithTheDefaultFillIsSavedWithoutAnInteriorColourAndDrawnUnfilled() throws Exception {
        openWithCreationToolbar();
        dragWith(R.id.pspdf__annotation_creation_toolbar_item_square, 100, 700, 200, 600);
        close();
        assertShown("square", 104, 650);
        assertEquals(Color.WHITE, shownAt(150, 650));
        assertTrue(fragment.getDocument().save());
        try (PDDocument saved = PDDocument.load(file)) {
            final PDAnnotation square = saved.getPage(0).getAnnotations().get(4);
            assertEquals("Square", square.getSubtype());
            assertNull(square.getCOSObject().getDictionaryObject(COSName.IC));
        }
    }

    @Test
    public void theTextUnderAHighlightStaysReadable() throws Exception {
        file = TestPdf.write(new File(temp.getRoot(), "text.pdf"), null, null);
        openWithCreationToolbar();
        dragWith(R.id.pspdf__annotation_creation_toolbar_item_highlight, 68, 712, 128, 704);
        close();
        assertShown("highlight", 74, 715);
        assertTrue("dark pixels of the text: " + darkAlongHello(), darkAlongHello() > 5);
        host.tap(host.onView(0, 100, 706));
        assertEquals(AnnotationType.HIGHLIGHT, host.documentView.getPageLayout(0).getPageEditor().selectedAnnotations.get(0).getType());
        assertTrue("dark pixels of the text while selected: " + darkAlongHello(), darkAlongHello() > 5);
    }

    /** The dark pixels of the letters of "Hello" (72 to 126.7 on the baseline 700), along a row across them. */
    private int darkAlongHello() {
        int dark = 0;
        for (int x = 72; x < 127; x++) {
            final int shown = shownAt(x, 705);
            if (Color.red(shown) + Color.green(shown) + Color.blue(shown) < 300) dark++;
        }
        return dark;
    }

    @Test
    public void aStraightDownDragWithTheSquareToolMakesASquareOfFiniteSize() throws Exception {
        openWithCreationToolbar();
        pick(R.id.pspdf__annotation_creation_toolbar_item_square);
        host.drag(host.onView(0, 150, 650), host.onView(0, 150, 550));
        close();
        final List<Annotation> squares = created(AnnotationType.SQUARE, fragment.getDocument());
        assertEquals(2, squares.size());
        final RectF box = squares.get(1).getBounds();
        assertTrue(box.toString(), Math.abs(box.width()) > 0 && Math.abs(box.height()) > 0);
    }

    /** The bottom padding of the inspector that the coordinator shows. */
    private static int inspectorBottom(PropertyInspectorCoordinatorLayout inspectors) {
        final List<android.view.View> views = new ArrayList<>();
        collect(inspectors, views);
        for (android.view.View view : views) {
            if (view instanceof PropertyInspector) return view.getPaddingBottom();
        }
        throw new AssertionError("no inspector");
    }

    @Test
    public void aBottomInsetSetOnceKeepsEveryLaterInspectorAboveTheBottomBar() throws Exception {
        openWithCreationToolbar();
        final PropertyInspectorCoordinatorLayout inspectors = new PropertyInspectorCoordinatorLayout(host.activity);
        ((ViewGroup) fragment.getView().getParent()).addView(inspectors, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The host keeps the inspectors 60 px above a bar at the bottom of its window.
        inspectors.setBottomInset(60);
        new AnnotationCreationInspector(host.activity, inspectors).attachController(controller);
        pick(R.id.pspdf__annotation_creation_toolbar_item_line);
        pick(R.id.pspdf__annotation_creation_toolbar_item_picker);
        assertTrue("inspector shown", inspectors.hasActiveInspector());
        assertEquals(60, inspectorBottom(inspectors));

        inspectors.hideInspector(false);
        host.settle();
        assertFalse("inspector hidden", inspectors.hasActiveInspector());
        pick(R.id.pspdf__annotation_creation_toolbar_item_square);
        pick(R.id.pspdf__annotation_creation_toolbar_item_picker);
        assertTrue("inspector shown again", inspectors.hasActiveInspector());
        assertEquals(60, inspectorBottom(inspectors));
    }
}
