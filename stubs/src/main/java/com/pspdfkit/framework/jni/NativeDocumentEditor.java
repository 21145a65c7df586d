// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.pspdfkit.utils.Size;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Changes the pages of a document of the engine: turns, removes, copies, moves and adds pages, each change undoable,
 * and writes the changed pages (or some of them) to a new file with PDFBox. The document itself is not changed.
 */
public abstract class NativeDocumentEditor {

    /**
     * A page of the edited document: a page of the document ({@code sourcePage}) or a new blank page ({@code -1}, of
     * the given size), turned by {@code rotation} quarter turns clockwise more than its source.
     */
    static final class EditedPage {
        final int sourcePage;
        final int rotation;
        final Size blankSize;

        EditedPage(int sourcePage, int rotation, Size blankSize) {
            this.sourcePage = sourcePage;
            this.rotation = rotation;
            this.blankSize = blankSize;
        }
    }

    public static final class CppProxy extends NativeDocumentEditor {
        private final NativeDocument document;
        private List<EditedPage> pages = new ArrayList<>();
        private final Deque<List<EditedPage>> undoStates = new ArrayDeque<>();
        private final Deque<List<EditedPage>> redoStates = new ArrayDeque<>();

        private CppProxy(NativeDocument document) {
            this.document = document;
            for (int i = 0; i < document.getPageCount(); i++) {
                pages.add(new EditedPage(i, 0, null));
            }
        }

        /** Keeps the pages as they are for undo, and forgets what was undone. */
        private List<EditedPage> change() {
            undoStates.push(pages);
            redoStates.clear();
            pages = new ArrayList<>(pages);
            return pages;
        }

        private EditedPage page(int pageIndex) {
            if (pageIndex < 0 || pageIndex >= pages.size()) {
                throw new IllegalArgumentException("Invalid page index: " + pageIndex);
            }
            return pages.get(pageIndex);
        }

        /** @return The page size of the source page or blank page, not turned. */
        private Size unrotatedSize(EditedPage page) {
            if (page.sourcePage < 0) {
                return page.blankSize;
            }
            final RectF box = document.getPage(page.sourcePage).getBox(NativePDFBoxType.CROPBOX);
            return new Size(Math.abs(box.width()), Math.abs(box.height()));
        }

        /** @return The quarter turns of the page as shown. */
        private int quarterTurns(EditedPage page) {
            return ((page.sourcePage < 0 ? 0 : document.getPage(page.sourcePage).getRotation()) + page.rotation) % 4;
        }

        @Override
        public synchronized void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config) {
            final EditedPage page = page(pageIndex);
            bitmap.eraseColor(Color.WHITE);
            if (page.sourcePage < 0) {
                return;
            }
            if (page.rotation == 0) {
                document.getPage(page.sourcePage).renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), config);
                return;
            }
            // Draw the source page as its document shows it, then turn the drawing by the added turns.
            final boolean swap = page.rotation % 2 == 1;
            final Bitmap source = Bitmap.createBitmap(swap ? bitmap.getHeight() : bitmap.getWidth(), swap ? bitmap.getWidth() : bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            document.getPage(page.sourcePage).renderPage(source, 0, 0, source.getWidth(), source.getHeight(), config);
            final Matrix matrix = new Matrix();
            matrix.postTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
            matrix.postRotate(90 * page.rotation);
            matrix.postTranslate(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            new Canvas(bitmap).drawBitmap(source, matrix, null);
            source.recycle();
        }

        @Override
        public synchronized int getPageCount() {
            return pages.size();
        }

        @Override
        public synchronized Size getRotatedPageSize(int pageIndex) {
            final EditedPage page = page(pageIndex);
            final Size size = unrotatedSize(page);
            return quarterTurns(page) % 2 == 0 ? size : new Size(size.height, size.width);
        }

        @Override
        public synchronized void rotatePages(Set<Integer> pageIndices, int degrees) {
            final List<EditedPage> changed = change();
            for (int pageIndex : pageIndices) {
                final EditedPage page = page(pageIndex);
                changed.set(pageIndex, new EditedPage(page.sourcePage, ((page.rotation + degrees / 90) % 4 + 4) % 4, page.blankSize));
            }
        }

        @Override
        public synchronized void removePages(Set<Integer> pageIndices) {
            if (pageIndices.containsAll(allPages())) {
                throw new IllegalArgumentException("A document keeps at least one page.");
            }
            final List<EditedPage> changed = change();
            for (int pageIndex : new TreeSet<>(pageIndices).descendingSet()) {
                page(pageIndex);
                changed.remove(pageIndex);
            }
        }

        private List<Integer> allPages() {
            final List<Integer> all = new ArrayList<>();
            for (int i = 0; i < pages.size(); i++) {
                all.add(i);
            }
            return all;
        }

        @Override
        public synchronized void duplicatePages(Set<Integer> pageIndices) {
            final List<EditedPage> changed = change();
            for (int pageIndex : new TreeSet<>(pageIndices).descendingSet()) {
                changed.add(pageIndex + 1, page(pageIndex));
            }
        }

        @Override
        public synchronized void movePages(Set<Integer> pageIndices, int destination) {
            final List<EditedPage> changed = change();
            final List<EditedPage> moved = new ArrayList<>();
            int target = destination;
            for (int pageIndex : new TreeSet<>(pageIndices).descendingSet()) {
                moved.add(0, page(pageIndex));
                changed.remove(pageIndex);
                if (pageIndex < destination) {
                    target--;
                }
            }
            changed.addAll(Math.max(0, Math.min(target, changed.size())), moved);
        }

        @Override
        public synchronized void addPage(int destination, Size size) {
            change().add(Math.max(0, Math.min(destination, pages.size())), new EditedPage(-1, 0, size));
        }

        @Override
        public synchronized boolean canUndo() {
            return !undoStates.isEmpty();
        }

        @Override
        public synchronized boolean canRedo() {
            return !redoStates.isEmpty();
        }

        @Override
        public synchronized void undo() {
            if (canUndo()) {
                redoStates.push(pages);
                pages = undoStates.pop();
            }
        }

        @Override
        public synchronized void redo() {
            if (canRedo()) {
                undoStates.push(pages);
                pages = redoStates.pop();
            }
        }

        @Override
        public NativeResult writeToFile(String path, Set<Integer> pageIndices, NativeDocumentSaveOptions options) {
            final List<EditedPage> written = new ArrayList<>();
            synchronized (this) {
                for (int i = 0; i < pages.size(); i++) {
                    if (pageIndices == null || pageIndices.contains(i)) {
                        written.add(pages.get(i));
                    }
                }
            }
            try (PDDocument out = new PDDocument()) {
                for (EditedPage page : written) {
                    if (page.sourcePage < 0) {
                        out.addPage(new PDPage(new PDRectangle(page.blankSize.width, page.blankSize.height)));
                        continue;
                    }
                    final NativePage.CppProxy source = (NativePage.CppProxy) document.getPage(page.sourcePage);
                    synchronized (source.pdfDocument()) {
                        // A copy of the page's dictionary: the page may be written more than once, each with its turns.
                        final PDPage original = source.pdfPage();
                        final PDPage copy = new PDPage(new COSDictionary(original.getCOSObject()));
                        copy.setMediaBox(original.getMediaBox());
                        copy.setCropBox(original.getCropBox());
                        copy.setResources(original.getResources());
                        copy.setRotation((original.getRotation() + 90 * page.rotation) % 360);
                        out.addPage(copy);
                    }
                }
                return NativeDocument.CppProxy.write(out, new File(path), options != null ? options
                        : new NativeDocumentSaveOptions(null, EnumSet.allOf(NativeDocumentPermissions.class), null));
            } catch (IOException e) {
                return new NativeResult(true, e.getMessage());
            }
        }
    }

    /**
     * @return An editor of the pages of the given document, which starts with the document's pages.
     */
    public static NativeDocumentEditor create(NativeDocument document) {
        return new CppProxy(document);
    }

    /**
     * Draws a page of the edited document into the whole bitmap.
     */
    public abstract void render(int pageIndex, Bitmap bitmap, NativePageRenderingConfig config);

    /**
     * @return The number of pages of the edited document.
     */
    public abstract int getPageCount();

    /**
     * @return The size of a page of the edited document as shown: its crop box, turned by its rotation.
     */
    public abstract Size getRotatedPageSize(int pageIndex);

    /**
     * Turns the given pages clockwise by the given degrees (a multiple of 90).
     */
    public abstract void rotatePages(Set<Integer> pageIndices, int degrees);

    /**
     * Removes the given pages; throws if that would leave no page.
     */
    public abstract void removePages(Set<Integer> pageIndices);

    /**
     * Puts a copy of each given page right after it.
     */
    public abstract void duplicatePages(Set<Integer> pageIndices);

    /**
     * Moves the given pages, in their order, to stand before the page now at {@code destination} (the page count
     * for the end).
     */
    public abstract void movePages(Set<Integer> pageIndices, int destination);

    /**
     * Adds a blank page of the given size at the given index.
     */
    public abstract void addPage(int destination, Size size);

    public abstract boolean canUndo();

    public abstract boolean canRedo();

    /**
     * Takes back the last change.
     */
    public abstract void undo();

    /**
     * Makes again the last change taken back.
     */
    public abstract void redo();

    /**
     * Writes the edited document, or only the given pages of it ({@code null} for all), to a new file.
     */
    public abstract NativeResult writeToFile(String path, Set<Integer> pageIndices, NativeDocumentSaveOptions options);
}
