/*
 * Modal dialog for editing a TextAreaPanel's fields. On OK it writes the result back into a
 * history combo box and a value map supplied by the caller. storeInput uses the combo, key and
 * map, so setHistoryCombo, setKey and setValueMap must be called before OK is pressed; setTexts
 * preloads the fields. OK, Cancel and Escape only hide the dialog rather than disposing it, so the
 * same instance can be shown again.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class HistoryInputDialog extends BaseModalDialog implements ActionListener {

    private static final long serialVersionUID = -1364535641075733067L;
    private JComboBox<String> historyCombo;
    private TextAreaPanel textPanel;
    private String key;
    private Map<String, String[]> valuesByKey;

    public HistoryInputDialog(Frame frame) throws HeadlessException {
        super(frame, true);
        Container contentPane = getContentPane();
        this.textPanel = new TextAreaPanel();
        // The text panel sits in a scroll pane, so its areas remain reachable when the dialog is
        // smaller than their preferred size.
        contentPane.add(new JScrollPane(textPanel), BorderLayout.CENTER);
        contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("OK")) {
            storeInput();
            setVisible(false);
        } else if (command.equals("CANCEL")) {
            setVisible(false);
        }
    }

    private void storeInput() {
        String comboText = textPanel.getCombinedText();
        // The combined text replaces the first combo entry instead of being added. The combo's
        // length therefore stays the same, except when it was empty, in which case it gains one
        // entry.
        if (historyCombo.getItemCount() > 0) {
            historyCombo.removeItemAt(0);
        }
        historyCombo.insertItemAt(comboText, 0);
        historyCombo.setSelectedItem(comboText);
        // The cast requires the combo to use a ToolTipComboRenderer. Its tooltips are reset to the
        // full current item list after each change.
        ToolTipComboRenderer renderer = (ToolTipComboRenderer) historyCombo.getRenderer();
        renderer.setToolTips(getHistoryItems());
        // The separate field texts, not the combined string, are stored under the current key,
        // replacing any earlier value for that key.
        valuesByKey.put(key, textPanel.getTexts());
    }

    /**
     * Copies the combo entries into an array in display order, index 0 first.
     */
    private String[] getHistoryItems() {
        String[] ret = new String[historyCombo.getItemCount()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = historyCombo.getItemAt(i);
        }
        return ret;
    }

    private Component createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(MessageResources.getResources().getString("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton(MessageResources.getResources().getString("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        if (MessageResources.isReverseButtonOrder()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        return panel;
    }

    public void setHistoryCombo(JComboBox<String> historyCombo) {
        this.historyCombo = historyCombo;
    }

    public void setTexts(String[] str) {
        textPanel.setTexts(str);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValueMap(Map<String, String[]> valueMap) {
        this.valuesByKey = valueMap;
    }

    /**
     * Escape hides the dialog without storing anything, the same as Cancel.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
        }
    }

}
