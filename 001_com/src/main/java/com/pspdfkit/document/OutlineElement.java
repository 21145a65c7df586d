package com.pspdfkit.document;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.framework.model.PdfDocumentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a document's outline (table of contents) in the 1.5.0 viewer: its title, the page it leads to and its
 * child entries.
 */
public final class OutlineElement {

    @Nullable private final String title;
    @Nullable private final Action action;
    @Nullable private final String pageLabel;
    @NonNull private final List<OutlineElement> children = new ArrayList<>();

    public OutlineElement(@NonNull PdfDocumentModel document, @NonNull com.pspdfkit.framework.jni.OutlineElement element) {
        this.title = element.getTitle();
        // The engine reports no page as a null index; such an entry then gets neither an action
        // nor a page label.
        final Integer pageIndex = element.getPageIndex();
        this.action = pageIndex == null ? null : new GoToAction(pageIndex);
        this.pageLabel = pageIndex == null ? null : document.getPageLabel(pageIndex, false);
        // Child entries are converted recursively, depth first, with the same document. A null
        // child list from the engine leaves this entry with an empty list.
        if (element.getChildren() != null) {
            for (com.pspdfkit.framework.jni.OutlineElement child : element.getChildren()) {
                children.add(new OutlineElement(document, child));
            }
        }
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * @return The action of the entry: a {@link GoToAction} to its page, or null if it leads to no page.
     */
    @Nullable
    public Action getAction() {
        return action;
    }

    /**
     * @return The label of the entry's page, or null if the page has none.
     */
    @Nullable
    public String getPageLabel() {
        return pageLabel;
    }

    @NonNull
    public List<OutlineElement> getChildren() {
        // This returns the list held by the entry, so changes to it change the entry.
        return children;
    }

    /**
     * @return The colour of the entry's title: the engine gives none, so black.
     */
    public int getColor() {
        return Color.BLACK;
    }

    /**
     * @return The {@link Typeface} style of the entry's title: the engine gives none, so normal.
     */
    public int getStyle() {
        return Typeface.NORMAL;
    }
}
