package app.mindmap.ui;

import javax.swing.JTextField;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.NamedElement;

import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * Makes the field of a feature in the project view panels, in place of the default field.
 */
public interface ItemProvider {

	PropertyField createField(EObject element, EStructuralFeature feature);

	/**
	 * The field of the kind: for NAMESPACE, the qualified name of the model element the element
	 * belongs to (for a mind map, the element that owns it), which cannot be edited there.
	 */
	class Descriptor implements ItemProvider {

		private final ItemKeys kind;

		public Descriptor(ItemKeys kind) {
			this.kind = kind;
		}

		public ItemKeys getKind() {
			return kind;
		}

		@Override
		public PropertyField createField(EObject element, EStructuralFeature feature) {
			EObject owner = element instanceof MMDiagram ? ((MMDiagram) element).getOwner()
					: element == null ? null : element.eContainer();
			String name = owner instanceof NamedElement ? ((NamedElement) owner).getQualifiedName() : null;
			JTextField field = new JTextField(name == null ? "" : name);
			field.setEditable(false);
			return new PropertyField(field, field);
		}
	}
}
