package net.dalvavo.jomt.jview;

import java.util.Iterator;

import org.eclipse.uml2.uml.TemplateParameter;

/**
 * A property pane listing the template parameters of an element, some of them selected.
 */
public interface TemplateParameterPane {

    /** The template parameters selected in the pane. */
    Iterator<TemplateParameter> getTemplateParameters();
}
