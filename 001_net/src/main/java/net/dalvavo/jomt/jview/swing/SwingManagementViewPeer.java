/*
 * Builds and runs the Swing main window of the management view, and keeps its editor tab strip in
 * step with the application's EditorTab objects. buildView assembles the frame, menu bar, toolbar,
 * tab strip, desktop pane and the two split panes, and attaches Eclipse job listeners for progress
 * monitors and the busy state. Every tab component is a ContentPanel wrapping one EditorTab, and
 * the lookup, selection and listing methods rely on this. selectView switches the
 * TabChangeListener off so a tab can be selected without activating its editor. The
 * create...Widget methods wrap components that buildView creates, so they depend on buildView
 * having run with a display.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AppContext;
import app.menu.handlers.ColorActionListener;
import app.CommandJobs;
import app.DesktopWidget;
import app.menu.handlers.EditorContainer;
import app.menu.handlers.ErrorUtil;
import app.menu.handlers.ExportJob;
import app.IconPresenter;
import app.JobFrameListener;
import app.LayoutFlags;
import app.MenuBarWidget;
import app.menu.handlers.Messages;
import app.MenuItemFactory;
import net.dalvavo.jomt.jview.LookAndFeelMenuListener;
import app.menu.handlers.MessageResources;
import net.dalvavo.golf.widget.PanelWidget;
import app.menu.handlers.PopupMenuFactory;
import app.ProgressProviderBase;
import app.menu.handlers.ResourceScope;
import app.SplitWidget;
import app.TabHighlighter;
import app.menu.handlers.ViewComponentHolder;
import app.ViewPart;
import app.ViewPeerBase;
import app.menu.handlers.WindowHost;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;

import javax.accessibility.AccessibleSelection;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalvavo.golf.control.CommandKey;
import net.dalvavo.golf.widget.IDesktopPane;
import net.dalvavo.golf.widget.IFrame;
import net.dalvavo.golf.widget.IMenuBar;
import net.dalvavo.golf.widget.IPanel;
import net.dalvavo.golf.widget.ISplitPane;
import net.dalvavo.golf.widget.ITabbedPane;
import net.dalvavo.jomt.jcontrol.mode.FileDnDMode;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.IconLoader;
import net.dalvavo.jomt.jview.EditorTab;
import app.ui.ViewContext;
import common.ViewController;
import net.dalvavo.jomt.jview.ManagementViewPeer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Swing peer that owns the window components and hands them to the controller through the widget
 * wrappers built in the create...Widget methods.
 */
public class SwingManagementViewPeer extends ViewPeerBase implements ManagementViewPeer, app.ui.property.ComponentHolder3, app.ComponentHolder, app.ui.property.SwingComponentPeer {

	private JMenuBar menuBar;

	private JToolBar toolBar;

	transient protected ImageIcon productIcon;

	private JDesktopPane desktopPane;

	private JPanel mainPanel;
	private JSplitPane baseSplitPane;

	/**
	 * Every tab's component is a ContentPanel, so indexOfView, getView, getViews and
	 * TabChangeListener cast to it without checking.
	 */
	protected JTabbedPane tabbedPane;

	/**
	 * Receives the container of each added view's component, and loses it again when the view is
	 * removed.
	 */
	private TabHighlighter tabbedPaneHighlighter;

	private JFrame frame;

	private JPanel northPanel;
	private JPanel statusPanel;
	/**
	 * Kept as a field so selectView can turn it off while it changes the selection itself.
	 */
	private TabChangeListener tabChangeListener;

	private JSplitPane rightSplitPane;

	/**
	 * Installed on the frame at the end of buildView; isFrameShown and setFrameDocked delegate to
	 * it.
	 */
	private final FrameStateTracker frameState = new FrameStateTracker();

	/**
	 * Undoes the component listener that buildView adds to the desktop pane. In headless mode that
	 * listener was never added, and AWT ignores removal of an unregistered listener.
	 */
	@Override
	public void uninstall() {
		if (desktopPane != null) {
			desktopPane.removeComponentListener(this);
		}
		super.uninstall();
	}

	@Override
	public void buildView() {
		// Without a display only the view context and a bare desktop pane are made. frame,
		// menuBar, toolBar and tabbedPane stay null, and the frame methods that check for null
		// then do nothing.
		if (GraphicsEnvironment.isHeadless()) {
			controller.setViewContext(createViewContext());
			desktopPane = new JDesktopPane();
			return;
		}

		// The product icon is loaded again on each paint of the frame. ErrorUtil handles the case
		// where the icon is not found, and painting goes on without a window icon.
		frame = new JFrame() {
			@Override
			public void paint(Graphics g) {
				String iconName = MessageResources.getProductBundle()
						.getString("product.icon.name");
				productIcon = IconLoader.loadIcon(iconName);
				if (productIcon == null) {
					ErrorUtil.handleError();
				} else {
					frame.setIconImage(productIcon.getImage());
				}
				super.paint(g);
			}
		};

		// The close button does nothing by itself; the window stays until dispose() is called.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		IJobManager jobManager = Job.getJobManager();
		jobManager.addJobChangeListener(new JobFrameListener(this.frame));
		// Export jobs get a monitor built with the job's own monitor option; every other job gets
		// the provider's default monitor.
		jobManager.setProgressProvider(new ProgressProviderBase(this.frame) {
			@Override
			public IProgressMonitor createMonitor(Job job) {
				if (job instanceof ExportJob) {
					return createJobMonitor(job,
							((ExportJob) job).getMonitorOption());
				}
				return super.createMonitor(job);
			}
		});

		// counts running command jobs to show and hide the busy state
		jobManager.addJobChangeListener(new JobChangeAdapter() {
			// Number of command jobs currently running; startBusy runs on its move from 0 to 1 and
			// endBusy on its return to 0.
			final AtomicInteger runningCounter = new AtomicInteger();
			// Only jobs recorded here are counted down in done(), so a job that ends without
			// having run cannot push the counter below zero.
			final Set<Job> runningJobs = ConcurrentHashMap.newKeySet();

			@Override
			public void running(IJobChangeEvent event) {
				if (CommandJobs.isCommandJob(event.getJob())) {
					runningJobs.add(event.getJob());
					// getAndIncrement returns the old value, so only the first of overlapping jobs
					// starts the busy state. Example: two jobs run, 0→1 (startBusy) then 1→2; they
					// finish 2→1, then 1→0 (endBusy).
					if (runningCounter.getAndIncrement() == 0) {
						BackgroundRunner.runAsync(AppContext.EDITING::startBusy);
					}
				}
			}

			@Override
			public void done(IJobChangeEvent event) {
				// remove() is false for a job never seen in running(), so the counter is left
				// alone.
				if (CommandJobs.isCommandJob(event.getJob())
						&& runningJobs.remove(event.getJob())) {
					if (runningCounter.decrementAndGet() == 0) {
						BackgroundRunner.runAsync(AppContext.EDITING::endBusy);
					}
				}
			}
		});

		new FileDnDMode().registerDropTarget(frame);

		controller.registerFrame(new WindowHost(
				frame));

		frame.removeMouseWheelListener(this);

		mainPanel = null;
		BorderLayout mainLayout = new BorderLayout();
		mainPanel = new JPanel(mainLayout);

		ViewController viewController = controller;
		viewController.setViewContext(createViewContext());

		MenuItemFactory factory = new MenuItemFactory(
				ViewController.getMenuConfiguration());
		factory.addDefinitions(
				viewController.getMenuManager().getMenuDefinitions());

		var messages = Messages.instance;
		messages.initialize();
		menuBar = factory.createMenuBar();
		menuBar.grabFocus();

		// JMenuBar.getMenu returns null for an entry that is not a JMenu, and checkMenu turns that
		// into an exception.
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			final JMenu menu = menuBar.getMenu(i);
			checkMenu(menu);
			// With the feature flag false, the collaboration menu is removed. i is stepped back so
			// the menu that moves into this slot is still visited.
			if ("managementview.menu.collaboration".equals(menu.getName())) {
				boolean isSupportedCollaborationFeature = false;
				if (isSupportedCollaborationFeature) {
					menu.addFocusListener(this);
				} else {
					menuBar.remove(menu);
					i--;
				}
			} else {
				menu.addFocusListener(this);
			}
		}
		// View > UI lists the themes when it opens.
		JMenu uiMenu = MenuItemFactory.findMenu(menuBar.getSubElements(), "managementview.menu.view.ui");
		if (uiMenu != null) {
			uiMenu.addMenuListener(new LookAndFeelMenuListener());
		}
		frame.setJMenuBar(menuBar);

		PopupMenuFactory tabPopupFactory = new PopupMenuFactory();

		// toolbar
		toolBar = factory.createToolBar("managementview.menu.edit_toolbar");
		// Each toolbar component gets this focus listener. Nested toolbars are button groups whose
		// ColorActionListener buttons may also get a popup.
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			toolBar.getComponentAtIndex(i).addFocusListener(this);
			Object recentAddedButton = toolBar.getComponent(i);
			if (recentAddedButton instanceof JToolBar) {
				JToolBar asToolbar = (JToolBar) recentAddedButton;
				for (ColorActionListener button : Iterables.filter(
						Arrays.asList(asToolbar.getComponents()),
						ColorActionListener.class)) {
					String actionCommand = button.getActionCommand();
					// Buttons without an action command, or with a popup supplier already set, are
					// left as they are.
					if (Strings.isNullOrEmpty(actionCommand)
							|| button.getPopupSupplier() != null) {
						// skip if no need add popup menu
						continue;
					}
					// The supplier builds the popup only when the button asks for it, keyed by the
					// button's key and action command.
					button.setPopupSupplier(() -> tabPopupFactory.getMenu(button.getKey(), actionCommand));
				}
			}
		}

		// Both bars are handed to the menu manager before refresh(), so the refresh covers the
		// menu and the toolbar.
		viewController.getMenuManager().setMenuBar(menuBar);
		viewController.getMenuManager().setToolBar(toolBar);
		viewController.getMenuManager().refresh();

		// set content pane
		frame.getContentPane().add(mainPanel);

		// initialize tabs
		initTabs(factory);

		createStatusPanel();

		// Order matters: createEditorPanel puts the tabbedPane made by initTabs into northPanel,
		// and createRightPane then needs both northPanel and the desktop pane.
		createEditorPanel();

		// mdi area
		desktopPane = new JDesktopPane();
		desktopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
		desktopPane.addComponentListener(this);

		if (MessageResources.useDesktopColor()) {
			desktopPane.setBackground(new Color(16, 74, 80));
		}
		// split pane (right) to show desktop pane
		JComponent desktopComponent = createRightPane();

		// split pane (base)
		baseSplitPane = new JSplitPane();
		baseSplitPane.setName("base");
		baseSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		// With no left component and the divider at 0.0, the right side fills the base split until
		// something is set on the left.
		baseSplitPane.setDividerLocation(0.0D);
		baseSplitPane.setDividerSize(10);
		baseSplitPane.setRightComponent(desktopComponent);
		baseSplitPane.setLeftComponent(null);
		baseSplitPane.setOneTouchExpandable(true);

		// The custom divider UI and 2-pixel matte border apply only when the system look and feel
		// is not in use; otherwise the platform's split pane look stays.
		if (!ResourceScope.isSystemLookAndFeel()) {
			baseSplitPane.setUI(new SplitDividerUI());
			Insets borderInsets = new Insets(2, 2, 2, 2);
			baseSplitPane
					.setBorder(new MatteBorder(
							borderInsets, UIManager.getColor("Borders.color")));
		}

		JPanel toolbarPanel = new JPanel(new BorderLayout());
		// The position string is used directly as a BorderLayout constraint, so it must be a name
		// such as North, West or East. A side position needs a vertical toolbar.
		if (getToolbarPosition().equals("West")
				|| getToolbarPosition().equals("East")) {
			toolBar.setOrientation(JToolBar.VERTICAL);
		}
		toolbarPanel.add(getToolbarPosition(), toolBar);
		toolbarPanel.add("Center", baseSplitPane);

		mainPanel.add("Center", toolbarPanel);
		// Actions must exist before getAction is called for the key bindings below.
		viewController.initializeActions();

		mainPanel.getActionMap().put("ModelValidation",
				viewController.getAction("ModelValidation"));
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke("shift ctrl F12"), "ModelValidation");
		// The desktop pane's own binding of the key (to the previous frame) would take it from an editor.
		desktopPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke("shift ctrl F12"), "none");

		mainPanel.getActionMap()
				.put("CollectAllProperties",
						viewController.getAction("CollectAllProperties"));
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke("shift ctrl F9"), "CollectAllProperties");

		// Installed last, once the frame holds its full content.
		frameState.install(frame);
	}

	/**
	 * Overridable hook; by default the peer itself is the view context passed to the controller.
	 */
	protected ViewContext createViewContext() {
		return this;
	}

	/**
	 * Guards the menu bar loop: a null here means a menu bar entry that is not a JMenu.
	 */
	private void checkMenu(final JMenu menu) {
		if (menu == null) {
			throw new IllegalStateException(
					"Menubar needs to add only JMenu instances.(Maybe you added MenuItem directly.)");
		}
	}

	/**
	 * Vertical split whose top is the tab strip over the desktop pane. The bottom is empty; resize
	 * weight 1.0 gives all extra height to the top, and the divider at 1.0 starts fully down.
	 * Protected so subclasses can supply another right side.
	 */
	protected JComponent createRightPane() {
		// editor panel
		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(northPanel, BorderLayout.NORTH);
		eastPanel.add(desktopPane, BorderLayout.CENTER);

		// right split pane
		rightSplitPane = new JSplitPane();
		rightSplitPane.setName("right");
		rightSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		rightSplitPane.setResizeWeight(1.0);
		rightSplitPane.setTopComponent(eastPanel);
		rightSplitPane.setOneTouchExpandable(true);
		rightSplitPane.setDividerLocation(1.0D);
		rightSplitPane.setDividerSize(10);
		rightSplitPane.setBottomComponent(null);

		if (!ResourceScope.isSystemLookAndFeel()) {
			rightSplitPane.setUI(new SplitDividerUI());
			Insets borderInsets = new Insets(2, 2, 2, 2);
			rightSplitPane
					.setBorder(new MatteBorder(
							borderInsets, UIManager.getColor("Borders.color")));
		}

		return rightSplitPane;
	}

	private void createEditorPanel() {
		// panel for tabbed pane
		northPanel = new JPanel(new BorderLayout());
		northPanel.add(tabbedPane, BorderLayout.CENTER);
	}

	/**
	 * The status panel holds only a TabListButton, padded by an empty border.
	 */
	private void createStatusPanel() {
		statusPanel = new JPanel(new BorderLayout());
		statusPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 1));
		statusPanel.add(new TabListButton(), BorderLayout.CENTER);
	}

	/**
	 * Under the system look and feel a TabComponentTabbedPane is used; otherwise a plain
	 * JTabbedPane gets close buttons through client properties.
	 */
	private void initTabs(MenuItemFactory factory) {
		// tabs
		if (ResourceScope.isSystemLookAndFeel()) {
			tabbedPane = new TabComponentTabbedPane();
		} else {
			tabbedPane = new JTabbedPane();
			tabbedPane.putClientProperty("JTabbedPane.tabClosable", true);
			tabbedPane.putClientProperty("JTabbedPane.tabCloseCallback",
					(IntConsumer) index -> BackgroundRunner.runLater(() -> {
						EditorTab ed = AppContext.EDITING
								.getViewManager().getViewAt(index);
						AppContext.EDITING
								.closeView(
										ed);
					}));

			final String closeTip = MessageResources
					.getMessageBundle().getString(
							"managementview.tabbed_panel.close_button.tooltip");
			tabbedPane.putClientProperty("JTabbedPane.tabCloseToolTipText",
					closeTip);
		}
		// The tab pane's preferred size is fixed before the scroll layout policy and listeners are
		// added.
		sizeTabs();

		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		tabChangeListener = new TabChangeListener();
		tabbedPane.addChangeListener(tabChangeListener);

		// menu for tabs
		TabPopupMouseListener tabPopupListener = createTabPopup(
				factory.createPopupMenu("managementview.editor_tab.popup"),
				new CommandKey(
						"ShowHideProjectView%projectView"));
		tabbedPane.addMouseListener(tabPopupListener);

		tabbedPaneHighlighter = new TabHighlighter(tabbedPane);
	}

	/**
	 * A fixed-size layout flag gives 100×30. Otherwise the preferred size is measured with one
	 * temporary tab, frozen with setPreferredSize, and the tab removed, so the height keeps room
	 * for the tab row whether or not tabs are open.
	 */
	private void sizeTabs() {
		if (LayoutFlags.isFixedTabSize()) {
			tabbedPane.setPreferredSize(new Dimension(100, 30));
			return;
		}
		// HACK: Prevent tab from auto resize
		tabbedPane.addTab("dummy tab",
				null);
		tabbedPane.setPreferredSize(tabbedPane.getPreferredSize());
		tabbedPane.remove(0);
	}

	/**
	 * Overridable hook for the tab strip's popup mouse listener.
	 */
	protected TabPopupMouseListener createTabPopup(JPopupMenu popupMenu,
			CommandKey provider) {
		return new TabPopupMouseListener(tabbedPane, popupMenu, provider);
	}

	/**
	 * Falls back to North only when Messages has no instance; otherwise the stored property is
	 * returned as it is.
	 */
	private String getToolbarPosition() {
		if (Messages.instance != null) {
			return (Messages.instance)
					.getProperty("view.toolbar.selected");
		}
		// default
		return "North";
	}

	/**
	 * Turns a tab selection into editor activation. When disabled, as during selectView(tab,
	 * false), selection changes are ignored.
	 */
	private final class TabChangeListener implements ChangeListener {

		private boolean enabled = true;

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			int index = tabbedPane.getSelectedIndex();
			// The index is -1 when the last tab has been removed.
			if (!enabled || index < 0) {
				return;
			}

			// The active view's frame is brought forward first if it lost focus, then the selected
			// tab's frame, so the selected one ends up on top.
			EditorTab current = AppContext.EDITING.getActiveView();
			if (current != null && !isActive(current)) {
				activate(current);
			}

			ContentPanel c = (ContentPanel) tabbedPane
					.getComponentAt(index);
			activate(c.getContent());
			// the editor of the tab becomes the current one (its frame is shown, the editor left
			// goes to the history)
			AppContext.EDITING.setCurrentView(c.getContent());
		}

		/**
		 * Brings the view's frame forward: a JFrame via toFront, an internal frame by
		 * de-iconifying, moving it to the front and selecting it. A view without a frame widget is
		 * skipped, and a vetoed change leaves the frame as it was.
		 */
		private void activate(EditorTab c) {
			ViewComponentHolder holder = (ViewComponentHolder) c.getFrameWidget();
			if (holder == null) {
				return;
			}
			Component component = (holder)
					.getComponent();
			if (component instanceof JFrame) {
				((JFrame) component).toFront();
			} else if (component instanceof JInternalFrame) {
				if (((JInternalFrame) component).isIcon()) {
					try {
						((JInternalFrame) component).setIcon(false);
					} catch (PropertyVetoException ex) {
						// ignore.
					}
				}
				((JInternalFrame) component).moveToFront();
				try {
					((JInternalFrame) component).setSelected(true);
				} catch (PropertyVetoException e) {
					// ignore.
				}
			}
		}

		/**
		 * A view counts as active only when its JFrame is active or its internal frame is selected
		 * and not iconified; no frame widget means inactive.
		 */
		private boolean isActive(EditorTab c) {
			ViewComponentHolder holder = (ViewComponentHolder) c.getFrameWidget();
			if (holder == null) {
				return false;
			}
			Component component = (holder)
					.getComponent();
			if (component instanceof JFrame) {
				return ((JFrame) component).isActive();
			} else if (component instanceof JInternalFrame) {
				if (((JInternalFrame) component).isIcon()) {
					return false;
				}
				return ((JInternalFrame) component).isSelected();
			}
			return false;
		}

	}

	@Override
	public Point getFrameLocation() {
		// getLocationOnScreen throws on a component that is not showing, hence the null result for
		// a hidden or missing frame.
		if (frame == null || frame == null || !frame.isVisible()) {
			return null;
		}
		return frame.getLocationOnScreen();
	}

	@Override
	public Dimension getFrameSize() {
		if (frame == null || frame == null || !frame.isVisible()) {
			return null;
		}
		return frame.getSize();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		controller.propertyChange(evt);
	}

	@Override
	public void addView(EditorTab tab) {
		// The new tab wraps the EditorTab in a ContentPanel, and the lookup methods depend on
		// that.
		ContentPanel content = new ContentPanel(tab);
		content.setSize(100, 0);
		String title = tab.getTitle();
		// The presenter must be an IconPresenter; a null icon adds the tab with its title only.
		Icon icon = ((IconPresenter) tab.getPresenter()).getIcon();
		if (icon != null) {
			tabbedPane.addTab(title, icon, content);
		} else {
			tabbedPane.addTab(title, content);
		}

		ViewPart source = tab.getSource();
		// Only sources whose widget component is a Container are registered with the highlighter;
		// removeView undoes the same registration.
		if ((Object) source instanceof ComponentAware) {
			Component component = ((ComponentAware) (Object) source)
					.getWidget().getComponent();
			if (component instanceof Container) {
				tabbedPaneHighlighter
						.addContainer(
								(Container) component);
			}
		}
	}

	@Override
	public void removeView(EditorTab tab) {
		ViewPart source = tab.getSource();
		if ((Object) source instanceof ComponentAware) {
			Component component = ((ComponentAware) (Object) source)
					.getWidget().getComponent();
			if (component instanceof Container) {
				tabbedPaneHighlighter
						.removeContainer(
								(Container) component);
			}
		}

		// A view with no tab is still unregistered from the highlighter, but the tab strip is left
		// unchanged.
		int index = indexOfView(tab);
		if (index >= 0) {
			tabbedPane.removeTabAt(index);
			tabbedPane.updateUI();
		}
	}

	/**
	 * Linear search by identity through the ContentPanels; returns -1 when no tab holds the view.
	 */
	protected int indexOfView(EditorTab tab) {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			ContentPanel content = ((ContentPanel) tabbedPane
					.getComponentAt(i));
			if (content.getContent() == tab) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * No bounds check: JTabbedPane throws for an index outside 0..getTabCount()-1.
	 */
	@Override
	public EditorTab getView(int index) {
		return ((ContentPanel) tabbedPane
				.getComponentAt(index)).getContent();
	}

	@Override
	public void selectView(EditorTab tab, boolean doActivate) {
		int index = indexOfView(tab);
		if (index >= 0) {
			// With doActivate false the tab is selected without activating a frame or changing the
			// current view. The listener is switched back on afterwards in either case.
			tabChangeListener.setEnabled(doActivate);
			tabbedPane.setSelectedIndex(index);
			tabChangeListener.setEnabled(true);
		}
	}

	@Override
	public void updateTabTitle(EditorTab view) {
		int index = indexOfView(view);
		if (index >= 0) {
			// The tooltip repeats the title, so a title cut short on the tab can still be read in
			// full.
			tabbedPane.setTitleAt(index, view.getTitle());
			tabbedPane
					.setToolTipTextAt(
							index, view.getTitle());
		}
	}

	@Override
	public void refreshUI() {
		// Wraps the frame in a new WindowHost to reach its component, then applies the current
		// look and feel to the whole component tree.
		Component frame = ((ViewComponentHolder) createFrameWidget())
				.getComponent();
		SwingUtilities.updateComponentTreeUI(frame);
	}

	@Override
	public void clearSelection() {
		((AccessibleSelection) (menuBar)
				.getComponent()
				.getAccessibleContext()).clearAccessibleSelection();
	}

	@Override
	public IDesktopPane createDesktopWidget() {
		// Each create...Widget call returns a new wrapper around the same component that buildView
		// made.
		return new DesktopWidget(desktopPane);
	}

	@Override
	public ITabbedPane createTabWidget() {
		return new EditorContainer(tabbedPane);
	}

	@Override
	public ISplitPane createBaseSplitWidget() {
		return new SplitWidget(baseSplitPane);
	}

	/**
	 * Same as the other factories, for the vertical split that createRightPane builds.
	 */
	public ISplitPane createRightSplitWidget() {
		return new SplitWidget(rightSplitPane);
	}

	@Override
	public IMenuBar createToolbarWidget() {
		return new MenuBarWidget(menuBar);
	}

	/** The main window's tool bar (new, open, save, undo, ...); null without a display. */
	public JToolBar getToolBar() {
		return toolBar;
	}

	/** The main window; null without a display. */
	@Override
	public java.awt.Component getComponent() {
		return frame;
	}

	@Override
	public void setFrameVisible(boolean show) {
		if (frame != null) {
			frame.setVisible(show);
		}
	}

	@Override
	public void dispose() {
		if (frame != null) {
			frame.dispose();
		}
	}

	@Override
	public IFrame createFrameWidget() {
		return new WindowHost(frame);
	}

	@Override
	public boolean isFrameShown() {
		// Both frame-state calls pass the possibly null frame to the tracker installed in
		// buildView.
		return frameState.isShown(frame);
	}

	@Override
	public void setFrameDocked(boolean enabled) {
		frameState.setDocked(frame, enabled);
	}

	@Override
	public IPanel createNorthWidget() {
		return new PanelWidget(northPanel);
	}

	@Override
	public IPanel createStatusWidget() {
		return new PanelWidget(statusPanel);
	}

	/**
	 * Only top-level toggle buttons are searched, not those inside nested toolbar groups. The
	 * first button with a matching command is changed; with no match nothing happens.
	 */
	@Override
	public void setToolbarButtonSelected(String command, boolean selected) {
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component component = toolBar.getComponentAtIndex(i);
			if (!(component instanceof JToggleButton)) {
				continue;
			}
			if (!((JToggleButton) component).getActionCommand().equals(command)) {
				continue;
			}
			((JToggleButton) component).setSelected(selected);
			break;
		}
	}

	@Override
	public boolean isToolbarButtonSelected(String command) {
		// Stays false when no top-level toggle button has the command.
		boolean selected = false;
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component component = toolBar.getComponentAtIndex(i);
			if (!(component instanceof JToggleButton)) {
				continue;
			}
			if (!((JToggleButton) component).getActionCommand().equals(command)) {
				continue;
			}
			selected = ((JToggleButton) component).isSelected();
			break;
		}
		return selected;
	}

	@Override
	public List<EditorTab> getViews() {
		// A new list in tab order on each call; changing it does not change the tabs.
		List<EditorTab> ret = new ArrayList<>(0);
		int count = tabbedPane.getTabCount();
		for (int i = 0; i < count; i++) {
			ret.add(((ContentPanel) tabbedPane.getComponentAt(i))
					.getContent());
		}
		return ret;
	}

}
