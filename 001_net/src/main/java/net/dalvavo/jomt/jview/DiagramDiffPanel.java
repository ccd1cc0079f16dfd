/*
 * Shows the two diagrams of one comparison match side by side in read-only editors with diff
 * styling, under a toolbar with a legend and zoom buttons. On the first build it creates an editor
 * for each side that is present and attaches a diff-style command to each root. It then puts both
 * canvases in scroll panes sized to the union of both diagrams' bounds, so the two panes line up
 * and share scroll models. Zoom buttons go through actionPerformed to setZoomFactor, which
 * rebuilds the scroll panes at the new scale but reuses the editors. Fit-to-window derives a zoom
 * from the content bounds recorded for each side, and the editors are disposed when the panel is
 * removed.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.CommandContext;
import app.menu.handlers.DiagramCanvas;
import app.menu.handlers.DiagramItem;
import app.DiffCaret;
import app.DiffSide;
import app.DiffStyleCommand;
import app.DiffTextArea;
import app.menu.handlers.GeometryUtil;
import app.menu.handlers.BoundsResolver;
import common.IconLibrary;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PropertyReader;
import app.menu.handlers.ViewTransform;

import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.widget.EditorContainer;
import app.ui.property.DiagramHolder;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jcontrol.JcontrolMessages;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.Match;

public class DiagramDiffPanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Holds every editor made by createEditor, so that removeNotify can dispose them; entries are
     * taken from the end.
     */
    private final List<CommandContext> editors = new ArrayList<>();

    /**
     * Each side of this match is either a Diagram or null, and DiffSide.select picks the side out
     * of it.
     */
    protected Match comparison;
    protected EditorContainer editorParent;
    /**
     * Created on the first createDiffPanel call and reused afterwards; its only child is the split
     * pane, which getScrollPanes reads as component 0.
     */
    protected JPanel diagramPanel;
    protected JSplitPane splitPane;
    protected DiagramView leftEditor;
    protected DiagramView rightEditor;

    /**
     * Current scale applied to both canvases; it changes only through setZoomFactor, which
     * rebuilds the scroll panes.
     */
    private double zoomFactor = DiagramView.DEFAULT_ZOOM;
    /**
     * Union of both root items' bounds from the latest createDiffPanel call; its top-left is the
     * view origin for both canvases and the reference point for scroll offsets in fitToWindow.
     */
    private Area contentBounds;
    /**
     * Content bounds per side, with index 0 for the left editor and 1 for the right; a slot keeps
     * its old value when a later computation gives null or an empty area.
     */
    private Area[] editorBounds = new Area[2];
    /**
     * Factor applied per zoom click: from 1.0, one zoom-in gives 1.1 and a second gives 1.21;
     * zoom-out divides by the same factor.
     */
    private final double ZOOM_STEP = 1.1;
    
    static final String ADD_ICON_PATH = "icons/compare_dgm_add.png";
    static final String REMOVED_ICON_PATH = "icons/compare_dgm_removed.png";
    static final String MODIFIED_ICON_PATH = "icons/compare_dgm_modified.png";

    /**
     * The legend labels are built in field initializers, so their icons are loaded before the
     * constructor body runs.
     */
    private JLabel deleteLegend = new JLabel(JcontrolMessages.diagram_diff_show_delete_rect, loadIcon(REMOVED_ICON_PATH), JLabel.LEFT);
    private JLabel changeLegend = new JLabel(JcontrolMessages.diagram_diff_show_change_rect, loadIcon(MODIFIED_ICON_PATH), JLabel.LEFT);
    private JLabel addLegend = new JLabel(JcontrolMessages.diagram_diff_show_add_rect, loadIcon(ADD_ICON_PATH), JLabel.LEFT);

    /**
     * Each button's name serves as its icon file name, the suffix of its tooltip key and the
     * action command that actionPerformed dispatches on.
     */
    private JButton zoomResetButton = createToolButton("zoom");
    private JButton zoomInButton = createToolButton("zoom_in");
    private JButton zoomOutButton = createToolButton("zoom_out");
    private JButton fitButton = createToolButton("fit_window");

    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Asserts that each side of the match is absent or a Diagram, because createEditor casts it;
     * then builds the toolbar and the diff view.
     */
    public DiagramDiffPanel(EditorContainer editorParent, Match comparison) {
        super(new BorderLayout());
        assert comparison.getLeft() == null || comparison.getLeft() instanceof Diagram;
        assert comparison.getRight() == null || comparison.getRight() instanceof Diagram;
        this.comparison = comparison;
        this.editorParent = editorParent;

        buildLayout();
    }

    /**
     * Class.getResource resolves the path relative to this class's package; a missing resource
     * passes null on to IconLibrary.
     */
    private Icon loadIcon(String path) {
        URL url = this.getClass().getResource(path);
        return IconLibrary.INSTANCE.toIcon(url == null ? null : url.toString());
    }

    private JPanel createToolBar() {

        JPanel legendPanel = new JPanel();
        legendPanel.add(addLegend);
        legendPanel.add(deleteLegend);
        legendPanel.add(changeLegend);

        JPanel zoomButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        zoomButtons.add(zoomResetButton);
        zoomButtons.add(zoomInButton);
        zoomButtons.add(zoomOutButton);
        zoomButtons.add(fitButton);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
        panel.add(legendPanel);
        panel.add(zoomButtons);
        return panel;
    }

    private JButton createToolButton(String name) {
        JButton button = new JButton();
        Icon icon = loadIcon("icons/" + name + ".png");
        button.setIcon(icon);
        button.setActionCommand(name);
        button.setToolTipText(localize("projectview.icon." + name + ".tooltip"));
        button.addActionListener(this);
        return button;
    }

    protected String localize(String key) {
        String localizedStr = MessageResources.getInstance().getString(key);
        if (localizedStr == null) {
            return key;
        }
        return localizedStr;
    }

    /**
     * Rebuilds the scroll panes only when the clamped zoom differs from the current one, so
     * further clicks at a limit change nothing.
     */
    public void setZoomFactor(double zoom) {
        double newZoom = (DiagramView.clampZoom(zoomFactor, zoom));
        if(newZoom != zoomFactor) {
            zoomFactor = newZoom;
            createDiffPanel();
            updateZoomButtons();
        }
    }

    /**
     * Reset stays enabled whenever the zoom is not exactly 1.0; zoom in and zoom out turn off at
     * the 4.0 and 0.05 bounds.
     */
    private void updateZoomButtons() {
        zoomResetButton.setEnabled(zoomFactor != 1.0);
        zoomInButton.setEnabled(zoomFactor < 4.0);
        zoomOutButton.setEnabled(zoomFactor > 0.05);
    }

    /**
     * Once this panel leaves its container hierarchy, each editor is removed, starting with the
     * last one created.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        while (!editors.isEmpty()) {
            CommandContext editor = editors.remove(editors.size() - 1);
            editor.remove();
        }
    }

    protected void buildLayout() {
        add(BorderLayout.NORTH, createToolBar());
        add(BorderLayout.CENTER, createDiffPanel());
    }

    /**
     * The first call creates the editors and applies the diff styles once. Later calls, which come
     * from zoom changes, reuse those editors and rebuild only the scroll panes and the split pane
     * contents.
     */
    private Component createDiffPanel() {
        if (diagramPanel == null) {
            diagramPanel = new JPanel();
            diagramPanel.setLayout(new GridLayout(1, 2));
            leftEditor = createEditor(DiffSide.LEFT);
            rightEditor = createEditor(DiffSide.RIGHT);
            DiagramItem leftRoot = leftEditor != null ? (DiagramItem) leftEditor.getModelController().getRootItem() : null;
            DiagramItem rightRoot = rightEditor != null ? (DiagramItem) rightEditor.getModelController().getRootItem() : null;
            // Each side's root gets a command built with the other side's root as the compared
            // item; a missing side passes null.
            applyDiffStyle(DiffSide.LEFT, leftRoot, rightRoot, comparison);
            applyDiffStyle(DiffSide.RIGHT, rightRoot, leftRoot, comparison);
        }

        // Both canvases are laid out over the same union bounds, so equal model coordinates sit at
        // the same scroll position on both sides; this is what lets syncScrollBars share one
        // model.
        contentBounds = computeUnionBounds(leftEditor, rightEditor);
        // A side missing from the match shows an empty scroll pane.
        JScrollPane leftView = leftEditor != null ? createScrollPane(leftEditor, contentBounds) : new JScrollPane();
        JScrollPane rightView = rightEditor != null ? createScrollPane(rightEditor, contentBounds) : new JScrollPane();

        int width = getWidth() / 2;
        // Both panes take the left pane's preferred height when a left editor exists, otherwise
        // the right pane's.
        int height = leftEditor != null ? leftView.getPreferredSize().height : rightView.getPreferredSize().height;
        leftView.setPreferredSize(new Dimension(width, height));
        rightView.setPreferredSize(new Dimension(width, height));

        syncScrollBars(leftView, rightView);

        if (splitPane == null) {
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        } else {
            // On a rebuild the old wrapped scroll panes are taken out of the existing split pane,
            // which is reused rather than recreated.
            splitPane.remove(splitPane.getLeftComponent());
            splitPane.remove(splitPane.getRightComponent());
        }

        splitPane.setResizeWeight(0.5);
        splitPane.setLeftComponent(wrapWithLabel(DiffSide.LEFT, leftView));
        splitPane.setRightComponent(wrapWithLabel(DiffSide.RIGHT, rightView));
        // Adding the same split pane again during a rebuild keeps it as diagramPanel's single
        // child.
        diagramPanel.add(BorderLayout.CENTER, splitPane);
        return diagramPanel;
    }

    /**
     * The label is a non-editable, line-wrapping text area with the panel's background, showing
     * that side's qualified text. Its minimum width of 50 lets the split pane shrink it. The
     * scroll pane is added second, and getScrollPanes depends on finding it at index 1.
     */
    protected Component wrapWithLabel(DiffSide side, Component child) {
        JPanel panel = new JPanel(new BorderLayout());
        JTextArea label = new DiffTextArea();
        label.setEditable(false);
        label.setCaret(new DiffCaret());
        label.setLineWrap(true);
        label.setBackground(getBackground());
        label.setMinimumSize(new Dimension(50, 0));
        label.setText(PropertyReader.getQualifiedText(side.select(comparison)));
        panel.add(BorderLayout.NORTH, label);
        panel.add(BorderLayout.CENTER, child);
        return panel;
    }

    /**
     * Strips every existing mouse listener from the canvas, leaving drag scrolling as the only
     * mouse interaction. Because this runs again on each zoom change, the ScrollDragListener from
     * the previous build is removed as well, so listeners do not pile up.
     */
    protected JScrollPane createScrollPane(DiagramView editor, Area focusArea) {
        DiagramCanvas canvas = (DiagramCanvas) editor.getComponentHolder().getComponent();
        MouseWheelListener[] mouseWheelListeners = canvas.getMouseWheelListeners();
        for (MouseWheelListener each : mouseWheelListeners) {
            canvas.removeMouseWheelListener(each);
        }
        MouseMotionListener[] mouseMotionListeners = canvas.getMouseMotionListeners();
        for (MouseMotionListener each : mouseMotionListeners) {
            canvas.removeMouseMotionListener(each);
        }
        MouseListener[] mouseListeners = canvas.getMouseListeners();
        for (MouseListener each : mouseListeners) {
            canvas.removeMouseListener(each);
        }

        ViewTransform transform = editor.getViewTransform();
        transform.setScale(zoomFactor);
        transform.setOrigin(focusArea.getX(), focusArea.getY());

        // The preferred size is the focus area scaled and rounded up; for example, a width of 333
        // at zoom 1.1 gives 366.3, so 367 pixels.
        int scaledWidth = (int) Math.ceil(focusArea.getWidth() * zoomFactor);
        int scaledHeight = (int) Math.ceil(focusArea.getHeight() * zoomFactor);
        canvas.setPreferredSize(new Dimension(scaledWidth, scaledHeight));
        canvas.reshape(0, 0, (int) focusArea.getWidth(), (int) focusArea.getHeight());

        // Both scroll bars are always shown, so fitToWindow can subtract their width and height
        // from the pane size at any zoom.
        JScrollPane scrollPane = new JScrollPane(canvas,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        ScrollDragListener scrollDragListener = new ScrollDragListener(scrollPane);
        canvas.addMouseMotionListener(scrollDragListener);
        canvas.addMouseListener(scrollDragListener);

        return scrollPane;
    }

    /**
     * Returns null when the match has no diagram on this side. Otherwise the editor comes from the
     * IDiagramEditorFactory adapted from the diagram and gets its own new ViewTransform. Its root
     * panel is hidden and it is made read-only before being recorded for disposal.
     */
    protected DiagramView createEditor(DiffSide side) {
        Diagram diagram = (Diagram) side.select(comparison);
        if (diagram == null) {
           return null;
        }
        Object adapter = Adapters.adapt(diagram, IDiagramEditorFactory.class);
        IDiagramEditorFactory factory = (IDiagramEditorFactory) adapter;
        DiagramHolder context = new DiagramHolder(diagram, new ViewTransform());
        DiagramView editor = factory.createEditor(context, editorParent);
        editor.getRootPanel().setVisible(false);
        editor.setReadOnly(true);
        editors.add(editor);
        return editor;
    }

    /**
     * The command is attached to the original root only when that root exists, but it is executed
     * once straight away in either case, with null arguments.
     */
    protected void applyDiffStyle(DiffSide side, DiagramItem original, DiagramItem changed, Match comparison) {
        // the diff style command runs with the lowest priority
        DiffStyleCommand command = new DiffStyleCommand(comparison, side, changed);
        command.setPriority(Integer.MIN_VALUE);
        if (original != null) {
            original.addCommand(command);
        }
        command.execute(null, null);
    }

    /**
     * The left scroll bars adopt the right bars' models, so scrolling either pane moves both; each
     * unit step scrolls 10 pixels.
     */
    private void syncScrollBars(JScrollPane left, JScrollPane right) {
        JScrollBar lVerticalScrollBar = left.getVerticalScrollBar();
        JScrollBar lHorizontalScrollBar = left.getHorizontalScrollBar();
        JScrollBar rVerticalScrollBar = right.getVerticalScrollBar();
        JScrollBar rHorizontalScrollBar = right.getHorizontalScrollBar();

        final int unitIncrement = 10;
        lVerticalScrollBar.setUnitIncrement(unitIncrement);
        lHorizontalScrollBar.setUnitIncrement(unitIncrement);
        rVerticalScrollBar.setUnitIncrement(unitIncrement);
        rHorizontalScrollBar.setUnitIncrement(unitIncrement);

        lHorizontalScrollBar.setModel(rHorizontalScrollBar.getModel());
        lVerticalScrollBar.setModel(rVerticalScrollBar.getModel());
    }

    /**
     * Starts from the first editor's root bounds and adds the second's. As a side effect it
     * records each side's content bounds in editorBounds for fitToWindow.
     */
    private Area computeUnionBounds(DiagramView one, DiagramView two) {
        Area union = new Area();
        if (one != null) {
            union.setRect(one.getModelController().getRootItem().getBounds());
            Area oneBounds = getContentBounds(one);
            if (oneBounds != null && !oneBounds.isEmpty()) {
                editorBounds[0] = oneBounds;
            }
        }
        if (two != null) {
            union.add(two.getModelController().getRootItem().getBounds());
            Area twoBounds = getContentBounds(two);
            if (twoBounds != null && !twoBounds.isEmpty()) {
                editorBounds[1] = twoBounds;
            }
        }
        return union;
    }

    /**
     * Uses NodeFinder when any top-level presentation is a Presentation, and BoundsResolver
     * otherwise; both are called with true.
     */
    private Area getContentBounds(DiagramView editor) {
        EList roots = editor.getDiagramModel().getPresentations();
        if (Iterables.any(roots, Presentation.class::isInstance)) {
            return NodeFinder.findBounds(roots, true);
        } else {
            BoundsResolver calculator = new BoundsResolver();
            return GeometryUtil.toArea(calculator.resolve(roots, true));
        }
    }

    /**
     * Dispatches on the action command that createToolButton gave each button.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("zoom")) {
            setZoomFactor(DiagramView.DEFAULT_ZOOM);

        } else if (command.equals("zoom_in")) {
            setZoomFactor(zoomFactor * ZOOM_STEP);

        } else if (command.equals("zoom_out")) {
            setZoomFactor(zoomFactor / ZOOM_STEP);

        } else if (command.equals("fit_window")) {
            fitToWindow();
        }
    }

    /**
     * Merges the recorded content bounds of both sides, adds a 10-pixel margin and picks one zoom
     * that fits that area in every scroll pane that has a view. It returns with no change when no
     * content bounds have been recorded.
     */
    private void fitToWindow() {
        Area focusArea = new Area();
        for(int i = 0; i < editorBounds.length; i++) {
            if(editorBounds[i] != null) {
                if(focusArea.isEmpty()) {
                    focusArea.setRect(editorBounds[i]);
                } else {
                    focusArea.add(editorBounds[i]);
                }
            }
        }
        if(focusArea.isEmpty()) {
            return;
        }

        int margin = 10;
        focusArea = expandBounds(focusArea, margin);
        double _zoomFactor = 4;
        for (JScrollPane scrollPane : getScrollPanes()) {
            if (scrollPane.getViewport().getView() != null) {
                // The usable size is the pane size minus the always-shown scroll bar. For example,
                // a 410-pixel-wide pane with a 10-pixel bar and an 800-unit-wide area gives 400 /
                // 800 = 0.5.
                double xScale = (scrollPane.getWidth() - scrollPane.getVerticalScrollBar().getWidth()) / focusArea.getWidth();
                double yScale = (scrollPane.getHeight() - scrollPane.getHorizontalScrollBar().getHeight()) / focusArea.getHeight();
                // When either scale is at or below the default zoom, the smaller scale is used;
                // otherwise the zoom is capped at the default rather than enlarged to fill the
                // pane. Each pane folds its result into the running value through clampZoom.
                if (xScale <= DiagramView.DEFAULT_ZOOM || yScale <= DiagramView.DEFAULT_ZOOM) {
                    _zoomFactor = DiagramView.clampZoom(_zoomFactor, Math.min(_zoomFactor, Math.min(xScale, yScale)));
                } else {
                    _zoomFactor = DiagramView.clampZoom(_zoomFactor, Math.min(_zoomFactor, DiagramView.DEFAULT_ZOOM));
                }
            }
        }

        // The offsets below use the zoom as it stands after this call and are measured from the
        // union bounds' top-left, which createScrollPane uses as the view origin.
        setZoomFactor(_zoomFactor);
        int x = (int) ((focusArea.getX() - contentBounds.getX()) * zoomFactor);
        int y = (int) ((focusArea.getY() - contentBounds.getY()) * zoomFactor);

        // Positioning is queued with invokeLater so that it runs after the current event, once
        // setZoomFactor has put in any rebuilt panes; if the zoom did not change, the existing
        // panes are scrolled.
        SwingUtilities.invokeLater(() -> {
            for (JScrollPane scrollPane : getScrollPanes()) {
                JViewport viewport = scrollPane.getViewport();
                viewport.setViewPosition(new Point(x, y));
            }
        });
    }

    /**
     * Grows the area by the margin on every side; for example, a 100 by 50 area at (20, 30) with a
     * margin of 10 becomes 120 by 70 at (10, 20).
     */
    private Area expandBounds(Area area, double margin) {
        return new Area(area.getX() - margin, area.getY() - margin,
                area.getWidth() + margin * 2, area.getHeight() + margin * 2);
    }

    /**
     * Walks the split pane's children and keeps the wrapper panels made by wrapWithLabel, taking
     * each one's second child, the scroll pane. Children that are not panels, such as the divider,
     * are filtered out.
     */
    private List<JScrollPane> getScrollPanes() {
        return Arrays.stream(((JSplitPane) diagramPanel.getComponent(0)).getComponents())
                .filter(JPanel.class::isInstance)
                .map(comp -> ((JPanel) comp).getComponents()[1])
                .filter(JScrollPane.class::isInstance)
                .map(JScrollPane.class::cast)
                .collect(Collectors.toList());
    }
}
