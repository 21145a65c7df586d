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

    // The entry's title colour and style (the 1.2.3 generation's bookmarks and the outline show them), and whether
    // its children are shown when the outline opens (the PDF item's open state).
    private int color = android.graphics.Color.BLACK;
    private boolean bold;
    private boolean italic;
    private boolean expanded;

    public NativeOutlineElement(String title, ArrayList<NativeOutlineElement> children, Integer pageIndex,
                                int color, boolean bold, boolean italic, boolean expanded) {
        this(title, children, pageIndex);
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.expanded = expanded;
    }

    public int getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
