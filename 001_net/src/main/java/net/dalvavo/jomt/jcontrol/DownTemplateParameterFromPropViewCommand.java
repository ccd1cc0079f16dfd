/*
 * Supplies the move-down step for the template-parameter edit command: the given parameter goes
 * one place down in its classifier through TemplateParameterOrdering.
 */
package net.dalvavo.jomt.jcontrol;

import support.TemplateParameterOrdering;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.TemplateParameter;

public class DownTemplateParameterFromPropViewCommand extends EditTemplateParameterFromPropViewCommand {
    @Override
    protected void editTemplateParameter(TemplateParameter param, Classifier parent) {
        TemplateParameterOrdering.moveDown(parent, param);
    }
}
