/*
 * Picks where a pasted element goes in a UML diagram: createAddCommand asks owningNamespace for
 * the namespace the diagram belongs to, and adds a packageable element to that namespace's
 * packaged elements when it is a package; every other case uses the superclass's add command.
 */
package app;

import app.menu.handlers.ReferenceCommandFactory;

import java.util.Collection;

import javax.swing.JFrame;

import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PackageableElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The paste dialog of UML diagrams: a chosen packageable element goes into the package that owns
 * the diagram when there is one, other elements into the diagram itself.
 */
public class UmlPasteDialog extends DiagramPasteDialog {

	private static final long serialVersionUID = 1L;

	public UmlPasteDialog(JFrame frame, TransactionalEditingDomain domain, ReferenceCommandFactory commandFactory,
			UMLDiagram diagram, Collection<?> descriptors) {
		super(frame, domain, commandFactory, diagram, descriptors);
	}

	@Override
	protected Command createAddCommand(CommandParameter descriptor) {
		Namespace namespace = owningNamespace();
		// A null namespace or a namespace that is not a package, such as a class, fails this test,
		// so the element goes to the diagram instead.
		if (descriptor.getEValue() instanceof PackageableElement && namespace instanceof Package) {
			return AddCommand.create(domain, namespace, UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT,
					descriptor.getEValue());
		}
		return super.createAddCommand(descriptor);
	}

	private Namespace owningNamespace() {
		// The cast holds because the constructor takes only a UMLDiagram.
		Object element = ((UMLDiagram) diagram).getOwnerElement();
		if (element instanceof Namespace) {
			return (Namespace) element;
		}
		if (element instanceof Element) {
			// An owner that is not a namespace gives its nearest enclosing package.
			return ((Element) element).getNearestPackage();
		}
		return null;
	}
}
