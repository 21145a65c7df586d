package com.pspdfkit;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDPageLabelRange;
import com.tom_roush.pdfbox.pdmodel.common.PDPageLabels;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.io.IOException;

/**
 * The two-page PDF the tests open, written with PDFBox.
 */
public final class TestPdf {

    private TestPdf() {
    }

    /**
     * Page 0: Letter, "Hello world" at (72, 700); page 1: A4 turned by 90 degrees, "Second page". Labels "i", "ii" if
     * a title is given.
     */
    public static File write(File file, String title, String password) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDRectangle[] sizes = {PDRectangle.LETTER, PDRectangle.A4};
            String[] texts = {"Hello world", "Second page"};
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(sizes[i]);
                // Page 0 keeps rotation 0 and page 1 gets 90, so the tests see one upright and one
                // turned page.
                page.setRotation(90 * i);
                document.addPage(page);
                // The stream is closed before the next page starts; an unclosed stream leaves the
                // page without its text.
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 24);
                    // PDF user space starts at the bottom left, so 700 is near the top of a
                    // 792-point-high Letter page.
                    content.newLineAtOffset(72, 700);
                    content.showText(texts[i]);
                    content.endText();
                }
            }
            if (title != null) {
                document.getDocumentInformation().setTitle(title);
                PDPageLabels labels = new PDPageLabels(document);
                PDPageLabelRange roman = new PDPageLabelRange();
                roman.setStyle(PDPageLabelRange.STYLE_ROMAN_LOWER);
                // One range starting at page 0 covers every page, which gives both pages lowercase
                // roman labels.
                labels.setLabelItem(0, roman);
                document.getDocumentCatalog().setPageLabels(labels);
            }
            if (password != null) {
                // Owner and user password are the same, and the default permissions allow
                // everything.
                document.protect(new StandardProtectionPolicy(password, password, new AccessPermission()));
            }
            document.save(file);
        }
        return file;
    }

}
