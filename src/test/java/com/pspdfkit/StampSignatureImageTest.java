package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.image.GalleryPickerFragment;
import com.pspdfkit.document.image.ImagePickerManager;
import com.pspdfkit.framework.PageEditor;
import com.pspdfkit.framework.SignatureCanvasView;
import com.pspdfkit.framework.SignaturePickerDialog;
import com.pspdfkit.framework.SignatureStorageImpl;
import com.pspdfkit.framework.StampPickerDialog;
import com.pspdfkit.framework.StampPickerView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stamps, signatures and images placed on page 1 of a PDF in a PDF fragment (creation mode of the tool, a tap on the
 * page, the tool's dialog or picker), then saved and opened again. Begun behind the licence check through the
 * library's internal start, with the licence checker's answer for annotation editing set by the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1000dp")
public class StampSignatureImageTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File pdf;
    private PdfFragmentHost host;

    @Before
    public void openPdf() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        LibraryStart.setLicenseAnswer("annotationEditingSupported", true);
        pdf = TestPdf.write(new File(temp.getRoot(), "plain.pdf"), null, null);
        host = new PdfFragmentHost(pdf, null);
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("annotationEditingSupported", null);
        host.close();
    }

    private List<Annotation> annotations(PdfDocument document, AnnotationType type) {
        final List<Annotation> found = new ArrayList<>();
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(0)) {
            if (annotation.getType() == type) found.add(annotation);
        }
        return found;
    }

    /** Saves the document and opens the file again. */
    private PdfDocument saveAndReopen() throws Exception {
        assertTrue(host.fragment.getDocument().save());
        return PdfDocument.open(RuntimeEnvironment.getApplication(), Uri.fromFile(pdf));
    }

    /** Taps the page in the creation mode of the tool. */
    private void tapInMode(AnnotationTool tool, float x, float y) throws InterruptedException {
        host.fragment.enterAnnotationCreationMode(tool);
        host.settle();
        host.tap(host.onView(0, x, y));
        host.settle();
    }

    /** @return How many pixels of the page's drawing within the box (PDF coordinates) are not paper-white. */
    private int drawnWithin(RectF box) throws InterruptedException {
        host.settle();
        final View view = host.documentView;
        final Bitmap drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawing));
        final PointF a = host.onView(0, box.left, box.top);
        final PointF b = host.onView(0, box.right, box.bottom);
        int count = 0;
        for (int x = (int) Math.min(a.x, b.x) + 1; x < Math.max(a.x, b.x) - 1; x++) {
            for (int y = (int) Math.min(a.y, b.y) + 1; y < Math.max(a.y, b.y) - 1; y++) {
                final int pixel = drawing.getPixel(x, y);
                if (Color.red(pixel) < 200 || Color.green(pixel) < 200 || Color.blue(pixel) < 200) count++;
            }
        }
        return count;
    }

    private static void assertCenter(float x, float y, RectF bounds) {
        assertEquals(bounds.toString(), x, bounds.centerX(), 2f);
        assertEquals(bounds.toString(), y, bounds.centerY(), 2f);
    }

    private StampPickerView stampPicker() {
        final StampPickerDialog dialog = StampPickerDialog.findInstance(host.activity.getSupportFragmentManager());
        assertNotNull("stamp picker shown", dialog);
        return dialog.pickerView;
    }

    /** Clicks the picker's stamp of the name (scrolled to). */
    private void pickStamp(String name) throws InterruptedException {
        final RecyclerView grid = (RecyclerView) stampPicker().stampListView.getChildAt(0);
        int position = 0;
        while (!name.equals(stampPicker().getItems().get(position).getName())) position++;
        grid.scrollToPosition(position);
        host.settle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pspdf__icon).performClick();
        host.settle();
    }

    @Test
    public void aStampFromThePickerAndACustomStampArePlacedAtTheTapAndSaved() throws Exception {
        // The picker's first stamp (Approved), at (200, 400).
        tapInMode(AnnotationTool.STAMP, 200, 400);
        RecyclerView grid = (RecyclerView) stampPicker().stampListView.getChildAt(0);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pspdf__icon).performClick();
        host.settle();
        final StampAnnotation approved = (StampAnnotation) annotations(host.fragment.getDocument(), AnnotationType.STAMP).get(0);
        assertEquals("Approved", approved.getStampName());
        assertCenter(200, 400, approved.getBounds());
        assertTrue("drawn on the page", drawnWithin(approved.getBounds()) > 100);

        // The custom stamp (the list's Custom entry) opens the creator; the typed text becomes the stamp's title.
        tapInMode(AnnotationTool.STAMP, 300, 200);
        pickStamp("Custom");
        assertTrue("creator shown", stampPicker().isCustomStampVisible());
        ((EditText) stampPicker().customStampView.findViewById(R.id.pspdf__custom_stamp_creator_dialog_text)).setText("Checked by QA");
        host.settle();
        stampPicker().customStampView.findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button).performClick();
        host.settle();
        final StampAnnotation customStamp = (StampAnnotation) annotations(host.fragment.getDocument(), AnnotationType.STAMP).get(1);
        assertEquals("Checked by QA", customStamp.getSubject());
        assertCenter(300, 200, customStamp.getBounds());
        assertTrue("drawn on the page", drawnWithin(customStamp.getBounds()) > 100);

        final List<Annotation> saved = annotations(saveAndReopen(), AnnotationType.STAMP);
        assertEquals(2, saved.size());
        assertEquals("Approved", ((StampAnnotation) saved.get(0)).getStampName());
        assertEquals("Checked by QA", saved.get(1).getSubject());
        assertNotNull("date and time kept", ((StampAnnotation) saved.get(1)).getSubtitle());
    }

    /** Opens the signature picker from a tap (my signatures). */
    private SignaturePickerDialog pickMySignature(float x, float y) throws InterruptedException {
        tapInMode(AnnotationTool.SIGNATURE, x, y);
        final AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        source.getListView().performItemClick(null, 0, 0);
        host.settle();
        final SignaturePickerDialog picker = (SignaturePickerDialog) host.activity.getSupportFragmentManager()
                .findFragmentByTag("com.pspdfkit.ui.dialog.signatures.SignaturePickerDialog.FRAGMENT_TAG");
        assertNotNull("signature picker shown", picker);
        return picker;
    }

    @Test
    public void aSignatureDrawnInTheDialogIsStoredPlacedAndOfferedTheNextTime() throws Exception {
        SignaturePickerDialog picker = pickMySignature(300, 300);
        final SignatureCanvasView canvas = picker.getDialog().findViewById(R.id.pspdf__signature_canvas_view);
        assertTrue("canvas laid out", canvas.getWidth() > 100 && canvas.getHeight() > 100);
        final long down = SystemClock.uptimeMillis();
        final float[][] stroke = {{20, 80}, {60, 20}, {100, 90}, {160, 30}};
        for (int i = 0; i < stroke.length; i++) {
            final int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            final MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action, stroke[i][0], stroke[i][1], 0);
            canvas.dispatchTouchEvent(event);
            event.recycle();
        }
        picker.getDialog().findViewById(R.id.pspdf__signature_fab_accept_edited_signature).performClick();
        for (int wait = 0; wait < 20 && annotations(host.fragment.getDocument(), AnnotationType.INK).isEmpty(); wait++) host.settle();

        final Annotation signed = annotations(host.fragment.getDocument(), AnnotationType.INK).get(0);
        assertCenter(300, 300, signed.getBounds());
        assertTrue("drawn on the page", drawnWithin(signed.getBounds()) > 20);
        assertEquals("stored", 1, new SignatureStorageImpl(host.activity).getSignatures().size());

        // The next time the stored signature is offered; picking it places it again.
        picker = pickMySignature(300, 600);
        final RecyclerView list = picker.getDialog().findViewById(R.id.pspdf__signature_items_list);
        assertEquals("offered", 1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        final List<Annotation> inks = annotations(host.fragment.getDocument(), AnnotationType.INK);
        assertEquals(2, inks.size());
        assertCenter(300, 600, inks.get(1).getBounds());

        assertEquals(2, annotations(saveAndReopen(), AnnotationType.INK).size());
    }

    /** Installs a gallery app and starts the image mode, which starts the gallery: @return The started intent. */
    private Intent startGallery() throws Exception {
        final ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(gallery);
        Shadows.shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(gallery, filter);

        host.fragment.enterAnnotationCreationMode(AnnotationTool.IMAGE);
        host.settle();
        final Intent started = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertNotNull("gallery started", started);
        return started;
    }

    @Test
    public void aCancelledGalleryAddsNoImageAndEndsTheImageMode() throws Exception {
        Shadows.shadowOf(host.activity).receiveResult(startGallery(), Activity.RESULT_CANCELED, null);
        host.settle();
        assertTrue(annotations(host.fragment.getDocument(), AnnotationType.STAMP).isEmpty());
        assertNull("mode ended", host.documentView.getPageLayout(0).getModeHandler());
    }

    @Test
    public void anImageFromTheGalleryBecomesAnImageStampOfItsAspectRatio() throws Exception {
        // An image 200 by 100, red; the gallery answers with it.
        final File image = new File(temp.getRoot(), "red.png");
        final Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(host.activity).receiveResult(startGallery(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        for (int wait = 0; wait < 20 && annotations(host.fragment.getDocument(), AnnotationType.STAMP).isEmpty(); wait++) host.settle();

        final StampAnnotation stamp = (StampAnnotation) annotations(host.fragment.getDocument(), AnnotationType.STAMP).get(0);
        final RectF box = stamp.getBounds();
        assertEquals("aspect ratio", 2f, box.width() / -box.height(), 0.02f);
        final PointF middle = host.onView(0, box.centerX(), box.centerY());
        final Bitmap drawing = Bitmap.createBitmap(host.documentView.getWidth(), host.documentView.getHeight(), Bitmap.Config.ARGB_8888);
        host.settle();
        host.documentView.draw(new Canvas(drawing));
        final int pixel = drawing.getPixel((int) middle.x, (int) middle.y);
        assertTrue("red on the page: " + Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);

        final StampAnnotation saved = (StampAnnotation) annotations(saveAndReopen(), AnnotationType.STAMP).get(0);
        assertEquals(2f, saved.getBounds().width() / -saved.getBounds().height(), 0.02f);
        assertNotNull("image kept", saved.getBitmap());
    }

    @Test
    public void aPhotoFromTheCameraBecomesAnImageStamp() throws Exception {
        final ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        final IntentFilter filter = new IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(host.activity.getPackageManager()).addActivityIfNotPresent(camera);
        Shadows.shadowOf(host.activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        host.fragment.enterAnnotationCreationMode(AnnotationTool.CAMERA);
        host.settle();
        final Intent started = Shadows.shadowOf(host.activity).getNextStartedActivity();
        assertNotNull("camera started", started);

        // The camera answers with a photo 300 by 100.
        final Bitmap photo = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Shadows.shadowOf(host.activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        for (int wait = 0; wait < 20 && annotations(host.fragment.getDocument(), AnnotationType.STAMP).isEmpty(); wait++) host.settle();

        final RectF box = annotations(host.fragment.getDocument(), AnnotationType.STAMP).get(0).getBounds();
        assertEquals("aspect ratio", 3f, box.width() / -box.height(), 0.03f);
        assertNull("mode ended", host.documentView.getPageLayout(0).getModeHandler());
    }

    @Test
    public void aPlacedConfidentialStampSaysConfidentialInTheSavedFile() throws Exception {
        tapInMode(AnnotationTool.STAMP, 200, 400);
        pickStamp("Confidential");

        assertEquals("Confidential", annotations(saveAndReopen(), AnnotationType.STAMP).get(0).getSubject());
    }

    @Test
    public void everyStampOfThePickerIsDrawnInItsCell() throws Exception {
        tapInMode(AnnotationTool.STAMP, 200, 400);
        final RecyclerView grid = (RecyclerView) stampPicker().stampListView.getChildAt(0);
        for (int position = 0; position < stampPicker().getItems().size(); position++) {
            grid.scrollToPosition(position);
            host.settle();
            final View cell = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.pspdf__icon);
            final Bitmap drawing = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(drawing));
            int drawn = 0;
            for (int x = 0; x < drawing.getWidth(); x++) {
                for (int y = 0; y < drawing.getHeight(); y++) {
                    if (Color.alpha(drawing.getPixel(x, y)) > 0) drawn++;
                }
            }
            assertTrue(stampPicker().getItems().get(position).getName() + " drawn", drawn > 1000);
        }
    }

    @Test
    public void aPlacedStampIsSelectedShowingItsBlueTextOnThePaper() throws Exception {
        tapInMode(AnnotationTool.STAMP, 200, 400);
        pickStamp("Confidential");
        final PageEditor editor = host.documentView.getPageLayout(0).getPageEditor();
        for (int wait = 0; wait < 20 && !editor.selectionView.editingEnabled; wait++) host.settle();
        assertEquals(1, editor.selectedAnnotations.size());
        // The selected stamp's drawing: blue border and letters, the paper between them (not one solid box).
        final RectF box = editor.selectedAnnotations.get(0).getBounds();
        final Bitmap drawing = Bitmap.createBitmap(host.documentView.getWidth(), host.documentView.getHeight(), Bitmap.Config.ARGB_8888);
        host.documentView.draw(new Canvas(drawing));
        final PointF a = host.onView(0, box.left + 5, box.top - 5);
        final PointF b = host.onView(0, box.right - 5, box.bottom + 5);
        int blue = 0, white = 0;
        for (int x = (int) a.x; x < b.x; x++) {
            for (int y = (int) a.y; y < b.y; y++) {
                final int pixel = drawing.getPixel(x, y);
                if (Color.blue(pixel) - Color.red(pixel) > 80) blue++;
                if (pixel == Color.WHITE) white++;
            }
        }
        assertTrue("blue " + blue + ", white " + white, blue > 200 && white > blue);
    }

    @Test
    public void aGalleryResultWithoutDataIsReportedAsAFailedPick() {
        final GalleryPickerFragment picker = new GalleryPickerFragment();
        final List<String> calls = new ArrayList<>();
        picker.setListener(new ImagePickerManager.ImagePickerListener() {
            @Override public void onImagePicked(Uri uri) { calls.add("picked"); }
            @Override public void onPickFailed() { calls.add("failed"); }
            @Override public void onPickCancelled() { calls.add("cancelled"); }
            @Override public void onLoadingChanged(boolean loading) { }
        });
        picker.onActivityResult(picker.getRequestCode(), Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("failed"), calls);
    }

    @Test
    public void theAcceptButtonShowsOnceALineIsDrawn() throws Exception {
        final SignaturePickerDialog picker = pickMySignature(300, 300);
        final SignatureCanvasView canvas = picker.getDialog().findViewById(R.id.pspdf__signature_canvas_view);
        final long down = SystemClock.uptimeMillis();
        final int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            final MotionEvent event = MotionEvent.obtain(down, down + 20 * i, actions[i], 20 + 60 * i, 80 - 20 * i, 0);
            canvas.dispatchTouchEvent(event);
            event.recycle();
        }
        host.settle();
        final View accept = picker.getDialog().findViewById(R.id.pspdf__signature_fab_accept_edited_signature);
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertEquals(1f, accept.getScaleX(), 0.01f);
    }
}
