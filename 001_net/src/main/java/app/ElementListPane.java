package app;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A pane of the property view that lists model elements, of which the user selects some for a
 * command, such as deleting them.
 *
 * @param <T> the type of the listed elements
 */
public class ElementListPane<T> extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JList<T> list = new JList<>();

    public ElementListPane() {
        super(new BorderLayout());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** Lists the elements, in their order; the selection is cleared. */
    public void setElements(List<? extends T> elements) {
        list.setListData(new Vector<>(elements));
    }

    /** The selected elements, in list order. */
    protected List<T> getSelectedElements() {
        return list.getSelectedValuesList();
    }
}
