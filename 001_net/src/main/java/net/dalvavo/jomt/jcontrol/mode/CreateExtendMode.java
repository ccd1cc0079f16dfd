/*
 * Creates extend relationships between use cases on top of the dependency mode's flow. Only a use
 * case can start the drag. The pair is valid only when both ends are use cases with different
 * model elements; otherwise the invalid_extend message key is used.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.UseCasePresentation;
import net.dalvavo.jomt.jcontrol.CreateExtendCommand;
import net.dalvavo.jomt.jcontrol.CreateRelationCommand;

public class CreateExtendMode extends CreateDependencyMode {
    @Override
    protected boolean isValid() {
        // Comparing models rather than presentations also rejects two separate views of the same
        // use case.
        return presentations[0] instanceof UseCasePresentation
                && presentations[1] instanceof UseCasePresentation
                && presentations[0].getModel() != presentations[1].getModel();
    }

    @Override
    protected String getInvalidMessageKey() {
        return "invalid_extend.message";
    }

    @Override
    protected BinaryRelationPresentation createPresentation() {
        return JmodelFactory.INSTANCE.createExtendPresentation();
    }

    @Override
    protected CreateRelationCommand createCommand() {
        return new CreateExtendCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateExtend";
    }

    @Override
    public boolean canStartAt(final JomtPresentation pp) {
        if (pp instanceof UseCasePresentation) {
            return true;
        }

        return false;
    }
}
