/*
 * Drives the project view's JTabbedPane and fills the popup menus of its structure tree. Tabs come
 * either from CommandContext objects, whose selection calls onActivated and onDeactivated through
 * stateChanged, or from DockableView objects, whose selection calls onSelected and onDeselected
 * through the listener set in initializeListeners; in both paths a tab is matched to its owner by
 * component identity. The menu methods look up popup items by key and rebuild their submenus each
 * time, with hyperlink, related-diagram and template entries whose action commands carry an index
 * or name after a "%". The tab pane, menu factory and structure tree are shared fields: the tab
 * pane must exist before any tab or listener call, menuHelper must be set by initMenus or
 * setActions before menus are built, and remove leaves the peer unusable.
 */
package net.dalvavo.jomt.jview.swing;

import app.AbstractViewPeer;
import app.BaseView;
import app.menu.handlers.CommandContext;
import app.ComponentHost;
import app.menu.handlers.EditorContainer;
import app.IconPresenter;
import app.MenuItemFactory;
import app.MenuPopulator;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Preferences2;
import app.PopupHost;
import app.menu.handlers.ProjectHolder;
import app.TabPaneStyler;
import app.menu.handlers.ViewComponentHolder;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.SelectionAction;
import net.dalvavo.golf.model.TemplateSource;
import net.dalvavo.golf.widget.DiagramIcon;
import net.dalvavo.golf.widget.ItemWidget;
import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.MindmapTemplate;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.DefaultTreeCellRenderer2;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.ProjectViewControl;
import net.dalvavo.jomt.jview.TreeViewPeer;
import net.dalvavo.jomt.jview.TabbedViewModel;
import app.ui.property.ComponentHolder3;
import app.ui.property.ConfigReader;
import app.ui.property.DockableView;
import app.ui.property.ComponentWrapper;
import app.ui.property.ViewPeer;
import app.ui.property.WidgetSource;
import net.dalvavo.golf.model.ModelGroup;
import net.dalvavo.golf.widget.PanelWidget;
import net.dalvavo.matrix.UMatrixDiagram;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkRepository;
import net.dalvavo.notation.TableView;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;

public class SwingProjectViewPeer extends AbstractViewPeer
		implements
			ChangeListener,
			ViewPeer,
			ProjectViewControl {

	/**
	 * Created by createTabPane and set to null by remove; every tab method reads it without a null
	 * check.
	 */
	private JTabbedPane tabPane;

	/**
	 * Set by initMenus; null until then, so getMenuHelper and the widget factory depend on that
	 * call having run first.
	 */
	private MenuItemFactory menuHelper;

	/** The structure tree, which shows the menus made by createMenu; null until the views exist. */
	private DefaultTreeCellRenderer2 structureTree;

	/**
	 * host must already be set, since the tab pane is handed to it as its container;
	 * initializeLayout sets host before calling this.
	 */
	public void createTabPane() {
		tabPane = new JTabbedPane();
		new TabPaneStyler(tabPane);
		tabPane.setName("projectViewTabPane");
		tabPane.setPreferredSize(new Dimension(300, 700));
		tabPane.setMinimumSize(new Dimension(100, 100));
		host.setContainer(new EditorContainer(tabPane));
	}

	/**
	 * The listener is added before selecting index 0 so stateChanged runs for the first tab;
	 * JTabbedPane rejects index 0 on an empty pane, so at least one tab must already exist.
	 */
	public void attachListeners() {
		tabPane.addChangeListener(this);
		tabPane.setSelectedIndex(0);
	}

	public void initMenus(Preferences2 prefs,
			Map<Object, Action> menuCommandMap) {
		menuHelper = new MenuItemFactory(TabbedViewModel.getInstance());
		menuHelper.init(menuCommandMap);
	}

	public void addTab(CommandContext command) {
		insertTab(tabPane.getTabCount(), command);
	}

	/**
	 * The tab has no icon; the context's view must be a ViewComponentHolder, and its component is
	 * what later calls use to find, select and remove the tab.
	 */
	public void insertTab(int index, CommandContext command) {
		tabPane.setOpaque(false);
		String label = command.getTitle();
		Icon icon = null;
		Component component = ((ViewComponentHolder) command.getView())
				.getComponent();
		String tooltip = command.getTooltip();
		tabPane.insertTab(label, icon, component, tooltip, index);
	}

	/**
	 * JTabbedPane.remove(Component) removes the tab holding that component; no activation or
	 * deactivation call is made here beyond what the change listener does.
	 */
	public void removeTab(CommandContext command) {
		tabPane.remove(((ViewComponentHolder) command.getView()).getComponent());
	}

	public void selectTab(CommandContext command) {
		Component component = ((ViewComponentHolder) command.getView())
				.getComponent();
		tabPane.setSelectedComponent(component);
	}

	public Component getSelectedTab() {
		return tabPane.getSelectedComponent();
	}

	public void closeTab(CommandContext command) {
		removeTab(command);
	}

	/**
	 * The listener is removed first so that emptying the pane, which changes the selection, does
	 * not call stateChanged; after this tabPane is null and any further tab call fails.
	 */
	public void remove() {
		tabPane.removeChangeListener(this);
		tabPane.removeAll();
		tabPane = null;
	}

	/**
	 * Returns the context whose view component is the same object as the page at tabIndex, or null
	 * when no registered context owns that page.
	 */
	private CommandContext findTabByIndex(int tabIndex) {
		Component tabPage = tabPane.getComponentAt(tabIndex);
		List tabs = ((TabbedViewModel) host).getTabs();
		for (int i = 0; i < tabs.size(); i++) {
			CommandContext cmd = (CommandContext) tabs.get(i);
			if (((ViewComponentHolder) cmd.getView()).getComponent() == tabPage) {
				return cmd;
			}
		}
		return null;
	}

	public MenuWidget createMenu() {
		return new ProjectViewWidget(structureTree);
	}

	/**
	 * When no tab is selected the index is -1, selected stays null and every context is
	 * deactivated; otherwise exactly the matching context is activated and passed to activate, in
	 * list order with the deactivations.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		TabbedViewModel tab = (TabbedViewModel) host;
		int selectedIndex = tabPane.getSelectedIndex();
		CommandContext selected = selectedIndex < 0 ? null : findTabByIndex(selectedIndex);
		List tabs = tab.getTabs();
		for (int i = 0; i < tabs.size(); i++) {
			CommandContext cmd = (CommandContext) tabs.get(i);
			if (cmd == selected) {
				cmd.onActivated();
				tab.activate(cmd);
			} else {
				cmd.onDeactivated();
			}
		}
	}

	/**
	 * Reapplies the current look and feel to a freshly built menu and to every tab component, so
	 * each value in the tab component map must be a Widget.
	 */
	public void refreshUi() {
		TabbedViewModel tab = (TabbedViewModel) host;
		MenuWidget menu = createMenu();
		SwingUtilities.updateComponentTreeUI(((ViewComponentHolder) menu)
				.getComponent());
		Map map = tab.getTabComponents();
		Collection values = map.values();
		for (Iterator it = values.iterator(); it.hasNext();) {
			Widget cmd = (Widget) it.next();
			SwingUtilities.updateComponentTreeUI(cmd.getComponent());
		}
	}

	/**
	 * Items are looked up among the popup's top-level entries only; a missing item is passed on as
	 * null, which populateElementMenu ignores.
	 */
	public void addPackageMenuItems(org.eclipse.uml2.uml.Package p, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		addPackageItem(p, MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.open_diagram"));
		populateElementMenu(p, MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.search_all_related_diagram"));
		addMindmapTemplates(menu);
	}

	private void addPackageItem(org.eclipse.uml2.uml.Package p, JMenuItem item) {
	}

	/**
	 * Clears the item first because the popup is reused, so entries from the previously selected
	 * element would otherwise remain.
	 */
	@Deprecated
	private void populateElementMenu(NamedElement model, JMenuItem item) {
		if (model == null || item == null) {
			return;
		}
		item.removeAll();
		MenuPopulator.populate(model, item);
	}

	@Deprecated
	public void addTemplateMenu(TemplateSource model, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem changeTemplate = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.mindmap_change_template");
		if (changeTemplate != null) {
			changeTemplate.removeAll();
			List<MindmapTemplate> templates = MindmapTemplate.getAll();
			addTemplateItems(templates, changeTemplate);
		}
	}

	@Deprecated
	private void addTemplateItems(List<MindmapTemplate> templates, JMenuItem item) {
		// An empty template list yields a single disabled "none" entry; otherwise each template's
		// command carries its list index, so the third template gets "ApplyTemplateFromPrj%2".
		if (templates.isEmpty()) {
			item.add(createNoneItem());
		} else {
			for (int i = 0; i < templates.size(); i++) {
				item.add(MenuItemFactory.create(templates.get(i).getName(),
						"ApplyTemplateFromPrj%" + i, null));
			}
		}
	}

	/**
	 * Any popup without a hyperlink item is left unchanged.
	 */
	public void addHyperlinkMenu(EObject obj, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem item = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.hyperlink");
		if (item == null) {
			return;
		}
		item.removeAll();

		List<Hyperlink> links = HyperlinkRepository.findHyperlinks(obj);
		// For a presentation whose model element is hyperlinkable, the edit entry is added
		// disabled; for every other object it stays enabled.
		if (obj instanceof Presentation
				&& EcoreIds.isHyperlinkable(((Presentation) obj)
						.getModelElement())) {
			addHyperlinkEntries(links, item, true);
		} else {
			addHyperlinkItems(links, item);
		}
	}

	private void addHyperlinkItems(List<Hyperlink> links, JMenuItem item) {
		addHyperlinkEntries(links, item, false);
	}

	/**
	 * Labels and icons are collected in two lists kept at the same index as the links, so entry i
	 * pairs label i, icon i and the command "OpenHyperlinkFromPrj%i".
	 */
	private void addHyperlinkEntries(List<Hyperlink> links, JMenuItem item,
			boolean menuDisable) {
		List<String> labels = new ArrayList<String>(0);
		List<Icon> icons = new ArrayList<Icon>(0);
		boolean existHyperlink = links.size() > 0 ? true : false;
		for (int i = 0; i < links.size(); i++) {
			Hyperlink aLink = links.get(i);
			labels.add(HyperlinkUtil.labelOf(aLink));
			icons.add(HyperlinkRepository.iconOf(aLink));
		}
		if (existHyperlink) {
			for (int i = 0; i < links.size(); i++) {
				item.add(MenuItemFactory.create(labels.get(i),
						"OpenHyperlinkFromPrj%" + i,
						new IconPresenter(icons.get(i))));
			}
		} else {
			item.add(createNoneItem());
		}
		// The separator and edit entry appear only when the language code is not "J"; the cast
		// requires the hyperlink item to be a JMenu.
		if (!MessageResources.getLanguageCode().equals("J")) {
			((JMenu) item).addSeparator();
			JMenuItem createItem = MenuItemFactory
					.create(
							localize("projectview.propupmenu.item.edit_hyperlink.label"),
							"HyperlinkInfoFromPrj", null);
			item.add(createItem);
			createItem.setEnabled(!menuDisable);
		}
	}

	/**
	 * Falls back to the key itself when the bundle yields null for it.
	 */
	protected static String localize(String key) {
		String message = MessageResources.getBundle().getString(key);
		if (message == null) {
			return key;
		}
		return message;
	}

	public void addClassifierMenu(Classifier c, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem item = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.search_all_related_diagram");
		populateElementMenu(c, item);
	}

	public void addMindmapMenu(MMTopicShape s, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem item = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.search_all_related_diagram");
		populateMindmapMenu(s, item);
	}

	/**
	 * Adds the named elements menus.
	 * 
	 * @param element
	 *            the element
	 * @param menu
	 *            the menu
	 */
	public void addElementMenu(NamedElement element, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem item = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.search_all_related_diagram");
		populateElementMenu(element, item);
	}

	/**
	 * Adds the property menu.
	 * 
	 * @param property
	 *            the property
	 * @param menu
	 *            the menu
	 */
	public void addPropertyMenu(Property property, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem item = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.search_all_related_diagram");
		populateElementMenu(property, item);
	}

	/**
	 * Adds the operation menu.
	 * 
	 * @param operation
	 *            the operation
	 * @param menu
	 *            the menu
	 */
	public void addOperationMenu(Operation operation, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem item = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.search_all_related_diagram");
		populateElementMenu(operation, item);
	}

	@Deprecated
	private void populateMindmapMenu(MMTopicShape model, JMenuItem item) {
		if (model == null || item == null) {
			return;
		}
		item.removeAll();
		MenuPopulator.populate(model, item);
	}

	private void addDiagramItems(List<Diagram> diagrams, JMenuItem item) {
		if (diagrams.size() > 0) {
			for (Diagram dgram : diagrams) {
				item.add(MenuItemFactory.create(dgram.getName(),
						diagramEditorAction(dgram) + "%"
								+ EcoreUtil.getURI(dgram).toString(),
						diagramIcon(dgram)));
			}
		} else {
			item.add(createNoneItem());
		}
	}

	private String diagramEditorAction(Diagram dgram) {
		String action;
		if (dgram instanceof TableView) {
			action = "OpenTableEditor";
		} else if (dgram instanceof UMatrixDiagram) {
			action = "OpenMatrixEditor";
		} else {
			action = "OpenDiagramEditor";
		}

		return action;
	}

	protected DiagramIcon diagramIcon(Diagram dgram) {
		return ColorPalette.instance().iconFor(dgram);
	}

	public void addMindmapTemplates(Widget menu) {
		List<String> templates = ProjectHolder.current.mindmapTemplateNames();
		addTemplateEntries(menu, templates,
				"projectview.popupmenu.item.create_mindmap_diagram",
				"CreateMindmapFromTemplate");
	}

	public void addActivityTemplates(Widget menu) {
		List<String> templates = ProjectHolder.current.activityTemplateNames();
		addTemplateEntries(menu, templates,
				"projectview.popupmenu.item.create_activity_diagram",
				"CreateActivityDiagramFromTemplate");
	}

	/**
	 * The target item is searched inside the create-diagram submenu when that menu exists, else
	 * among the top-level entries; getSubElements()[0] of a JMenu is its popup, whose sub elements
	 * are the entries.
	 */
	private void addTemplateEntries(Widget menu, List<String> templates,
			String targetKey, String actionCommand) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem createDiagramMenu = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.create_diagram");
		JMenuItem item = null;
		if (createDiagramMenu != null) {
			MenuElement[] createDiagrams = createDiagramMenu.getSubElements()[0]
					.getSubElements();
			item = MenuItemFactory.findItem(createDiagrams, targetKey);
		} else {
			item = MenuItemFactory.findItem(menuElements, targetKey);
		}
		if (item == null) {
			return;
		}
		MenuElement[] elements = item.getSubElements()[0].getSubElements();
		// position stays 0 when no entry has the given action command, so the removal loop then
		// starts from index 2.
		int position = 0;
		int len = elements.length;
		for (int i = 0; i < elements.length; i++) {
			MenuElement me = elements[i];
			JMenuItem element = (JMenuItem) me;
			String command = element.getActionCommand();
			if (command != null) {
				if (command.equals(actionCommand)) {
					position = i;
					break;
				}
			}
		}
		// drop the entries following the template command before re-adding them
		for (int i = position + 1; i < len; i++) {
			item.remove(position + 2);
		}
		// A separator is added only when the submenu has none yet, so rebuilding the templates on
		// each popup does not stack separators.
		if (templates.size() > 0) {
			JMenu indexMenu = (JMenu) item.getComponent();
			JPopupMenu dropDown = indexMenu.getPopupMenu();
			int count = dropDown.getComponentCount();
			boolean noSeparator = true;
			for (int i = 0; i < count; i++) {
				if (dropDown.getComponent(i) instanceof JPopupMenu.Separator) {
					noSeparator = false;
				}
			}
			if (noSeparator) {
				indexMenu.addSeparator();
			}
		}
		for (int i = 0; i < templates.size(); i++) {
			item.add(createTemplateItem(actionCommand, i, templates.get(i)));
		}
	}

	/**
	 * The label is numbered from 1 and the mnemonic is the first digit, so the tenth template
	 * reads "10 name" and shares mnemonic '1' with the first; the command carries the template
	 * name, for example "CreateMindmapFromTemplate%Plan".
	 */
	private java.awt.Component createTemplateItem(String actionCommand,
			int index, String name) {
		String number = String.valueOf(index + 1);
		ColorPalette palette = ColorPalette.instance();
		ItemWidget item = palette.createItem(number + " " + name);
		String command = actionCommand + "%" + name;
		item.setActionCommand(command);
		item.addActionListener(new SelectionAction(command));
		item.setMnemonic(number.charAt(0));
		return ((ComponentHost) item).getComponent();
	}

	/**
	 * Disabled so the placeholder shows that the list is empty but cannot be chosen.
	 */
	protected JMenuItem createNoneItem() {
		JMenuItem item = new JMenuItem(
				localizeText("projectview.popupmenu.item.none"));
		item.setEnabled(false);
		return item;
	}

	/**
	 * Unlike localize, there is no fallback to the key here.
	 */
	protected static String localizeText(String key) {
		return MessageResources.getBundle().getString(key);
	}

	public MenuItemFactory getMenuHelper() {
		return menuHelper;
	}

	public void handleObjectMenu(EObject context, Widget menu) {
	}

	/**
	 * Update element menu.
	 * 
	 * @param targetModel
	 *            the target model
	 * @param menu
	 *            the menu
	 */
	public void updateElementMenu(NamedElement targetModel, Widget menu) {
		if (menu == null) {
			return;
		}
		if (targetModel == null) {
			setMenuEnabled(false, menu);
		}
	}

	/**
	 * Only top-level entries are visited, and each must be a JMenuItem; entries whose component
	 * name is not listed by isStateDependentItem keep their state.
	 */
	public void setMenuEnabled(boolean enabled, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menues = popup.getSubElements();
		for (int i = 0; i < menues.length; i++) {
			JMenuItem item = (JMenuItem) menues[i];
			if (!isStateDependentItem(item.getName())) {
				continue;
			}
			item.setEnabled(enabled);
		}
	}

	/**
	 * Matches the component name set on the item, not its visible text; these are the entries that
	 * act on a selected element.
	 */
	protected boolean isStateDependentItem(String name) {
		if ("projectview.popupmenu.item.name_edit".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.delete".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.delete_from_diagram".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.project_change_template_current"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_model_element_for_model"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_model_element_for_class"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_model_element_for_primitivetype"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_model_element_for_datatype"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_diagram_no_dfd".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_diagram".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_statechart_diagram"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_activity_diagram".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_sequence_diagram".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.create_collaboration_diagram"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.auto_class_diagram".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.auto_detailed_class_diagram"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.mindmap_property".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.mindmap_change_template".equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.update_traceability_view"
				.equals(name)) {
			return true;
		}
		if ("projectview.popupmenu.item.show_traceability_view".equals(name)) {
			return true;
		}
		return false;
	}

	public void addDiagramMenu(UMLDiagram diagram, Widget menu) {
		JPopupMenu popup = (JPopupMenu) ((PopupHost) menu).getComponent();
		MenuElement[] menuElements = popup.getSubElements();
		JMenuItem item = MenuItemFactory.findItem(menuElements,
				"projectview.popupmenu.item.search_all_related_diagram");
		populateDiagramMenu(diagram, item);
	}

	/**
	 * Clears the item before filling it, for the same reuse reason as populateElementMenu.
	 */
	@Deprecated
	private void populateDiagramMenu(UMLDiagram diagram, JMenuItem item) {
		if (diagram == null || item == null) {
			return;
		}
		item.removeAll();
		MenuPopulator.populateDiagram(diagram, item);
	}

	public void onDiagramSelected(UMLDiagram model, Widget menu) {
	}

	// ---- ProjectViewControl: the project view (the delegate of this peer) shows its views as the
	// tabs of the tab pane.

	public void setActions(ConfigReader messageBundle, Map<Object, Action> actionMap) {
		initMenus(null, actionMap);
	}

	/** The tab pane becomes the Swing side of the project view. */
	public void initializeLayout() {
		// host must point at the delegate before createTabPane, which registers the tab pane as
		// the host's container.
		host = delegate;
		createTabPane();
		delegate.setPeer(new ComponentWrapper(tabPane));
	}

	/** The selected tab's view is told it is selected, the others that they are not. */
	public void initializeListeners() {
		// structureTree stays null unless the tree peer's component is a DefaultTreeCellRenderer2,
		// so menus created afterwards then get a null tree.
		Component tree = getTreePeer() == null ? null : getTreePeer().getComponent();
		structureTree = tree instanceof DefaultTreeCellRenderer2 ? (DefaultTreeCellRenderer2) tree : null;
		// The structure tree is the view shown first.
		if (((ProjectView) delegate).getStructureView() != null) {
			// The structure view is selected before the listener below is added, so this first
			// selection does not call onSelected or onDeselected.
			activateView(((ProjectView) delegate).getStructureView());
		}
		// Every view hears of each selection change: the one whose component is the selected tab
		// gets onSelected, all others onDeselected.
		tabPane.addChangeListener(e -> {
			for (Object each : delegate.getViews()) {
				DockableView view = (DockableView) each;
				if (componentOf(view) == tabPane.getSelectedComponent()) {
					view.onSelected();
				} else {
					view.onDeselected();
				}
			}
		});
	}

	public void addView(DockableView v) {
		insertViewAt(tabPane.getTabCount(), v);
	}

	/** The view joins the project view, then shows in a tab. */
	public void insertViewAt(int index, DockableView v) {
		if (v instanceof BaseView) {
			((BaseView) v).setView(delegate);
		}
		tabPane.insertTab(v.getTitle(), null, componentOf(v), v.getTooltip(), index);
	}

	public void removeView(DockableView v) {
		tabPane.remove(componentOf(v));
		if (v instanceof BaseView) {
			((BaseView) v).setView(null);
		}
	}

	/**
	 * JTabbedPane throws IllegalArgumentException when the view's component is not one of its
	 * tabs.
	 */
	public void activateView(DockableView v) {
		tabPane.setSelectedComponent(componentOf(v));
	}

	/** The component of the view in the selected tab that takes the focus. */
	public Component getFocusedComponent() {
		for (Object each : delegate.getViews()) {
			DockableView view = (DockableView) each;
			if (componentOf(view) == tabPane.getSelectedComponent()) {
				Object holder = view.getHolder();
				return holder instanceof ComponentHolder3 ? ((ComponentHolder3) holder).getComponent() : componentOf(view);
			}
		}
		return null;
	}

	public void update() {
		tabPane.revalidate();
		tabPane.repaint();
	}

	public TreeViewPeer getTreePeer() {
		return ((ProjectView) delegate).getStructureViewComponent();
	}

	/** The popup menu of the key, from the project view's menus. */
	public WidgetSource getWidgetFactory() {
		return key -> new PanelWidget((JPopupMenu) ((PopupHost) menuHelper.createWidget(key)).getComponent());
	}

	/** Shows the element in the structure tree, then the widget, when one is given. */
	public void showEObject(EObject eObject, PanelWidget widget) {
		activateView(((ProjectView) delegate).getStructureView());
		getTreePeer().selectNodeFor(eObject);
		showWidget(widget);
	}

	public void showPackage(org.eclipse.uml2.uml.Package p, PanelWidget widget) {
		showEObject(p, widget);
	}

	public void showClassifier(Classifier c, PanelWidget widget) {
		showEObject(c, widget);
	}

	public void showTopicShape(MMTopicShape s, PanelWidget widget) {
		showEObject(s, widget);
	}

	public void showProperty(Property p, PanelWidget widget) {
		showEObject(p, widget);
	}

	public void showOperation(Operation o, PanelWidget widget) {
		showEObject(o, widget);
	}

	public void showNamedElement(NamedElement e, PanelWidget widget) {
		showEObject(e, widget);
	}

	public void showNamedElementWidget(NamedElement e, PanelWidget widget) {
		showEObject(e, widget);
	}

	public void showDiagram(UMLDiagram d, PanelWidget widget) {
		showEObject(d, widget);
	}

	public void showDiagramWidget(UMLDiagram d, PanelWidget widget) {
		showEObject(d, widget);
	}

	public void showEObjectWidget(EObject eObject, PanelWidget widget) {
		showEObject(eObject, widget);
	}

	/**
	 * Only the widget changes; no tab or tree node is selected for a model group.
	 */
	public void showModel(ModelGroup group, PanelWidget widget) {
		showWidget(widget);
	}

	public void showWidget(PanelWidget widget) {
		setWidgetSync(true, widget);
	}

	public void hideWidget(PanelWidget widget) {
		setWidgetSync(false, widget);
	}

	/**
	 * sync is used directly as the visibility flag; a null widget is ignored.
	 */
	public void setWidgetSync(boolean sync, PanelWidget widget) {
		if (widget != null) {
			widget.getComponent().setVisible(sync);
		}
	}

	/** The Swing component a view shows in its tab. */
	private static Component componentOf(DockableView v) {
		Object holder = v.getContent();
		if (holder instanceof ComponentHolder3) {
			return ((ComponentHolder3) holder).getComponent();
		}
		return holder instanceof Component ? (Component) holder : null;
	}
}
