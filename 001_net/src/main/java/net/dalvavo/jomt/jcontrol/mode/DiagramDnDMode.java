/*
 * Turns an AWT drop onto a diagram canvas into edits of the diagram. Every DropTargetListener
 * callback first ignores events for a view that is not the current one, then forwards the event to
 * extension listeners, and only after that does its own work. During a drag, dragOver hit-tests
 * the pointer in world coordinates and records the chosen target in dropPresentation. It mirrors
 * that target's bounds in the dropRect feedback shape and scrolls the view near its edges. On
 * drop, transfers from outside the JVM go through handleDrop, which reads files or URL text, while
 * local transfers go through dropOnDiagram, which builds commands from the current selection; most
 * paths end in finishDrop, which resets the shared drag state.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.AppContext;
import app.menu.handlers.Bounds2;
import app.menu.handlers.DiagramCanvas;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.DiagramPresenter;
import app.menu.handlers.EditSession;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.ViewComponentHolder;
import net.dalvavo.jomt.jview.ViewProvider;

import com.fenralia.jude.api.inf.ui.IPluginUserObject;
import com.google.common.base.Strings;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jmodel.ClassifierLayout;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.EnumerationLayout;
import net.dalvavo.jmodel.EnumerationPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.jomt.jcontrol.AdvancedConvertToUMLCommand;
import net.dalvavo.jomt.jcontrol.ConvertTopicsToFeaturesCommand;
import net.dalvavo.jomt.jcontrol.CreateModelPresentationCommand;
import net.dalvavo.jomt.jcontrol.DnDFileCommand;
import net.dalvavo.jomt.jutil.PresentationFinder;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.SelectionInfo;
import net.dalvavo.jomt.jview.TopicConvertDialog;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drag-and-drop mode for one diagram view, registered as the canvas's DropTarget listener by
 * attachDiagramView. Its protected hooks (onDropSelection, onDropText, clear, rejectDragAt and the
 * create* factories) are empty or minimal here and can be overridden one step at a time. The
 * dropPresentation and dropRect fields are shared state: dragOver sets them, and the drop methods
 * read dropPresentation as the parent or target of what they create.
 */
public class DiagramDnDMode extends DiagramMode implements DropTargetListener, FileDropHandler {

    // Rectangle highlighting the target area during drag-over.
    protected Bounds2 dropRect;
    // Rect presentation currently being dragged over.
    protected RectPresentation dropPresentation = null;
    protected Shape dropShape = null;

    /**
     * Last pointer location in screen (component) coordinates, not world coordinates. dragEnter
     * stores it, and so does each dragOver call that runs to its end.
     */
    protected Point2D2 dragPoint;

    // Scroll offset updated during drag-over when cursor is near the canvas edge.
    private Offset scrollOffset;
    // Scroll speed multiplier relative to the current zoom level.
    private static final double SCROLL_SCALE = 0.5;
    // Maximum scroll distance per drag event.
    private static final double MAX_SCROLL_STEP = 55;
    // Distance from the canvas edge (in screen pixels) that triggers auto-scrolling.
    private static final double SCROLL_MARGIN = 35;

    protected static final int DROP_NONE = 0;

    /**
     * AWT drop target bound to the view canvas with this object as its listener. It is created by
     * attachDiagramView, so no drop events arrive before that call.
     */
    protected DropTarget dropTarget;

    /**
     * Flavor handed to DropFileSupport.getFiles when a dropped file list is read. The constructor
     * sets it to the standard Java file-list flavor.
     */
    private DataFlavor fileListFlavor;

    /**
     * Extension listeners gathered from AppContext on attach. Each receives every drag and drop
     * event before this class acts on it, and a drop that one of them completes ends processing
     * here.
     */
    protected List<DropTargetListener> dropListeners = new ArrayList<DropTargetListener>();
    private static final Logger logger = LoggerFactory.getLogger(DiagramDnDMode.class);
    /**
     * Handler2 instances, reached through getDropHandlers. They are told when a drag starts, asked
     * on each model-element dragOver whether they take the current target, and told when drop
     * state is reset.
     */
    protected List<Handler2> dropHandlers = new ArrayList<Handler2>();

    /**
     * The highlight shape starts at zero size and gets real bounds only through setDropRect. The
     * shape type and fill mode bytes are passed to Bounds2 unchanged.
     */
    public DiagramDnDMode() {
        super();
        dropRect = new Bounds2(0.0, 0.0, 0.0, 0.0);
        dropRect.setShapeType((byte) 11);
        dropRect.setLineWidth(2);
        dropRect.setFillMode((byte) 0);
        dragPoint = new Point2D2();
        fileListFlavor = DataFlavor.javaFileListFlavor;
    }

    @Override
    public void attachDiagramView(DiagramView diagramView) {
        super.attachDiagramView(diagramView);
        // The viewer's component must be a DiagramCanvas, or this cast throws ClassCastException.
        DiagramCanvas component = (DiagramCanvas) viewer.getComponent();
        dropListeners.addAll(AppContext.EXTENSIONS.getDropTargetListeners());
        // The DropTarget is registered last, so the extension listeners are already in
        // dropListeners when the first event arrives; it accepts both copy and move actions.
        dropTarget = new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    /**
     * Starts feedback for a new drag. The drag is accepted as copy or move, the entry point is
     * remembered in screen coordinates, and dropRect is put on the feedback layer so later
     * dragOver calls only have to resize it. Handlers receive the same feedback layer through
     * dragStarted.
     */
    public void dragEnter(DropTargetDragEvent event) {
        if (diagramView != AppContext.EDITING.getCurrentDiagramView()) {
            return;
        }
        if (dropListeners.size() != 0) {
            for (DropTargetListener l : dropListeners) {
                l.dragEnter(event);
            }
        }
        event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        dragPoint.x = event.getLocation().getX();
        dragPoint.y = event.getLocation().getY();
        // dragExit and resetDropState remove every shape from the layer, so dropRect has to be
        // added again at each dragEnter.
        feedbackLayer.addShape(dropRect);
        DragHelper.drawFeedback(viewer);
        for (Handler2 handler : getDropHandlers()) {
            handler.dragStarted(feedbackLayer);
        }
    }

    /**
     * Leaving the canvas removes every feedback shape, dropRect included, but leaves
     * dropPresentation as it was. The next dragEnter adds dropRect back.
     */
    public void dragExit(DropTargetEvent event) {
        if (diagramView != AppContext.EDITING.getCurrentDiagramView()) {
            return;
        }
        if (dropListeners.size() != 0) {
            for (DropTargetListener l : dropListeners) {
                l.dragExit(event);
            }
        }
        feedbackLayer.removeAllShapes();
    }

    /**
     * Hit-tests the given position and updates the drop target highlight.
     */
    protected void highlightAt(Point2D2 p) {
        // The highlight follows the top droppable rectangle under p. When there is none,
        // setDropRect(null) collapses the highlight to zero size.
        List<DiagramItem> targets = findDropTargets(p);
        RectPresentation rp = toRectPresentation(targets);
        setDropRect(rp);
    }

    /**
     * Returns the list of diagram elements currently being dragged.
     */
    protected List<DiagramElement> getDraggedElements(SelectionInfo selectInfo, DiagramView diagramView) {
        // The default ignores diagramView and returns the selection's diagram elements. Callers
        // treat null and empty alike as no dragged diagram elements.
        return selectInfo.getDiagramElements();
    }

    /**
     * Called repeatedly while the pointer moves: it erases old feedback, picks one case from the
     * transferred data, then scrolls and redraws. The cases are tried in this order: URL text, a
     * file list, dragged diagram elements on a class or composite structure diagram, and otherwise
     * the editable model elements of the selection.
     */
    public void dragOver(DropTargetDragEvent event) {
        if (diagramView != AppContext.EDITING.getCurrentDiagramView()) {
            return;
        }
        if (dropListeners.size() != 0) {
            for (DropTargetListener l : dropListeners) {
                List<DiagramElement> elements = getDraggedElements(AppContext.EDITING.getSelectionInfo(), diagramView);
                if (elements != null && !elements.isEmpty() && isClassOrCompositeDiagram()) {
                    RectPresentation rp = PresentationFinder.findDropTarget((UMLDiagram) getDiagram(), elements, dragToWorldPoint(event));
                    if (dropPresentation == null || rp != dropPresentation) {
                        showPresentation(dropPresentation);
                    }
                }
                l.dragOver(event);
            }
        }
        // Feedback is erased before any branch runs, so what repaintDiagram draws at the end
        // reflects only this event.
        DragHelper.eraseFeedback(viewer);
        Point2D2 p = dragToWorldPoint(event);
        List<DiagramElement> elements = getDraggedElements(AppContext.EDITING.getSelectionInfo(), diagramView);
        // URL text is tested before the file list, so a transfer that offers both a
        // UrlDropReader-recognised string and a file list is rejected as URL text.
        if (event.isDataFlavorSupported(DataFlavor.stringFlavor) && UrlDropReader.hasUrlFlavor(event.getCurrentDataFlavors())) {
            rejectDragAt(event, p);
        }
        else if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // Dragged files highlight the top droppable rectangle under the pointer; dropFiles
            // repeats the same hit test at the drop point.
            highlightAt(p);
        }
        else if (elements != null && !elements.isEmpty() && isClassOrCompositeDiagram()) {
            // PresentationFinder needs a UMLDiagram. For any other diagram the method returns
            // here, before scrolling, repainting or storing dragPoint.
            if (!(getDiagram() instanceof UMLDiagram)) return;
            RectPresentation rp = PresentationFinder.findDropTarget((UMLDiagram) getDiagram(), elements, p);
            // The target is replaced only when none is stored or the new one differs. For example,
            // moving inside the same class box keeps dropPresentation and skips resizing the
            // highlight.
            if (dropPresentation == null || rp != dropPresentation) {
                dropPresentation = rp;
                showPresentation(dropPresentation);
            }
        }
        else {
            // The selection is turned into model elements and reduced to editable, droppable ones.
            // If none remain, the method returns before scrolling, repainting and storing
            // dragPoint.
            Set<EObject> targetElements = filterEditable(SelectionUtil.toModelElements(AppContext.EDITING.getSelectionInfo().getSelection()));
            if (targetElements.isEmpty()) return;
            List<Object> targetClients = new ArrayList<Object>(targetElements);
            handleDragTargets(targetClients, p);
            notifyHandlers(targetClients, p);
        }
        // Scrolling uses the event's screen location, because its margins are measured against the
        // component's pixel size.
        scrollIfNearEdge(new Point2D2(event.getLocation().getX(), event.getLocation().getY()));
        repaintDiagram();
        // dragPoint is stored after scrolling and holds this event's screen location.
        dragPoint.x = event.getLocation().getX();
        dragPoint.y = event.getLocation().getY();
    }

    /**
     * Overridable. The default refuses URL text drags outright and ignores p.
     */
    protected void rejectDragAt(DropTargetDragEvent event, Point2D2 p) {
        event.rejectDrag();
    }

    /**
     * Draws the current feedback shapes again; dragOver calls it once per event, after erasing.
     */
    protected void repaintDiagram() {
        DragHelper.drawFeedback(viewer);
    }

    /**
     * Reads the diagram from diagramView and is true only for UMLClassDiagram and
     * UMLCompositeStructureDiagram instances, the diagrams on which dragged diagram elements get a
     * drop target.
     */
    protected boolean isClassOrCompositeDiagram() {
        Diagram diagram = diagramView.getDiagram();
        if (diagram instanceof UMLClassDiagram || diagram instanceof UMLCompositeStructureDiagram) {
            return true;
        }
        return false;
    }

    /**
     * Hook for the model-element case of dragOver; the default only updates the drop target.
     */
    protected void handleDragTargets(List<Object> targetClients, Point2D2 p) {
        updateDropTarget(targetClients, p);
    }

    /**
     * Every handler is consulted, with no early exit. Each one whose dragOver returns true clears
     * the highlight and dropPresentation, so the following drop has no parent presentation from
     * this class. For example, if one handler accepts a class box under the pointer, dropRect
     * becomes 0, 0, 0, 0 and dropPresentation becomes null.
     */
    protected void notifyHandlers(List<Object> targetClients, Point2D2 p) {
        RectPresentation target = findPresentationOfType(p, RectPresentation.class);
        for (Handler2 handler : getDropHandlers()) {
            if (handler.dragOver(target, targetClients)) {
                dropRect.setRect(0.0, 0.0, 0.0, 0.0);
                dropPresentation = null;
            }
        }
    }

    /**
     * Scrolls view when the cursor is near the screen edge.
     *
     * @param point location of the cursor at the screen
     */
    private void scrollIfNearEdge(Point2D2 point) {
        // Margins are measured in screen pixels from each side of the widget's component. Example
        // at width 800 and scale 1.0: bottomX is 765. x = 10 gives max(10 - 35, -55) = -25, x =
        // 790 gives min(790 - 765, 55) = 25, and x = -40 gives max(-75, -55) = -55. The step is
        // then multiplied by 0.5 / 1.0, so -25 scrolls by -12.5.
        double edgeWithContextX = SCROLL_MARGIN;
        double edgeWithContextY = SCROLL_MARGIN;
        double bottomX = diagramView.getWidget().getComponent().getWidth() - SCROLL_MARGIN;
        double bottomY = diagramView.getWidget().getComponent().getHeight() - SCROLL_MARGIN;
        double x = point.getX();
        double y = point.getY();
        boolean needScroll = false;
        // scrollOffset is created once and reused. It is reset to zero on every call, so an axis
        // with no scrolling does not keep the previous event's step.
        if (scrollOffset == null) {
            scrollOffset = new Offset();
        }
        scrollOffset.setLocation(0.0, 0.0);
        if (x < edgeWithContextX) {
            scrollOffset.x = Math.max(x - edgeWithContextX, -MAX_SCROLL_STEP);
            needScroll = true;
        } else if (x > bottomX) {
            scrollOffset.x = Math.min(x - bottomX, MAX_SCROLL_STEP);
            needScroll = true;
        }
        if (y < edgeWithContextY) {
            scrollOffset.y = Math.max(y - edgeWithContextY, -MAX_SCROLL_STEP);
            needScroll = true;
        } else if (y > bottomY) {
            scrollOffset.y = Math.min(y - bottomY, MAX_SCROLL_STEP);
            needScroll = true;
        }
        if (needScroll) {
            // The factor is SCROLL_SCALE divided by the current view scale. At scale 2.0 it is
            // 0.25, so a -25 step becomes -6.25.
            scrollOffset.scale(SCROLL_SCALE / diagramView.getTransform().getScale());
            diagramView.scrollBy(scrollOffset);
            diagramView.updateView();
        }
    }

    /**
     * A target is searched for only in two cases: the clients hold a classifier, package, property
     * or instance specification but not the root model itself, or they hold any plugin user
     * object. Otherwise dropPresentation keeps its previous value; for example, dragging only the
     * root model changes nothing here.
     */
    protected void updateDropTarget(List<Object> targetClients, Point2D2 p) {
        if ((hasClassifierOrPackage(targetClients) && !containsRootElement(targetClients))
            || (containsPluginObject(targetClients))) {
            // findPresentation receives the current diagram cast to UMLDiagram, so this path
            // requires one.
            RectPresentation rp = findPresentation(targetClients, p, (UMLDiagram) getDiagram());
            if (dropPresentation == null || rp != dropPresentation) {
                dropPresentation = rp;
                showPresentation(dropPresentation);
            }
        }
    }

    /**
     * Overridable lookup. The default delegates to PresentationFinder with the model-element
     * clients instead of diagram elements.
     */
    protected RectPresentation findPresentation(List<Object> targetClients, Point2D2 p, UMLDiagram diagram) {
        return PresentationFinder.findDropTarget(diagram, targetClients, p);
    }

    /**
     * Copies the presentation's location and size into the highlight. For example, a presentation
     * at (100, 40) sized 120 by 80 gives the rectangle 100, 40, 120, 80. A null presentation
     * collapses the highlight to zero size.
     */
    protected void setDropRect(RectPresentation rp) {
        if (rp == null) {
            dropRect.setRect(0, 0, 0, 0);
            return;
        }
        double x = rp.getLocation().x;
        double y = rp.getLocation().y;
        double w = rp.getSize().getWidth();
        double h = rp.getSize().getHeight();
        dropRect.setRect(x, y, w, h);
    }

    /**
     * Shows the diagram target presentation to hint the user of the drop target.
     *
     * @param rp the diagram target presentation.  Is possibly null.
     */
    protected void showPresentation(RectPresentation rp) {
        // The default only resizes the highlight, and null is passed straight on to setDropRect.
        setDropRect(rp);
    }

    /**
     * Matches by identity against ModelElementHelper's root model. With no root model, or with a
     * null list, the result is false.
     */
    @Override
    protected boolean containsRootElement(List clients) {
        EObject root = ModelElementHelper.getRootModel();
        if (root == null) return false;
        if (clients != null) {
            for (int i = 0; i < clients.size(); i++) {
                if (clients.get(i) == root) return true;
            }
        }
        return false;
    }

    /**
     * True when any client is one of the kinds isModelElement accepts; an empty list gives false.
     */
    private boolean hasClassifierOrPackage(List<Object> clients) {
        return clients.stream().anyMatch(this::isModelElement);
    }

    /**
     * A Model passes through the Package check, since in UML2 a Model is a Package.
     */
    protected boolean isModelElement(Object obj) {
        return obj instanceof Classifier || obj instanceof org.eclipse.uml2.uml.Package || obj instanceof Property || obj instanceof InstanceSpecification;
    }

    /**
     * Extension listeners receive a TrackingDropEvent wrapper, so this method can check afterwards
     * whether one of them completed the drop.
     */
    public void drop(DropTargetDropEvent event) {
        if (diagramView != AppContext.EDITING.getCurrentDiagramView()) {
            return;
        }
        TrackingDropEvent e = new TrackingDropEvent(event);
        if (dropListeners.size() != 0) {
            for (DropTargetListener l : dropListeners) {
                l.drop(e);
            }
        }
        // When a listener completed the drop, only the selection is cleared and the presenter
        // reactivated; this class creates no command.
        if (e.isDropCompleted()) {
            EditSession presenter = diagramView.getEditor().getEditSession();
            clearSelection((MouseEvent) null, true);
            setEditorBusy(presenter, true);
            return;
        }
        // Transfers from outside this JVM go to handleDrop, which reads files or URL text. Drags
        // inside the application are served from the current selection by dropOnDiagram.
        if (!event.isLocalTransfer()) {
            handleDrop(e);
        }
        else {
            dropOnDiagram(event);
        }
    }

    /**
     * Creates diagram content from the selection the drag started with, not from the transferred
     * data. After the tab check, the presenter is made inactive through setEditorBusy(false) while
     * the drop is processed. Every later exit calls finishDrop and then makes the presenter active
     * again.
     */
    protected void dropOnDiagram(DropTargetDropEvent event) {
        // Check if the drop target is a different diagram tab than the one that initiated the drag
        EditorTab draggedFromTab = AppContext.EDITING.getDragSourceTab();
        // For a drag from another tab, the drop point is shifted by this view component's bounds
        // origin and scroll position. For example, origin (0, 30), scroll (0, 200) and drop (50,
        // 10) give (50, 240). A point that falls inside the source tab's bounds ends the drop
        // without changes.
        if (draggedFromTab != null && draggedFromTab != diagramView) {
            Rectangle fromBounds = diagramView.getViewComponent().getBounds();
            Point2D2 scroll = diagramView.getScrollPosition();
            Point l = event.getLocation();
            double x = fromBounds.x + scroll.x + l.x;
            double y = fromBounds.y + scroll.y + l.y;
            if (draggedFromTab.getViewComponent().getBounds().contains(x, y)) {
                finishDrop(event);
                return;
            }
        }

        // Poll for the element selection on the origin diagram:
        SelectionInfo selectInfo = AppContext.EDITING.getSelectionInfo();
        // drop UML elements
        Set<Object> objs = selectInfo.getModelElements();
        List<DiagramElement> elements = selectInfo.getDiagramElements();
        // When the selection reports neither model nor diagram elements, its source object is used
        // instead. A DiagramElement becomes a one-item elements list, and anything else becomes a
        // one-item objs set.
        if (objs == null && elements == null) {
            Object obj = selectInfo.getSource().getObject();
            if (obj instanceof DiagramElement) {
                elements = Collections.singletonList((DiagramElement) obj);
            }
            else {
                objs = Collections.singleton(obj);
            }
        }
        EditSession presenter = diagramView.getEditor().getEditSession();
        // The selection is cleared before any command runs, so the code below works from the objs
        // and elements captured above.
        clearSelection((MouseEvent) null, true);
        setEditorBusy(presenter, false);
        // Without model objects, the dragged diagram elements decide the outcome. Otherwise plugin
        // objects go to onDropSelection and other model elements go to createPresentationCommand.
        if (objs == null || objs.size() == 0) {
            // check for diagram elements selection
            if (elements == null || elements.size() == 0) {
                finishDrop(event);
                setEditorBusy(presenter, true);
                return;
            }
            UMLDiagram diagram = (UMLDiagram) getDiagram();
            // Only topics with non-empty text count. For example, a topic with text, a topic with
            // empty text and a class box give a one-item list.
            List<MMTopicShape> topics = topicsWithText(elements);
            if (topics == null || topics.isEmpty()) {
                finishDrop(event);
                setEditorBusy(presenter, true);
                return;
            }
            // dropPresentation is the target last chosen by dragOver. A classifier box on a class
            // or composite structure diagram receives the topics as features.
            if (dropPresentation instanceof ClassifierPresentation
                && (diagram instanceof UMLClassDiagram || diagram instanceof UMLCompositeStructureDiagram)) {
                convertTopicsToFeatures(event, elements);
            }
            else {
                // allTopics checks the full list, topics without text included, while the dialog
                // receives only topics with text. For example, two text topics and one empty topic
                // give true, and the dialog gets two topics.
                boolean allTopics = allTopics(elements);
                if (allTopics) {
                    // The window manager's host must hold a JFrame component, or these casts
                    // throw; the dialog is positioned relative to that frame.
                    JFrame toplevelWindow = (JFrame) ((ViewComponentHolder) AppContext.EDITING.getWindowManager().getHost()).getComponent();
                    TopicConvertDialog dialog = createConvertDialog(topics, toplevelWindow);
                    dialog.setLocationRelativeTo(toplevelWindow);
                    dialog.setVisible(true);
                    // convertTopicsToUml runs once setVisible returns, reads its choices from the
                    // dialog, and places the result at the world-coordinate drop point.
                    convertTopicsToUml(dropToWorldPoint(event), dialog);
                }
                else {
                    // Mixed selections fall back to adding the model elements behind the dragged
                    // presentations.
                    Set<EObject> eobjs = collectEditableElements(elements);
                    if (eobjs.size() == 0) {
                        finishDrop(event);
                        setEditorBusy(presenter, true);
                        return;
                    }
                    createPresentationCommand(event, eobjs);
                }
            }
        }
        else if (containsPluginObject(objs)) {
            // A plugin selection needs at least one editable EObject, but onDropSelection receives
            // the full objs set, not the filtered one.
            if (filterEditable(objs).size() == 0) {
                finishDrop(event);
                setEditorBusy(presenter, true);
                return;
            }
            onDropSelection(event, objs);
        }
        else {
            Set<EObject> targetElements = filterEditable(objs);
            if (targetElements.size() == 0) {
                finishDrop(event);
                setEditorBusy(presenter, true);
                return;
            }
            createPresentationCommand(event, targetElements);
        }
        // finishDrop completes the event and resets feedback before the presenter is reactivated.
        finishDrop(event);
        setEditorBusy(presenter, true);
    }

    /**
     * Only DiagramPresenter sessions are toggled. b goes straight to setActive, so false
     * deactivates the presenter and true reactivates it.
     */
    protected void setEditorBusy(EditSession presenter, boolean b) {
        if (!(presenter instanceof DiagramPresenter)) return;
        presenter.setActive(b);
    }

    /**
     * An empty list yields true; dropOnDiagram calls this only after topicsWithText found at least
     * one topic.
     */
    private boolean allTopics(List<DiagramElement> elements) {
        for (DiagramElement e : elements) {
            if (!(e instanceof MMTopicShape)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the input order. Non-topics and topics whose text is null or empty (checked with
     * Guava's Strings) are skipped.
     */
    private List<MMTopicShape> topicsWithText(List<DiagramElement> elements) {
        List<MMTopicShape> topics = new ArrayList<MMTopicShape>();
        for (DiagramElement e : elements) {
            if (!(e instanceof MMTopicShape)) {
                continue;
            }
            MMTopicShape topic = (MMTopicShape) e;
            if (Strings.isNullOrEmpty(topic.getText())) {
                continue;
            }
            topics.add(topic);
        }
        return topics;
    }

    /**
     * Overridable factory for the conversion dialog shown on a topics-only drop.
     */
    protected TopicConvertDialog createConvertDialog(List<MMTopicShape> topics, JFrame frame) {
        return new TopicConvertDialog(frame, topics);
    }

    protected void onDropSelection(DropTargetDropEvent e, Set<Object> objs) {}

    /**
     * Returns true at the first IPluginUserObject; an empty collection gives false.
     */
    protected boolean containsPluginObject(Collection<Object> objs) {
        boolean contains = false;
        for (Object obj : objs) {
            if (obj instanceof IPluginUserObject) return true;
        }
        return contains;
    }

    protected void onDropList(DropTargetDropEvent event, List eobjs) {}

    /**
     * Reports success to the drag source first, then refreshes the widget, clears the drag state
     * and runs the clear hook. When the view has no widget, it stops right after dropComplete, so
     * resetDropState and clear do not run.
     */
    protected void finishDrop(DropTargetDropEvent event) {
        event.dropComplete(true);
        DiagramWidget dw = diagramView.getWidget();
        if (dw == null) return;
        dw.refresh();
        resetDropState();
        clear();
    }

    /**
     * Handles drops from outside the JVM by data flavor: URL text goes to onDropText, file lists
     * to the file handling below, and anything else is rejected. Three paths return without
     * finishDrop: a file taken by the global handler, a failed read of the list, and a list
     * refused by acceptFiles.
     */
    protected void handleDrop(TrackingDropEvent dropEvent) {
        if(dropEvent.isDataFlavorSupported(DataFlavor.stringFlavor) && UrlDropReader.hasUrlFlavor(dropEvent.getCurrentDataFlavors())) {
            onDropText(dropEvent);
        }
        else if (dropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // AWT needs the drop accepted before the transfer data can be read; it is accepted as
            // a copy.
            dropEvent.acceptDrop(DnDConstants.ACTION_COPY);
            List result;
            try {
                result = DropFileSupport.getFiles(dropEvent, fileListFlavor);
            }
            catch (UnsupportedFlavorException e) {
                // A read failure is logged, the drop is reported as unsuccessful and the feedback
                // is cleared.
                logger.error("error has occurred.", e);
                dropEvent.dropComplete(false);
                resetDropState();
                return;
            }
            catch (IOException e) {
                logger.error("error has occurred.", e);
                dropEvent.dropComplete(false);
                resetDropState();
                return;
            }

            // Only the first File that AppContext.droppedFileHandler can handle is offered to it,
            // and non-File entries are skipped. For [a, b] where only b can be handled, handle(b)
            // runs. If the handler then reports it handled, the drop ends; otherwise the loop
            // stops and the whole list goes on to acceptFiles.
            for (Object file : result) {
                if (!(file instanceof File)) {
                    continue;
                }
                File selectedFile = (File) file;
                DroppedFileHandler fileHandler = AppContext.droppedFileHandler;
                if (fileHandler != null && fileHandler.canHandle(selectedFile)) {
                    fileHandler.handle(selectedFile);
                    if (fileHandler.isHandled()) {
                        return;
                    }
                    else {
                        break;
                    }
                }
            }

            // A refused list still reports the drop as complete but creates no file command.
            if (!acceptFiles(dropEvent, result)) {
                dropEvent.dropComplete(true);
                return;
            }

            dropFiles(dropEvent, result);
        }
        else if (dropEvent.canAcceptDrop()) {
            dropEvent.rejectDrop();
        }

        finishDrop(dropEvent);
    }

    /**
     * Overridable check. The default asks DropFileSupport whether this event and file list may be
     * dropped.
     */
    protected boolean acceptFiles(TrackingDropEvent event, List<File> files) {
        return DropFileSupport.acceptsFiles(event, files);
    }

    protected void clear() {}

    /**
     * A null selection from the dialog ends the conversion without a command. Otherwise all dialog
     * choices, the current diagram, the drop target and the point go into one command executed
     * through CommandManager. The point is copied into the geom2D Point2D type the command takes.
     */
    protected void convertTopicsToUml(Point2D2 point, TopicConvertDialog dialog) {
        List<MMTopicShape> topics = dialog.getSelectedTopics();
        if (topics == null) {
            return;
        }
        List<String> topicNames = dialog.getTopicNames();
        List<String> elementNames = dialog.getElementNames();
        boolean tmToM = dialog.isTopicToModelSelected();
        boolean tmToC = dialog.isTopicToElementSelected();
        boolean mToT = dialog.isModelToTopicSelected();
        boolean tie = dialog.isCopyLinkToModel();
        AdvancedConvertToUMLCommand command = createAdvancedConvertCommand();
        // The view's diagram is cast to UMLDiagram here, so this path requires one.
        command.configure(topics, topicNames, elementNames, tmToM, tmToC, mToT, (UMLDiagram) diagramView.getDiagram(), dropPresentation, new net.dalvavo.golf.geom2D.Point2D(point), tie);
        CommandManager.getInstance().execute(command);
    }

    protected AdvancedConvertToUMLCommand createAdvancedConvertCommand() {
        return new AdvancedConvertToUMLCommand();
    }

    /**
     * Builds one of two commands. A UML diagram that is not a UMLClassDiagram gets a
     * CreateModelPresentationCommand placed at the world drop point, with dropPresentation as
     * parent. A class diagram gets a CreateDndPresentationCommand, which receives the view and the
     * raw event. Both go through fireCommand, and ACTION_COPY turns on auto layout. An empty set
     * or a non-UML diagram leaves everything unchanged, the selection included.
     */
    protected void createPresentationCommand(DropTargetDropEvent event, Set<EObject> selectedElements) {
        if (selectedElements.isEmpty()) return;
        if (!(getDiagram() instanceof UMLDiagram)) return;
        UMLDiagram diagram = (UMLDiagram) getDiagram();
        if (!(diagram instanceof UMLClassDiagram)) {
            CreateModelPresentationCommand createModelPresentationCommand = createModelPresentationCommand();
            createModelPresentationCommand.setTargetObjects(selectedElements);
            createModelPresentationCommand.setDiagram(diagram);
            createModelPresentationCommand.setDragPoint(dropToWorldPoint(event));
            createModelPresentationCommand.setParentPresentation(dropPresentation);
            if (event.getDropAction() == DnDConstants.ACTION_COPY) {
                createModelPresentationCommand.setAutoLayout(true);
            }
            fireCommand(new CommandEvent(diagramView.getWidget(), 0,
                "CreateModelPresentation",
                createModelPresentationCommand, 0));
        }
        else {
            CreateDndPresentationCommand createDndPresentationCommand = createDndPresentationCommand();
            createDndPresentationCommand.setDiagramView(diagramView);
            createDndPresentationCommand.setDropEvent(event);
            createDndPresentationCommand.setSelectedElements(selectedElements);
            createDndPresentationCommand.setDropTarget(dropPresentation);
            if (event.getDropAction() == DnDConstants.ACTION_COPY) {
                createDndPresentationCommand.setAutoLayout(true);
            }
            fireCommand(new CommandEvent(diagramView.getWidget(), 0,
                "CreateDndPresentation",
                createDndPresentationCommand, 0));
        }
        // The selection is cleared with a null MouseEvent, as in drop and dropOnDiagram.
        MouseEvent me = null;
        clearSelection(me, true);
    }

    protected CreateDndPresentationCommand createDndPresentationCommand() {
        return new CreateDndPresentationCommand();
    }

    protected CreateModelPresentationCommand createModelPresentationCommand() {
        return new CreateModelPresentationCommand();
    }

    /**
     * Converts the event's screen location to world coordinates through coordinateConverter.
     * dragToWorldPoint does the same for drag events.
     */
    protected Point2D2 dropToWorldPoint(DropTargetDropEvent event) {
        Point p = event.getLocation();
        double dx = coordinateConverter.toWorldCoordX(p.x);
        double dy = coordinateConverter.toWorldCoordY(p.y);
        return new Point2D2(dx, dy);
    }

    protected Point2D2 dragToWorldPoint(DropTargetDragEvent event) {
        Point p = event.getLocation();
        double dx = coordinateConverter.toWorldCoordX(p.x);
        double dy = coordinateConverter.toWorldCoordY(p.y);
        return new Point2D2(dx, dy);
    }

    /**
     * Only forwards to the extension listeners; the action is read again at drop time through
     * getDropAction.
     */
    public void dropActionChanged(DropTargetDragEvent event) {
        if (diagramView != AppContext.EDITING.getCurrentDiagramView()) {
            return;
        }
        if (dropListeners.size() != 0) {
            for (DropTargetListener l : dropListeners) {
                l.dropActionChanged(event);
            }
        }
    }

    /**
     * A LinkedHashSet keeps selection order and stores duplicates once. Non-EObjects, objects that
     * EcoreIds.canModify refuses for the diagram's editing domain, and objects isEditable rejects
     * are dropped. For example, [class A, a string, A, root model] gives {A}.
     */
    protected Set<EObject> filterEditable(Iterable<?> selection) {
        Set<EObject> targetElements = new LinkedHashSet<EObject>();
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(getDiagram());
        for (Object obj : selection) {
            if (!(obj instanceof EObject)) continue;
            EObject eobj = (EObject) obj;
            if (!EcoreIds.canModify(domain, eobj))
                continue;
            if (isEditable(eobj)) {
                targetElements.add(eobj);
            }
        }
        return targetElements;
    }

    /**
     * Uses a HashSet, so order is not kept, and does not call canModify as filterEditable does.
     * Each element must be a Presentation whose model is a UML Element, or the casts throw.
     */
    private Set<EObject> collectEditableElements(List<DiagramElement> presentedElements) {
        Set<EObject> targetElements = new HashSet<EObject>();
        for (DiagramElement presentedElement : presentedElements) {
            Element element = (Element) ((Presentation) presentedElement).getModel();
            if (isEditable(element)) {
                targetElements.add(element);
            }
        }
        return targetElements;
    }

    /**
     * The checks run in a fixed order because of the UML2 type hierarchy. Port is tested before
     * Property; Node, Component and Artifact before Classifier; Model before Package. The root
     * model is always refused.
     */
    protected boolean isEditable(Object element) {
        if (element == ModelElementHelper.getRootModel()) {
            return false;
        }
        // The current diagram is cast to UMLDiagram before any type check, so a non-UML diagram
        // makes this method throw.
        UMLDiagram diagram = (UMLDiagram) getDiagram();
        // ignore the elements unable to drop
        if (element instanceof Port) {
            return false;
        }
        else if (element instanceof Property) {
            Property e = (Property) element;
            // A property whose type is null also passes the primitive-type test; acceptance then
            // depends only on isCompositeProperty.
            if (!(e.getType() instanceof PrimitiveType) && isCompositeProperty(diagram, e)) {
                return true;
            }
            return false;
        }
        else if (element instanceof Node) {
            return false;
        }
        else if (element instanceof Component) {
            return false;
        }
        else if (element instanceof Artifact) {
            return false;
        }
        else if (element instanceof Model) {
            if (isModelCapable(diagram)) {
                return true;
            }
            return false;
        }
        else if (element instanceof org.eclipse.uml2.uml.Package) {
            if (isPackageCapable(diagram)) {
                return true;
            }
            return false;
        }
        else if (element instanceof Classifier) {
            return true;
        }
        else if (element instanceof Action) {
            // Actions are accepted only on a UMLUseCaseDiagram or an MMDiagram.
            if (diagram instanceof UMLUseCaseDiagram) {
                return true;
            }
            else if (diagram instanceof MMDiagram) {
                return true;
            }
            return false;
        }
        else if (element instanceof InstanceSpecification) {
            InstanceSpecification spec = (InstanceSpecification) element;
            // The exact eClass comparison refuses subclasses such as EnumerationLiteral.
            return spec.eClass() == UMLPackage.Literals.INSTANCE_SPECIFICATION;
        }
        return false;
    }

    protected boolean supportsDrop(Diagram diagram) {
        return false;
    }

    /**
     * Packages other than Model can be dropped on class, package, use case and composite structure
     * diagrams.
     */
    protected boolean isPackageCapable(Diagram diagram) {
        return diagram instanceof UMLClassDiagram
            || diagram instanceof UMLPackageDiagram
            || diagram instanceof UMLUseCaseDiagram
            || diagram instanceof UMLCompositeStructureDiagram;
    }

    /**
     * Model elements can be dropped on use case, class and composite structure diagrams, but not
     * on package diagrams.
     */
    protected boolean isModelCapable(Diagram diagram) {
        return diagram instanceof UMLUseCaseDiagram
            || diagram instanceof UMLClassDiagram
            || diagram instanceof UMLCompositeStructureDiagram;
    }

    /**
     * The property argument is not read; the result depends only on whether the diagram is a
     * composite structure diagram.
     */
    protected boolean isCompositeProperty(UMLDiagram diagram, Property e) {
        if (!(diagram instanceof UMLCompositeStructureDiagram)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the mode to its no-drag state and then tells each handler that the drop finished. It
     * runs from finishDrop and from the read-failure paths of handleDrop.
     */
    protected void resetDropState() {
        dropRect.setRect(0, 0, 0, 0);
        dropPresentation = null;
        feedbackLayer.removeAllShapes();
        viewer.clear();
        viewer.resetFeedback();
        viewer.repaint();
        for (Handler2 handler : getDropHandlers()) {
            handler.dropFinished();
        }
    }

    protected boolean dispatchToHandler(Set<EObject> selectedElements) {
        for (Handler2 dropHandler : getDropHandlers()) {
            AbstractCommand command = dropHandler.createCommand(selectedElements);
            if (command != null) {
                fireCommand(new CommandEvent(diagramView.getWidget(), 0,
                    command.getName(), command, 0));
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats dragOver's hit test at the drop point. Only the first file is used, so the list must
     * hold at least one item or get(0) throws.
     */
    protected void dropFiles(DropTargetDropEvent dropEvent, List<File> files) {
        Point2D2 worldPoint = dropToWorldPoint(dropEvent);
        List<DiagramItem> targets = findDropTargets(worldPoint);
        RectPresentation rp = toRectPresentation(targets);
        dropFile(dropEvent, files.get(0), rp, worldPoint);
    }

    protected void onDropText(TrackingDropEvent dropEvent) {}

    /**
     * Static and free of instance state. The DnDFileCommand runs directly through CommandManager,
     * not through fireCommand, and success is then reported to the drag source.
     */
    public static void dropFile(DropTargetDropEvent event, File file, RectPresentation targetPresentation, Point2D2 worldPoint) {
        DnDFileCommand command = new DnDFileCommand();
        command.setFile(file);
        command.setPoint(worldPoint);
        command.setTarget(targetPresentation);
        CommandManager.getInstance().execute(command);
        event.dropComplete(true);
    }

    /**
     * The cast holds for lists from findDropTargets, which keep only RectPresentation items.
     */
    protected RectPresentation toRectPresentation(List<DiagramItem> targets) {
        return (RectPresentation) getTopPresentation(targets);
    }

    /**
     * Keeps, in the order findItemsAt returns them, the items under p whose diagram element is a
     * droppable RectPresentation and not a FramePresentation.
     */
    protected List<DiagramItem> findDropTargets(Point2D2 p) {
        List<DiagramItem> items = findItemsAt(p, 1, false);
        List<DiagramItem> ret = new ArrayList<DiagramItem>();
        for (DiagramItem item : items) {
            DiagramElement obj = DiagramElements.toDiagramElement(item);
            if (obj instanceof FramePresentation
                || !isDroppableRect(obj)) continue;
            ret.add(item);
        }
        return ret;
    }

    /**
     * Uses exact eClass comparisons against the two non-drop literals; any other RectPresentation
     * is droppable. Non-rectangles, null included, give false.
     */
    protected boolean isDroppableRect(DiagramElement obj) {
        if (obj instanceof RectPresentation) {
            if (obj.eClass() == JmodelPackage.Literals.NON_DROP_TARGET_PRESENTATION) {
                return false;
            }
            if (obj.eClass() == JmodelPackage.Literals.NON_DROP_TARGET_ELEMENT) {
                return false;
            }
            return true;
        }
        return false;
    }

    protected void onDropEObjects(DropTargetDropEvent event, Set<EObject> eobjs) {}

    /**
     * Requires dropPresentation to be a ClassifierPresentation whose model is a Classifier, as
     * dropOnDiagram checks beforehand. The command runs through execute() directly, bypassing
     * CommandManager and fireCommand.
     */
    protected void convertTopicsToFeatures(DropTargetDropEvent event, List<DiagramElement> elements) {
        ConvertTopicsToFeaturesCommand command = createConvertTopicsCommand();
        command.setClassifier(((Classifier) dropPresentation.getModel()));
        command.setElements(elements);
        command.setAttributeMode(isAttributeDropArea(dropToWorldPoint(event)));
        command.setEnumerationMode(isOperationDropArea(dropToWorldPoint(event)));
        command.setLocationPresentation(dropPresentation);
        command.execute();
    }

    protected ConvertTopicsToFeaturesCommand createConvertTopicsCommand() {
        return new ConvertTopicsToFeaturesCommand();
    }

    /**
     * Decides by compartment visibility first. Both hidden or only attributes shown gives true,
     * and only operations shown gives false. With both shown, the point counts as the attribute
     * area down to the attribute compartment bottom. For example, with that bottom at 60, y = 45
     * gives true and y = 75 gives false.
     */
    protected boolean isAttributeDropArea(Point2D2 p) {
        ClassifierPresentation cp = (ClassifierPresentation) dropPresentation;
        if (!cp.isAttributeVisible() && !cp.isOperationVisible()) {
            return true;
        }
        else if (cp.isAttributeVisible() && !cp.isOperationVisible()) {
            return true;
        }
        else if (!cp.isAttributeVisible() && cp.isOperationVisible()) {
            return false;
        }
        if (p.y > getHeaderHeight(cp)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Its result sets the command's enumeration mode. Non-enumeration targets give false, and an
     * enumeration with both compartments hidden gives true. Otherwise only points below the
     * literal compartment count; for example, with that bottom at 50, y = 70 gives true and y = 30
     * gives false.
     */
    protected boolean isOperationDropArea(Point2D2 p) {
        if (!(dropPresentation instanceof EnumerationPresentation)) return false;
        EnumerationPresentation ep = (EnumerationPresentation) dropPresentation;
        if (!ep.isAttributeVisible() && !ep.isOperationVisible()) {
            return true;
        }
        if (p.y > EnumerationLayout.getLiteralCompartmentBottom(ep)) {
            return true;
        }
        return false;
    }

    /**
     * The header height used by isAttributeDropArea is the bottom of the attribute compartment.
     */
    private double getHeaderHeight(ClassifierPresentation cp) {
        return ClassifierLayout.getAttributeCompartmentBottom(cp);
    }

    /**
     * Returns the top presentation under mp only when it is an instance of statusCls, and null
     * otherwise, including when nothing is there.
     */
    protected <T extends JomtPresentation> T findPresentationOfType(Point2D2 mp, Class<T> statusCls) {
        List<DiagramItem> items = findItemsAt(mp, 1, false);
        JomtPresentation presentation = getTopPresentation(items);
        if (statusCls.isInstance(presentation)) {
            return statusCls.cast(presentation);
        }
        return null;
    }

    /**
     * Every handler notification and reset reads handlers through this method, so an override
     * changes them in all places at once.
     */
    protected List<Handler2> getDropHandlers() {
        return dropHandlers;
    }

}
