/*
 * A holder of UML template parameters that can list them and accept new ones.
 */
package net.dalvavo.jomt.jview;

import java.util.Iterator;

import org.eclipse.uml2.uml.TemplateParameter;

public interface TemplateParameterCollection {
    Iterator<TemplateParameter> templateParameters();

    void addTemplateParameter(TemplateParameter templateParameter);
}
