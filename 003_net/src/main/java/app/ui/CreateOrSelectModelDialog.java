/*
 * Extends the property dialog with two radio buttons, one to create a new model and one to pick an
 * existing value from the cell editor. getChosenValue returns null for create and otherwise
 * returns the editor's value. OK is enabled when create is chosen or the editor holds a non-null
 * value, and this is rechecked after radio clicks and after editing stops or is cancelled. The
 * constructor body sets the radio labels, so it relies on createEditorPanel having already built
 * them.
 */
package app.ui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.eclipse.emf.edit.domain.EditingDomain;

public class CreateOrSelectModelDialog extends PropertyDialog implements CellEditorListener {
	
	private static final long serialVersionUID = 2454434380072645707L;
	
	private ButtonGroup buttonGroup;
	
	private JRadioButton createRadio;
	
	private JRadioButton selectRadio;
	
	public CreateOrSelectModelDialog(Frame parent, Object value, Object chosenValue, String name) {
		// Same as the main constructor, with a null editing domain.
		this(parent, null, value, chosenValue, name);
	}
	
	public CreateOrSelectModelDialog(Frame parent, EditingDomain domain, Object value, Object chosenValue, String name) {
		super(parent, domain, value, chosenValue);
		
		cellEditor.addCellEditorListener(this);
		
		// text
		setTitle(formatMessage("ui.dialog.create_new_model.title", name));
		createRadio.setText(formatMessage("ui.dialog.create_new_model.label", name));
		selectRadio.setText(formatMessage("ui.dialog.select_exist_model.label", name));
	}
	
	/**
	 * True only when the editor is an ObjectListEditor whose values include at least one non-null
	 * entry. Callers can use it to tell whether selecting an existing model is possible.
	 */
	public boolean hasSelectableValue() {
		if (cellEditor instanceof ObjectListEditor) {
			for (Object value : ((ObjectListEditor) cellEditor).getValues()) {
				if (value != null) {
					return true;
				}
			}
		}
		return false;
	}
	
	public Object getChosenValue() {
		if (createRadio.isSelected()) {
			// A null result signals that a new model should be created rather than an existing one
			// chosen.
			return null;
		} else {
			return getCellEditorValue();
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		
		// The superclass handles the event first, and the OK state is rechecked only for the two
		// radio buttons.
		if (e.getSource() == createRadio || e.getSource() == selectRadio) {
			update();
		}
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		// Finishing an edit with a non-null value switches to the select option.
		selectRadio.setSelected(cellEditor.getCellEditorValue() != null);
		update();
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		update();
	}
	
	protected void update() {
		okButton.setEnabled(createRadio.isSelected() || cellEditor.getCellEditorValue() != null);
	}
	
	@Override
	protected void buildContent() {
		super.buildContent();
	}
	
	@Override
	protected JPanel createEditorPanel() {
		createRadio = new JRadioButton();
		selectRadio = new JRadioButton();
		
		buttonGroup = new ButtonGroup();
		buttonGroup.add(createRadio);
		buttonGroup.add(selectRadio);
		// Create is the default choice, so OK starts enabled whatever the editor holds.
		createRadio.setSelected(true);
		
		createRadio.addActionListener(this);
		selectRadio.addActionListener(this);
		
		// Stacks the two radios and the editor component in three equal rows.
		JPanel panel = new JPanel(new GridLayout(3, 1));
		panel.add(createRadio);
		panel.add(selectRadio);
		panel.add(editorComponent);
		return panel;
	}
	
}
