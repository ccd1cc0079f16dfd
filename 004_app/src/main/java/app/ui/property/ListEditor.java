/*
 * Edits a multi-valued EReference property: ListEditorFactory builds a JList for it, and the edit
 * panel is an ItemTransferPanel where candidates move between a left list and the current values
 * on the right, whose right list becomes the selected values.
 */
package app.ui.property;

import java.awt.Component;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import net.dalvavo.jomt.jview.ItemTransferPanel;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

public class ListEditor extends ListPropertyEditor {
	private static final long serialVersionUID = 1L;

	public static class ListEditorFactory extends ListFactory {

		@Override
		public boolean canHandle(Object A_object,
				IItemPropertyDescriptor itemPropertyDescriptor) {
			return itemPropertyDescriptor.getFeature(A_object) instanceof EReference
					&& super.canHandle(A_object, itemPropertyDescriptor);
		}

		@Override
		public int getRank() {
			return 900;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public PropertyEditor newEditor(Object A_object,
				IItemPropertyDescriptor itemPropertyDescriptor) {
			// Disabled when the descriptor forbids setting the property; multiple-interval
			// selection lets several references be picked at once.
			JList editorComponent = new JList<>();
			editorComponent.setEnabled(itemPropertyDescriptor
					.canSetProperty(A_object));
			editorComponent.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			return new ListEditor(editorComponent, A_object,
					itemPropertyDescriptor);
		}
	}

	public ListEditor(JList<Object> A_list, Object A_object,
			IItemPropertyDescriptor A_itemPropertyDescriptor) {
		super(A_list, A_object, A_itemPropertyDescriptor);
	}

	private ItemTransferPanel listPicker;

	@Override
	protected JPanel createEditorPanel(Component activeComponent) {
		// The panel is built once and reused; later calls only refill its two lists.
		if (listPicker == null) {
			listPicker = new ItemTransferPanel(listComponent
					.getCellRenderer());
		}
		// FastCompare lists compare with ==, so removeAll drops candidates that are the very
		// objects already set; e.g. candidates A, B, C with B set give left A, C and right B.
		List<Object> leftItems = new BasicEList.FastCompare<>(getCandidates());
		EList<Object> rightItems = ((ItemListModel) listComponent.getModel())
				.getItems();

		leftItems.removeAll(rightItems);

		listPicker.setLists(leftItems, rightItems);

		return listPicker;
	}

	@Override
	protected List<?> getSelectedValues() {
		// listPicker is only assigned in createEditorPanel, which must run first.
		return listPicker.getRightItems();
	}
}
