/*
 * Picks the enumeration literal at the selected table row of a LiteralListView source for the
 * inherited property view; any other source, or no selected row, gives null.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.LiteralListView;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Enumeration;

public class OpenEnumerationLiteralPropertyViewCommand extends OpenNewPropertyViewCommand {

    protected EObject findEditedObject() {
        Object selection = getSource();
        if(!(selection instanceof LiteralListView)) {
            return null;
        }
        LiteralListView listView = (LiteralListView)selection;
        // The row is used directly as an index into getOwnedLiterals, so the table rows must
        // follow the order of the literals; -1 means no selection.
        int row = listView.getTable().getSelectedRow();
        Enumeration enumeration = ((Enumeration)listView.getModelElement());
        if (row >= 0) {
            return (EObject)enumeration.getOwnedLiterals().get(row);
        }
        return null;
    }
}
