/*
 * Handles drag-and-drop onto the diagram canvas. attachDiagramView puts a DropTarget on the Swing
 * canvas with this object as listener, and adds the tool state's listeners. Each drag event goes
 * to those listeners first and then is handled here, but only while this mode's editor is the
 * active view. During dragOver of a file list the bounds of the shape under the cursor are
 * outlined. On a drop from outside the application, the first file becomes a DnDFileCommand aimed
 * at the element under the point, while local transfers go through beforeDrop and finishDrop. The
 * feedback is hidden after every exit and every drop.
 */
package net.dalvavo.ui.control.mode;

import app.ui.property.AppContext;
import app.menu.handlers.Bounds2;
import app.menu.handlers.DiagramCanvas;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import net.dalvavo.jomt.jutil.ElementFilter;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.ShapeChecks;
import app.menu.handlers.SwingDiagramView;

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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jcontrol.DnDFileCommand;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jcontrol.mode.DragHelper;
import net.dalvavo.jomt.jcontrol.mode.DropFileSupport;
import net.dalvavo.jomt.jcontrol.mode.FileDropHandler;
import net.dalvavo.jomt.jcontrol.mode.TrackingDropEvent;
import net.dalvavo.jomt.jcontrol.mode.UrlDropReader;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagramDnDMode extends DiagramMode implements DropTargetListener, FileDropHandler {
    /**
     * Created in attachDiagramView, with copy-or-move actions accepted.
     */
    protected DropTarget dropTarget;
    /**
     * ドロップ機能へ委譲する先
     */
    protected List<DropTargetListener> dropListeners = new ArrayList<>();
    private final static Logger logger = LoggerFactory.getLogger(DiagramDnDMode.class);

    /**
     * ドロップ可能な対象アイテムを表示するための枠
     */
    protected Bounds2 dropFeedbackRect = new Bounds2(0.0, 0.0, 0.0, 0.0);

    public DiagramDnDMode() {
        dropFeedbackRect.setStyle((byte) 11);
        dropFeedbackRect.setLineWidth(2);
        dropFeedbackRect.setFillStyle((byte) 0);
    }

    @Override
    public void attachDiagramView(DiagramView view) {
        super.attachDiagramView(view);
        // Requires the view to be a SwingDiagramView; any other view fails the cast.
        DiagramCanvas canvas = ((SwingDiagramView) diagramView).getComponent();
        dropListeners.addAll(AppContext.toolState.getDropTargetListeners());

        dropTarget = new DropTarget(canvas, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // Events reaching a diagram that is not the active view are ignored.
        if (editor != AppContext.EDITING.getActiveView()) {
            return;
        }
        if (!dropListeners.isEmpty()) {
            for (DropTargetListener listener : dropListeners) {
                listener.dragEnter(dtde);
            }
        }
        dropFeedback.showFeedback(dropFeedbackRect);
        DragHelper.showHighlight(diagramView);
    }



    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        if (editor != AppContext.EDITING.getActiveView()) {
            return;
        }
        if (!dropListeners.isEmpty()) {
            for (DropTargetListener l : dropListeners) {
                l.dragOver(dtde);
            }
        }
        // 文字列だけを受け取らない
        if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)
                    && UrlDropReader.isUrlFlavor(dtde.getCurrentDataFlavors())) {
            // Rejection happens only here; flavors that are neither URL strings nor file lists
            // fall through with the feedback left as it was.
            dtde.rejectDrag();
        } else if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
            final Point2D2 p = this.toWorldPoint(dtde);
            DiagramItem item = this.findElementAt(p);
            DragHelper.clearHighlight(diagramView);

            if (item != null ) {
                DiagramElement elm = elementOf(item);
                if (elm != null && elm instanceof Shape) {
                    Shape shape = (Shape) elm;
                    double x = shape.getBounds().getX();
                    double y = shape.getBounds().getY();
                    double width = shape.getBounds().getWidth();
                    double height = shape.getBounds().getHeight();
                    // Example: a shape at (100,50) of size 80x40 gives the outline (100,50,80,40).
                    dropFeedbackRect.setRect(x, y, width, height);
                } else {
                    dropFeedbackRect.setRect(0.0, 0.0, 0.0, 0.0);
                }
            } else {
                dropFeedbackRect.setRect(0.0, 0.0, 0.0, 0.0);
            }

            DragHelper.showHighlight(diagramView);
        }
    }

    /**
     * Only drag and drop events carry a location; any other event gives null.
     */
    protected Point2D2 toWorldPoint(DropTargetEvent e) {
        int x = 0;
        int y = 0;
        if (e instanceof DropTargetDragEvent) {
            x = ((DropTargetDragEvent) e).getLocation().x;
            y = ((DropTargetDragEvent) e).getLocation().y;
        } else if (e instanceof DropTargetDropEvent) {
            x = ((DropTargetDropEvent) e).getLocation().x;
            y = ((DropTargetDropEvent) e).getLocation().y;
        } else {
            return null;
        }
        return new Point2D2(coordinateMapper.toWorldCoordX(x), coordinateMapper.toWorldCoordY(y));
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
        if (editor != AppContext.EDITING.getActiveView()) {
            return;
        }
        if (!dropListeners.isEmpty()) {
            for (DropTargetListener l : dropListeners) {
                l.dropActionChanged(dtde);
            }
        }
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
        if (editor != AppContext.EDITING.getActiveView()) {
            return;
        }
        if (!dropListeners.isEmpty()) {
            for (DropTargetListener l : dropListeners) {
                l.dragExit(dte);
            }
        }
        dropFeedback.hideFeedback();
    }

    @Override
    public void drop(DropTargetDropEvent dropEvent) {
        if (editor != AppContext.EDITING.getActiveView()) {
            return;
        }
        if (!dropListeners.isEmpty()) {
            for (DropTargetListener l : dropListeners) {
                l.drop(dropEvent);
            }
        }
        try {
            // A transfer from outside the JVM is wrapped and treated as a file drop. A local one
            // skips file handling.
            if (!dropEvent.isLocalTransfer()) {
                TrackingDropEvent event = new TrackingDropEvent(dropEvent);
                this.handleDrop(event);
            } else {
                this.beforeDrop(dropEvent);
                this.finishDrop(dropEvent);
            }
        } finally {
            dropFeedback.hideFeedback();
        }

    }

    protected void handleDrop(TrackingDropEvent event) {
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            List<File> list = null;
            try {
                list = DropFileSupport.readFileList(event, DataFlavor.javaFileListFlavor);
            } catch (UnsupportedFlavorException e1) {
                // On a read failure the error is logged and the method returns at once, skipping
                // finishDrop.
                logger.error("error has occurred.", e1);
                return;
            } catch (IOException e1) {
                logger.error("error has occurred.", e1);
                return;
            }
            // An unacceptable file list still completes the drop, but no command runs.
            if (!DropFileSupport.isAcceptable(event, list)) {
                event.dropComplete(true);
                return;
            }
            Point2D2 point = this.toWorldPoint(event);
            // Only the first file is used; dropping three files uses just list.get(0).
            File file = list.get(0);
            DiagramItem item = this.findElementAt(point);
            EObject model = null;
            // A GraphicalShape is itself the target, any other element is replaced by its model
            // object, and an empty spot gives a null target.
            if (null != item) {
                DiagramElement elm = elementOf(item);
                if (elm == null) {
                    model =  null;
                } else if (elm instanceof GraphicalShape) {
                    model = elm;
                } else {
                    model = ElementModelUtil.getModel(elm);
                }
            }
            DnDFileCommand cmd = new DnDFileCommand();
            cmd.setFile(file);
            cmd.setPoint(point);
            cmd.setTarget(model);
            CommandManager.getInstance().execute(cmd);
            event.dropComplete(true);
        } else {
            if (event.canAcceptDrop()) {
                event.rejectDrop();
            }
        }
        // Runs for file drops and for rejected flavors alike.
        finishDrop(event);
    }

    /**
     * 指定した位置の下にあるアイテムを探して返す
     */
    protected DiagramItem findElementAt(Point2D2 point) {
        // Takes the items at the point, keeps only drop candidates, and lets firstOf pick from
        // what is left.
        return firstOf(runSuppressed(() -> this.findItemsAt(point, 1, false)
                    .stream().filter(o -> isDropCandidate(o)).collect(Collectors.toList())));
    }

    /**
     * 与えられたアイテムがドロップ先の可能性があるか判定する。
     *
     * @return ドロップ先の可能性がある場合はtrue
     */
    protected boolean isDropCandidate(DiagramItem item) {
        if (item == null) {
            return false;
        }
        DiagramElement elm = this.elementOf(item);
        // Graphical shapes qualify only as plain or container shapes. Edges never qualify, and
        // elements that ElementFilter excludes are refused.
        if (elm instanceof GraphicalShape) {
            final GraphicalShape gs = (GraphicalShape) elm;
            if (ShapeChecks.isPlainShape(gs) || ShapeChecks.isContainerShape(gs)) {
                return true;
            }
            return false;
        } else if (elm instanceof Edge) {
            return false;
        } else if (ElementFilter.isExcluded(elm)) {
            return false;
        }
        return true;
    }

    protected DiagramElement elementOf(DiagramItem item) {
        if (item == null) {
            return null;
        }
        return DiagramElements.toElement(item);
    }

    protected void beforeDrop(DropTargetDropEvent event) {
        // nop
    }

    /**
     * Completes the drop, then commits editing and refreshes only when the editor has a diagram
     * widget.
     */
    protected void finishDrop(DropTargetDropEvent event) {
        event.dropComplete(true);
        DiagramWidget diagramWidget = editor.getDiagramWidget();
        if (null == diagramWidget) {
            return;
        }
        diagramWidget.commitEditing();
        editor.refresh();
    }

}
