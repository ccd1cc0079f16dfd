/*
 * A small square button with the tab-list icon that, on click, pops up a menu of the tabs
 * TabScrollUtil reports as hidden in the current tabbed pane. Picking an entry fires a
 * SelectTabAction whose command ends in that tab's index. The popup is rebuilt on every click from
 * the current state. One static mouse handler serves every instance, acts on the component of each
 * event and shows the etched border only while the pointer is over the button.
 */
package net.dalvavo.jomt.jview.swing;

import app.MenuItemPropertyListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

import net.dalvavo.golf.control.SelectTabAction;
import net.dalvavo.jomt.jutil.TabScrollUtil;
import net.dalvavo.jomt.jview.ToolbarIcons;

/**
 *  TabListButton is a JButton subclass displayed as a list button
 *  for selecting an editor tab.
 */
public class TabListButton extends JButton {

	private static final long serialVersionUID = 3487455661680503774L;

	/** The tab selection prefix. */
    private static final String SELECT_EDITOR_TAB_PREFIX = "SelectEditorTab%";

    /** The button size. */
    private static final int BUTTON_SIZE = 20;

    /** The menu button icon. */
    private static final Icon menuIcon = ToolbarIcons.getTabListIcon();
    
    /**
     * Constructs a new {@link TabListButton}.
     */
    public TabListButton() {
        // menuIcon is a static shared by all buttons.
        super(menuIcon);

        setPreferredSize(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
        // BasicButtonUI with no content fill leaves only the icon and the hover border visible;
        // not focusable, so a click does not move keyboard focus.
        setUI(new BasicButtonUI());
        setContentAreaFilled(false);
        setFocusable(false);
        setBorder(BorderFactory.createEtchedBorder());
        setBorderPainted(false);
        addMouseListener(MOUSE_HANDLER);
        setRolloverEnabled(true);
        setRolloverIcon(ToolbarIcons.getTabListRolloverIcon());
        setOpaque(true);
    }

    /**
     * Reset UI.
     */
    public void updateUI() {
        // Reapplies the shared icon after the UI is reset.
        super.updateUI();
        setIcon(menuIcon);
    }

    /**
     * @see JComponent#paintComponent(Graphics)
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // While pressed, clears an area the rollover icon's size from (1,1) and paints the
        // rollover icon at (3,3) over the normal rendering.
        if (getModel().isPressed()) {
            final Icon rolloverIcon = getRolloverIcon();
            g.clearRect(1, 1, rolloverIcon.getIconWidth(), rolloverIcon.getIconHeight());
            rolloverIcon.paintIcon(this, g, 3, 3);
        }
    }

    /** The button action MouseListener. */
    private static final MouseListener MOUSE_HANDLER = new MouseAdapter() {
        public void mouseEntered(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) component;
                b.setBorderPainted(true);
            }
        }

        public void mouseExited(MouseEvent e) {
            Component component = e.getComponent();
            if (component instanceof AbstractButton) {
                AbstractButton b = (AbstractButton) component;
                b.setBorderPainted(false);
            }
        }

        public void mouseClicked(MouseEvent e) {
        	JPopupMenu menu = createPopupMenu();
            if (menu != null) {
                // Opens at the click point in button coordinates; when createPopupMenu returns
                // null (no current tabbed pane or no hidden tab) nothing is shown.
                menu.show((TabListButton)e.getSource(), e.getX(), e.getY());
            }
        }

        /**
         * Creates a new {@link JPopupMenu} for the editor content.
         */
        private JPopupMenu createPopupMenu() {
            final JTabbedPane p = TabScrollUtil.getCurrentTabbedPane();
            if (p != null) {
                final List tabList = TabScrollUtil.findHiddenTabs();
                if (!tabList.isEmpty()) {
                    final JPopupMenu result = new JPopupMenu();

                    for (Iterator it = tabList.iterator(); it.hasNext();) {
                        // Each entry is printed and parsed, so it must read as an integer tab
                        // index of p; anything else throws NumberFormatException.
                        int index = Integer.parseInt(String.valueOf(it.next()));
                        final String title = p.getTitleAt(index);
                        final Icon icon = p.getIconAt(index);
                        result.add(createMenuItem(title, icon, index));
                    }
                    return result;
                }
            }
            return null;
        }
        
        /**
         * Creates a new {@link JMenuItem} for the tab
         * selection in the {@link JPopupMenu}.
         *
         * @param title the menu item title
         * @param icon the menu item icon
         * @param index the menu item index
         * @return the new {@link JMenuItem} for the tab selection in the {@link JPopupMenu}
         */
        private Component createMenuItem(final String title, final Icon icon, final int index) {
            final JMenuItem result = new JMenuItem(title, icon);
            // Index 4 gives "SelectEditorTab%4", used as both SelectTabAction arguments and as the
            // item's action command.
            final String command = SELECT_EDITOR_TAB_PREFIX + index;
            result.setActionCommand(command);

            Action action = new SelectTabAction(command, command);
            result.setActionCommand(command);
            result.addActionListener(action);
            // Property changes of the action reach this item through a MenuItemPropertyListener
            // built on it.
            action.addPropertyChangeListener(createPropertyListener(result));
            return result;
        }

        private PropertyChangeListener createPropertyListener(final JMenuItem item) {
            return new MenuItemPropertyListener(item);
        }
    };
}
