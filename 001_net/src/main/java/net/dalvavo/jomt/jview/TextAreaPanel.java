/*
 * Panel of labelled text areas, one for each entry of the basic.print.location message array. An
 * optional row of buttons built from basic.print.item inserts a placeholder into the area that
 * last had focus. focusGained keeps that target current, starting with the first area. Callers
 * read the areas with getTexts, read them as one comma-joined string with getCombinedText, or fill
 * them with setTexts.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;
import app.menu.handlers.InputTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaPanel extends JPanel implements ActionListener, FocusListener {

    private static final long serialVersionUID = -6531521935805004709L;

    /**
     * One area per location key, in the order of the message array. getTexts and setTexts index it
     * the same way.
     */
    JTextArea[] textAreas;
    /**
     * Target for inserted placeholders, updated whenever a text area gains focus.
     */
    private JTextArea focusedArea;

    public TextAreaPanel() {
        this.setLayout(new BorderLayout());
        // When the item array is missing, the result is null and the north slot stays empty.
        JPanel itemButtons = createItemButtons();
        if (itemButtons != null) {
            add(itemButtons, BorderLayout.NORTH);
        }
        add(createTextPanel(), BorderLayout.CENTER);
    }

    private JPanel createTextPanel() {
        JPanel panel = new JPanel();
        String[] keysLoc = Messages.instance.getStringArray("basic.print.location");

        JPanel[] areaPanels = new JPanel[keysLoc.length];
        JLabel[] labels = new JLabel[keysLoc.length];
        // Typed as JTextArea but filled with InputTextArea instances.
        textAreas = new InputTextArea[keysLoc.length];
        for (int i = 0; i < keysLoc.length; i++) {
            labels[i] = new JLabel(Messages.instance.getLabel(keysLoc[i]));
            textAreas[i] = new InputTextArea();
            textAreas[i].setLineWrap(true);
            textAreas[i].addFocusListener(this);
            JScrollPane scrollPane = new JScrollPane(textAreas[i]);
            scrollPane.setPreferredSize(new Dimension(180, 200));
            areaPanels[i] = new JPanel(new BorderLayout());
            areaPanels[i].add(labels[i], BorderLayout.NORTH);
            areaPanels[i].add(scrollPane, BorderLayout.SOUTH);
        }
        for (int i = 0; i < areaPanels.length; i++) {
            panel.add(areaPanels[i]);
        }
        // textAreas[0] requires at least one location key. The first area is the initial
        // placeholder target.
        focusedArea = textAreas[0];
        focusedArea.requestFocus();
        return panel;
    }

    private JPanel createItemButtons() {
        String[] keysItem = Messages.instance.getStringArray("basic.print.item");
        if (keysItem == null) {
            return null;
        }
        JPanel panel = new JPanel();
        for (int i = 0; i < keysItem.length; i++) {
            String labelText = Messages.instance.getLabel(keysItem[i]);
            JButton button = new JButton(labelText);
            // Each button's command is the item's value text, which actionPerformed wraps into the
            // inserted placeholder.
            String enInput = Messages.instance.getValue(keysItem[i]);
            button.setActionCommand(enInput);
            button.addActionListener(this);
            panel.add(button);
        }
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (focusedArea != null) {
            // The placeholder replaces any selected text, or is inserted at the caret. For
            // example, command X inserts &<X>.
            focusedArea.replaceSelection("&<" + command + ">");
        }
    }

    public String getCombinedText() {
        // Joins every area's text with a comma after each one, then drops the final comma. For
        // example, areas "a", "" and "b" give "a,,b," and then "a,,b". The ",,," test turns three
        // empty areas into an empty string.
        String text = "";
        for (int i = 0; i < textAreas.length; i++) {
            text += textAreas[i].getText() + ",";
        }
        if (text.equals(",,,")) {
            text = "";
        } else {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * texts must have at least as many entries as there are areas; any extra entries are ignored.
     */
    public void setTexts(String[] texts) {
        for (int i = 0; i < textAreas.length; i++) {
            textAreas[i].setText(texts[i]);
        }
    }

    public String[] getTexts() {
        String[] ret = new String[textAreas.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = textAreas[i].getText();
        }
        return ret;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Only text areas change the target. Focus moving to an item button therefore keeps the
        // last area as the place where the placeholder goes.
        if (e.getSource() instanceof JTextArea) {
            focusedArea = (JTextArea) e.getSource();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
