package net.dalvavo.jmodel;

import java.awt.datatransfer.Transferable;

/**
 * The clipboard the paste commands read.
 */
public interface AppClipboard {

    /** What the clipboard holds, or null when it is empty. */
    Transferable getContents(Object requestor);
}
