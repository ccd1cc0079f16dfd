/*
 * Keeps a clipboard, fetched on first use, for transferable contents, and a separate buffer of
 * copied elements with the source diagram id, a support flag and a mode. getContents and
 * setContents go through to that clipboard. reset clears the whole buffer and sets the mode, while
 * beginCopy clears only the element list.
 */
package net.dalvavo.jmodel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

/**
 * The application's clipboard: the system clipboard (or, where there is none, one of the
 * application's own) together with the elements of the last copy.
 */
public class ClipboardHandler implements AppClipboard, CopyBuffer {

    private Clipboard clipboard;

    private final List<Object> elements = new ArrayList<Object>();

    private String diagramId;

    private boolean diagramSupported;

    private int mode;

    /**
     * Synchronized so that concurrent first calls settle on a single clipboard. Where there is no
     * display or access is denied, a private clipboard is made, and other programs cannot see its
     * contents.
     */
    private synchronized Clipboard clipboard() {
        if (clipboard == null) {
            try {
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            } catch (java.awt.HeadlessException | SecurityException e) {
                clipboard = new Clipboard("app");
            }
        }
        return clipboard;
    }

    /** Empties the copy buffer and sets the mode the next copy runs in. */
    public void reset(int mode) {
        this.mode = mode;
        elements.clear();
        diagramId = null;
        diagramSupported = false;
    }

    @Override
    public Transferable getContents(Object requestor) {
        return clipboard().getContents(requestor);
    }

    @Override
    public void setContents(Transferable contents) {
        // No owner is passed, so nothing is told when another copy replaces these contents.
        clipboard().setContents(contents, null);
    }

    @Override
    public void setDiagramId(String diagramId) {
        this.diagramId = diagramId;
    }

    @Override
    public void beginCopy() {
        // Unlike reset, this keeps the diagram id, the support flag and the mode.
        elements.clear();
    }

    @Override
    public void setDiagramSupported(boolean diagramSupported) {
        this.diagramSupported = diagramSupported;
    }

    @Override
    public void addElement(Object element) {
        elements.add(element);
    }

    @Override
    public String toString() {
        return "ClipboardHandler[mode=" + mode + ", diagram=" + diagramId + ", supported=" + diagramSupported
                + ", elements=" + elements.size() + "]";
    }
}
