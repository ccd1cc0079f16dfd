package app.menu.handlers;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import app.ui.MenuItems2;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AMenuItem;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;

import app.DiagramContext;
import app.FeatureSet;
import app.ViewPart;
import app.ui.Camera;
import app.ui.DiagramViewEvent;
import app.ui.DiagramViewListener;
import app.ui.GridLayer;
import app.ui.InteractiveView;
import app.ui.ModelNode;
import app.ui.ModelType;
import app.ui.PrintModel;
import app.ui.PrintableCanvas;
import app.ui.RenderContext;
import app.ui.ViewElement;
import app.ui.WindowListenerAdapter;
import app.ui.property.ComponentWidgetHolder;
import app.ui.property.DefaultViewOptions;
import app.ui.property.HitResult;
import app.ui.property.ToolState;
import common.SelectionChangeListener;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.geom2D.Bounds2D;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Shape2D;
import net.dalvavo.golf.model.ModelElement;
import net.dalvavo.golf.widget.BaseWidget;
import net.dalvavo.golf.widget.CanvasPainter;
import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.golf.widget.EmptySelection;
import net.dalvavo.golf.widget.InteractiveWidget;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.golf.widget.Scene;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionModel;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetContext;
import net.dalvavo.golf.widget.WidgetEvent;
import net.dalvavo.golf.widget.WidgetMenu;
import net.dalvavo.golf.widget.WidgetModel;
import net.dalvavo.golf.widget.WidgetNode;
import net.dalvavo.golf.widget.WidgetPanel;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.DiagramPresentation;
import net.dalvavo.jmodel.DiagramTarget;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jview.AbstractEditorView;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramView2;
import net.dalvavo.jomt.jview.OverlayMapPanel;
import net.dalvavo.jomt.jview.OverlayPanel;
import net.dalvavo.jomt.jview.PresentationNode;
import net.dalvavo.jomt.jview.SearchToolbar;
import net.dalvavo.jomt.jview.SelectionProvider;
import net.dalvavo.jomt.jview.WidgetFactory;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.table.Grid;
import net.dalvavo.table.Table;
import shared.BackgroundLayer;
import shared.NodeComponent;

/**
 * The Swing view of a diagram editor: a tool bar over a scrolled canvas. It keeps the widgets the
 * editor binds to the diagram's elements (by element and by name), the presentations it is given,
 * the selection, the view flags (grid, ruler, snap, tool bar, tool tips) and the camera the canvas
 * is drawn through. As the editor's binding it passes the events of the bound widget to the editor
 * and tells the selection listeners of each change of the selection. For the table side of a
 * diagram (DiagramView2) it lists the diagram's elements in a table.
 */
public class SwingDiagramView extends JPanel
        implements DiagramView, DiagramView2, SelectionProvider, WidgetContext, CommandContext {

    private static final long serialVersionUID = 1L;

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(SwingDiagramView.class);

    /** The gap between the content and the edge of the canvas, in pixels. */
    private static final int MARGIN = 40;

    /** The steps an animated scroll takes. */
    private static final int SCROLL_STEPS = 8;

    private final ViewCanvas canvas = new ViewCanvas();

    private final JScrollPane scrollPane = new JScrollPane(canvas);

    private final JToolBar toolBar = new support.ToolBarWidgetAdapter();

    private final Camera camera = new Camera();

    /** Hands the input of the canvas to the modes. */
    private final net.dalvavo.jomt.jview.ModeDispatcher modeDispatcher = new net.dalvavo.jomt.jview.ModeDispatcher();

    /** Passes the events of the bound widget to the editor. */
    private final WindowListenerAdapter eventBinding = new WindowListenerAdapter();

    private InteractiveView listener;

    private AbstractEditorView controller;

    private DiagramEditor followedEditor;

    private final PropertyChangeListener followListener = e -> canvas.repaint();

    /** The widgets bound to elements, by element (identity). */
    private final Map<Object, Widget> elementWidgets = new IdentityHashMap<>();

    /** The elements in the order they were bound. */
    private final List<Object> elements = new ArrayList<>();

    /** The widgets by name (an element's id, or a resource key). */
    private final Map<String, Widget> namedWidgets = new LinkedHashMap<>();

    private final Map<String, String> labels = new HashMap<>();

    private final Set<String> usedNames = new LinkedHashSet<>();

    private final Map<String, String> properties = new HashMap<>();

    private final Map<String, support.SwingPopupWidget> popups = new HashMap<>();

    private final List<DiagramPresentation> presentations = new ArrayList<>();

    private DiagramPresentation presentation;

    private PresentationNode presentationNode;

    private Diagram attachedDiagram;

    /** The selected widgets and scene nodes, in the order they were selected. */
    private final Set<Object> selection = new LinkedHashSet<>();

    private Selection lastSelection = EmptySelection.getInstance();

    private final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<>();

    private final List<DiagramViewListener> viewListeners = new CopyOnWriteArrayList<>();

    private final List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();

    private final List<Shape2D> shapes = new ArrayList<>();

    private Shape2D canvasShape;

    /** Whether the outline of the canvas (the frame around the diagram) is drawn. */
    private boolean frameVisible = true;

    private CanvasPainter painter = new CanvasPainter();

    private final CanvasPainter selectionModel = new CanvasPainter();

    private final SelectionModel selectionHandler = new SelectionModel();

    private final BackgroundLayer backgroundLayer = new BackgroundLayer();

    private final GridLayer gridLayer = new GridLayer();

    private final FeatureSet featureSet = new FeatureSet();

    private DiagramContext context;

    private final ViewWidgetModel model = new ViewWidgetModel();

    private final SessionPane editorPane = new SessionPane();

    private final InlineEdit editController = new InlineEdit();

    private final ElementTable table = new ElementTable();

    private OverlayMapPanel toolPanel;

    private net.dalvavo.jomt.jview.DiagramPrinter printer;

    private DiagramElement[] copiedShapes = new DiagramElement[0];

    private boolean rulerVisible;

    private boolean snapEnabled;

    private boolean editable = true;

    private boolean tooltipEnabled;

    private boolean autoLayout;

    private boolean needsRepaint;

    private boolean dragging;

    private byte lineStyle;

    private String title = "";

    private Object frameWidget;

    private Widget mainFrame;

    private Object windowHolder;

    private ComponentWidget viewHolder;

    private ViewPart source;

    /** What closing the frame does: 0 hides it, 1 disposes of it. */
    private int closeMode;

    private net.dalvavo.jomt.jview.DiagramViewSupport support;

    private app.MenuItemFactory menuItemFactory;

    /** The peer that builds the items of the view's popup menus; see getEditorPeer. */
    private net.dalvavo.jomt.jview.EditorPeer editorPeer;

    /** Whether a peer was asked for already, so a missing one is asked for once. */
    private boolean editorPeerTried;

    private final Map<String, PopupMenuWidget> menuCache = new HashMap<>();

    private final ViewResources resourceRegistry = new ViewResources();

    private net.dalvavo.jomt.jview.CanvasController canvasController;

    private final List<support.CanvasListener> canvasListeners = new CopyOnWriteArrayList<>();

    /** Shows the view again when the project changes. */
    private final PropertyChangeListener projectListener = e -> SwingUtilities.invokeLater(this::refreshView);

    /** The items the modes draw over the diagram. */
    private final net.dalvavo.jomt.jcontrol.mode.FeedbackLayer overlay =
            new net.dalvavo.jomt.jcontrol.mode.FeedbackLayer(canvas.nodeWidget);

    /** The figures the modes draw over the diagram. */
    private final List<HitResult> overlayFigures = new CopyOnWriteArrayList<>();

    /** The diagram model the view was initialized with, or null. */
    private net.dalvavo.jmodel.DiagramModel diagramModel;

    /** The element view under the pointer at the last press, and the one under it now. */
    private net.dalvavo.jomt.jview.DiagramElementView focusedView;

    private net.dalvavo.jomt.jview.DiagramElementView hoveredView;

    /** The shape drawn at the pointer, on the overlay. */
    private Bounds2 cursorShape;

    /** The part of the canvas the overlay drew on last, in pixels; null when it drew nothing. */
    private Rectangle overlayBounds;

    public SwingDiagramView() {
        super(new BorderLayout());
        toolBar.setFloatable(false);
        // the grid shown as the settings say; the canvas draws it by the grid layer's own flag, which the editor's callers set
        gridLayer.setVisible(Messages.preferences.getBoolean("grid.diagram_visibility"));
        // the palette stands at the side the settings name: down the view at the west or east side,
        // else across it, its palettes in as many rows as the view's width takes
        String side = Messages.preferences.getString("view.tool_palette.selected");
        if (side.equals(BorderLayout.WEST) || side.equals(BorderLayout.EAST)) {
            toolBar.setOrientation(SwingConstants.VERTICAL);
        } else {
            toolBar.setLayout(new PaletteRows());
        }
        add(toolBar, side);
        add(scrollPane, BorderLayout.CENTER);
        selectionHandler.setComponent(toolBar);
        selectionModel.setComponent(canvas);
        camera.setScale(DEFAULT_ZOOM);
        camera.addPropertyChangeListener(e -> {
            if (!e.getPropertyName().startsWith("offset")) {
                // the camera moved on (to a topic made or dragged out of sight): the canvas scrolls there, keeping what lies before it
                canvas.placeOrigin();
                // the canvas takes its new size first, as the scroll pane holds the position within it
                canvas.setSize(canvas.getPreferredSize());
                scrollPane.getViewport().setViewPosition(new Point((int) Math.round(camera.getOffsetX()), (int) Math.round(camera.getOffsetY())));
            }
            canvas.revalidate();
            canvas.repaint();
            // the editor tells its listeners (the maps' frames) of the camera's change
            if (getDiagramEditor() != null) {
                getDiagramEditor().propertyChange(e);
            }
        });
        // a scroll moves the camera on: it is the diagram point at the top left of what is shown
        scrollPane.getViewport().addChangeListener(e -> {
            Point shown = scrollPane.getViewport().getViewPosition();
            camera.moveTo(camera.getX() + (shown.x - camera.getOffsetX()) / camera.getScale(),
                    camera.getY() + (shown.y - camera.getOffsetY()) / camera.getScale());
            // a resize of what is shown moves no camera: the editor tells its listeners too
            if (getDiagramEditor() != null) {
                getDiagramEditor().firePropertyChange("camera", null, camera);
            }
        });
        MouseAdapter tracker = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                dragging = true;
                focusedView = elementViewAt(e.getX(), e.getY());
                canvas.requestFocusInWindow();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragging = false;
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                hoveredView = elementViewAt(e.getX(), e.getY());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hoveredView = null;
            }
        };
        canvas.addMouseListener(tracker);
        canvas.addMouseMotionListener(tracker);
        addPropertyChangeListener(this);
        MouseAdapter dispatch = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (getActiveMode() != null) {
                    getActiveMode().mousePressed(e);
                }
                modeDispatcher.mousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (getActiveMode() != null) {
                    getActiveMode().mouseReleased(e);
                }
                modeDispatcher.mouseReleased(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (getActiveMode() != null) {
                    getActiveMode().mouseClicked(e);
                }
                modeDispatcher.mouseClicked(e);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (getActiveMode() != null) {
                    getActiveMode().mouseDragged(e);
                }
                modeDispatcher.mouseDragged(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                if (getActiveMode() != null) {
                    getActiveMode().mouseMoved(e);
                }
                modeDispatcher.mouseMoved(e);
            }
        };
        canvas.addMouseListener(dispatch);
        canvas.addMouseMotionListener(dispatch);
        canvas.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (getActiveMode() != null) {
                    getActiveMode().keyPressed(e);
                }
                modeDispatcher.keyPressed(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (getActiveMode() != null) {
                    getActiveMode().keyReleased(e);
                }
                modeDispatcher.keyReleased(e);
            }

            @Override
            public void keyTyped(KeyEvent e) {
                if (getActiveMode() != null) {
                    getActiveMode().keyTyped(e);
                }
                modeDispatcher.keyTyped(e);
            }
        });
        canvas.setFocusable(true);
        // TAB reaches the modes (a mind map adds a child topic with it) instead of moving the focus
        canvas.setFocusTraversalKeysEnabled(false);
        // the view's keys are read on its canvas, which takes the focus the view is given
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                canvas.requestFocusInWindow();
            }
        });
        // the modes call the view's actions by the names of the commands they run
        canvas.getActionMap().setParent(new javax.swing.ActionMap() {
            private static final long serialVersionUID = 1L;

            @Override
            public javax.swing.Action get(Object key) {
                javax.swing.Action action = super.get(key);
                return action == null && key instanceof String ? new net.dalvavo.golf.control.CommandAction((String) key) : action;
            }
        });
        canvas.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK), "copy");
        canvas.getActionMap().put("copy", new AbstractAction("copy") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                copiedShapes = getSelectedDiagramElements();
                // and the model copy that the paste reads, which the Edit menu's Copy runs too
                new CommandAction("CopyInProfessional").actionPerformed(e);
            }
        });
        // the zoom keys of the diagram's popup (ctrl 1, ctrl [, ctrl ], ctrl 0) and its Delete from Model (ctrl D) run their commands on the canvas
        String[][] popupKeys = { { "zoom", "ZoomView" }, { "zoom_in", "ZoomInView" }, { "zoom_out", "ZoomOutView" }, { "both_fit_window", "FitWindow%both" },
                { "delete_from_model", "DeleteFromModel" } };
        for (String[] key : popupKeys) {
            canvas.getInputMap().put(KeyStroke.getKeyStroke(Messages.settings.getString("diagramview.popupmenu." + key[0] + ".key")), key[1]);
        }
    }

    // ---- the binding

    @Override
    public void setListener(InteractiveView listener) {
        this.listener = listener;
        eventBinding.setListener(listener);
    }

    @Override
    public void attach(Widget component) {
        eventBinding.attach(component);
    }

    @Override
    public void detach() {
        eventBinding.detach();
    }

    /** The models of the selected widgets and nodes, as a selection that is also their list. */
    @Override
    public SelectedItems getSelection() {
        return new SelectedItems(selectedModels(), this);
    }

    /** Selects the widgets of the selection's items (elements or widgets); null clears it. */
    @Override
    public void setSelection(Selection newSelection) {
        selection.clear();
        if (newSelection != null) {
            for (Object item : newSelection.getItems()) {
                Object selectable = elementWidgets.containsKey(item) ? elementWidgets.get(item) : item;
                if (selectable != null) {
                    selection.add(selectable);
                }
            }
        }
        selectionChanged();
    }

    @Override
    public void setSelection(SelectionResult newSelection) {
        setSelection((Selection) newSelection);
    }

    @Override
    public void addSelectionListener(SelectionListener l) {
        if (l != null && !selectionListeners.contains(l)) {
            selectionListeners.add(l);
        }
    }

    @Override
    public void removeSelectionListener(SelectionListener l) {
        selectionListeners.remove(l);
    }

    /** Shows the selection and tells the listeners when it differs from the one told last or is empty. */
    private void selectionChanged() {
        // an item edited in place that is left unselected (a click elsewhere) keeps its name
        if (editController.edited != null && !selection.contains(editController.edited)) {
            editController.cancel();
        }
        selectionModel.getSelectedItems().clear();
        selectionModel.getSelectedItems().addAll(selection);
        canvas.repaint();
        SelectionResult result = new SelectionResult(new ArrayList<Object>(selectedModels()));
        // an empty one is told again: a click on the empty canvas shows the diagram's pane, even
        // when another view's selection took the property view since
        if (!result.getItems().isEmpty() && result.getItems().equals(lastSelection.getItems())) {
            return;
        }
        lastSelection = result;
        if (getDiagramEditor() != null) {
            // the editor's "selected" drives the enabled state of its actions
            getDiagramEditor().setSelected(!result.getItems().isEmpty());
        }
        SelectionEvent event = new SelectionEvent(this, result);
        for (SelectionListener l : selectionListeners) {
            l.selectionChanged(event);
        }
        canvas.fireSelectionChanged(event);
    }

    /** The models of the selected widgets and nodes, each once. */
    private List<Object> selectedModels() {
        Set<Object> models = new LinkedHashSet<>();
        for (Object item : selection) {
            Object bound = elementOf(item);
            if (bound != null) {
                models.add(bound);
            } else if (item instanceof FeatureItem) {
                models.add(((FeatureItem) item).getModel());
            } else if (item instanceof DiagramItem && ((DiagramItem) item).getModel() != null) {
                // a clicked relation line stands for its presentation's item model
                models.add(((DiagramItem) item).getModel());
            } else if (item instanceof ModelType && ((ModelType) item).getModel() != null) {
                models.add(((ModelType) item).getModel());
            } else if (!(item instanceof Widget) && !(item instanceof ModelType)) {
                models.add(item);
            }
        }
        return new ArrayList<>(models);
    }

    private Object elementOf(Object widget) {
        for (Map.Entry<Object, Widget> entry : elementWidgets.entrySet()) {
            if (entry.getValue() == widget) {
                return entry.getKey();
            }
        }
        return null;
    }

    // ---- widgets bound to elements

    /** Keeps the widget for the element, under the element's id too, and shows it on the canvas. */
    private void bind(Object boundElement, Widget widget) {
        if (boundElement == null || widget == null) {
            return;
        }
        if (!elementWidgets.containsKey(boundElement)) {
            elements.add(boundElement);
        }
        elementWidgets.put(boundElement, widget);
        if (boundElement instanceof EObject) {
            String id = EcoreIds.getID((EObject) boundElement);
            if (id != null) {
                namedWidgets.put(id, widget);
            }
        }
        show(widget);
        table.reload();
    }

    private void bindAll(List<?> boundElements, Widget widget) {
        if (boundElements != null) {
            for (Object each : boundElements) {
                bind(each, widget);
            }
        }
    }

    /** Puts the widget's component and scene node on the canvas. */
    private void show(Widget widget) {
        Component component = widget.getComponent();
        if (component != null && component != canvas && component.getParent() == null
                && !(component instanceof java.awt.Window) && !(component instanceof JPopupMenu)) {
            canvas.add(component);
            if (component.getWidth() == 0 || component.getHeight() == 0) {
                component.setSize(component.getPreferredSize());
            }
        }
        if (widget instanceof ModelType && ((ModelType) widget).getParent() == null) {
            canvas.scene.addChild((ModelType) widget);
        }
        if (autoLayout) {
            canvas.layoutWidgets();
        }
        canvas.revalidate();
        canvas.repaint();
    }

    private void unshow(Widget widget) {
        Component component = widget.getComponent();
        if (component != null && component.getParent() == canvas) {
            canvas.remove(component);
        }
        if (widget instanceof ModelType && ((ModelType) widget).getParent() != null) {
            ((ModelType) widget).getParent().removeChild((ModelType) widget);
        }
        selection.remove(widget);
        canvas.revalidate();
        canvas.repaint();
    }

    @Override
    public void addClassifier(ClassifierPresentation classifierPresentation, Widget presentationWidget) {
        bind(classifierPresentation, presentationWidget);
    }

    @Override
    public void addClassifierNode(ClassifierPresentation classifierPresentation, Widget widget) {
        bind(classifierPresentation, widget);
    }

    @Override
    public void addClassifierLabel(ClassifierPresentation labeledPresentation, Widget classifierWidget) {
        bind(labeledPresentation, classifierWidget);
        classifierWidget.update();
    }

    @Override
    public void addClassifierType(Classifier type, Widget classifierWidget) {
        bind(type, classifierWidget);
    }

    @Override
    public void addClassifierWidget(Classifier classifier, Widget widget) {
        bind(classifier, widget);
        widget.update();
    }

    @Override
    public void addState(State stateVertex, Widget widget) {
        bind(stateVertex, widget);
    }

    @Override
    public void addTopic(MMTopicShape mmTopicShape, Widget widget) {
        bind(mmTopicShape, widget);
    }

    @Override
    public void addTopics(List<MMTopicPresentation> topics, Widget connectorWidget) {
        bindAll(topics, connectorWidget);
    }

    @Override
    public void addPresentationNode(JomtPresentation jomtPresentation, Widget presentationNode) {
        bind(jomtPresentation, presentationNode);
    }

    @Override
    public void addPresentationLabel(JomtPresentation jomtPresentation, Widget presentationNode) {
        bind(jomtPresentation, presentationNode);
        presentationNode.update();
    }

    @Override
    public void addPresentations(List<Presentation> childrenPresentations, Widget widget) {
        bindAll(childrenPresentations, widget);
    }

    @Override
    public void addProperty(Property property, Widget widget) {
        bind(property, widget);
    }

    @Override
    public void addPropertyNode(Property property, Widget classifierWidget) {
        bind(property, classifierWidget);
        classifierWidget.update();
    }

    /** Binds the widget to the association's presentation and places it at the bounds. */
    @Override
    public void addAssociation(Bounds2D bound, AssociationPresentation associationPresentation, Widget newWidget) {
        bind(associationPresentation, newWidget);
        Component component = newWidget.getComponent();
        if (bound instanceof Rectangle2D && component != null && component.getParent() == canvas) {
            component.setBounds(((Rectangle2D) bound).getBounds());
        }
    }

    @Override
    public void addDiagram(UMLDiagram umlDiagram, Widget widget) {
        bind(umlDiagram, widget);
    }

    @Override
    public void addModelElement(EObject modelElement, Widget widget) {
        bind(modelElement, widget);
    }

    @Override
    public void addEObject(EObject eObject, Widget widget) {
        bind(eObject, widget);
        widget.update();
    }

    @Override
    public void addElement(Element element, Widget childWidget) {
        bind(element, childWidget);
    }

    /** Takes the widget off the canvas and forgets every binding of it. */
    @Override
    public void removeWidget(Widget widget) {
        if (widget == null) {
            return;
        }
        for (Object bound : new ArrayList<>(elements)) {
            if (elementWidgets.get(bound) == widget) {
                elementWidgets.remove(bound);
                elements.remove(bound);
            }
        }
        namedWidgets.values().removeIf(w -> w == widget);
        unshow(widget);
        table.reload();
        selectionChanged();
    }

    /** The widget bound to the presentation or, failing that, to its element; made when there is none. */
    private Widget findOrCreate(MouseEvent e, Object boundPresentation, Object boundElement) {
        Widget widget = boundPresentation != null ? elementWidgets.get(boundPresentation) : null;
        if (widget == null && boundElement != null) {
            widget = elementWidgets.get(boundElement);
        }
        if (widget == null) {
            Object named = boundElement != null ? boundElement : boundPresentation;
            widget = new NamedWidget(named instanceof NamedElement ? ((NamedElement) named).getName() : "");
            bind(boundPresentation != null ? boundPresentation : boundElement, widget);
            if (e != null) {
                Component component = widget.getComponent();
                Component source = e.getComponent();
                java.awt.Point p = source != null && source != canvas
                        ? SwingUtilities.convertPoint(source, e.getPoint(), canvas) : e.getPoint();
                component.setLocation(p);
            }
        }
        return widget;
    }

    @Override
    public Widget createAssociationWidget(MouseEvent e, AssociationPresentation associationPresentation,
            Association association) {
        return findOrCreate(e, associationPresentation, association);
    }

    @Override
    public Widget createConnectorWidget(MouseEvent e, ConnectorPresentation connectorPresentation,
            Connector connector) {
        return findOrCreate(e, connectorPresentation, connector);
    }

    /** A widget showing the label, kept under the name. */
    @Override
    public Widget createWidget(String properyName, String label) {
        NamedWidget widget = new NamedWidget(label);
        if (properyName != null) {
            namedWidgets.put(properyName, widget);
            labels.put(properyName, label);
        }
        return widget;
    }

    /** The widget kept under the id, or under id.attr when an attribute is given. */
    @Override
    public Widget getWidget(String id, String attr) {
        if (id == null) {
            return null;
        }
        if (attr != null && !attr.isEmpty()) {
            Widget widget = namedWidgets.get(id + "." + attr);
            if (widget != null) {
                return widget;
            }
        }
        return namedWidgets.get(id);
    }

    @Override
    public BaseWidget findWidget(String name) {
        Widget widget = getWidget(name, "");
        return widget instanceof BaseWidget ? (BaseWidget) widget : null;
    }

    /** The widget becomes the view of the node's model and the node joins the scene. */
    @Override
    public void connect(ModelNode sourceNode, BaseWidget target) {
        if (sourceNode.getParent() == null) {
            canvas.scene.addChild(sourceNode);
        }
        if (sourceNode.getModel() != null) {
            bind(sourceNode.getModel(), target);
        } else {
            show(target);
        }
    }

    @Override
    public String getLabelText(String widgetName) {
        Widget widget = getWidget(widgetName, "");
        Component component = widget != null ? widget.getComponent() : null;
        if (component instanceof JLabel) {
            return ((JLabel) component).getText();
        }
        if (component instanceof AbstractButton) {
            return ((AbstractButton) component).getText();
        }
        if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        }
        return labels.get(widgetName);
    }

    @Override
    public void removeLabel(String name) {
        labels.remove(name);
    }

    @Override
    public void removeEntry(String string) {
        Widget widget = namedWidgets.remove(string);
        labels.remove(string);
        if (widget != null && !elementWidgets.containsValue(widget)) {
            unshow(widget);
        }
    }

    @Override
    public boolean isNameUsed(String name) {
        return usedNames.contains(name);
    }

    @Override
    public void setNameFlag(String name, boolean used) {
        if (used) {
            usedNames.add(name);
        } else {
            usedNames.remove(name);
        }
    }

    @Override
    public void removeName(String name) {
        usedNames.remove(name);
    }

    @Override
    public void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    @Override
    public void removeKey(String key) {
        properties.remove(key);
    }

    // ---- selection

    private void select(Object item, boolean extend) {
        if (!extend) {
            selection.clear();
        }
        if (item != null) {
            selection.add(item);
        }
        selectionChanged();
    }

    /** Selects the widget; with aspect set the selection is extended, else replaced. */
    @Override
    public void selectWidget(Widget widget, String name, boolean aspect) {
        if (name != null && widget != null) {
            namedWidgets.put(name, widget);
        }
        select(widget, aspect);
    }

    @Override
    public void deselectWidget(Widget widget, String name, boolean aspect) {
        if (selection.remove(widget)) {
            selectionChanged();
        }
    }

    @Override
    public void toggleWidget(Widget widget, String name, boolean aspect) {
        if (selection.contains(widget)) {
            deselectWidget(widget, name, aspect);
        } else {
            selectWidget(widget, name, true);
        }
    }

    @Override
    public void clearSelection() {
        if (!selection.isEmpty()) {
            selection.clear();
            selectionChanged();
        }
    }

    @Override
    public Object[] getSelectedModels() {
        return selectedModels().toArray();
    }

    @Override
    public DiagramElement[] getSelectedDiagramElements() {
        List<DiagramElement> result = new ArrayList<>();
        for (Object model : selectedModels()) {
            // a selected item's model is read as the diagram element it stands for
            DiagramElement element = app.ui.HyperlinkResolver.toDiagramElement(model);
            if (element != null) {
                result.add(element);
            }
        }
        return result.toArray(new DiagramElement[0]);
    }

    @Override
    public DiagramElement[] getSelectedElements() {
        return getSelectedDiagramElements();
    }

    @Override
    public List<?> getSelectedItems() {
        return new ArrayList<>(selection);
    }

    @Override
    public SelectionManager getSelectionManager() {
        return new SelectionManager() {
            @Override
            public Object[] getSelectedModels() {
                return SwingDiagramView.this.getSelectedModels();
            }

            @Override
            public void clearSelection() {
                SwingDiagramView.this.clearSelection();
            }
        };
    }

    @Override
    public CanvasPainter getSelectionModel() {
        return selectionModel;
    }

    /** The model of the view's tool bar area. */
    @Override
    public SelectionModel getSelectionHandler() {
        return selectionHandler;
    }

    @Override
    public SelectionWidget getDiagramWidget() {
        return canvas;
    }

    @Override
    public DiagramElement[] getCopiedShapes() {
        return copiedShapes.clone();
    }

    // ---- presentations and the diagram

    /** Shows the presentation; the same as addPresentationSelected with selected set. */
    @Override
    public void addPresentation(DiagramPresentation newPresentation, WidgetNode newPresentationNode) {
        addPresentationSelected(newPresentation, newPresentationNode, true);
    }

    /**
     * Keeps the presentation; a selected one becomes the one shown. A diagram target brings the
     * view transform to show it with; a node widget becomes the presentation's node.
     */
    @Override
    public void addPresentationSelected(DiagramPresentation newPresentation, WidgetNode newPresentationNode,
            boolean selected) {
        if (newPresentation == null) {
            return;
        }
        if (!presentations.contains(newPresentation)) {
            presentations.add(newPresentation);
        }
        if (!selected && presentation != null) {
            return;
        }
        presentation = newPresentation;
        context = null;
        showPresentations(newPresentation.getDiagram());
        if (newPresentationNode instanceof ModelWidget && newPresentationNode instanceof ModelType) {
            presentationNode = new PresentationNode(newPresentation, (ModelWidget) newPresentationNode);
        } else {
            presentationNode = new PresentationNode(newPresentation, canvas.nodeWidget);
        }
        canvas.scene.addChild(presentationNode);
        if (newPresentationNode instanceof DiagramTarget && ((DiagramTarget) newPresentationNode).getTransform() != null) {
            ViewTransform transform = ((DiagramTarget) newPresentationNode).getTransform();
            camera.setScale(transform.getScale());
            camera.moveTo(transform.getOriginX(), transform.getOriginY());
            camera.setOffset(transform.getOffsetX(), transform.getOffsetY());
        }
        table.reload();
        fireViewChanged();
    }

    /** The diagram whose presentations the canvas items follow, and the adapter that does it. */
    private Diagram followedDiagram;

    private org.eclipse.emf.common.notify.Adapter itemsFollower;

    /**
     * Puts an item for each presentation of the diagram on the canvas, each followed by those of
     * the presentations it holds (the parts in a structured class), and one for each presentation
     * added to the diagram or to one of them later; a removed presentation's item leaves the canvas.
     */
    private void showPresentations(Diagram diagram) {
        // the diagram shown before (or this one, shown again) is no longer followed
        if (followedDiagram != null) {
            followedDiagram.eAdapters().remove(itemsFollower);
            followedDiagram = null;
        }
        if (diagram instanceof net.dalvavo.notation.mindmap.MMDiagram) {
            showTopics((net.dalvavo.notation.mindmap.MMDiagram) diagram);
            return;
        }
        if (!(diagram instanceof UMLDiagram)) {
            return;
        }
        List<Object> items = new ArrayList<>();
        addItems(((UMLDiagram) diagram).getPresentations(), items);
        canvas.setItems(items);
        follow(diagram, new EContentAdapter() {
            @Override
            public void notifyChanged(Notification n) {
                super.notifyChanged(n);
                List<DiagramItem> shown = canvas.getItems();
                // one presentation added or removed, or several at once (a paste)
                boolean many = n.getEventType() == Notification.ADD_MANY
                        || n.getEventType() == Notification.REMOVE_MANY;
                if (n.getEventType() == Notification.ADD
                        || n.getEventType() == Notification.ADD_MANY) {
                    int before = shown.size();
                    for (Object each : many ? (List<?>) n.getNewValue() : Collections.singletonList(n.getNewValue())) {
                        if (each instanceof JomtPresentation && (n.getNotifier() == diagram || each instanceof TimeConstraintPresentation
                                || n.getNotifier() instanceof PresentationContainer
                                        && ((PresentationContainer) n.getNotifier()).getChildren().contains(each))) {
                            // with those of the presentations it already holds (a create message's execution, its lifeline)
                            addItems(Collections.singletonList((JomtPresentation) each), shown);
                        }
                    }
                    if (shown.size() == before) {
                        return;
                    }
                } else if (n.getEventType() == Notification.REMOVE
                        || n.getEventType() == Notification.REMOVE_MANY) {
                    // with the presentations they hold (the parts in a structured class), whose items leave too
                    List<Object> removed = new ArrayList<>();
                    addHeld(many ? (List<?>) n.getOldValue() : Collections.singletonList(n.getOldValue()), removed);
                    shown.removeIf(item -> item instanceof PresentationItem
                            && removed.contains(((PresentationItem) item).getPresentation())
                            || item instanceof RelationLine && removed.contains(((RelationLine) item).getPresentation())
                            || item instanceof MultiplicityItem && removed.contains(((MultiplicityItem) item).getPresentation()));
                } else {
                    return;
                }
                canvas.setItems(shown);
                canvas.repaint();
            }
        });
    }

    /** Keeps the canvas items of the diagram up to date through the adapter. */
    private void follow(Diagram diagram, org.eclipse.emf.common.notify.Adapter follower) {
        followedDiagram = diagram;
        itemsFollower = follower;
        diagram.eAdapters().add(follower);
    }

    private static void addItems(List<?> presentations, List<? super DiagramItem> items) {
        for (Object each : presentations) {
            if (each instanceof JomtPresentation) {
                items.add(new PresentationItem((JomtPresentation) each));
                if (each instanceof BinaryRelationPresentation) {
                    items.add(new RelationLine((BinaryRelationPresentation) each));
                }
                addEndItems(each, items);
            }
            addItems(heldBy(each), items);
        }
    }

    /** The presentations with those they hold, as addItems puts items for them. */
    private static void addHeld(List<?> presentations, List<Object> all) {
        for (Object each : presentations) {
            all.add(each);
            addHeld(heldBy(each), all);
        }
    }

    /**
     * What a presentation holds: the parts of a class, the lifeline a create message's execution
     * or a destruction holds, or the time constraint a message holds.
     */
    private static List<?> heldBy(Object presentation) {
        if (presentation instanceof RectPresentation) {
            return ((RectPresentation) presentation).getChildren();
        } else if (presentation instanceof SequenceMessagePresentation && ((SequenceMessagePresentation) presentation).getTimeConstraint() != null) {
            return Collections.singletonList(((SequenceMessagePresentation) presentation).getTimeConstraint());
        }
        return Collections.emptyList();
    }

    /** The multiplicities of an association line's ends, at its source and its target. */
    private static void addEndItems(Object presentation, List<? super MultiplicityItem> items) {
        if (presentation instanceof AssociationPresentation) {
            items.add(new MultiplicityItem((AssociationPresentation) presentation, false));
            items.add(new MultiplicityItem((AssociationPresentation) presentation, true));
        }
    }

    /**
     * Puts an item for each topic, link and graphical shape of the mind map on the canvas, and keeps one
     * for each as they are added and removed; the canvas is drawn again when the map changes.
     */
    private void showTopics(net.dalvavo.notation.mindmap.MMDiagram diagram) {
        Runnable update = () -> {
            List<DiagramItem> shown = canvas.getItems();
            // a topic keeps its item, which the selection may hold
            Map<Object, DiagramItem> topicItems = new IdentityHashMap<>();
            shown.stream().filter(item -> item instanceof TopicItem).forEach(item -> topicItems.put(item.getModel(), item));
            shown.removeIf(item -> item instanceof TopicItem || item instanceof GraphicItem || item instanceof LinkItem
                    || item instanceof BoundaryItem);
            for (DiagramElement each : diagram.getDiagramElements()) {
                if (each instanceof MMLinkEdge) {
                    shown.add(new LinkItem((MMLinkEdge) each));
                } else if (each instanceof MMBoundaryShape) {
                    shown.add(new BoundaryItem((MMBoundaryShape) each));
                } else if (each instanceof MMTopicShape) {
                    shown.add(topicItems.containsKey(each) ? topicItems.get(each) : new TopicItem((MMTopicShape) each));
                } else if (each instanceof net.dalvavo.notation.GraphicalShape) {
                    shown.add(new GraphicItem((net.dalvavo.notation.GraphicalShape) each));
                }
            }
            // after the topics, which a click on a topic picks first
            shown.sort(Comparator.comparing(item -> item instanceof LinkItem || item instanceof BoundaryItem));
            canvas.setItems(shown);
            canvas.repaint();
        };
        update.run();
        follow(diagram, new EContentAdapter() {
            @Override
            public void notifyChanged(Notification n) {
                super.notifyChanged(n);
                if (n.getEventType() == Notification.ADD
                        || n.getEventType() == Notification.ADD_MANY
                        || n.getEventType() == Notification.REMOVE
                        || n.getEventType() == Notification.REMOVE_MANY
                        || n.getEventType() == Notification.MOVE) {
                    update.run();
                } else {
                    canvas.repaint();
                }
            }
        });
    }

    @Override
    public PresentationNode getPresentationNode() {
        return presentationNode;
    }

    @Override
    public DiagramPresentation getPresentation() {
        return presentation;
    }

    @Override
    public DiagramPresentation getDiagramPresentation() {
        return presentation;
    }

    @Override
    public Diagram getDiagram() {
        if (presentation != null && presentation.getDiagram() != null) {
            return presentation.getDiagram();
        }
        return attachedDiagram;
    }

    @Override
    public Diagram getCurrentDiagram() {
        return getDiagram();
    }

    /** Shows the diagram's elements in the table; the menu becomes the table's context menu. */
    @Override
    public void attachDiagram(Diagram d, WidgetMenu menu) {
        attachedDiagram = d;
        context = null;
        if (menu != null && menu.getComponent() instanceof JPopupMenu) {
            table.setComponentPopupMenu((JPopupMenu) menu.getComponent());
        }
        table.reload();
        fireViewChanged();
    }

    /** Shows the element: its widget is selected. */
    @Override
    public void setElement(ModelElement element) {
        Widget widget = elementWidgets.get(element);
        if (widget != null) {
            select(widget, false);
        }
    }

    /** The title joined from its parts, such as a kind and a name. */
    @Override
    public void updateTitle(String class1, String instanceSpecName2) {
        StringBuilder text = new StringBuilder();
        if (class1 != null && !class1.isEmpty()) {
            text.append(class1);
        }
        if (instanceSpecName2 != null && !instanceSpecName2.isEmpty()) {
            if (text.length() > 0) {
                text.append(" - ");
            }
            text.append(instanceSpecName2);
        }
        title = text.toString();
        setName(title);
    }

    @Override
    public String getTitle() {
        if (!title.isEmpty()) {
            return title;
        }
        if (presentation != null && presentation.getTitle() != null) {
            return presentation.getTitle();
        }
        Diagram diagram = getDiagram();
        return diagram != null && diagram.getName() != null ? diagram.getName() : "";
    }

    @Override
    public String getDocumentName() {
        return getTitle();
    }

    /** The diagram the view was opened for. */
    @Override
    public Object getTarget() {
        return getDiagram();
    }

    @Override
    public WidgetModel getModel() {
        return model;
    }

    @Override
    public DiagramContext getContext() {
        if (context == null || context.getDiagram() != getDiagram()) {
            DefaultViewOptions options = new DefaultViewOptions(camera.getX(), camera.getY(),
                    camera.getOffsetX(), camera.getOffsetY(), camera.getScale());
            context = getDiagram() instanceof net.dalvavo.jmodel.UMLClassDiagram
                    ? new app.ClassDiagramContext(getDiagram(), options) : new DiagramContext(getDiagram(), options);
        }
        return context;
    }

    @Override
    public FeatureSet getFeatureSet() {
        return featureSet;
    }

    @Override
    public EditingDomain getDomain() {
        Diagram diagram = getDiagram();
        return diagram != null ? AdapterFactoryEditingDomain.getEditingDomainFor(diagram) : null;
    }

    @Override
    public List<?> getChildren() {
        return new ArrayList<>(new LinkedHashSet<>(elementWidgets.values()));
    }

    @Override
    public List<DiagramElement> getDiagramElements() {
        List<DiagramElement> result = new ArrayList<>(getDiagram() != null ? getDiagram().getDiagramElements() : List.of());
        for (Object bound : elements) {
            if (bound instanceof DiagramElement && !result.contains(bound)) {
                result.add((DiagramElement) bound);
            }
        }
        return result;
    }

    @Override
    public List<ModelType> getAllNodes() {
        return canvas.scene.getElements();
    }

    @Override
    public List<ModelType> getPageWidgets() {
        return canvas.scene.getChildren();
    }

    @Override
    public net.dalvavo.jomt.jview.ModeDispatcher getModeDispatcher() {
        return modeDispatcher;
    }

    /**
     * The popup menu kept under the key; made by the menu factory from the menu texts on first
     * use. Each time it is shown, the menu items of the editor's context follow its own items.
     */
    @Override
    public support.SwingPopupWidget getPopup(String key) {
        return popups.computeIfAbsent(key, k -> {
            JPopupMenu menu = menuFactory().createPopupMenu(k);
            menu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
                    addEditorItems(menu);
                }

                @Override
                public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
                }
            });
            return new support.SwingPopupWidget(menu);
        });
    }

    /** The id of the context whose handlers act on this view: the mind map editor's or the diagram editor's. */
    String getEditorContextId() {
        return getDiagram() instanceof net.dalvavo.notation.mindmap.MMDiagram
                ? "ui.editor.diagram.mindmap.MMDiagramEditor" : "ui.editor.diagram";
    }

    /**
     * Builds the menu items of the editor's context (and the contexts above it) into the popup
     * menu, through the context's menu adapter: the handlers evaluate this view's canvas, and an
     * item is shown only when its handler's @Evaluate allows it.
     */
    void addEditorItems(JPopupMenu menu) {
        net.dalvavo.ui.model.ModelManager manager = net.dalvavo.ui.model.ModelManager.INSTANCE;
        if (manager == null || manager.getApplication() == null) {
            return;
        }
        app.ui.ContextAdapter adapter = manager.getContextExtension(getEditorContextId());
        if (adapter == null) {
            return;
        }
        EditingDomain domain = getDomain();
        if (domain != null) {
            adapter.setEditingDomain(domain);
        }
        org.eclipse.e4.core.contexts.IEclipseContext context = adapter.getContext();
        context.set(net.dalvavo.golf.widget.DiagramViewer.class, canvas);
        context.set(net.dalvavo.golf.widget.ViewWidget.class, canvas);
        context.set(net.dalvavo.golf.widget.View.class, canvas);
        context.set(DiagramWidget.class, canvas);
        context.set(CommandContext.class, this);
        adapter.setSelectionSource(new app.ui.PopupMenuWrapper(menu));
        removeRepeatedItems(menu, (AContext) adapter.getTarget());
    }

    /**
     * Drops the context's items whose job an item of the popup's own already does (the handler of
     * "common." and that item's command, or one bound to that item's key, "name.key"), so the popup
     * lists it once, then the separators left side by side or at an end.
     */
    private static void removeRepeatedItems(JPopupMenu menu, AContext context) {
        Set<String> own = new HashSet<>();
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenuItem && c.getName() != null) {
                own.add("common." + ((JMenuItem) c).getActionCommand());
                own.add(c.getName() + ".key");
            }
        }
        Set<String> repeated = new HashSet<>();
        for (AMenuItem item : context.getToolbarItems()) {
            boolean bound = context.getDefaultKeyBindings().stream()
                    .anyMatch(k -> k.getCommand() == item.getCommand() && own.contains(k.getId()));
            if (bound || own.contains(item.getCommand().getId())) {
                repeated.add(MenuItems2.stripMnemonic(item.getTranslatedLabel()));
            }
        }
        for (Component c : menu.getComponents()) {
            if (c instanceof JMenuItem && c.getName() == null && repeated.contains(((JMenuItem) c).getText())) {
                menu.remove(c);
            }
        }
        for (int i = menu.getComponentCount() - 1; i >= 0; i--) {
            if (menu.getComponent(i) instanceof JPopupMenu.Separator && (i == 0 || i == menu.getComponentCount() - 1
                    || menu.getComponent(i - 1) instanceof JPopupMenu.Separator)) {
                menu.remove(i);
            }
        }
    }

    /** The bound elements, then the models of the scene nodes, each once. */
    @Override
    public Object[] getAllModels() {
        Set<Object> models = new LinkedHashSet<>(elements);
        for (ModelType node : getAllNodes()) {
            if (node.getModel() != null) {
                models.add(node.getModel());
            }
        }
        return models.toArray();
    }

    /** True when the view takes no edits or the diagram's resource may not be changed. */
    @Override
    public boolean isReadOnly() {
        Diagram diagram = getDiagram();
        return !editable || diagram != null && EcoreIds.isReadOnly(diagram);
    }

    @Override
    public Dimension getViewportSize() {
        return scrollPane.getViewport().getExtentSize();
    }

    @Override
    public net.dalvavo.golf.geom2D.Area getWorldBounds() {
        Rectangle2D content = canvas.contentBounds();
        return new net.dalvavo.golf.geom2D.Area(content.getX(), content.getY(), content.getWidth(), content.getHeight());
    }

    @Override
    public boolean isScrollBarVisible() {
        return scrollPane.getHorizontalScrollBarPolicy() != ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
    }

    @Override
    public List<?> getAllItems() {
        List<Object> items = new ArrayList<>(canvas.getItems());
        items.addAll(getChildren());
        items.addAll(getAllNodes());
        return items;
    }

    @Override
    public List<?> toItems(List<DiagramElement> diagramElements) {
        List<Object> items = new ArrayList<>();
        for (DiagramElement each : diagramElements) {
            Widget widget = elementWidgets.get(each);
            if (widget != null) {
                items.add(widget);
            }
        }
        return items;
    }

    @Override
    public List<?> findViews(List<DiagramElement> diagramElements) {
        return toItems(diagramElements);
    }

    // ---- listeners and changes

    @Override
    public void addDiagramViewListener(DiagramViewListener l) {
        if (l != null && !viewListeners.contains(l)) {
            viewListeners.add(l);
        }
    }

    @Override
    public void removeDiagramViewListener(DiagramViewListener l) {
        viewListeners.remove(l);
    }

    private void fireViewChanged() {
        DiagramViewEvent event = new DiagramViewEvent(this);
        for (DiagramViewListener l : viewListeners) {
            l.diagramViewChanged(event);
        }
    }

    /** Tells the view's listeners and shows the diagram again. */
    @Override
    public void diagramViewChanged(DiagramViewEvent event) {
        for (DiagramViewListener l : viewListeners) {
            l.diagramViewChanged(event);
        }
        refreshView();
    }

    @Override
    public void addActionListener(ActionListener l) {
        if (l != null) {
            actionListeners.add(l);
        }
    }

    /**
     * Follows the editor: the view is drawn again when the editor's properties (camera, selection)
     * change. Null stops following.
     */
    @Override
    public void addPropertyListener(AbstractEditorView viewController) {
        if (followedEditor != null) {
            followedEditor.removePropertyChangeListener(followListener);
            followedEditor = null;
        }
        if (viewController instanceof DiagramEditor) {
            followedEditor = (DiagramEditor) viewController;
            followedEditor.addPropertyChangeListener(followListener);
        }
    }

    /** The editor that was active before this one's, told by the editor when it is activated. */
    @Override
    public void setController(AbstractEditorView controller) {
        this.controller = controller;
    }

    @Override
    public DiagramEditor getDiagramEditor() {
        if (listener instanceof DiagramEditor) {
            return (DiagramEditor) listener;
        }
        return controller instanceof DiagramEditor ? (DiagramEditor) controller : null;
    }

    /**
     * Passes the event to the widget's component; a double click starts editing the widget's label,
     * and the action listeners hear of the click under the widget's name.
     */
    @Override
    public void handleMouse(Widget widget, MouseEvent e) {
        Component component = widget != null ? widget.getComponent() : null;
        if (component != null && e.getComponent() != component) {
            component.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, component));
        }
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            if (e.getClickCount() == 2 && widget != null && editable) {
                editController.start(widget);
            }
            String name = null;
            for (Map.Entry<String, Widget> entry : namedWidgets.entrySet()) {
                if (entry.getValue() == widget) {
                    name = entry.getKey();
                    break;
                }
            }
            ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name);
            for (ActionListener l : actionListeners) {
                l.actionPerformed(action);
            }
        }
    }

    @Override
    public void dispatchMouse(BaseWidget widget, MouseEvent event) {
        handleMouse(widget, event);
    }

    @Override
    public WidgetEvent transform(WidgetEvent point) {
        // the view applies no filter of its own to widget events
        return point;
    }

    // ---- drawing, camera and flags

    @Override
    public void refresh() {
        refreshView();
    }

    @Override
    public void refreshView() {
        if (needsRepaint) {
            needsRepaint = false;
            for (Widget widget : elementWidgets.values()) {
                widget.update();
            }
        }
        canvas.revalidate();
        canvas.repaint();
    }

    @Override
    public void redraw() {
        canvas.repaint();
    }

    /** With rebuild set every bound widget is built anew, then the view is shown again. */
    @Override
    public void updateView(boolean rebuild) {
        if (rebuild) {
            for (Widget widget : new LinkedHashSet<>(elementWidgets.values())) {
                widget.rebuild();
            }
            table.reload();
        }
        refreshView();
    }

    @Override
    public void refresh3() {
        table.reload();
    }

    /** The camera back at the origin at the default zoom, and nothing selected. */
    @Override
    public void resetView() {
        camera.moveTo(0, 0);
        camera.setOffset(0, 0);
        camera.setScale(DEFAULT_ZOOM);
        clearSelection();
        refreshView();
    }

    @Override
    public void onOpen() {
        resetView();
    }

    @Override
    public void onActivate() {
        canvas.requestFocusInWindow();
    }

    /** Drops the inline editor and the shapes copied for a one-off rendering. */
    @Override
    public void cleanUp() {
        editController.cancel();
        shapes.clear();
        canvas.repaint();
    }

    /** Takes the view apart: widgets, selection and listeners are dropped. */
    @Override
    public void remove() {
        editController.cancel();
        detach();
        addPropertyListener(null);
        if (followedDiagram != null) {
            followedDiagram.eAdapters().remove(itemsFollower);
            followedDiagram = null;
        }
        canvas.removeAll();
        canvas.scene.removeAllChildren();
        elementWidgets.clear();
        elements.clear();
        namedWidgets.clear();
        selection.clear();
        selectionListeners.clear();
        viewListeners.clear();
        actionListeners.clear();
        presentations.clear();
        presentation = null;
        presentationNode = null;
        if (toolPanel != null) {
            toolPanel.dispose();
            toolPanel = null;
        }
        Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    /** The view's camera as a transform: reading or changing it reads or changes the camera. */
    @Override
    public ViewTransform getViewTransform() {
        return cameraTransform;
    }

    private final ViewTransform cameraTransform = new CameraTransform();

    /** A transform that keeps its state in the view's camera, so changes move what the view shows. */
    private class CameraTransform extends ViewTransform {

        @Override
        public double getScale() {
            return camera.getScale();
        }

        @Override
        public void setScale(double scale) {
            super.setScale(scale);
            camera.setScale(scale);
        }

        @Override
        public double getOriginX() {
            return camera.getX();
        }

        @Override
        public double getOriginY() {
            return camera.getY();
        }

        @Override
        public void setOrigin(double x, double y) {
            super.setOrigin(x, y);
            camera.moveTo(x, y);
        }

        @Override
        public int getOffsetX() {
            return (int) Math.round(camera.getOffsetX());
        }

        @Override
        public int getOffsetY() {
            return (int) Math.round(camera.getOffsetY());
        }

        @Override
        public void setOffset(int x, int y) {
            super.setOffset(x, y);
            camera.setOffset(x, y);
        }

        @Override
        public double toWorldCoordX(double deviceX) {
            return (deviceX - getOffsetX()) / getScale() + getOriginX();
        }

        @Override
        public double toWorldCoordY(double deviceY) {
            return (deviceY - getOffsetY()) / getScale() + getOriginY();
        }

        @Override
        public int toDeviceCoordX(double worldX) {
            return (int) Math.round((worldX - getOriginX()) * getScale() + getOffsetX());
        }

        @Override
        public int toDeviceCoordY(double worldY) {
            return (int) Math.round((worldY - getOriginY()) * getScale() + getOffsetY());
        }

        @Override
        public void pan(double dx, double dy) {
            setOrigin(getOriginX() + dx, getOriginY() + dy);
        }
    }

    @Override
    public double getZoomRatio() {
        return camera.getScale();
    }

    @Override
    public ZoomModel getZoomModel() {
        return camera::getScale;
    }

    @Override
    public ViewState getViewState() {
        return new ViewState() {
            @Override
            public double getOffsetX() {
                return camera.getOffsetX() - scrollPane.getViewport().getViewPosition().x;
            }

            @Override
            public double getOffsetY() {
                return camera.getOffsetY() - scrollPane.getViewport().getViewPosition().y;
            }

            @Override
            public double getScale() {
                return camera.getScale();
            }
        };
    }

    @Override
    public Viewport getViewport() {
        return new Viewport() {
            @Override
            public Rectangle getVisibleRect() {
                return canvas.getVisibleRect();
            }

            @Override
            public GridHost getGridHost() {
                // the canvas draws the grid itself: this stands for the grid alone, hiding it hides only the grid
                return () -> new java.awt.Component() {
                    @Override
                    public void setVisible(boolean b) {
                        setGridVisible(b);
                    }
                };
            }

            @Override
            public LayerSet getLayers() {
                return getDiagramLayers().getLayerSet();
            }

            @Override
            public double getViewX() {
                return camera.getX() - camera.getOffsetX() / camera.getScale();
            }

            @Override
            public double getViewY() {
                return camera.getY() - camera.getOffsetY() / camera.getScale();
            }

            @Override
            public double getZoom() {
                return camera.getScale();
            }
        };
    }

    @Override
    public Layers getDiagramLayers() {
        return () -> new LayerSet() {
            @Override
            public BackgroundLayer getBackground() {
                return backgroundLayer;
            }

            @Override
            public GridLayer getGridLayer() {
                return gridLayer;
            }
        };
    }

    @Override
    public common.GridSettings getGridSettings() {
        // the intervals as the grid is set up from the preferences, at least 1
        return new common.GridSettings(0, 0, Math.max(Messages.preferences.getDouble("grid.interval_x"), 1),
                Math.max(Messages.preferences.getDouble("grid.interval_y"), 1));
    }

    @Override
    public GridSettings getGridLayer() {
        return this::setGridVisible;
    }

    @Override
    public ToolManager getToolManager() {
        return () -> dragging || editController.isEditing() ? ToolState.ACTIVE : ToolState.IDLE;
    }

    @Override
    public void scrollBy(Offset offset) {
        camera.moveTo(camera.getX() + offset.getX(), camera.getY() + offset.getY());
    }

    /** Scrolls in {@value #SCROLL_STEPS} steps, one every 15 ms. */
    @Override
    public void scrollByAnimated(Offset offset) {
        final double dx = offset.getX() / SCROLL_STEPS;
        final double dy = offset.getY() / SCROLL_STEPS;
        final int[] done = {0};
        javax.swing.Timer timer = new javax.swing.Timer(15, null);
        timer.addActionListener(e -> {
            camera.moveTo(camera.getX() + dx, camera.getY() + dy);
            if (++done[0] >= SCROLL_STEPS) {
                timer.stop();
            }
        });
        timer.start();
    }

    /** Scrolls so that the diagram point of the offset, in diagram units, is shown at the top left corner. */
    @Override
    public void setScrollOffset(Offset offset) {
        camera.moveTo(offset.getX(), offset.getY());
    }

    /**
     * Zooms to the scale, held within the editor's limits; centred zooms keep the diagram point at
     * the middle of the visible area where it is.
     */
    @Override
    public void zoom(double scale, boolean isCenter) {
        double old = camera.getScale();
        double newScale = DiagramEditor.clampZoom(old, scale);
        if (isCenter) {
            Rectangle visible = canvas.getVisibleRect();
            double cx = camera.getX() + (visible.getCenterX() - camera.getOffsetX()) / old;
            double cy = camera.getY() + (visible.getCenterY() - camera.getOffsetY()) / old;
            camera.moveTo(cx - visible.getWidth() / 2 / newScale, cy - visible.getHeight() / 2 / newScale);
        }
        camera.setScale(newScale);
    }

    /** The zoom as a percentage. */
    @Override
    public void setZoomLevel(int zoomLevel) {
        zoom(zoomLevel / 100.0, false);
    }

    /** An offset moves the camera by it; other shapes are drawn over the diagram. */
    @Override
    public void addShape(Shape2D shape) {
        if (shape instanceof Offset) {
            Offset offset = (Offset) shape;
            camera.moveTo(camera.getX() + offset.getX(), camera.getY() + offset.getY());
        } else if (shape != null) {
            shapes.add(shape);
            canvas.repaint();
        }
    }

    /** An offset moves the camera to it; another shape becomes the outline of the canvas. */
    @Override
    public void setShape(Shape2D shape) {
        if (shape instanceof Offset) {
            camera.moveTo(((Offset) shape).getX(), ((Offset) shape).getY());
        } else {
            canvasShape = shape;
            canvas.repaint();
        }
    }

    @Override
    public Rectangle getVisibleBounds() {
        return canvas.getVisibleRect();
    }

    /** The bounds of what the view holds, in diagram units. */
    @Override
    public Bounds2D getCanvasBounds() {
        Rectangle2D content = canvas.contentBounds();
        return new Bounds(content.getX(), content.getY(), content.getWidth(), content.getHeight());
    }

    @Override
    public Dimension getCanvasSize() {
        return canvas.getSize();
    }

    /** Where the canvas's visible area lies in this view. */
    @Override
    public net.dalvavo.golf.geom2D.Area getViewBounds() {
        Rectangle r = SwingUtilities.convertRectangle(scrollPane.getViewport(),
                new Rectangle(scrollPane.getViewport().getSize()), this);
        return new net.dalvavo.golf.geom2D.Area(r.x, r.y, r.width, r.height);
    }

    @Override
    public boolean hasBounds() {
        return getDiagram() != null && !canvas.contentBounds().isEmpty();
    }

    @Override
    public CanvasPainter getPainter() {
        return painter;
    }

    @Override
    public void setPainter(CanvasPainter painter) {
        this.painter = painter != null ? painter : new CanvasPainter();
        this.painter.setComponent(canvas);
        canvas.repaint();
    }

    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
        if (canvas != null) {
            canvas.setBackground(c);
        }
    }

    /** The size of the canvas font, as the labels of the diagram use it. */
    @Override
    public void setFontSize(int size) {
        if (size > 0) {
            canvas.setFont(canvas.getFont().deriveFont((float) size));
            canvas.repaint();
        }
    }

    /** The style of the selection frames: 0 solid, any other value dashed. */
    @Override
    public void setLineStyle(byte lineStyle) {
        this.lineStyle = lineStyle;
        canvas.repaint();
    }

    @Override
    public void setGridVisible(boolean b) {
        gridLayer.setVisible(b);
        canvas.repaint();
    }

    @Override
    public boolean isGridVisible() {
        return gridLayer.isVisible();
    }

    @Override
    public void setRulerVisible(boolean b) {
        rulerVisible = b;
        canvas.repaint();
    }

    @Override
    public boolean isRulerVisible() {
        return rulerVisible;
    }

    @Override
    public void setSnapEnabled(boolean b) {
        snapEnabled = b;
    }

    @Override
    public boolean isSnapEnabled() {
        return snapEnabled;
    }

    @Override
    public void setToolBarVisible(boolean visible) {
        toolBar.setVisible(visible);
        revalidate();
    }

    @Override
    public boolean isToolBarVisible() {
        return toolBar.isVisible();
    }

    @Override
    public JToolBar getToolBar() {
        return toolBar;
    }

    @Override
    public void setTooltipEnabled(boolean enabled) {
        tooltipEnabled = enabled;
        if (enabled) {
            ToolTipManager.sharedInstance().registerComponent(canvas);
        } else {
            ToolTipManager.sharedInstance().unregisterComponent(canvas);
        }
    }

    @Override
    public boolean isTooltipEnabled() {
        return tooltipEnabled;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable) {
            editController.cancel();
        }
    }

    @Override
    public void setScrollable(boolean b) {
        scrollPane.setHorizontalScrollBarPolicy(b ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
                : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(b ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
                : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.revalidate();
    }

    @Override
    public JScrollBar getHorizontalScrollBar() {
        return scrollPane.getHorizontalScrollBar();
    }

    @Override
    public JScrollBar getVerticalScrollBar() {
        return scrollPane.getVerticalScrollBar();
    }

    @Override
    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
        if (autoLayout) {
            canvas.layoutWidgets();
        }
    }

    @Override
    public void setNeedsRepaint(boolean needsRepaint) {
        this.needsRepaint = needsRepaint;
    }

    /**
     * The map of the diagram, made on first use and placed over the corner of the scrolled canvas
     * that its alignment names. The editor tells the map of each move of the camera and of each
     * scroll or resize of what the canvas shows (see the view's camera and viewport listeners), so
     * the map's frame follows them.
     */
    @Override
    public OverlayMapPanel getToolPanel(boolean value) {
        if (toolPanel == null && getDiagramEditor() != null) {
            DiagramEditor editor = getDiagramEditor();
            toolPanel = new OverlayMapPanel(editor);
            OverlayPanel overlays = new OverlayPanel();
            overlays.setContent(scrollPane);
            overlays.addOverlay(toolPanel.getOverlayPanel());
            overlays.addOverlay(toolPanel.getShowToolBar());
            overlays.setAlignment(toolPanel.getAlignment());
            toolPanel.getOverlayPanel().addPropertyChangeListener(OverlayMapPanel.class.toString(),
                    e -> overlays.setAlignment(String.valueOf(e.getNewValue())));
            toolPanel.getOverlayPanel().setPreferredSize(new Dimension(Messages.preferences.getInt("diagram.editor.overlay_map.width"),
                    Messages.preferences.getInt("diagram.editor.overlay_map.height")));
            add(overlays, BorderLayout.CENTER);
        }
        return toolPanel;
    }

    // ---- printing

    @Override
    public PrintModel getPrintModel() {
        return editController.isEditing() ? editController : null;
    }

    @Override
    public Printable getPrintable() {
        return canvas;
    }

    /** The page of the index, of those the print settings spread the diagram over. */
    @Override
    public Printable getPageSetupPrintable() {
        return getDiagramPrinter().createPrintable();
    }

    /** The number of pages the print settings spread the diagram over in the format. */
    @Override
    public int printPage(PageFormat format) {
        return getDiagramPrinter().computePageCount(format);
    }

    /** One printable per page the print settings spread the diagram over, each printing the page of its index. */
    @Override
    public List<Printable> getPrintables(PageFormat pageFormat) {
        return getDiagramPrinter().getPrintables(pageFormat);
    }

    /** Prints the page of the index, as the pages of getPrintables do. */
    @Override
    public Printable getPagedPrintable() {
        return getDiagramPrinter().createPrintable();
    }

    /**
     * Prints the diagram as the print settings say, whatever the camera: the printer draws the
     * canvas in diagram units, as the map does. Made on first use; it heads the pages with the
     * presentation shown, or with the diagram of a view made only to print it.
     */
    private net.dalvavo.jomt.jview.DiagramPrinter getDiagramPrinter() {
        if (printer == null) {
            printer = new net.dalvavo.jomt.jview.DiagramPrinter();
            common.ViewController controller = new common.ViewController();
            controller.addModel(new ModelType() {
                @Override
                public void draw(RenderContext rc) {
                    canvas.paintView(new shared.GraphicsTarget(rc.getGraphics()), ViewCanvas.viewport(0, 0, 0, 0, 1), null);
                }
            });
            printer.addController(controller);
        }
        if (presentationNode != null) {
            printer.attachView(presentationNode);
        } else if (printer.getViewNodes().length == 0) {
            printer.attachView(new PresentationNode(new DiagramPresentation(getDiagram(), null), canvas.nodeWidget));
        }
        return printer;
    }

    // ---- the table side

    @Override
    public WidgetPanel getPanel() {
        return () -> table;
    }

    @Override
    public WidgetPanel getMainPanel() {
        return () -> this;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public Grid getGrid() {
        return table;
    }

    @Override
    public int getRowCount() {
        return table.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return table.getColumnCount();
    }

    @Override
    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    @Override
    public int[] getSelectedColumns() {
        return table.getSelectedColumns();
    }

    @Override
    public String getCellText(int row, int column) {
        Object value = table.getValueAt(row, column);
        return value == null ? "" : value.toString();
    }

    /** Selects the cell at the row and column and scrolls it into view. */
    @Override
    public void setOrigin(int left, int top) {
        if (left >= 0 && left < table.getRowCount() && top >= 0 && top < table.getColumnCount()) {
            table.changeSelection(left, top, false, false);
        }
    }

    @Override
    public void showMessage(String title, String message) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    // ---- the tab

    /** The icon of the diagram's kind, which the tab shows. */
    @Override
    public Object getPresenter() {
        return new app.IconPresenter(net.dalvavo.jomt.jutil.DiagramIconUtil.getIcon(getDiagram()));
    }

    @Override
    public ViewPart getSource() {
        return source;
    }

    public void setSource(ViewPart source) {
        this.source = source;
    }

    /** The widget of the first selected item, else the canvas. */
    @Override
    public Object getView() {
        for (Object item : selection) {
            if (item instanceof Widget) {
                return item;
            }
        }
        return canvas;
    }

    @Override
    public Component getViewComponent() {
        return this;
    }

    @Override
    public Object getFrameWidget() {
        return frameWidget;
    }

    public void setFrameWidget(Object frameWidget) {
        this.frameWidget = frameWidget;
    }

    /** The main frame set for the view; else the main window it is shown in. */
    @Override
    public Widget getMainFrame() {
        if (mainFrame == null && app.ui.property.AppContext.EDITING != null) {
            return app.ui.property.AppContext.EDITING.getWindowManager().getMainWindow();
        }
        return mainFrame;
    }

    public void setMainFrame(Widget mainFrame) {
        this.mainFrame = mainFrame;
    }

    @Override
    public Object getWindowHolder() {
        return windowHolder;
    }

    @Override
    public WidgetContext getWidgetContext() {
        return this;
    }

    /** The holder of the component the diagram is drawn on: the canvas, unless another is set. */
    @Override
    public ComponentWidget getViewHolder() {
        if (viewHolder == null) {
            viewHolder = new ViewComponentHolder(canvas);
        }
        return viewHolder;
    }

    /** The component the diagram is drawn on: the canvas. */
    @Override
    public DiagramCanvas getComponent() {
        return canvas;
    }

    @Override
    public Widget getViewer() {
        return canvas;
    }

    @Override
    public net.dalvavo.golf.widget.ModelWidget getModelWidget() {
        return canvas.nodeWidget;
    }

    @Override
    public net.dalvavo.golf.widget.Canvas getCanvas() {
        return canvas;
    }

    @Override
    public Scene getScene() {
        return canvas;
    }

    @Override
    public DiagramWidget getWidget() {
        return canvas;
    }

    @Override
    public WidgetFactory getWidgetFactory() {
        return (spec, key) -> (NamedWidget) createWidget(key, key);
    }

    @Override
    public EditController getEditController() {
        return editController;
    }

    @Override
    public EditorPane getEditorPane() {
        return editorPane;
    }

    @Override
    public EditorPane getEditorPanel() {
        return editorPane;
    }

    /** The editor part of the view, whose component is the canvas the diagram is drawn on. */
    @Override
    public Object getEditorView() {
        return (DiagramEditorView) () -> canvas;
    }

    // ---- parts

    // ---- set up and taken down by the Swing peer

    /** The frame follows the close mode: 1 disposes of it when it is closed, 0 hides it. */
    @Override
    public void setCloseMode(int closeMode) {
        this.closeMode = closeMode;
        Component frame = frameWidget instanceof support.InternalFrameWidget
                ? ((support.InternalFrameWidget) frameWidget).getComponent() : null;
        if (frame instanceof javax.swing.JInternalFrame) {
            ((javax.swing.JInternalFrame) frame).setDefaultCloseOperation(closeMode == 1
                    ? javax.swing.WindowConstants.DISPOSE_ON_CLOSE : javax.swing.WindowConstants.HIDE_ON_CLOSE);
        }
    }

    /** With a support the view is shown by a Swing peer and follows the project's changes. */
    @Override
    public void setSupport(net.dalvavo.jomt.jview.DiagramViewSupport support) {
        java.beans.PropertyChangeSupport project = ProjectHolder.instance.getEventSource();
        if (this.support == null && support != null) {
            project.addPropertyChangeListener(projectListener);
        } else if (this.support != null && support == null) {
            project.removePropertyChangeListener(projectListener);
        }
        this.support = support;
    }

    @Override
    public void setMenuItemFactory(app.MenuItemFactory menuItemFactory) {
        this.menuItemFactory = menuItemFactory;
        menuCache.clear();
    }

    @Override
    public app.MenuItemFactory getMenuItemFactory() {
        return menuFactory();
    }

    @Override
    public Map<String, PopupMenuWidget> getMenuCache() {
        return menuCache;
    }

    @Override
    public void setEditorPeer(net.dalvavo.jomt.jview.EditorPeer editorPeer) {
        this.editorPeer = editorPeer;
    }

    /**
     * The peer that opened the view; a view opened without one gets the diagram editor peer the
     * settings name (jude.DiagramEditorPeer), which links itself with the view. Null while none
     * can be made.
     */
    @Override
    public net.dalvavo.jomt.jview.EditorPeer getEditorPeer() {
        if (editorPeer == null && !editorPeerTried) {
            editorPeerTried = true;
            try {
                net.dalvavo.jomt.jview.DiagramEditorPeer peer = net.dalvavo.jomt.jview.UiFactory.getInstance()
                        .createDiagramEditorPeer();
                if (peer instanceof net.dalvavo.jomt.jview.swing.DiagramEditorPeerBase) {
                    ((net.dalvavo.jomt.jview.swing.DiagramEditorPeerBase) peer).setDiagramView(this);
                } else if (peer instanceof net.dalvavo.jomt.jview.EditorPeer) {
                    editorPeer = (net.dalvavo.jomt.jview.EditorPeer) peer;
                }
            } catch (IllegalStateException | LinkageError e) {
                LOG.warn("no diagram editor peer: {}", e.toString());
            }
        }
        return editorPeer;
    }

    /** The search bar is the peer's; a view whose peer made none shows one of its own below the canvas. */
    @Override
    public void setSearchVisible(boolean visible) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && peer.getSearchToolBar().getComponent() != null) {
            peer.setSearchVisible(visible);
        } else {
            if (searchBar == null) {
                add(searchBar = new SearchToolbar(), BorderLayout.SOUTH);
            }
            searchBar.setVisible(visible);
            revalidate();
        }
    }

    private JToolBar searchBar;

    @Override
    public EditingCanvas getEditingCanvas() {
        return () -> new ArrayList<DiagramItem>(canvas.getSelection());
    }

    /** The popup as the peer fills it: a widget of the Swing popup menu of the popup. */
    private static net.dalvavo.golf.widget.PopupWidget peerMenu(net.dalvavo.golf.widget.PopupWidget popup) {
        if (popup == null || popup instanceof PopupMenuWidget
                || !(popup.getComponent() instanceof JPopupMenu)) {
            return popup;
        }
        return new PopupMenuWidget((JPopupMenu) popup.getComponent());
    }

    @Override
    public net.dalvavo.golf.widget.PopupWidget createAssociationPopup(MouseEvent event,
            net.dalvavo.jmodel.AssociationPresentation presentation,
            org.eclipse.uml2.uml.Association association) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        support.SwingPopupWidget popup = peerPopup(presentation instanceof net.dalvavo.jmodel.AssociationPathPresentation
                ? "diagramview.popupmenu.associationPath_popup" : "diagramview.popupmenu.association_popup");
        if (peer != null) {
            peer.createAssociationMenu(event, presentation, association);
        }
        return popup;
    }

    /** The popup of the key, which the editor peer also finds in the menu cache to set its items. */
    private support.SwingPopupWidget peerPopup(String key) {
        support.SwingPopupWidget popup = getPopup(key);
        menuCache.putIfAbsent(key, new PopupMenuWidget((JPopupMenu) popup.getComponent()));
        return popup;
    }

    @Override
    public net.dalvavo.golf.widget.PopupWidget createConnectorPopup(MouseEvent event,
            net.dalvavo.jmodel.ConnectorPresentation presentation, org.eclipse.uml2.uml.Connector connector) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        support.SwingPopupWidget popup = peerPopup("diagramview.popupmenu.connector_popup");
        if (peer != null) {
            peer.createConnectorMenu(event, presentation, connector);
        }
        return popup;
    }

    @Override
    public void addQualifierItems(org.eclipse.uml2.uml.Property end, net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addQualifierMenuItems(end, peerMenu(popup));
        }
    }

    @Override
    public void addSelectionMenus(List<net.dalvavo.jmodel.Presentation> presentations,
            net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addMiniIconMenuItems(presentations, peerMenu(popup));
        }
    }

    @Override
    public void addPresentationMenus(net.dalvavo.jmodel.JomtPresentation presentation,
            net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addMiniIconMenu(presentation, peerMenu(popup));
        }
    }

    @Override
    public void addEnumerationMenus(net.dalvavo.jmodel.ClassifierPresentation presentation,
            net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addClassifierPopup(presentation, peerMenu(popup));
        }
    }

    @Override
    public void addClassifierMenus(net.dalvavo.jmodel.ClassifierPresentation presentation,
            net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addClassifierMenuItems(presentation, peerMenu(popup));
        }
    }

    @Override
    public void addStateMenus(org.eclipse.uml2.uml.State state, net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addRegionMenuItems(state, peerMenu(popup));
        }
    }

    @Override
    public void addClassifierElementMenus(org.eclipse.uml2.uml.Classifier classifier,
            net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addTemplateParameterMenuItems(classifier, peerMenu(popup));
        }
    }

    @Override
    public void addTaggedValueMenus(net.dalvavo.jmodel.JomtPresentation presentation,
            net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addCommonMenuItems(presentation, peerMenu(popup));
        }
    }

    @Override
    public void addModelMenus(org.eclipse.emf.ecore.EObject modelElement, net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addHyperlinkMenuItems(modelElement, peerMenu(popup));
        }
    }

    @Override
    public void addElementMenus(org.eclipse.uml2.uml.Element element, net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null) {
            peer.addElementMenuItems(element, peerMenu(popup));
        }
    }

    @Override
    public void addDiagramMenus(net.dalvavo.golf.widget.PopupWidget popup) {
        net.dalvavo.jomt.jview.EditorPeer peer = getEditorPeer();
        if (peer != null && popup != null && getDiagram() instanceof net.dalvavo.jmodel.UMLDiagram) {
            peer.addDiagramMenuItems((net.dalvavo.jmodel.UMLDiagram) getDiagram(), peerMenu(popup));
        }
    }

    @Override
    public ResourceRegistry getResourceRegistry() {
        return resourceRegistry;
    }

    @Override
    public void setCanvasController(net.dalvavo.jomt.jview.CanvasController canvasController) {
        if (this.canvasController instanceof support.CanvasListener) {
            canvasListeners.remove(this.canvasController);
        }
        this.canvasController = canvasController;
    }

    @Override
    public void addCanvasListener(support.CanvasListener l) {
        if (l != null && !canvasListeners.contains(l)) {
            canvasListeners.add(l);
        }
    }

    /** The menus and texts are made again from the resources, the next time they are asked for. */
    @Override
    public void refreshResources() {
        popups.clear();
        menuCache.clear();
        menuFactory();
        ToolTipManager.sharedInstance().unregisterComponent(canvas);
        if (tooltipEnabled) {
            ToolTipManager.sharedInstance().registerComponent(canvas);
        }
    }

    /** The view and its components take up the look and feel and the styles again. */
    @Override
    public void refreshStyles() {
        SwingUtilities.updateComponentTreeUI(this);
        needsRepaint = true;
        refreshView();
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** The view's own changes of camera, canvas and zoom show the diagram again. */
    @Override
    public void propertyChange(java.beans.PropertyChangeEvent e) {
        String name = e.getPropertyName();
        if ("camera".equals(name) || "canvas".equals(name) || "zoomScale".equals(name)) {
            updateOverlay();
            canvas.revalidate();
            canvas.repaint();
            fireViewChanged();
        }
    }

    @Override
    public double getZoomScale() {
        return camera.getScale();
    }

    @Override
    public void setZoomScale(double zoomScale) {
        camera.setScale(zoomScale);
    }

    @Override
    public PropertyChangeListener getProjectListener() {
        return projectListener;
    }

    /** Takes the view apart and drops the menus, the overlay and the peer's helpers. */
    @Override
    public void release() {
        removePropertyChangeListener(this);
        setSupport(null);
        clear();
        canvasListeners.clear();
        canvasController = null;
        popups.clear();
        menuCache.clear();
        menuItemFactory = null;
        resourceRegistry.diagrams.clear();
        remove();
        frameWidget = null;
    }

    /** The template palette in the view's frame, or null. */
    @Override
    public JToolBar getPalette() {
        return findInFrame(support.TemplatePalette.class);
    }

    /** The first component of the type in the view's frame (or, without one, its window), or null. */
    private <T extends Component> T findInFrame(Class<T> type) {
        Component frame = frameWidget instanceof support.InternalFrameWidget
                ? ((support.InternalFrameWidget) frameWidget).getComponent() : SwingUtilities.getRootPane(this);
        return frame instanceof Container ? findComponent((Container) frame, type) : null;
    }

    private static <T extends Component> T findComponent(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = findComponent((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the overlay: what the modes draw over the diagram

    @Override
    public void add(DiagramItem item) {
        overlay.add(item);
        repaintOverlay();
    }

    @Override
    public void addItem(DiagramItem item) {
        add(item);
    }

    @Override
    public void addShape(DiagramItem item) {
        add(item);
    }

    @Override
    public void remove(DiagramItem item) {
        overlay.remove(item);
        repaintOverlay();
    }

    @Override
    public void removeItem(DiagramItem item) {
        remove(item);
    }

    @Override
    public void removeShape(DiagramItem item) {
        remove(item);
    }

    @Override
    public void addFigure(HitResult figure) {
        if (figure != null && !overlayFigures.contains(figure)) {
            overlayFigures.add(figure);
        }
        repaintOverlay();
    }

    @Override
    public void addOverlay(HitResult figure) {
        addFigure(figure);
    }

    @Override
    public void addShape(HitResult figure) {
        addFigure(figure);
    }

    @Override
    public void removeFigure(HitResult figure) {
        overlayFigures.remove(figure);
        repaintOverlay();
    }

    @Override
    public void removeOverlay(HitResult figure) {
        removeFigure(figure);
    }

    @Override
    public void removeShape(HitResult figure) {
        removeFigure(figure);
    }

    @Override
    public void clear() {
        overlay.clear();
        overlayFigures.clear();
        repaintOverlay();
    }

    @Override
    public void clearItems() {
        overlay.clear();
        repaintOverlay();
    }

    @Override
    public void clearShapes() {
        clear();
    }

    @Override
    public void removeAllFigures() {
        overlayFigures.clear();
        repaintOverlay();
    }

    @Override
    public void resetOverlay() {
        clear();
        overlayBounds = null;
        canvas.repaint();
    }

    @Override
    public void resetFeedback() {
        resetOverlay();
    }

    @Override
    public void clearOverlay() {
        if (overlayBounds != null) {
            canvas.repaint(overlayBounds);
        }
        overlayBounds = null;
    }

    /** The overlay covers the bounds of its visible items and figures, in canvas pixels. */
    @Override
    public void updateOverlay() {
        Rectangle2D world = null;
        for (java.awt.Shape shape : overlayShapes()) {
            Rectangle2D r = shape.getBounds2D();
            world = world == null ? r : world.createUnion(r);
        }
        if (world == null) {
            overlayBounds = null;
            return;
        }
        double scale = camera.getScale();
        int x = (int) Math.floor((world.getX() - camera.getX()) * scale + camera.getOffsetX());
        int y = (int) Math.floor((world.getY() - camera.getY()) * scale + camera.getOffsetY());
        // a margin for the width of the lines
        overlayBounds = new Rectangle(x - 4, y - 4, (int) Math.ceil(world.getWidth() * scale) + 9,
                (int) Math.ceil(world.getHeight() * scale) + 9);
    }

    @Override
    public void repaintOverlay() {
        Rectangle old = overlayBounds;
        updateOverlay();
        if (old != null) {
            canvas.repaint(old);
        }
        if (overlayBounds != null) {
            canvas.repaint(overlayBounds);
        }
    }

    @Override
    public void rebuildOverlay() {
        updateOverlay();
        canvas.repaint();
    }

    @Override
    public void flushPending() {
        updateOverlay();
        if (canvas.isShowing()) {
            canvas.paintImmediately(canvas.getVisibleRect());
        } else {
            canvas.repaint();
        }
    }

    /** The outlines of the visible overlay items and figures, in diagram units. */
    private List<java.awt.Shape> overlayShapes() {
        List<java.awt.Shape> result = new ArrayList<>();
        List<DiagramItem> items = new ArrayList<>(overlay.getItems());
        // and those the modes add to the canvas's widget (ModelWidget.addShape), a move's frame among them
        for (Object shape : canvas.nodeWidget.getOverlayShapes()) {
            if (shape instanceof DiagramItem && !items.contains(shape)) {
                items.add((DiagramItem) shape);
            }
        }
        for (DiagramItem item : items) {
            if (!item.isVisible()) {
                continue;
            }
            if (item instanceof BoundedItem) {
                Rectangle2D bounds = ((BoundedItem) item).getBounds();
                if (bounds != null) {
                    result.add(bounds);
                }
            } else if (item instanceof common.OutlineItem) {
                java.awt.Shape outline = polyline(((common.OutlineItem) item).getOutlinePoints());
                if (outline != null) {
                    result.add(outline);
                }
            }
        }
        for (HitResult figure : overlayFigures) {
            if (!figure.isVisible()) {
                continue;
            }
            java.awt.Shape outline = null;
            if (figure instanceof app.ui.property.SelectionFrame) {
                outline = ((app.ui.property.SelectionFrame) figure).getBounds();
            } else if (figure instanceof app.ui.property.PolylineFigure) {
                outline = polyline(((app.ui.property.PolylineFigure) figure).getPoints());
            } else if (figure instanceof internal.RubberBand) {
                outline = ((internal.RubberBand) figure).getOutline();
            }
            if (outline != null) {
                result.add(outline);
            }
        }
        return result;
    }

    private static java.awt.Shape polyline(java.awt.geom.Point2D[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
        path.moveTo(points[0].getX(), points[0].getY());
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].getX(), points[i].getY());
        }
        return path;
    }

    /** Draws the overlay in diagram units; the graphics are already set to the camera. */
    void paintOverlay(Graphics2D g2) {
        Color old = g2.getColor();
        Stroke oldStroke = g2.getStroke();
        g2.setColor(new Color(0, 120, 215));
        g2.setStroke(new BasicStroke((float) (1 / camera.getScale()), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                10f, new float[] {(float) (4 / camera.getScale()), (float) (4 / camera.getScale())}, 0f));
        for (java.awt.Shape shape : overlayShapes()) {
            g2.draw(shape);
        }
        g2.setStroke(oldStroke);
        g2.setColor(old);
    }

    // ---- as a command context

    /** The title, with the diagram's namespace when it has one. */
    @Override
    public String getTooltip() {
        Diagram diagram = getDiagram();
        String namespace = diagram != null ? net.dalvavo.jomt.jview.PackageNames.getNamespace(diagram) : null;
        return namespace == null || namespace.isEmpty() ? getTitle() : getTitle() + " [" + namespace + "]";
    }

    @Override
    public void onActivated() {
        onActivate();
    }

    /** An edit in progress is kept when the view is left. */
    @Override
    public void onDeactivated() {
        editController.stopEditing();
    }

    // ---- the items of the canvas

    @Override
    public ModelController getModelController() {
        return () -> {
            Diagram diagram = getDiagram();
            for (DiagramItem item : canvas.getItems()) {
                if (diagram != null && item.getModel() == diagram && item instanceof BoundedItem) {
                    return (BoundedItem) item;
                }
            }
            Rectangle2D content = canvas.contentBounds();
            for (DiagramItem item : canvas.getItems()) {
                if (item instanceof BoundedItem && ((BoundedItem) item).getBounds() != null) {
                    content = content.isEmpty() ? ((BoundedItem) item).getBounds()
                            : content.createUnion(((BoundedItem) item).getBounds());
                }
            }
            Bounds2 root = new Bounds2(content);
            root.setModel(diagram);
            return root;
        };
    }

    /** A holder of the canvas, made anew so that it finds the window the view is in now. */
    @Override
    public ViewComponentHolder getComponentHolder() {
        return new ViewComponentHolder(canvas);
    }

    @Override
    public JComponent getRootPanel() {
        return this;
    }

    @Override
    public List<DiagramItem> getItems() {
        return canvas.getItems();
    }

    @Override
    public List<DiagramItem> getItems(Object itemModel) {
        List<DiagramItem> result = new ArrayList<>();
        for (DiagramItem item : canvas.getItems()) {
            if (item.getModel() == itemModel) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public List<DiagramItem> findItems(List<? extends DiagramElement> diagramElements) {
        List<DiagramItem> result = new ArrayList<>();
        List<DiagramItem> items = canvas.getItems();
        for (DiagramElement element : diagramElements) {
            for (DiagramItem item : items) {
                if (item.getModel() == element && !result.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public List<DiagramItem> findItems(Rectangle rect, int kinds, boolean intersect) {
        showFeatureRows();
        List<DiagramItem> result = new ArrayList<>();
        for (DiagramItem item : canvas.getItems()) {
            Rectangle2D bounds = pickBounds(item, kinds);
            // a relation's box holds more than its line: a rectangle away from the line picks none of it
            if (item instanceof PresentationItem && ((PresentationItem) item).getPresentation() instanceof BinaryRelationPresentation
                    && !meetsLine((BinaryRelationPresentation) ((PresentationItem) item).getPresentation(), rect)) {
                continue;
            }
            // a centre on the border counts: the right and bottom lines are drawn too
            if (bounds != null && (intersect ? bounds.intersects(rect) : rect.contains(bounds)
                    || bounds.intersectsLine(rect.getCenterX(), rect.getCenterY(), rect.getCenterX(), rect.getCenterY()))
                    || isNearLine(item, kinds, rect)) {
                result.add(item);
            }
        }
        return result;
    }

    /** Whether the rectangle, widened by the 3 units a line is picked within, meets a segment of the relation's line. */
    private static boolean meetsLine(BinaryRelationPresentation relation, Rectangle rect) {
        Rectangle near = new Rectangle(rect);
        near.grow(3, 3);
        List<net.dalvavo.golf.geom2D.Point2D2> points = relation.getPoints();
        for (int i = 0; i < points.size() - 1; i++) {
            if (near.intersectsLine(points.get(i).getX(), points.get(i).getY(), points.get(i + 1).getX(), points.get(i + 1).getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a visible, pickable relation line (or mind map link or boundary) of the kinds passing near the
     * centre of the rectangle.
     */
    private static boolean isNearLine(DiagramItem item, int kinds, Rectangle rect) {
        double distance = Math.max(rect.getWidth(), rect.getHeight()) / 2 + 3;
        return (item instanceof RelationLine || item instanceof LinkItem || item instanceof BoundaryItem) && item.isVisible()
                && item.isSelectable() && item.hasKind(kinds)
                && (item instanceof LinkItem ? ((LinkItem) item).isNear(rect.getCenterX(), rect.getCenterY(), distance)
                        : item instanceof BoundaryItem ? ((BoundaryItem) item).isNear(rect.getCenterX(), rect.getCenterY(), distance)
                        : ((RelationLine) item).isNear(rect.getCenterX(), rect.getCenterY(), distance));
    }

    @Override
    public List<DiagramItem> findItems(Rectangle rect, int kinds) {
        List<DiagramItem> result = new ArrayList<>();
        for (DiagramItem item : canvas.getItems()) {
            Rectangle2D bounds = pickBounds(item, kinds);
            if (bounds != null && rect.contains(bounds)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Puts an item after each class box's for each attribute and operation row it shows, keeping
     * the item of a row still shown; the items of rows no longer shown leave the canvas. Each
     * shape's item is followed by the item of its hyperlink icon, shown while it has links.
     */
    private void showFeatureRows() {
        List<DiagramItem> items = canvas.getItems();
        List<DiagramItem> shown = new ArrayList<>();
        for (DiagramItem item : items) {
            if (item instanceof FeatureItem || item instanceof HyperlinkIconItem) {
                continue;
            }
            shown.add(item);
            if (item instanceof PresentationItem && ((PresentationItem) item).getPresentation() instanceof JomtPresentation) {
                JomtPresentation shape = ((PresentationItem) item).getPresentation();
                shown.add(items.stream().filter(icon -> icon instanceof HyperlinkIconItem && ((HyperlinkIconItem) icon).getPresentation() == shape)
                        .findFirst().orElseGet(() -> new HyperlinkIconItem(shape)));
            }
            if (item instanceof PresentationItem && ((PresentationItem) item).getPresentation() instanceof ClassifierPresentation) {
                ClassifierPresentation box = (ClassifierPresentation) ((PresentationItem) item).getPresentation();
                for (NamedElement feature : PresentationPainter.featureRows(box).keySet()) {
                    shown.add(items.stream().filter(row -> row instanceof FeatureItem && ((FeatureItem) row).getFeature() == feature
                            && ((FeatureItem) row).getPresentation() == box).findFirst().orElseGet(() -> new FeatureItem(box, feature)));
                }
            }
        }
        if (!shown.equals(items)) {
            canvas.setItems(shown);
        }
    }

    /** The bounds of a visible, pickable item of the kinds; null for any other item. */
    private static Rectangle2D pickBounds(DiagramItem item, int kinds) {
        if (!item.isVisible() || !item.isSelectable() || !item.hasKind(kinds) || !(item instanceof BoundedItem)
                || !((BoundedItem) item).isPickable()) {
            return null;
        }
        return ((BoundedItem) item).getBounds();
    }

    @Override
    public List<DiagramItem> getSelectedItems(int kinds) {
        List<DiagramItem> result = new ArrayList<>();
        for (DiagramItem item : canvas.getSelection()) {
            if (item.hasKind(kinds)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public List<DiagramItem> getSelectedViews() {
        List<DiagramItem> result = new ArrayList<>();
        for (DiagramItem item : canvas.getSelection()) {
            if (item instanceof net.dalvavo.jomt.jview.DiagramElementView || item.getModel() instanceof DiagramElement) {
                result.add(item);
            }
        }
        return result;
    }

    /** The selected items in none of whose owners is selected, the ones drawn last first. */
    @Override
    public List<DiagramItem> getTopmostItems() {
        List<DiagramItem> selected = canvas.getSelection();
        List<DiagramItem> result = new ArrayList<>();
        for (DiagramItem item : selected) {
            boolean nested = false;
            for (DiagramItem owner = item.getOwnerItem(); owner != null; owner = owner.getOwnerItem()) {
                if (selected.contains(owner)) {
                    nested = true;
                    break;
                }
            }
            if (!nested) {
                result.add(item);
            }
        }
        List<DiagramItem> drawn = canvas.getItems();
        result.sort((a, b) -> Integer.compare(drawn.indexOf(b), drawn.indexOf(a)));
        return result;
    }

    @Override
    public void selectItems(List<? extends DiagramItem> items) {
        for (DiagramItem old : canvas.getSelection()) {
            old.setSelected(false);
        }
        List<DiagramItem> selectable = new ArrayList<>();
        for (DiagramItem item : items) {
            // a row picked with its class box lies over it: the row is selected
            if (item instanceof PresentationItem && !(item instanceof FeatureItem) && items.stream().anyMatch(row -> row instanceof FeatureItem
                    && ((FeatureItem) row).getPresentation() == ((PresentationItem) item).getPresentation())) {
                continue;
            }
            item.setSelected(true);
            if (item.isSelected()) {
                selectable.add(item);
            }
        }
        canvas.select(selectable);
    }

    /**
     * A canvas item, or the topic or feature (its row) a canvas item shows, is selected on the
     * canvas; a widget or node in the view.
     */
    @Override
    public void select(Object item) {
        showFeatureRows();
        DiagramItem shown = item instanceof DiagramItem ? (DiagramItem) item : canvas.getItems().stream()
                .filter(each -> each instanceof TopicItem && each.getModel() == item
                        || each instanceof FeatureItem && ((FeatureItem) each).getFeature() == item).findFirst().orElse(null);
        if (shown != null) {
            selectItems(Collections.singletonList(shown));
        } else {
            select(item, false);
        }
    }

    // ---- element views, cursor and bounds

    /** The frontmost element view of the canvas at the point (canvas pixels), or null. */
    private net.dalvavo.jomt.jview.DiagramElementView elementViewAt(int x, int y) {
        double wx = camera.getX() + (x - camera.getOffsetX()) / camera.getScale();
        double wy = camera.getY() + (y - camera.getOffsetY()) / camera.getScale();
        List<DiagramItem> items = canvas.getItems();
        for (int i = items.size() - 1; i >= 0; i--) {
            DiagramItem item = items.get(i);
            if (item instanceof net.dalvavo.jomt.jview.DiagramElementView && item instanceof BoundedItem
                    && item.isVisible() && ((BoundedItem) item).getBounds() != null
                    && ((BoundedItem) item).getBounds().contains(wx, wy)) {
                return (net.dalvavo.jomt.jview.DiagramElementView) item;
            }
        }
        return null;
    }

    @Override
    public net.dalvavo.jomt.jview.DiagramElementView getFocusedView() {
        return focusedView;
    }

    @Override
    public net.dalvavo.jomt.jview.DiagramElementView getHoveredView() {
        return hoveredView;
    }

    @Override
    public net.dalvavo.jomt.jview.DiagramElementView getSelectedView() {
        for (DiagramItem item : canvas.getSelection()) {
            if (item instanceof net.dalvavo.jomt.jview.DiagramElementView) {
                return (net.dalvavo.jomt.jview.DiagramElementView) item;
            }
        }
        return null;
    }

    @Override
    public DiagramItem getSelectedElement() {
        for (DiagramItem item : canvas.getSelection()) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void setCursor(common.CursorSetting cursor) {
        canvas.setCursor(cursor != null ? cursor.getCursor() : null);
    }

    @Override
    public void resetCursor() {
        canvas.setCursor(java.awt.Cursor.getDefaultCursor());
        setCursorShape(null);
    }

    @Override
    public void setCursorShape(Bounds2 shape) {
        if (cursorShape != null) {
            overlay.remove(cursorShape);
        }
        cursorShape = shape;
        if (shape != null && shape.getWidth() > 0 && shape.getHeight() > 0) {
            overlay.add(shape);
        }
        repaintOverlay();
    }

    @Override
    public java.awt.Point getViewCenter() {
        Rectangle visible = canvas.getVisibleRect();
        return new java.awt.Point((int) visible.getCenterX(), (int) visible.getCenterY());
    }

    @Override
    public net.dalvavo.golf.geom2D.Point2D2 getScrollPosition() {
        java.awt.Point position = scrollPane.getViewport().getViewPosition();
        return new net.dalvavo.golf.geom2D.Point2D2(position.x, position.y);
    }

    @Override
    public net.dalvavo.golf.geom2D.Area getDiagramArea() {
        return new net.dalvavo.golf.geom2D.Area(canvas.contentBounds());
    }

    @Override
    public void reveal(Object revealed) {
        DiagramItem item = findView(revealed);
        if (!(item instanceof BoundedItem) || ((BoundedItem) item).getBounds() == null) {
            return;
        }
        Rectangle2D bounds = ((BoundedItem) item).getBounds();
        double scale = camera.getScale();
        canvas.scrollRectToVisible(new Rectangle((int) Math.floor((bounds.getX() - camera.getX()) * scale + camera.getOffsetX()),
                (int) Math.floor((bounds.getY() - camera.getY()) * scale + camera.getOffsetY()),
                (int) Math.ceil(bounds.getWidth() * scale), (int) Math.ceil(bounds.getHeight() * scale)));
    }

    @Override
    public void initialize(net.dalvavo.jmodel.DiagramModel model, net.dalvavo.project.FileTransferUtil fileTransferUtil,
            boolean interactive) {
        diagramModel = model;
        attachedDiagram = model.getDiagram();
        showPresentations(attachedDiagram);
        ViewTransform transform = model.getCamera();
        if (transform != null) {
            camera.setScale(transform.getScale());
            camera.moveTo(transform.getOriginX(), transform.getOriginY());
        }
        setEditable(interactive);
        setToolBarVisible(interactive);
        table.reload();
        refreshView();
    }

    /** The model of the view's editor; without an editor the one the view was initialized with. */
    @Override
    public net.dalvavo.jmodel.DiagramModel getDiagramModel() {
        DiagramEditor editor = getDiagramEditor();
        return editor != null ? editor.getDiagramModel() : diagramModel;
    }

    @Override
    public String getLineStyle() {
        return net.dalvavo.jomt.jcontrol.ModelSaver.getLineStyle();
    }

    @Override
    public javax.swing.ActionMap getActions() {
        return canvas.getActionMap();
    }

    @Override
    public Object getDragSource() {
        return dragging ? canvas : null;
    }

    @Override
    public void resetSelectionState() {
        dragging = false;
        focusedView = null;
    }

    /** The factory of the view's menus, made from the menu texts when the peer gave none. */
    private app.MenuItemFactory menuFactory() {
        if (menuItemFactory == null) {
            menuItemFactory = new app.MenuItemFactory(DiagramView.getMenuResource());
        }
        return menuItemFactory;
    }

    @Override
    public net.dalvavo.golf.widget.DiagramPopupMenu createPopupMenu(String key) {
        net.dalvavo.golf.widget.DiagramPopupMenu menu = new net.dalvavo.golf.widget.DiagramPopupMenu(key);
        JPopupMenu made = menuFactory().createPopupMenu(key);
        for (Component item : made.getComponents()) {
            menu.add(item);
        }
        return menu;
    }

    /** Items follow the state of their actions; a view that takes no edits offers none of them. */
    @Override
    public void preparePopupMenu(net.dalvavo.golf.widget.DiagramPopupMenu menu, MouseEvent event) {
        boolean readOnly = isReadOnly();
        for (Component item : menu.getComponents()) {
            if (item instanceof AbstractButton) {
                javax.swing.Action action = ((AbstractButton) item).getAction();
                item.setEnabled(!readOnly && (action == null || action.isEnabled()));
            }
        }
        menu.setInvoker(event.getComponent());
    }

    /** The menu items of the popup, those of its submenus included. */
    private static List<javax.swing.JMenuItem> menuItems(net.dalvavo.golf.widget.PopupWidget popup) {
        List<javax.swing.JMenuItem> items = new ArrayList<>();
        if (popup != null && popup.getComponent() instanceof Container) {
            collectMenuItems(((Container) popup.getComponent()).getComponents(), items);
        }
        return items;
    }

    private static void collectMenuItems(Component[] components, List<javax.swing.JMenuItem> items) {
        for (Component component : components) {
            if (component instanceof javax.swing.JMenu) {
                items.add((javax.swing.JMenuItem) component);
                collectMenuItems(((javax.swing.JMenu) component).getMenuComponents(), items);
            } else if (component instanceof javax.swing.JMenuItem) {
                items.add((javax.swing.JMenuItem) component);
            }
        }
    }

    /** The item of the popup that runs the command (its action command or name), or null. */
    private static javax.swing.JMenuItem findMenuItem(net.dalvavo.golf.widget.PopupWidget popup, String command) {
        for (javax.swing.JMenuItem item : menuItems(popup)) {
            if (command.equals(item.getActionCommand()) || command.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void setItemChecked(net.dalvavo.golf.widget.PopupWidget popup, String command, boolean checked) {
        javax.swing.JMenuItem item = findMenuItem(popup, command);
        if (item != null && !(item instanceof javax.swing.JCheckBoxMenuItem) && item.getParent() != null) {
            // an item the popup checks shows its check mark: it becomes a check item in its place
            javax.swing.JCheckBoxMenuItem check = new javax.swing.JCheckBoxMenuItem(item.getAction());
            check.setName(item.getName());
            check.setText(item.getText());
            check.setAccelerator(item.getAccelerator());
            Container parent = item.getParent();
            int index = parent.getComponentZOrder(item);
            parent.remove(index);
            parent.add(check, index);
            item = check;
        }
        if (item != null) {
            item.setSelected(checked);
        }
    }

    @Override
    public void setItemFlag(net.dalvavo.golf.widget.PopupWidget popup, String command, boolean visible) {
        javax.swing.JMenuItem item = findMenuItem(popup, command);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    @Override
    public void setItemOption(net.dalvavo.golf.widget.PopupWidget popup, String command, boolean enabled) {
        javax.swing.JMenuItem item = findMenuItem(popup, command);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    /** Items follow the state of their actions; a view that takes no edits offers none of them. */
    @Override
    public void preparePopup(net.dalvavo.golf.widget.PopupWidget popup, MouseEvent event) {
        boolean readOnly = isReadOnly();
        for (javax.swing.JMenuItem item : menuItems(popup)) {
            if (!(item instanceof javax.swing.JMenu)) {
                javax.swing.Action action = item.getAction();
                item.setEnabled(!readOnly && (action == null || action.isEnabled()));
            }
        }
        if (popup != null && popup.getComponent() instanceof JPopupMenu) {
            ((JPopupMenu) popup.getComponent()).setInvoker(event.getComponent());
        }
    }

    @Override
    public net.dalvavo.golf.widget.PopupWidget getFilteredPopup(String key, String filter) {
        support.SwingPopupWidget popup = getPopup(key);
        String label = filter != null && filter.startsWith("%") ? menuFactory().getText(filter.substring(1)) : filter;
        String name = filter != null && filter.startsWith("%") ? filter.substring(1) : filter;
        for (javax.swing.JMenuItem item : menuItems(popup)) {
            boolean filtered = filter != null && !filter.isEmpty()
                    && (name.equals(item.getActionCommand()) || name.equals(item.getName())
                            || label != null && label.equals(item.getText()));
            item.setVisible(!filtered);
        }
        return popup;
    }

    /**
     * Lays a tool bar's items out in rows as wide as the tool bar's parent, each nested palette
     * whole, and makes the tool bar as tall as its rows.
     */
    private static final class PaletteRows extends FlowLayout {

        private static final long serialVersionUID = 1L;

        PaletteRows() {
            super(FlowLayout.LEADING, 0, 0);
        }

        @Override
        public Dimension preferredLayoutSize(Container target) {
            Insets insets = target.getInsets();
            int width = target.getParent() == null ? 0 : target.getParent().getWidth() - insets.left - insets.right;
            int x = 0;
            int widest = 0;
            int rowHeight = 0;
            int height = 0;
            for (Component c : target.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = c.getPreferredSize();
                if (x > 0 && width > 0 && x + d.width > width) {
                    height += rowHeight;
                    x = 0;
                    rowHeight = 0;
                }
                x += d.width;
                widest = Math.max(widest, x);
                rowHeight = Math.max(rowHeight, d.height);
            }
            return new Dimension(widest + insets.left + insets.right, height + rowHeight + insets.top + insets.bottom);
        }
    }

    /** The diagrams of the view, registered by the peer, and the resource set they are loaded in. */
    private static final class ViewResources implements ResourceRegistry {

        final List<Diagram> diagrams = new CopyOnWriteArrayList<>();

        private org.eclipse.emf.ecore.resource.ResourceSet fallback;

        @Override
        public org.eclipse.emf.ecore.resource.ResourceSet getResourceSet() {
            for (Diagram diagram : diagrams) {
                org.eclipse.emf.ecore.resource.Resource resource = diagram.eResource();
                if (resource != null && resource.getResourceSet() != null) {
                    return resource.getResourceSet();
                }
            }
            if (fallback == null) {
                fallback = new org.eclipse.emf.ecore.resource.impl.ResourceSetImpl();
            }
            return fallback;
        }

        @Override
        public void register(Diagram diagram) {
            if (diagram != null && !diagrams.contains(diagram)) {
                diagrams.add(diagram);
            }
        }
    }

    /**
     * A selection that is also the (unmodifiable) list of its items, for those that take the
     * view's selection as a list.
     */
    public static final class SelectedItems extends SelectionResult implements net.dalvavo.jomt.jview.DiagramView.ViewSelection {

        private final SwingDiagramView view;

        SelectedItems(List<?> items, SwingDiagramView view) {
            super(items);
            this.view = view;
        }

        @Override
        public List<Object> saveSelection() {
            return new ArrayList<>(view.selection);
        }

        @Override
        public void clearSelection() {
            view.clearSelection();
        }

        @Override
        public void restoreSelection(List<Object> saved) {
            view.selection.clear();
            view.selection.addAll(saved);
            view.selectionChanged();
        }

        @Override
        public int size() {
            return getItems().size();
        }

        @Override
        public boolean contains(Object o) {
            return getItems().contains(o);
        }

        @Override
        public Object[] toArray() {
            return getItems().toArray();
        }

        @Override
        public <T> T[] toArray(T[] a) {
            return getItems().toArray(a);
        }

        @Override
        public boolean add(Object e) {
            return getItems().add(e);
        }

        @Override
        public boolean remove(Object o) {
            return getItems().remove(o);
        }

        @Override
        public boolean containsAll(java.util.Collection<?> c) {
            return getItems().containsAll(c);
        }

        @Override
        public boolean addAll(java.util.Collection<? extends Object> c) {
            return getItems().addAll(c);
        }

        @Override
        public boolean addAll(int index, java.util.Collection<? extends Object> c) {
            return getItems().addAll(index, c);
        }

        @Override
        public boolean removeAll(java.util.Collection<?> c) {
            return getItems().removeAll(c);
        }

        @Override
        public boolean retainAll(java.util.Collection<?> c) {
            return getItems().retainAll(c);
        }

        @Override
        public void clear() {
            getItems().clear();
        }

        @Override
        public Object get(int index) {
            return getItems().get(index);
        }

        @Override
        public Object set(int index, Object element) {
            return getItems().set(index, element);
        }

        @Override
        public void add(int index, Object element) {
            getItems().add(index, element);
        }

        @Override
        public Object remove(int index) {
            return getItems().remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return getItems().indexOf(o);
        }

        @Override
        public int lastIndexOf(Object o) {
            return getItems().lastIndexOf(o);
        }

        @Override
        public java.util.ListIterator<Object> listIterator() {
            return getItems().listIterator();
        }

        @Override
        public java.util.ListIterator<Object> listIterator(int index) {
            return getItems().listIterator(index);
        }

        @Override
        public List<Object> subList(int fromIndex, int toIndex) {
            return getItems().subList(fromIndex, toIndex);
        }

        @Override
        public java.util.Spliterator<Object> spliterator() {
            return getItems().spliterator();
        }
    }

    /** A widget showing a label; the widgets the view makes by name. */
    static class NamedWidget implements InteractiveWidget, BaseWidget {

        private final JLabel label;

        NamedWidget(String text) {
            label = new JLabel(text != null ? text : "");
        }

        @Override
        public Component getComponent() {
            return label;
        }
    }

    /** The model the view draws: the items of its canvas. */
    private class ViewWidgetModel extends WidgetModel {

        @Override
        public List<DiagramItem> getItems() {
            return canvas.getItems();
        }
    }

    /** The editing switches of the view. */
    private class SessionPane implements EditorPane, EditSession {

        private boolean autoUpdate = true;

        private boolean enabled = true;

        private boolean flowMode;

        private boolean autoCommit = true;

        private boolean autoEdit = true;

        private final List<DiagramView> views = new CopyOnWriteArrayList<DiagramView>();

        @Override
        public boolean isAutoEdit() {
            return autoEdit;
        }

        @Override
        public void setAutoEdit(boolean autoEdit) {
            this.autoEdit = autoEdit;
        }

        @Override
        public void refresh() {
            refreshView();
            for (DiagramView view : views) {
                if (view != SwingDiagramView.this) {
                    view.repaintView();
                }
            }
        }

        @Override
        public void addView(DiagramView view) {
            if (view != null && !views.contains(view)) {
                views.add(view);
            }
        }

        @Override
        public void removeView(DiagramView view) {
            views.remove(view);
        }

        @Override
        public GridLayer getGridLayer() {
            return gridLayer;
        }

        @Override
        public net.dalvavo.golf.geom2D.Area getDiagramArea() {
            return getWorldBounds();
        }

        @Override
        public void dispose() {
            views.clear();
            enabled = false;
        }

        @Override
        public EditSession getEditSession() {
            return this;
        }

        @Override
        public boolean isAutoUpdate() {
            return autoUpdate;
        }

        @Override
        public void setAutoUpdate(boolean autoUpdate) {
            this.autoUpdate = autoUpdate;
            if (autoUpdate) {
                refreshView();
            }
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean isFlowMode() {
            return flowMode;
        }

        @Override
        public void setFlowMode(boolean flowMode) {
            this.flowMode = flowMode;
        }

        @Override
        public boolean isAutoCommit() {
            return autoCommit;
        }

        @Override
        public void setAutoCommit(boolean autoCommit) {
            this.autoCommit = autoCommit;
        }

        @Override
        public void setActive(boolean active) {
            canvas.setEnabled(active);
        }
    }

    /**
     * Shows the field of the edit target over the item (its name edited in place), or takes it
     * away when the target is null.
     */
    void editInPlace(PresentationItem item, app.ui.property.EditTarget editTarget) {
        editController.start(item, editTarget);
    }

    /** The text field over a widget whose label, or an item whose name, is edited in place. */
    private class InlineEdit implements EditController, PrintModel {

        private JTextField field;

        private Widget target;

        private PresentationItem edited;

        /**
         * Puts the edit target's field over the item's bounds on the canvas with the text it holds;
         * the editor key map's Enter in it runs the command named for that key
         * (DgmEditorPressedEnter), which commits the name, and Escape ends the edit unsaved.
         */
        void start(PresentationItem item, app.ui.property.EditTarget editTarget) {
            cancel();
            if (editTarget == null || item.getBounds() == null) {
                return;
            }
            edited = item;
            field = editTarget.getTextField();
            Rectangle2D bounds = item.getBounds().getBounds2D();
            int x = cameraTransform.toDeviceCoordX(bounds.getX());
            int y = cameraTransform.toDeviceCoordY(bounds.getY());
            field.setBounds(x, y, Math.max(cameraTransform.toDeviceCoordX(bounds.getMaxX()) - x, 60),
                    field.getPreferredSize().height);
            String enter = app.ui.property.Resources.diagramMessages().getString("diagram.editor.action.pressed_enter");
            field.getInputMap().put(KeyStroke.getKeyStroke(app.ui.property.Resources.diagramMessages()
                    .getString("diagramview.action.dgm_editor_pressed_enter.key")), enter);
            field.getActionMap().put(enter, new net.dalvavo.golf.control.CommandAction(enter));
            field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
            field.getActionMap().put("cancel", new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });
            canvas.add(field, 0);
            field.selectAll();
            field.requestFocusInWindow();
            canvas.repaint();
        }

        void start(Widget widget) {
            cancel();
            Component component = widget.getComponent();
            if (component == null || component.getParent() != canvas) {
                return;
            }
            target = widget;
            field = new JTextField(textOf(component));
            field.setBounds(component.getBounds());
            field.addActionListener(e -> stopEditing());
            canvas.add(field, 0);
            field.requestFocusInWindow();
            canvas.repaint();
        }

        private String textOf(Component component) {
            if (component instanceof JLabel) {
                return ((JLabel) component).getText();
            }
            if (component instanceof AbstractButton) {
                return ((AbstractButton) component).getText();
            }
            return component instanceof JTextComponent ? ((JTextComponent) component).getText() : "";
        }

        /** The field leaves; an item edited in place ends its edit with its name unchanged. */
        @Override
        public void cancel() {
            if (field != null) {
                canvas.remove(field);
                field = null;
                target = null;
                canvas.repaint();
            }
            if (edited != null) {
                PresentationItem item = edited;
                edited = null;
                item.setEditing(false);
            }
        }

        /** The typed text becomes the widget's label, or the item's name as Enter makes it. */
        @Override
        public void stopEditing() {
            if (edited != null) {
                net.dalvavo.golf.control.CommandManager.getInstance().runNamed("DgmEditorPressedEnter");
                return;
            }
            if (field == null) {
                return;
            }
            Component component = target.getComponent();
            String text = field.getText();
            if (component instanceof JLabel) {
                ((JLabel) component).setText(text);
            } else if (component instanceof AbstractButton) {
                ((AbstractButton) component).setText(text);
            } else if (component instanceof JTextComponent) {
                ((JTextComponent) component).setText(text);
            }
            cancel();
        }

        @Override
        public void setVisible(boolean visible) {
            if (field != null) {
                field.setVisible(visible);
            }
        }

        @Override
        public boolean isEditing() {
            return field != null;
        }
    }

    /** The diagram's elements as rows: name and kind. */
    private class ElementTable extends JTable implements Table, Grid {

        private static final long serialVersionUID = 1L;

        private final DefaultTableModel rows = new DefaultTableModel(new Object[] {"Name", "Type"}, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        ElementTable() {
            setModel(rows);
        }

        void reload() {
            rows.setRowCount(0);
            Diagram diagram = getDiagram();
            List<Object> shown = new ArrayList<>();
            if (diagram != null) {
                shown.addAll(diagram.getOwnedElements());
            }
            for (Object bound : elements) {
                if (!shown.contains(bound)) {
                    shown.add(bound);
                }
            }
            for (Object each : shown) {
                Object modelElement = each instanceof DiagramElement ? ((DiagramElement) each).getReferencedElement() : each;
                String name = modelElement instanceof NamedElement ? ((NamedElement) modelElement).getName()
                        : modelElement instanceof EObject ? EcoreIds.getID((EObject) modelElement) : String.valueOf(each);
                String kind = modelElement instanceof EObject ? ((EObject) modelElement).eClass().getName()
                        : modelElement == null ? "" : modelElement.getClass().getSimpleName();
                rows.addRow(new Object[] {name, kind});
            }
        }
    }

    /** The node widget of a presentation shown without a widget of its own: the whole canvas. */
    private class CanvasNodeWidget extends ComponentWidgetHolder implements NodeComponent {

        CanvasNodeWidget(Component canvas) {
            super(canvas);
        }

        @Override
        public double getX() {
            return canvas.contentBounds().getX();
        }

        @Override
        public double getY() {
            return canvas.contentBounds().getY();
        }

        @Override
        public double getWidth() {
            return canvas.contentBounds().getWidth();
        }

        @Override
        public double getHeight() {
            return canvas.contentBounds().getHeight();
        }

        @Override
        public void update(org.eclipse.emf.common.notify.Notifier notifier, Object feature) {
            refreshView();
        }

        @Override
        public List<HitResult> findElements(Rectangle bounds, int flags, boolean contains) {
            List<HitResult> hits = new ArrayList<>();
            for (ModelType node : canvas.findNodes(bounds, flags, contains)) {
                HitResult hit = new HitResult(node.getModel());
                hit.setSelected(selection.contains(node));
                hit.setVisible(node.isVisible());
                hits.add(hit);
            }
            // the items of diagram elements (mind-map topics) are hit as their elements
            for (DiagramItem item : findItems(bounds, flags, !contains)) {
                if (item.getModel() instanceof DiagramElement) {
                    HitResult hit = new HitResult(item.getModel());
                    hit.setSelected(selection.contains(item));
                    hits.add(hit);
                }
            }
            return hits;
        }

        /** What the view shows (items, widgets, nodes), each as a hit on what it shows whose selection is the view's. */
        @Override
        public List<?> getWidgets() {
            List<HitResult> hits = new ArrayList<>();
            for (Object shown : getAllItems()) {
                Object model = shown instanceof DiagramItem ? ((DiagramItem) shown).getModel()
                        : shown instanceof ModelType ? ((ModelType) shown).getModel() : elementOf(shown);
                hits.add(new HitResult(model) {
                    @Override
                    public void setSelected(boolean selected) {
                        super.setSelected(selected);
                        if (selected ? selection.add(shown) : selection.remove(shown)) {
                            selectionChanged();
                        }
                    }
                });
            }
            return hits;
        }

        @Override
        public GridLayer getGrid() {
            return gridLayer;
        }

        @Override
        public NodeComponent getNodeComponent() {
            return this;
        }

        @Override
        public void setActive(boolean active) {
            super.setActive(active);
            canvas.repaint();
        }

        @Override
        public void layoutCanvas() {
            canvas.layoutWidgets();
        }

        @Override
        public void repaintCanvas() {
            canvas.repaint();
        }

        @Override
        public void restoreVisibility() {
            for (Component component : canvas.getComponents()) {
                component.setVisible(true);
            }
            for (ModelType node : canvas.scene.getElements()) {
                node.setVisible(true);
            }
            canvas.repaint();
        }

        @Override
        public void updateSelection() {
            selectionChanged();
        }

        @Override
        public void updateWidget() {
            SwingDiagramView.this.updateView(true);
        }

        @Override
        public void refresh() {
            refreshView();
        }

        @Override
        public void clearSelection() {
            SwingDiagramView.this.clearSelection();
        }

        @Override
        public List<?> saveSelection() {
            return canvas.saveSelection();
        }

        @Override
        public void restoreSelection(List<?> saved) {
            canvas.restoreSelection(saved);
        }

        @Override
        public void commitEditing() {
            editController.stopEditing();
        }

        @Override
        public void resetState() {
            canvas.resetState();
        }

        @Override
        public void setVisible(boolean visible) {
            canvas.setVisible(visible);
        }
    }

    /**
     * The canvas: the scene nodes and the bound widgets' components drawn through the camera, over
     * the background and the grid, with frames around the selected ones. As a component widget it
     * is its own component, as the several-diagram print looks for it, and its holder's otherwise.
     */
    class ViewCanvas extends DiagramCanvas
            implements PrintableCanvas, SelectionWidget, Printable, net.dalvavo.golf.widget.DiagramViewer,
            net.dalvavo.golf.widget.ViewWidget, net.dalvavo.golf.widget.View, ComponentWidget {

        private static final long serialVersionUID = 1L;

        final ModelType scene = new ModelType();

        final CanvasNodeWidget nodeWidget = new CanvasNodeWidget(this);

        private final List<SelectionChangeListener> changeListeners = new CopyOnWriteArrayList<>();

        private final List<DiagramEditor> views = new ArrayList<>();

        private boolean deactivated;

        ViewCanvas() {
            setBackground(Color.WHITE);
            setOpaque(true);
        }

        /** Drops the selection and the feedback; the items stay, as they follow the diagram's presentations. */
        @Override
        public void clear() {
            SwingDiagramView.this.clearSelection();
            SwingDiagramView.this.clear();
        }

        void fireSelectionChanged(SelectionEvent event) {
            for (SelectionChangeListener l : changeListeners) {
                l.selectionChanged(event);
            }
        }

        /** The bounds of the scene nodes and of the components on the canvas, in diagram units. */
        Rectangle2D contentBounds() {
            Rectangle2D bounds = null;
            for (ModelType node : scene.getElements()) {
                if (node instanceof ModelNode && !(node instanceof PresentationNode)) {
                    ModelNode n = (ModelNode) node;
                    Rectangle2D r = new Rectangle2D.Double(n.getX(), n.getY(), n.getWidth(), n.getHeight());
                    bounds = bounds == null ? r : bounds.createUnion(r);
                }
            }
            for (DiagramItem item : getItems()) {
                if (item instanceof BoundedItem && ((BoundedItem) item).getBounds() != null) {
                    Rectangle2D r = ((BoundedItem) item).getBounds().getBounds2D();
                    bounds = bounds == null ? r : bounds.createUnion(r);
                }
            }
            // the components lie in pixels of the canvas: taken back through the camera
            double s = camera.getScale();
            for (Component component : getComponents()) {
                Rectangle c = component.getBounds();
                Rectangle2D r = new Rectangle2D.Double(camera.getX() + (c.x - camera.getOffsetX()) / s,
                        camera.getY() + (c.y - camera.getOffsetY()) / s, c.width / s, c.height / s);
                bounds = bounds == null ? r : bounds.createUnion(r);
            }
            return bounds == null ? new Rectangle2D.Double() : bounds;
        }

        /** Places the components that have no place yet one under the other. */
        void layoutWidgets() {
            int y = MARGIN;
            for (Component component : getComponents()) {
                if (component.getX() == 0 && component.getY() == 0) {
                    component.setSize(component.getPreferredSize());
                    component.setLocation(MARGIN, y);
                    y += component.getHeight() + MARGIN / 2;
                }
            }
            revalidate();
            repaint();
        }

        /**
         * Places the camera's point on the canvas, which starts at the diagram's origin, the content or
         * that point, whichever lies first: what lies before the origin (a lane's header) or before the
         * camera's point is on the canvas.
         */
        void placeOrigin() {
            Rectangle2D content = contentBounds();
            double s = camera.getScale();
            camera.setOffset(Math.max(0, Math.max(camera.getX(), camera.getX() - content.getX())) * s,
                    Math.max(0, Math.max(camera.getY(), camera.getY() - content.getY())) * s);
        }

        /** The camera that paintComponent puts on, taken back. */
        @Override
        protected AffineTransform toDiagram() {
            placeOrigin();
            AffineTransform back = AffineTransform.getTranslateInstance(camera.getX(), camera.getY());
            back.scale(1 / camera.getScale(), 1 / camera.getScale());
            back.translate(-camera.getOffsetX(), -camera.getOffsetY());
            return back;
        }

        @Override
        public Dimension getPreferredSize() {
            Rectangle2D content = contentBounds();
            double scale = camera.getScale();
            int w = (int) Math.ceil((content.getMaxX() - camera.getX()) * scale + camera.getOffsetX()) + MARGIN;
            int h = (int) Math.ceil((content.getMaxY() - camera.getY()) * scale + camera.getOffsetY()) + MARGIN;
            // and on at least to the end of what the window shows from the camera's point, which the scroll pane then keeps
            Dimension shown = scrollPane.getViewport().getExtentSize();
            // from a point past the origin as far as the window shows with no scroll bars: when a bar goes (a pan
            // reached the origin the other way) the window shows more, and else the scroll pane pulls the point back
            Rectangle whole = SwingUtilities.calculateInnerArea(scrollPane, null);
            w = Math.max(w, (int) Math.ceil(camera.getOffsetX()) + (camera.getOffsetX() > 0 ? whole.width : shown.width));
            h = Math.max(h, (int) Math.ceil(camera.getOffsetY()) + (camera.getOffsetY() > 0 ? whole.height : shown.height));
            return new Dimension(Math.max(w, MARGIN), Math.max(h, MARGIN));
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            placeOrigin();
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                Rectangle clip = g2.getClipBounds() != null ? g2.getClipBounds() : new Rectangle(getSize());
                backgroundLayer.paint(g2, clip);
                g2.translate(camera.getOffsetX(), camera.getOffsetY());
                g2.scale(camera.getScale(), camera.getScale());
                g2.translate(-camera.getX(), -camera.getY());
                if (gridLayer.isVisible()) {
                    gridLayer.setArea(null);
                    gridLayer.draw(new RenderContext(g2));
                }
                painter.setPaintContext(g2);
                scene.draw(new RenderContext(g2));
                paintItems(g2);
                for (Shape2D shape : shapes) {
                    if (shape instanceof java.awt.Shape) {
                        g2.draw((java.awt.Shape) shape);
                    }
                }
                if (frameVisible && canvasShape instanceof java.awt.Shape) {
                    g2.draw((java.awt.Shape) canvasShape);
                }
                paintOverlay(g2);
            } finally {
                g2.dispose();
            }
            if (rulerVisible) {
                paintRulers((Graphics2D) g);
            }
        }

        private void paintRulers(Graphics2D g) {
            Rectangle visible = getVisibleRect();
            Color old = g.getColor();
            g.setColor(Color.GRAY);
            int step = Math.max(10, (int) Math.round(50 * camera.getScale()));
            for (int x = visible.x - visible.x % step; x < visible.x + visible.width; x += step) {
                g.drawLine(x, visible.y, x, visible.y + 5);
            }
            for (int y = visible.y - visible.y % step; y < visible.y + visible.height; y += step) {
                g.drawLine(visible.x, y, visible.x + 5, y);
            }
            g.setColor(old);
        }

        /** Frames the selected components and nodes over everything else. */
        @Override
        protected void paintChildren(Graphics g) {
            super.paintChildren(g);
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setColor(new Color(0, 120, 215));
                Stroke stroke = lineStyle == 0 ? new BasicStroke(1f)
                        : new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4f, 4f}, 0f);
                g2.setStroke(stroke);
                for (Object item : selection) {
                    Rectangle frame = null;
                    if (item instanceof Widget) {
                        Component component = ((Widget) item).getComponent();
                        if (component != null && component.getParent() == this) {
                            frame = component.getBounds();
                        }
                    } else if (item instanceof ModelNode) {
                        ModelNode node = (ModelNode) item;
                        double s = camera.getScale();
                        frame = new Rectangle((int) Math.round((node.getX() - camera.getX()) * s + camera.getOffsetX()),
                                (int) Math.round((node.getY() - camera.getY()) * s + camera.getOffsetY()),
                                (int) Math.round(node.getWidth() * s), (int) Math.round(node.getHeight() * s));
                    }
                    if (frame != null) {
                        g2.drawRect(frame.x - 2, frame.y - 2, frame.width + 3, frame.height + 3);
                    }
                }
            } finally {
                g2.dispose();
            }
        }

        @Override
        public CanvasLayer getLayer() {
            return () -> new DiagramFrame() {
                @Override
                public void setVisible(boolean visible) {
                    frameVisible = visible;
                    repaint();
                }

                @Override
                public boolean isVisible() {
                    return frameVisible;
                }
            };
        }

        /** The whole diagram on the page, as the print settings say (see getDiagramPrinter). */
        @Override
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
            return getDiagramPrinter().print(graphics, pageFormat, pageIndex);
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            if (!tooltipEnabled) {
                return null;
            }
            Component component = getComponentAt(event.getPoint());
            if (component != null && component != this) {
                for (Map.Entry<Object, Widget> entry : elementWidgets.entrySet()) {
                    if (entry.getValue().getComponent() == component) {
                        Object bound = entry.getKey();
                        return bound instanceof NamedElement ? ((NamedElement) bound).getName() : String.valueOf(bound);
                    }
                }
            }
            return null;
        }

        // Canvas

        @Override
        public ViewElement[] getElements() {
            List<ViewElement> result = new ArrayList<>();
            for (ModelType node : scene.getElements()) {
                if (node instanceof ViewElement) {
                    result.add((ViewElement) node);
                }
            }
            return result.toArray(new ViewElement[0]);
        }

        @Override
        public List<?> getSelectedItems() {
            return new ArrayList<>(selection);
        }

        @Override
        public void clearSelection() {
            SwingDiagramView.this.clearSelection();
        }

        /** The scene nodes with bounds that lie in (or, unless contains, touch) the rectangle. */
        @Override
        public List<ModelType> findNodes(Rectangle bounds, int flags, boolean contains) {
            List<ModelType> result = new ArrayList<>();
            for (ModelType node : scene.getElements()) {
                if (!(node instanceof ModelNode) || node instanceof PresentationNode) {
                    continue;
                }
                if (flags != 0 && !node.belongsTo(flags)) {
                    continue;
                }
                ModelNode n = (ModelNode) node;
                Rectangle2D r = new Rectangle2D.Double(n.getX(), n.getY(), n.getWidth(), n.getHeight());
                if (contains ? bounds.contains(r) : bounds.intersects(r) || bounds.contains(r)) {
                    result.add(node);
                }
            }
            // select all takes the shapes and lines drawn in the area too, each as a node holding its item
            for (DiagramItem item : HitResult.selectAllMode ? findItems(bounds, flags, true) : new ArrayList<DiagramItem>()) {
                if (!(item instanceof FeatureItem)) {
                    ModelType node = new ModelType();
                    node.setModel(item);
                    result.add(node);
                }
            }
            return result;
        }

        @Override
        public List<DiagramItem> findItems(Rectangle bounds, int flags, boolean contains) {
            // items with bounds of their own are picked as the view picks them
            List<DiagramItem> result = SwingDiagramView.this.findItems(bounds, flags, contains);
            for (DiagramItem item : getItems()) {
                if (!(item instanceof BoundedItem) && (flags == 0 || (item.getKind() & flags) != 0) && item.getModel() != null) {
                    Widget widget = elementWidgets.get(item.getModel());
                    Component component = widget != null ? widget.getComponent() : null;
                    if (component != null && (contains ? bounds.contains(component.getBounds())
                            : bounds.intersects(component.getBounds()))) {
                        result.add(item);
                    }
                }
            }
            return result;
        }

        /** The selected scene nodes of any of the flag groups. */
        @Override
        public List<ModelType> getNodesByFlag(int flags) {
            List<ModelType> result = new ArrayList<>();
            for (Object item : selection) {
                if (item instanceof ModelType && ((ModelType) item).belongsTo(flags)) {
                    result.add((ModelType) item);
                }
            }
            return result;
        }

        @Override
        public void setSelectedNodes(List<?> nodes) {
            selection.clear();
            if (nodes != null) {
                for (Object node : nodes) {
                    if (node != null) {
                        selection.add(node instanceof ModelType && ((ModelType) node).getModel() instanceof DiagramItem ? ((ModelType) node).getModel() : node);
                    }
                }
            }
            selectionChanged();
        }

        /** The visible part, in canvas pixels. */
        @Override
        public Rectangle getVisibleBounds() {
            return getVisibleRect();
        }

        @Override
        public double getOriginX() {
            return camera.getX();
        }

        @Override
        public double getOriginY() {
            return camera.getY();
        }

        @Override
        public double getZoom() {
            return camera.getScale();
        }

        @Override
        public void addListener(SelectionChangeListener l) {
            if (l != null && !changeListeners.contains(l)) {
                changeListeners.add(l);
            }
        }

        @Override
        public void removeListener(SelectionChangeListener l) {
            changeListeners.remove(l);
        }

        @Override
        public void addView(DiagramEditor editor) {
            if (!views.contains(editor)) {
                views.add(editor);
            }
        }

        @Override
        public void removeView(DiagramEditor editor) {
            views.remove(editor);
        }

        /** Stops taking input: the editors are let go and nothing is selected. */
        @Override
        public void deactivate() {
            deactivated = true;
            views.clear();
            resetState();
            SwingDiagramView.this.clearSelection();
        }

        @Override
        public boolean isEnabled() {
            return super.isEnabled() && !deactivated;
        }

        // SelectionWidget

        @Override
        public Rectangle getViewBounds() {
            return getVisibleRect();
        }

        /** The selected items of the canvas; nodes and widgets are in getFullSelection. */
        @Override
        public List<DiagramItem> getSelection() {
            List<DiagramItem> result = new ArrayList<>();
            for (Object item : selection) {
                if (item instanceof DiagramItem) {
                    result.add((DiagramItem) item);
                }
            }
            return result;
        }

        /** The selected nodes with the nodes below them. */
        public List<?> getFullSelection() {
            Set<Object> result = new LinkedHashSet<>();
            for (Object item : selection) {
                result.add(item);
                if (item instanceof ModelType) {
                    result.addAll(((ModelType) item).getElements());
                }
            }
            return new ArrayList<>(result);
        }

        @Override
        public List<?> getSelectedElements() {
            return selectedModels();
        }

        @Override
        public void select(List<?> items) {
            List<Object> selectable = new ArrayList<>();
            for (Object selected : items) {
                // a presentation (or its item's model, as undo saves a selection) or a topic is selected as its canvas item, as a click selects it
                Object item = selected instanceof DiagramModelObject && ((DiagramModelObject) selected).getModelObject() instanceof Presentation
                        ? ((DiagramModelObject) selected).getModelObject() : selected;
                Object shown = canvas.getItems().stream().filter(each -> each instanceof PresentationItem
                        && !(each instanceof FeatureItem) && ((PresentationItem) each).getPresentation() == item
                        || each instanceof TopicItem && each.getModel() == item).findFirst().orElse(null);
                selectable.add(elementWidgets.containsKey(item) ? elementWidgets.get(item) : shown != null ? shown : item);
            }
            setSelectedNodes(selectable);
        }

        @Override
        public void refresh() {
            refreshView();
        }

        @Override
        public List<?> saveSelection() {
            return new ArrayList<>(selection);
        }

        @Override
        public void restoreSelection(List<?> saved) {
            setSelectedNodes(saved != null ? saved : Collections.emptyList());
        }

        @Override
        public void commitEditing() {
            editController.stopEditing();
        }

        @Override
        public void resetState() {
            dragging = false;
            editController.cancel();
        }

        @Override
        public JComponent getComponent() {
            return this;
        }

        @Override
        public Widget getManagementWidget() {
            return getViewHolder().getManagementWidget();
        }

        @Override
        public void setChild(Widget child) {
            getViewHolder().setChild(child);
        }

        @Override
        public void clearChild(Widget child) {
            getViewHolder().clearChild(child);
        }

        @Override
        public int getDividerLocation() {
            return getViewHolder().getDividerLocation();
        }

        @Override
        public void setDividerLocation(int location) {
            getViewHolder().setDividerLocation(location);
        }

        @Override
        public void setRatio(double ratio) {
            getViewHolder().setRatio(ratio);
        }

        @Override
        public void setResizeWeight(double weight) {
            getViewHolder().setResizeWeight(weight);
        }
    }
}
