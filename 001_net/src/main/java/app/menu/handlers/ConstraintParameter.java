package app.menu.handlers;

import org.eclipse.emf.edit.command.CommandParameter;

/**
 * The parameter of a command that gives an element a constraint, together with where the command
 * works.
 */
public class ConstraintParameter extends CommandParameter {
    private final ReferenceCommandFactory factory;

    public ConstraintParameter(ReferenceCommandFactory factory, Object owner, Object feature, Object value) {
        super(owner, feature, value);
        this.factory = factory;
    }

    public ReferenceCommandFactory getFactory() {
        return factory;
    }
}
