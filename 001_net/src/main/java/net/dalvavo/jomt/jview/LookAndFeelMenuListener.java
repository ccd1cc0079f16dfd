/*
 * Rebuilds a look-and-feel menu and its three theme submenus each time one of them opens, telling
 * them apart by comparing the menu text with localized labels. The top menu gets an entry for the
 * first installed look and feel that is not an IntelliJ theme, plus three submenus that register
 * this same listener, so each submenu is filled only when it is opened. Every entry is a radio
 * item whose action command carries the theme name and is handed to a CommandActionListener. The
 * entry whose class matches the current look and feel starts out selected.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;

import com.formdev.flatlaf.intellijthemes.FlatAllIJThemes;

import java.util.function.Predicate;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.dalvavo.golf.control.CommandActionListener;

public class LookAndFeelMenuListener implements MenuListener {

    /**
     * These labels are resolved once, when the class loads, so MessageResources must already be
     * usable at that point.
     */
    private static final String VIEW_MENU_LABEL = localize("managementview.menu.view.ui.label");
    private static final String LIGHT_THEMES_LABEL = localize("managementview.menu.view.ui.light_themes.label");
    private static final String DARK_THEMES_LABEL = localize("managementview.menu.view.ui.dark_themes.label");
    private static final String DARK_MATERIAL_THEMES_LABEL = localize("managementview.menu.view.ui.dark_themes_material.label");

    @Override
    public void menuCanceled(MenuEvent e) {}

    @Override
    public void menuDeselected(MenuEvent e) {}

    @Override
    public void menuSelected(MenuEvent e) {
        JMenu menu = (JMenu) e.getSource();
        
        if (menu != null) {
            String menuName = menu.getText();
            // A menu matches when its text is a prefix of a label; the checks run from the top
            // menu down, and the first match wins.
            if (VIEW_MENU_LABEL.startsWith(menuName)) {
                buildMenu(menu);
            } else if (LIGHT_THEMES_LABEL.startsWith(menuName)) {
                buildLightThemes(menu);
            } else if (DARK_THEMES_LABEL.startsWith(menuName)) {
                buildDarkThemes(menu);
            } else if (DARK_MATERIAL_THEMES_LABEL.startsWith(menuName)) {
                buildMaterialThemes(menu);
            }      
        }
    }

    private void buildMenu(JMenu menu) {
        LookAndFeelInfo[] lafInfoList = UIManager.getInstalledLookAndFeels();
        String currentLafClassName = UIManager.getLookAndFeel().getClass().getName();
        // Clearing the menu first keeps repeated openings from adding duplicate entries.
        menu.removeAll();
        
        ButtonGroup buttonGroup = new ButtonGroup();
        JMenuItem menuItemSelected = null;

        for (LookAndFeelInfo aLookAndFeelInfo : lafInfoList) {
            if (aLookAndFeelInfo instanceof FlatAllIJThemes.FlatIJLookAndFeelInfo) {
                continue;
            }

            JMenuItem menuItem = this.createThemeItem(aLookAndFeelInfo.getName());
            menu.add(menuItem);
            buttonGroup.add(menuItem);
            if (aLookAndFeelInfo.getClassName().equals(currentLafClassName)) {
                menuItem.setSelected(true);
            }
            break;
        }
        
        JMenu subMenu = new JMenu(LIGHT_THEMES_LABEL);
        menu.add(subMenu);
        // Each submenu joins the button group and gets this listener, so opening it calls
        // menuSelected with the submenu as the source.
        buttonGroup.add(subMenu);
        subMenu.addMenuListener(this);
        
        subMenu = new JMenu(DARK_THEMES_LABEL);
        menu.add(subMenu);
        buttonGroup.add(subMenu);
        subMenu.addMenuListener(this);
        
        subMenu = new JMenu(DARK_MATERIAL_THEMES_LABEL);
        menu.add(subMenu);
        buttonGroup.add(subMenu);
        subMenu.addMenuListener(this);
    }
    
    private void buildLightThemes(JMenu menu) {
        // Light themes are those FlatLaf reports as not dark; the two dark groups split on whether
        // the theme name ends with "(Material)".
        addThemeItems(menu, lnfInfo -> !lnfInfo.isDark());
    }

    private void buildDarkThemes(JMenu menu) {
        addThemeItems(menu, lnfInfo -> lnfInfo.isDark() && lnfInfo.getName() != null 
                && !lnfInfo.getName().endsWith("(Material)"));
    }

    private void buildMaterialThemes(JMenu menu) {
        addThemeItems(menu, lnfInfo -> lnfInfo.isDark() && lnfInfo.getName() != null
                && lnfInfo.getName().endsWith("(Material)"));
    }

    /**
     * Only IntelliJ theme entries are considered, since the filter needs their isDark flag. A new
     * button group on each rebuild keeps the selection exclusive within this submenu.
     */
    private void addThemeItems(JMenu menu, Predicate<FlatAllIJThemes.FlatIJLookAndFeelInfo> filter) {
        LookAndFeelInfo[] lafInfoList = UIManager.getInstalledLookAndFeels();
        String currentLafClassName = UIManager.getLookAndFeel().getClass().getName();
        menu.removeAll();
        
        ButtonGroup buttonGroup = new ButtonGroup();
        JMenuItem menuItemSelected = null;

        for (LookAndFeelInfo aLookAndFeelInfo : lafInfoList) {
            if (!(aLookAndFeelInfo instanceof FlatAllIJThemes.FlatIJLookAndFeelInfo)) {
                continue;
            }
            
            FlatAllIJThemes.FlatIJLookAndFeelInfo lnf = (FlatAllIJThemes.FlatIJLookAndFeelInfo) aLookAndFeelInfo;
            if (filter.test(lnf)) {
                JMenuItem menuItem = this.createThemeItem(aLookAndFeelInfo.getName());
                menu.add(menuItem);
                buttonGroup.add(menuItem);
                if (aLookAndFeelInfo.getClassName().equals(currentLafClassName)) {
                    menuItem.setSelected(true);
                }
            }
        }
    }
    
    /**
     * The action command is "ChangeLookAndFeel%" followed by the theme's display name.
     */
    private JMenuItem createThemeItem(String themeName) {
        JMenuItem menuItem = new JRadioButtonMenuItem(themeName);
        String actionCommand = "ChangeLookAndFeel%" + themeName;
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(new CommandActionListener(actionCommand));
        return menuItem;
    }
    
    /**
     * Removes every "$" from a found string; a missing key is returned as it is.
     */
    private static String localize(String key) {
        String localizedStr = MessageResources.getInstance().getString(key);
        if (localizedStr == null) {
            return key;
        }
        return localizedStr.replace("$", "");
    }
}
