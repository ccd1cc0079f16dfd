/*
 * Guards a group of checkboxes so that fewer than minimum are never left selected. When a click
 * drops the count below minimum, the clicked box is ticked again and an error is shown with
 * minimum as its argument. The message comes from messageKey plus ".message", or a generic one
 * when that is missing.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

public class MinimumCheckBoxListener implements ActionListener {

    private final List<JCheckBox> checkBoxes;
    private final int minimum;
    private final String messageKey;

    public MinimumCheckBoxListener(List<JCheckBox> checkBoxes, int minimum, String messageKey) {
        this.checkBoxes = checkBoxes;
        this.minimum = minimum;
        this.messageKey = messageKey;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JCheckBox checkBox = (JCheckBox) e.getSource();
        long count = checkBoxes.stream().filter(box -> box.isSelected()).count();
        if (count < minimum) {
            // keep at least the minimum number of boxes selected
            String errorMessage = AppSettings.instance.findMessage(messageKey + ".message");
            if (errorMessage == null) {
                errorMessage = AppSettings.instance
                        .findMessage("tell_checkbox_number_format_error.message");
            }
            // With minimum 1, unticking the only selected box counts 0, so that box is selected
            // again.
            checkBox.setSelected(true);
            ErrorLogger.showError("app", errorMessage,
                    new String[] { String.valueOf(minimum) });
        }
    }
}
