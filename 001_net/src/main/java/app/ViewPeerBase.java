package app;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JSplitPane;
import javax.swing.MenuSelectionManager;

import app.menu.handlers.ViewComponentHolder;
import app.ui.InteractiveView;
import common.ViewController;
import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.ContentWidget;
import net.dalvavo.golf.widget.IDesktopPane;
import net.dalvavo.golf.widget.IFrame;
import net.dalvavo.golf.widget.IMenuBar;
import net.dalvavo.golf.widget.IPanel;
import net.dalvavo.golf.widget.ISplitPane;
import net.dalvavo.golf.widget.ITabbedPane;
import net.dalvavo.golf.widget.PanelWidget;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.SideWidget;
import net.dalvavo.golf.widget.TabWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.EditorTab;

/**
 * The base of the main window's peer. A toolkit peer builds the window (buildView) and gives the
 * frame, the tabs of the open editors and the widgets of its parts; this base answers the main
 * view's requests with them, binds the view's selection and listens to the window's components.
 */
public abstract class ViewPeerBase implements FocusListener, ComponentListener, MouseWheelListener {

	/** The controller of the main window: its menus, actions and view context. */
	protected ViewController controller = new ViewController();

	private final List<SelectionListener> selectionListeners = new CopyOnWriteArrayList<>();
	private final Map<String, Boolean> options = new HashMap<>();
	private InteractiveView listener;
	private Widget attached;
	private Selection selection;
	private boolean autoClose = true;
	private boolean passingWheel;

	/** Builds the window and its parts. */
	public abstract void buildView();

	public abstract Point getFrameLocation();

	public abstract Dimension getFrameSize();

	public abstract void addView(EditorTab tab);

	public abstract void removeView(EditorTab tab);

	public abstract EditorTab getView(int index);

	public abstract void selectView(EditorTab tab, boolean doActivate);

	public abstract void updateTabTitle(EditorTab view);

	/** Updates the look of the whole window, after the look and feel changed. */
	public abstract void refreshUI();

	/** Closes any menu of the menu bar. */
	public abstract void clearSelection();

	public abstract IDesktopPane createDesktopWidget();

	public abstract ITabbedPane createTabWidget();

	public abstract ISplitPane createBaseSplitWidget();

	public abstract IMenuBar createToolbarWidget();

	public abstract void setFrameVisible(boolean show);

	public abstract void dispose();

	public abstract IFrame createFrameWidget();

	public abstract boolean isFrameShown();

	public abstract void setFrameDocked(boolean enabled);

	public abstract IPanel createNorthWidget();

	public abstract IPanel createStatusWidget();

	public abstract ISplitPane createRightSplitWidget();

	public abstract void setToolbarButtonSelected(String command, boolean selected);

	public abstract boolean isToolbarButtonSelected(String command);

	public void initialize() {
		buildView();
	}

	/** Stops listening and lets go of the view. */
	public void uninstall() {
		detach();
		selectionListeners.clear();
		listener = null;
	}

	public Point getLocation() {
		return getFrameLocation();
	}

	public Dimension getSize() {
		return getFrameSize();
	}

	public boolean isMaximized() {
		Component frame = createFrameWidget().getComponent();
		return frame instanceof Frame && (((Frame) frame).getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
	}

	/** The tab of the editor: a diagram editor's diagram view, or the editor itself when it is a tab. */
	private static EditorTab tabOf(Editor view) {
		if (view instanceof net.dalvavo.jomt.jview.DiagramEditor) {
			return ((net.dalvavo.jomt.jview.DiagramEditor) view).getDiagramView();
		}
		return view instanceof EditorTab ? (EditorTab) view : null;
	}

	/** Shows the editor in a new tab; an editor that has no tab is not shown. */
	public void insertView(Editor view) {
		if (tabOf(view) != null) {
			addView(tabOf(view));
		}
	}

	public void removeView(Editor view) {
		if (tabOf(view) != null) {
			removeView(tabOf(view));
		}
	}

	/** The editor of the tab at the index; null when that tab holds no editor. */
	public Editor getViewAt(int index) {
		EditorTab tab = getView(index);
		if (tab instanceof net.dalvavo.jomt.jview.DiagramView && ((net.dalvavo.jomt.jview.DiagramView) tab).getDiagramEditor() != null) {
			return ((net.dalvavo.jomt.jview.DiagramView) tab).getDiagramEditor();
		}
		return tab instanceof Editor ? (Editor) tab : null;
	}

	public void selectView(Editor view, boolean select) {
		if (tabOf(view) != null) {
			selectView(tabOf(view), select);
		}
	}

	/** Takes the editor's tab away and hides its frame. */
	public void closeView(Editor view) {
		removeView(view);
		view.setVisible(false);
	}

	public void refresh() {
		refreshUI();
	}

	public void onDeactivate() {
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	public ContentWidget getMainWidget() {
		return createDesktopWidget();
	}

	/**
	 * The split between the project view, its child part at the left, and the editors, as the view
	 * manager reads it.
	 */
	public ComponentWidget getToolbar() {
		JSplitPane split = (JSplitPane) createBaseSplitWidget().getComponent();
		return new ViewComponentHolder(split) {
			@Override
			public void clearChild(Widget child) {
				if (child == null) {
					split.setLeftComponent(null);
				}
			}
		};
	}

	public TabWidget getTabWidget() {
		return createTabWidget();
	}

	public SideWidget getSideWidget() {
		return createBaseSplitWidget();
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	/** Shows or hides the panel above the editors. */
	public void setPanelVisible(boolean visible) {
		createNorthWidget().setVisible(visible);
	}

	public PanelWidget getLeftPanel() {
		return (PanelWidget) createNorthWidget();
	}

	public PanelWidget getRightPanel() {
		return (PanelWidget) createStatusWidget();
	}

	/** The split between the editors and the extra views below them, as the view manager reads it. */
	public ComponentWidget getStatusBar() {
		return new ViewComponentHolder(createRightSplitWidget().getComponent());
	}

	public boolean hasOption(String option) {
		return options.getOrDefault(option, Boolean.FALSE);
	}

	public void setOption(String option, boolean value) {
		options.put(option, value);
	}

	// the binding of the main view

	public void setListener(InteractiveView listener) {
		this.listener = listener;
	}

	public void attach(Widget component) {
		this.attached = component;
	}

	public void detach() {
		this.attached = null;
	}

	public Selection getSelection() {
		return selection;
	}

	/** Keeps the selection and tells the selection listeners of a selection result. */
	public void setSelection(Selection selection) {
		this.selection = selection;
		if (!(selection instanceof SelectionResult)) {
			return;
		}
		SelectionEvent event = new SelectionEvent(this, (SelectionResult) selection);
		for (SelectionListener each : selectionListeners) {
			each.selectionChanged(event);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	// the window's components

	@Override
	public void focusGained(FocusEvent e) {
		controller.getMenuManager().refresh();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Only gaining focus changes what the menus show.
	}

	/** A resized desktop lays its frames out again. */
	@Override
	public void componentResized(ComponentEvent e) {
		e.getComponent().revalidate();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		// The position of the desktop does not matter to its frames.
	}

	@Override
	public void componentShown(ComponentEvent e) {
		e.getComponent().repaint();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// Nothing is shown, so nothing is to be updated.
	}

	/** Wheel turns over the frame itself are passed to the component under the pointer. */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		Component target = javax.swing.SwingUtilities.getDeepestComponentAt(e.getComponent(), e.getX(), e.getY());
		if (target != null && target != e.getComponent() && !passingWheel) {
			passingWheel = true;
			try {
				target.dispatchEvent(javax.swing.SwingUtilities.convertMouseEvent(e.getComponent(), e, target));
			} finally {
				passingWheel = false;
			}
		}
	}
}
