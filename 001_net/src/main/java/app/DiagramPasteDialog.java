/*
 * Shows a modal dialog with one checkbox for each pasted element and adds the checked ones to the
 * model when OK is pressed. The constructor keeps only the descriptors that are CommandParameters
 * with a value, then builds one box for each of them, in the same order. On OK, addChosen wraps an
 * add command for each checked box into a single compound command and runs it on the domain's
 * command stack. Cancel or closing the window disposes the dialog and changes nothing.
 */
package app;

import app.menu.handlers.ReferenceCommandFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Asks which of the elements read from pasted text are to be added to the diagram, and adds the
 * chosen ones on the domain's command stack, so the paste can be undone.
 */
public class DiagramPasteDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	protected final TransactionalEditingDomain domain;

	protected final ReferenceCommandFactory commandFactory;

	protected final Diagram diagram;

	private final List<CommandParameter> descriptors = new ArrayList<>();

	/**
	 * Parallel to descriptors: box i decides whether descriptor i is added. Both lists are filled
	 * once and in the same order, so their indexes stay matched.
	 */
	private final List<JCheckBox> boxes = new ArrayList<>();

	/**
	 * @param descriptors the new elements, as {@link CommandParameter}s naming owner, feature and
	 *            element; other objects are left out
	 */
	public DiagramPasteDialog(JFrame frame, TransactionalEditingDomain domain, ReferenceCommandFactory commandFactory,
			Diagram diagram, Collection<?> descriptors) {
		super(frame, "Paste", true);
		this.domain = domain;
		this.commandFactory = commandFactory;
		this.diagram = diagram;
		for (Object descriptor : descriptors) {
			// Descriptors without a value are dropped here, before any box is made, so they are
			// never listed and never reach createAddCommand.
			if (descriptor instanceof CommandParameter
					&& ((CommandParameter) descriptor).getEValue() != null) {
				this.descriptors.add((CommandParameter) descriptor);
			}
		}
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		buildContents();
		pack();
	}

	private void buildContents() {
		JPanel list = new JPanel();
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		for (CommandParameter descriptor : descriptors) {
			// Each box starts checked, so pressing OK straight away adds every listed element.
			JCheckBox box = new JCheckBox(labelOf(descriptor.getEValue()), true);
			boxes.add(box);
			list.add(box);
		}
		// The glue keeps the boxes at the top when the scroll pane is taller than the list.
		list.add(Box.createVerticalGlue());

		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			addChosen();
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		// Pressing Enter in the dialog acts as OK.
		getRootPane().setDefaultButton(ok);

		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JLabel("Elements to add:"), BorderLayout.NORTH);
		content.add(new JScrollPane(list), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/**
	 * The text shown for a new element: its name, else its kind.
	 */
	protected String labelOf(EObject element) {
		// An element whose class has no "name" feature, or whose name is null, is listed by its
		// class name, for example an unnamed Package as "Package".
		EStructuralFeature name = element.eClass().getEStructuralFeature("name");
		Object value = name == null ? null : element.eGet(name);
		return value != null ? value.toString() : element.eClass().getName();
	}

	/**
	 * The command that adds one chosen element.
	 */
	protected Command createAddCommand(CommandParameter descriptor) {
		return AddCommand.create(domain, descriptor.getOwner(), descriptor.getFeature(), descriptor.getEValue());
	}

	private void addChosen() {
		// One compound command, so all chosen elements are added, and undone, in a single step.
		CompoundCommand command = new CompoundCommand("Paste");
		for (int i = 0; i < descriptors.size(); i++) {
			if (boxes.get(i).isSelected()) {
				command.append(createAddCommand(descriptors.get(i)));
			}
		}
		// With no box checked the compound is empty and nothing runs. If any single add cannot
		// execute, the compound cannot either, so no element is added.
		if (!command.isEmpty() && command.canExecute()) {
			domain.getCommandStack().execute(command);
		}
	}
}
