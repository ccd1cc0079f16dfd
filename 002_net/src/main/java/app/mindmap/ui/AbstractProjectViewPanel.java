package app.mindmap.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.ui.ModelPanel;
import net.dalvavo.jmodel.ModelKey;
import net.dalvavo.model.extension.ExtensionUtil;

/**
 * A tab of the project view for a diagram: rows of a label and a field, one per feature, built
 * in panel when there is an element to show.
 */
public abstract class AbstractProjectViewPanel extends ModelPanel {

	private static final long serialVersionUID = 1L;

	/** The panel holding the rows; null while there is no element to show. */
	protected JPanel panel;

	protected FieldLayout layout;

	/**
	 * Builds panel and its layout when there is an element to show; subclasses add their rows
	 * after calling this.
	 */
	@Override
	protected void initPanel() {
		if (element == null) {
			panel = null;
			return;
		}
		layout = new FieldLayout();
		panel = new JPanel(layout);
		add(panel, BorderLayout.NORTH);
	}

	/** Builds the rows again for the element shown now. */
	@Override
	protected void update() {
		removeAll();
		initPanel();
		revalidate();
		repaint();
	}

	@Override
	public List<ModelKey> getModelParameters() {
		return new ArrayList<ModelKey>(0);
	}

	/**
	 * The field of the feature of the element: the one the registry makes for it, else a text
	 * area for a text attribute (written to the model when it loses the focus) and a text field
	 * showing the value for any other feature.
	 */
	protected PropertyField createField(EStructuralFeature feature) {
		ItemProvider provider = ItemRegistry.getItems().get(feature);
		if (provider != null) {
			return provider.createField(element, feature);
		}
		boolean present = element != null && element.eClass().getEAllStructuralFeatures().contains(feature);
		Object value = present ? element.eGet(feature) : null;
		if (present && feature.getEType().getInstanceClass() == String.class && !feature.isMany()) {
			JTextArea area = new JTextArea(value == null ? "" : value.toString(), 1, 20);
			area.setLineWrap(true);
			area.setEnabled(feature.isChangeable());
			EObject target = element;
			area.addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent e) {
					Object old = target.eGet(feature);
					if (!area.getText().equals(old == null ? "" : old)) {
						apply(target, feature, area.getText());
					}
				}
			});
			ScrollableTextArea scroll = new ScrollableTextArea(area);
			return new PropertyField(scroll, scroll);
		}
		JTextField field = new JTextField(value == null ? "" : value.toString());
		field.setEditable(false);
		return new PropertyField(field, field);
	}

	private static void apply(EObject target, EStructuralFeature feature, Object value) {
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(target);
		if (domain == null) {
			target.eSet(feature, value);
			return;
		}
		Command command = SetCommand.create(domain, target, feature, value);
		if (command.canExecute()) {
			domain.getCommandStack().execute(command);
		}
	}

	/** Adds a row: the text of the key as label, the component beside it. */
	protected void addField(JPanel rows, FieldLayout rowLayout, String key, Component component) {
		JLabel label = new JLabel(getMessage(key));
		rowLayout.setConstraints(label, 1, false);
		rows.add(label);
		rowLayout.setConstraints(component, 2, true);
		rows.add(component);
	}

	/** Adds a row whose component takes the whole width, below its label. */
	protected void addLabeledField(JPanel rows, FieldLayout rowLayout, String key, Component component) {
		JLabel label = new JLabel(getMessage(key));
		rowLayout.setConstraints(label, 1, true);
		rows.add(label);
		rowLayout.setConstraints(component, 1, true);
		rows.add(component);
	}

	/**
	 * Adds the rows every project view panel ends with: the definition written for the element
	 * (which the definition dialog changes).
	 */
	protected void addCommonItems() {
		if (panel == null) {
			return;
		}
		String definition = ExtensionUtil.getDefinition(element);
		JTextArea area = new JTextArea(definition == null ? "" : definition, 3, 20);
		area.setLineWrap(true);
		area.setEditable(false);
		addLabeledField(panel, layout, "projectview.item.definition.label", new ScrollableTextArea(area));
	}

	/** True while the panel shows no element: the view's default content. */
	protected boolean isDefaultView() {
		return element == null;
	}

	/** The text of the key from the view texts; the key itself when there is none. */
	protected static String getMessage(String key) {
		String text = ResourceBundleHolder.getResources().getString(key);
		return text == null ? key : text;
	}

	/**
	 * The layout of the rows: a grid bag whose components are placed by column, the last one of a
	 * row taking the rest of the width.
	 */
	public static class FieldLayout extends GridBagLayout {

		private static final long serialVersionUID = 1L;

		/** Places the component in the column (counted from 1); last ends the row. */
		public void setConstraints(Component component, int column, boolean last) {
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = column - 1;
			c.gridy = GridBagConstraints.RELATIVE;
			c.gridwidth = last ? GridBagConstraints.REMAINDER : 1;
			c.weightx = last ? 1 : 0;
			c.fill = last ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 4, 2, 4);
			setConstraints(component, c);
		}
	}
}
