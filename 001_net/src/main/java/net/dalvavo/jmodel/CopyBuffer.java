package net.dalvavo.jmodel;

import java.awt.datatransfer.Transferable;

/**
 * What the copy commands fill: the diagram copied from, the elements copied and the contents put
 * on the clipboard.
 */
public interface CopyBuffer {

    /** The id of the diagram the elements are copied from. */
    void setDiagramId(String diagramId);

    /** Starts a new copy: the elements of an earlier one are dropped. */
    void beginCopy();

    /** Whether the copied elements may be pasted as diagram elements. */
    void setDiagramSupported(boolean diagramSupported);

    void addElement(Object element);

    /** Puts the contents on the clipboard. */
    void setContents(Transferable contents);
}
