/*
 * Supplies the move-down step for the enumeration-literal edit command: the given literal goes one
 * place down in its enumeration through EnumerationLiteralOrdering.
 */
package net.dalvavo.jomt.jcontrol;

import support.EnumerationLiteralOrdering;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

public class DownEnumerationLiteralFromPropViewCommand extends EditEnumerationLiteralFromPropViewCommand {
    @Override
    protected void editEnumerationLiteral(EnumerationLiteral literal, Enumeration parent) {
        EnumerationLiteralOrdering.moveDown(parent, literal);
    }
}
