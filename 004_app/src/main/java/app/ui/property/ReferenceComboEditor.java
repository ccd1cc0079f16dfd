/*
 * Edits a single EReference property with a ReferComboBox: the factory picks it for reference
 * features, the choices gain ReferComboBox.referLabel as a first entry, and the renderer shows
 * that entry as its own text while other items go through the descriptor's label provider.
 */
package app.ui.property;

import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import net.dalvavo.jomt.jview.ReferComboBox;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;

public class ReferenceComboEditor extends ComboPropertyEditor {
	private static final long serialVersionUID = 1L;

	public static class ComboBoxEditorFactory extends ComboFactory {

		@Override
		public boolean isApplicable(Object A_object,
				IItemPropertyDescriptor itemPropertyDescriptor) {
			return itemPropertyDescriptor.getFeature(A_object) instanceof EReference
					&& super.isApplicable(A_object, itemPropertyDescriptor);
		}

		@Override
		public int getPriority() {
			return 900;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public PropertyEditor createEditor(Object A_object,
				IItemPropertyDescriptor itemPropertyDescriptor) {
			// Enabled only if the property can be set; whether text can be typed comes from the
			// inherited isEditable.
			JComboBox editorComponent = new ReferComboBox(ReferComboBox.MatchMode.PassThru);
			editorComponent.setEnabled(itemPropertyDescriptor
					.canSetProperty(A_object));
			editorComponent.setEditable(isEditable(A_object, itemPropertyDescriptor));
			return new ReferenceComboEditor(editorComponent, A_object,
					itemPropertyDescriptor);
		}

	}

	public ReferenceComboEditor(JComboBox<Object> A_comboBox, Object A_object,
			IItemPropertyDescriptor A_itemPropertyDescriptor) {
		super(A_comboBox, A_object, A_itemPropertyDescriptor);
	}

	@Override
	public List<Object> getChoices() {
		// Copies the inherited choices into a new list so adding the label changes only this copy;
		// e.g. choices X, Y become referLabel, X, Y.
		List<Object> list = new BasicEList.FastCompare<>(super.getChoices());
		list.add(0, ReferComboBox.referLabel);
		return list;
	}

	@Override
	protected ListCellRenderer<? super Object> createRenderer() {
		IItemLabelProvider labelProvider = propertyDescriptor
				.getLabelProvider(editedObject);
		// Without a label provider, items are drawn by DefaultListCellRenderer, which shows their
		// toString text.
		if (labelProvider != null) {
			return new ItemLabelRenderer(new ComboLabelRenderer(
					labelProvider));
		}
		return new DefaultListCellRenderer();
	}

	protected static class ComboLabelRenderer extends ItemLabelAdapter {
		public ComboLabelRenderer(IItemLabelProvider labelProvider) {
			super(labelProvider);
		}

		@Override
		public String getText(Object object) {
			// Identity comparison picks out the label entry added by getChoices and returns it
			// unchanged instead of asking the label provider.
			if (object == ReferComboBox.referLabel) {
				return ReferComboBox.referLabel;
			}
			return super.getText(object);
		}

	}
}
