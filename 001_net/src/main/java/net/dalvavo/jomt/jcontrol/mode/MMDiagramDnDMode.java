/*
 * Handles drag-and-drop onto a mind map diagram on top of the generic diagram drop mode. File-list
 * drags use the superclass's enter handling. Other drags collect the diagram's owned shapes into a
 * topic drop locator and show a drop rectangle plus left and right handles as feedback. On drop,
 * the selected elements are filtered and posted as a topic-creation command, whose orientation,
 * parent topic and insert index come from the locator. Files and URLs instead run their own
 * commands at the drop point, aimed at the topmost droppable element there.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.menu.handlers.Bounds2;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.EditSession;
import app.menu.handlers.ElementUtil;
import app.menu.handlers.LineShape;
import app.menu.handlers.PropertyKeys;
import app.menu.handlers.PropertyReader;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.ShapeChecks;
import app.menu.handlers.GeometryUtil;
import net.dalvavo.jomt.jutil.ElementFilter;

import com.google.common.base.Strings;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jcontrol.CreateMMTopicDnDCommand;
import net.dalvavo.jomt.jcontrol.MMDnDFileCommand;
import net.dalvavo.jomt.jcontrol.MMDnDUrlCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.project.ProjectElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMDiagramDnDMode extends DiagramDnDMode {
    /**
     * Holds the shapes gathered on drag enter and where the pointer sits among them; its side and
     * insert index shape the created topic, and it is cleared on drag exit and on reset.
     */
    private MMTopicDropLocator mindMapDropState;
    /**
     * Both handle buffers come from the locator, so later locator calls can refill them; they are
     * added to the highlights for non-file drags only.
     */
    private Bounds2 leftDropHandle;
    private LineShape rightDropHandle;
    private static final Logger logger;

    public MMDiagramDnDMode() {
        mindMapDropState = new MMTopicDropLocator();
        leftDropHandle = mindMapDropState.newLineBuffer((byte) 4);
        rightDropHandle = mindMapDropState.newPointBuffer((byte) 4);
    }

    @Override
    protected Set<EObject> filterEditable(Iterable<?> objects) {
        // Insertion order is kept and duplicates collapse, so two diagram elements sharing one
        // model element add it only once.
        Set<EObject> res = new LinkedHashSet();
        Iterator iterator = super.filterEditable(objects).iterator();

        while (iterator.hasNext()) {
            EObject e = (EObject) iterator.next();
            // Diagram elements that carry model elements are replaced by those model elements
            if ((!(e instanceof DiagramElement) || e instanceof Diagram) || ((DiagramElement) e).getModelElements().isEmpty()) {
                res.add(e);
            } else {
                res.addAll(((DiagramElement) e).getModelElements());
            }
        }

        return res;
    }

    @Override
    protected boolean isEditable(Object ele) {
        // A named non-UML element with a null or empty name is rejected here; a UML element with
        // an empty name still falls through to the NAME property check.
        if (ele instanceof ProjectElement) {
            return false;
        } else if (ele instanceof NamedElement && !ElementUtil.isUmlElement(ele) && Strings.isNullOrEmpty(((NamedElement) ele).getName())) {
            return false;
        } else {
            return !Strings.isNullOrEmpty(PropertyReader.getProperty(ele, PropertyKeys.NAME));
        }
    }

    @Override
    protected void createPresentationCommand(DropTargetDropEvent e, Set<EObject> elements) {
        CreateMMTopicDnDCommand createCmd = new CreateMMTopicDnDCommand();
        createCmd.setElements(elements);
        createCmd.setDiagram(this.context.getDiagram());
        // RIGHT is the default whenever the locator does not report the left side, including drops
        // on empty space.
        if (this.mindMapDropState.isLeftSide()) {
            createCmd.setOrientation(MMOrientationKind.LEFT);
        } else {
            createCmd.setOrientation(MMOrientationKind.RIGHT);
        }

        createCmd.setDropPoint(GeometryUtil.toPoint(this.dropToWorldPoint(e)));
        // A parent is set only for a topic shape, and a fixed topic gets no insert index, leaving
        // placement to the command.
        if (this.dropShape instanceof MMTopicShape) {
            createCmd.setParentTopic((MMTopicShape) this.dropShape);
            if (!((MMTopicShape) this.dropShape).isFixed()) {
                createCmd.setInsertIndex(this.mindMapDropState.getInsertIndex());
            }
        }

        // The command is posted as an event on the diagram pane, while file and URL drops execute
        // theirs directly through the command manager.
        this.postCommand(new CommandEvent(this.diagramPane, 0, "CreateMMTopicDnDCommand", createCmd, 0));
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
        // For non-file drags the locator is filled from the diagram's top-level owned elements
        // before any drag-over update needs them, and the event location is stored unchanged as
        // the drag point.
        if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            super.dragEnter(e);
        } else {
            this.mindMapDropState.collectShapes(this.context.getDiagram().getOwnedElements(), null);
            this.dragPoint.x = e.getLocation().getX();
            this.dragPoint.y = e.getLocation().getY();
            this.highlights.add(this.dropRect);
            this.highlights.add(this.leftDropHandle);
            this.highlights.add(this.rightDropHandle);
            DragHelper.refresh(this.diagramPane);
        }

    }

    @Override
    public void dragExit(DropTargetEvent e) {
        super.dragExit(e);
        // Runs after the superclass exit so the locator is emptied for the next drag.
        this.mindMapDropState.clear();
    }

    @Override
    protected void rejectDragAt(DropTargetDragEvent e, Point2D2 toWorld) {
        // A rejected position still moves the drop frame to whatever droppable item lies under the
        // pointer.
        this.highlightAt(toWorld);
    }

    @Override
    protected void updateDropTarget(List<Object> targets, Point2D2 point) {
        // The targets list is ignored; the locator alone picks the shape. With no shape, the
        // buffers are set up afresh; otherwise the feedback is placed relative to the found shape.
        this.dropShape = this.mindMapDropState.findDropTarget(null, point);
        if (this.dropShape == null) {
            this.mindMapDropState.setupBuffers(this.dropRect, this.leftDropHandle, this.rightDropHandle);
        } else {
            this.mindMapDropState.updateFeedback(null, null, this.dropRect, this.leftDropHandle, this.rightDropHandle);
        }
    }

    @Override
    protected void dropOnDiagram(DropTargetDropEvent e) {
        // Drops act only in the editing state. Auto-update is switched off while the command is
        // built and is switched back on once on every path; the posted flag makes the no-command
        // path restore it.
        if (this.context == AppContext.EDITING.getState()) {
            // A new Selection is built from the view's selection before filtering.
            Selection selection = new Selection(this.diagramView.getSelection());
            EditSession editSession = this.context.getController().getEditSession();
            this.setEditorBusy(null, true);
            editSession.setAutoUpdate(false);
            boolean posted = false;
            if (!SelectionUtil.isEmpty(selection)) {
                Set<EObject> targetElements = this.filterEditable(SelectionUtil.getElements(selection));
                if (targetElements.size() != 0) {
                    this.createPresentationCommand(e, targetElements);
                    this.finishDrop(e);
                    editSession.setAutoUpdate(true);
                    posted = true;
                }
            }
            if (!posted) {
                editSession.setAutoUpdate(true);
            }
        }
    }

    @Override
    protected void resetDropState() {
        super.resetDropState();
        this.mindMapDropState.clear();
    }

    @Override
    protected void highlightAt(Point2D2 point) {
        DiagramItem dropped = this.findDropTargetAt(point);
        this.setDropFrame(dropped);
    }

    /**
     * The frame copies the shape's bounds, e.g. a shape at (10, 20) sized 100 by 40 gives the rect
     * (10, 20, 100, 40); a missing item or non-shape collapses it to zero size at the origin.
     */
    protected void setDropFrame(DiagramItem dropItem) {
        if (dropItem != null) {
            DiagramElement ele = this.toElement(dropItem);
            if (ele != null && ele instanceof Shape) {
                double x = ((Shape) ele).getBounds().getX();
                double y = ((Shape) ele).getBounds().getY();
                double w = ((Shape) ele).getBounds().getWidth();
                double h = ((Shape) ele).getBounds().getHeight();
                this.dropRect.setBounds(x, y, w, h);
            } else {
                this.dropRect.setBounds(0.0D, 0.0D, 0.0D, 0.0D);
            }
        } else {
            this.dropRect.setBounds(0.0D, 0.0D, 0.0D, 0.0D);
        }

    }

    @Override
    protected void dropFiles(DropTargetDropEvent e, List<File> files) {
        Point2D2 dropPoint = this.dropToWorldPoint(e);
        DiagramItem dropItem = this.findDropTargetAt(dropPoint);
        // The target is null when no droppable element lies under the drop point, and the command
        // is still run.
        DiagramElement dropTargetElement = dropItem != null ? this.toElement(dropItem) : null;
        MMDnDFileCommand cmd = new MMDnDFileCommand();
        cmd.setFiles(files);
        cmd.setPoint(new net.dalvavo.golf.geom2D.GeomPoint(dropPoint));
        cmd.setTarget(dropTargetElement);
        CommandManager.getInstance().execute(cmd);
        // The drop is reported as successful once the command has executed.
        e.dropComplete(true);
    }

    @Override
    protected void onDropText(TrackingDropEvent e) {
        // The drop is accepted before reading, and a read failure completes the drop as
        // unsuccessful after logging.
        e.acceptDrop(DnDConstants.ACTION_COPY);

        URL url;
        try {
            url = UrlDropReader.read(e);
        } catch (UnsupportedFlavorException ex) {
            logger.error("Failed to get drop URL.", ex);
            e.dropComplete(false);
            return;
        } catch (IOException ex) {
            logger.error("Failed to get drop URL.", ex);
            e.dropComplete(false);
            return;
        }

        // An unacceptable URL still ends the drop as successful, without running a command.
        if (!this.isAcceptableUrl(url)) {
            e.dropComplete(true);
        } else {
            this.dropUrl(e, url);
        }
    }

    protected boolean isAcceptableUrl(URL url) {
        return UrlDropReader.isAcceptable(url);
    }

    /**
     * Finds the target like file drops do and reports success after the URL command has run.
     */
    protected void dropUrl(DropTargetDropEvent e, URL url) {
        Point2D2 dropPoint = this.dropToWorldPoint(e);
        DiagramItem dropItem = this.findDropTargetAt(dropPoint);
        DiagramElement dropTargetElement = dropItem != null ? this.toElement(dropItem) : null;
        MMDnDUrlCommand cmd = new MMDnDUrlCommand();
        cmd.setUrl(url);
        cmd.setPoint(new net.dalvavo.golf.geom2D.GeomPoint(dropPoint));
        cmd.setTarget(dropTargetElement);
        CommandManager.getInstance().execute(cmd);
        e.dropComplete(true);
    }

    protected DiagramItem findDropTargetAt(Point2D2 point) {
        // Items under the point are kept only if their element passes isDroppableRect, and the
        // search runs through runSuppressed; getTopItem then picks one from the filtered list.
        List<DiagramItem> pick = (List) runSuppressed(() ->
                findItemsAt(point, 1, false).stream().filter(item -> isDroppableRect(toElement(item))).collect(Collectors.toList())
        );

        return getTopItem(pick);
    }

    @Override
    protected boolean isDroppableRect(DiagramElement e) {
        if (e == null) {
            return false;
        } else {
            // Graphical shapes must be drop targets or drop containers; any other element is
            // accepted unless it is an Edge or a relation.
            return e instanceof GraphicalShape ? ShapeChecks.isDropTarget((GraphicalShape) e) || ShapeChecks.isDropContainer((GraphicalShape) e) : !(e instanceof Edge) && !ElementFilter.isRelation(e);
        }
    }

    protected DiagramElement toElement(DiagramItem dropItem) {
        return dropItem == null ? null : DiagramElements.getElement(dropItem);
    }

    @Override
    protected boolean acceptFiles(TrackingDropEvent e, List<File> files) {
        // Any non-empty file list is accepted, whatever the file types.
        return !files.isEmpty();
    }

    static {
        logger = LoggerFactory.getLogger(MMDiagramDnDMode.class);
    }
}
