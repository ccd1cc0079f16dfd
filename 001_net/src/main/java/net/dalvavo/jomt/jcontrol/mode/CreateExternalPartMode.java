/*
 * Creates parts through the property mode, with presentations marked as not internal. Each new
 * part reads its name and type-name visibility from the message bundle and is flagged initialised
 * before the external part command receives it.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jomt.jcontrol.CreateExternalPartCommand;
import net.dalvavo.jomt.jcontrol.CreatePropertyCommand;

public class CreateExternalPartMode extends CreatePropertyMode {

    @Override
    protected CreatePropertyCommand newCommand() {
        return new CreateExternalPartCommand();
    }

    @Override
    protected LabelPresentation createPresentation() {
        var pp = JmodelFactory.INSTANCE.createPartPresentation();
        // initPart runs before setInternal(false), so an override of initPart cannot leave the
        // part marked internal.
        initPart(pp);
        pp.setInternal(false);
        return pp;
    }

    @Override
    protected String getCommandName() {
        return "CreateExternalPart";
    }

    protected void initPart(final PartPresentation pp) {
        pp.setNameVisible(Messages.bundle.getString("uml.part.name_visibility"));
        pp.setTypeNameVisible(Messages.bundle.getString("uml.part.type_name_visibility"));
        pp.setInitialized(true);
    }
}
