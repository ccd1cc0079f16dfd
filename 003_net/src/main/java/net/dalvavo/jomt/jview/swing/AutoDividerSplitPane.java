/*
 * A split pane that keeps one OneTouchSplitPaneUI. On each look-and-feel update it refreshes the
 * left component's UI and, in a vertical split, moves the divider to that component's preferred
 * height.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.dalvavo.jomt.jview.OneTouchSplitPaneUI;

public class AutoDividerSplitPane extends JSplitPane {
    private static final long serialVersionUID = -7258728966756316787L;
    private OneTouchSplitPaneUI dividerUi;

    public AutoDividerSplitPane() {
        super();
        initUi();
    }

    @Override
    public void updateUI() {
        initUi();
        Insets insets = getInsets();
        Component c = getLeftComponent();

        SwingUtilities.updateComponentTreeUI(c);

        int preferred = c.getPreferredSize().height;
        // The divider is left alone when it sits at the top inset or already at the preferred
        // height.
        int dividerMoved = this.dividerUi.getDividerLocation(this);

        if (this.orientation == JSplitPane.VERTICAL_SPLIT) {
            // Example: preferred height 120 and divider at 200 move the divider to 120 and keep
            // 200 as the last location.
            if (dividerMoved != insets.top && dividerMoved != preferred) {
                setDividerLocation(preferred);
                setLastDividerLocation(dividerMoved);
            }
        }

        invalidate();
        validate();
    }

    /**
     * The UI is created once and reinstalled on later updates, so dividerUi always is the
     * installed UI that updateUI queries.
     */
    private void initUi() {
        if (this.dividerUi == null) {
            this.dividerUi = new OneTouchSplitPaneUI();
        }
        this.setUI(this.dividerUi);
    }
}
