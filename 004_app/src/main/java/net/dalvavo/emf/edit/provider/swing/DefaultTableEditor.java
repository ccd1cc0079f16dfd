package net.dalvavo.emf.edit.provider.swing;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A table editor whose rows are read like those of a {@link FilteredContentProvider}, and whose
 * cells edit single text attributes of the row objects, such as their names.
 */
public class DefaultTableEditor extends FilteredContentProvider implements TableEditor {

	private EditorContext context;

	public DefaultTableEditor(TransactionalEditingDomain editingDomain, AdapterFactory adapterFactory) {
		super(editingDomain, adapterFactory);
	}

	@Override
	public void setContext(EditorContext context) {
		this.context = context;
	}

	@Override
	public void setFeatureFilter(Function<Object, List<Object>> filter) {
		setFilter(filter);
	}

	@Override
	public boolean canEdit(Object object, EStructuralFeature feature) {
		return object instanceof EObject && feature instanceof EAttribute && !feature.isMany()
				&& feature.isChangeable() && feature.getEType().getInstanceClass() == String.class
				&& ((EObject) object).eClass().getEAllStructuralFeatures().contains(feature)
				&& getDomain() != null && (((EObject) object).eResource() == null
						|| !getDomain().isReadOnly(((EObject) object).eResource()));
	}

	@Override
	public void setValue(Object object, EStructuralFeature feature, Object value) {
		if (!canEdit(object, feature)) {
			return;
		}
		EditingDomain domain = getDomain();
		Command command = SetCommand.create(domain, object, feature, value);
		if (command.canExecute()) {
			domain.getCommandStack().execute(command);
		}
	}

	/** The domain of the context, or without one the domain the editor was made for. */
	private EditingDomain getDomain() {
		return context != null && context.getEditingDomain() != null ? context.getEditingDomain() : editingDomain;
	}
}
