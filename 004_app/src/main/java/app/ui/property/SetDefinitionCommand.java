/*
 * Stores or removes an element's definition text in its extension annotation as an undoable
 * command. Execute records the previous text and whether it had to create the annotation. Undo
 * uses that record either to remove the created annotation or to write the old text back.
 */
package app.ui.property;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.model.extension.ExtensionPackage;

/**
 * Sets the definition written for an element (kept in its extension annotation, where
 * ExtensionUtil.getDefinition reads it); SetCommand.UNSET_VALUE removes it. Undo gives back the
 * definition before.
 */
public class SetDefinitionCommand extends AbstractCommand {

    private static final String DEFINITION = "definition";

    private final EModelElement element;

    private final String definition;

    private String oldDefinition;

    private boolean annotationCreated;

    public SetDefinitionCommand(EditingDomain domain, EModelElement element, Object value) {
        super("Set Definition");
        this.element = element;
        // Null and UNSET_VALUE both mean removal. Any other value is stored as its toString text.
        this.definition = value == SetCommand.UNSET_VALUE || value == null ? null : value.toString();
    }

    @Override
    protected boolean prepare() {
        // Without an element the command cannot be executed.
        return element != null;
    }

    @Override
    public void execute() {
        EAnnotation annotation = element.getEAnnotation(ExtensionPackage.eNS_URI);
        // The previous text is read again on every execute, so redo records the state it actually
        // replaces.
        oldDefinition = annotation == null ? null : annotation.getDetails().get(DEFINITION);
        annotationCreated = false;
        // An annotation is created only when there is text to write. Removing a definition from an
        // element without the annotation changes nothing.
        if (annotation == null && definition != null) {
            annotation = EcoreFactory.eINSTANCE.createEAnnotation();
            annotation.setSource(ExtensionPackage.eNS_URI);
            element.getEAnnotations().add(annotation);
            annotationCreated = true;
        }
        write(annotation, definition);
    }

    @Override
    public void undo() {
        EAnnotation annotation = element.getEAnnotation(ExtensionPackage.eNS_URI);
        // Removing the annotation this command created returns the element to its state before,
        // with no empty annotation left behind.
        if (annotationCreated && annotation != null) {
            element.getEAnnotations().remove(annotation);
            return;
        }
        write(annotation, oldDefinition);
    }

    @Override
    public void redo() {
        execute();
    }

    private static void write(EAnnotation annotation, String value) {
        if (annotation == null) {
            return;
        }
        // A null value removes the key rather than storing null.
        if (value == null) {
            annotation.getDetails().removeKey(DEFINITION);
        } else {
            annotation.getDetails().put(DEFINITION, value);
        }
    }
}
