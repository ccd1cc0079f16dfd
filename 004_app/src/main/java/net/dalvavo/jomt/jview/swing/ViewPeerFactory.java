/*
 * Supplies the Swing peer for each kind of view through one shared UiFactory. getInstance creates
 * that factory on its first call and keeps it in the instance field inherited from UiFactory. Each
 * create method returns a new object on every call. Four of them (diagram editor, management view,
 * project view and tree presenter) load their object through ClassLoaderUtil by a key string and
 * cast it to the interface they return.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.BasePeer;
import app.ui.property.DefaultModel;
import app.ui.property.DefaultView;
import app.ui.property.DefaultViewPeer;
import app.ui.property.DiagramPeer;
import app.ui.property.DiagramPeerImpl;
import app.ui.property.ListPeer;
import app.ui.property.ListPeerImpl;
import app.ui.property.PresentationContext;
import app.ui.property.TreePeer;
import app.ui.property.TreeUIBase;
import app.ui.ViewContext;

import net.dalvavo.jomt.jutil.ClassLoaderUtil;
import net.dalvavo.jomt.jview.DiagramEditorPeer;
import net.dalvavo.jomt.jview.DiagramViewPeer;
import net.dalvavo.jomt.jview.FormViewPeer;
import net.dalvavo.jomt.jview.ManagementViewPeer;
import net.dalvavo.jomt.jview.MapViewPeer;
import net.dalvavo.jomt.jview.MenuViewPeer;
import net.dalvavo.jomt.jview.ModelPaneController;
import net.dalvavo.jomt.jview.ModelTree;
import net.dalvavo.jomt.jview.PlainTextView;
import net.dalvavo.jomt.jview.ProjectViewControl;
import net.dalvavo.jomt.jview.SelectionProvider;
import net.dalvavo.jomt.jview.StatePeer;
import net.dalvavo.jomt.jview.TabbedViewPeer;
import net.dalvavo.jomt.jview.TableViewPeer;
import net.dalvavo.jomt.jview.TreeUIViewPeer;
import net.dalvavo.jomt.jview.UiFactory;
import net.dalvavo.jomt.jview.UndoViewPeer;
import net.dalvavo.jomt.jview.WidgetPeer;
import net.dalvavo.jomt.jview.WindowPeer;
import net.dalvavo.jomt.jview.ButtonDialogView;

public class ViewPeerFactory extends UiFactory {

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private ViewPeerFactory() {

	}

	public static UiFactory getInstance() {
		// The first call creates the factory, and every later call returns the same object.
		if (instance == null) {
			instance = new ViewPeerFactory();
		}
		return instance;
	}

	public ViewContext createPresentationPeer() {
		return new PresentationContext();
	}

	public DiagramPeer createDiagramPeer() {
		return new DiagramPeerImpl();
	}

	public DefaultView createDefaultView() {
		return new BasePeer();
	}

	public DefaultModel createDefaultModel() {
		return new DefaultViewPeer();
	}

	@Override
	public SelectionProvider createSelectionProvider() {
		return new ModelSelectionPeer();
	}

	public ListPeer createListPeer() {
		return new ListPeerImpl();
	}

	public TreePeer createTreePeer() {
		return new TreeUIBase();
	}

	@Override
	public DiagramViewPeer createDiagramViewPeer() {
		return new DiagramViewPanelPeer();
	}

	@Override
	public DiagramEditorPeer createDiagramEditorPeer() {
		// The cast throws ClassCastException if the object loaded for this key does not implement
		// DiagramEditorPeer; the same holds for the other keyed loads.
		return (DiagramEditorPeer)ClassLoaderUtil .newInstance("jude.DiagramEditorPeer");
	}

	@Override
	public ManagementViewPeer createManagementViewPeer() {
		return (ManagementViewPeer) ClassLoaderUtil.newInstance("jude.management_view_peer");
	}

	@Override
	public MapViewPeer createMapViewPeer() {
		// The map view uses NavigatorOverlayPeer, which outlines the visible part of the current
		// diagram with a selection frame.
		return new NavigatorOverlayPeer();
	}

	@Override
	public FormViewPeer createFormViewPeer() {
		return new PropertyPane();
	}

	@Override
	public ProjectViewControl createProjectViewControl() {
		return (ProjectViewControl)ClassLoaderUtil.newInstance("jude.project_view_peer");
	}

	@Override
	public ModelPaneController createModelPaneController() {
		return new ModelPane();
	}

	@Override
	public PlainTextView createPlainTextView() {
		return new PlainTextDialog();
	}

	@Override
	public MenuViewPeer createMenuViewPeer() {
		return new WaitCursorState();
	}

	@Override
	public WidgetPeer createWidgetPeer() {
		return new BaseDialogView();
	}

	@Override
	public TableViewPeer createTableViewPeer() {
		return new TableViewPeerImpl();
	}

	@Override
	public WindowPeer createWindowPeer() {
		return new WindowClosePeer();
	}

	@Override
	public ButtonDialogView createButtonDialogView() {
		return new CloseButtonDialog();
	}

	@Override
	public StatePeer createStatePeer() {
		return new StatePeerImpl();
	}

	@Override
	public TreeUIViewPeer createPresenter() {
		// The tree presenter is also loaded by key, so its class is chosen at run time.
		return (TreeUIViewPeer) ClassLoaderUtil.newInstance("jude.jomt_tree_uiview_peer");
	}

	@Override
	public UndoViewPeer createUndoViewPeer() {
		return new UndoViewPeerImpl();
	}

	@Override
	public ModelTree createModelTree() {
		// Model trees use JomtTreeEditorPeer, which expects an ElementTreeView as its component.
		return new JomtTreeEditorPeer();
	}

	@Override
	public TabbedViewPeer createTabbedViewPeer() {
		// Each tabbed view gets its own TabbedViewPanel, whose init must run before any view is
		// added.
		return new TabbedViewPanel();
	}
}
