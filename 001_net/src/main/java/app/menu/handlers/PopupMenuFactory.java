/*
 * Builds popup menus by id, keeps one instance per id, and refreshes each menu's contents on every
 * request from a command-key string for the clicked entry. Color commands get their
 * preferred-color panel rebuilt with swatch buttons whose command keys embed the color. Icon
 * commands get an icon panel from the active icon theme. Back and forward commands get the menu
 * refilled from the editor history. One static resource loader is filled on first construction and
 * shared; each instance wraps it in its own item factory.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import app.MenuItemFactory;

import app.IconPresenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.jomt.jview.EditorHistory;
import net.dalvavo.jomt.jview.swing.ColorButton;

import org.eclipse.emf.ecore.EObject;

/**
 * Creates popup menus and caches them by menu id.
 */
public class PopupMenuFactory {

    private static Preferences2 resourceLoader;
    private MenuItemFactory buttonFactory;
    /**
     * Menus are cached by id alone, so requests with the same id but different clicked entries
     * share one menu, which refreshMenuItems rewrites in place.
     */
    private Map<String, MenuWidget> menuCache = new HashMap<>();

    public PopupMenuFactory() {
        if (resourceLoader == null) {

            resourceLoader = new Preferences2();
            resourceLoader.addResource(MessageResources.getPrimaryMenuResource());
            resourceLoader.addResource(MessageResources.getSecondaryMenuResource());

            if (resourceLoader == null) {
                throw new RuntimeException("resource not found");
            }
        }

        // creates a factory for the resourceLoader
        buttonFactory = new MenuItemFactory(resourceLoader);
    }

    /**
     * A menu missing from the cache is created by the item factory. When the factory returns null,
     * an empty popup menu is cached in its place, so later requests for that id do not try the
     * factory again.
     */
    public MenuWidget getMenu(String menuId, String clickedTreeObject) {

        MenuWidget menu = null;

        // fetch menu from table cache
        menu = menuCache.get(menuId);
        if (menu == null) {
            // create the menu from button factory
            menu = buttonFactory.createMenu(menuId);
            if (menu == null) {
                menu = new PopupMenuWidget(new JPopupMenu());
            }
            menuCache.put(menuId, menu);
        }

        refreshMenuItems(menu, clickedTreeObject);

        return menu;
    }

    /**
     * Refreshes the menu items contained in the popup menu.
     * 
     * @param menu
     */
    private void refreshMenuItems(MenuWidget menu, String clickedTreeObject) {

        // Every cached menu must be a PopupMenuWidget, including the empty fallback.
        final JPopupMenu popupMenu = ((PopupMenuWidget) menu).getComponent();

        // The branch is chosen by prefix, so any key that starts with one of these names, such as
        // SetFontColor followed by more text, refreshes the color panel.
        if (clickedTreeObject.startsWith("SetDefaultColor")
                || clickedTreeObject.startsWith("SetDefaultFontColor")
                || clickedTreeObject.startsWith("SetDefaultLineColor")
                || clickedTreeObject.startsWith("SetLineColor")
                || clickedTreeObject.startsWith("SetFontColor")) {

            // find the color table in the menu components,
            // replace it with a newly created color component
            for (int iComponent = 0; iComponent < popupMenu.getComponentCount(); iComponent++) {
                // Panels are matched by name. A panel with any of the three color-table names is
                // swapped for a fresh palette at the same index, which keeps its position in the
                // menu.
                if (popupMenu.getComponent(iComponent) instanceof JPanel) {
                    final JPanel panel = (JPanel) popupMenu.getComponent(iComponent);
                    final String panelName = panel.getName();
                    if (panelName != null && isColorTable(panelName)) {
                        // creates a color table from clickedTreeObject
                        final Component colorTable = createColorPalette(clickedTreeObject);
                        popupMenu.remove(iComponent);
                        popupMenu.add(colorTable, iComponent);
                    }
                }
            }
        } else if (clickedTreeObject.startsWith("AddMMIcon")) {
            // find icon table
            for (int iComponent = 0; iComponent < popupMenu.getComponentCount(); iComponent++) {
                if (!(popupMenu.getComponent(iComponent) instanceof JPanel)) {
                    continue;
                }

                final JPanel panel = (JPanel) popupMenu.getComponent(iComponent);
                final String panelName = panel.getName();
                // Only the panel named as the icon table is replaced, and only when the active
                // theme yields a palette; with no theme the old panel stays.
                if (panelName != null && panelName.equals("managementview.user_icon_table")) {
                    final Component colorTable = createIconPalette(clickedTreeObject);
                    if (colorTable != null) {
                        popupMenu.remove(iComponent);
                        popupMenu.add(colorTable, iComponent);
                    }
                }
            }

        } else if (clickedTreeObject.startsWith("BackTo")) {
            // get the History List
            final List<EditorHistory.HistoryElement> backwardList = AppContext.EDITING.getHistory().getBackList();

            // The menu is emptied and rebuilt on each request, so it reflects the history list at
            // that moment.
            popupMenu.removeAll();
            addHistoryItems(backwardList, popupMenu, "BackTo");
        } else if (clickedTreeObject.startsWith("ForwardTo")) {
            // get the History List
            final List<EditorHistory.HistoryElement> forwardList = AppContext.EDITING.getHistory().getForwardList();

            popupMenu.removeAll();
            addHistoryItems(forwardList, popupMenu, "ForwardTo");
        }
    }

    /**
     * test if the name matches the one of the color/font/line prefered color
     * tables
     * 
     * @param name
     * @return
     */
    private boolean isColorTable(String name) {
        return name.equals("managementview.user_prefered_color_table")
                || name.equals("managementview.user_prefered_font_color_table")
                || name.equals("managementview.user_prefered_line_color_table");
    }

    /**
     * Worked example: for SetDefaultLineColor the base becomes SetLineColor%line| and the
     * formatted color is appended. SetDefaultColor gives SetColor%. A SetLineColor key also gains
     * the line| marker. Any other key, such as SetFontColor, keeps the clicked key itself followed
     * by a percent sign.
     */
    private String buildCommandKey(Color color, String clickedTreeObject) {

        final String colorName = ColorFormatter.format(color);

        final String BUTTON_COMMAND_KEY_TEMPLATE = "%";
        // [clickedTreeObject]%[color]
        String commandKeyBase = clickedTreeObject + BUTTON_COMMAND_KEY_TEMPLATE;
        // the default-color commands map to the plain set commands
        if (clickedTreeObject.startsWith("SetDefaultColor")) {
            commandKeyBase = "SetColor"
                    + BUTTON_COMMAND_KEY_TEMPLATE;
        } else if (clickedTreeObject.startsWith("SetDefaultFontColor")) {
            commandKeyBase = "SetFontColor"
                    + BUTTON_COMMAND_KEY_TEMPLATE;
        } else if (clickedTreeObject.startsWith("SetDefaultLineColor")) {
            commandKeyBase = "SetLineColor"
                    + BUTTON_COMMAND_KEY_TEMPLATE
                    + "line|";
        } else if (clickedTreeObject.startsWith("SetLineColor")) {
            commandKeyBase = "SetLineColor"
                    + BUTTON_COMMAND_KEY_TEMPLATE + "line|";
        }
        return commandKeyBase + colorName;
    }

    private void addHistoryItems(List<EditorHistory.HistoryElement> historyElements, JPopupMenu popupMenu, String commandKey) {
        // The limit comes from a property. Zero or a negative value, a null list or an empty list
        // adds nothing.
        final int elementCount = PropertyReader.DEFAULT.getInt("basic.max_show_back_forward_editors_number");

        if (elementCount <= 0 || historyElements == null || historyElements.isEmpty()) {
            return;
        }

        // Walks the list backward from its last entry; with a limit of 3 and 5 elements, the
        // indices used are 4, 3 and 2. An entry with no element is skipped but still counts toward
        // the limit.
        for (int iElement = 0; iElement < elementCount && iElement < historyElements.size(); iElement++) {
            final int elementIndex = historyElements.size() - 1 - iElement;
            final EObject historyElement = historyElements.get(elementIndex).getElement();
            if (historyElement == null) {
                continue;
            }
            // The item's command key is the prefix, a percent sign and the entry's index in the
            // full list, for example BackTo%4 for the fifth entry.
            popupMenu.add((Component) MenuItemFactory.createMenuItem(ImageResolver.getIcon(historyElement),
                    commandKey + "%" + elementIndex, new IconPresenter(ModelUtil.getDisplayName(historyElement))));
        }
    }

    private Component createColorPalette(String clickedTreeObject) {
        final JPanel palette = new JPanel();
        // The new palette always takes this name, whatever the replaced panel was called, and
        // isColorTable still matches it on the next refresh.
        palette.setName("managementview.user_prefered_color_table");

        final int buttonRows = 2;
        final int buttonPerRow = 5;
        palette.setLayout(new GridLayout(buttonRows, buttonPerRow));

        // creates a matrix of color buttons
        final List<Color> colors = loadUserColors();
        // Exactly ten slots fill the 2 by 5 grid; with 7 stored colors, slots 0 to 6 become color
        // buttons and slots 7 to 9 become disabled placeholders.
        for (int i = 0; i < buttonRows * buttonPerRow; i++) {
            AbstractButton colorButton = null;
            if (i < colors.size()) {
                final Color color = colors.get(i);
                colorButton = createColorButton(color, clickedTreeObject);
            } else { // 'empty' color: means the color is not set
                // disabled placeholder for an unset color slot
                colorButton = new JButton();
                colorButton.setPreferredSize(new Dimension(20, 20));
                colorButton.setEnabled(false);
            }
            colorButton.setBorder(BorderFactory
                    .createRaisedBevelBorder());
            palette.add(colorButton);
        }
        return palette;
    }

    private Component createIconPalette(String clickedTreeObject) {
        // get the active theme
        final IconTheme theme = IconThemeManager.getInstance().getActiveTheme();

        if (theme == null)
        // no purpose to create the icon table
        {
            return null;
        }

        final JButton[] buttons = new JButton[theme.getIconEntries().size()];

        final List<MindmapIcon> mmIcons = theme.getIcons();

        int i = 0;
        for (MindmapIcon mmIcon : mmIcons) {

            final ImageIcon imageIcon = mmIcon.getImageIcon();

            final JButton button = new JButton();
            //contains the uuid(name) of mmIcon
            final String command = "*cAddMMIcon%" + mmIcon.getUuid();

            final String tooltip = mmIcon.getDescription();
            if (tooltip != null) {
                button.setToolTipText(tooltip);
            }
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setActionCommand(command);

            // configure the button with command, and its icon
            buttonFactory.configureButton(button, null, command, imageIcon);
            buttons[i] = button;
            i++;

        }

        // Zero rows with eight columns lets the grid add rows as needed; 20 icons give three rows.
        final JPanel p = new JPanel(new GridLayout(0, 8));
        p.setName("managementview.user_icon_table");
        for (int j = 0; j < buttons.length; j++) {
            p.add(buttons[j]);
        }

        return p;

    }

    private List<Color> loadUserColors() {
        final List<Color> colors = new ArrayList<Color>();
        // Reads ui.user_prefered_color.0 to .9. A value of -1 marks an unset slot and is skipped,
        // so later colors move up and the list can hold fewer than ten. Color(int, true) takes the
        // alpha from the top byte.
        for (int i = 0; i < 10; i++) {
            final int rgba = PropertyReader.DEFAULT.getInt("ui.user_prefered_color." + i);
            if (rgba != -1) {
                colors.add(new Color(rgba, true));
            }
        }
        return colors;
    }

    public AbstractButton createColorButton(Color color, String clickedObject) {
        final JButton button = createSwatchButton("", color);
        final String commandKey = buildCommandKey(color, clickedObject);
        //contains the CommandKey(name) of selected color
        final String command = "*c" + commandKey;
        buttonFactory.configureButton(button, null, command, null);
        return button;
    }

    private JButton createSwatchButton(String name, Color color) {
        final JButton button = new ColorButton();
        button.setBorder(BorderFactory.createRaisedBevelBorder());
        if (name != null) {
            button.setText(name);
        }
        if (color != null) {
            button.setBackground(color);
            button.setForeground(color);
            // Content-area filling is off in flat style. The button is opaque only for a fully
            // opaque color, so a translucent color lets the background show through.
            final boolean contentAreaFilled = !ResourceScope.isFlatStyle();
            button.setContentAreaFilled(contentAreaFilled);
            final boolean alphaOpaque = color.getAlpha() >= 255;
            button.setOpaque(alphaOpaque);
        }
        button.setRolloverEnabled(false);

        button.setPreferredSize(new Dimension(20, 20));
        return button;
    }

}
