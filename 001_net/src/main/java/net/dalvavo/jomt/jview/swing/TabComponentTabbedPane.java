/*
 * Gives every tab added through these addTab overloads a TabTitlePanel as tab component, attaches
 * a second panel from TabScrollUtil to the first only while some tabs are hidden, and registers
 * one DetailPanelListener on the scroll viewport. When ViewState is active, selecting a tab shows
 * only the selected ContentPanel's EditorTab unless the application shows all contents.
 */
package net.dalvavo.jomt.jview.swing;

import app.ViewState;
import app.ApplicationHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JViewport;

import net.dalvavo.jomt.jutil.TabScrollUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabComponentTabbedPane extends DraggableTabbedPane {

    private static final Logger LOGGER2 = LoggerFactory.getLogger(TabComponentTabbedPane.class);

    private static final long serialVersionUID3 = 1L;

    public TabComponentTabbedPane() {
    }

    public void addTab(String title, Icon icon, Component c, String tip) {
        super.addTab(title, icon, c, tip);
        refreshTabComponents();
    }

    public void addTab(String title, Icon icon, Component c) {
        super.addTab(title, icon, c, title);
        refreshTabComponents();
    }

    public void addTab(String title, Component c) {
        super.addTab(title, null, c, title);
        refreshTabComponents();
    }

    /**
     * Assumes the tab was just appended, so the title panel goes to the last index; containsPanel
     * keeps the second panel from being added twice to the east side.
     */
    private void refreshTabComponents() {
        setTabComponentAt(getTabCount() - 1, createTabComponent());
        JPanel first = TabScrollUtil.getFirstPanel();
        if (first != null) {
            JPanel second = TabScrollUtil.getSecondPanel();
            if (first != null && second != null) {
                List tabs = TabScrollUtil.findHiddenTabs();
                if (tabs.isEmpty()) {
                    first.remove(second);
                } else {
                    if (!TabScrollUtil.containsPanel(first, second)) {
                        first.add(second, BorderLayout.EAST);
                    }
                }
            }
            first.updateUI();
        }

        JViewport rootView = TabScrollUtil.getScrollableViewport(this);
        if (rootView != null) {
            // findTabListener keeps this to one listener per viewport, since this method and
            // updateUI run many times.
            if (TabScrollUtil.findTabListener(rootView) == null) {
                rootView.addChangeListener(new DetailPanelListener());
            }
        }
    }

    protected JPanel createTabComponent() {
        return new TabTitlePanel(this);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // After the UI is rebuilt the viewport is looked up again and gets a listener if it has
        // none.
        JViewport rootView = TabScrollUtil.getScrollableViewport(this);
        if (rootView != null) {
            if (TabScrollUtil.findTabListener(rootView) == null) {
                rootView.addChangeListener(new DetailPanelListener());
            }
        }
    }


    public void refreshTabComponentAt(int index) {
        // Expects the TabTitlePanel that createTabComponent supplies.
        if (getTabComponentAt(index) != null) {
            ((TabTitlePanel) getTabComponentAt(index)).updateUI();
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        // Visibility is settled before super changes the selection; components other than
        // ContentPanel are left alone.
        if (ViewState.isActive()) {
            final boolean showAll = ApplicationHolder.instance.isShowAllContents();
            for (int i = 0; i < this.getTabCount(); i++) {
                final Component c = this.getComponentAt(i);
                if (c instanceof ContentPanel) {
                    ((ContentPanel)c).getContent().setVisible(showAll || i == index);
                }
            }
        }
        super.setSelectedIndex(index);
    }
}
