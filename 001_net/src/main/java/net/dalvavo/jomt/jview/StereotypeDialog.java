/*
 * Shows a modal list of stereotypes and records which one, if any, the user confirmed. The element
 * constructor narrows the element's applicable stereotypes to those it does not carry yet and
 * passes them to the list constructor, which builds the list, buttons and layout. OK, the Enter
 * key through the default button, and a double click all go through close, which will not finish
 * with OK while nothing is selected. Cancel and the window's close box leave the result at
 * CANCEL_OPTION. Callers read getResult and getSelectedStereotype once the dialog has closed.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Lets the user pick one stereotype to apply. The result is JOptionPane.OK_OPTION when a
 * stereotype was chosen with OK (or a double click), JOptionPane.CANCEL_OPTION otherwise.
 */
public class StereotypeDialog extends BaseDialog {

    private static final long serialVersionUID = 1L;

    private final JList<Stereotype> list;

    private final JButton okButton;

    /**
     * Starts as cancel, so a dialog closed any way other than a confirmed choice reports
     * CANCEL_OPTION.
     */
    private int result = JOptionPane.CANCEL_OPTION;

    /**
     * A dialog offering the given stereotypes.
     */
    public StereotypeDialog(JFrame owner, List<Stereotype> stereotypes) {
        super(owner, true);
        setTitle(text("ui.dialog.stereotype.title", "Stereotype"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The list is built from a new array of the given stereotypes, so later changes to the
        // caller's list do not show in it.
        list = new JList<Stereotype>(stereotypes.toArray(new Stereotype[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index,
                    boolean selected, boolean focused) {
                // Each row shows labelOf's text rather than the stereotype's toString.
                return super.getListCellRendererComponent(l, labelOf((Stereotype) value), index,
                        selected, focused);
            }
        });
        // Keeps OK enabled only while a row is selected.
        list.addListSelectionListener(e -> updateButtons());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on a selected row confirms it, just as OK does.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    close(JOptionPane.OK_OPTION);
                }
            }
        });
        list.addKeyListener(this);

        okButton = new JButton(text("projectview.button.ok.label", "OK"));
        okButton.addActionListener(e -> close(JOptionPane.OK_OPTION));
        JButton cancelButton = new JButton(text("projectview.button.cancel.label", "Cancel"));
        cancelButton.addActionListener(e -> close(JOptionPane.CANCEL_OPTION));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(320, 240));
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(scroll, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(okButton);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // The close box counts as cancel, so getSelectedStereotype then returns null.
                result = JOptionPane.CANCEL_OPTION;
            }
        });

        // Preselects the first stereotype so OK works at once; with an empty list nothing is
        // selected and the dialog can only be cancelled.
        if (!stereotypes.isEmpty()) {
            list.setSelectedIndex(0);
        }
        // Needed for the empty list, where no selection event fires to disable OK.
        updateButtons();
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * A dialog offering the stereotypes the element can take and does not have yet.
     */
    public StereotypeDialog(JFrame owner, Element element) {
        this(owner, applicableStereotypes(element));
    }

    /**
     * JOptionPane.OK_OPTION when a stereotype was chosen, JOptionPane.CANCEL_OPTION otherwise.
     */
    public int getResult() {
        return result;
    }

    /**
     * The chosen stereotype; null when none was chosen.
     */
    public Stereotype getSelectedStereotype() {
        // Returns null after a cancel even when a row is still highlighted in the list.
        return result == JOptionPane.OK_OPTION ? list.getSelectedValue() : null;
    }

    private void close(int answer) {
        // An OK with no selection is ignored and the dialog stays open, so an OK result always
        // comes with a stereotype.
        if (answer == JOptionPane.OK_OPTION && list.getSelectedValue() == null) {
            return;
        }
        result = answer;
        setVisible(false);
        dispose();
    }

    private void updateButtons() {
        okButton.setEnabled(list.getSelectedValue() != null);
    }

    private static List<Stereotype> applicableStereotypes(Element element) {
        List<Stereotype> stereotypes = new ArrayList<Stereotype>();
        if (element != null) {
            // Keeps only the stereotypes the element can take but does not have applied yet. A
            // null element gives an empty list, so the dialog opens with OK disabled.
            for (Stereotype stereotype : element.getApplicableStereotypes()) {
                if (!element.isStereotypeApplied(stereotype)) {
                    stereotypes.add(stereotype);
                }
            }
        }
        return stereotypes;
    }

    /** The stereotype's name, with the profile it comes from when it has a qualified name. */
    private static String labelOf(Stereotype stereotype) {
        if (stereotype == null) {
            return "";
        }
        String name = stereotype.getName() == null ? "" : stereotype.getName();
        String qualifiedName = stereotype.getQualifiedName();
        // For a stereotype named "Entity" with the qualified name "Profile::Entity", this gives
        // "Entity (Profile::Entity)". When the qualified name is null or equal to the name, only
        // the name is shown.
        return qualifiedName == null || qualifiedName.equals(name) ? name : name + " (" + qualifiedName + ")";
    }

    private static String text(String key, String fallback) {
        MessageResources messages = MessageResources.getBundle();
        // A key missing from the bundle falls back to the given English text.
        return messages.containsKey(key) ? messages.getString(key) : fallback;
    }
}
