package app;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import net.dalvavo.ui.menu.annotation.MenuItem.MenuItemType;
import net.dalvavo.ui.model.AApplication;
import net.dalvavo.ui.model.AContext;
import net.dalvavo.ui.model.AMenuItem;
import net.dalvavo.ui.model.ModelManager;

import app.menu.handlers.ColorActionListener;
import app.menu.handlers.PopupMenuFactory;
import app.menu.handlers.PopupMenuWidget;
import app.menu.handlers.Preferences2;
import net.dalvavo.golf.widget.MenuWidget;

import net.dalvavo.golf.control.CommandAction;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.widget.PresenterWidget;

import app.ui.ActionResources;
import common.ResourceSet;

/**
 * Makes the items of popup menus that run a named command. An instance builds the main window's
 * menu bar, tool bar and popup menus from the menu items of the application model.
 */
public final class MenuItemFactory {

	/** The bundle that lists the menus of the menu bar and the commands of their items. */
	static final String MENU_RESOURCE = "app.ui.property.res.menu";

	/** The key of the menu resource that lists the menus of the menu bar. */
	static final String MENU_BAR_KEY = "managementview.menu";

	/**
	 * The icon of a palette item that has no icon art: a blank placeholder, framed in the icon
	 * itself, since the diagram editor gives its items the borders that show their selection.
	 */
	private static final Icon BLANK_ICON = framedBlankIcon();

	private final common.MessageBundle resources;
	private AApplication application;
	private final List<AMenuItem> definitions = new ArrayList<>();
	private final Map<Object, javax.swing.Action> actions = new LinkedHashMap<>();

	private MenuItemFactory() {
		this.resources = null;
		this.application = null;
	}

	/**
	 * @param resources the texts of the menus, for labels given as "%key" that the items' own
	 *            bundles lack
	 */
	public MenuItemFactory(Preferences2 resources) {
		this((common.MessageBundle) resources);
	}

	/**
	 * @param resources the texts of the menus, for labels given as "%key" that the items' own
	 *            bundles lack
	 */
	public MenuItemFactory(common.MessageBundle resources) {
		this.resources = resources;
		this.application = ModelManager.INSTANCE.getApplication();
	}

	/**
	 * @param resources the texts of the menus, read from a resource bundle
	 */
	public MenuItemFactory(app.ui.property.ConfigReader resources) {
		this(resources == null ? null : (common.MessageBundle) resources::getString);
	}

	private static ActionResources loadMenus() {
		try {
			return new ResourceSet(MENU_RESOURCE);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Adds menu items whose menus go on the menu bar.
	 */
	public void addDefinitions(List<? extends AMenuItem> items) {
		if (items != null) {
			definitions.addAll(items);
		}
	}

	/**
	 * A menu bar with the menus the menu resource lists first, then the menu items added that
	 * have no parent menu: a submenu item becomes a menu of the bar, named by its path, with the
	 * items its context places under it; the other items go in one menu for each context, named
	 * and labelled by the context's name.
	 */
	public JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		// The menu resource is read when a menu is built, not when a factory is made.
		ActionResources menus = loadMenus();
		if (menus != null) {
			for (String key : menus.getKeys(MENU_BAR_KEY)) {
				bar.add(createResourceMenu(menus, key));
			}
		}
		Map<AContext, JMenu> contextMenus = new LinkedHashMap<>();
		for (AMenuItem item : sorted(definitions)) {
			AContext context = contextOf(item);
			if (context != null && item.findMenuItem(context) != null) {
				continue;
			}
			JMenuItem menuItem = createItem(item);
			if (menuItem instanceof JMenu) {
				bar.add(menuItem);
			} else {
				contextMenus.computeIfAbsent(context, each -> {
					String name = each != null && each.getName() != null ? each.getName() : "";
					JMenu menu = new JMenu(name);
					menu.setName(name);
					return menu;
				}).add(menuItem);
			}
		}
		for (JMenu menu : contextMenus.values()) {
			bar.add(menu);
		}
		return bar;
	}

	/**
	 * The menu the key of the menu resource lists, named by the key: "-" is a separator, a word
	 * with an ".action" entry an item that runs that command, and any other word a submenu.
	 */
	private JMenu createResourceMenu(ActionResources menus, String key) {
		JMenu menu = new JMenu(label(key));
		menu.setName(key);
		menu.setActionCommand(key);
		addResourceItems(menu, menus, key);
		return menu;
	}

	/** Adds the items the key of the menu resource lists to the menu or popup menu. */
	private void addResourceItems(javax.swing.JComponent menu, ActionResources menus, String key) {
		for (String child : menus.getKeys(key)) {
			String command = menus.getString(child + ".action");
			if ("-".equals(child)) {
				menu.add(new JPopupMenu.Separator());
			} else if (command == null) {
				menu.add(createResourceMenu(menus, child));
			} else {
				JMenuItem item = new JMenuItem(new PopupMenuItem(command));
				item.setName(child);
				item.setText(label(child));
				String stroke = getText(child + ".key");
				if (stroke != null) {
					item.setAccelerator(javax.swing.KeyStroke.getKeyStroke(stroke));
				}
				menu.add(item);
			}
		}
	}

	/** The label of a key of the menu resource: its ".label" text, else the key's last word. */
	private String label(String key) {
		String text = getText(key + ".label");
		return text != null ? text : key.substring(key.lastIndexOf('.') + 1);
	}

	/** The context an item was declared in, which holds its submenu items. */
	private AContext contextOf(AMenuItem item) {
		return item.eContainer() instanceof AContext ? (AContext) item.eContainer() : application;
	}

	/**
	 * A tool bar named by the id: the buttons the menu resource lists under the id (see
	 * {@link #fillToolBar}), else a button for each tool bar item of the application.
	 */
	public JToolBar createToolBar(String id) {
		JToolBar toolBar = new JToolBar();
		toolBar.setName(id);
		toolBar.setFloatable(false);
		if (fillToolBar(toolBar, id)) {
			return toolBar;
		}
		if (application != null) {
			for (AMenuItem item : sorted(application.getToolbarItems())) {
				AbstractButton button = item.getMenuItemType() == MenuItemType.CHECK
						|| item.getMenuItemType() == MenuItemType.RADIO ? new JToggleButton() : new JButton();
				configure(button, item);
				button.setFocusable(false);
				toolBar.add(button);
			}
		}
		return toolBar;
	}

	/**
	 * Adds to the tool bar the buttons the menu resource lists under the id, and names the tool bar
	 * by it: "-" is a separator, a word whose key lists words stands for those words, a word with
	 * an ".action" entry is a button that runs that command (a palette button, selected while its
	 * mode is on), and any other word a toggle button whose action command is the word (a setting
	 * of the editor, read by that name). False when the resource lists nothing under the id.
	 */
	public boolean fillToolBar(JToolBar toolBar, String id) {
		return fillToolBar(toolBar, id, null);
	}

	/**
	 * Fills a diagram editor's mode tool bar as {@link #fillToolBar(JToolBar, String)} does, but with
	 * palettes: the buttons that run commands go in tool bars nested in it (palettes), a new one after
	 * each "-", while the toggles stay on the tool bar itself; each item shows its icon (a blank one
	 * where it has none) and has its label as tool tip.
	 */
	public boolean fillPalettes(JToolBar toolBar, String id) {
		return fillToolBar(toolBar, id, new JToolBar[1]);
	}

	private boolean fillToolBar(JToolBar toolBar, String id, JToolBar[] palette) {
		ActionResources menus = loadMenus();
		if (menus == null || id == null || menus.getKeys(id).length == 0) {
			return false;
		}
		toolBar.setName(id);
		addToolBarItems(toolBar, menus, id, new ButtonGroup(), palette);
		return true;
	}

	/** Adds the items; with palettes (the palette being filled, null before the first) as {@link #fillPalettes} says. */
	private void addToolBarItems(JToolBar toolBar, ActionResources menus, String key, ButtonGroup modes,
			JToolBar[] palette) {
		for (String child : menus.getKeys(key)) {
			String command = menus.getString(child + ".action");
			if ("-".equals(child)) {
				toolBar.addSeparator();
				closePalette(palette);
			} else if (menus.getString(child + ".dropdown") != null) {
				JToolBar bar = dropDownBar(child, menus.getString(child + ".dropdown"));
				toolBar.add(bar);
				if (palette != null) {
					asPaletteItem((AbstractButton) bar.getComponent(0));
				}
				closePalette(palette);
			} else if (command == null && menus.getKeys(child).length > 0) {
				addToolBarItems(toolBar, menus, child, modes, palette);
			} else {
				JToggleButton button = command == null || palette == null ? new JToggleButton() : new ColorActionListener();
				button.setName(child);
				button.setFocusable(false);
				if (command == null) {
					button.setText(label(child));
					button.setActionCommand(child);
				} else {
					configureButton(button, label(child), command, getIcon(child));
					modes.add(button);
				}
				if (palette != null) {
					asPaletteItem(button);
				}
				if (palette != null && command != null) {
					if (palette[0] == null) {
						palette[0] = new JToolBar();
						palette[0].setFloatable(false);
						toolBar.add(palette[0]);
					}
					palette[0].add(button);
				} else {
					toolBar.add(button);
				}
			}
		}
	}

	/**
	 * Makes the button a palette item: its icon (a blank one, framed so the item is seen, where it
	 * has none), its label as tool tip.
	 */
	private static void asPaletteItem(AbstractButton button) {
		button.setToolTipText(button.getText());
		button.setText(null);
		if (button.getIcon() == null) {
			button.setIcon(BLANK_ICON);
		}
	}

	/** A blank 16 by 16 square inside an etched frame. */
	private static Icon framedBlankIcon() {
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		BorderFactory.createEtchedBorder(Color.WHITE, Color.GRAY).paintBorder(null, g, 0, 0, 20, 20);
		g.dispose();
		return new ImageIcon(image);
	}

	/** Ends the palette being filled: the next button that runs a command starts a new one. */
	private static void closePalette(JToolBar[] palette) {
		if (palette != null) {
			palette[0] = null;
		}
	}

	/**
	 * A bar holding one button named by the key whose action command is the drop-down's (such as
	 * "BackTo"): pressing it shows the popup menu its owner supplies for it.
	 */
	private JToolBar dropDownBar(String key, String dropDown) {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		ColorActionListener button = new ColorActionListener();
		button.setName(key);
		button.setText(label(key));
		button.setFocusable(false);
		button.setActionCommand(dropDown);
		// a bar whose owner supplies no popup (a diagram editor's palette) shows PopupMenuFactory's
		button.addActionListener(e -> (button.getPopupSupplier() != null ? button.getPopupSupplier().get()
				: new PopupMenuFactory().getMenu(key, dropDown)).show(button, 0, button.getHeight()));
		bar.add(button);
		return bar;
	}

	/**
	 * A popup menu named by the id, with the items the menu resource lists under the id, then the
	 * context menu items of the application.
	 */
	public JPopupMenu createPopupMenu(String id) {
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.setName(id);
		ActionResources menus = id != null ? loadMenus() : null;
		if (menus != null) {
			addResourceItems(popupMenu, menus, id);
		}
		if (application != null) {
			for (AMenuItem item : sorted(application.getContextMenuItems())) {
				popupMenu.add(createItem(item));
			}
		}
		return popupMenu;
	}

	/**
	 * Reads the menus from the application model the resource set holds, when it holds one;
	 * otherwise the menus stay those of the program's application model.
	 */
	public void setResourceSet(org.eclipse.emf.ecore.resource.ResourceSet resourceSet) {
		if (resourceSet == null) {
			return;
		}
		for (org.eclipse.emf.ecore.resource.Resource resource : new ArrayList<>(resourceSet.getResources())) {
			for (org.eclipse.emf.ecore.EObject root : resource.getContents()) {
				if (root instanceof AApplication) {
					application = (AApplication) root;
					return;
				}
			}
		}
	}

	/**
	 * The menu item whose path is the key, among the items added and the menu and context menu
	 * items of the application model; null when no menu of that key is defined.
	 */
	public AMenuItem getMenuDefinition(String key) {
		if (key == null) {
			return null;
		}
		List<AMenuItem> candidates = new ArrayList<>(definitions);
		if (application != null) {
			candidates.addAll(application.getMenuItems());
			candidates.addAll(application.getContextMenuItems());
		}
		for (AMenuItem item : candidates) {
			if (key.equals(item.getPath())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * A popup menu named by the key and the suffix, with the items the application model places
	 * under the menu item of the key; without such a menu item, with the context menu items.
	 */
	public JPopupMenu createPopupMenu(String key, String suffix) {
		AMenuItem definition = getMenuDefinition(key);
		if (definition == null) {
			JPopupMenu popupMenu = createPopupMenu(key);
			popupMenu.setName(key + (suffix == null ? "" : suffix));
			return popupMenu;
		}
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.setName(key + (suffix == null ? "" : suffix));
		if (application != null) {
			for (AMenuItem child : sorted(definition.findMenuItems(contextOf(definition)))) {
				popupMenu.add(createItem(child));
			}
		}
		return popupMenu;
	}

	/**
	 * A popup menu with the items the application model places under the menu item of the id
	 * (its path); null when the model has no such menu.
	 */
	public MenuWidget createMenu(String menuId) {
		if (menuId == null) {
			return null;
		}
		for (AMenuItem item : definitions) {
			if (menuId.equals(item.getPath())) {
				JPopupMenu popupMenu = new JPopupMenu();
				popupMenu.setName(menuId);
				if (application != null) {
					for (AMenuItem child : sorted(item.findMenuItems(contextOf(item)))) {
						popupMenu.add(createItem(child));
					}
				}
				return new PopupMenuWidget(popupMenu);
			}
		}
		// else the items the menu resource lists under the id (a drop-down button's popup)
		ActionResources menus = loadMenus();
		if (menus != null && menus.getKeys(menuId).length > 0) {
			JPopupMenu popupMenu = new JPopupMenu();
			popupMenu.setName(menuId);
			addResourceItems(popupMenu, menus, menuId);
			return new PopupMenuWidget(popupMenu);
		}
		return null;
	}

	/**
	 * Makes the button run the command (a command name, optionally with an argument after '%';
	 * a leading "*c" marks a command key and is dropped). A label, when given, is looked up in
	 * the menu texts; an icon, when given, is shown.
	 */
	public void configureButton(AbstractButton button, String label, String command, Icon icon) {
		if (label != null) {
			String text = getText(label);
			button.setText(text != null ? text : label);
		}
		if (icon != null) {
			button.setIcon(icon);
		}
		if (command != null) {
			String name = command.startsWith("*c") ? command.substring(2) : command;
			button.setActionCommand(name);
			button.addActionListener((ActionEvent e) -> new CommandAction(name).actionPerformed(e));
		}
	}

	private JMenuItem createItem(AMenuItem item) {
		JMenuItem menuItem;
		switch (item.getMenuItemType()) {
		case CHECK:
			menuItem = new JCheckBoxMenuItem();
			break;
		case RADIO:
			menuItem = new JRadioButtonMenuItem();
			break;
		case MENU:
			JMenu menu = new JMenu();
			if (application != null) {
				for (AMenuItem child : sorted(item.findMenuItems(contextOf(item)))) {
					menu.add(createItem(child));
				}
			}
			menuItem = menu;
			break;
		default:
			menuItem = new JMenuItem();
		}
		configure(menuItem, item);
		return menuItem;
	}

	private void configure(AbstractButton button, AMenuItem item) {
		button.setName(item.getPath());
		button.setText(text(item, item.getLabel()));
		String tooltip = text(item, item.getTooltip());
		if (tooltip != null && !tooltip.isEmpty()) {
			button.setToolTipText(tooltip);
		}
		String command = commandOf(item);
		if (command != null && !(button instanceof JMenu)) {
			button.setActionCommand(command);
			button.addActionListener((ActionEvent e) -> new CommandAction(command).actionPerformed(e));
		}
	}

	/**
	 * The command id of the item, with its first parameter after '%'; null for an item without a
	 * command.
	 */
	private static String commandOf(AMenuItem item) {
		if (item.getCommand() == null || item.getCommand().getId() == null) {
			return null;
		}
		String id = item.getCommand().getId();
		return item.getParameters().isEmpty() ? id : id + "%" + item.getParameters().get(0);
	}

	/**
	 * A text of the item: "%key" is looked up in the item's resource bundle, then in the menu
	 * texts; without the key the key itself is shown.
	 */
	private String text(AMenuItem item, String value) {
		if (value == null || !value.startsWith("%")) {
			return value;
		}
		String key = value.substring(1);
		ResourceBundle bundle = item.getResourceBundle();
		if (bundle != null) {
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
				// the menu texts below may have it
			}
		}
		String text = getText(key);
		if (text != null) {
			return text;
		}
		return key;
	}

	private static List<AMenuItem> sorted(List<? extends AMenuItem> items) {
		List<AMenuItem> result = new ArrayList<>(items);
		result.sort(Comparator.comparingInt(AMenuItem::getOrder));
		return result;
	}

	/**
	 * An item with the label that runs the command (a command name, optionally with an argument
	 * after '%'); with no command the item runs nothing. An icon presenter gives the item its icon.
	 */
	public static JMenuItem create(String label, String command, PresenterWidget presenter) {
		JMenuItem item = new JMenuItem(label);
		if (command != null) {
			item.setActionCommand(command);
			item.addActionListener((ActionEvent e) -> new CommandAction(command).actionPerformed(e));
		}
		if (presenter instanceof IconPresenter) {
			item.setIcon(((IconPresenter) presenter).getIcon());
		}
		return item;
	}

	/** The same as {@link #create(String, String, PresenterWidget)}. */
	public static JMenuItem createItem(String label, String command, PresenterWidget presenter) {
		return create(label, command, presenter);
	}

	/**
	 * An item with the icon that runs the command (a command name, optionally with an argument
	 * after '%'); the presenter gives the item its label, and its icon when no icon is given.
	 */
	public static JMenuItem createMenuItem(Icon icon, String command, IconPresenter presenter) {
		JMenuItem item = create(presenter != null ? presenter.getText() : null, command, presenter);
		if (icon != null) {
			item.setIcon(icon);
		}
		return item;
	}
	/**
	 * Takes the actions that run the commands, by command; the popup menus made later run them.
	 */
	public void init(Map<Object, javax.swing.Action> commandActions) {
		actions.clear();
		if (commandActions != null) {
			actions.putAll(commandActions);
		}
	}

	/**
	 * The popup menu named by the key: the one the application model places under the menu item
	 * of that path, otherwise one with the context menu items. Items whose command has an action
	 * of {@link #init(Map)} run that action.
	 */
	public MenuWidget createWidget(String menuKey) {
		MenuWidget widget = createMenu(menuKey);
		if (widget == null) {
			widget = new PopupMenuWidget(createPopupMenu(menuKey));
		}
		bindActions(((PopupMenuWidget) widget).getComponent().getSubElements());
		return widget;
	}

	private void bindActions(javax.swing.MenuElement[] elements) {
		for (javax.swing.MenuElement element : elements) {
			if (element instanceof JMenu) {
				bindActions(((JMenu) element).getPopupMenu().getSubElements());
			} else if (element instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) element;
				javax.swing.Action action = actions.get(item.getActionCommand());
				if (action != null) {
					item.addActionListener(action);
				}
			}
		}
	}

	/**
	 * The text of the key in the menu texts; null when there are none or they lack the key.
	 */
	public String getText(String key) {
		if (resources == null || key == null
				|| resources instanceof Preferences2 && !((Preferences2) resources).containsKey(key)) {
			return null;
		}
		try {
			return resources.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * The icon named by the menu texts under "name.icon" (an image URI or a path on the class
	 * path), or the one the name itself gives; null when there is none.
	 */
	public Icon getIcon(String name) {
		String image = getText(name + ".icon");
		if (image == null) {
			image = name;
		}
		Icon icon = common.IconLibrary.shared.getIcon(image);
		if (icon == null && image != null) {
			java.net.URL url = MenuItemFactory.class.getClassLoader().getResource(image.startsWith("/") ? image.substring(1) : image);
			icon = url == null ? null : new javax.swing.ImageIcon(url);
		}
		return icon;
	}

	/**
	 * The item among the elements, or in their submenus, that the key names: by its name or its
	 * command, the command's argument after '%' left aside; null when there is none.
	 */
	public static JMenuItem findItem(javax.swing.MenuElement[] elements, String key) {
		if (elements == null || key == null) {
			return null;
		}
		for (javax.swing.MenuElement element : elements) {
			if (element instanceof JMenuItem && matches((JMenuItem) element, key)) {
				return (JMenuItem) element;
			}
		}
		for (javax.swing.MenuElement element : elements) {
			javax.swing.MenuElement[] children = element instanceof JMenu ? ((JMenu) element).getPopupMenu().getSubElements()
					: element instanceof JPopupMenu ? element.getSubElements() : null;
			JMenuItem found = findItem(children, key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The submenu among the elements, or in their submenus, that the key names; null when there is
	 * none.
	 */
	public static JMenu findMenu(javax.swing.MenuElement[] elements, String key) {
		if (elements == null || key == null) {
			return null;
		}
		for (javax.swing.MenuElement element : elements) {
			if (element instanceof JMenu) {
				if (matches((JMenu) element, key)) {
					return (JMenu) element;
				}
				JMenu found = findMenu(((JMenu) element).getPopupMenu().getSubElements(), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean matches(JMenuItem item, String key) {
		if (key.equals(item.getName())) {
			return true;
		}
		String command = item.getActionCommand();
		if (command == null) {
			return false;
		}
		int arg = command.indexOf('%');
		return key.equals(command) || (arg > 0 && key.equals(command.substring(0, arg)));
	}
}
