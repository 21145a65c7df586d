package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.box.androidsdk.preview.fragments.BoxPSPDFFragment;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.events.Commands;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.LicenseChecker;
import com.pspdfkit.framework.NoteAnnotationEditor;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.editor.AnnotationEditor;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The note editor: a tapped note (the page editor's {@link Commands.OpenAnnotation} on the document view's event bus)
 * opens in the note editor, which shows its text; the text typed there becomes the note's contents. Begun behind the
 * licence check through the library's internal start; the test itself sets the licence checker's cached answer for
 * annotation editing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteEditorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<FragmentActivity> controller;

    @Before
    public void start() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        setAnnotationEditingAnswer(true);
    }

    @After
    public void leaveUninitialized() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        setAnnotationEditingAnswer(null);
        LibraryStart.leaveUninitialized();
    }

    private static void setAnnotationEditingAnswer(Boolean answer) throws Exception {
        final Field cached = LicenseChecker.class.getDeclaredField("annotationEditingSupported");
        cached.setAccessible(true);
        cached.set(Analytics.getLicenseChecker(), answer);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void tappedNoteOpensInTheEditorAndTheTypedTextBecomesItsContents() throws Exception {
        final File pdf = AnnotationsTest.writeAnnotatedPdf(new File(temp.getRoot(), "annotated.pdf"));
        controller = Robolectric.buildActivity(FragmentActivity.class);
        final FragmentActivity activity = controller.get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        final FrameLayout content = new FrameLayout(activity);
        content.setId(View.generateViewId());
        activity.setContentView(content);
        final PdfFragment fragment = BoxPSPDFFragment.newInstance(Uri.fromFile(pdf), null,
                new PdfActivityConfiguration.Builder(activity).build());
        activity.getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        for (int wait = 0; wait < 200 && fragment.getDocument() == null; wait++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull("document loaded", fragment.getDocument());

        Annotation note = null;
        for (Annotation annotation : fragment.getDocument().getAnnotationProvider().getAnnotations(0)) {
            if (annotation.getType() == AnnotationType.NOTE) note = annotation;
        }
        // As the page editor posts it for a tapped note.
        fragment.getEventBus().post(new Commands.OpenAnnotation(note, false, true));
        idle();

        final NoteAnnotationEditor editor = (NoteAnnotationEditor) activity.getSupportFragmentManager().findFragmentByTag(AnnotationEditor.FRAGMENT_TAG);
        assertNotNull("note editor shown", editor);
        assertTrue(editor.getDialog().isShowing());
        final EditText text = editor.getDialog().findViewById(R.id.pspdf__note_annotation_editor_contents);
        assertEquals("Check the figures", text.getText().toString());
        assertTrue(text.isEnabled());

        text.setText("Figures checked");
        final Toolbar toolbar = editor.getDialog().findViewById(R.id.pspdf__note_annotation_editor_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();

        assertNull("editor closed", activity.getSupportFragmentManager().findFragmentByTag(AnnotationEditor.FRAGMENT_TAG));
        assertEquals("Figures checked", note.getContents());
        assertTrue(fragment.getDocument().hasUnsavedChanges());
        // Applied through the annotation provider: the engine holds the new text too.
        note.syncPropertiesFromNative();
        assertEquals("Figures checked", note.getContents());
    }
}
