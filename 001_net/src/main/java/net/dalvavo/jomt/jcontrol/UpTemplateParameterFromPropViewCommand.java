/*
 * Moves a template parameter up within its classifier by delegating to
 * TemplateParameterUtil.moveUp.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.TemplateParameterUtil;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.TemplateParameter;

public class UpTemplateParameterFromPropViewCommand extends
        EditTemplateParameterFromPropViewCommand {

    @Override
    protected void editTemplateParameter(TemplateParameter templateParam,
            Classifier classifier) {
        TemplateParameterUtil.moveUp(classifier, templateParam);
    }
}
