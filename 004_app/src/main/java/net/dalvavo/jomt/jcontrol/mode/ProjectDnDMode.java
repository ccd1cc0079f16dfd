/*
 * Adds drag-and-drop to a project tree: items selected in the tree can be dragged and dropped onto
 * other tree nodes, and files from outside the application can be dropped onto it. A drag starts
 * in dragGestureRecognized, which records the selected items. Each dragOver then builds or
 * re-validates one shared ProjectDropCommand against the node under the pointer and updates the
 * drop feedback. drop runs that command inside a model-event transaction, and dragDropEnd discards
 * the command so the next drag builds a new one. init must run before any of these events, because
 * the no-argument constructor leaves every component field null.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.menu.handlers.CommandExecutor;
import app.ui.property.ComparatorFactory;
import common.DropFeedback;
import common.ProjectDropCommand;
import app.ui.property.SelectionQuery;
import common.TreeWidgetHost;

import com.google.common.base.Strings;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.dalvavo.emf.common.ecore.EcoreIdSupport;
import net.dalvavo.golf.widget.SearchResultList;
import net.dalvavo.golf.widget.SearchResultView;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.TreeWidget;
import net.dalvavo.jmodel.ModelEvent;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.DragAndDropCommand;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectDnDMode extends JomtMode implements DragGestureListener,
        DragSourceListener, DropTargetListener, TypeDropSupport {

    protected JTree tree;
    protected SearchResultView projectWidget;
    private DragGestureRecognizer dragRecognizer = null;
    /**
     * Items captured when the drag starts; the drop command receives this same list on each
     * validation.
     */
    protected List<?> draggedItems = new ArrayList<>();

    /**
     * Set to the standard file-list flavor in init; external file drags are recognised by this
     * flavor.
     */
    private DataFlavor fileFlavor;

    private static final Logger logger = LoggerFactory.getLogger(ProjectDnDMode.class);
    
    /**
     * Built lazily on the first canDrop of a drag, reused for every later pointer position, and
     * cleared in dragDropEnd.
     */
    private DragAndDropCommand dragCommand;
    private DropFeedback dropFeedback;

    public ProjectDnDMode() {
    }

    public ProjectDnDMode(TreeWidget treeWidget) {
        init(treeWidget);
    }

    /**
     * Wires this mode to the tree: it becomes the drag-gesture listener and the drop target, both
     * limited to copy or move actions. The widget must also implement TreeWidgetHost and expose a
     * JTree, or the casts fail.
     */
    public void init(TreeWidget treeWidget) {
        tree = (JTree) ((TreeWidgetHost) treeWidget).getComponent();
        projectWidget = treeWidget;
        dropFeedback = new DropFeedback(tree);

        dragRecognizer = DragSource.getDefaultDragSource()
                .createDefaultDragGestureRecognizer(tree,
                        DnDConstants.ACTION_COPY_OR_MOVE, this);

        new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this);

        fileFlavor = DataFlavor.javaFileListFlavor;
    }

    /**
     * An empty selection or an empty item list starts no drag.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        SelectionResult selection = projectWidget.getSelection();
        if (SelectionQuery.isEmpty(selection)) {
            return;
        }

        draggedItems = new ArrayList<>(((SearchResultList) selection).getItems());
        if (draggedItems.isEmpty()) {
            return;
        }

        // The transferred string is the EObject ID when the selection is an EObject, and its
        // identity hash code otherwise; an empty or null ID skips startDrag but still records the
        // items.
        String selectedObjectId = toIdentifier(selection);
        if (!Strings.isNullOrEmpty(selectedObjectId)) {
            try {
                e.startDrag(null, new StringSelection(selectedObjectId), this);
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
        }
        
        // Sorts the items in place by their Ecore ID, so drop commands built during this drag
        // receive them in that order.
        draggedItems.sort(
                ComparatorFactory.getInstance()
                .forType(EObject.class, EcoreIdSupport.getIdFunction())
                .build());
    }

    /**
     * The first call in a drag creates the command with the editing domain of the first hovered
     * target; later calls only re-check it for the new target and offset, so that editing domain
     * stays fixed for the whole drag.
     */
    protected boolean canDrop(Object target, float relativeY) {
        if (this.dragCommand == null) {
            TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(target);
            this.dragCommand = new ProjectDropCommand(editingDomain,
                    target, relativeY, DnDConstants.ACTION_MOVE,
                    DnDConstants.ACTION_MOVE, draggedItems);
            return dragCommand.canExecute();
        } else {
            return dragCommand.validate(target, relativeY,
                    DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE, draggedItems);
        }
    }

    public void dragOver(DropTargetDragEvent e) {
        // File-list drags are neither accepted nor rejected here and never create a drag command,
        // so drop later handles only their files.
        if (e.isDataFlavorSupported(fileFlavor)) {
            return;
        }
        
        logger.trace("dragOver(DropTargetDragEvent)");
        Point point = e.getLocation();
        TreePath path = tree.getClosestPathForLocation((int) point.getX(),
                (int) point.getY());

        if (canDrop(((TreeWidget) projectWidget).getModelOf(path),
                getRelativeY(path, point))) {
            logger.debug("dragOver: allowed");
            e.acceptDrag(DnDConstants.ACTION_MOVE);
            
            // The owner and the feedback value come from the command's last validation, so the
            // highlight matches the acceptance decision.
            dropFeedback.update(dragCommand.getOwner(), dragCommand.getFeedback());
           
        } else {
            logger.debug("dragOver: Not allowed");
            e.rejectDrag();
            
            dropFeedback.update(null, 0);
        }

        // Runs after both the accept and the reject branch, so the tree scrolls even over nodes
        // where a drop is not allowed.
        autoScroll(e);
    }

    private void autoScroll(DropTargetDragEvent e) {
        Rectangle visibleRect = tree.getVisibleRect();
        Point mousePoint = e.getLocation();

        int top = tree.getClosestRowForLocation(visibleRect.x, visibleRect.y);
        logger.debug("top = {}", top);
        int bottom = tree.getClosestRowForLocation(visibleRect.x, visibleRect.y
                + visibleRect.height);
        logger.debug("bottom = {}", bottom);

        // Estimates row height from the visible rows, e.g. a 200 px viewport showing rows 5 to 15
        // gives 200 / 10 = 20 px; the max(1, …) guard avoids dividing by zero when only one row is
        // visible.
        int height = visibleRect.height / Math.max(1, bottom - top);
        logger.debug("nodeHeight = {}", height);

        // A pointer within one row height of the bottom edge reveals the next row, clamped to the
        // last row.
        if (mousePoint.y > visibleRect.y + visibleRect.height - height) {
            int nextRow = bottom + 1;
            if (nextRow > tree.getRowCount() - 1) {
                nextRow = tree.getRowCount() - 1;
            }
            tree.scrollRowToVisible(nextRow);
        }

        // Likewise, near the top edge it reveals the previous row, clamped to row 0.
        if (mousePoint.y < visibleRect.y + height) {
            int backRow = top - 1;
            if (backRow < 0) {
                backRow = 0;
            }
            tree.scrollRowToVisible(backRow);
        }
    }

    /**
     * Handles external files first, then falls through to the in-tree move; a file-only drop stops
     * at the dragCommand check because dragOver never built a command for it.
     */
    public void drop(DropTargetDropEvent event) {
        if (!event.isLocalTransfer()) {
            List<File> files;

            try {
                files = FileDropUtil.extractFiles(event, fileFlavor);
            } catch (UnsupportedFlavorException e) {
                logger.error("error has occurred.", e);
                return;
            } catch (IOException e) {
                logger.error("error has occurred.", e);
                return;
            }

            // A mode control that claims a file handles it and the loop moves on; otherwise the
            // first openable project is opened and the remaining files are ignored.
            for (File file : files) {
                ModeControl handlerCtrl = AppContext.modeControl;
                if (handlerCtrl != null && handlerCtrl.handles(file)) {
                    handlerCtrl.handle(file);
                    continue;
                }
                if (FileDropUtil.isOpenableProject(file)) {
                    FileDropUtil.handleDroppedFile(event, file);
                    break;
                }
            }
        }

        if (dragCommand == null)
            return;

        if (event.getTransferable().isDataFlavorSupported(
                DataFlavor.stringFlavor)) {

            Point loc = event.getLocation();
            TreePath dest = tree.getClosestPathForLocation((int) loc.getX(),
                    (int) loc.getY());
            
            Object target = ((TreeWidget) projectWidget).getModelOf(dest);
            TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(target);
            
            // Re-validates at the exact drop point, because the pointer may have moved since the
            // last dragOver.
            if (canDrop(target, getRelativeY(dest, loc))) {
                event.acceptDrop(DnDConstants.ACTION_MOVE);
                ModelEvent modelEvent = AppRegistry.instance.getContext()
                        .modelEvent;
                // endTransaction sits in finally, so begin and end stay paired even when the
                // command fails.
                modelEvent.beginTransaction();
                try {
              
                    CommandExecutor.execute(editingDomain, dragCommand);
                    
                    event.dropComplete(true);
                } catch (InterruptedException | RollbackException e) {
                    logger.error("error has occurred.", e);
                    event.dropComplete(false);
                    return;
                } finally {
                    modelEvent.endTransaction();
                }

            } else {
                event.rejectDrop();
            }
            tree.clearSelection();
            
        } else {
            event.rejectDrop();
        }

    }

    protected float getRelativeY(TreePath path, Point loc) {
        Rectangle rect = tree.getPathBounds(path);

        // Gives the pointer's offset inside the row as a fraction of its height, e.g. y = 110 in a
        // row at y = 100 with height 20 gives 0.5; values run from 0 at the top to just under 1 at
        // the bottom.
        float relativeY = (loc.y - rect.y) / (float) rect.height;
        return relativeY;
    }

    /**
     * Detaches the mode from the tree: it unregisters the gesture listener, removes the drop
     * target and disposes the feedback; the mode cannot be used afterwards without a new init.
     */
    @Override
    public void remove() { 
        dragRecognizer.removeDragGestureListener(this);
        dragRecognizer.resetRecognizer();
        dragRecognizer = null;

        tree.setDropTarget(null);
        tree = null;
        this.draggedItems = null;

        if (dropFeedback != null) {
            dropFeedback.dispose();
            dropFeedback = null;
        }
    }

    /**
     * Clearing the command here makes the next drag's first canDrop build a fresh command with
     * that drag's items and editing domain.
     */
    public void dragDropEnd(DragSourceDropEvent event) {
       
        dragCommand = null;
        dropFeedback.update(null, 0);
        
        logger.trace("dragDropEnd");
    }

    public void dragEnter(DragSourceDragEvent e) {
        logger.trace("dragEnter");
    }

    public void dragExit(DragSourceEvent dse) {
        logger.trace("dragExit");
    }

    public void dragOver(DragSourceDragEvent dsde) {
        logger.trace("dragOver(DragSourceDragEvent)");
    }

    public void dropActionChanged(DragSourceDragEvent e) {
        logger.trace("dropActionChanged(DragSourceDragEvent)");
    }

    public void dragEnter(DropTargetDragEvent e) {
        logger.trace("dragEnter");
    }

    public void dragExit(DropTargetEvent e) {
        logger.trace("dragExit");
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        logger.trace("dtopActionChanged(DropTargetDragEvent)");
    }

    public List<?> getDraggedItems() {
        return this.draggedItems;
    }

    /**
     * Returns the Ecore ID for an EObject, which may be null; any other object yields its identity
     * hash code as text.
     */
    private String toIdentifier(Object modelObject) {
        if (modelObject instanceof EObject) {
            return EcoreUtil.getID((EObject) modelObject);
        }
        return String.valueOf(System.identityHashCode(modelObject));
    }
}
