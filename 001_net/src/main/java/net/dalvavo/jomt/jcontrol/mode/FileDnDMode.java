/*
 * Accepts files dropped onto a component from outside the application. registerDropTarget makes
 * this mode the copy-only drop listener, and the drag callbacks do nothing, so all work happens in
 * drop. There, the dropped file list is read. The first file that can be imported directly, or
 * that the handler held in AppContext accepts, is processed and the rest are ignored.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDnDMode extends JomtMode implements DropTargetListener, FileDropHandler {
    /**
     * Flavor used to read the dropped data as a list of files.
     */
    private DataFlavor fileListFlavor = DataFlavor.javaFileListFlavor;
    private static final Logger logger = LoggerFactory.getLogger(FileDnDMode.class);

    @Override
    public void dragEnter(DropTargetDragEvent evt) {
    }

    @Override
    public void dragOver(DropTargetDragEvent evt) {
    }

    @Override
    public void dragExit(DropTargetEvent evt) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent evt) {
    }

    @Override
    public void drop(DropTargetDropEvent evt) {
        // Drags started inside the application are acknowledged as complete and nothing is
        // imported.
        if (evt.isLocalTransfer()) {
            evt.dropComplete(true);
            return;
        }
        List<File> files;
        // If the file list can't be read, the error is logged and the drop ends without importing
        // anything.
        try {
            files = DropFileSupport.getFiles(evt, fileListFlavor);
        } catch (UnsupportedFlavorException e) {
            logger.error("error has occurred.", e);
            return;
        } catch (IOException e) {
            logger.error("error has occurred.", e);
            return;
        }
        // At most one file is acted on, because both the import branch and the handler branch
        // break out of the loop; null entries are skipped.
        for (File file : files) {
            if (file == null) {
                continue;
            }
            // files that can be imported directly
            if (DropFileSupport.canImport(file)) {
                DropFileSupport.importFile(evt, file);
                break;
            }
            // otherwise hand the file to the registered handler, if it accepts it
            DroppedFileHandler handler = AppContext.droppedFileHandler;
            if (handler == null || !handler.canHandle(file)) {
                continue;
            }
            handler.handle(file);
            break;
        }
    }

    public void registerDropTarget(Component aComp) {
        // Only copy drops are offered to this listener.
        DropTarget dropTarget = new DropTarget(aComp, DnDConstants.ACTION_COPY, this);
        dropTarget.setActive(true);
    }
}
