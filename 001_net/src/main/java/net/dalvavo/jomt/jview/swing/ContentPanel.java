package net.dalvavo.jomt.jview.swing;

import javax.swing.JPanel;

import net.dalvavo.jomt.jview.EditorTab;

/**
 * Holds the EditorTab whose visibility TabComponentTabbedPane.setSelectedIndex switches.
 */
public class ContentPanel extends JPanel {

    private static final long serialVersionUID = 6201493086271112236L;

    private EditorTab content;

    public ContentPanel(EditorTab content) {
        super();
        this.content = content;
    }

    public EditorTab getContent() {
        return content;
    }

    public void setContent(EditorTab content) {
        this.content = content;
    }
}
