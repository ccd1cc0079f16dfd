/*
 * A property view with name, stereotype and tagged value tabs. A change that hasBaseElement
 * accepts selects the stereotype tab, and any other change leaves the selection unchanged.
 */
package app.ui.property;

import java.util.EventObject;

import org.eclipse.emf.ecore.EObject;

public class ElementNamePropertyPane extends ModelElementResolver {

	private static final long serialVersionUID = -4259747378918977934L;

	public ElementNamePropertyPane() {
		addTab(new ElementNameTab());
		addTab(new StereotypeTab());
		addTab(new TaggedValuePanel());
	}

	@Override
	public void onChange(EObject baseElement, EventObject event) {
		if (hasBaseElement(baseElement, event)) {
			setSelectedIndex(1);
		}
	}
}
