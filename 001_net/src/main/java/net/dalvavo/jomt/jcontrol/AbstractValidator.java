/*
 * Collects validation problems as two-element arrays of model element and message; validate() must
 * run first, because it creates the list that addProblem appends to.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Element;

public abstract class AbstractValidator {
    private List problems;

    public void validate() {
        problems = new ArrayList();
    }

    public List getProblems() {
        return problems;
    }

    protected void addProblem(Element modelElement, String problem) {
        problems.add(new Object[] { modelElement, problem });
    }
}
