/*
 * Renders a tab header made of an icon label, a title label and a close button. The two labels do
 * not store their values but read the icon and title from the tab pane on every paint, by looking
 * up which tab uses this panel as its tab component. As a result, changes made through setIconAt
 * or setTitleAt show without touching the panel. The close button maps the same tab index to an
 * editor tab and asks the editing context to close it.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ToolbarIcons;

public class TabTitlePanel extends JPanel {

    private static final long serialVersionUID = -5884414216246834238L;

    protected final JTabbedPane tabbedPane;

    /**
     * Fails at once on a null pane, since every label query and the close action go through it.
     */
    public TabTitlePanel(final JTabbedPane tabbedPane) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        if (tabbedPane == null) {
            throw new NullPointerException("TabbedPane is null");
        }
        this.tabbedPane = tabbedPane;
        setOpaque(false);

        JLabel label = new JLabel() {

            private static final long serialVersionUID = -9019387782751243047L;

            @Override
            public Icon getIcon() {
                // Before the panel is installed with setTabComponentAt the index is -1 and the
                // label shows no icon; the title label below behaves the same way.
                int i = tabIndexOf(tabbedPane);
                if (i != -1) {
                    return tabbedPane.getIconAt(i);
                }
                return null;
            }
        };

        JLabel labelText = new JLabel() {

            private static final long serialVersionUID = -6743229825848716945L;

            @Override
            public String getText() {
                int i = tabIndexOf(tabbedPane);
                if (i != -1) {
                    return tabbedPane.getTitleAt(i);
                }
                return null;
            }
        };

        add(label);
        // Leaves 5 pixels between icon and title and 1 pixel before the close button.
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(labelText);
        labelText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
        add(createCloseButton());
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    }

    protected JButton createCloseButton() {
        return new CloseTabButton();
    }

    /**
     * A flat icon-only button that keeps its own BasicButtonUI and draws its icons itself.
     */
    protected class CloseTabButton extends JButton implements ActionListener {

        private static final long serialVersionUID = -5859246500809172337L;

        public CloseTabButton() {
            Icon icon = ToolbarIcons.closeIcon();
            setIcon(icon);
            // The preferred size is exactly the icon size, so the button adds no padding to the
            // tab.
            setPreferredSize(new Dimension(icon.getIconWidth(), icon
                    .getIconHeight()));
            setToolTipText(localize("managementview.tabbed_panel.close_button.tooltip"));
            // BasicButtonUI removes the look-and-feel button styling; with the empty updateUI
            // below, a look-and-feel change does not replace it.
            setUI(new BasicButtonUI());
            setContentAreaFilled(false);
            setFocusable(false);
            setBorderPainted(false);
            setRolloverEnabled(true);
            setRolloverIcon(ToolbarIcons.closeRolloverIcon());
            addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Relies on the tab manager using the same indices as the tab pane; the index is -1
            // while the panel is not a tab component.
            int i = tabIndexOf(tabbedPane);
            EditorTab tab = AppContext.EDITING.getTabManager().getTab(i);
            AppContext.EDITING.closeTab(tab);
        }

        @Override
        public void updateUI() {
        }

        /**
         * The pressed state draws the rollover icon one pixel further down and right than the
         * rollover state, which reads as a press; the normal icon is drawn at the same 1,1 offset
         * as the rollover.
         */
        @Override
        protected void paintComponent(Graphics g) {
            if (getModel().isPressed()) {
                getRolloverIcon().paintIcon(this, g, 2, 2);
            } else if (getModel().isRollover()) {
                getRolloverIcon().paintIcon(this, g, 1, 1);
            } else {
                getIcon().paintIcon(this, g, 1, 1);
            }
        }

        /**
         * Falls back to the key itself when the view bundle yields null for it.
         */
        private String localize(String key) {
            String message = MessageResources.getViewBundle().getString(key);
            if (message == null) {
                return key;
            }
            return message;
        }
    }

    /**
     * Returns -1 when this panel is not the tab component of any tab in the pane.
     */
    protected int tabIndexOf(JTabbedPane pane) {
        return pane.indexOfTabComponent(this);
    }

}
