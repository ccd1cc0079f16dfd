package net.dalvavo.jomt.jview;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the messages of a validation of the model. update asks the source of the messages again
 * and shows what it gives.
 */
public class ValidationPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel<String> messages = new DefaultListModel<String>();
    private Supplier<List<String>> source = ArrayList::new;

    public ValidationPanel() {
        super(new BorderLayout());
        add(new JScrollPane(new JList<String>(messages)), BorderLayout.CENTER);
    }

    /** Where the messages come from. */
    public void setSource(Supplier<List<String>> source) {
        this.source = source;
        update();
    }

    /** Shows the messages of the source again. */
    public void update() {
        messages.clear();
        for (String message : source.get()) {
            messages.addElement(message);
        }
    }
}
