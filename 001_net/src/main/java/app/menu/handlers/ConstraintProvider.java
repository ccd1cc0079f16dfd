package app.menu.handlers;

import java.util.List;

import org.eclipse.uml2.uml.Constraint;

/**
 * A property page that lists constraints and has some of them selected.
 */
public interface ConstraintProvider {

    /** The selected constraints. */
    List<Constraint> getConstraints();
}
