/*
 * Exit point variant of the entry point mode. Target finding, the border test and attachment are
 * inherited; this class supplies only the command, the presentation, the command name, snapping
 * and the preview.
 */
package net.dalvavo.jomt.jcontrol.mode;

import common.PointSnapper;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.CreateExitPointCommand;
import net.dalvavo.jomt.jcontrol.CreatePseudoStateCommand;

public class CreateExitPointMode extends CreateEntryPointMode {
    @Override
    protected CreatePseudoStateCommand createPseudoStateCommand() {
        return new CreateExitPointCommand();
    }

    @Override
    protected PseudoStatePresentation createPseudoStatePresentation() {
        return JmodelFactory.INSTANCE.createExitPointPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateExitPoint";
    }

    /**
     * Uses the same 20 by 20 snap against the container under the pointer as the entry point mode.
     */
    @Override
    protected Point2D2 adjustPoint(final Point2D2 pt) {
        return PointSnapper.snap(pt, targetContainer, 20.0, 20.0);
    }

    @Override
    protected StateVertexPresentation createPreviewPresentation() {
        return createPseudoStatePresentation();
    }
}
