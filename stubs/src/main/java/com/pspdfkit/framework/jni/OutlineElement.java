// Stands in for the native engine of the PDF library (the 1.5.0 generation's names), which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

/**
 * An entry of a document's outline: its title, the page it leads to and its children.
 */
public final class OutlineElement {

    private final String title;
    private final Integer pageIndex;
    private final ArrayList<OutlineElement> children;

    public OutlineElement(String title, Integer pageIndex, ArrayList<OutlineElement> children) {
        this.title = title;
        this.pageIndex = pageIndex;
        this.children = children;
    }

    static OutlineElement of(String title, Integer pageIndex, ArrayList<NativeOutlineElement> elements) {
        final ArrayList<OutlineElement> children = new ArrayList<>();
        if (elements != null) {
            for (NativeOutlineElement element : elements) {
                children.add(of(element.getTitle(), element.getPageIndex(), element.getChildren()));
            }
        }
        return new OutlineElement(title, pageIndex, children);
    }

    public String getTitle() {
        return title;
    }

    /** @return The page the entry leads to, or null if it leads to none. */
    public Integer getPageIndex() {
        return pageIndex;
    }

    public ArrayList<OutlineElement> getChildren() {
        return children;
    }
}
