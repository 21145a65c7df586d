// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDButton;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDCheckBox;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDChoice;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDComboBox;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDListBox;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDRadioButton;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTerminalField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTextField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An element of a form field of the engine: one widget of the field. This stand-in reads and writes the field of the
 * PDFBox document, which draws the field's appearance anew; saving the document writes the values into the file.
 */
public abstract class NativeFormElement {

    public static final class CppProxy extends NativeFormElement {
        private final PDTerminalField field;
        private final PDAnnotationWidget widget;
        private final NativePage.CppProxy page;
        private final int pageIndex;
        private final long annotationId;

        CppProxy(PDTerminalField field, PDAnnotationWidget widget, NativePage.CppProxy page, int pageIndex, long annotationId) {
            this.field = field;
            this.widget = widget;
            this.page = page;
            this.pageIndex = pageIndex;
            this.annotationId = annotationId;
        }

        @Override
        public long getAnnotationId() {
            return annotationId;
        }

        @Override
        public int getPageIndex() {
            return pageIndex;
        }

        @Override
        public String getFullyQualifiedName() {
            return field.getFullyQualifiedName();
        }

        @Override
        public NativeFormType getType() {
            if (field instanceof PDTextField) {
                return NativeFormType.TEXT;
            } else if (field instanceof PDCheckBox) {
                return NativeFormType.CHECKBOX;
            } else if (field instanceof PDRadioButton) {
                return NativeFormType.RADIOBUTTON;
            } else if (field instanceof PDComboBox) {
                return NativeFormType.COMBOBOX;
            } else if (field instanceof PDListBox) {
                return NativeFormType.LISTBOX;
            } else if (field instanceof PDSignatureField) {
                return NativeFormType.SIGNATURE;
            }
            return NativeFormType.PUSHBUTTON;
        }

        @Override
        public String getValue() {
            synchronized (page.pdfDocument()) {
                if (field instanceof PDChoice) {
                    final List<String> values = ((PDChoice) field).getValue();
                    return values.isEmpty() ? "" : values.get(0);
                }
                return field.getValueAsString();
            }
        }

        /**
         * @return The name of this widget's on state, from its normal appearances ({@code null} if it has none).
         */
        private String onState() {
            final PDAppearanceEntry normal = widget.getAppearance() == null ? null : widget.getAppearance().getNormalAppearance();
            if (normal != null && normal.isSubDictionary()) {
                for (COSName state : normal.getSubDictionary().keySet()) {
                    if (!COSName.Off.equals(state)) {
                        return state.getName();
                    }
                }
            }
            return null;
        }

        @Override
        public boolean isSelected() {
            synchronized (page.pdfDocument()) {
                return field instanceof PDButton && onState() != null && onState().equals(((PDButton) field).getValue());
            }
        }

        @Override
        public void setSelected(boolean selected) {
            if (!(field instanceof PDButton) || onState() == null) {
                throw new IllegalStateException("Not a check box or radio button: " + getFullyQualifiedName());
            }
            change(selected ? onState() : COSName.Off.getName());
        }

        @Override
        public ArrayList<String> getOptions() {
            return field instanceof PDChoice ? new ArrayList<>(((PDChoice) field).getOptionsDisplayValues()) : new ArrayList<String>();
        }

        @Override
        public ArrayList<Integer> getSelectedIndexes() {
            if (!(field instanceof PDChoice)) {
                return new ArrayList<>();
            }
            synchronized (page.pdfDocument()) {
                final ArrayList<Integer> indexes = new ArrayList<>();
                final List<String> options = ((PDChoice) field).getOptionsDisplayValues();
                for (String value : ((PDChoice) field).getValue()) {
                    if (options.contains(value)) {
                        indexes.add(options.indexOf(value));
                    }
                }
                return indexes;
            }
        }

        @Override
        public void setSelectedIndexes(ArrayList<Integer> indexes) {
            final List<String> options = getOptions();
            final List<String> values = new ArrayList<>();
            for (int index : indexes) {
                values.add(options.get(index));
            }
            synchronized (page.pdfDocument()) {
                try {
                    if (values.size() == 1) {
                        ((PDChoice) field).setValue(values.get(0));
                    } else {
                        ((PDChoice) field).setValue(values);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Could not change " + getFullyQualifiedName(), e);
                }
                page.annotationsChanged++;
            }
        }

        @Override
        public int getMaxLength() {
            return field instanceof PDTextField ? ((PDTextField) field).getMaxLen() : -1;
        }

        @Override
        public boolean isMultiLine() {
            return field instanceof PDTextField && ((PDTextField) field).isMultiline();
        }

        @Override
        public void setValue(String value) {
            change(value);
        }

        private void change(String value) {
            synchronized (page.pdfDocument()) {
                try {
                    if (field instanceof PDChoice && value.isEmpty()) {
                        ((PDChoice) field).setValue(Collections.<String>emptyList());
                    } else {
                        field.setValue(value);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Could not change " + getFullyQualifiedName(), e);
                }
                page.annotationsChanged++;
            }
        }

        /**
         * Gives the field its default value, or no value if it has none.
         */
        @Override
        public void reset() {
            final COSBase defaultValue = field.getCOSObject().getDictionaryObject(COSName.DV);
            if (field instanceof PDButton) {
                change(defaultValue instanceof COSName ? ((COSName) defaultValue).getName() : COSName.Off.getName());
            } else if (field instanceof PDTextField || field instanceof PDChoice) {
                change(defaultValue == null ? "" : field.getCOSObject().getString(COSName.DV, ""));
            }
        }
    }

    public abstract long getAnnotationId();

    public abstract int getPageIndex();

    public abstract String getFullyQualifiedName();

    public abstract NativeFormType getType();

    /**
     * @return The value of the field as text (a choice field: its selected option), empty when it has none.
     */
    public abstract String getValue();

    public abstract void setValue(String value);

    /**
     * @return Whether a check box or radio button is on: its field holds this widget's on state.
     */
    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);

    public abstract ArrayList<String> getOptions();

    public abstract ArrayList<Integer> getSelectedIndexes();

    public abstract void setSelectedIndexes(ArrayList<Integer> indexes);

    /**
     * @return The maximum length of a text field's value, or -1 if it has none.
     */
    public abstract int getMaxLength();

    public abstract boolean isMultiLine();

    public abstract void reset();
}
