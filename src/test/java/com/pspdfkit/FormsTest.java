package com.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.pspdfkit.annotations.actions.ResetFormAction;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.ComboBoxFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.framework.FormEditor;
import com.pspdfkit.ui.forms.FormEditingBar;
import com.pspdfkit.ui.special_mode.controller.FormController;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSString;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionResetForm;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDCheckBox;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDComboBox;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDPushButton;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDRadioButton;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTerminalField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTextField;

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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Filling the form of a PDF (a text field, a check box, a radio group of two, a combo box and a reset-form button on
 * page 1) in a PDF fragment that an activity hosts with the default configuration. Begun behind the licence check
 * through the library's internal start; the test itself puts the licence checker's answer for forms where a licensed
 * start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1000dp")
public class FormsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File pdf;
    private PdfFragmentHost host;
    /** The form controller of the running form editing mode, {@code null} outside the mode. */
    private FormController controller;

    @Before
    public void openForm() throws Exception {
        LibraryStart.startBehindTheLicenceCheck(RuntimeEnvironment.getApplication());
        LibraryStart.setLicenseAnswer("acroFormsSupported", true);
        pdf = writeFormPdf(new File(temp.getRoot(), "form.pdf"));
        host = new PdfFragmentHost(pdf, null);
        host.fragment.registerFormElementEditingModeChangeListener(new FormElementSpecialModeManager.FormElementEditingModeChangeListener() {
            @Override
            public void onEditingModeEntered(FormController formController) {
                controller = formController;
            }

            @Override
            public void onEditingModeChanged(FormController formController) {
                controller = formController;
            }

            @Override
            public void onEditingModeExited(FormController formController) {
                controller = null;
            }
        });
    }

    @After
    public void leaveUninitialized() throws Exception {
        LibraryStart.setLicenseAnswer("acroFormsSupported", null);
        host.close();
    }

    /**
     * Page 1 (Letter): text field "name" (value "Ann", at most 10 characters) at (50, 700, 200 x 24), check box
     * "agree" at (50, 650), radio group "color" with "red" at (50, 600) and "blue" at (100, 600), combo box "size"
     * (S, M, L; value M) at (50, 550, 150 x 24) and push button "reset" at (50, 500, 80 x 24), whose action resets
     * "name", "agree" and "color".
     */
    static File writeFormPdf(File file) throws IOException {
        try (PDDocument document = new PDDocument()) {
            final PDPage page = new PDPage(PDRectangle.LETTER);
            document.addPage(page);
            final PDAcroForm form = new PDAcroForm(document);
            document.getDocumentCatalog().setAcroForm(form);
            final PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 12 Tf 0 g");

            final PDTextField name = new PDTextField(form);
            name.setPartialName("name");
            name.setMaxLen(10);
            place(page, name, new PDRectangle(50, 700, 200, 24));
            final PDCheckBox agree = new PDCheckBox(form);
            agree.setPartialName("agree");
            place(page, agree, new PDRectangle(50, 650, 20, 20));
            onOffAppearance(document, agree.getWidgets().get(0), "Yes");
            final PDRadioButton color = new PDRadioButton(form);
            color.setPartialName("color");
            final PDAnnotationWidget red = new PDAnnotationWidget();
            final PDAnnotationWidget blue = new PDAnnotationWidget();
            color.setWidgets(Arrays.asList(red, blue));
            red.setRectangle(new PDRectangle(50, 600, 20, 20));
            blue.setRectangle(new PDRectangle(100, 600, 20, 20));
            onOffAppearance(document, red, "red");
            onOffAppearance(document, blue, "blue");
            for (PDAnnotationWidget widget : color.getWidgets()) {
                widget.setParent(color);
                widget.setPage(page);
                page.getAnnotations().add(widget);
            }
            final PDComboBox size = new PDComboBox(form);
            size.setPartialName("size");
            size.setOptions(Arrays.asList("S", "M", "L"));
            place(page, size, new PDRectangle(50, 550, 150, 24));
            final PDPushButton reset = new PDPushButton(form);
            reset.setPartialName("reset");
            place(page, reset, new PDRectangle(50, 500, 80, 24));
            final PDActionResetForm resetAction = new PDActionResetForm();
            final COSArray fields = new COSArray();
            for (String field : new String[]{"name", "agree", "color"}) {
                fields.add(new COSString(field));
            }
            resetAction.setFields(fields);
            reset.getWidgets().get(0).setAction(resetAction);
            form.setFields(Arrays.<PDField>asList(name, agree, color, size, reset));
            name.setValue("Ann");
            size.setValue("M");
            agree.unCheck();
            document.save(file);
        }
        return file;
    }

    private static void place(PDPage page, PDTerminalField field, PDRectangle box) throws IOException {
        final PDAnnotationWidget widget = field.getWidgets().get(0);
        widget.setRectangle(box);
        widget.setPage(page);
        widget.setPrinted(true);
        page.getAnnotations().add(widget);
    }

    /** The widget's normal appearances: a filled square when on (under the given name), nothing when off. */
    private static void onOffAppearance(PDDocument document, PDAnnotationWidget widget, String onName) throws IOException {
        final COSDictionary states = new COSDictionary();
        for (String state : new String[]{onName, "Off"}) {
            final PDAppearanceStream stream = new PDAppearanceStream(document);
            stream.setBBox(new PDRectangle(widget.getRectangle().getWidth(), widget.getRectangle().getHeight()));
            stream.setResources(new PDResources());
            try (PDPageContentStream content = new PDPageContentStream(document, stream)) {
                if (!state.equals("Off")) {
                    content.addRect(3, 3, widget.getRectangle().getWidth() - 6, widget.getRectangle().getHeight() - 6);
                    content.fill();
                }
            }
            states.setItem(state, stream);
        }
        final PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.setNormalAppearance(new PDAppearanceEntry(states));
        widget.setAppearance(appearance);
        widget.setAppearanceState("Off");
    }

    private PdfDocument document() {
        return host.fragment.getDocument();
    }

    private FormElement element(String name) {
        for (FormElement element : document().getFormProvider().getFormElements()) {
            if (element.getName().equals(name)) return element;
        }
        throw new AssertionError("no " + name);
    }

    private FormEditor editor() {
        return host.documentView.getPageLayout(0).getFormEditor();
    }

    private void tap(float x, float y) throws InterruptedException {
        host.tap(host.onView(0, x, y));
    }

    /** The number of dark pixels of the shown page within the given box of page 1 (PDF coordinates). */
    private int darkPixels(float left, float bottom, float right, float top) throws InterruptedException {
        host.settle();
        final View window = host.activity.getWindow().getDecorView();
        final Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shown));
        final int[] location = new int[2];
        host.documentView.getLocationInWindow(location);
        final PointF from = host.onView(0, left, top);
        final PointF to = host.onView(0, right, bottom);
        int dark = 0;
        for (int x = (int) from.x + location[0]; x < (int) to.x + location[0]; x++) {
            for (int y = (int) from.y + location[1]; y < (int) to.y + location[1]; y++) {
                if (Color.red(shown.getPixel(x, y)) < 100) dark++;
            }
        }
        return dark;
    }

    @Test
    public void theFormsElementsAreListedWithTheirNamesTypesAndValues() {
        final List<String> listed = new ArrayList<>();
        for (FormElement element : document().getFormProvider().getFormElements()) {
            listed.add(element.getName() + " " + element.getType());
        }
        assertEquals(Arrays.asList("name TEXT", "agree CHECKBOX", "color RADIOBUTTON", "color RADIOBUTTON", "size COMBOBOX", "reset PUSHBUTTON"), listed);
        assertEquals("Ann", ((TextFormElement) element("name")).getText());
        assertFalse(((CheckBoxFormElement) element("agree")).isSelected());
        assertEquals(Collections.singletonList(1), ((ComboBoxFormElement) element("size")).getSelectedIndexes());
        assertEquals(Arrays.asList("S", "M", "L"), ((ComboBoxFormElement) element("size")).getOptions());
        assertEquals(5, document().getFormProvider().getFormFields().size());
    }

    @Test
    public void tappingTheTextFieldStartsFormEditingAndTheTypedTextBecomesItsValueShownOnThePage() throws Exception {
        final int before = darkPixels(50, 700, 250, 724);
        tap(150, 712);
        final TextFormElement name = (TextFormElement) element("name");
        assertNotNull("form editing started", controller);
        assertSame(name, controller.getSelectedFormElement());
        final EditText field = (EditText) editor().specialModeView.getView();
        assertEquals("Ann", field.getText().toString());
        field.setText("Bartholomew");
        assertEquals("Bartholome", name.getText());

        controller.exitFormMode();
        host.settle();
        assertNull("form editing ended", controller);
        assertEquals("Bartholome", name.getText());
        assertTrue("the longer name shows on the page", darkPixels(50, 700, 250, 724) > before + 20);
    }

    @Test
    public void withoutFormsInTheLicenceATapStartsNoFormEditing() throws Exception {
        LibraryStart.setLicenseAnswer("acroFormsSupported", false);
        host.documentView.getPageLayout(0).refresh(false);
        host.settle();
        tap(150, 712);
        assertNull(controller);
        assertNull(editor().selectedElement);
    }

    @Test
    public void theCheckBoxAndRadioButtonsToggleAndTheComboBoxTakesAChosenOption() throws Exception {
        final CheckBoxFormElement agree = (CheckBoxFormElement) element("agree");
        final int unchecked = darkPixels(50, 650, 70, 670);
        tap(60, 660);
        assertTrue(agree.isSelected());
        assertTrue("the check shows on the page", darkPixels(50, 650, 70, 670) > unchecked + 50);
        tap(60, 660);
        assertFalse(agree.isSelected());

        final List<FormElement> color = document().getFormProvider().getFormFields().get(2).getFormElements();
        tap(110, 610);
        assertTrue(((RadioButtonFormElement) color.get(1)).isSelected());
        assertFalse(((RadioButtonFormElement) color.get(0)).isSelected());
        tap(60, 610);
        assertTrue(((RadioButtonFormElement) color.get(0)).isSelected());
        assertFalse(((RadioButtonFormElement) color.get(1)).isSelected());

        tap(125, 562);
        final ComboBoxFormElement size = (ComboBoxFormElement) controller.getSelectedFormElement();
        assertSame(element("size"), size);
        size.setSelectedIndexes(Collections.singletonList(2));
        assertEquals("L", size.getNativeFormElement().getValue());
    }

    @Test
    public void theFormEditingBarsNextAndPreviousMoveBetweenTheFieldsAndDoneEndsFormEditing() throws Exception {
        tap(150, 712);
        final FormEditingBar bar = new FormEditingBar(host.activity);
        bar.attachController(controller);
        bar.findViewById(R.id.pspdf__forms_navigation_button_next).performClick();
        host.settle();
        assertSame(element("agree"), controller.getSelectedFormElement());
        assertSame(element("agree"), editor().selectedElement);
        bar.findViewById(R.id.pspdf__forms_navigation_button_next).performClick();
        host.settle();
        assertSame(document().getFormProvider().getFormFields().get(2).getFormElements().get(0), controller.getSelectedFormElement());
        bar.findViewById(R.id.pspdf__forms_navigation_button_previous).performClick();
        host.settle();
        assertSame(element("agree"), controller.getSelectedFormElement());

        bar.findViewById(R.id.pspdf__forms_done_button).performClick();
        host.settle();
        assertNull("form editing ended", controller);
        assertNull(editor().selectedElement);
    }

    @Test
    public void theResetButtonsActionClearsTheFieldsItNames() throws Exception {
        tap(60, 660);
        tap(110, 610);
        ((ComboBoxFormElement) element("size")).setSelectedIndexes(Collections.singletonList(0));

        // The fragment's action resolver runs the button's reset-form action.
        tap(90, 512);
        assertEquals("", ((TextFormElement) element("name")).getText());
        assertFalse(((CheckBoxFormElement) element("agree")).isSelected());
        for (FormElement radio : document().getFormProvider().getFormFields().get(2).getFormElements()) {
            assertFalse(((RadioButtonFormElement) radio).isSelected());
        }
        assertEquals("the combo box is not named", "S", element("size").getNativeFormElement().getValue());
    }

    @Test
    public void savingWritesTheValuesIntoTheFileAndOpeningItAgainShowsThem() throws Exception {
        ((TextFormElement) element("name")).setText("Zoe");
        tap(60, 660);
        ((ComboBoxFormElement) element("size")).setSelectedIndexes(Collections.singletonList(2));
        assertTrue(document().hasUnsavedChanges());
        assertTrue(document().save());
        assertFalse(document().hasUnsavedChanges());

        final PdfDocument reopened = PdfDocument.open(RuntimeEnvironment.getApplication(), Uri.fromFile(pdf));
        final List<FormElement> elements = reopened.getFormProvider().getFormElements();
        assertEquals("Zoe", ((TextFormElement) elements.get(0)).getText());
        assertTrue(((CheckBoxFormElement) elements.get(1)).isSelected());
        assertEquals(Collections.singletonList(2), ((ComboBoxFormElement) elements.get(4)).getSelectedIndexes());
    }

    @Test
    public void aTextLongerThanTheFieldsMaximumLengthIsRefused() {
        final TextFormElement name = (TextFormElement) element("name");
        try {
            name.setText("Bartholomew");
            fail("refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("Ann", name.getText());
        }
        name.setText("Bartholome");
        assertEquals("Bartholome", name.getText());
    }

    @Test
    public void resetActionsForOtherFieldsDifferAndForTheSameFieldsAreEqual() {
        final ResetFormAction name = new ResetFormAction(Arrays.asList("name"), false, null);
        assertFalse(name.equals(new ResetFormAction(Arrays.asList("agree"), false, null)));
        assertEquals(name, new ResetFormAction(Arrays.asList("name"), false, null));
        assertEquals(name.hashCode(), new ResetFormAction(Arrays.asList("name"), false, null).hashCode());
    }
}
