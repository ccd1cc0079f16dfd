package net.dalvavo.jomt.jview;

import java.util.Iterator;

import org.eclipse.uml2.uml.TemplateParameter;

/**
 * A property view listing template parameters, which can be edited one at a time.
 */
public interface TemplateParameterListView {

    /** The parameters selected in the view, in the order listed. */
    Iterator<TemplateParameter> getSelectedParameters();

    /** Shows the parameter again after it was changed. */
    void updateParameter(TemplateParameter templateParameter);
}
