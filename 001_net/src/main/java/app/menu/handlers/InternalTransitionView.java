/*
 * Shows the internal transitions of a state in a one-column table with no header, each as trigger
 * names, an optional bracketed guard and the effect's name. The table model keeps no rows of its
 * own. Every row count, cell and selection lookup rebuilds the list from the state's containing
 * region, so a row index matches a transition only while the model stays unchanged between calls.
 */
package app.menu.handlers;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Trigger;

/**
 * The property page that lists the internal transitions of a state, one row each, written as
 * "event [guard] / effect".
 */
public class InternalTransitionView extends JPanel {
    private static final long serialVersionUID = 1L;

    private final State state;
    private final TransitionTableModel model = new TransitionTableModel();
    private final JTable table = new JTable(model);

    public InternalTransitionView(State state) {
        super(new BorderLayout());
        this.state = state;
        table.setTableHeader(null);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    private List<Transition> transitions() {
        List<Transition> transitions = new ArrayList<Transition>();
        // Only the region that directly holds the state is searched, and a state with no container
        // gives no rows. The region's order of transitions becomes the row order.
        for (Region region : state.getContainer() == null ? new ArrayList<Region>() : List.of(state.getContainer())) {
            for (Transition t : region.getTransitions()) {
                if (t.getKind() == TransitionKind.INTERNAL_LITERAL && t.getSource() == state) {
                    transitions.add(t);
                }
            }
        }
        return transitions;
    }

    /** The transitions of the selected rows, from top to bottom. */
    public Iterator<Transition> getSelectedTransitions() {
        List<Transition> all = transitions();
        List<Transition> selected = new ArrayList<Transition>();
        for (int row : table.getSelectedRows()) {
            // Rows past the rebuilt list are skipped, which happens when transitions were removed
            // after the table last read its rows.
            if (row < all.size()) {
                selected.add(all.get(row));
            }
        }
        return selected.iterator();
    }

    /** Shows the transition's row again after it changed, keeping it selected. */
    public void updateTransition(Transition transition) {
        // The refresh comes first because a full data change makes the JTable clear its selection;
        // selecting afterwards restores the row.
        model.fireTableDataChanged();
        int row = transitions().indexOf(transition);
        // A transition that is no longer internal to this state gives -1 and leaves nothing
        // selected.
        if (row >= 0) {
            table.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    private static String textOf(Transition t) {
        StringBuilder text = new StringBuilder();
        for (Trigger trigger : t.getTriggers()) {
            // Triggers are joined by ", ", and an unnamed one adds an empty piece. For example,
            // triggers a and b, guard body x>0 and effect log give "a, b [x>0] / log"; with no
            // triggers the trim turns " [x>0] / log" into "[x>0] / log".
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(trigger.getName() == null ? "" : trigger.getName());
        }
        Constraint guard = t.getGuard();
        // Only the first body of an opaque expression is shown; guards of other kinds add nothing.
        if (guard != null && guard.getSpecification() instanceof OpaqueExpression
                && !((OpaqueExpression) guard.getSpecification()).getBodies().isEmpty()) {
            text.append(" [").append(((OpaqueExpression) guard.getSpecification()).getBodies().get(0)).append(']');
        }
        Behavior effect = t.getEffect();
        if (effect != null && effect.getName() != null) {
            text.append(" / ").append(effect.getName());
        }
        return text.toString().trim();
    }

    private class TransitionTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            // Without a state the table has no rows.
            return state == null ? 0 : transitions().size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Each cell rebuilds the list and takes the row's entry from it.
            return textOf(transitions().get(row));
        }
    }
}
