package app.ui.property;

import org.eclipse.uml2.uml.util.UMLValidator;

/**
 * Validates a profile about to be imported by the rules of the UML metamodel alone: none of the
 * validators the program registers for its own models take part.
 */
public class ImportProfileValidator extends UMLValidator {
}
