/*
 * Links the source use case to the target use case with an Include, reusing the command's current
 * relationship when it already is one.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.UseCase;

public class CreateIncludeCommand extends CreateRelationCommand {
    protected Relationship getOrCreateInclude(ModelTransaction tran) {
        // Both ends are cast to UseCase, so any other element throws ClassCastException before
        // anything is created.
        UseCase includingCase = (UseCase) getSourceEObject();
        UseCase addition = (UseCase) getTargetEObject();
        Include include = null;

        Relationship existing = getRelationship();
        if (existing instanceof Include) {
            include = (Include) existing;
        } else {
            include = includingCase.createInclude(name, addition);
        }
        return include;
    }

    protected Element createElement(ModelTransaction tran) {
        return getOrCreateInclude(tran);
    }
}
