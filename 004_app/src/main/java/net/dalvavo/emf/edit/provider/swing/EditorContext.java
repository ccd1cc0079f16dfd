package net.dalvavo.emf.edit.provider.swing;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * What the editors of a dialog work with: the editing domain their changes are made in and the
 * adapter factory whose item providers describe the edited objects.
 */
public interface EditorContext {

	EditingDomain getEditingDomain();

	AdapterFactory getAdapterFactory();

	/** Lets go of what the context holds; it is not used afterwards. */
	void dispose();
}
