/*
 * Moves an enumeration literal up within its enumeration by delegating to EnumerationUtil.moveUp.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.EnumerationUtil;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

public class UpEnumerationLiteralFromPropViewCommand extends
        EditEnumerationLiteralFromPropViewCommand {

    @Override
    protected void editEnumerationLiteral(EnumerationLiteral element,
            Enumeration enumeration) {
        EnumerationUtil.moveUp(enumeration, element);
    }
}
