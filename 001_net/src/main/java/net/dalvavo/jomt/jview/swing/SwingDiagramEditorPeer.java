/*
 * Builds and runs the Swing window that shows one diagram. openDiagramView creates the internal
 * frame, the canvas panel with its search bar and optional scrollbars, the edit controller, the
 * grid and the camera, and remove tears all of these down again. Scrolling, zooming, panning and
 * resizing all act on one camera, taken from the canvas's first controller, and syncScrollBars
 * maps the camera and the world bounds back onto scrollbar models on a 0–100 scale. Toolbar toggle
 * buttons carry the editor modes: updateModeSelection selects the tool that matches the current
 * command and clears the others, while the commands in lockedModeCommands and the line tool keep
 * their own state. The add...MenuItems methods rebuild submenus of cached popup menus, putting
 * each item's target after a '%' in its action command.
 */
package net.dalvavo.jomt.jview.swing;

import app.menu.handlers.Adapters2;
import app.menu.handlers.AliasUtil;
import support.CanvasListener;
import support.CanvasWidget;
import app.menu.handlers.ColorActionListener;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.DiagramCanvas;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.DiagramViewPart;
import app.menu.handlers.EditSession;
import app.menu.handlers.FlowchartChecker;
import support.GradationUtils;
import app.ui.GridLayer;
import app.IconPresenter;
import support.InternalFrameWidget;
import app.MenuItemFactory;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;
import app.menu.handlers.PopupMenuFactory;
import app.menu.handlers.PopupMenuWidget;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.PropertyReader;
import support.QualifierUtils;
import app.menu.handlers.ResourceScope;
import support.TemplatePalette;
import net.dalvavo.golf.model.TemplateSource;
import net.dalvavo.jomt.jutil.TemplateUtils;
import support.ToolBarWidgetAdapter;
import app.menu.handlers.TooltipProvider;
import support.TransactionHelper;
import app.menu.handlers.UI;
import app.menu.handlers.ViewComponentHolder;
import app.menu.handlers.ViewTransform;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.ModelStates;
import net.dalvavo.golf.control.CommandListener;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.golf.widget.IconWidget;
import net.dalvavo.golf.widget.PopupWidget;
import net.dalvavo.golf.widget.ToolBarWidget;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.AssociationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ConnectorPresentation;
import net.dalvavo.jmodel.DiagramModel;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.HyperlinkNames;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.MindmapTemplate;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.ViewPreferences;
import net.dalvavo.jmodel.impl.IconNames;
import net.dalvavo.jomt.jutil.DiagramIconUtil;
import net.dalvavo.jomt.jview.CanvasController;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramViewSupport;
import net.dalvavo.jomt.jview.EditorPeer;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.OverlayPanel;
import net.dalvavo.jomt.jview.OverviewMap;
import net.dalvavo.jomt.jview.PackageNames;
import net.dalvavo.jomt.jview.SearchToolbar;
import net.dalvavo.jomt.jview.SwingDiagramCanvas;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtils;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.TemplateParameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Editor peer for the Swing-based diagram editor UI; manages the canvas,
 * toolbars, popup menus, scrollbars, overview map and the diagram lifecycle.
 */
public class SwingDiagramEditorPeer extends DiagramEditorPeerBase
implements AdjustmentListener, EditorPeer, app.ui.property.SwingComponentPeer {

    /**
     * Static, so every peer shares them, and each openDiagramView rebuilds them.
     * updateButtonSelection compares a button's border to these by identity to skip updates that
     * are already in place.
     */
    private static Border normalBorder, selectedBorder;
    /**
     * Holds the canvas panel as its content and stacks the overview map and its controls on top as
     * overlays.
     */
    private OverlayPanel _overlayPanel;

    private JPanel contentPanel;
    private JScrollBar _verticalScrollBar;
    private JScrollBar _horizontalScrollBar;
    private DiagramCanvas _canvas;
    /**
     * Wraps _canvas; the CanvasController uses it, and getPrintWidget hands it out for printing.
     * It is null after remove.
     */
    private CanvasWidget _canvasWidget;
    private JToolBar _toolBar;
    private JToolBar _searchToolBar;

    private JPanel editorPanel;
    private OverviewMap overviewMap;
    private DiagramModel diagramModel;
    /**
     * Created with the peer, attached to the frame in openDiagramView and set to null in remove.
     */
    private CanvasResizeListener canvasResizeListener = new CanvasResizeListener();

    /**
     * Canvas size before the frame is laid out; pack and the parent pane's size replace it in
     * openDiagramView.
     */
    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 600;
    
    private TemplatePalette templatePalette;
    private static final Logger logger = LoggerFactory.getLogger(SwingDiagramEditorPeer.class);

    /**
     * Action command of the return-message toggle. It is also in lockedModeCommands, so mode
     * changes leave that button alone.
     */
    private static final String returnMessageAutoModeCommand = "SetReturnMessageAutomaticMode";

    /**
     * Evaluated once when the class loads; applyToggleStyle does nothing when this is false.
     */
    private static final boolean isMacOs = ColorFormatter.isMacPlatform();

    /**
     * Set of mode command strings that represent locked-mode toggle buttons.
     * These buttons retain independent selection state and are excluded from
     * {@link #updateModeSelection(String)} broadcasts.
     */
    private final Set<String> lockedModeCommands = new HashSet<String>();

    /** A peer that its view links to, not opened by openDiagramView, keeps the editor toggles out of the mode buttons too. */
    public SwingDiagramEditorPeer() {
        // Runs again at the end of openDiagramView; the set ignores the repeated entries.
        registerLockedModes();
    }

    /**
     * Opens the diagram as the active, visible view.
     */
    public void openDiagram(DiagramModel diagramModel, ContainerWidget parentWidget) {
        openDiagramView(diagramModel,parentWidget, true);
    }

    /**
     * Order matters here. The frame exists before the canvas panel, the DiagramEditor must become
     * the canvas's first controller before updateTitle, getCamera or zoom run, and scrollbars are
     * synced only after resetView. isActive is passed to createFrameWidget and also decides
     * whether the frame is shown.
     */
    public void openDiagramView(DiagramModel diagramModel, ContainerWidget parentWidget, boolean isActive) {
        this.diagramModel = diagramModel;

        // The 4-pixel inset is shared by both borders; the 2-pixel inset goes inside the bevel of
        // the non-Windows selected border.
        Border outline = BorderFactory.createEmptyBorder(4, 4, 4, 4);
        Border line = BorderFactory.createEmptyBorder(2, 2, 2, 2);

        normalBorder = null;
        // A compound border with a null outside paints only its inside, so the normal border is
        // just the 4-pixel empty inset.
        normalBorder = BorderFactory.createCompoundBorder(normalBorder, outline);

        // Under the Windows look and feel, a selected button gets the same plain inset as a normal
        // one. Elsewhere it gets a lowered bevel in a bright green and its brighter shade, wrapped
        // around a 2-pixel inset.
        if (isWindowsLookAndFeel(UIManager.getLookAndFeel())) {
            selectedBorder = null;
            selectedBorder = BorderFactory.createCompoundBorder(selectedBorder, outline);
        } else {
            selectedBorder = null;
            Color highlight = new Color(142, 252, 0);
            selectedBorder = BorderFactory
                    .createBevelBorder(BevelBorder.LOWERED, highlight, highlight.brighter());
            selectedBorder = BorderFactory.createCompoundBorder(selectedBorder, line);
        }

        DiagramView diagramView = getDiagramView();
        // Both casts go through Object, so createFrameWidget must return an InternalFrameWidget;
        // any other widget fails here with ClassCastException.
        internalFrame = (JInternalFrame) ((InternalFrameWidget) (Object) createFrameWidget(parentWidget, isActive))
                .getComponent();
        initFrame();
        diagramView.setFrameWidget(new InternalFrameWidget(internalFrame));
        diagramView.setCloseMode(1);

        internalFrame.getContentPane().setLayout(new BorderLayout());
        // Resize events of the frame reach CanvasResizeListener, which refreshes the canvas and
        // the scrollbars.
        internalFrame.addComponentListener(canvasResizeListener);

        // remove undoes this with WindowRegistry.unregister for the same view and frame pair.
        WindowRegistry.register(diagramView, internalFrame);

        setFrameIcon(getDiagramIcon(diagramModel));
        diagramView.setSupport(new DiagramViewSupport());
        diagramView.setMenuItemFactory(new MenuItemFactory(DiagramView.getMenuResource()));
        diagramView.getMenuItemFactory().setResourceSet(diagramView.getResourceRegistry().getResourceSet());

        Diagram diagram = diagramModel.getDiagram();

        // Creates _canvas, editorPanel, the search toolbar and the scrollbars. Every later line in
        // this method that touches _canvas depends on this call.
        contentPanel = createCanvasPanel(diagramModel);

        _overlayPanel = new OverlayPanel();
        _overlayPanel.setContent(contentPanel);
        internalFrame.getContentPane().add(_overlayPanel);

        // ツールチップの設定
        _canvas.setTooltipProvider(TooltipProvider.DEFAULT);

        // BG
        internalFrame.setBackground(Color.gray);

        // When the diagram belongs to a transactional editing domain, the edit part is created
        // inside a transaction (see createDiagramEditPart).
        DiagramItem editPart = createDiagramEditPart(diagram);
        ((EditSession) editPart).addView(diagramView);
        DiagramEditor editController = new DiagramEditor(diagramModel, (EditSession)editPart);

        // As the first controller it becomes controllers[0], which getCanvasController and
        // getCamera read from now on.
        _canvas.addController(editController);

        // Grid
        {
            // The visibility preference is copied both to the grid layer and to the model, so the
            // two agree from the start.
            boolean isGridShown = Messages.preferences
                    .getBoolean("grid.diagram_visibility");

            GridLayer gridLayer = ((EditSession) editPart).getGridLayer();
            Area borderArea = ((EditSession) editPart).getDiagramArea();
            gridLayer.setVisible(isGridShown);
            diagramModel.setGridVisible(isGridShown);
            // Each interval is clamped to at least 1, so a zero or negative preference still gives
            // a usable spacing; for example, 0.0 becomes 1.0.
            gridLayer.setIntervalX(Math.max(
                    Messages.preferences.getDouble("grid.interval_x"), 1));
            gridLayer.setIntervalY(Math.max(
                    Messages.preferences.getDouble("grid.interval_y"), 1));
            gridLayer.setColor(Messages.preferences
                        .getColor("grid.color"));
            // Limits the grid to the session's diagram area.
            gridLayer.setArea(borderArea);
        }

        // CanvasController
        {
            // The canvas controller reaches the canvas through _canvasWidget and is also added as
            // a canvas listener of the view.
            CanvasController canvasController = new CanvasController();
            _canvasWidget = new CanvasWidget(_canvas);
            canvasController.setCanvasWidget(_canvasWidget);
            diagramView.setCanvasController(canvasController);
            diagramView.addCanvasListener((CanvasListener) canvasController);
        }

        // Must come after addController, because updateTitle reads the model through
        // getCanvasController.
        updateTitle(diagramModel.getName(), PackageNames.getNamespace(diagram));

        // pack computes preferred sizes first. The frame is then stretched to the parent pane's
        // size, after the pane has laid itself out.
        internalFrame.pack();

        // The parent widget must expose its Swing component through ViewComponentHolder, or the
        // cast fails.
        Component pane = ((ViewComponentHolder) (Object) parentWidget).getComponent();
        pane.doLayout();
        internalFrame.setSize(pane.getSize());
        internalFrame.setVisible(isActive);

        // Camera property changes now reach the view; remove takes this listener off again.
        diagramModel.getCamera().addPropertyChangeListener(diagramView);

        resetView();

        // リソース依存の値を更新
        diagramView.refreshResources();
        diagramView.refreshStyles();

        Diagram diag = diagramView.getDiagram();
        // Registers the diagram with the view's resource registry, after the resource and style
        // refresh above.
        diagramView.getResourceRegistry().register(diag);

        // Center points stay enabled unless the diagram owns a style map that turns them off.
        // setToolBar uses the same rule for the ModifySetCenterPntMode toggle.
        diagramModel.setCenterPointEnabled(!(diag instanceof IStyleMapOwner)
                || StyleUtil.isCenterPointEnabled((IStyleMapOwner)diag));

        // Activates the canvas and gives it keyboard focus, so key input goes to the diagram once
        // the frame opens.
        _canvas.activate();
        _canvas.requestFocus();

        // Runs after resetView, so the bars reflect the reset camera.
        syncScrollBars();

        if (templatePalette != null) {
            templatePalette.update();
        }

        if (diag instanceof UMLDiagram) {
            ((UMLDiagram)diag).addView(diagramView);
        }

        // With inner false, only the scale changes and the camera is not panned.
        zoom(DiagramView.INITIAL_ZOOM_STEP, false);

        if (editPart instanceof DiagramViewPart) {
            ((DiagramViewPart) editPart).prepare();
        }

        // Adds the built-in locked commands again; duplicates in the set are ignored.
        registerLockedModes();
    }

    /**
     * Add built-in mode commands whose toggle state is kept independently.
     */
    private void registerLockedModes() {
        // Each entry is an action command; isLockedButton matches top-level toggle buttons against
        // these exact strings.
        lockedModeCommands.add("diagramview.modetoolbar.lock");
        lockedModeCommands.add("ModifySetCenterPntMode");
        lockedModeCommands.add("diagramview.modetoolbar.right_angle_mode");
        lockedModeCommands.add("diagramview.modetoolbar.independent_synchronization");
        lockedModeCommands.add(returnMessageAutoModeCommand);
        lockedModeCommands.add("diagramview.modetoolbar.set_depth");
        lockedModeCommands.add("diagramview.modetoolbar.enable_draw_suggest");
        lockedModeCommands.add("diagramview.modetoolbar.enable_design_lock");
    }

    /**
     * Overview マップを生成する．
     * マップの大きさはInternalFrameに合わせる．
     */
    protected void createOverviewMap(DiagramView diagramView) {
        // Created on demand by getOverviewMap. The size comes from computeOverviewSize but is
        // never smaller than 60 by 60, and that minimum also becomes the map's minimum size.
        overviewMap = new OverviewMap(diagramView);

        // マップの最小サイズ
        Dimension minimumSize = new Dimension(60, 60);

        // マップの大きさはInternalFrameに合わせる．
        Dimension size = computeOverviewSize();
        size.width = Math.max(size.width, minimumSize.width);
        size.height = Math.max(size.height, minimumSize.height);

        overviewMap.getMapComponent().setSize(size);
        overviewMap.getMapComponent().setMinimumSize(minimumSize);

        _overlayPanel.addOverlay(overviewMap.getMapComponent());
        _overlayPanel.addOverlay(overviewMap.getControlComponent());
        // Sets the first alignment. The listener below re-applies it whenever the map fires a
        // change under its class name, using the new value's string form, which is "null" for a
        // null value.
        _overlayPanel.setAlignment(overviewMap.getAlignment());

        // OverviewMapの配置変更を反映
        overviewMap
                .getMapComponent()
                .addPropertyChangeListener(
                        OverviewMap.class.toString(),
                        e -> _overlayPanel
                                .setAlignment(Objects.toString(e.getNewValue())));
    }

    /**
     * Preferences win when both width and height are positive. Otherwise the map is a 16:9 box
     * whose area equals a rectangle one fifth of the frame's width by one fifth of its height. For
     * a 1000x500 frame, space = 200*100 = 20000, so the width is round(sqrt(35555.6)) = 189 and
     * the height is round(sqrt(11250)) = 106.
     */
    protected Dimension computeOverviewSize() {
        Dimension size = new Dimension();
        int width = Messages.preferences.getInt("diagram.editor.overlay_map.width");
        int height = Messages.preferences.getInt("diagram.editor.overlay_map.height");
        if (width > 0 && height > 0) {
            size.width = width;
            size.height = height;
        } else {
            double space = (internalFrame.getWidth() / 5d) * (internalFrame.getHeight() / 5d);
            size.width = (int) Math.round(Math.sqrt(space * 16d / 9d));
            size.height = (int) Math.round(Math.sqrt(space * 9d / 16d));
        }
        return size;
    }

    /**
     * With isCreate false this only returns the current map, which is null before the first
     * creation and after remove.
     */
    public OverviewMap getOverviewMap(boolean isCreate) {

        // create Overviewmap if not exist
        if (isCreate && overviewMap == null) {
            createOverviewMap(getDiagramView());
        }

        return overviewMap;
    }
    
    /**
     * A null look and feel gives false. Otherwise it is true only for the look and feel with ID
     * "Windows" whose name is not "Windows Classic".
     */
    private boolean isWindowsLookAndFeel(LookAndFeel lookAndFeel) {
        if (lookAndFeel == null) {
            return false;
        }
        return Objects.equals(lookAndFeel.getID(), "Windows")
                // クラシックスタイルの標準的なLAFは除く
                && !Objects.equals(lookAndFeel.getName(), "Windows Classic");
    }

    /**
     * TransactionUtil returns null for a diagram outside any transactional domain; then the edit
     * part is created directly instead of through TransactionHelper.
     */
    protected DiagramItem createDiagramEditPart(Diagram diagram) {
        TransactionalEditingDomain editingDomain = TransactionUtil
                .getEditingDomain(diagram);
        if (editingDomain != null) {
            return TransactionHelper.call(
                    editingDomain,
                    () -> Adapters2.createEditPart(
                                    diagram, null));
        } else {
            return Adapters2.createEditPart(diagram, null);
        }
    }

    /**
     * Applies only on macOS. It sets the border now, and the ChangeListener resets it on every
     * change of the button model, including selection.
     */
    private void applyToggleStyle(JToggleButton button) {
        if (!isMacOs) {
            return;
        }

        updateToggleBorder(button);
        button.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                JToggleButton button = (JToggleButton) e.getSource();
                updateToggleBorder(button);
            }
        });
    }

    /**
     * A selected button gets selectedBorder only when ResourceScope.useSelectedBorder() is true;
     * otherwise its border is left as it is. An unselected button always goes back to normalBorder
     * with black text.
     */
    private void updateToggleBorder(JToggleButton button) {
        if (button.isSelected()) {
            if (ResourceScope.useSelectedBorder()) {
                button.setBorder(selectedBorder);
            }
        } else {
            button.setBorder(normalBorder);
            button.setForeground(Color.black);
        }
    }

    public Icon getDiagramIcon(DiagramModel diagramModel) {
        return DiagramIconUtil.getIcon(diagramModel.getDiagram());
    }

    /**
     * Casts the diagramView field inherited from the base class; most methods here reach the view
     * this way.
     */
    protected DiagramView getDiagramView() {
        return (DiagramView) diagramView;
    }

    /** The canvas of the view the peer shows. */
    @Override
    public Component getComponent() {
        // Null until a view is set.
        return getDiagramView() == null ? null : getDiagramView().getComponent();
    }

    /**
     * Returns the DiagramEditor that openDiagramView added. It throws once remove has cleared
     * _canvas, or if the canvas has no controllers.
     */
    public DiagramEditor getCanvasController() {
        return _canvas.getControllers()[0];
    }

    private void resetView() {
        getDiagramView().resetView();
    }

    /**
     * The type text comes from the diagram held by the controller's model, not from the arguments.
     */
    public void updateTitle(String viewName, String namespace) {
        DiagramEditor editController = getCanvasController();
        DiagramModel model = editController.getDiagramModel();
        Diagram diagram = model.getDiagram();

        String type = PropertyReader.getTypeText(diagram);

        buildTitle(viewName, namespace, type);
    }

    /**
     * For example, viewName "Main", type "Class Diagram" and namespace "pkg", with the namespace
     * preference on and an edition other than "T", give "Main / Class Diagram [pkg]". Edition "T"
     * leaves out the type part. An empty namespace, or the preference turned off, leaves out the
     * brackets. namespace must not be null, since equals is called on it.
     */
    protected void buildTitle(String viewName, String namespace, String type) {
        StringBuilder buf = new StringBuilder(viewName);
        if (!MessageResources.getEdition().equals("T")) {
            buf.append(" / ");
            buf.append(type);
        }
        if (!namespace.equals("")) {
            if (Messages.preferences
                    .getBoolean("diagram.editor.show_namespace")) {
                buf.append(" [");
                buf.append(namespace);
                buf.append("]");
            }
        }
        setWindowTitle(buf.toString());
    }

    private void setWindowTitle(String title) {
        internalFrame.setTitle(title);
    }

    /**
     * Create the composite panel that contains the main diagram editing
     * surface, the optional template palette, the search toolbar and the
     * scrollbars.
     */
    private JPanel createCanvasPanel(DiagramModel diagramModel) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        if (hasTemplatePalette()) {
            if (!isStandaloneDiagram(diagramModel)) {
                templatePalette = new TemplatePalette(createTemplatePalette());
                templatePalette.setOrientation(SwingConstants.VERTICAL);
                panel.add(getTemplatePaletteLocation(), templatePalette);
            }
        }

        // Only created here; openDiagramView goes on to add the tooltip provider, the controller
        // and the activation.
        _canvas = new SwingDiagramCanvas();

        // Sets the background from the color preference, then gradation from view preferences; a
        // non-numeric preference throws NumberFormatException (see getGradationBackground).
        ColorValue coBG =
                Messages.preferences.getColor("uml.color.background");
        _canvas.setBackground(coBG.toColor());
        setGradationBackground(getGradationBackground());
        setGradationElement(getGradationElement());

        _canvas.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        editorPanel = new JPanel(new BorderLayout());
        editorPanel.setName("EditorPanel");
        editorPanel.add("Center", _canvas);

        // SearchToolbarの生成
        _searchToolBar = new SearchToolbar();

        // Escape, pressed while anything inside editorPanel has focus, hides the search toolbar.
        // The null check covers the key firing after remove has cleared the field.
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        editorPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "hideSearchToolBar");
        editorPanel.getActionMap().put("hideSearchToolBar", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (_searchToolBar != null) {
                    _searchToolBar.setVisible(false);
                }
            }
        });

        // The search bar sits above the canvas, inside editorPanel.
        editorPanel.add("North", _searchToolBar);

        // The scrollbars go on editorPanel's East and South, so they frame only the canvas and
        // search bar, not the tool palette added to contentPanel.
        addScrollBars(editorPanel);
        panel.add("Center", editorPanel);

        return panel;
    }

    private TemplateSource createTemplatePalette() {
        return null;
    }

    private boolean hasTemplatePalette() {
        return false;
    }

    /**
     * ツールパレットの位置は、個人設定依存で、ノースが既定値
     */
    private String getToolPaletteLocation() {
        // The preference string is used directly as a BorderLayout constraint; North applies when
        // no preferences are loaded.
        if (Messages.preferences != null) {
            return Messages.preferences
                    .getString("view.tool_palette.selected");
        } else {
            return BorderLayout.NORTH;
        }
    }

    /**
     * Same rule as the tool palette, with its own preference key.
     */
    private String getTemplatePaletteLocation() {
        if (Messages.preferences != null) {
            return Messages.preferences
                    .getString("view.template_palette.selected");
        } else {
            return BorderLayout.NORTH;
        }
    }

    /**
     * Create and attach scrollbars for the main canvas and hook adjustment
     * listeners, if scrollbars are enabled.
     */
    private void addScrollBars(JPanel panel) {
        // The preference is stored on the view first. When it is off, no scrollbars are created
        // and both fields stay null; syncScrollBars checks the same flag before touching them.
        DiagramView diagramView = getDiagramView();
        diagramView
                .setScrollBarVisible(Messages.preferences
                        .getBoolean("basic.editor.show_scrollbar"));
        if (!diagramView.isScrollBarVisible()) {
            return;
        }
        
        _verticalScrollBar = new JScrollBar();
        _horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

        // One listener serves both bars; adjustmentValueChanged tells them apart by event source.
        _verticalScrollBar.addAdjustmentListener(this);
        _horizontalScrollBar.addAdjustmentListener(this);

        panel.add(BorderLayout.EAST, _verticalScrollBar);
        panel.add(BorderLayout.SOUTH, _horizontalScrollBar);
    }

    protected void setFrameIcon(Icon icon) {
        internalFrame.setFrameIcon(icon);
    }

    /**
     * Moves the camera from the bar that changed, then resyncs both bars to the new camera. It
     * fires "camera" with a null old value, so listeners are always notified, and finally clears
     * and repaints the canvas.
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (e.getSource() == _verticalScrollBar) {
            applyVerticalScroll();
        } else if (e.getSource() == _horizontalScrollBar) {
            applyHorizontalScroll();
        }

        syncScrollBars();

        getDiagramView().firePropertyChange("camera", null, getCamera());

        _canvas.clear();
        _canvas.refresh();
        _canvas.repaint();
    }

    /**
     * カメラに指示して,キャンバスを移動させる.
     */
    private void applyVerticalScroll() {
        // The scroll value is a percentage of the union of world bounds and view bounds. When the
        // thumb reaches the end (value plus extent at least 100), the view's bottom is aligned
        // with the union's bottom; otherwise the top moves to min + height*value/100. With a union
        // of 0..1000 and a view height of 250, a value of 20 gives y=200, and a value of 75 with
        // extent 25 gives y=750. x stays at the view's current left edge.
        DiagramView diagramView = getDiagramView();

        Rectangle2D wb = diagramView.getWorldBounds();
        Rectangle2D ib = diagramView.getViewBounds();
        wb.add(ib);
        double y = 0;
        BoundedRangeModel brm = _verticalScrollBar.getModel();
        int cur = brm.getValue();
        if (cur + brm.getExtent() >= 100) {
            y = wb.getMaxY() - ib.getHeight();
        } else {
            y = wb.getMinY() + wb.getHeight() * cur / 100;
        }

        getCamera().moveTo(ib.getMinX(), y);
    }

    /**
     * @return キャンバスのカメラ.
     */
    public ViewTransform getCamera() {
        // The first controller's view transform; scrolling, zoom, pan and moveCamera all act on
        // this one object.
        return _canvas.getControllers()[0].getDiagramView().getViewTransform();
    }

    /**
     * The same CanvasWidget the canvas controller holds; getPrintable casts it back to reach
     * SwingDiagramCanvas.
     */
    public DiagramWidget getPrintWidget() {
        return _canvasWidget;
    }

    /**
     * カメラに指示して,キャンバスを移動させる.
     */
    private void applyHorizontalScroll() {
        // Mirrors applyVerticalScroll on the x axis: the thumb at the end aligns the view's right
        // edge with the union's right edge, and y is kept.
        DiagramView diagramView = getDiagramView();

        Rectangle2D wb = diagramView.getWorldBounds();
        Rectangle2D ib = diagramView.getViewBounds();
        wb.add(ib);
        double x = 0;
        BoundedRangeModel brm = _horizontalScrollBar.getModel();
        int cur = brm.getValue();
        if (cur + brm.getExtent() >= 100) {
            x = wb.getMaxX() - ib.getWidth();
        } else {
            x = wb.getMinX() + wb.getWidth() * cur / 100;
        }

        getCamera().moveTo(x, ib.getMinY());
    }

    /**
     * Refreshes the canvas and scrollbars when the canvas size changes.
     */
    private class CanvasResizeListener extends ComponentAdapter {
        /**
         * Starts at -1 so the first resize event always passes the unchanged-size check.
         */
        int lastWidth = -1;
        int lastHeight = -1;

        @Override
        public void componentResized(ComponentEvent e) {
            // Ignores events that arrive after remove has cleared the canvas.
            if (_canvas == null) {
                return;
            }
            // Compares the canvas size, not the frame size, so a frame resize that leaves the
            // canvas unchanged does nothing.
            int newWidth = _canvas.getWidth();
            int newHeight = _canvas.getHeight();

            if (newWidth == lastWidth && newHeight == lastHeight) {
                return;
            }

            lastWidth = newWidth;
            lastHeight = newHeight;

            repaintCanvas();

            // ScrollBarに反映
            syncScrollBars();

            // Fired with a null old value so listeners are always notified of the new canvas size.
            getDiagramView().firePropertyChange("canvas", null, _canvas);

            if (templatePalette != null) {
                templatePalette.update();
            }

            // 選択中の図形がある場合
            if (getSelectedDiagramElement() != null) {
                // With a selected element, the canvas takes focus back and refreshes after the
                // resize.
                _canvas.requestFocus();
                _canvas.refresh();
            }

        }
    }

    /**
     * Does nothing after remove; otherwise it repaints and brings the scrollbars in line with the
     * camera.
     */
    public void repaintCanvas() {
        if (_canvas != null) {
            _canvas.clear();
            _canvas.refresh();
            _canvas.repaint();
            syncScrollBars();
        }
    }

    /**
     * Both listeners are removed while the models are set, so these programmatic changes do not
     * re-enter adjustmentValueChanged and move the camera again. They are added back afterwards.
     * Nothing happens when scrollbars are hidden.
     */
    private void syncScrollBars() {
        DiagramView diagramView = getDiagramView();

        // スクロールバーの無い配置の場合
        if (!diagramView.isScrollBarVisible()) {
            return;
        }

        _verticalScrollBar.removeAdjustmentListener(this);
        _horizontalScrollBar.removeAdjustmentListener(this);

        Area wb = diagramView.getWorldBounds();
        Area ib = diagramView.getViewBounds();

        updateVerticalScrollBar(wb, ib);
        updateHorizontalScrollBar(wb, ib);

        _verticalScrollBar.addAdjustmentListener(this);
        _horizontalScrollBar.addAdjustmentListener(this);
    }

    /**
     * The range is the union of world and view along y. The extent fraction is view height divided
     * by the range, and the value is the view top's offset as a percentage. With world 0..1000 and
     * view 200..450, vH=0.25 and vC=20. A zero-height range gives NaN, which Math.round turns into
     * 0.
     */
    private void updateVerticalScrollBar(Rectangle2D wb, Rectangle2D ib) {
        double ibMinY = ib.getMinY();
        double allMinY = Math.min(ibMinY, wb.getMinY());
        double allMaxY = Math.max(ib.getMaxY(), wb.getMaxY());
        double vH = ib.getHeight() / (allMaxY - allMinY);
        int vC = Math.round((float) (100 * ((ibMinY - allMinY) / (allMaxY - allMinY))));
        setScrollBarModel(_verticalScrollBar, vH, vC);
    }

    /**
     * Same computation on the x axis, using widths and left edges.
     */
    private void updateHorizontalScrollBar(Rectangle2D wb, Rectangle2D ib) {
        double ibMinX = ib.getMinX();
        double allMinX = Math.min(ibMinX, wb.getMinX());
        double allMaxX = Math.max(ib.getMaxX(), wb.getMaxX());
        double vW = ib.getWidth() / (allMaxX - allMinX);
        int vC = Math.round((float) (100 * ((ibMinX - allMinX) / (allMaxX - allMinX))));
        setScrollBarModel(_horizontalScrollBar, vW, vC);
    }

    /**
     * Visible part of the canvas in its own coordinates.
     */
    public Rectangle getVisibleRect() {
        return _canvas.getVisibleRect();
    }

    /**
     * The extent is the fraction in percent, so 0.25 becomes 25. The minimum and maximum are kept;
     * a new JScrollBar starts at 0 and 100, which matches the percentage scale used by the
     * apply...Scroll methods.
     */
    private void setScrollBarModel(JScrollBar sb, double v, int c) {
        int extent = Math.round((float) (v * 100));
        BoundedRangeModel m = sb.getModel();
        m.setRangeProperties(c, extent, m.getMinimum(), m.getMaximum(), m.getValueIsAdjusting());
        sb.setModel(m);
    }

    /**
     * ツールバーボタンにメニューを追加.
     */
    private void bindToolBarActions(JToolBar toolBar) {
        // The toolbar holds palettes as nested JToolBars, and only ColorActionListener buttons
        // inside them get a menu supplier. Buttons with an empty command, or with a supplier
        // already set, are skipped, so running this twice does not replace anything. Each supplier
        // asks PopupMenuFactory for the menu only when it is invoked, using the button's key and
        // its command.
        PopupMenuFactory popupMenuFactory = new PopupMenuFactory();
        Iterable<JToolBar> bars = Iterables.filter(
                Arrays.asList(toolBar.getComponents()),
                JToolBar.class);
        for (JToolBar bar : bars) {
            Iterable<ColorActionListener> buttons = Iterables.filter(
                    Arrays.asList(bar.getComponents()),
                    ColorActionListener.class);
            for (final ColorActionListener button : buttons) {
                String key = button.getActionCommand();
                if (Strings.isNullOrEmpty(key) == true) {
                    continue;
                }
                if (button.getMenuSupplier() != null) {
                    continue;
                }
                button.setMenuSupplier(() -> popupMenuFactory.getMenu(button.getKey(), key));
            }
        }
    }

    /**
     * Wraps the icon for the shown diagram's type.
     */
    public IconWidget createIconWidget() {
        return new IconPresenter(DiagramIconUtil.getIcon(getDiagramView().getDiagram()));
    }

    /**
     * Moves the camera by the given offset, limiting the move to the diagram
     * bounds.
     *
     * @param offset Camera任意指定の移動量．
     */
    public void panCamera(Offset offset) {
        // Only the first violated bound is corrected, checked in the order left, top, right,
        // bottom. The replacement offset moves the camera exactly onto that bound and drops the
        // other axis. With camX 10, left bound 0 and offset (-30, 5), the move becomes (-10, 0).
        // The checks use the camera position, not the view's far edge.
        double camX = getCamera().getX();
        double camY = getCamera().getY();
        Rectangle2D area = getDiagramView().getWorldBounds();
        if (camX + offset.x < area.getMinX()) {
            offset = new Offset(area.getMinX() - camX, 0);
        } else if (camY + offset.y < area.getMinY()) {
            offset = new Offset(0, area.getMinY() - camY);
        } else if (camX + offset.x > area.getMaxX()) {
            offset = new Offset(area.getMaxX() - camX, 0);
        } else if (camY + offset.y > area.getMaxY()) {
            offset = new Offset(0, area.getMaxY() - camY);
        }

        moveCamera(offset);
    }

    /**
     * Transform(Camera)を移動する．
     */
    public void moveCamera(Offset offset) {
        // Translates, notifies "camera" listeners with a null old value, and resyncs the
        // scrollbars.
        getCamera().translate(offset);
        getDiagramView().firePropertyChange("camera", null, getCamera());
        syncScrollBars();
    }

    /**
     * The new scale comes from computeZoomScale(old, step). With inner true the camera is first
     * panned by half the change in visible world size, so the canvas center stays in place. For
     * old 1, new 2 and an 800x600 canvas, dx = (1 - 0.5)/2 = 0.25, so it pans by (200, 150), half
     * of the 400x300 area that leaves the view. The "zoomScale" event carries both scales.
     */
    public void zoom(double step, boolean inner) {
        ViewTransform cam = getCamera();
        DiagramView diagramView = getDiagramView();

        double old = diagramView.getZoomScale();
        double s = DiagramView.computeZoomScale(old, step);
        diagramView.setZoomScale(s);

        if (inner) {
            double dx = (1.0 / old - 1.0 / s) / 2;
            cam.pan(dx * _canvas.getWidth(), dx * _canvas.getHeight());
        }
        cam.setScale(s);

        diagramView.firePropertyChange("zoomScale",
                new Double(old), new Double(s));

        // ScrollBarを更新
        syncScrollBars();
    }

    /**
     * True as soon as any part at that position has hasFlag false for the given mask. A null or
     * empty list of parts gives false.
     */
    public boolean hasEditableAt(int mousePointX) {

        List<DiagramItem> parts = _canvas.getPartsAt(mousePointX);
        if (parts != null && !parts.isEmpty()) {
            for (DiagramItem p : parts) {
                if (!p.hasFlag(1610612736)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * キャッシュに入っているPopupWidgetを返す
     */
    public PopupWidget getCachedMenu(String key) {
        // The same as getOrCreateMenu with an empty suffix.
        return getOrCreateMenu(key, "");
    }

    /**
     * The cache key is key followed by suffix. An unknown menu definition returns null without
     * caching anything, so a later call checks again.
     */
    public PopupWidget getOrCreateMenu(String key, String suffix) {
        DiagramView diagramView = getDiagramView();
        PopupMenuWidget menuWidget = diagramView.getMenuCache().get(key + suffix);
        if (menuWidget == null) {
            if (diagramView.getMenuItemFactory().getMenuDefinition(key) == null) {
                return null;
            }
            menuWidget = new PopupMenuWidget(
                    diagramView.getMenuItemFactory().createPopupMenu(key, suffix));
            diagramView.getMenuCache().put(key + suffix, menuWidget);
        }
        return menuWidget;
    }

    /**
     * Hides every popup in the view's cache, whether or not it is showing.
     */
    public void hideMenus() {
        Collection<PopupMenuWidget> menus = getDiagramView().getMenuCache().values();
        for (PopupMenuWidget menu : menus) {
            menu.getComponent().setVisible(false);
        }
    }

    /**
     * Cached popups are not children of the frame, so each one is updated separately after the
     * frame's tree.
     */
    public void updateMenuUi() {
        SwingUtilities.updateComponentTreeUI(frame);
        Collection<PopupMenuWidget> menus = getDiagramView().getMenuCache().values();
        for (PopupMenuWidget menu : menus) {
            SwingUtilities.updateComponentTreeUI(menu.getComponent());
        }
    }

    /**
     * A new adapter on every call; it wraps null when no toolbar is set.
     */
    public ToolBarWidget getToolBar() {
        return new ToolBarWidgetAdapter(_toolBar);
    }

    /**
     * Passing null removes the current toolbar and clears the field. Passing a new one replaces
     * the old one in contentPanel.
     */
    public void setToolBar(ToolBarWidget toolBar) {
        if (_toolBar != null) {
            contentPanel.remove(_toolBar);
        }

        if (toolBar != null) {
            _toolBar = (JToolBar) toolBar.getComponent();
            // ボタンにメニューを追加
            bindToolBarActions(_toolBar);

            // Every direct child gets the peer as a focus listener and cannot take keyboard focus.
            // Locked toggle buttons also get the macOS border styling.
            for (int i = 0; i < _toolBar.getComponentCount(); i++) {
                Component btn = _toolBar.getComponentAtIndex(i);
                btn.addFocusListener(this);
                btn.setFocusable(false);
                if (btn instanceof JToggleButton && isLockedButton(btn)) {
                    applyToggleStyle((JToggleButton) btn);
                }
            }

            Diagram diag = getDiagramView().getDiagram();
            // Makes the toggle match the diagram's center point setting, using the same rule
            // openDiagramView applies to the model.
            setModeSelected("ModifySetCenterPntMode", 
                    !(diag instanceof IStyleMapOwner)
                            || StyleUtil.isCenterPointEnabled((IStyleMapOwner)diag));

            // ToolBarの位置
            String pos = getToolPaletteLocation();

            // 縦向きの配置の場合
            if (pos.equals(BorderLayout.WEST) || pos.equals(BorderLayout.EAST)) {
                // West and East give a vertical bar; any other position gives a horizontal one.
                _toolBar.setOrientation(SwingConstants.VERTICAL);
            } else {
                _toolBar.setOrientation(SwingConstants.HORIZONTAL);
            }
            // Added to contentPanel, not editorPanel, so the bar sits beside the canvas together
            // with its scrollbars.
            contentPanel.add(pos, _toolBar);
        } else {
            _toolBar = null;
        }
    }

    /**
     * Returns the first item, in selection order, that is a DiagramElementView, is selected and is
     * a selection target. It returns null when there is none or no canvas; the resize listener
     * uses it to decide on refocusing.
     */
    public DiagramElementView getSelectedDiagramElement() {
        if (_canvas == null) {
            return null;
        }

        DiagramElementView widget = null;
        List<DiagramItem> parts = _canvas.getSelection();
        for (int i = 0; i < parts.size(); i++) {
            DiagramItem p = parts.get(i);
            if ((Object) p instanceof DiagramElementView) {
                if (p.isSelected()) {
                    DiagramElementView e = (DiagramElementView) (Object) p;
                    if (e.isSelectionTarget()) {
                        widget = e;
                        break; // 1つだけ
                    }
                }
            }
        }
        return widget;
    }

    /**
     * Uses the same filter as getSelectedDiagramElement but keeps every match. It returns null
     * when the canvas is gone and an empty list when nothing qualifies.
     */
    public List<DiagramItem> getSelectedDiagramElements() {
        List<DiagramItem> widgets = new ArrayList<DiagramItem>();

        if (_canvas == null) {
            return null;
        }

        List<DiagramItem> parts = _canvas.getSelection();
        for (int i = 0; i < parts.size(); i++) {
            DiagramItem p = parts.get(i);
            if ((Object) p instanceof DiagramElementView) {
                if (p.isSelected()) {
                    DiagramElementView e = (DiagramElementView) (Object) p;
                    if (e.isSelectionTarget()) {
                        widgets.add(p);
                    }
                }
            }
        } 
        
        return widgets;
    }

    /**
     * Undoes openDiagramView. The view is unhooked from the diagram and the project, the session
     * is removed and disposed, the controller is detached, and the camera listener is dropped.
     * Then the overlays, the canvas, the frame listener and the window registration are cleared,
     * and the fields are set to null. Afterwards most methods throw NullPointerException;
     * repaintCanvas, the selection getters and isSearchVisible check for this first.
     */
    public void remove() {
        DiagramView diagramView = getDiagramView();

        Diagram diagram = diagramView.getDiagram();
        if (diagram instanceof UMLDiagram) {
            ((UMLDiagram) diagram).removeView(diagramView);
        }

        diagramView.removePropertyChangeListener(diagramView);
        ProjectHolder.instance.getEventSource().removePropertyChangeListener(diagramView.getProjectListener());

        // Must be read before _canvas.removeController below, since getCanvasController reads the
        // canvas's controller list.
        DiagramEditor controller = getCanvasController();
        EditSession pv = controller.getEditSession();
        pv.removeView(diagramView);
        pv.dispose();

        controller.detach();
        getCamera().removePropertyChangeListener(diagramView);

        diagramView.release();

        controller.getDiagramModel().setEditor(null);
        controller.setSession(null);
        if (_overlayPanel != null) {
            _overlayPanel.dispose();
        }
        _overlayPanel = null;
        if (overviewMap != null) {
            overviewMap.dispose();
        }
        overviewMap = null;

        _canvas.removeController(controller);
        _canvas.setDropTarget(null);
        _canvas.remove();
        diagramModel = null;

        if (frame != null) {
            frame.removeComponentListener(canvasResizeListener);
        }
        canvasResizeListener = null;

        WindowRegistry.unregister(diagramView, internalFrame);

        _canvasWidget = null;
        _canvas = null;
        _verticalScrollBar = null;
        _horizontalScrollBar = null;
        _toolBar = null;
        _searchToolBar = null;

    }

    /**
     * Printableをキャンバスから取得する.
     */
    public List<Printable> getPrintable(PageFormat pf) {
        // The casts rely on the print widget being the CanvasWidget around SwingDiagramCanvas
        // created in openDiagramView.
        return ((SwingDiagramCanvas)((CanvasWidget) getPrintWidget())
                .getComponent()).getPrintables(pf);
    }

    /**
     * Attributes come from the presentation; operations and template parameters come from the
     * model classifier.
     */
    public void addClassifierMenuItems(ClassifierPresentation ep, PopupWidget menu) {
        Classifier cls = (Classifier) ep.getModel();

        addAttributeMenuItems(ep, menu);
        addOperationMenuItems(cls, menu);
        addTemplateParameterMenuItems(cls, menu);
    }

    /**
     * The enumeration variant. The model must be an Enumeration, because addEnumerationMenuItems
     * casts it.
     */
    public void addClassifierPopup(ClassifierPresentation ep, PopupWidget menu) {
        Classifier cls = (Classifier) ep.getModel();

        addEnumerationMenuItems(ep, menu);
        addTemplateParameterMenuItems(cls, menu);
    }

    /**
     * The literals fill the delete submenu and, when present, the font color submenu, with
     * commands "DeleteFromModel%" and "SetFontColor%" each followed by the literal's URI.
     */
    protected void addEnumerationMenuItems(ClassifierPresentation ep, PopupWidget menu) {
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] enumMenus = jmenu.getSubElements();
        Enumeration enm = (Enumeration) ep.getModel();
        EList literals = enm.getOwnedLiterals();
        addDeleteItems(literals, enumMenus, "diagramview.popupmenu.delete_enumeration_literal",
                "DeleteFromModel");

        MenuElement[] setFontColorMenus = findSubMenuElements(enumMenus,
                "diagramview.popupmenu.set_font_color_enumeration");
        if (null != setFontColorMenus) {
            addDeleteItems(literals, setFontColorMenus,
                    "diagramview.popupmenu.set_font_color_class.enumeration_literal", "SetFontColor");
        }
    }

    /**
     * Uses the state's first presentation. The add items stay visible while that direction has
     * fewer than two regions. The delete submenu lists the larger of the two region counts; with 2
     * vertical and 1 horizontal regions it gets the label plus "1" and plus "2", with commands
     * DeleteRegion%0 and DeleteRegion%1.
     */
    public void addRegionMenuItems(State s, PopupWidget menu) {
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] rootMenu = jmenu.getSubElements();

        StatePresentation sp = (StatePresentation) ElementUtils.getPresentations(s).get(0);

        // The add-region submenu's first sub-element is its popup, whose sub-elements are the two
        // items searched below.
        MenuElement[] regionAddMenu = (findMenu(rootMenu,
                "diagramview.popupmenu.add_region"))
                        .getSubElements()[0].getSubElements();
        findMenuItem(regionAddMenu, "AddHorizontalRegion").setVisible(
                sp.getHorizontalRegionCount() < 2);
        findMenuItem(regionAddMenu, "AddVerticalRegion")
                .setVisible(
                        sp.getVerticalRegionCount() < 2);

        JMenuItem regionDeleteMenu = (JMenuItem) findMenu(
                rootMenu, "diagramview.popupmenu.delete_region");
        regionDeleteMenu.removeAll();
        int rc = 0;
        if (sp.getState().getRegions().isEmpty()) {
            regionDeleteMenu.add(createNoneItem());
        } else {
            rc = Math.max(sp.getVerticalRegionCount(), sp.getHorizontalRegionCount());
            String it = getLocalizedString("diagramview.popupmenu.region.label");
            for (int j = 0; j < rc; j++) {
                regionDeleteMenu
                            .add(createMenuItem(it + (j + 1),
                                    "DeleteRegion%" + j));
            }
        }
    }

    /**
     * Only the action-state submenu is rebuilt here.
     */
    public void addCommonMenuItems(JomtPresentation p, PopupWidget menu) {
        addActionStateMenuItems(p, menu);
    }

    /**
     * The remove submenu gets one remove-all item when any topic has icons, and a disabled none
     * item otherwise. A null menu or a missing submenu leaves things unchanged.
     */
    public void addMmIconMenuItems(java.util.List<MMTopicPresentation> ppl,
            PopupWidget menu) {
        if (menu == null) {
            return;
        }

        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        JMenuItem mi = findMenu(menuelement,
                "diagramview.popupmenu.remove_mm_icon");
        if (mi != null) {
            mi.removeAll();

            if (hasMmIcons(ppl)) {
                mi.add(createRemoveAllIconsItem());
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    /**
     * Same as addMmIconMenuItems, but based on each presentation's icon names.
     */
    public void addMiniIconMenuItems(List<Presentation> ppl, PopupWidget menu) {
        if (menu == null) {
            return;
        }

        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        JMenuItem mi = findMenu(menuelement,
                "diagramview.popupmenu.remove_mini_icon");
        if (mi != null) {
            mi.removeAll();

            if (hasMiniIcons(ppl)) {
                mi.add(createRemoveAllIconsItem());
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    /**
     * すべてのアイコンを削除するメニュー項目を生成します
     */
    private JMenuItem createRemoveAllIconsItem() {
        // The plain RemoveMMIcon command has no index; addMiniIconMenu adds indexed variants that
        // each name one icon.
        return createIconMenuItem(
                getLocalizedString("diagramview.popupmenu.remove_all_mm_icons.label"),
                "RemoveMMIcon",
                null);
    }

    /**
     * Returns true at the first topic with a non-empty icon list. Null lists and non-topic
     * elements are skipped.
     */
    private boolean hasMmIcons(List<MMTopicPresentation> ppl) {
        for (Object o : ppl) {
            if (o instanceof MMTopicPresentation) {
                MMTopicPresentation mm = (MMTopicPresentation) o;
                if (mm.getIcons() == null
                        || mm.getIcons().isEmpty()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as hasMmIcons, on icon names.
     */
    private boolean hasMiniIcons(List<Presentation> ppl) {
        for (Object o : ppl) {
            if (o instanceof Presentation) {
                Presentation p = (Presentation) o;
                if (p.getIconNames() == null
                        || p.getIconNames().isEmpty()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Decides between remove-all and none from the shape's own icon list.
     */
    public void addMmTopicIconMenuItems(MMTopicShape shape, PopupWidget menu) {
        if (menu == null) {
            return;
        }

        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        JMenuItem mi = findMenu(menuelement,
                "diagramview.popupmenu.remove_mm_icon");
        if (mi != null) {
            mi.removeAll();

            List cds = shape.getIcons();
            if (cds != null && !cds.isEmpty()) {
                mi.add(createRemoveAllIconsItem());

                for (int i = 0; i < cds.size(); i++) {
                }
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    /**
     * Below the remove-all item, each icon name gets an item with command RemoveMMIcon%i, where i
     * is its position in the list. The icon is looked up through the view's menu factory and must
     * be an ImageIcon.
     */
    public void addMiniIconMenu(JomtPresentation p, PopupWidget menu) {
        if (menu == null) {
            return;
        }

        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        JMenuItem mi = findMenu(menuelement,
                "diagramview.popupmenu.remove_mini_icon");
        if (mi != null) {
            mi.removeAll();

            java.util.List<String> iconNames = p.getIconNames();
            if (iconNames == null || iconNames.size() <= 0) {
                mi.add(createNoneItem());
            } else {
                mi.add(createRemoveAllIconsItem());

                MenuItemFactory menuFactory = getDiagramView()
                        .getMenuItemFactory();
                for (int i = 0; i < iconNames.size(); i++) {
                    String name = iconNames.get(i);
                    ImageIcon icon = (ImageIcon) menuFactory.getIcon(name);
                    mi.add(createIconMenuItem(
                            IconNames.getDisplayName(name),
                            "RemoveMMIcon%" + i, icon));
                }
            }

        }
    }

    /**
     * The hyperlink submenu is cleared and refilled. Diagrams and elements differ only in the
     * command of the edit item.
     */
    public void addHyperlinkMenuItems(EObject eObj, PopupWidget menu) {
        if (menu == null) {
            return;
        }
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        List<Hyperlink> hyperlinks = HyperlinkUtils.getHyperlinks(eObj);

        JMenuItem mi = MenuItemFactory.findItem(
                jmenu.getSubElements(),
                "diagramview.popupmenu.hyperlink");
        if (mi != null) {
            mi.removeAll();
            if (eObj instanceof UMLDiagram) {
                addDiagramHyperlinkItems(hyperlinks,
                        mi);
            } else {
                addElementHyperlinkItems(hyperlinks,
                        mi);
            }
        }
    }

    /**
     * The edit item with HyperlinkInfoForDgm appears only when the shown diagram is not read-only.
     * The cast means the hyperlink item must be a JMenu.
     */
    private void addDiagramHyperlinkItems(List<Hyperlink> hyperlinks,
            JMenuItem menuItem) {
        addHyperlinkItems(hyperlinks, menuItem);
        if (!ModelStates.isReadOnly(getDiagramView().getDiagram())) {
            ((JMenu)menuItem).addSeparator();
            JMenuItem item = MenuItemFactory.createItem(
                    getLocalizedString("diagramview.popupmenu.edit_hyperlink.label"),
                    "HyperlinkInfoForDgm", null);
            setAcceleratorKey(item,
                    getLocalizedString("diagramview.popupmenu.edit_hyperlink.key"));
            menuItem.add(item);
        }
    }

    /**
     * Like addDiagramHyperlinkItems, but the edit command is HyperlinkInfoFromDgm.
     */
    private void addElementHyperlinkItems(List<Hyperlink> hyperlinks,
            JMenuItem menuItem) {
        addHyperlinkItems(hyperlinks, menuItem);
        if (!ModelStates.isReadOnly(getDiagramView().getDiagram())) {
            ((JMenu)menuItem).addSeparator();
            JMenuItem item = MenuItemFactory.createItem(
                    getLocalizedString("diagramview.popupmenu.edit_hyperlink.label"),
                    "HyperlinkInfoFromDgm", null);
            setAcceleratorKey(item,
                    getLocalizedString("diagramview.popupmenu.edit_hyperlink.key"));
            menuItem.add(item);
        }
    }

    /**
     * On Mac, the first "control" becomes "meta", so "control H" turns into "meta H". A string
     * KeyStroke cannot parse gives null, and the item keeps no accelerator.
     */
    private void setAcceleratorKey(JMenuItem item, String acceleratorKey) {
        if (acceleratorKey == null) {
            return;
        }
        if (MessageResources.isMac()) {
            acceleratorKey = acceleratorKey.replaceFirst("control", "meta");
        }
        KeyStroke acc = KeyStroke.getKeyStroke(acceleratorKey);
        if (acc == null) {
            return;
        }
        item.setAccelerator(acc);
    }

    /**
     * The label is the hyperlink's display name, falling back to a display form of its link path.
     * Each item's command is OpenHyperlinkFromDgm% followed by the link's position in the list
     * from HyperlinkUtils. No links gives a single disabled none item.
     */
    private void addHyperlinkItems(List<Hyperlink> hyperlinks, JMenuItem menuItem) {
        List<String> commands = new ArrayList<String>(0);
        List<Icon> icons = new ArrayList<Icon>(0);
        boolean hasLinks = !hyperlinks.isEmpty();
        for (int i = 0; i < hyperlinks.size(); ++i) {
            final Hyperlink hyperlink = hyperlinks.get(i);
            Icon icon = HyperlinkUtils.getIcon(hyperlink);
            String name = HyperlinkNames
                    .getDisplayName(hyperlink);
            if (name == null) {
                name = PropertyReader.toDisplayName(hyperlink.getLinkPath());
            }
            commands.add(name);
            icons.add(icon);
        }
        if (hasLinks) {
            for (int i = 0; i < hyperlinks.size(); ++i) {
                menuItem.add(MenuItemFactory.createItem(commands.get(i),
                        "OpenHyperlinkFromDgm%" + i, new IconPresenter(icons.get(i))));
            }
        } else {
            menuItem.add(createNoneItem());
        }
    }

    /**
     * Each qualifier of the property gets the command DeleteFromModel%qualifier followed by its
     * index, for example DeleteFromModel%qualifier0.
     */
    public void addQualifierMenuItems(Property p, PopupWidget menu) {
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        JMenuItem mi = findMenu(menuelement,
                "diagramview.popupmenu.delete_qualifier_from_qualifier_box");
        mi.removeAll();

        EList<Property> qualifiers = p.getQualifiers();

        if (qualifiers.size() > 0) {
            for (int i = 0; i < qualifiers.size(); i++) {
                mi.add(createMenuItem(qualifiers.get(i).getName(),
                        "DeleteFromModel%qualifier" + i));
            }
        } else {
            mi.add(createNoneItem());
        }
    }

    /**
     * Uses the association's explicit points, or its default points when it has none;
     * findMemberEnd picks the end that relates to the click point. Items use the same qualifier
     * commands as addQualifierMenuItems.
     */
    public void addAssociationQualifierItems(Point2D point,
            AssociationPresentation p, PopupWidget menu) {

        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        JMenuItem mi = findMenu(menuelement,
                "diagramview.popupmenu.delete_qualifier");

        if (mi != null) {
            mi.removeAll();

            Association association = (Association) p.getModel();
            Point2D[] pp = p.getPoints().toArray(
                    new Point2D[0]);
            if (pp == null || pp.length == 0) {
                pp = p.getDefaultPoints().toArray(
                        new Point2D[0]);
            }

            Property qualifier = QualifierUtils.findMemberEnd(association, point, pp);

            EList<Property> qualifiers = qualifier.getQualifiers();

            if (qualifiers.size() > 0) {
                for (int i = 0; i < qualifiers.size(); i++) {
                    mi.add(createMenuItem(
                            qualifiers.get(i).getName(),
                            "DeleteFromModel%qualifier" + i));
                }
            } else {
                mi.add(createNoneItem());
            }
        }
    }

    /**
     * The same operation list fills the delete submenu and up to three font color submenus. The
     * enumeration submenu uses the class's operation action name.
     */
    public void addOperationMenuItems(Classifier element, PopupWidget menu) {
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();
        EList operations = element.getOperations();

        addDeleteItems(operations, menuelement,
                "diagramview.popupmenu.delete_method", "DeleteFromModel");

        MenuElement[] setFontCalssMenus = findSubMenuElements(menuelement,
                "diagramview.popupmenu.set_font_color_class");
        if (setFontCalssMenus != null) {
            addDeleteItems(operations, setFontCalssMenus,
                    "diagramview.popupmenu.set_font_color_class.operation", "SetFontColor");
        }

        MenuElement[] setFontEnumMenus = findSubMenuElements(menuelement,
                "diagramview.popupmenu.set_font_color_enumeration");
        if (setFontEnumMenus != null) {
            addDeleteItems(operations, setFontEnumMenus,
                    "diagramview.popupmenu.set_font_color_class.operation", "SetFontColor");
        }

        MenuElement[] setFontSubSysMenus = findSubMenuElements(menuelement,
                "diagramview.popupmenu.set_font_color_subsystem");
        if (setFontSubSysMenus != null) {
            addDeleteItems(operations, setFontSubSysMenus,
                    "diagramview.popupmenu.set_font_color_subsystem.operation",
                    "SetFontColor");
        }
    }

    /**
     * Attributes come from the presentation, not the model, and fill the delete submenu plus the
     * class and enumeration font color submenus.
     */
    public void addAttributeMenuItems(ClassifierPresentation ep, PopupWidget menu) {
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        List attributes = ep.getAttributes();

        addDeleteItems(attributes, menuelement,
                "diagramview.popupmenu.delete_attribute", "DeleteFromModel");

        MenuElement[] setFontCalssMenus = findSubMenuElements(menuelement,
                "diagramview.popupmenu.set_font_color_class");
        if (setFontCalssMenus != null) {
            addDeleteItems(attributes, setFontCalssMenus,
                    "diagramview.popupmenu.set_font_color_class.attribute", "SetFontColor");
        }

        MenuElement[] setFontEnumMenus = findSubMenuElements(menuelement,
                "diagramview.popupmenu.set_font_color_enumeration");
        if (setFontEnumMenus != null) {
            addDeleteItems(attributes, setFontEnumMenus,
                    "diagramview.popupmenu.set_font_color_class.attribute", "SetFontColor");
        }

    }

    public void addPropertyMenuItems(Property property, PopupWidget menu) {

    }

    public void addObjectMenuItems(EObject eobj, PopupWidget menu) {

    }

    /**
     * Fills the submenu identified by actionName with one item per element;
     * each item's command is actionCode followed by the element's URI.
     */
    @SuppressWarnings("unchecked")
    protected void addDeleteItems(List<? extends Element> elements, MenuElement[] target,
            String actionName, String actionCode) {

        // An element with URI u becomes an item labelled by AliasUtil with command actionCode%u.
        // An empty list gives a disabled none item, and a missing submenu does nothing.
        JMenuItem mi = findMenu(target, actionName);
        if (mi == null) {
            return;
        }
        mi.removeAll();

        if (elements.size() > 0) {
            for (int i = 0; i < elements.size(); i++) {
                EObject elem = (EObject) elements.get(i);

                URI uri = EcoreUtil.getURI(elem);
                String delCommandCode = actionCode + "%"
                        + uri.toString();
                mi.add(createMenuItem(getElementLabel(elements.get(i)),
                        delCommandCode));
            }
        } else {
            mi.add(createNoneItem());
        }
    }

    protected String getElementLabel(Element e) {
        return AliasUtil.getLabel(e);
    }

    /**
     * Helper to retrieve nested submenu elements by action name.
     */
    protected MenuElement[] findSubMenuElements(MenuElement[] target,
            String menuActionName) {
        // Returns the items of the submenu's popup, or null when there is no submenu; every caller
        // checks for null.
        JMenu menu = findMenu(target, menuActionName);
        if (menu == null) {
            return null;
        }
        return menu.getPopupMenu().getSubElements();
    }

    /**
     * Parameters without an owned element are skipped with a debug log, so if all are skipped the
     * submenu stays empty. A classifier is labelled by name, anything else by toString, and the
     * command is DeleteFromModel% plus the element's URI.
     */
    public void addTemplateParameterMenuItems(Classifier cls, PopupWidget menu) {
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();
        JMenuItem mi = findMenu(menuelement,
                "diagramview.popupmenu.delete_parameter");

        if (mi == null) {
            return;
        }

        mi.removeAll();

        List<URI> elements = new ArrayList<URI>();

        List parameters = TemplateUtils.getTemplateParameters(cls);

        if (parameters.size() > 0) {
            for (int i = 0; i < parameters.size(); i++) {
                TemplateParameter templateParameter = (TemplateParameter) parameters.get(i);
                ParameterableElement parameter = templateParameter.getOwnedParameteredElement();
                // TemplateParameter parameteredElementがnullの場合はスキップ
                if (parameter == null) {
                    logger.debug("TemplateParameterのownedParameterdElementがnullのため，スキップ");
                    continue;
                }
                URI uri = EcoreUtil.getURI(parameter);

                if (parameter instanceof Classifier) {
                    mi.add(createMenuItem(
                            ((Classifier) parameter).getName(),
                            "DeleteFromModel%"
                                    + uri.toString()));
                } else {
                    mi.add(createMenuItem(
                            parameter.toString(),
                            "DeleteFromModel%"
                                    + uri.toString()));
                }
            }
        } else {
            String str = getLocalizedString("diagramview.popupmenu.none.label");
            JMenuItem emptyItem = new JMenuItem(str);
            emptyItem.setEnabled(false);
            mi.add(emptyItem);
        }
    }

    /**
     * Clears the submenu and leaves only a disabled none item.
     */
    private void addActionStateMenuItems(JomtPresentation p, PopupWidget menu) {
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        JMenuItem mi = findMenu(menuelement,
                "diagramview.popupmenu.action_state_taggedvaluevisibility");

        if (mi == null) {
            return;
        }

        mi.removeAll();

        mi.add(createNoneItem());
    }

    /**
     * Searches direct children only and returns the first JMenu whose action command matches. A
     * JMenu with no command set reports its text, as AbstractButton does.
     */
    protected JMenu findMenu(MenuElement[] menus, String actionCode) {
        for (int i = 0; i < menus.length; i++) {
            MenuElement menu = menus[i];
            if (menu instanceof JMenu) {
                String m = ((JMenu) menu).getActionCommand();
                if (m.equals(actionCode)) {
                    return (JMenu) menu;
                }
            }
        }
        return null;
    }
    
    protected JMenuItem createMenuItem(String title, String command) {
        return createIconMenuItem(title, command, null);
    }

    protected JMenuItem createNoneItem() {
        String str = getLocalizedString("diagramview.popupmenu.none.label");
        JMenuItem emptyItem = new JMenuItem(str);
        emptyItem.setEnabled(false);
        return emptyItem;
    }

    protected JMenuItem createIconMenuItem(String title, String command, Icon icon) {
        return createTypedMenuItem(title, command, icon, "MenuItem");
    }

    /**
     * "CheckBoxMenuItem" gives a check box item; any other type gives a plain item. A '$' marks
     * the mnemonic: "Save $As" shows "Save As", with mnemonic 'a' underlined at index 5.
     */
    protected JMenuItem createTypedMenuItem(String title, String command,
            Icon icon, String type) {

        JMenuItem item = null;
        if (type.equals("CheckBoxMenuItem")) {
            item = new JCheckBoxMenuItem();
        } else {
            item = new JMenuItem();
        }

        // '$' marks the mnemonic character
        int index = title.indexOf('$');

        // A character must follow the '$'. A title like "Save$" falls through and is shown with
        // the '$' in it.
        if ((index != -1) && ((title.length() - index) > 1)) {

            String label = title.substring(0, index);
            index++;
            item.setText(label.concat(title.substring(index)));

            char acceleratorKey = title.charAt(index);
            acceleratorKey = Character.toLowerCase(acceleratorKey);
            item.setMnemonic(acceleratorKey);

            item.setDisplayedMnemonicIndex(index - 1);

        } else {

            // set title
            item.setText(title);
        }
        // commandListenerを追加
        CommandListener listener = new CommandListener(command);
        // The same string becomes the action command, which is what findMenuItem and
        // rebindItemCommand look up.
        item.setActionCommand(command);
        item.addActionListener(listener);

        if (icon != null) {
            item.setIcon(icon);
        }

        item.setEnabled(true);
        return item;
    }

    /**
     * Same label and mnemonic parsing as createTypedMenuItem, always producing a check box item.
     */
    protected JMenuItem createCheckBoxItem(String title, String command,
            Icon icon) {
        JMenuItem item = null;
        item = new JCheckBoxMenuItem();

        // set title
        int index = title.indexOf('$');

        if ((index != -1) && ((title.length() - index) > 1)) {

            String label = title.substring(0, index);
            index++;
            item.setText(label.concat(title.substring(index)));

            char acceleratorKey = title.charAt(index);
            acceleratorKey = Character.toLowerCase(acceleratorKey);
            item.setMnemonic(acceleratorKey);

            item.setDisplayedMnemonicIndex(index - 1);

        } else {
            // set title
            item.setText(title);
        }

        CommandListener listener = new CommandListener(command);
        item.setActionCommand(command);
        item.addActionListener(listener);

        if (icon != null) {
            item.setIcon(icon);
        }

        item.setEnabled(true);
        return item;
    }

    /**
     * ResourceBundle.getString throws MissingResourceException for an unknown key.
     */
    protected static String getLocalizedString(String key) {
        return MessageResources
                .getBundle().getString(key);
    }

    public PopupWidget createConnectorMenu(MouseEvent event, ConnectorPresentation connectorPresentation,
                                          Connector connector) {
        // Comes from the cache, so the same popup is reused; only the name-direction check is
        // updated.
        PopupWidget connectorMenu = getCachedMenu("diagramview.popupmenu.connector_popup");
        setMenuItemSelected(connectorMenu,
                "SetAssociationNameDirectionVisible",
                connectorPresentation.isNameDirectionVisible());

        return connectorMenu;
    }

    /**
     * The click position is converted to world coordinates through the view transform. That one
     * point picks the association end, which drives both the qualifier list and the navigability
     * and aggregation item states.
     */
    public PopupWidget createAssociationMenu(MouseEvent event, AssociationPresentation associationPresentation,
            Association association) {

        DiagramView diagramView = getDiagramView();
        PopupWidget menu = getAssociationMenu(associationPresentation, association);

        ViewTransform cam = diagramView.getViewTransform();

        setMenuItemSelected(menu,
                "SetAssociationNameDirectionVisible",
                associationPresentation.isNameDirectionVisible());

        double px = cam.toWorldCoordX(event.getX());
        double py = cam.toWorldCoordY(event.getY());
        Point2D point = new Point2D(px, py);

        addAssociationQualifierItems(
                point, associationPresentation, menu);

        Point2D[] pp = associationPresentation.getPoints()
                .toArray(new Point2D[0]);
        if (pp == null || pp.length == 0) {
            pp = associationPresentation
                    .getDefaultPoints().toArray(new Point2D[0]);
        }
        Property qualifier = QualifierUtils.findMemberEnd(association,
                point, pp);
        updateEndMenuState(menu, qualifier);
        return menu;
    }

    /**
     * Path presentations get their own popup definition; all other associations share the plain
     * association popup.
     */
    protected PopupWidget getAssociationMenu(AssociationPresentation r, Association _Association) {
        PopupWidget menu;
        if (r instanceof AssociationPathPresentation) {
            menu = getCachedMenu("diagramview.popupmenu.associationPath_popup");
        } else {
            menu = getCachedMenu("diagramview.popupmenu.association_popup");
        }
        return menu;
    }

    /**
     * Works on the flattened menu, so items in nested submenus are found. Navigable ends mark
     * SetNavigableType; shared and composite aggregation mark their own items, and anything else
     * marks AggregationNone.
     */
    private void updateEndMenuState(PopupWidget menu, Property end) {
        MenuElement[] menuItems = flattenMenu(menu);

        if (end.isNavigable()) {
            findMenuItem(menuItems, "SetNavigableType")
                    .setSelected(true);
        } else {
            JMenuItem mi = findMenuItem(menuItems,
                    "SetNonNavigableType");

            if (mi != null) {
                mi.setSelected(true);
            }
        }

        AggregationKind aggKind = end.getAggregation();

        if (aggKind.equals(AggregationKind.SHARED_LITERAL)) {
            findMenuItem(menuItems, "AggregationAggregate").setSelected(
                    true);
        } else if (aggKind.equals(AggregationKind.COMPOSITE_LITERAL)) {
            findMenuItem(menuItems, "AggregationComposite").setSelected(
                    true);
        } else {
            JMenuItem mi = findMenuItem(menuItems,
                    "AggregationNone");
            if (mi != null) {
                mi.setSelected(true);
            }
        }
    }

    /**
     * Finds a menu item by command; unless the command itself contains a
     * '%' argument, only the part before '%' of each item's command is compared.
     */
    private JMenuItem findMenuItem(MenuElement[] menuItems, String commandName) {

        // Searching for "DeleteRegion" matches an item with command "DeleteRegion%1", while
        // searching for "DeleteRegion%1" needs that exact command. A '%' at index 0 does not count
        // as an argument. The first match wins, and null arguments give null.
        if (menuItems == null || commandName == null) {
            return null;
        }

        boolean containsIdNumber = false;

        if (commandName.indexOf("%") > 0) {
            containsIdNumber = true;
        }

        for (int i = 0; i < menuItems.length; i++) {
            if (menuItems[i] instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) menuItems[i];
                String actionCommand = menuItem.getActionCommand();
                if (!containsIdNumber) {
                    actionCommand = actionCommand
                            .split("%")[0];
                }
                if (actionCommand.equals(commandName)) {
                    return menuItem;
                }
            }
        }

        return null;
    }

    /**
     * Compares whole commands, with no splitting at '%'.
     */
    private JMenuItem findMenuItemExact(MenuElement[] menuItems,
            String commandName) {
        for (int i = 0; i < menuItems.length; i++) {
            if (menuItems[i] instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) menuItems[i];
                if (menuItem.getActionCommand().equals(commandName)) {
                    return menuItem;
                }
            }
        }

        return null;
    }

    protected JMenuItem findMenuItemByCommand(MenuElement[] target, String command) {
        for (int i = 0; i < target.length; i++) {
            MenuElement menu = target[i];

            if (menu instanceof JMenuItem) {
                String m = ((JMenuItem) menu).getActionCommand();
                if (m.equals(command)) {
                    return (JMenuItem) menu;
                }
            }
        }
        return null;
    }

    /**
     * Resolve the display name of the tool with the given command by scanning
     * the palettes of the toolbar.
     */
    public String getToolName(String commandName) {
        // Looks through each nested palette in order and returns the first matching tool's name,
        // or null when no palette has the command.
        JToolBar ftb = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < ftb.getComponentCount(); i++) {
            Component c = ftb.getComponentAtIndex(i);
            if (c instanceof JToolBar) {
                JToolBar b = (JToolBar) c;
                String displayName = findToolName(commandName, b);
                if (displayName != null) {
                    return displayName;
                }
            }
        }
        return null;
    }

    /**
     * A matching button with a null name gives an empty string.
     */
    private String findToolName(String commandName, JToolBar toolBar) {
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof ColorActionListener) {
                ColorActionListener button = (ColorActionListener) c;
                if (button.getActionCommand().equals(commandName)) {
                    Object name = button.getName();
                    return Objects.toString(name, "");
                }
                continue;
            }
        }
        return null;
    }

    /**
     * Looks only at top-level toggle buttons; the first with this command decides, and no match
     * gives false.
     */
    @Override
    public boolean isModeSelected(String id) {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        boolean isSelected = false;

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);

            if (c instanceof JToggleButton) {
                JToggleButton button = (JToggleButton) c;

                if (button.getActionCommand().equals(id)) {
                    isSelected = ((JToggleButton) c).isSelected();
                    break;
                }
            }
        }

        return isSelected;
    }

    /**
     * Changes the first top-level toggle with this command; no match does nothing.
     */
    public void setModeSelected(String id, boolean isSelected) {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);

            if (c instanceof JToggleButton) {
                JToggleButton button = (JToggleButton) c;

                if (button.getActionCommand().equals(id)) {
                    ((JToggleButton) c).setSelected(isSelected);
                    break;
                }
            }
        }
    }

    /**
     * Update toolbar toggle selection states to reflect the current mode. The
     * locked buttons and the line-drawing tool are left untouched.
     */
    public void updateModeSelection(String currentCommandName) {
        // Top-level toggles that are not locked compare their own command. Palette buttons compare
        // the "Name" value of their CommandListener, falling back to their command.
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                if (!isLockedButton(c)) {
                    updateButtonState(currentCommandName,
                            (JToggleButton) c);
                }
            } else if (c instanceof JToolBar) {
                JToolBar palette = (JToolBar) c;
                for (int j = 0; j < palette.getComponentCount(); j++) {
                    if (palette
                            .getComponentAtIndex(j) instanceof ColorActionListener) {
                        ColorActionListener button = (ColorActionListener) palette
                                .getComponentAtIndex(j);
                        CommandListener action = getToolAction(
                                button);
                        String name = action != null
                                ? (String) action.getValue("Name")
                                : button.getActionCommand();
                        if (isLineTool(name)) {
                            continue;
                        }
                        applyToolCommand(currentCommandName,
                                button);
                    }
                }
            }
        }
    }

    /**
     * The command stays locked for the rest of the peer's life; nothing in this class removes
     * entries.
     */
    public void lockMode(String commandName) {
        lockedModeCommands.add(commandName);
    }

    /**
     * Casts to JToggleButton, so callers pass only toggle buttons.
     */
    protected boolean isLockedButton(Component c) {
        return lockedModeCommands
                .contains(((JToggleButton) c).getActionCommand());
    }

    private void applyToolCommand(String currentCommandName,
            ColorActionListener button) {
        CommandListener action = getToolAction(
                button);
        String name = action != null
                ? (String) action.getValue("Name") : button.getActionCommand();
        updateButtonSelection(name, currentCommandName, button);
    }

    /**
     * Returns the first CommandListener among the button's listeners, or null when there is none.
     */
    private CommandListener getToolAction(AbstractButton button) {
        for (int j = 0; j < button.getActionListeners().length; j++) {
            if (button.getActionListeners()[j] instanceof CommandListener) {
                return (CommandListener) button
                        .getActionListeners()[j];
            }
        }
        return null;
    }

    private void updateButtonState(String currentCommandName,
            AbstractButton button) {
        updateButtonSelection(button.getActionCommand(), currentCommandName,
                button);
    }

    /**
     * A match selects the button and, unless border changes are skipped or useSelectedBorder() is
     * false, gives it selectedBorder. A non-match deselects it and restores normalBorder and black
     * text. The identity checks skip buttons already in the right state.
     */
    private void updateButtonSelection(String actionCommand,
            String currentCommandName, AbstractButton button) {
        if (matchesCommand(actionCommand, currentCommandName, button)) {
            if (button.getBorder() != selectedBorder || !button.isSelected()) {
                if (!UI.skipButtonBorders) {
                    if (ResourceScope.useSelectedBorder()) {
                        button.setBorder(selectedBorder);
                    }
                }
                button.setSelected(true);
            }
        } else {
            if (button.getBorder() != normalBorder || button.isSelected()) {
                if (!UI.skipButtonBorders) {
                    button.setBorder(normalBorder);
                    button.setForeground(Color.black);
                }
                button.setSelected(false);
            }
        }
    }

    /**
     * Plain string equality; subclasses can override it to widen what counts as the current mode.
     */
    protected boolean matchesCommand(String buttonCommand, String currentCommand,
            AbstractButton button) {
        return buttonCommand.equals(currentCommand);
    }

    private void createSelectedIcon(AbstractButton button) {
        if (button.getIcon() instanceof ImageIcon) {
            ImageIcon icon = (ImageIcon) button.getIcon();
            Image image = icon.getImage();
            ImageProducer source = image.getSource();

            ImageFilter filter = new ColorFilter(new float[] { 1f, 0f, 0f, 1f });
            ImageProducer producer = new FilteredImageSource(source, filter);
            Image selectImage = button.createImage(producer);
            ImageIcon selectedIcon = new ImageIcon(selectImage);
            button.setSelectedIcon(selectedIcon);
        } else {
            button.setForeground(Color.red);
        }
    }

    /**
     * Replaces the red component of every pixel.
     */
    private class ColorFilter extends RGBImageFilter {

        /**
         * Only element 0 is read; it becomes the red component of every pixel.
         */
        private final float[] replacementRgba;

        public ColorFilter(float[] replacementRgba) {
            this.replacementRgba = replacementRgba;
            // Lets RGBImageFilter filter the color table of an indexed image instead of each
            // pixel.
            canFilterIndexColorModel = true;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            // Green, blue and alpha are kept. With replacement red 1.0, the pixel (0.2, 0.5, 0.5,
            // 1) becomes (1, 0.5, 0.5, 1).
            Color c1 = new Color(rgb, true);
            float[] s = new float[4];
            s = c1.getComponents(new float[4]);
            Color color = new Color(replacementRgba[0], s[1], s[2], s[3]);
            return color.getRGB();
        }
    }

    /**
     * Matches by command prefix across all nesting levels; a missing item is ignored.
     */
    public void setMenuItemSelected(PopupWidget menu, String actionName,
                                    boolean isSelected) {
        JMenuItem mi = getMenuItem(menu, actionName);
        if (mi != null) {
            mi.setSelected(isSelected);
        }
    }

    public void setMenuItemVisible(PopupWidget menu, String actionName,
                                   boolean isVisible) {
        JMenuItem mi = getMenuItem(menu, actionName);
        if (mi != null) {
            mi.setVisible(isVisible);
        }
    }

    /**
     * Retrieve a JMenuItem by action name within a given menu widget.
     */
    public JMenuItem getMenuItem(PopupWidget menu, String actionName) {
        // Flattens the whole popup and applies the '%'-aware matching of findMenuItem.
        return findMenuItem(flattenMenu(menu), actionName);
    }

    /**
     * Like setMenuItemSelected, but the whole command must match.
     */
    public void setMenuItemSelectedExact(PopupWidget menu, String actionName,
                                         boolean isSelected) {
        JMenuItem mi = findMenuItemExact(flattenMenu(menu), actionName);
        if (mi != null) {
            mi.setSelected(isSelected);
        }
    }

    /**
     * The loop bound is read again on every pass, so appended items are expanded too and every
     * depth ends up in the array. A JMenu's only sub-element is its popup, whose sub-elements are
     * the items added here. A null menu gives null.
     */
    private MenuElement[] flattenMenu(PopupWidget menu) {
        if (menu == null) {
            return null;
        }
        MenuElement[] rootMenuElements = (((PopupMenuWidget) menu)
                .getComponent()).getSubElements();
        MenuElement[] allMenuElements = rootMenuElements;
        for (int i = 0; i < allMenuElements.length; i++) {
            MenuElement[] subMenuElements = allMenuElements[i]
                    .getSubElements();
            if (subMenuElements.length > 0) {
                for (int j = 0; j < subMenuElements.length; j++) {
                    allMenuElements = concatMenuElements(allMenuElements,
                            subMenuElements[j].getSubElements());
                }
            }
        }
        return allMenuElements;
    }

    /**
     * New array with e1's elements first, then e2's.
     */
    private MenuElement[] concatMenuElements(MenuElement[] e1, MenuElement[] e2) {
        MenuElement[] elements = new MenuElement[e1.length + e2.length];
        for (int i = 0; i < e1.length; i++) {
            elements[i] = e1[i];
        }
        for (int i = 0; i < e2.length; i++) {
            elements[e1.length + i] = e2[i];
        }
        return elements;
    }

    /**
     * Converts the click to world coordinates and appends them as "x,y" to the commands of the
     * paste item and the floating-topic item. A click at world (120.5, 40.0) gives
     * "...%120.5,40.0". The paste item is found by its localized label string.
     */
    public void addPasteItems(PopupWidget menu, MouseEvent event) {
        if (menu == null) {
            return;
        }

        DiagramView diagramView = getDiagramView();
        double dx = diagramView.getViewTransform().toWorldCoordX(event.getX());
        double dy = diagramView.getViewTransform().toWorldCoordY(event.getY());
        String data = String.valueOf(dx) + ","
                + String.valueOf(dy);

        String title = MessageResources.getBundle().getString(
                "diagramview.popupmenu.paste.action");
        setItemPosition(menu, title, data);
        setItemPosition(menu, "CreateFloatingMMTopic", data);
    }

    private void setItemPosition(PopupWidget menu, String title, String data) {
        JMenuItem item = findMenuItem((((PopupMenuWidget) menu)
                .getComponent()).getSubElements(), title);

        if (item != null) {
            rebindItemCommand(item, title + "%" + data);
        }
    }

    /**
     * Only items that already have a CommandListener are rebound. All such listeners are removed
     * and one is added for the new command, so repeated calls replace the command rather than
     * stack listeners.
     */
    protected void rebindItemCommand(JMenuItem item, String command) {
        boolean unbindFlag = false;
        ActionListener[] listeners = item.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof CommandListener) {
                item.removeActionListener(listeners[i]);
                unbindFlag = true;
            }
        }

        if (unbindFlag) {
            CommandListener listener = new CommandListener(command);
            item.setActionCommand(command);
            item.addActionListener(listener);
        }
    }

    /**
     * Maps each mode string to a line tool mode name. Unknown strings, or no line tool in the
     * palettes, leave things unchanged.
     */
    public void setLineMode(String mode) {

        ColorActionListener button = findSelectedTool();

        if (button == null) {
            return;
        }

        if (mode.equals("line")) {
            button.selectMode("LineMode");
        } else if (mode.equals("line_directed_right_angle")) {
            button.selectMode("DirectedRightAngleLineMode");
        } else if (mode.equals("line_right_angle")) {
            button.selectMode("RightAngleLineMode");
        } else if (mode.equals("curve")) {
            button.selectMode("CurveMode");
        } else if (mode.equals("curve_right_angle")) {
            button.selectMode("RightAngleCurveMode");
        }

    }

    /**
     * Adds the listener to every sub-button of the line tool, not to the tool itself.
     */
    public void addToolListener(ActionListener l) {

        ColorActionListener button = findSelectedTool();

        if (button == null) {
            return;
        }

        AbstractButton[] buttons = button.getButtons();

        for (AbstractButton b : buttons) {
            b.addActionListener(l);
        }
    }

    /**
     * Finds the line-drawing tool in the palettes of the toolbar.
     */
    private ColorActionListener findSelectedTool() {
        // Returns the first ColorActionListener in the nested palettes whose name is a line tool
        // name. The name is the CommandListener's "Name" value, or the button command when there
        // is none.
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToolBar) {
                JToolBar b = (JToolBar) c;
                Component[] buttons = b.getComponents();
                for (int j = 0; j < buttons.length; j++) {
                    Component c2 = buttons[j];
                    if (c2 instanceof ColorActionListener) {
                        ColorActionListener button = (ColorActionListener) c2;
                        CommandListener action = getToolAction(
                                button);
                        String name = action != null
                                ? (String) action.getValue("Name")
                                : button.getActionCommand();
                        if (isLineTool(name)) {
                            return button;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * True only for the five line and curve mode names; null gives false.
     */
    private boolean isLineTool(String name) {
        if ("LineMode".equals(name)
                || "DirectedRightAngleLineMode"
                        .equals(name)
                || "RightAngleLineMode".equals(name)
                || "CurveMode".equals(name)
                || "RightAngleCurveMode".equals(name)) {
            return true;
        }
        return false;
    }

    /**
     * Determine the current line-drawing mode from the palette.
     */
    public String getCurrentLineMode() {
        // The reverse of setLineMode. "line" is returned when there is no line tool or its name is
        // not one of the five.
        ColorActionListener button = findSelectedTool();
        if (button == null) {
            return "line";
        }

        CommandListener action = getToolAction(button);
        String name = action != null
                ? (String) action.getValue("Name") : button.getActionCommand();
        if ("LineMode".equals(name)) {
            return "line";
        } else if ("DirectedRightAngleLineMode".equals(name)) {
            return "line_directed_right_angle";
        } else if ("RightAngleLineMode".equals(name)) {
            return "line_right_angle";
        } else if ("CurveMode".equals(name)) {
            return "curve";
        } else if ("RightAngleCurveMode".equals(name)) {
            return "curve_right_angle";
        }

        return "line";
    }

    /**
     * Sets the first top-level toggle with the independent-synchronization command; with no such
     * button, nothing changes.
     */
    public void setIndependentSynchronization(boolean isSelected) {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals(
                        "diagramview.modetoolbar.independent_synchronization")) {
                    btn.setSelected(isSelected);
                    break;
                }
            }
        }
    }

    /**
     * False when the toolbar has no such toggle.
     */
    public boolean isIndependentSynchronization() {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals(
                        "diagramview.modetoolbar.independent_synchronization")) {
                    return btn.isSelected();
                }
            }
        }
        return false;
    }

    /**
     * Same pattern as setIndependentSynchronization, for the draw-suggest toggle.
     */
    public void setDrawSuggest(boolean isSelected) {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals(
                        "diagramview.modetoolbar.enable_draw_suggest")) {
                    btn.setSelected(isSelected);
                    break;
                }
            }
        }        
    }

    /**
     * False when the draw-suggest toggle is absent.
     */
    public boolean isDrawSuggest() {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals(
                        "diagramview.modetoolbar.enable_draw_suggest")) {
                    return btn.isSelected();
                }
            }
        }
        return false;
    }

    /**
     * Same pattern, for the design-lock toggle.
     */
    public void setDesignLock(boolean isSelected) {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals(
                        "diagramview.modetoolbar.enable_design_lock")) {
                    btn.setSelected(isSelected);
                    break;
                }
            }
        }
    }

    /**
     * False when the design-lock toggle is absent.
     */
    public boolean isDesignLock() {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals(
                        "diagramview.modetoolbar.enable_design_lock")) {
                    return btn.isSelected();
                }
            }
        }
        return false;
    }

    /**
     * Null after remove.
     */
    public DiagramModel getDiagramModel() {
        return diagramModel;
    }

    /**
     * Rebuilds the change-template submenu from MindmapTemplate.getTemplates; a missing submenu
     * does nothing.
     */
    public void addMindmapTemplateItems(PopupWidget menu) {
        JPopupMenu jmenu = ((PopupMenuWidget) menu).getComponent();
        MenuElement[] menuelement = jmenu.getSubElements();

        JMenuItem itemParent = MenuItemFactory.findItem(
                menuelement,
                "diagramview.popupmenu.mindmap_change_template");

        if (itemParent != null) {
            itemParent.removeAll();
            List<MindmapTemplate> templates = MindmapTemplate.getTemplates();
            addTemplateItems(templates, itemParent);
        }
    }

    /**
     * Each template gets the command ApplyTemplateFromDgm%i, where i is its position in the list,
     * and a null name shows as empty. An empty list gives a disabled none item.
     */
    private void addTemplateItems(List<MindmapTemplate> templates, JMenuItem iterm) {
        if (templates.isEmpty()) {
            iterm.add(createNoneItem());
        } else {
            for (int i = 0; i < templates.size(); i++) {
                MindmapTemplate t = templates.get(i);
                iterm
                        .add(MenuItemFactory.createItem(Objects.toString(t.getName(), ""),
                                "ApplyTemplateFromDgm%" + i, null));
            }
        }
    }

    /**
     * Null unless createCanvasPanel built a template palette.
     */
    public JToolBar getPalette() {
        return templatePalette;
    }

    /**
     * -1 clears the selection; any other index is selected. The view's palette must be a
     * TemplatePalette.
     */
    public void setTemplateSelection(int index) {
        TemplatePalette ps = (TemplatePalette) getDiagramView()
                .getPalette();
        if (index == -1) {
            ps.clearSelection();
        } else {
            ps.select(index, true);
        }
    }

    public void onViewClosed() {
    }

    public void setCanvasBackground(final Color color) {

        ((SwingDiagramCanvas) _canvas).setBackground(color);
        return;
    }

    /**
     * Passes the value straight to the canvas.
     */
    public void setGradationBackground(int background) {
        _canvas.setGradationBackground(background);
    }

    public void setGradationElement(byte element) {
        GradationUtils.setElementGradation(element);
    }

    /**
     * Sets the first top-level toggle carrying returnMessageAutoModeCommand; with none, nothing
     * changes.
     */
    public void setReturnMessageAutoMode(boolean isAutoMode) {
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals(returnMessageAutoModeCommand)) {
                    btn.setSelected(isAutoMode);
                    break;
                }
            }
        }
    }

    /**
     * False when that toggle is absent.
     */
    public boolean isReturnMessageAutoMode() {
        boolean isSelected = false;
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals(returnMessageAutoModeCommand)) {
                    isSelected = btn.isSelected();
                    break;
                }
            }
        }

        return isSelected;
    }

    /**
     * Unlike the other getters, this defaults to true when the set-depth toggle is missing.
     */
    public boolean isDepthSelected() {
        boolean isSelected = true;
        JToolBar toolBar = (JToolBar) ((ToolBarWidgetAdapter) getDiagramView()
                .getToolBar()).getComponent();
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component c = toolBar.getComponentAtIndex(i);
            if (c instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) c;
                if (btn.getActionCommand().equals("diagramview.modetoolbar.set_depth")) {
                    isSelected = btn.isSelected();
                    break;
                }
            }
        }

        return isSelected;
    }

    /**
     * Read-only diagrams count as standalone, which keeps createCanvasPanel from adding a template
     * palette.
     */
    protected boolean isStandaloneDiagram(DiagramModel diagramModel) {
        return ModelStates
                .isReadOnly(diagramModel.getDiagram());
    }

    private boolean isFlowChart() {
        return (MessageResources.getEdition().equals("J") ||
        MessageResources.getEdition().equals("U"))
                && FlowchartChecker.isFlowchart(diagramModel.getDiagram());
    }

    /**
     * Byte.parseByte throws NumberFormatException for text that is not numeric or lies outside
     * -128..127.
     */
    private byte getGradationElement() {
        return Byte.parseByte(ViewPreferences.get("view.gradation_element.selected"));
    }

    /**
     * Integer.parseInt throws NumberFormatException when the preference text is not an integer.
     */
    private int getGradationBackground() {
        return Integer.parseInt(ViewPreferences
                .get("view.gradation_background.selected"));
    }

    public void addElementMenuItems(Element element, PopupWidget menu) {

    }

    public void addDiagramMenuItems(UMLDiagram umlDiag, PopupWidget menu) {

    }

    /**
     * Returns the position of the editor panel relative to the frame.
     */
    public Point2D getCanvasOrigin() {
        // Adds the root pane's offset inside the frame to editorPanel's offset inside its own
        // parent.
        Rectangle p = internalFrame.getRootPane().getBounds();
        Rectangle c = editorPanel.getBounds();
        Point2D co = new Point2D(p.x + c.x, p.y
                + c.y);
        return co;
    }

    public Dimension getViewSize() {
        // The whole frame, title bar and borders included.
        return internalFrame.getSize();
    }

    public ToolBarWidget getSearchToolBar() {
        return new ToolBarWidgetAdapter(_searchToolBar);
    }

    /**
     * False after remove has cleared the toolbar.
     */
    public boolean isSearchVisible() {
        if (_searchToolBar == null) {
            return false;
        }
        return _searchToolBar.isVisible();
    }

    public void setSearchVisible(boolean visible) {
        _searchToolBar.setVisible(visible);
    }

    public void setSearchText(String text) {
        ((SearchToolbar) _searchToolBar).setKeyword(text);
    }

    /**
     * Asks the search toolbar to search the view later, with reset passed through; other toolbar
     * types are ignored.
     */
    public void setSearchOptions(boolean reset) {
        ToolBarWidget searchToolBarWidget = getSearchToolBar();
        if (!(searchToolBarWidget instanceof ToolBarWidgetAdapter)) {
            return;
        }
        
        Component component = ((ToolBarWidgetAdapter) searchToolBarWidget).getComponent();
        if (component instanceof SearchToolbar) {
            ((SearchToolbar) component).searchLater(getDiagramView(), reset);
        }
    }

    /**
     * Null when scrollbars are turned off in preferences, and after remove.
     */
    public JScrollBar getVerticalScrollBar() {
        return _verticalScrollBar;
    }

    public JScrollBar getHorizontalScrollBar() {
        return _horizontalScrollBar;
    }

    public void onViewEvent(EditorTab tab) {
    }
}
