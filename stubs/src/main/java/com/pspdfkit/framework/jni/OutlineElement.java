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
                final OutlineElement child = of(element.getTitle(), element.getPageIndex(), element.getChildren());
                child.color = element.getColor();
                child.bold = element.isBold();
                child.italic = element.isItalic();
                children.add(child);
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

    // The 1.2.3 generation's names: the title's colour and style, and the action as the engine's action table.
    private int color = android.graphics.Color.BLACK;
    private boolean bold;
    private boolean italic;

    public int getColor() {
        return color;
    }

    public boolean isBoldStyle() {
        return bold;
    }

    public boolean isItalicStyle() {
        return italic;
    }

    /**
     * @return The entry's go-to action to its page as the engine's action table (flags 1, a go-to union holding the
     * page index, no child actions), or null if it leads to no page.
     */
    public com.pspdfkit.framework.ItemTable getAction() {
        if (pageIndex == null) return null;
        final java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(40).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Item vtable at 0: its size, the table's size, flags at +4, union at +10 -> +8.
        buffer.putShort(0, (short) 12).putShort(2, (short) 12).putShort(4, (short) 4).putShort(10, (short) 8);
        // Item table at 12: back to its vtable, the flags, the offset to the go-to table.
        buffer.putInt(12, 12).putShort(16, (short) 1).putInt(20, 32 - 20);
        // Go-to vtable at 24 (page index at +4), go-to table at 32.
        buffer.putShort(24, (short) 6).putShort(26, (short) 8).putShort(28, (short) 4);
        buffer.putInt(32, 32 - 24).putInt(36, pageIndex);
        return new com.pspdfkit.framework.ItemTable().setPosition(12, buffer);
    }
}
