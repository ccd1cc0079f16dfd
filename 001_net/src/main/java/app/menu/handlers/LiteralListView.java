package app.menu.handlers;

import java.util.Iterator;

import javax.swing.JTable;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * The tab of the property view that lists the literals of an enumeration, one a row, as the
 * literal commands read it.
 */
public interface LiteralListView {

    /** The enumeration whose literals are listed. */
    EObject getModelElement();

    JTable getTable();

    /** The literals of the selected rows, in row order. */
    Iterator<EnumerationLiteral> getSelectedLiterals();

    /** Shows the literal again after it changed and selects its row. */
    void updateLiteral(EnumerationLiteral literal);
}
