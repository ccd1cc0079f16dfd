/*
 * On each change event while enabled, attaches the second panel from TabScrollUtil to the east
 * side of the first panel when some tabs are hidden, and removes it when none are. The first panel
 * is then refreshed with updateUI.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalvavo.jomt.jutil.TabScrollUtil;

public class DetailPanelListener implements ChangeListener {

    private boolean enabled = true;

    /**
     * With false, stateChanged ignores every event.
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (enabled) {
            JPanel firstPanel = TabScrollUtil.getFirstPanel();
            if (firstPanel != null) {
                JPanel secondPanel = TabScrollUtil.getSecondPanel();

                if (firstPanel != null && secondPanel != null) {
                    if(TabScrollUtil.findHiddenTabs().isEmpty()){
                        firstPanel.remove(secondPanel);
                    } else{
                        // The containment check keeps repeated events from adding the panel twice.
                        if(!TabScrollUtil.containsPanel(firstPanel, secondPanel)){
                            firstPanel.add(secondPanel, BorderLayout.EAST);
                        }
                    }
                }
                firstPanel.updateUI();
            }
        }
    }
}
