/*
 * Base command that edits the first enumeration literal selected in the property view's literal
 * list inside one model transaction, then refreshes that list row. execute finds the selection,
 * begins the transaction, hands the literal and its owning enumeration to the subclass's
 * editEnumerationLiteral, and commits. A ModelException is shown and the transaction aborted; any
 * other exception is aborted and rethrown so the outer catch shows it.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.LiteralListView;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.Iterator;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectSession;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;

public abstract class EditEnumerationLiteralFromPropViewCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			ProjectSession model = ProjectHolder.INSTANCE.getCurrentSession();
			ModelTransaction transaction = model.document;
			
			Component selectedComponent = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
			Iterator<EnumerationLiteral> iterator = null;
			LiteralListView literalList = null;
			EnumerationLiteral selectedLiteral = null;
			if (selectedComponent instanceof LiteralListView) {
				literalList = (LiteralListView) selectedComponent;
				iterator = literalList.getSelectedLiterals();
			}


			// Only the first selected literal is edited, and extra selected literals are ignored;
			// when the selected component is not a literal list the iterator stays null and
			// nothing happens.
			if (iterator != null && iterator.hasNext()){
				selectedLiteral = iterator.next();
				
				try {
					transaction.beginTransaction();
					
					// The owning namespace is cast to Enumeration, so the literal must belong to
					// one.
					editEnumerationLiteral(selectedLiteral, (Enumeration)selectedLiteral.getNamespace());
					
					transaction.commitTransaction();
					
					if(literalList != null){
						literalList.updateLiteral(selectedLiteral);
					}
				} catch (ModelException e) {
					ErrorReporter.showError(e);
					transaction.abortTransaction();
				} catch (Exception e) {
					transaction.abortTransaction();
					throw e;
				}
				
			}

			
		} catch (Exception e) {
			ErrorReporter.showError(e);
			return;
		}
	}


	protected abstract void editEnumerationLiteral(EnumerationLiteral enumerationLiteral, Enumeration enumeration);

}
