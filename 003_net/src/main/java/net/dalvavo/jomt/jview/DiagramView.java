package net.dalvavo.jomt.jview;

import app.menu.handlers.DiagramPresenter;

import app.ui.PrintModel;
import net.dalvavo.golf.widget.Scene;
import app.ui.DiagramViewListener;
import app.ui.ModelType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JToolBar;

import net.dalvavo.golf.geom2D.Bounds2D;
import net.dalvavo.golf.geom2D.Shape2D;
import net.dalvavo.golf.widget.CanvasPainter;
import net.dalvavo.golf.widget.SelectionModel;
import net.dalvavo.jomt.jview.WidgetFactory;
import net.dalvavo.golf.widget.WidgetModel;
import net.dalvavo.golf.widget.WidgetNode;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.DiagramPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;

/**
 * Redeclares getModel from DiagramPresenter with return type WidgetModel. setBackground(Color) has
 * the same signature as java.awt.Component's, so a component implementing this interface satisfies
 * it by inheritance.
 */
public interface DiagramView extends DiagramPresenter, EditorTab, java.beans.PropertyChangeListener,
        app.menu.handlers.CommandContext {

    /** The zoom a view starts with: the display's scale factor. */
    double DEFAULT_ZOOM = DiagramEditor.DEFAULT_ZOOM;

    /** The zoom the peer applies when it opens a view: the default zoom. */
    double INITIAL_ZOOM_STEP = DEFAULT_ZOOM;

    /**
     * @param classifierPresentation classifierPresentation
     */
    void addClassifier(ClassifierPresentation classifierPresentation,
                       net.dalvavo.golf.widget.Widget presentationWidget);

    /**
     * @param presentation        presentation
     * @param newPresentationNode newPresentationNode
     */
    void addPresentation(DiagramPresentation presentation,
                         WidgetNode newPresentationNode);

    /**
     * @param presentation        presentation
     * @param newPresentationNode newPresentationNode
     * @param selected            selected
     */
    void addPresentationSelected(DiagramPresentation presentation,
                                 WidgetNode newPresentationNode, boolean selected);

    /**
     * @return the presentation node
     */
    PresentationNode getPresentationNode();

    /**
     * @return the presentation
     */
    DiagramPresentation getPresentation();

    /**
     * @param class1            class1
     * @param instanceSpecName2 instanceSpecName2
     */
    void updateTitle(String class1,
                     String instanceSpecName2);

    /**
     * Takes no widget, unlike selectWidget, deselectWidget and toggleWidget, which each act on one
     * widget with a name and an aspect.
     */
    void clearSelection();

    /**
     * @return scene
     */
    Scene getScene();

    /**
     * @return widgetFactory
     */
    WidgetFactory getWidgetFactory();

    /**
     * @return visibleBounds
     */
    Rectangle getVisibleBounds();

    /**
     * @return model
     */
    @Override
    WidgetModel getModel();

    /**
     * @param shape
     */
    void addShape(Shape2D shape);

    /**
     * @param scale
     * @param isCenter
     */
    void zoom(double scale,
              boolean isCenter);

    /**
     * @param properyName properyName
     * @param label       label
     * @return widget
     */
    net.dalvavo.golf.widget.Widget createWidget(String properyName, String label);

    void resetView();

    void redraw();

    /**
     * Paired with setPainter; getSelectionModel also returns a CanvasPainter.
     */
    CanvasPainter getPainter();

    /**
     * @param painter
     */
    void setPainter(CanvasPainter painter);

    /** Sets the selection model that paints the view, which is a CanvasPainter. */
    default void setPainter(SelectionModel handler) {
        setPainter((CanvasPainter) handler);
    }

    /**
     * Printing is exposed twice: as a PrintModel here and as Printables for a given PageFormat
     * through getPrintables.
     */
    PrintModel getPrintModel();

    /**
     * Elements are ModelType, the same type PresentationNode uses for its child widgets.
     */
    List<ModelType> getPageWidgets();

    /**
     * Takes no argument, so it does not overload Container.remove(int) or remove(Component); an
     * implementor extending Container keeps those as well.
     */
    void remove();

    /**
     * @param pageFormat pageFormat
     */
    List<Printable> getPrintables(PageFormat pageFormat);

    /**
     * @param presentation        presentation
     * @param newPresentationNode newPresentationNode
     */
    void addClassifierNode(net.dalvavo.jmodel.ClassifierPresentation presentation,
                           net.dalvavo.golf.widget.Widget newPresentationNode);

    /**
     * @param stateVertex        stateVertex
     * @param widget widget
     */
    void addState(State stateVertex,
                  net.dalvavo.golf.widget.Widget widget);

    /**
     * @param mmTopicShape
     * @param widget
     */
    void addTopic(MMTopicShape mmTopicShape, net.dalvavo.golf.widget.Widget widget);

    /**
     * @param jomtPresentation  jomtPresentation
     * @param presentationNode presentationNode
     */
    void addPresentationNode(JomtPresentation jomtPresentation, net.dalvavo.golf.widget.Widget presentationNode);

    /**
     * @param property
     * @param widget
     */
    void addProperty(Property property, net.dalvavo.golf.widget.Widget widget);

    /**
     * @param bound
     * @param associationPresentation
     * @param newWidget
     */
    void addAssociation(Bounds2D bound, AssociationPresentation associationPresentation,
                        net.dalvavo.golf.widget.Widget newWidget);

    /**
     * @param type type
     * @param classifierWidget classifierWidget
     */
    void addClassifierType(Classifier type, net.dalvavo.golf.widget.Widget classifierWidget);

    /**
     * @param labeledPresentation labeledPresentation
     * @param classifierWidget classifierWidget
     */
    void addClassifierLabel(net.dalvavo.jmodel.ClassifierPresentation labeledPresentation, net.dalvavo.golf.widget.Widget classifierWidget);

    /**
     * @param property
     * @param classifierWidget
     */
    void addPropertyNode(Property property,
                         net.dalvavo.golf.widget.Widget classifierWidget);

    /**
     * @param e
     * @param associationPresentation
     * @param association
     */
    net.dalvavo.golf.widget.Widget createAssociationWidget(MouseEvent e,
                                                         AssociationPresentation associationPresentation, Association association);

    /**
     * @param e
     * @param connectorPresentation
     * @param connector
     */
    net.dalvavo.golf.widget.Widget createConnectorWidget(MouseEvent e,
                                                       ConnectorPresentation connectorPresentation, Connector connector);

    /**
     * Checks whether the name is used.
     * @param name name used.
     * @return true if the name is used
     */
    boolean isNameUsed(String name);

    /**
     * Marks a name is used or not.
     * @param name
     * @param used
     */
    void setNameFlag(String name, boolean used);

    /**
     * Removes the name used flag.
     *
     * @param name name
     */
    void removeName(String name);

    /**
     * Select the widget.
     * @param widget
     * @param name name
     * @param aspect aspect
     */
    void selectWidget(net.dalvavo.golf.widget.Widget widget, String name, boolean aspect);

    /**
     * DeSelect the widget.
     * @param widget
     * @param name name
     * @param aspect aspect
     */
    void deselectWidget(net.dalvavo.golf.widget.Widget widget, String name, boolean aspect);

    /**
     * Toggle the widget.
     * @param widget
     * @param name name
     * @param aspect aspect
     */
    void toggleWidget(net.dalvavo.golf.widget.Widget widget, String name, boolean aspect);

    /**
     * Handle a mouse event on the widget.
     * @param widget
     * @param e event
     */
    void handleMouse(net.dalvavo.golf.widget.Widget widget, MouseEvent e);

    /**
     * @param name
     */
    void removeLabel(String name);

    /**
     * @return name
     */
    String getDocumentName();

    /**
     * @param b
     */
    void setGridVisible(boolean b);

    /**
     * @return boolean
     */
    boolean isGridVisible();

    /**
     * @param b
     */
    void setRulerVisible(boolean b);

    /**
     * @return boolean
     */
    boolean isRulerVisible();

    /**
     * @param b
     */
    void setSnapEnabled(boolean b);

    /**
     * @return boolean
     */
    boolean isSnapEnabled();

    /**
     * @param modelElement
     * @param widget
     */
    void addModelElement(EObject modelElement,
                         net.dalvavo.golf.widget.Widget widget);

    /**
     * @param widget
     */
    void removeWidget(net.dalvavo.golf.widget.Widget widget);

    /**
     * @param topics
     * @param connectorWidget
     */
    void addTopics(List<MMTopicPresentation> topics,
                   net.dalvavo.golf.widget.Widget connectorWidget);

    /**
     * @param childrenPresentations
     * @param widget
     */
    void addPresentations(List<Presentation> childrenPresentations,
                          net.dalvavo.golf.widget.Widget widget);

    /**
     * @param zoomLevel zoom level
     */
    void setZoomLevel(int zoomLevel);

    /**
     * @return JToolbar
     */
    JToolBar getToolBar();

    /**
     * @param c
     */
    void setBackground(Color c);

    /**
     * @param size
     */
    void setFontSize(int size);

    /**
     * @param lineStyle
     */
    void setLineStyle(byte lineStyle);

    /**
     * @param visible
     */
    void setToolBarVisible(boolean visible);

    /**
     * @return boolean
     */
    boolean isToolBarVisible();

    /**
     * @param umlDiagram
     * @param widget
     */
    void addDiagram(UMLDiagram umlDiagram, net.dalvavo.golf.widget.Widget widget);

    /**
     * @param jomtPresentation
     * @param presentationNode
     */
    void addPresentationLabel(JomtPresentation jomtPresentation,
                              net.dalvavo.golf.widget.Widget presentationNode);

    /**
     * @param eObject
     * @param widget
     */
    void addEObject(EObject eObject, net.dalvavo.golf.widget.Widget widget);

    /**
     * @param classifier
     * @param widget
     */
    void addClassifierWidget(Classifier classifier, net.dalvavo.golf.widget.Widget widget);

    /**
     * Returns the bounds of the canvas.
     *
     * @return the bounds of the canvas
     */
    Bounds2D getCanvasBounds();

    /**
     * @return Dimension
     */
    Dimension getCanvasSize();

    /**
     * @param canvasShape
     */
    void setShape(Shape2D canvasShape);

    /**
     * @return selectionModel
     */
    CanvasPainter getSelectionModel();

    /**
     * @return boolean
     */
    boolean isEditable();

    /**
     * @param editable
     */
    void setEditable(boolean editable);

    /**
     * @param string
     */
    void removeEntry(String string);

    /**
     * @param b
     */
    void setScrollable(boolean b);

    /**
     * @return horizontalScrollbar
     */
    JScrollBar getHorizontalScrollBar();

    /**
     * @return verticalScrollbar
     */
    JScrollBar getVerticalScrollBar();

    /**
     * @param element
     * @param childWidget
     */
    void addElement(Element element, net.dalvavo.golf.widget.Widget childWidget);

    /**
     * @return String
     */
    String getLabelText(String widgetName);

    /**
     * @param listener
     */
    void addActionListener(ActionListener listener);

    /**
     * @param viewController
     */
    void addPropertyListener(AbstractEditorView viewController);

    /**
     * @param value
     * @return OverlayMapPanel
     */
    OverlayMapPanel getToolPanel(boolean value);

    /**
     * @param key
     */
    void removeKey(String key);

    /**
     * @return the diagram shown
     */
    net.dalvavo.dd.di.Diagram getDiagram();

    /**
     * @return the editor that owns this view
     */
    DiagramEditor getDiagramEditor();

    /** The editor that owns this view. */
    @Override
    default DiagramEditor getWorkspace() {
        return getDiagramEditor();
    }

    /**
     * @return the holder of the Swing component that draws the view
     */
    net.dalvavo.golf.widget.ComponentWidget getViewHolder();

    /**
     * @return the viewer widget the diagram is drawn in
     */
    net.dalvavo.golf.widget.Widget getViewer();

    net.dalvavo.golf.widget.Canvas getCanvas();

    /** The widget the modes draw and find the diagram's elements through. */
    net.dalvavo.golf.widget.ModelWidget getModelWidget();

    app.ui.Camera getCamera();

    DiagramPresentation getDiagramPresentation();

    /**
     * @return the widget shown for the element id and attribute, or null
     */
    net.dalvavo.golf.widget.Widget getWidget(String id, String attr);

    void setProperty(String key, String value);

    /**
     * Rebuilds the view from the diagram.
     */
    void refreshView();

    void onOpen();

    void onActivate();

    /**
     * @return the views of all the elements, nested ones included
     */
    List<ModelType> getAllNodes();

    void setTooltipEnabled(boolean enabled);

    boolean isTooltipEnabled();

    /**
     * @return the part of the diagram the view shows
     */
    net.dalvavo.golf.geom2D.Area getViewBounds();

    net.dalvavo.golf.widget.SelectionModel getSelectionHandler();

    /**
     * @param listener told when the view's diagram or size changes
     */
    void addDiagramViewListener(DiagramViewListener listener);

    void removeDiagramViewListener(DiagramViewListener listener);

    /**
     * @return true when the view knows the bounds of its diagram
     */
    boolean hasBounds();

    /**
     * The bounds of the diagram in this view (as a component's bounds).
     */
    int getX();

    int getY();

    int getWidth();

    int getHeight();

    /**
     * @return the views of the diagram's elements shown in this view
     */
    List<?> getChildren();

    /**
     * @return the diagram elements shown in this view
     */
    List<net.dalvavo.dd.di.DiagramElement> getDiagramElements();

    /**
     * Sets the size of the selection knobs of every diagram editor (see DiagramEditor).
     */
    static void setKnobSize(double size) {
        DiagramEditor.setKnobSize(size);
    }


    /** The widget the diagram is drawn and edited in. */
    net.dalvavo.golf.widget.DiagramWidget getWidget();

    /** The widget holding the diagram's selection. */
    SelectionWidget getDiagramWidget();

    /** What edits a label in place. */
    EditController getEditController();

    /** The pane the diagram is edited in. */
    EditorPane getEditorPane();

    /** Tells the view that its diagram changed; a null event stands for any change. */
    void diagramViewChanged(app.ui.DiagramViewEvent event);

    /** Shows the diagram again; with rebuild set the widgets are built anew from the model. */
    void updateView(boolean rebuild);

    /** The layers the diagram is painted in. */
    Layers getDiagramLayers();

    /** The origin and spacing of the grid drawn behind the diagram, in diagram units. */
    common.GridSettings getGridSettings();

    /** The tools of the diagram's canvas. */
    ToolManager getToolManager();

    /** The diagram's widget, as it holds the selection. */
    interface SelectionWidget extends net.dalvavo.golf.widget.DiagramWidget {

        List<?> getSelectedElements();

        void clearSelection();

        void select(List<?> elements);

        /** The part of the widget in sight, in its pixels. */
        Rectangle getViewBounds();

        /** The items of the canvas, in drawing order. */
        @Override
        List<app.menu.handlers.DiagramItem> getItems();
    }

    /** Edits a label of the diagram in place. */
    interface EditController {

        /** Ends the edit in progress and drops what was typed. */
        void cancel();

        /** Ends the edit in progress and keeps what was typed. */
        void stopEditing();
    }

    /** The diagram elements selected in the view. */
    net.dalvavo.dd.di.DiagramElement[] getSelectedElements();

    /** The selected items of the view. */
    ViewSelection getSelection();

    /** The selected items of a view, which can also be saved, cleared and put back in the view. */
    interface ViewSelection extends List<Object> {

        /** What is selected in the view now, to be given back to restoreSelection. */
        List<Object> saveSelection();

        /** Selects nothing in the view. */
        void clearSelection();

        /** Selects again in the view what saveSelection gave. */
        void restoreSelection(List<Object> saved);
    }

    /** The scene nodes selected in the view. */
    List<?> getSelectedItems();

    /** The diagram elements selected in the view. */
    net.dalvavo.dd.di.DiagramElement[] getSelectedDiagramElements();

    /** The model elements of the selected diagram elements. */
    Object[] getSelectedModels();

    /** The diagram shown in the view. */
    net.dalvavo.dd.di.Diagram getCurrentDiagram();

    /** The context of the diagram shown: its model and what the view edits in it. */
    app.DiagramContext getContext();

    /** The features (fill, line, font ...) the selected shapes offer. */
    app.FeatureSet getFeatureSet();

    /** How diagram coordinates map to the view's. */
    app.menu.handlers.ViewTransform getViewTransform();

    /** How diagram coordinates map to the view's; the same as getViewTransform. */
    default app.menu.handlers.ViewTransform getTransform() {
        return getViewTransform();
    }

    /** The diagram x coordinate shown at the x coordinate of the view's canvas. */
    default double toWorldCoordX(int deviceX) {
        return getViewTransform().toWorldCoordX(deviceX);
    }

    /** The diagram y coordinate shown at the y coordinate of the view's canvas. */
    default double toWorldCoordY(int deviceY) {
        return getViewTransform().toWorldCoordY(deviceY);
    }

    /** Moves the part of the diagram shown by the offset, in diagram units. */
    void scrollBy(net.dalvavo.golf.geom2D.Offset offset);

    /** Moves the part of the diagram shown by the offset, in diagram units, in a few steps. */
    void scrollByAnimated(net.dalvavo.golf.geom2D.Offset offset);

    /** The component the diagram is drawn on. */
    java.awt.Component getComponent();

    void repaint();

    void requestFocus();

    /** What hands the input of the view's canvas to the view's modes. */
    ModeDispatcher getModeDispatcher();

    /** The popup menu of the view kept under the resource key, made on first use. */
    net.dalvavo.golf.widget.PopupWidget getPopup(String key);

    /** Links the view with the peer that shows it and builds the items of its popup menus. */
    void setEditorPeer(EditorPeer editorPeer);

    /** The peer of the view, or null when none can be had. */
    EditorPeer getEditorPeer();

    /** The popup of the association clicked by the event, set for the end nearest to it. */
    net.dalvavo.golf.widget.PopupWidget createAssociationPopup(MouseEvent event,
            AssociationPresentation presentation, Association association);

    /** The popup of the connector clicked by the event. */
    net.dalvavo.golf.widget.PopupWidget createConnectorPopup(MouseEvent event,
            ConnectorPresentation presentation, Connector connector);

    /** Fills the qualifier items of the popup from the qualifiers of the association end. */
    void addQualifierItems(Property end, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the icon items of the popup from the selected presentations. */
    void addSelectionMenus(List<Presentation> presentations, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the icon items of the popup from the presentation. */
    void addPresentationMenus(JomtPresentation presentation, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the literal and template parameter items of the popup of an enumeration. */
    void addEnumerationMenus(ClassifierPresentation presentation, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the attribute, operation and template parameter items of the popup of a classifier. */
    void addClassifierMenus(ClassifierPresentation presentation, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the region items of the popup of a state. */
    void addStateMenus(State state, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the template parameter items of the popup of a classifier. */
    void addClassifierElementMenus(Classifier classifier, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the items every presentation of the kind gets. */
    void addTaggedValueMenus(JomtPresentation presentation, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the hyperlink items of the popup from the model object. */
    void addModelMenus(EObject modelElement, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the items of the popup that come from the model element. */
    void addElementMenus(Element element, net.dalvavo.golf.widget.PopupWidget popup);

    /** Fills the items of the popup that come from the view's diagram. */
    void addDiagramMenus(net.dalvavo.golf.widget.PopupWidget popup);

    /** Shows or hides the search bar of the view's peer. */
    void setSearchVisible(boolean visible);

    /** Finds the items of the view in an area of its canvas. */
    default ItemFinder getItemFinder() {
        return new ItemFinder() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> List<T> findItemsIn(Rectangle area, int kinds, boolean intersect) {
                return (List<T>) (List<?>) findItems(area, kinds, intersect);
            }
        };
    }

    /** The editing state of the view: the session of its editor pane. */
    default EditContext getEditContext() {
        return () -> getEditorPane().getEditSession();
    }

    /** The frame of the view, whose active session is the one of its editor pane. */
    default EditorFrame getFrame() {
        return () -> getEditorPane().getEditSession();
    }

    /** The canvas of the view as an edit started from the keyboard sees it: its selection. */
    EditingCanvas getEditingCanvas();

    /** What holds the element views of the view: its canvas. */
    default ViewContainer getViewContainer() {
        return this::getItems;
    }

    /** The settings the view's diagram is drawn under. */
    default ViewProject getProject() {
        return () -> () -> net.dalvavo.jmodel.StyleUtil.isCenterPointEnabled(getDiagram());
    }

    /** The drawing state of the view: whether relation lines snap to the centre of shapes. */
    default SnapState getState() {
        return () -> () -> net.dalvavo.jmodel.StyleUtil.isCenterPointEnabled(getDiagram());
    }

    /** The mode command at work in the view's editor; null while the default mode is. */
    default net.dalvavo.golf.control.ModeCommand getActiveMode() {
        DiagramEditor editor = getDiagramEditor();
        return editor != null ? editor.getCommandManager().getCommand() : null;
    }

    /** True while the draw suggest toggle of the mode tool bar is pressed. */
    default boolean isSuggestMode() {
        return isToolBarToggleSelected("diagramview.modetoolbar.enable_draw_suggest");
    }

    /** The same as {@link #isSuggestMode()}. */
    default boolean isSuggestOn() {
        return isSuggestMode();
    }

    /** True while the design lock toggle of the mode tool bar is pressed. */
    default boolean isLocked() {
        return isToolBarToggleSelected("diagramview.modetoolbar.enable_design_lock");
    }

    private boolean isToolBarToggleSelected(String actionCommand) {
        java.awt.Component bar = getToolBar();
        if (bar instanceof net.dalvavo.golf.widget.ToolBarWidget) {
            bar = ((net.dalvavo.golf.widget.ToolBarWidget) bar).getComponent();
        }
        if (!(bar instanceof java.awt.Container)) {
            return false;
        }
        for (java.awt.Component c : ((java.awt.Container) bar).getComponents()) {
            if (c instanceof javax.swing.JToggleButton
                    && actionCommand.equals(((javax.swing.JToggleButton) c).getActionCommand())) {
                return ((javax.swing.JToggleButton) c).isSelected();
            }
        }
        return false;
    }

    /** Draws the view again. */
    default void repaintView() {
        redraw();
    }

    /** The models of every element the view shows. */
    Object[] getAllModels();

    /** The selected models that are presentations. */
    default Presentation[] getSelectedPresentations() {
        List<Presentation> presentations = new java.util.ArrayList<Presentation>();
        for (Object model : getSelectedModels()) {
            if (model instanceof Presentation) {
                presentations.add((Presentation) model);
            }
        }
        return presentations.toArray(new Presentation[0]);
    }

    /** True when the diagram shown may not be changed. */
    boolean isReadOnly();

    /** Ends the edit of a label in progress and keeps what was typed. */
    default void commitEditing() {
        getEditController().stopEditing();
    }

    /** Ends the edit of a label in progress and drops what was typed. */
    default void cancelEditing() {
        getEditController().cancel();
    }

    /** The size of the visible part of the canvas, in pixels. */
    Dimension getViewportSize();

    /** The bounds of what the view shows, in diagram units. */
    net.dalvavo.golf.geom2D.Area getWorldBounds();

    /** The source of the commands the view's modes fire: the component the diagram is drawn on. */
    default Object getEventSource() {
        return getComponent();
    }

    boolean isScrollBarVisible();

    /** The same as {@link #setScrollable(boolean)}. */
    default void setScrollBarVisible(boolean visible) {
        setScrollable(visible);
    }

    /** How diagram coordinates map to the view's; the same as getViewTransform. */
    default app.menu.handlers.ViewTransform getCoordinates() {
        return getViewTransform();
    }

    /** How diagram coordinates map to the view's; the same as getViewTransform. */
    default app.menu.handlers.ViewTransform getCoordinateConverter() {
        return getViewTransform();
    }

    /** The same as {@link #normalizeZoom(double, double)}. */
    static double clampZoom(double current, double level) {
        return DiagramEditor.clampZoom(current, level);
    }

    /** The zoom the view shows the diagram at. */
    double getZoomRatio();

    ZoomModel getZoomModel();

    /** The part of the canvas the view shows. */
    Viewport getViewport();

    /** The scroll offsets and zoom of the view. */
    ViewState getViewState();

    void setScrollOffset(net.dalvavo.golf.geom2D.Offset offset);

    /** The grid drawn under the diagram. */
    GridSettings getGridLayer();

    /** Every item the canvas shows. */
    List<?> getAllItems();

    SelectionManager getSelectionManager();

    /** The canvas items standing for the diagram elements. */
    List<?> toItems(List<net.dalvavo.dd.di.DiagramElement> elements);

    /** The views (canvas items) of the diagram elements. */
    List<?> findViews(List<net.dalvavo.dd.di.DiagramElement> elements);

    /** Drops what the view built for a one-off rendering, such as an image export. */
    void cleanUp();

    /** The component the diagram is edited in. */
    Object getEditorView();

    EditorPane getEditorPanel();

    /** Whether newly added shapes are laid out by the view. */
    void setAutoLayout(boolean autoLayout);

    /** Asks for a full repaint at the next refresh. */
    void setNeedsRepaint(boolean needsRepaint);

    /** The shapes last copied from this view. */
    net.dalvavo.dd.di.DiagramElement[] getCopiedShapes();

    /**
     * A zoom level reached from the current one, rounded and held within the editor's limits the
     * way {@link DiagramEditor#clampZoom(double, double)} does.
     */
    static double normalizeZoom(double current, double level) {
        return DiagramEditor.clampZoom(current, level);
    }

    // ---- set up and taken down by the Swing peer

    /** The frame the view is shown in. */
    void setFrameWidget(Object frameWidget);

    /** What closing the view's frame does: 0 hides it, 1 disposes of it. */
    void setCloseMode(int closeMode);

    /** Given by the Swing peer when it opens the view; the view then follows the project. */
    void setSupport(DiagramViewSupport support);

    void setMenuItemFactory(app.MenuItemFactory menuItemFactory);

    /** What makes the view's popup menus. */
    app.MenuItemFactory getMenuItemFactory();

    /** The texts of the menus of diagram views. */
    static app.menu.handlers.Preferences2 getMenuResource() {
        return common.ViewController.getMenuConfiguration();
    }

    /** The popup menus made for the view, by menu key and suffix. */
    java.util.Map<String, app.menu.handlers.PopupMenuWidget> getMenuCache();

    /** The diagrams shown in the view and the resource set they are loaded in. */
    ResourceRegistry getResourceRegistry();

    void setCanvasController(CanvasController canvasController);

    void addCanvasListener(support.CanvasListener listener);

    /** Takes up again the values that depend on the resources (menu texts, preferences). */
    void refreshResources();

    /** Takes up again the look of the view and its components. */
    void refreshStyles();

    /** Tells the property listeners of the view of a change ("camera", "canvas", "zoomScale" ...). */
    void firePropertyChange(String propertyName, Object oldValue, Object newValue);

    void removePropertyChangeListener(java.beans.PropertyChangeListener listener);

    /** The zoom the diagram is drawn at. */
    double getZoomScale();

    void setZoomScale(double zoomScale);

    /** The zoom reached from the current one at the level asked for, held within the editor's limits. */
    static double computeZoomScale(double current, double level) {
        return DiagramEditor.clampZoom(current, level);
    }

    /** Told of the changes of the project; the view is shown again on each. */
    java.beans.PropertyChangeListener getProjectListener();

    /** Drops what the view holds once its peer is closed. */
    void release();

    /** The template palette shown beside the view, or null. */
    JToolBar getPalette();

    // ---- the shapes the modes draw over the diagram

    /** Adds the item to the overlay drawn over the diagram. */
    void add(app.menu.handlers.DiagramItem item);

    void addItem(app.menu.handlers.DiagramItem item);

    void addShape(app.menu.handlers.DiagramItem item);

    void remove(app.menu.handlers.DiagramItem item);

    void removeItem(app.menu.handlers.DiagramItem item);

    void removeShape(app.menu.handlers.DiagramItem item);

    /** Adds the figure to the overlay drawn over the diagram. */
    void addFigure(app.ui.property.HitResult figure);

    void addOverlay(app.ui.property.HitResult figure);

    void addShape(app.ui.property.HitResult figure);

    void removeFigure(app.ui.property.HitResult figure);

    void removeOverlay(app.ui.property.HitResult figure);

    void removeShape(app.ui.property.HitResult figure);

    /** Takes every item and figure off the overlay. */
    void clear();

    void clearItems();

    void clearShapes();

    void removeAllFigures();

    /** Takes everything off the overlay and draws the diagram again. */
    void resetOverlay();

    void resetFeedback();

    /** Erases what the overlay drew last; the items stay for the next update. */
    void clearOverlay();

    /** Works out again where the overlay draws its items. */
    void updateOverlay();

    /** Draws again the part of the canvas the overlay covers. */
    void repaintOverlay();

    /** updateOverlay, then repaintOverlay. */
    default void refreshOverlay() {
        updateOverlay();
        repaintOverlay();
    }

    /** Works out the overlay again and draws the whole canvas again. */
    void rebuildOverlay();

    /** Paints what is pending on the canvas now, not at the next repaint. */
    void flushPending();

    default void flushPreview() {
        flushPending();
    }

    default void commitPending() {
        flushPending();
    }

    // ---- the editor and the items of the canvas

    /** The editor that owns this view; the same as getDiagramEditor. */
    default DiagramEditor getEditor() {
        return getDiagramEditor();
    }

    /** The editor that owns this view; the same as getDiagramEditor. */
    default DiagramEditor getController() {
        return getDiagramEditor();
    }

    /** The diagram model of the view's editor, or null without an editor. */
    default net.dalvavo.jmodel.DiagramModel getDiagramModel() {
        DiagramEditor editor = getDiagramEditor();
        return editor != null ? editor.getDiagramModel() : null;
    }

    /** The holder of the canvas the diagram is drawn on. */
    @Override
    app.menu.handlers.ViewComponentHolder getComponentHolder();

    /** The holder of the canvas; the same as getComponentHolder. */
    default app.menu.handlers.ViewComponentHolder getHost() {
        return getComponentHolder();
    }

    /** The manager of the application's views, which the view is shown among; null before it exists. */
    default ViewManager getViewManager() {
        return app.ui.property.AppContext.EDITING != null ? app.ui.property.AppContext.EDITING.getViewManager() : null;
    }

    /** What holds the root item of the canvas. */
    ModelController getModelController();

    /** The panel that holds the whole view. */
    javax.swing.JComponent getRootPanel();

    /** A read-only view takes no edits. */
    default void setReadOnly(boolean readOnly) {
        setEditable(!readOnly);
    }

    /** The items of the canvas, in drawing order. */
    List<app.menu.handlers.DiagramItem> getItems();

    /** The items of the canvas that show the model. */
    List<app.menu.handlers.DiagramItem> getItems(Object model);

    /** The items of the canvas that show the diagram elements, in the order of the elements. */
    List<app.menu.handlers.DiagramItem> findItems(List<? extends net.dalvavo.dd.di.DiagramElement> elements);

    /**
     * The items of the kinds (bits of DiagramItem's kind) at the rectangle: with intersect set those
     * the rectangle touches, else those lying inside it (a rubber band's) or holding its centre.
     */
    List<app.menu.handlers.DiagramItem> findItems(Rectangle rect, int kinds, boolean intersect);

    /** The items of the kinds lying wholly inside the rectangle. */
    List<app.menu.handlers.DiagramItem> findItems(Rectangle rect, int kinds);

    default List<app.menu.handlers.DiagramItem> findAt(Rectangle rect, int kinds, boolean intersect) {
        return findItems(rect, kinds, intersect);
    }

    default List<app.menu.handlers.DiagramItem> findElementsIn(Rectangle rect, int kinds, boolean intersect) {
        return findItems(rect, kinds, intersect);
    }

    default List<app.menu.handlers.DiagramItem> pickItems(Rectangle rect, int kinds, boolean intersect) {
        return findItems(rect, kinds, intersect);
    }

    /** The items of the kinds at the rectangle that show the diagram element. */
    default List<app.menu.handlers.DiagramItem> pickItem(net.dalvavo.dd.di.DiagramElement element, Rectangle rect,
            int kinds, boolean intersect) {
        List<app.menu.handlers.DiagramItem> items = new java.util.ArrayList<app.menu.handlers.DiagramItem>();
        for (app.menu.handlers.DiagramItem item : findItems(rect, kinds, intersect)) {
            if (item.getModel() == element) {
                items.add(item);
            }
        }
        return items;
    }

    /** The selected items of the canvas that have any of the kinds' bits. */
    List<app.menu.handlers.DiagramItem> getSelectedItems(int kinds);

    /** The selected items of the canvas that show diagram elements. */
    List<app.menu.handlers.DiagramItem> getSelectedViews();

    /** The selected items that lie in no other selected item, front first. */
    List<app.menu.handlers.DiagramItem> getTopmostItems();

    /** Selects the items of the canvas instead of the current selection. */
    void selectItems(List<? extends app.menu.handlers.DiagramItem> items);

    default void selectAll(List<? extends app.menu.handlers.DiagramItem> items) {
        selectItems(items);
    }

    default void setSelectedItems(List<? extends app.menu.handlers.DiagramItem> items) {
        selectItems(items);
    }

    default void selectItem(app.menu.handlers.DiagramItem item) {
        selectItems(item != null ? java.util.Collections.singletonList(item)
                : java.util.Collections.<app.menu.handlers.DiagramItem>emptyList());
    }

    /** Selects the item (a canvas item, widget or node) instead of the current selection. */
    void select(Object item);

    // ---- what the modes tell the view to draw again

    default void updateGuides() {
        redraw();
    }

    default void clearGuides() {
        redraw();
    }

    default void hideGuides() {
        redraw();
    }

    default void resetGuides() {
        redraw();
    }

    default void updateHighlight() {
        redraw();
    }

    default void resetHighlights() {
        redraw();
    }

    default void updateBorder() {
        redraw();
    }

    default void updateSelection() {
        redraw();
    }

    default void updateHover() {
        redraw();
    }

    /** Lays the view out again and shows it. */
    default void updateLayout() {
        refreshView();
    }

    /** Takes up the look and feel again (as a Swing component does). */
    void updateUI();

    /** A mode starts creating an element: the edit of a label ends and nothing stays selected. */
    default void beginCreate() {
        commitEditing();
        clearSelection();
    }

    /** A mode starts selecting: the edit of a label in progress ends. */
    default void beginSelection() {
        commitEditing();
    }

    // ---- the element views under the pointer and in the selection

    /** The element view under the pointer when the button was last pressed, or null. */
    DiagramElementView getFocusedView();

    /** The element view under the pointer, or null. */
    DiagramElementView getHoveredView();

    /** The first selected element view, or null. */
    DiagramElementView getSelectedView();

    default DiagramElementView getSelectedFigure() {
        return getSelectedView();
    }

    default DiagramElementView getElementView() {
        return getSelectedView();
    }

    default DiagramElementView getActiveElementView() {
        return getFocusedView();
    }

    /** The first selected item of the canvas that is still marked selected, or null. */
    app.menu.handlers.DiagramItem getSelectedElement();

    /**
     * The first selected model that is a model object; the diagram when nothing is selected (as
     * its popup is the diagram's); else null.
     */
    default EObject getSelectedModel() {
        Object[] models = getSelectedModels();
        for (Object model : models) {
            if (model instanceof EObject) {
                return (EObject) model;
            }
        }
        return models.length == 0 ? getDiagram() : null;
    }

    /** The items of the canvas; the same as getItems. */
    default List<app.menu.handlers.DiagramItem> getElements() {
        return getItems();
    }

    /** The items of the canvas, as an array. */
    default Object[] getViews() {
        return getItems().toArray();
    }

    default net.dalvavo.dd.di.DiagramElement[] toElementArray(List<net.dalvavo.dd.di.DiagramElement> elements) {
        return elements.toArray(new net.dalvavo.dd.di.DiagramElement[0]);
    }

    /** Selects the items of the canvas that show the diagram elements. */
    default void setSelectedElements(net.dalvavo.dd.di.DiagramElement[] elements) {
        selectItems(findItems(java.util.Arrays.asList(elements)));
    }

    // ---- cursor, coordinates and bounds

    void setCursor(common.CursorSetting cursor);

    /** The canvas shows the default cursor again and the cursor shape is dropped. */
    void resetCursor();

    /** The shape drawn at the pointer; one of zero size draws nothing. */
    void setCursorShape(app.menu.handlers.Bounds2 shape);

    default app.menu.handlers.ViewTransform getConverter() {
        return getViewTransform();
    }

    /** The centre of the visible part of the canvas, in canvas pixels. */
    java.awt.Point getViewCenter();

    /** How far the canvas is scrolled, in pixels. */
    net.dalvavo.golf.geom2D.Point2D2 getScrollPosition();

    /** The bounds of the diagram's content, in diagram units. */
    net.dalvavo.golf.geom2D.Area getDiagramArea();

    default net.dalvavo.golf.geom2D.Area getDiagramBounds() {
        return getDiagramArea();
    }

    default net.dalvavo.golf.geom2D.Area getArea() {
        return getDiagramArea();
    }

    // ---- finding and selecting the items that show models

    /** The first item of the canvas that shows the model (a diagram element, presentation ...), or null. */
    default app.menu.handlers.DiagramItem findView(Object model) {
        List<app.menu.handlers.DiagramItem> items = getItems(model);
        return items.isEmpty() ? null : items.get(0);
    }

    default app.menu.handlers.DiagramItem findPresentation(Object model) {
        return findView(model);
    }

    default app.menu.handlers.DiagramItem findElement(Object model) {
        return findView(model);
    }

    default app.menu.handlers.DiagramItem getElementFor(Object model) {
        return findView(model);
    }

    default app.menu.handlers.DiagramItem getPresentation(Object model) {
        return findView(model);
    }

    default void selectElement(app.menu.handlers.DiagramItem item) {
        selectItem(item);
    }

    /** Selects the item again, so that its selection is shown anew. */
    default void reselect(app.menu.handlers.DiagramItem item) {
        selectItem(item);
    }

    default void setSelection(List<? extends app.menu.handlers.DiagramItem> items) {
        selectItems(items);
    }

    default List<app.menu.handlers.DiagramItem> getSelectedItemsOfType(int kinds) {
        return getSelectedItems(kinds);
    }

    /** The selected diagram elements, as the targets of a command. */
    default net.dalvavo.dd.di.DiagramElement[] getSelectedTargets() {
        return getSelectedDiagramElements();
    }

    /** The presentations of the selected elements: the targets of a command run from the view's popup. */
    default Object[] getPresentations() {
        return getSelectedDiagramElements();
    }

    /** Scrolls the canvas so that the item showing the model is in sight. */
    void reveal(Object model);

    /** Shows the diagram again; the same as updateView(false). */
    default void updateView() {
        updateView(false);
    }

    /**
     * Shows the diagram model's diagram at its camera; a view that is not interactive takes no edits
     * and shows no tool bar (such as one made for printing).
     */
    void initialize(net.dalvavo.jmodel.DiagramModel model, net.dalvavo.project.FileTransferUtil fileTransferUtil,
            boolean interactive);

    /** The widgets of the diagram elements; the same as toItems. */
    default List<?> toWidgets(List<net.dalvavo.dd.di.DiagramElement> elements) {
        return toItems(elements);
    }

    /** The selected models, as the commands started from the view see them. */
    default net.dalvavo.golf.widget.SelectionContext getSelectionContext() {
        return new net.dalvavo.golf.widget.SelectionContext(java.util.Arrays.asList(getSelectedModels()));
    }

    /** The element view an edit started from the keyboard acts on: the selected one while it is edited. */
    default DiagramElementView getEditingView() {
        DiagramElementView view = getSelectedView();
        return view != null && (view.getStyle() & DiagramElementView.EDITING) != 0 ? view : null;
    }

    /** The shape new relation lines of the view get, such as "line_directed_right_angle". */
    String getLineStyle();

    /** The actions of the view's canvas, by name. */
    javax.swing.ActionMap getActions();

    /** The controller of the input modes of the view's editor, or null without an editor. */
    default net.dalvavo.jomt.jcontrol.ModeController getModeController() {
        DiagramEditor editor = getDiagramEditor();
        return editor != null ? editor.getModeController() : null;
    }

    /** The canvas while a drag that started on it is going on, else null. */
    Object getDragSource();

    /** Forgets the press and the element view of a selection gesture in progress. */
    void resetSelectionState();

    /** A context menu made from the menu definition of the key, such as "diagramview.popupmenu.multiplicity". */
    net.dalvavo.golf.widget.DiagramPopupMenu createPopupMenu(String key);

    /** Brings the items of the menu up to date before it is shown for the mouse event. */
    void preparePopupMenu(net.dalvavo.golf.widget.DiagramPopupMenu menu, MouseEvent event);

    // ---- the items of popup menus, by command

    /** Checks or unchecks the item of the popup that runs the command. */
    void setItemChecked(net.dalvavo.golf.widget.PopupWidget popup, String command, boolean checked);

    /** Shows or hides the item of the popup that runs the command. */
    void setItemFlag(net.dalvavo.golf.widget.PopupWidget popup, String command, boolean visible);

    /** Enables or disables the item of the popup that runs the command. */
    void setItemOption(net.dalvavo.golf.widget.PopupWidget popup, String command, boolean enabled);

    /** Brings the items of the popup up to date before it is shown for the mouse event. */
    void preparePopup(net.dalvavo.golf.widget.PopupWidget popup, MouseEvent event);

    /**
     * The popup menu of the key with the item labelled by the filter hidden (a label key is given
     * as "%key"); an empty filter hides nothing.
     */
    net.dalvavo.golf.widget.PopupWidget getFilteredPopup(String key, String filter);

    /** What holds the root item of a canvas. */
    interface ModelController {

        /** The item of the whole diagram: its bounds hold every item of the canvas. */
        app.menu.handlers.BoundedItem getRootItem();
    }

    /** The diagram elements' resources and the set they are loaded in. */
    interface ResourceRegistry {

        org.eclipse.emf.ecore.resource.ResourceSet getResourceSet();

        void register(net.dalvavo.dd.di.Diagram diagram);
    }

    /** The visible part of a view's canvas. */
    interface Viewport {

        Rectangle getVisibleRect();

        GridHost getGridHost();

        LayerSet getLayers();

        /** The diagram coordinates shown at the top left corner of the canvas. */
        double getViewX();

        double getViewY();

        /** The zoom the diagram is shown at. */
        double getZoom();
    }

    /** What holds the grid of a canvas. */
    interface GridHost {

        java.awt.Component getGridComponent();
    }

    /** The scroll offsets and zoom of a view. */
    interface ViewState {

        double getOffsetX();

        double getOffsetY();

        double getScale();
    }

    /** The zoom of a view. */
    interface ZoomModel {

        double getZoomRatio();
    }

    /** The selection of a view, as model elements. */
    interface SelectionManager {

        Object[] getSelectedModels();

        void clearSelection();
    }

    /** What the diagram of a view is drawn under. */
    interface ViewProject {

        ProjectSettings getSettings();
    }

    /** The settings of the diagram of a view. */
    interface ProjectSettings {

        /** True when relation ends are anchored at the centre of the shapes they connect. */
        boolean isCenterAligned();
    }

    /** The drawing state of a view. */
    interface SnapState {

        CenterSnap getOptions();
    }

    /** Whether new relation lines snap to the centre of shapes. */
    interface CenterSnap {

        boolean isEnabled();
    }

    /** Finds items by the area they take. */
    interface ItemFinder {

        /**
         * The items of the kinds (0 for all) that touch the area when intersect is set, else those
         * whose bounds hold the centre of the area; typed as the caller reads them.
         */
        <T> List<T> findItemsIn(Rectangle area, int kinds, boolean intersect);
    }

    /** The editing state of a view. */
    interface EditContext {

        app.menu.handlers.EditSession getSession();
    }

    /** The frame a view is shown in. */
    interface EditorFrame {

        app.menu.handlers.EditSession getActiveSession();
    }

    /** The selection of a view's canvas. */
    interface EditingCanvas {

        List<app.menu.handlers.DiagramItem> getSelectedItems();
    }

    /** What holds the element views of a view. */
    interface ViewContainer {

        List<? extends Object> getDiagramElements();
    }

    /** The pane a diagram is edited in. */
    interface EditorPane {

        app.menu.handlers.EditSession getEditSession();

        /** Shows the diagram being edited again. */
        void refresh();
    }

    /** The layers a diagram is painted in. */
    interface Layers {

        LayerSet getLayerSet();
    }

    /** The background and the grid layer of a diagram. */
    interface LayerSet {

        shared.BackgroundLayer getBackground();

        app.ui.GridLayer getGridLayer();
    }

    /** Whether the grid of a diagram is shown. */
    interface GridSettings {

        void setVisible(boolean visible);

        /** The same as {@link #setVisible(boolean)}. */
        default void setShown(boolean shown) {
            setVisible(shown);
        }
    }

    /** The tools of a diagram's canvas. */
    interface ToolManager {

        /** What the tools are doing now. */
        app.ui.property.ToolState getState();
    }
}
