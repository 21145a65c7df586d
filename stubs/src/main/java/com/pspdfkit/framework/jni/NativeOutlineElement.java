// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

/**
 * An entry of the outline of a document, with the entries below it.
 */
public final class NativeOutlineElement {
    private final String title;
    private final ArrayList<NativeOutlineElement> children;
    private final Integer pageIndex;

    public NativeOutlineElement(String title, ArrayList<NativeOutlineElement> children, Integer pageIndex) {
        this.title = title;
        this.children = children;
        this.pageIndex = pageIndex;
    }

    /**
     * @return The index of the page the entry leads to, {@code null} if it leads to no page.
     */
    public Integer getPageIndex() {
        return pageIndex;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<NativeOutlineElement> getChildren() {
        return children;
    }
}
