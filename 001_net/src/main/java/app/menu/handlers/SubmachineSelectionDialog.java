package app.menu.handlers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.NamedElement;

/**
 * A modal dialog that offers the model elements that may be the value of a reference of an
 * element (the submachine of a state, the type of a part or port, the contract of a realization)
 * together with an entry for a new element. OK with the new entry chosen gives a null selection.
 * The result is {@link JOptionPane#OK_OPTION} when OK was pressed, else
 * {@link JOptionPane#CANCEL_OPTION}.
 */
public class SubmachineSelectionDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static final Object NEW_ENTRY = new Object();

    private final List<EObject> candidates;
    private final JList<Object> list;
    private int result = JOptionPane.CANCEL_OPTION;
    private Object selection;

    public SubmachineSelectionDialog(JFrame owner, EObject element, EReference reference, String label) {
        this(owner, null, element, reference, label);
    }

    /**
     * @param domain the editing domain whose resources are searched; null searches the resources
     *        of the element
     * @param label the name of the kind of element offered, shown in the new entry
     */
    public SubmachineSelectionDialog(JFrame owner, EditingDomain domain, EObject element, EReference reference,
            String label) {
        super(owner, true);
        candidates = findCandidates(domain, element, reference);
        List<Object> entries = new ArrayList<Object>();
        entries.add(NEW_ENTRY);
        entries.addAll(candidates);
        list = new JList<Object>(entries.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected,
                    boolean focus) {
                return super.getListCellRendererComponent(l, textOf(value, label), index, selected, focus);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    close(JOptionPane.OK_OPTION);
                }
            }
        });

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> close(JOptionPane.OK_OPTION));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> close(JOptionPane.CANCEL_OPTION));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(360, 320);
        setLocationRelativeTo(owner);
    }

    private void close(int code) {
        result = code;
        Object chosen = list.getSelectedValue();
        selection = code == JOptionPane.OK_OPTION && chosen != NEW_ENTRY ? chosen : null;
        setVisible(false);
    }

    private static String textOf(Object value, String label) {
        if (value == NEW_ENTRY) {
            return "(" + label + ")";
        }
        if (value instanceof NamedElement) {
            NamedElement named = (NamedElement) value;
            return named.getQualifiedName() != null ? named.getQualifiedName() : String.valueOf(named.getName());
        }
        return String.valueOf(value);
    }

    private static List<EObject> findCandidates(EditingDomain domain, EObject element, EReference reference) {
        List<EObject> found = new ArrayList<EObject>();
        EClass type = reference.getEReferenceType();
        Notifier root = domain != null ? domain.getResourceSet() : element.eResource();
        if (root == null) {
            return found;
        }
        if (root instanceof Resource && ((Resource) root).getResourceSet() != null) {
            root = ((Resource) root).getResourceSet();
        }
        Iterator<?> contents = root instanceof ResourceSet ? ((ResourceSet) root).getAllContents()
                : ((Resource) root).getAllContents();
        while (contents.hasNext()) {
            Object next = contents.next();
            if (next instanceof EObject && next != element && type.isInstance(next)) {
                found.add((EObject) next);
            }
        }
        return found;
    }

    /** Whether there is any existing element to choose. */
    public boolean hasCandidates() {
        return !candidates.isEmpty();
    }

    /** The chosen element, or null for a new element or when the dialog was cancelled. */
    public Object getSelection() {
        return selection;
    }

    public int getResult() {
        return result;
    }
}
