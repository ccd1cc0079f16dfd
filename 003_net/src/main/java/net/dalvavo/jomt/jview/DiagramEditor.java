package net.dalvavo.jomt.jview;

import app.ui.InlineEditor;
import app.ui.AbstractNodeView;
import app.ui.NodeWidget;
import app.ui.DiagramViewEvent;
import app.ui.DiagramViewListener;
import app.ui.HyperlinkResolver;
import app.ui.AdaptableNotifier;
import app.ui.ObjectFinder;
import app.ui.Camera;
import app.ui.ModelChangeEvent;
import net.dalvavo.golf.model.ModelChangeListener;
import app.ui.KnobUtil;
import app.ui.ViewElement;
import app.ui.AntiAliasing;
import app.ui.ShadowElements;
import app.ui.GridLayer;
import app.ui.ModelType;
import app.ui.ShadowLines;
import app.menu.handlers.MessageResources;
import app.ui.Application;
import app.ui.MenuItems2;
import app.ui.InteractiveView;
import app.ui.DockToolBar;
import app.ui.CompositeContainer;
import app.ui.ComponentBinding;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.ui.PrintableCanvas;
import app.ui.GridColor;
import app.ui.Dpi;
import app.ui.StringUtil;
import app.menu.handlers.Messages;
import app.PreferenceStore;
import app.ui.GlobalState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.golf.control.ChangeHandler;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.golf.geom2D.Region;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jomt.jview.Updatable;
import net.dalvavo.project.Project;
import net.dalvavo.golf.model.ActionModel;
import net.dalvavo.golf.widget.SelectionModel;
import net.dalvavo.golf.widget.WidgetSet;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.golf.widget.Tool;
import net.dalvavo.golf.widget.WidgetSelection;
import net.dalvavo.golf.widget.Canvas;
import net.dalvavo.jmodel.DiagramModel;
import net.dalvavo.jmodel.DiagramTarget;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationModel;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.DiagramPresentation;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jutil.UiUtil;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;

/**
 * Editor for one diagram. Most of its work is handed to its DiagramView. It follows camera and
 * preference changes and fires the "selected", "style_copy_able", "style_paste_able" and "camera"
 * properties.
 */
public class DiagramEditor extends AbstractEditorView implements
        DiagramViewListener, ModelChangeListener, PropertyChangeListener, Updatable,
        DiagramPainter, DiagramLayout, DiagramTools, Editor {

    private static final double DEFAULT_MARGIN_X = 40d;

    private static final double DEFAULT_MARGIN_Y = 40d;

    private boolean zoomAdjusting;

    private boolean selected = false;

    public static final double MAX_ZOOM = 4.0;

    public static final double MIN_ZOOM = 0.05;

    /**
     * Starts from the display scale factor, capped at MAX_ZOOM. Since previous is 0.0, positive
     * factors round up: 1.25 becomes 1.26, and 1.0 stays 1.0.
     */
    public static final double DEFAULT_ZOOM = clampZoom(0.0, Math.min(
            MAX_ZOOM, Dpi.getScaleFactor()));

    protected double zoomScale = DEFAULT_ZOOM;

    private boolean updating = false;

    private PropertyChangeSupport propertyChangeSupport;

    private HashMap<String, net.dalvavo.golf.widget.Widget> widgetMap = new HashMap<String, net.dalvavo.golf.widget.Widget>();

    private SelectionTool diagramController;

    private DiagramActionManager listenerFactory;

    private static MessageResources resourceBundle;

    private MenuItems2 presenter2;

    private ChangeHandler modelListener;

    private ChangeHandler profileListener;

    private ChangeHandler presentationListener;

    private PresentationModel presentationModel;

    private boolean removed = false;

    private String diagramName;

    /**
     * Reused and overwritten by getVisibleArea.
     */
    private Region visibleArea = new Region();

    private static JInternalFrame activeFrame;

    private String title;

    private SelectionListener eventHandler;

    /**
     * Non-null while a deferred refresh is scheduled and not yet run.
     */
    private ModelChangeEvent refreshTask;

    /** The diagram model and edit session of an editor opened by a Swing peer. */
    private DiagramModel diagramModel;

    private app.menu.handlers.EditSession editSession;

    private final java.util.List<app.menu.handlers.DiagramItem> overlayShapes =
            new java.util.concurrent.CopyOnWriteArrayList<app.menu.handlers.DiagramItem>();

    /**
     * initialize the resource
     */
    public DiagramEditor() {
        if (resourceBundle == null) {
            resourceBundle = Messages.loadResources();
            if (resourceBundle == null) {
                throw new RuntimeException(
                        "resource for diagram editor was not found");
            }
        }
    }

    /**
     * An editor of the diagram model working through the edit session of the diagram's edit part.
     */
    public DiagramEditor(DiagramModel diagramModel, app.menu.handlers.EditSession editSession) {
        this();
        this.diagramModel = diagramModel;
        this.editSession = editSession;
    }

    /**
     * The shapes drawn over the diagram while a mode works, such as guide lines and previews; the
     * canvas paints them after the diagram, in this order.
     */
    public java.util.List<app.menu.handlers.DiagramItem> getOverlayShapes() {
        return java.util.Collections.unmodifiableList(overlayShapes);
    }

    /** Shows the shape over the diagram; a shape shown already is not added twice. */
    public void addShape(app.menu.handlers.DiagramItem shape) {
        if (shape != null && !overlayShapes.contains(shape)) {
            overlayShapes.add(shape);
            repaintOverlay();
        }
    }

    public void removeShape(app.menu.handlers.DiagramItem shape) {
        if (overlayShapes.remove(shape)) {
            repaintOverlay();
        }
    }

    /** Shows the shape over the diagram, as addShape. */
    public void attach(app.menu.handlers.DiagramItem shape) {
        addShape(shape);
    }

    /** Takes the shape shown over the diagram away, as removeShape. */
    public void detach(app.menu.handlers.DiagramItem shape) {
        removeShape(shape);
    }

    /** The shape is about to be rebuilt: it is taken away from over the diagram until endTrack. */
    public void beginTrack(app.menu.handlers.DiagramItem shape) {
        removeShape(shape);
    }

    /** The shape was rebuilt: it is shown over the diagram again. */
    public void endTrack(app.menu.handlers.DiagramItem shape) {
        addShape(shape);
    }

    /** Takes every shape shown over the diagram away. */
    public void clear() {
        if (!overlayShapes.isEmpty()) {
            overlayShapes.clear();
            repaintOverlay();
        }
    }

    /** Draws the shape again after it changed. */
    public void refreshShape(app.menu.handlers.DiagramItem shape) {
        if (overlayShapes.contains(shape)) {
            repaintOverlay();
        }
    }

    private void repaintOverlay() {
        net.dalvavo.golf.widget.Canvas canvas = getView() != null ? getCanvas() : null;
        if (canvas != null && canvas.getComponent() != null) {
            canvas.getComponent().repaint();
        }
    }

    /** The diagram model the editor was opened on; the model of its view otherwise. */
    public DiagramModel getDiagramModel() {
        return diagramModel != null ? diagramModel : getModel();
    }

    public app.menu.handlers.EditSession getEditSession() {
        return editSession;
    }

    /** Replaces the edit session; null once the editor is closed. */
    public void setSession(app.menu.handlers.EditSession session) {
        this.editSession = session;
    }

    public void openDiagram(DiagramPresentation diagramPresentation,
            DiagramTarget target) {
        openDiagram(diagramPresentation, target, true);
    }

    public void openDiagram(DiagramPresentation diagramPresentation,
            DiagramTarget target, boolean addToHistory) {
        getView().addPresentationSelected(diagramPresentation, target,
                addToHistory);
        Application.instance.addPropertyChangeListener(this);
        getView().addPropertyListener(null);
    }

    /**
     * Visible window in diagram units: the origin is the camera position and the size is pixels
     * divided by scale, so 800x600 pixels at scale 2 gives 400x300. The same Region instance is
     * reused and overwritten on every call.
     */
    public Region getVisibleArea() {
        Rectangle rect = getView().getVisibleBounds();
        double x = getCamera().getX();
        double y = getCamera().getY();
        double scale = getCamera().getScale();
        visibleArea.setFrame(x, y, rect.getWidth() / scale, rect.getHeight()
                / scale);
        return visibleArea;
    }

    /**
     * Node bounds grown by half the visible size on each side. Example: node (100,100) sized
     * 200x100 with a 400x300 view gives (-50,-50) sized 600x400.
     */
    public Region getExtendedArea() {
        Rectangle2D visibleArea = getVisibleArea();
        NodeWidget nodeWidget = getPresentationNode().widget;
        Region area = new Region();
        area.setRect(nodeWidget.getX() - (visibleArea.getWidth() / 2),
                nodeWidget.getY() - (visibleArea.getHeight() / 2),
                nodeWidget.getWidth() + (visibleArea.getWidth()),
                nodeWidget.getHeight() + (visibleArea.getHeight()));
        return area;
    }

    @Override
    public void setProperty(String key, String value) {
        getView().setProperty(key, value);
    }

    @Override
    public String getDescription() {
        return StringUtil.nameOf(getDiagram());
    }

    @Override
    public DiagramModel getModel() {
        return getView().getModel();
    }

    public void setDiagramName(String diagramName) {
        this.diagramName = diagramName;
    }

    public String getDiagramName() {
        return diagramName;
    }

    public void translate(Offset offset) {
        getView().addShape(offset);
    }

    public void zoom(double zoom, boolean adjusting) {
        getView().zoom(zoom, adjusting);
    }

    /**
     * Zooming in (previous < level) rounds up and zooming out rounds down, both to an even number
     * of hundredths, and the result is then held within MIN_ZOOM..MAX_ZOOM. For example, from 1.0
     * to 1.25 gives 1.26, and from 1.5 to 1.25 gives 1.24. MIN_ZOOM itself is an odd hundredth and
     * is returned as is: 0.05 reached going down rounds to 0.04 and is then clamped back to 0.05.
     */
    public static double clampZoom(double previous, double level) {
        double scale = roundScale(level, 2, previous < level);
        if (scale > MAX_ZOOM) {
            return MAX_ZOOM;
        }
        if (scale < MIN_ZOOM) {
            return MIN_ZOOM;
        }
        return scale;
    }

    /**
     * Rounds to the given number of decimal digits (half-even), then moves an odd last digit one
     * step up when ceil is set, or down otherwise. With 2 digits, 1.25 gives 125 mod 2 = 1, so the
     * result is 1.26 (ceil) or 1.24. An already even value such as 1.50 is returned unchanged.
     */
    static double roundScale(double scale, int digits, boolean ceil) {
        BigDecimal bd = new BigDecimal(scale);
        bd = bd.setScale(digits, BigDecimal.ROUND_HALF_EVEN);
        BigDecimal order = new BigDecimal(10).pow(digits);
        BigDecimal diff = bd.multiply(order).remainder(new BigDecimal(2));
        // The divisor is a power of ten, so this division always terminates and cannot throw
        // ArithmeticException.
        diff = diff.divide(order);
        if (ceil) {
            bd = bd.add(diff);
        } else {
            bd = bd.subtract(diff);
        }
        return bd.doubleValue();
    }

    public void selectNode(ModelType node) {
        Objects.requireNonNull(node, "node");
        selectNodes(Collections.singletonList(node));
    }

    /**
     * The parent, if any, makes this editor its active child, so the new selection belongs to the
     * focused editor.
     */
    public void selectNodes(List<ModelType> nodes) {
        Objects.requireNonNull(nodes, "nodes");
        Canvas canvas = getCanvas();
        canvas.clear();
        canvas.setSelectedNodes(nodes);
        CompositeContainer p = getParent();
        if (p != null) {
            p.setActiveChild(this);
        }
    }

    public List<ModelType> findNodes(Rectangle bounds, int flags, boolean contains) {
        return getCanvas().findNodes(bounds, flags, contains);
    }

    /**
     * Finds nodes by a specified region.
     *
     * @param bounds region of area
     * @param flags  node type flags
     * @return element matched a condition
     */
    public List<ModelType> findNodes(Rectangle bounds, int flags) {
        return findNodes(bounds, flags, false);
    }

    /**
     * Finds all nodes matched a specific element.
     * 
     * @param element for a model or presentation
     * @return element matched a condition
     */
    public List<ModelType> findNodesOf(DiagramElement element) {
        return findNodesOf(element, 1);
    }

    /**
     * Finds working node matched a specific element.
     *
     * @param element for a model or presentation
     * @param flags  node type flags
     * @return element matched a condition
     */
    public List<ModelType> findNodesOf(DiagramElement element, int flags) {
        return findNodesOf(element, flags, false);
    }

    /**
     * Finds working node matched a specific element.
     *
     * @param element for a model or presentation
     * @param flags  node type flags
     * @param contains bounds inclusion in area
     * @return element matched a condition
     */
    public List<ModelType> findNodesOf(DiagramElement element, int flags, boolean contains) {
        Objects.requireNonNull(element, "element");
        Rectangle2D bounds = HyperlinkResolver.getBounds(
                Collections.singleton(element), true);
        // getBounds() widens the double rectangle to the smallest enclosing integer rectangle.
        return findNodesIn(element, bounds.getBounds(), flags, contains);
    }

    /**
     * Finds all nodes matched a specific element.
     * 
     * @param elements for find nodes
     * @return element matched a condition
     */
    public List<ModelType> findNodesOf(Iterable<? extends DiagramElement> elements) {
        return findNodesOf(elements, 1);
    }

    /**
     * Finds working node matched a specific element.
     *
     * @param elements for find nodes
     * @param flags  node type flags
     * @return element matched a condition
     */
    public List<ModelType> findNodesOf(Iterable<? extends DiagramElement> elements, int flags) {
        return findNodesOf(elements, flags, false);
    }

    /**
     * Finds working node matched a specific element.
     *
     * @param elements elements for find nodes
     * @param flags  node type flags
     * @param contains bounds inclusion in area
     * @return element matched a condition
     */
    public List<ModelType> findNodesOf(Iterable<? extends DiagramElement> elements, int flags, boolean contains) {
        Objects.requireNonNull(elements, "elements");
        List<ModelType> result = new ArrayList<>();
        for (DiagramElement element : elements) {
            Rectangle2D bounds = HyperlinkResolver.getBounds(
                    Collections.singleton(element), true);
            result.addAll(findNodesIn(element, bounds.getBounds(), flags, contains));
        }
        return result;
    }

    /**
     * Finds nodes by a specified region such that target is just inside.
     *
     * @param element for a model or presentation
     * @param bounds region of area
     * @param flags  node type flags
     * @param contains bounds inclusion in area
     * @return element matched a condition
     */
    public List<ModelType> findNodesIn(DiagramElement element,
            Rectangle bounds, int flags, boolean contains) {
        Objects.requireNonNull(element, "element");
        List<ModelType> result = getCanvas().findNodes(bounds, flags, contains);
        result.removeIf(n -> element != HyperlinkResolver.getDiagramElement(n));
        return result;
    }

    @Override
    public void onDeactivate() {
        Canvas canvas = getCanvas();
        canvas.clear();
        canvas.setSelectedNodes(Collections.emptyList());
    }

    void refreshSelectedState() {
        setSelected(hasEditableNodes());
    }

    /**
     * Returns true if at least one model element is selected.
     * 
     * @return true if at least one model element is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns an array of {@link DiagramElement} instances representing the selected presentations.
     *
     * @return diagram elements of the selected presentation objects
     */
    public DiagramElement[] getSelectedElements() {
        return getSelectedDiagramElements();
    }

    /**
     * Maps each selected item to its nearest notifier or node-view ancestor and drops items that
     * have none. Items sharing an ancestor each add it, so duplicates can appear.
     */
    public List<ModelType> getPresentationNodes() {
        return diagramController.getSelectedItems().stream()
                .map(n -> ObjectFinder.findAncestor(n, p ->
                        p instanceof AdaptableNotifier || p instanceof AbstractNodeView))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * True when at least one node from the flag query lacks the second flag. A null or empty
     * result gives false.
     */
    public boolean hasEditableNodes() {
        List<ModelType> nodes = getCanvas().getNodesByFlag(65);
        if (nodes == null || nodes.isEmpty()) {
            return false;
        }

        for (ModelType node : nodes) {
            if (!node.hasFlag(1610612736)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets true if at least one model element is selected.
     * 
     * @param selected true if at least one model element is selected
     */
    public void setSelected(boolean selected) {
        // Returning early on an unchanged value keeps listeners from getting repeated "selected"
        // events and copy/paste updates.
        if (selected == this.selected) {
            return;
        }
        boolean oldValue = this.selected;
        this.selected = selected;
        firePropertyChangeBoolean("selected", oldValue,
                this.selected);
        updateCopyPasteState(selected);
    }

    /**
     * On selection, copy turns on only when at most one diagram element is selected, and paste
     * turns on only when the project is not empty. On deselection both turn off. Each call fires
     * false-to-true or true-to-false, so listeners are notified even if the state was already set.
     */
    private void updateCopyPasteState(boolean selected) {
        if (selected) {
            if (getSelectedElements().length <= 1) {
                firePropertyChangeBoolean("style_copy_able",
                        false, true);
            }
            if (!GlobalState.project.isEmpty()) {
                firePropertyChangeBoolean("style_paste_able",
                        false, true);
            }
        } else {
            firePropertyChangeBoolean("style_copy_able",
                    true, false);
            firePropertyChangeBoolean("style_paste_able",
                    true, false);
        }
    }

    public Canvas getCanvas() {
        return getView().getCanvas();
    }

    public Camera getCamera() {
        return getView().getCamera();
    }

    /** The diagram shown; the same as getDiagram. */
    public Diagram getCurrentDiagram() {
        return getDiagram();
    }

    /**
     * Null while no diagram presentation is set.
     */
    public Diagram getDiagram() {
        if (getDiagramPresentation() != null) {
            return getDiagramPresentation().getDiagram();
        }
        return null;
    }

    public PresentationNode getPresentationNode() {
        return getView().getPresentationNode();
    }

    public DiagramPresentation getDiagramPresentation() {
        return getView().getDiagramPresentation();
    }

    public SelectionTool getDiagramController() {
        return diagramController;
    }

    public net.dalvavo.golf.widget.Widget getWidget(String id) {
        return getWidget(id, "");
    }

    public net.dalvavo.golf.widget.Widget getWidget(String id, String attr) {
        return getView().getWidget(id, attr);
    }

    /**
     * Requests the view to be updated.
     */
    public void refreshView() {
        getView().refreshView();
    }

    @Override
    public Map<String, Action> getActions() {
        return listenerFactory.getActionMap();
    }

    @Override
    public Map<String, Action> getActionMap() {
        return getActions();
    }

    @Override
    public void onOpen() {
        getView().onOpen();
    }

    @Override
    public void onActivate() {
        getView().onActivate();
    }

    boolean isUpdating() {
        return updating;
    }

    void setUpdating(boolean updating) {
        this.updating = updating;
    }

    @Override
    public SelectionModel getSelectionModel() {
        return getView().getSelectionModel();
    }

    public void setInteractionHandler(SelectionModel handler) {
        getView().setPainter(handler);
    }

    @Override
    public Object[] getSelectedModels() {
        // an editor with no selection tool of its own has the selection of its view
        if (diagramController == null) {
            return getView().getSelectedModels();
        }
        return diagramController.getSelectedModels();
    }

    public Object[] getSelectedShapes() {
        return diagramController.getAllSelectedModels();
    }

    public Object[] getSelectedConnectors() {
        return diagramController.getAllSelectedItems();
    }

    /**
     * No-op until a listener has been added, since the support object is created lazily, and again
     * after remove() clears it.
     */
    public void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {
        if (propertyChangeSupport != null)
            propertyChangeSupport.firePropertyChange(propertyName, oldValue,
                    newValue);
    }

    public void firePropertyChangeBoolean(String propertyName,
            boolean oldValue, boolean newValue) {
        if (propertyChangeSupport != null) {
            // Equal old and new values are not fired.
            if (oldValue != newValue) {
                propertyChangeSupport.firePropertyChange(propertyName, Boolean.valueOf(oldValue),
                        Boolean.valueOf(newValue));
            }
        }
    }

    public synchronized void addPropertyChangeListener(
            PropertyChangeListener listener) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(
            PropertyChangeListener listener) {
        if (propertyChangeSupport != null)
            propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Converts the selected models, skipping those with no diagram element and dropping repeats
     * while keeping first-seen order. An empty selection gives an empty array.
     */
    private DiagramElement[] getSelectedDiagramElements() {
        List<DiagramElement> tmpList = new ArrayList<DiagramElement>();
        Object[] readObjects = getSelectedModels();
        DiagramElement element = null;
        for (int i = 0; i < readObjects.length; ++i) {
            element = HyperlinkResolver.toDiagramElement(readObjects[i]);
            if (element != null && !tmpList.contains(element)) {
                tmpList.add(element);
            }
        }
        return tmpList.toArray(new DiagramElement[tmpList.size()]);
    }

    /**
     * If any found node's notifier is bound to this exact element, all found nodes are selected
     * and true is returned. Otherwise the selection is left unchanged and false is returned.
     */
    public boolean selectPresentation(DiagramElement element) {
        List<ModelType> nodes = findNodesOf(element);
        for (ModelType node : nodes) {
            AdaptableNotifier notifier = (AdaptableNotifier) ObjectFinder.findAncestor(node, AdaptableNotifier.class);
            if (notifier != null && notifier.getElement() == element) {
                selectNodes(nodes);
                notifier.setSelectionEnabled(true);
                notifier.finishEdit();
                refreshView();
                return true;
            }
        }
        return false;
    }

    public InlineEditor getInlineEditor() {
        return getView().getPrintModel();
    }

    public List<ModelType> getAllNodes() {
        return getView().getAllNodes();
    }

    /**
     * Listeners are detached while their references are still held; the fields are cleared only
     * afterwards. After this call, methods that use diagramController, widgetMap or the property
     * support see null.
     */
    @Override
    public void remove() {

        removed = true;

        widgetMap.clear();
        ((ActionModel) GlobalState.model).removePropertyChangeListener(modelListener);
        GlobalState.project.removePropertyChangeListener(profileListener);
        if (presentationModel != null) {
            presentationModel.removePropertyChangeListener(presentationListener);
            presentationModel = null;
        }
        Application.instance.removePropertyChangeListener(this);
        getView().remove();

        diagramController = null;
        activeChild = null;
        propertyChangeSupport = null;
        widgetMap = null;
        // resourceBundle is static, so this clears it for every editor. The constructor and
        // isUpdateAllViewsProperty load it again when they find it null.
        resourceBundle = null;
        presenter2 = null;
        modelListener = null;
        profileListener = null;
        presentationListener = null;
        eventHandler = null;

        super.remove();
    }

    /**
     * Camera changes are re-fired as "camera" with a null old value, so they are always delivered.
     * Preference changes first go to updateGrid, then through the chain below. The template
     * palette check runs after the chain for every preference change.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof Camera) {
            firePropertyChange("camera", null, (Camera) evt.getSource());
        } else if (evt.getSource() instanceof PreferenceStore) {
            updateGrid(evt);

            String propName = evt.getPropertyName();
            // Whether a preference repaints every element is decided by the resource array, so
            // shadow.on.elements takes effect only if that array lists it.
            if (isUpdateAllViewsProperty(propName)) {

                if (propName.equals("shadow.on.elements")) {
                    // Boolean parsing accepts "true" in any case; any other text, or null, gives
                    // false.
                    String property = (String) evt.getNewValue();
                    ShadowElements.setEnabled(new Boolean(property).booleanValue());
                }
                updateElementViews();
                refreshView();
            } else if ("shadow.on.lines".equals(propName)) {

                if (propName.equals("shadow.on.lines")) {
                    String property = (String) evt.getNewValue();
                    ShadowLines.setEnabled(Boolean.valueOf(property).booleanValue());
                }
                updateElementViews();
                refreshView();
            } else if (evt.getPropertyName().equals("uml.color.background")) {
                Color color = (Color) evt.getNewValue();
                setBackgroundColor(color);
                refreshView();
            } else if (evt.getPropertyName().equals("uml.color.knob")) {
                updateElementViews();
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.knob.selected")) {
                updateElementViews();
                refreshView();
            } else if (evt.getPropertyName().equals("view.gradation_background.selected")) {
                String s = (String) evt.getNewValue();
                // Expects a decimal integer string; any other text throws NumberFormatException.
                int i = Integer.valueOf(s).intValue();
                setGradationBackground(i);
                refreshView();
            } else if (evt.getPropertyName().equals("view.gradation_element.selected")) {
                String s = (String) evt.getNewValue();
                // Expects a decimal string in -128..127; other text throws NumberFormatException.
                byte b = Byte.valueOf(s).byteValue();
                setGradationElement(b);
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.rect.anti-aliasing")) {
                String property = (String) evt.getNewValue();
                AntiAliasing.rectAntiAliasing = new Boolean(property).booleanValue();
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.text.anti-aliasing")) {
                String property = (String) evt.getNewValue();
                AntiAliasing.textAntiAliasing = new Boolean(property).booleanValue();
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.other.anti-aliasing")) {
                String property = (String) evt.getNewValue();
                AntiAliasing.otherAntiAliasing = new Boolean(property).booleanValue();
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.knob_size")) {
                updateElementViews();
                refreshView();
            } else if (evt.getPropertyName().equals("diagram.editor.jump_line")) {
                updateElementViews();
                refreshView();
            }
            if (getToolBar() != null && isTemplatePaletteProperty(propName)) {
                ((DockToolBar) getToolBar()).update();
            }
        }
    }

    private boolean isTemplatePaletteProperty(String propName) {
        final String TEMPLATE_PALETTE_WIDTH = "view.template_palette_width";
        final String TEMPLATE_PALETTE_SHOW_BUTTON_LABEL = "view.template_palette.show_button_label";
        boolean b = false;

        if (TEMPLATE_PALETTE_WIDTH.equals(propName)) {
            b = true;
        }
        if (TEMPLATE_PALETTE_SHOW_BUTTON_LABEL.equals(propName)) {
            b = true;
        }
        return b;
    }

    /**
     * Updates each presentation node's widget and only its direct children of the two listed
     * types. Those children must implement Updatable, or the cast throws ClassCastException.
     */
    private void updateElementViews() {
        ViewElement[] elements = getCanvas().getElements();
        for (int i = 0; i < elements.length; ++i) {
            if (elements[i] instanceof PresentationNode) {
                NodeWidget nodeWidget = ((PresentationNode) elements[i]).getNodeWidget();

                nodeWidget.update(null, null);

                for (Object child : nodeWidget.getChildren()) {
                    if (child instanceof AdaptableNotifier || child instanceof AbstractNodeView) {
                        ((Updatable) child).update(null, null);
                    }
                }
            }
        }
    }

    private void setBackgroundColor(Color color) {
        getView().setBackground(color);

    }

    private void setGradationBackground(int size) {
        getView().setFontSize(size);
    }

    private void setGradationElement(byte value) {
        getView().setLineStyle(value);
    }

    /**
     * Reloads the shared bundle if remove() cleared it, and throws when it cannot be loaded. The
     * match is exact and case-sensitive against the listed property names.
     */
    private boolean isUpdateAllViewsProperty(String propName) {
        if (getResourceBundle() == null) {
            resourceBundle = Messages.loadResources();
            if (resourceBundle == null) {
                throw new RuntimeException(
                        "resource for diagram editor was not found");
            }
        }

        String[] updateAllProperties = getResourceBundle().getStringArray(
                "diagram.properties_to_update_all_view_elements");

        for (int i = 0; i < updateAllProperties.length; ++i) {
            if (updateAllProperties[i].equals(propName)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Applies the changed grid preference to every presentation node on the canvas. refreshView
     * runs once per presentation node, whichever property changed. Visibility expects a Boolean
     * value, the intervals expect integer strings, and the colour expects a Color.
     */
    private void updateGrid(PropertyChangeEvent evt) {
        ViewElement[] elements = getCanvas().getElements();
        for (int i = 0; i < elements.length; ++i) {
            if (elements[i] instanceof PresentationNode) {
                GridLayer grid = ((PresentationNode) elements[i])
                        .getNodeWidget().getGrid();
                if (evt.getPropertyName().equals("grid.diagram_visibility")) {
                    grid.setVisible((Boolean) evt.getNewValue());
                } else if (evt.getPropertyName().equals("grid.interval_x")) {
                    grid.setIntervalX(Integer.valueOf(
                            (String) evt.getNewValue()).doubleValue());
                } else if (evt.getPropertyName().equals("grid.interval_y")) {
                    grid.setIntervalY(Integer.valueOf(
                            (String) evt.getNewValue()).doubleValue());
                } else if (evt.getPropertyName().equals("grid.color")) {
                    Color color = (Color) evt.getNewValue();
                    grid.setColor(new GridColor(color));
                }
                refreshView();
            }
        }
    }

    public void diagramViewChanged(DiagramViewEvent event) {
        diagramController.refreshWidget();
        refreshView();
    }

    public void addPresentationListener(PresentationModel presentationModel) {
        ChangeHandler listener = listenerFactory.createProjectActions(presentationModel);
        presentationModel.addPropertyChangeListener(listener);
        presentationListener = listener;
        this.presentationModel = presentationModel;
    }

    public void addModelListener() {
        ActionModel model = GlobalState.model;
        ChangeHandler listener = listenerFactory.createClipboardActions(model);
        model.addPropertyChangeListener(listener);
        modelListener = listener;
    }

    public void addProfileListener() {
        Project project = GlobalState.project;
        ChangeHandler listener = listenerFactory.createStyleActions(project);
        project.addPropertyChangeListener(listener);
        profileListener = listener;
    }

    @Override
    public void onIconified() {
        super.onIconified();
        updating = false;
    }

    @Override
    public void activated() {
        instance = this;
        // Read before super.activated() so the editor that was active before this one is still the
        // one seen.
        InteractiveView previousChild = parent != null ? parent.getActiveChild() : null;

        super.activated();

        boolean newVal = true;
        // Old and new values always differ, so this event is always fired.
        GlobalState.model.firePropertyChangeBoolean("isEntity", !newVal, newVal);

        DiagramView view = getView();
        if (previousChild instanceof AbstractEditorView) {
            view.addPropertyListener((AbstractEditorView) previousChild);
        }
    }

    /**
     * If an inline editor exists, the modify-name command runs first to commit its text; then the
     * editor is hidden and the selection cleared. Without an editor, the method returns early and
     * the selection is kept.
     */
    @Override
    public void deactivated() {
        super.deactivated();
        InlineEditor editor = getInlineEditor();

        if (editor == null) {
            return;
        }

        String commandName = getModifyCommandName();
        PopupMenuItem menuItem = new PopupMenuItem(commandName);
        ActionEvent ae = new ActionEvent(this, 0, commandName);
        menuItem.actionPerformed(ae);
        editor.setVisible(false);
        onDeactivate();
    }

    /**
     * Falls back to "ModifyName" when the lookup throws or yields null or empty text. A trailing
     * "Command" is cut off, so "ModifyNameCommand" becomes "ModifyName".
     */
    private String getModifyCommandName() {
        String commandName = null;
        try {
            commandName = Messages.getMessageBundle().getString(
                    "jude.modify_name_manager");
        } catch (Exception e) {

            // ignores
        }
        if (commandName == null || commandName.isEmpty()) {
            commandName = "ModifyName";
        }

        if (commandName.endsWith("Command")) {
            commandName = commandName.substring(0, commandName.lastIndexOf("Command"));
        }
        return commandName;
    }

    public void registerListener() {
        if (ModelUtil.isUmlModel(getDiagram())) {
            addPropertyChangeListener(listenerFactory.createReadOnlyActions(this));
        } else {
            addPropertyChangeListener(listenerFactory.createEditorActions(this));
        }
    }

    /**
     * The canvas must be a PrintableCanvas whose component is Printable; otherwise the casts throw
     * ClassCastException.
     */
    @Override
    public Printable getPrintable() {
        return (Printable) ((PrintableCanvas) getCanvas()).getComponent();
    }

    @Override
    public List<Printable> getPrintables(PageFormat format) {
        return getView().getPrintables(format);
    }

    @Override
    public net.dalvavo.golf.widget.Component getComponent2() {
        return (net.dalvavo.golf.widget.Component) super.getComponent2();
    }

    public DiagramActionManager getListenerFactory() {
        return listenerFactory;
    }

    public void setListenerFactory(DiagramActionManager listenerFactory) {
        this.listenerFactory = listenerFactory;
    }

    public MenuItems2 getPresenter3() {
        return presenter2;
    }

    public void setPresenter(MenuItems2 presenter) {
        this.presenter2 = presenter;
    }

    /**
     * Deletes the diagram from its model, together with every reference to it.
     */
    public static void removeDiagram(UMLDiagram diagram) {
        org.eclipse.emf.ecore.util.EcoreUtil.delete(diagram, true);
    }

    public static MessageResources getResourceBundle() {
        return resourceBundle;
    }

    public static void setResourceBundle(MessageResources resourceBundle) {
        DiagramEditor.resourceBundle = resourceBundle;
    }

    /**
     * Detaches this editor from the old controller's canvas before attaching it to the new one.
     * Passing null only detaches.
     */
    public void setDiagramController(SelectionTool diagramController) {
        if (this.diagramController != null) {
            ((Canvas) this.diagramController.getComponent2()).removeView(this);
        }
        if (diagramController != null) {
            ((Canvas) diagramController.getComponent2()).addView(this);
        }
        this.diagramController = diagramController;
        widgetAdapter.setTool(diagramController);
    }

    public boolean isZoomAdjusting() {
        return zoomAdjusting;
    }

    public void setZoomAdjusting(boolean adjusting) {
        this.zoomAdjusting = adjusting;
    }

    public void setVisibleArea(Region visibleArea) {
        this.visibleArea = visibleArea;
    }

    public double getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(double zoomScale) {
        this.zoomScale = zoomScale;
    }

    public HashMap<String, net.dalvavo.golf.widget.Widget> getWidgetMap() {
        return widgetMap;
    }

    public void setWidgetMap(HashMap<String, net.dalvavo.golf.widget.Widget> widgetMap) {
        this.widgetMap = widgetMap;
    }

    public ChangeHandler getPresentationListener() {
        return presentationListener;
    }

    public void setPresentationListener(ChangeHandler presentationListener) {
        this.presentationListener = presentationListener;
    }

    public ChangeHandler getModelListener() {
        return modelListener;
    }

    public void setModelListener(ChangeHandler modelListener) {
        this.modelListener = modelListener;
    }

    public static JInternalFrame getActiveFrame() {
        return activeFrame;
    }

    public static void setActiveFrame(JInternalFrame activeFrame) {
        DiagramEditor.activeFrame = activeFrame;
    }

    @Override
    protected ComponentBinding createPresenter() {
        return GlobalState.diagramCanvas.newPresenter();
    }

    public DiagramView getView() {
        return (DiagramView) presenter;
    }

    /**
     * the widget binding of class, interface
     *
     * @param element       custom editor element
     * @param widget        the widget to bind
     */
    public void addClassifierPresentationWidgetBinding(ClassifierPresentation element,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addClassifierNode(element, widget);

    }

    /**
     * Add a widget binding for an UML Design element.
     * 
     * @param element
     *            an existing UML Design element
     * @param widget
     *            the widget to bind
     */
    public void addElementWidget(Element element, net.dalvavo.golf.widget.Widget widget) {
        getView().addElement(element, widget);

    }

    /**
     * Add a widget binding for an UML state.
     * 
     * @param state
     *            an existing UML Design state
     * @param widget
     *            the widget to bind
     */
    public void addStateWidget(State state,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addState(state, widget);

    }

    /**
     * Add a widget binding for an Presentation.
     * 
     * @param element
     *            an existing UML Design element
     * @param widget
     *            the widget to bind
     */
    public void addPresentationWidget2(JomtPresentation element,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addPresentationLabel(element, widget);
    }

    /**
     * Add a widget binding for an Topic.
     * 
     * @param element
     *            an existing UML Design element
     * @param widget
     *            the widget to bind
     */
    public void addMindmapTopicWidget(MMTopicShape element,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addTopic(element, widget);
    }

    /**
     * Add a widget binding for an Presentation.
     * 
     * @param element
     *            an existing UML Design element
     * @param widget
     *            the widget to bind
     */
    public void addPresentationWidget(JomtPresentation element,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addPresentationNode(element, widget);
    }

    /**
     * Add a widget binding for topics.
     * 
     * @param elements
     *            existing topic presentations
     * @param widget
     *            the widget to bind
     */
    public void addMindmapTopicWidgets(List<MMTopicPresentation> elements,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addTopics(elements, widget);
    }

    /**
     * Add a widget binding for an Presentation.
     * 
     * @param elements
     *            an existing UML Design element
     * @param widget
     *            the widget to bind
     */
    public void addPresentationWidgets(List<Presentation> elements,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addPresentations(elements, widget);
    }

    /**
     * Add a widget binding for an EMF Design element.
     * 
     * @param emf
     *            an existing EMF object
     * @param widget
     *            the widget to bind
     */
    public void addEObjectWidget(EObject emf, net.dalvavo.golf.widget.Widget widget) {
        getView().addModelElement(emf, widget);
    }

    /**
     * Update a widget binding for an EMF Design element.
     * 
     * @param emf
     *            an existing EMF object
     * @param widget
     *            the widget to bind
     */
    public void updateEObjectWidget(EObject emf, net.dalvavo.golf.widget.Widget widget) {
        getView().addEObject(emf, widget);
    }

    /**
     * Add a widget binding for an Property Design element.
     * 
     * @param element
     *            an existing property
     * @param widget
     *            the widget to bind
     */
    public void addPropertyWidget(Property element, net.dalvavo.golf.widget.Widget widget) {
        getView().addProperty(element, widget);
    }

    /**
     * Add a widget binding for an Presentation's Association.
     * 
     * @param element
     *            an existing association presentation
     * @param widget
     *            the widget to bind
     */
    public void addAssociationWidget(Bounds bounds,
            AssociationPresentation element, net.dalvavo.golf.widget.Widget widget) {
        getView().addAssociation(bounds, element, widget);
    }

    public void addUmlClassifierWidget(Classifier old,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addClassifierType(old, widget);
    }

    public void updateClassifierWidget(Classifier classifier,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addClassifierWidget(classifier, widget);
    }

    public void refreshClassifierPresentationWidget(
            ClassifierPresentation presentation, net.dalvavo.golf.widget.Widget widget) {
        getView().addClassifierLabel(presentation, widget);
    }

    public void updatePropertyWidget(Property property,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addPropertyNode(property, widget);
    }

    public net.dalvavo.golf.widget.Widget findAssociationWidget(MouseEvent event,
            AssociationPresentation presentation, Association element) {
        return getView().createAssociationWidget(event, presentation, element);
    }

    public net.dalvavo.golf.widget.Widget findConnectorWidget(MouseEvent event,
            ConnectorPresentation presentation, Connector element) {
        return getView().createConnectorWidget(event, presentation, element);
    }

    public void selectWidget(net.dalvavo.golf.widget.Widget element, String name,
            boolean extend) {
        getView().selectWidget(element, name, extend);
    }

    public void deselectWidget(net.dalvavo.golf.widget.Widget element, String name,
            boolean extend) {
        getView().deselectWidget(element, name, extend);
    }

    public void toggleWidget(net.dalvavo.golf.widget.Widget element, String name,
            boolean extend) {
        getView().toggleWidget(element, name, extend);
    }

    public void handleWidgetClick(net.dalvavo.golf.widget.Widget element, MouseEvent event) {
        getView().handleMouse(element, event);
    }

    public void setStatusText(String text) {
        getView().removeLabel(text);
    }

    public String getStatusText() {
        return getView().getDocumentName();
    }

    public void setGridVisible(boolean visible) {
        getView().setGridVisible(visible);
    }

    public boolean isGridVisible() {
        return getView().isGridVisible();
    }

    public void setRulerVisible(boolean visible) {
        getView().setRulerVisible(visible);
    }

    public boolean isRulerVisible() {
        return getView().isRulerVisible();
    }

    public void setSnapEnabled(boolean snap) {
        getView().setSnapEnabled(snap);
    }

    public boolean isSnapEnabled() {
        return getView().isSnapEnabled();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Only the diagram shown in this editor, compared by identity, is accepted; canRemove uses the
     * same rule.
     */
    @Override
    public boolean canAdd(EObject element) {
        return element == getDiagram();
    }

    @Override
    public boolean canRemove(EObject element) {
        return canAdd(element);
    }

    @Override
    public net.dalvavo.golf.widget.Selection getSelection() {
        return new net.dalvavo.golf.widget.Selection(getDiagram());
    }

    /** The selected items on the canvas of the kinds the flags name; every selected item for 0. */
    public List<app.menu.handlers.DiagramItem> getSelection(int flags) {
        List<app.menu.handlers.DiagramItem> items = new ArrayList<app.menu.handlers.DiagramItem>();
        for (Object selected : getCanvas().getSelectedItems()) {
            if (selected instanceof app.menu.handlers.DiagramItem
                    && (flags == 0 || (((app.menu.handlers.DiagramItem) selected).getKind() & flags) != 0)) {
                items.add((app.menu.handlers.DiagramItem) selected);
            }
        }
        return items;
    }

    @Override
    public String getType() {
        return getValue("editor.diagram.type");
    }

    public void addWidget(net.dalvavo.golf.widget.Widget element) {
        getView().removeWidget(element);
    }

    public JToolBar getToolBar() {
        return getView().getToolBar();
    }

    /**
     * Moves the camera so the element's centre lands at the centre of the visible area, in diagram
     * units. Example: camera at (0,0), view 800x600 at scale 2 gives a centre of (200,150). An
     * element at (500,400) sized 100x50 has its centre at (550,425), giving an offset of
     * (350,275). Nothing happens if the bounds are null or have zero width or height.
     */
    public void scrollToElement(DiagramElement element) {
        List<DiagramElement> elementList = new ArrayList<>();
        elementList.add(element);
        Rectangle2D bounds = HyperlinkResolver.getBounds(elementList, false);
        Rectangle visibleRect = getCanvas().getVisibleBounds();
        if (bounds != null && !bounds.isEmpty()) {
            double x = getCamera().getX();
            double y = getCamera().getY();
            double scale = getCamera().getScale();
            double centerX = x + visibleRect.getWidth() / 2 / scale;
            double centerY = y + visibleRect.getHeight() / 2 / scale;
            double dx = bounds.getX() + bounds.getWidth() / 2 - centerX;
            double dy = bounds.getY() + bounds.getHeight() / 2 - centerY;
            Offset value = new Offset(dx, dy);
            translate(value);
            refreshView();
        }
    }

    /**
     * Each axis is shifted only when the node's coordinate differs from the default bounds.
     * Example: node x 100, camera x 0, visible minX 0 gives dx = 100 + 40 - 0 + 0 = 140.
     */
    public void resetViewPosition() {
        double x = getCamera().getX();
        double y = getCamera().getY();
        double dx = 0;
        double dy = 0;
        Rectangle visibleRect = getView().getVisibleBounds();

        NodeWidget nodeWidget = getPresentationNode().widget;

        if (PresentationUtil.createDefaultBounds().x != nodeWidget
                .getX()) {
            dx = nodeWidget.getX() + DEFAULT_MARGIN_X - x
                    + visibleRect.getMinX();
        }
        if (PresentationUtil.createDefaultBounds().y != nodeWidget
                .getY()) {
            dy = nodeWidget.getY() + DEFAULT_MARGIN_Y - y
                    + visibleRect.getMinY();
        }

        Offset value = new Offset(dx, dy);
        translate(value);
        refreshView();
    }

    public void setTooltipEnabled(boolean enabled) {
        getView().setTooltipEnabled(enabled);
    }

    public boolean isTooltipEnabled() {
        return getView().isTooltipEnabled();
    }

    public void addDiagramWidget(UMLDiagram element, net.dalvavo.golf.widget.Widget widget) {
        getView().addDiagram(element, widget);
    }

    public Bounds getViewBounds() {
        return getView().getViewBounds();
    }

    public Dimension getViewSize() {
        return getView().getCanvasSize();
    }

    public void setViewPosition(Offset offset) {
        getView().setShape(offset);
    }

    public SelectionModel getSelectionHandler() {
        return getView().getSelectionHandler();
    }

    public boolean isOverviewVisible() {
        return getView().isEditable();
    }

    public void setOverviewVisible(boolean visible) {
        getView().setEditable(visible);
    }

    public void setTitleText(String text) {
        getView().removeEntry(text);
    }

    public void setScrollbarVisible(boolean visible) {
        getView().setScrollable(visible);
    }

    public JScrollBar getHorizontalScrollBar() {
        return getView().getHorizontalScrollBar();
    }

    public JScrollBar getVerticalScrollBar() {
        return getView().getVerticalScrollBar();
    }

    public void addActionListener(ActionListener listener) {
        getView().addActionListener(listener);
    }

    public void closeTextEditor() {
        InlineEditor editor = getInlineEditor();
        if (editor == null) {
            return;
        }
        editor.setVisible(false);
        refreshView();
    }

    @Override
    public void update(Notifier notifier, Object feature) {
    }

    /**
     * the widget binding for Classifier Presentation
     * 
     * @param element
     *            an existing UML Design element
     * @param widget
     *            the widget to bind
     */
    public void addClassifierPresentationWidget(ClassifierPresentation element,
            net.dalvavo.golf.widget.Widget widget) {
        getView().addClassifier(element, widget);
    }

    @Override
    protected Tool getTargetWidget() {
        return getDiagramController();
    }

    /**
     * Maps every selected element to its selectable node. UniqueEList drops duplicates. When the
     * selection is empty or nothing maps, falls back to the diagram's own node widget, so the
     * returned selection is never empty.
     */
    @Override
    protected WidgetSet filterBefore(WidgetSet widgetSet) {
        if (!widgetSet.isEmpty()) {
            List<Object> filtered = new UniqueEList<Object>();
            for (Object element : SelectionUtil.toElements(widgetSet)) {
                Object found = findSelectableNode(element);
                if (found != null) {
                    filtered.add(found);
                }
            }
            if (!filtered.isEmpty()) {
                return new WidgetSelection(filtered);
            }
        }
        return new WidgetSelection(getPresentationNode().getNodeWidget());
    }

    /**
     * Walks up the owner chain. Reaching an AbstractNodeView keeps the original element. At the
     * first AdaptableNotifier, the original element is kept if it lies inside that notifier's
     * adapted target; otherwise the notifier itself is selected instead. Returns null for elements
     * that are not ModelType and for chains that end without a match.
     */
    private Object findSelectableNode(Object element) {
        if (element instanceof ModelType) {
            ModelType newNode = (ModelType) element;
            while (newNode != null) {
                if (newNode instanceof AbstractNodeView) {
                    return element;
                }
                if (!(newNode instanceof AdaptableNotifier)) {
                    newNode = newNode.getOwner();
                } else {
                    if (isConnectedTo(newNode, (ModelType) element)) {
                        return element;
                    }
                    return newNode;
                }
            }
        }
        return null;
    }

    /**
     * Adapters.adapt gives null when the node cannot be adapted, which counts as not connected.
     */
    private boolean isConnectedTo(ModelType node, ModelType element) {
        ElementAdapter ec = Adapters.adapt(node,
                ElementAdapter.class);
        if (ec == null) {
            return false;
        }
        return ObjectFinder.isInside(ec.getTarget(), element);
    }

    /**
     * The selection listener is created once, on first use, and needs the presentation node to
     * exist at that time.
     */
    @Override
    public void setParent(CompositeContainer parent) {
        if (eventHandler == null) {
            NodeWidget nodeWidget = getPresentationNode().getNodeWidget();
            eventHandler = new DiagramSelectionListener(nodeWidget);
        }
        if (this.parent != null) {
            this.parent.detachListener(eventHandler);
        }
        if (parent != null) {
            parent.attachListener(eventHandler);
        }
        super.setParent(parent);
    }

    /**
     * Coalesces refreshes: only the first call while no task is pending schedules a deferred
     * refreshView. Later calls only replace the stored task until the deferred run clears it. The
     * selected state is still recomputed on every call.
     */
    public void setRefreshTask(ModelChangeEvent task) {
        refreshSelectedState();

        boolean update = refreshTask != null;
        refreshTask = task;
        if (!update) {
            UiUtil.invokeLater(() -> {
                refreshTask = null;
                refreshView();
            });
        }
    }

    @Override
    public int computePageCount(PageFormat format) {
        DiagramPrinter printer = getPrintableView();
        if (printer != null) {
            return printer.computePageCount(format);
        }
        return 0;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        DiagramPrinter printer = getPrintableView();
        if (printer != null) {
            printer.setPageOverride(pageIndex);
        }
    }

    @Override
    public Printable getPageSetupPrintable() {
        DiagramPrinter printer = getPrintableView();
        if (printer != null) {
            return printer.createPrintable();
        }
        return null;
    }

    /**
     * Null when the canvas, or its component, is not a DiagramPrinter; the printing methods then
     * report 0 pages, ignore the page index, or return null.
     */
    private DiagramPrinter getPrintableView() {
        Canvas canvas = getCanvas();
        if (canvas != null && canvas.getComponent() instanceof DiagramPrinter) {
            return (DiagramPrinter) canvas.getComponent();
        }
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle2() {
        return title;
    }

    /**
     * Clamps the size to the configured minimum and maximum before applying it. With min 4 and max
     * 16, a size of 20 becomes 16.
     */
    public static void setKnobSize(double size) {
        String key = "diagram.editor.knob_size";
        int min = Application.instance.getInt("diagram.editor.knob_size.min");
        int max = Application.instance.getInt("diagram.editor.knob_size.max");

        if (size < min) {
            size = min;
        } else if (size > max) {
            size = max;
        }

        KnobUtil.setSize(size, size);
    }

    public OverlayMapPanel getLayoutAction(boolean vertical) {
        return getView().getToolPanel(vertical);
    }

    /**
     * Returns null when the mouse is outside the component. Otherwise gives the position relative
     * to the view bounds, moved up by the tool bar height when the tool bar is shown. The cast to
     * int truncates toward zero.
     */
    public Point getMousePointInView() {
        Point mousePoint = getComponent2().getComponent().getMousePosition();
        if (mousePoint == null) {
            return null;
        }
        Bounds bounds = getViewBounds();
        int x = (int) (mousePoint.getX() - bounds.getX());
        int y = (int) (mousePoint.getY() - bounds.getY());
        JToolBar toolBar = (JToolBar) getSelectionHandler().getComponent();
        if (toolBar.isVisible()) {
            y -= toolBar.getHeight();
        }

        return new Point(x, y);
    }

    // ---- Editing state and access used by the modes, commands and views of the program.

    /** The editor made by getInstance, or the one activated last. */
    private static DiagramEditor instance;

    private String modeName;

    private String currentModeName;

    private boolean autoScroll = true;

    private boolean gridSnap;

    private boolean showGuides;

    private boolean canvasFlag;

    private String lineShape = "line";

    private app.ui.property.EditTarget selectedTarget;

    private final ModeCommands commandManager = new ModeCommands();

    private final SelectionReset selectionManager = new SelectionReset();

    private final FrameHolder frameHolder = new FrameHolder();

    /** The editor activated last; one is made when there is none yet. */
    public static synchronized DiagramEditor getInstance() {
        if (instance == null) {
            instance = new DiagramEditor();
        }
        return instance;
    }

    /** The initializer hears the editor's property changes. */
    public void addDiagramInitializer(DiagramInitializer initializer) {
        addPropertyChangeListener(initializer);
    }

    /** The command of the editor's current mode. */
    public ModeCommands getCommandManager() {
        return commandManager;
    }

    /** Clears the selection of the editor. */
    public SelectionReset getSelectionManager() {
        return selectionManager;
    }

    private net.dalvavo.jmodel.ProjectModel projectModel;

    private net.dalvavo.golf.widget.EditorWindow editorWindow;

    private net.dalvavo.golf.widget.ToolPalette toolPalette;

    private String defaultTool;

    private net.dalvavo.jomt.jcontrol.ModeController modeController;

    /** The controller of the editor's modes, made on first use. */
    public synchronized net.dalvavo.jomt.jcontrol.ModeController getModeController() {
        if (modeController == null) {
            modeController = new net.dalvavo.jomt.jcontrol.ModeController(this);
        }
        return modeController;
    }

    /** The selection of the editor's view. */
    public SelectionModel getController() {
        return getSelectionModel();
    }

    /** Ties the editor to the project it edits and the window it is shown in. */
    public void initialize(net.dalvavo.jmodel.ProjectModel model, net.dalvavo.golf.widget.EditorWindow window) {
        this.projectModel = model;
        this.editorWindow = window;
    }

    public net.dalvavo.jmodel.ProjectModel getProjectModel() {
        return projectModel;
    }

    public net.dalvavo.golf.widget.EditorWindow getEditorWindow() {
        return editorWindow;
    }

    /** The palette of tools beside the editor; null in selection-only mode. */
    public net.dalvavo.golf.widget.ToolPalette getToolPalette() {
        return toolPalette;
    }

    public void setToolPalette(net.dalvavo.golf.widget.ToolPalette toolPalette) {
        this.toolPalette = toolPalette;
    }

    /** The settings key of the tool the editor starts with, or null for the common default. */
    public String getDefaultTool() {
        return defaultTool;
    }

    public void setDefaultTool(String defaultTool) {
        this.defaultTool = defaultTool;
    }

    /** The name of the active mode. */
    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    /** The mode whose tool bar toggles are bound. */
    public void setCurrentModeName(String currentModeName) {
        this.currentModeName = currentModeName;
    }

    /** The name of the mode to go back to: the active mode, else the one bound last. */
    public String getModeCommandName() {
        return modeName != null ? modeName : currentModeName;
    }

    /** The key under which settings of this kind of editor are kept: its diagram type. */
    public String getFrameKey() {
        return getType();
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public boolean isGridSnap() {
        return gridSnap;
    }

    public void setGridSnap(boolean gridSnap) {
        this.gridSnap = gridSnap;
    }

    public boolean isShowGuides() {
        return showGuides;
    }

    public void setShowGuides(boolean showGuides) {
        this.showGuides = showGuides;
    }

    public boolean isCanvasFlag() {
        return canvasFlag;
    }

    public void setCanvasFlag(boolean canvasFlag) {
        this.canvasFlag = canvasFlag;
    }

    /** The shape new lines get ("line" unless set). */
    public String getLineShape() {
        return lineShape;
    }

    /** The figure whose text is edited in place, or null. */
    public app.ui.property.EditTarget getSelectedTarget() {
        return selectedTarget;
    }

    public void setSelectedTarget(app.ui.property.EditTarget selectedTarget) {
        this.selectedTarget = selectedTarget;
    }

    /** The widget that shows the diagram's model: the canvas. */
    public net.dalvavo.golf.widget.ModelWidget getModelWidget() {
        return getView().getModelWidget();
    }

    /** The widget of the editor: its canvas. */
    @Override
    public net.dalvavo.golf.widget.ModelWidget getWidget() {
        return getModelWidget();
    }

    /** The tool bars of the editor. */
    public ToolBarManager getToolBarManager() {
        return new ToolBarManager(this);
    }

    /** The tool bars of the editor; the same as getToolBarManager. */
    public ToolBarManager getToolBarHolder() {
        return getToolBarManager();
    }

    /** The Swing component of the canvas. */
    public java.awt.Component getComponent() {
        return getCanvas() == null ? null : getCanvas().getComponent();
    }

    /**
     * The peer that shows the editor: its presenter when that is a Swing side, else its view's
     * editor peer when that is one, else its canvas.
     */
    public app.ui.property.ViewPeer getPeer() {
        Object presenter = getPresenter();
        if (!(presenter instanceof app.ui.property.ViewPeer) && presenter instanceof DiagramView
                && ((DiagramView) presenter).getEditorPeer() instanceof app.ui.property.SwingComponentPeer) {
            presenter = ((DiagramView) presenter).getEditorPeer();
        }
        return presenter instanceof app.ui.property.ViewPeer ? (app.ui.property.ViewPeer) presenter
                : new app.ui.property.ComponentWrapper(getComponent());
    }

    public DiagramView getDiagramView() {
        return getView();
    }

    /** The editor whose diagram view is shown: this one. */
    public DiagramEditor getRootView() {
        return this;
    }

    public Diagram getActiveDiagram() {
        return getDiagram();
    }

    /** What paints the diagram. */
    public net.dalvavo.golf.widget.CanvasPainter getRenderer() {
        return getView().getPainter();
    }

    /**
     * How the diagram is shown: the camera's position, offset and scale, read at each use, so the
     * modes that keep it map their clicks as the view is scrolled or zoomed.
     */
    public app.ui.property.DefaultViewOptions getViewOptions() {
        Camera camera = getCamera();
        if (camera == null) {
            return new app.ui.property.DefaultViewOptions();
        }
        return new app.ui.property.DefaultViewOptions() {
            @Override
            public double getOriginX() {
                return camera.getX();
            }

            @Override
            public double getOriginY() {
                return camera.getY();
            }

            @Override
            public double getOffsetX() {
                return camera.getOffsetX();
            }

            @Override
            public double getOffsetY() {
                return camera.getOffsetY();
            }

            @Override
            public double getScale() {
                return camera.getScale() > 0 ? camera.getScale() : 1.0;
            }
        };
    }

    public app.ui.property.DefaultViewOptions getCanvasWidget() {
        return getViewOptions();
    }

    public void refresh() {
        getView().redraw();
    }

    /** Shows the selection again and tells the listeners of "selected". */
    public void refreshSelection() {
        getView().redraw();
        firePropertyChange("selected", null, Boolean.valueOf(selected));
    }

    /** Ends an edit in place and clears the selection. */
    public void resetEditor() {
        selectedTarget = null;
        getView().clearSelection();
    }

    public boolean select(DiagramElement element) {
        // a mind map's topic is no scene node: the view selects the canvas item that shows it
        if (element instanceof MMTopicShape && findNodesOf(element).isEmpty()) {
            getView().select(element);
            return true;
        }
        return selectPresentation(element);
    }

    public void select(List<ModelType> nodes) {
        selectNodes(nodes);
    }

    public List<ModelType> findElements(Rectangle bounds, int flags) {
        return findNodes(bounds, flags);
    }

    /** Gives the canvas the keyboard focus (true). */
    public void setFocused(boolean focused) {
        java.awt.Component component = getComponent();
        if (focused && component != null) {
            component.requestFocusInWindow();
        }
    }

    /** Moves the view by the offset, in diagram units. */
    public void scrollBy(net.dalvavo.golf.geom2D.Vector2D offset) {
        Camera camera = getCamera();
        camera.moveTo(camera.getX() + offset.x, camera.getY() + offset.y);
    }

    /** Moves the view on by the location taken as a shift (Open Model's, to centre an element), in diagram units. */
    public void scrollTo(net.dalvavo.golf.geom2D.GeomLocation location) {
        scrollBy(new net.dalvavo.golf.geom2D.Vector2D(location));
    }

    /** The zoom of the editor. */
    public ZoomModel getZoomModel() {
        return new ZoomModel();
    }

    /** The internal frame the editor is shown in. */
    public FrameHolder getFrameHolder() {
        return frameHolder;
    }

    /** Commits the text of the inline editor, when one is open, through the modify-name command. */
    @Override
    public void applyChanges() {
        if (getInlineEditor() == null) {
            return;
        }
        String commandName = getModifyCommandName();
        new PopupMenuItem(commandName).actionPerformed(new ActionEvent(this, 0, commandName));
    }

    /** The command of the current mode. */
    public static class ModeCommands {

        private net.dalvavo.golf.control.ModeCommand command;

        public void setCommand(net.dalvavo.golf.control.ModeCommand command) {
            this.command = command;
        }

        public net.dalvavo.golf.control.ModeCommand getCommand() {
            return command;
        }

        public void clearCommand() {
            command = null;
        }
    }

    /** Clears the selection of the editor. */
    public class SelectionReset {

        public void reset() {
            getView().clearSelection();
        }

        /** The scene nodes selected in the editor. */
        public List<Object> getSelection() {
            // an editor with no selection tool of its own has the selection of its view
            return diagramController == null ? new ArrayList<Object>(getView().getSelectedItems())
                    : new ArrayList<Object>(diagramController.getSelectedItems());
        }
    }

    /** Reads and sets the zoom of the editor. */
    public class ZoomModel {

        public double getZoom() {
            return zoomScale;
        }

        public void setZoom(double zoom) {
            zoom(zoom, false);
        }
    }

    /** Finds the internal frame that shows the editor. */
    public class FrameHolder {

        /**
         * The internal frame around the canvas. An editor opened as a tab of the main window is
         * not in one yet: its view is then put into a new frame of the main window's desktop,
         * filling it. Null while the editor has no canvas.
         */
        public JInternalFrame getFrame() {
            java.awt.Component component = getComponent();
            if (component == null) {
                return null;
            }
            JInternalFrame frame = (JInternalFrame) javax.swing.SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
            if (frame == null) {
                frame = new JInternalFrame(getView().getTitle(), true, false, true, true);
                frame.getContentPane().add(getView().getViewComponent());
                net.dalvavo.golf.widget.IDesktopPane desktop = app.ui.property.AppContext.EDITING == null ? null
                        : app.ui.property.AppContext.EDITING.getViewManager().createDesktopWidget();
                if (desktop != null && desktop.getComponent() instanceof java.awt.Container) {
                    ((java.awt.Container) desktop.getComponent()).add(frame);
                    frame.setBounds(0, 0, desktop.getComponent().getWidth(), desktop.getComponent().getHeight());
                }
            }
            return frame;
        }
    }

    /** What the editor shows: its diagram. */
    public Object getTarget() {
        return getDiagram();
    }

    /** True when the element is the diagram of this editor. */
    public boolean showsElement(EObject element) {
        return element != null && element == getDiagram();
    }

    /**
     * True when the element is in the diagram of this editor or is presented by one of the
     * diagram's elements.
     */
    public boolean containsElement(EObject element) {
        Diagram diagram = getDiagram();
        if (element == null || diagram == null) {
            return false;
        }
        if (org.eclipse.emf.ecore.util.EcoreUtil.isAncestor(diagram, element)) {
            return true;
        }
        for (java.util.Iterator<EObject> it = diagram.eAllContents(); it.hasNext();) {
            EObject content = it.next();
            if (content instanceof DiagramElement
                    && ((DiagramElement) content).getModelElements().contains(element)) {
                return true;
            }
        }
        return false;
    }

    /** Ends editing in place: the text of the inline editor is applied. */
    public void stopEditing() {
        applyChanges();
    }

    /** Shows the editor with the given Swing side, when that is a presenter of it. */
    public void setPeer(app.ui.property.ViewPeer peer) {
        if (peer instanceof ComponentBinding) {
            setPresenter((ComponentBinding) peer);
        }
    }

    public net.dalvavo.golf.widget.Widget asWidget() {
        return getWidget();
    }

    /** Selects the nodes that present the diagram elements of the selection. */
    public void select(net.dalvavo.golf.widget.Selection selection) {
        List<ModelType> nodes = new ArrayList<ModelType>();
        if (selection != null) {
            for (Object item : selection.getItems()) {
                if (item instanceof DiagramElement) {
                    nodes.addAll(findNodesOf((DiagramElement) item));
                }
            }
        }
        select(nodes);
    }

    /** The editor became the selected one of its container: it is activated. */
    public void onSelected() {
        activated();
    }

    public void onDeselected() {
        deactivated();
    }

    /** The nodes that present the element in this editor; select takes them. */
    public List<ModelType> findPresentation(DiagramElement element) {
        return findNodesOf(element);
    }

    /** Deselects everything shown in the editor. */
    public void clearSelection() {
        getView().clearSelection();
    }

    public void selectItem(app.menu.handlers.DiagramItem item) {
        getView().selectItem(item);
    }

    /** The selected models, as the commands started from the editor see them. */
    public net.dalvavo.golf.widget.SelectionContext getSelectionContext() {
        return getView().getSelectionContext();
    }

    /** The element view an edit started from the keyboard acts on. */
    public DiagramElementView getEditingView() {
        return getView().getEditingView();
    }

    public DiagramElementView getElementView() {
        return getView().getElementView();
    }

    /** The element view under the pointer when the button was last pressed, or null. */
    public DiagramElementView getFocusedView() {
        return getView().getFocusedView();
    }

    /** The first selected element view, or null. */
    public DiagramElementView getSelectedView() {
        return getView().getSelectedView();
    }

    /** The element view under the pointer, which the creation modes highlight; or null. */
    public DiagramElementView getHighlighted() {
        return getView().getHoveredView();
    }

    /** The element view a new element is dropped on: the one under the pointer, or null. */
    public DiagramElementView getTargetElementView() {
        return getHighlighted();
    }

    public boolean isReadOnly() {
        return getView().isReadOnly();
    }

    /** The widget of the diagram, or null before the editor shows one. */
    public net.dalvavo.golf.widget.DiagramWidget getDiagramWidget() {
        return getView().getWidget();
    }

    /** Ends an edit in place, keeping what was typed. */
    public void finishEditing() {
        getView().commitEditing();
    }

    /** The editor's settings; its preferences tell whether lines are drawn at right angles. */
    public Settings getSettings() {
        return new Settings();
    }

    public class Settings implements ViewSettings {
        public Settings getPreferences() {
            return this;
        }

        /** A tool bar toggle's state as the editor's peer keeps it (the lock of the mode tool bar). */
        public boolean getBooleanProperty(String key) {
            return getPeer() instanceof DiagramEditorPeer && ((DiagramEditorPeer) getPeer()).isLocked(key);
        }

        /** True when the editor's line shape is one of the right-angle shapes. */
        public boolean isRightAngleEnabled() {
            String shape = getLineShape();
            return shape != null && shape.endsWith("_right_angle");
        }

        /** The grid of the editor's view that points snap to. */
        public common.GridSettings getSnapSettings() {
            return getView().getGridSettings();
        }

        /** True while points snap to the grid of the editor. */
        public boolean isSnapEnabled() {
            return DiagramEditor.this.isSnapEnabled();
        }

        /**
         * Whether the ends of a line moved to another element are placed anew on it (setting
         * "diagram.editor.auto_position", on unless set).
         */
        public boolean isAutoPosition() {
            return flag("diagram.editor.auto_position", true);
        }

        /** Whether lines to interfaces anchor where they meet them ("diagram.editor.auto_anchor", on unless set). */
        public boolean isAutoAnchor() {
            return flag("diagram.editor.auto_anchor", true);
        }

        /** Whether a relation drawn to empty space creates its target element ("diagram.editor.create_with_shape"). */
        public boolean isCreateWithShape() {
            return flag("diagram.editor.create_with_shape", false);
        }

        /** Whether elements keep their width-to-height ratio when resized ("diagram.editor.fixed_ratio"). */
        public boolean isFixedRatio() {
            return flag("diagram.editor.fixed_ratio", false);
        }

        private boolean flag(String key, boolean unset) {
            String value = Messages.instance.getString(key);
            return value == null || value.trim().isEmpty() ? unset : Boolean.parseBoolean(value.trim());
        }
    }

    /** The editor's options; the same as getSettings. */
    public Settings getPreferences() {
        return getSettings();
    }

    /** The editor, as the modes reach its options. */
    public DiagramEditor getContext() {
        return this;
    }

    /** The editor, as the modes reach its options. */
    public DiagramEditor getWorkspace() {
        return this;
    }

    /** The editor, as the modes reach its diagram options. */
    public DiagramEditor getViewer() {
        return this;
    }

    private javax.swing.JToggleButton centerPointButton;

    /** The tool bar button of the centre point mode, selected while that mode is on. */
    public javax.swing.JToggleButton getCenterPointButton() {
        if (centerPointButton == null) {
            centerPointButton = new javax.swing.JToggleButton();
        }
        return centerPointButton;
    }

    private final SequenceSettings sequenceSettings = new SequenceSettings();

    /** How the messages of a sequence diagram are placed. */
    public SequenceSettings getSequenceSettings() {
        return sequenceSettings;
    }

    /** The diagram options the message modes read; the same as getSequenceSettings. */
    public SequenceSettings getDiagramOptions() {
        return sequenceSettings;
    }

    public class SequenceSettings {
        private volatile boolean enabled = true;
        private volatile boolean autoAdjust = true;

        /** Whether the messages are laid out again after each change. */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /** Whether the lifelines are lengthened to fit the messages. */
        public void setAutoAdjust(boolean autoAdjust) {
            this.autoAdjust = autoAdjust;
        }

        /** Whether new messages are anchored at the centres of their ends: while the centre point mode is on. */
        public boolean isCenterAnchor() {
            return getCenterPointButton().isSelected();
        }

        /** As isCenterAnchor. */
        public boolean isCentered() {
            return isCenterAnchor();
        }
    }

    /** A mode starts changing the diagram; the same as beginTransaction. */
    public void beginChange() {
        beginTransaction();
    }

    /** Draws the highlights shown over the diagram again. */
    public void updateHighlights() {
        repaintOverlay();
    }

    /** Draws the shapes shown over the diagram again after their points moved. */
    public void updatePoints() {
        repaintOverlay();
    }

    /** A mode starts changing the diagram: an edit of a label in progress ends first. */
    public void beginTransaction() {
        if (getView() != null) {
            getView().commitEditing();
        }
    }

    /** A mode is done with a gesture: the shapes it showed over the diagram are taken away. */
    public void reset() {
        clear();
        root.fireCleared();
    }

    private final Root root = new Root();

    /** The root of what the editor shows, which tells its listeners when it is cleared. */
    public Root getRoot() {
        return root;
    }

    /**
     * The root of the editor's diagram: adapts as the diagram does, and tells its listeners when
     * what was shown over it is cleared.
     */
    public class Root implements org.eclipse.core.runtime.IAdaptable {
        private final java.util.List<common.ClearListener> listeners =
                new java.util.concurrent.CopyOnWriteArrayList<common.ClearListener>();

        public void addListener(common.ClearListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(common.ClearListener listener) {
            listeners.remove(listener);
        }

        void fireCleared() {
            for (common.ClearListener listener : listeners) {
                listener.cleared(this);
            }
        }

        @Override
        public <T> T getAdapter(Class<T> adapter) {
            Diagram diagram = getView() == null ? null : getDiagram();
            return diagram == null ? null : org.eclipse.core.runtime.Adapters.adapt(diagram, adapter);
        }
    }

    /**
     * The context menu of the diagram ("diagramview.popupmenu.default_popup") as a Swing popup
     * menu; null when the view has none.
     */
    public app.menu.handlers.PopupMenuWidget getPopup() {
        net.dalvavo.golf.widget.PopupWidget popup = getView() == null ? null
                : getView().getPopup("diagramview.popupmenu.default_popup");
        if (popup instanceof app.menu.handlers.PopupMenuWidget) {
            return (app.menu.handlers.PopupMenuWidget) popup;
        }
        if (popup != null && popup.getComponent() instanceof javax.swing.JPopupMenu) {
            return new app.menu.handlers.PopupMenuWidget((javax.swing.JPopupMenu) popup.getComponent());
        }
        return null;
    }

    /** Brings the items of the popup up to date for the selection before it is shown at the event. */
    public void setupPopup(app.menu.handlers.PopupMenuWidget popup, MouseEvent event) {
        getView().preparePopup(popup, event);
    }
}
