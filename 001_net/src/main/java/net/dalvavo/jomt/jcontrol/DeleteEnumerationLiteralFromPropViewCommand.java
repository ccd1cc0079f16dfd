/*
 * Deletes the enumeration literals selected in the property view's LiteralListView. Each literal
 * is deleted by its own sub-command and has its style reset, all inside one model transaction that
 * commits after the loop.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.LiteralListView;
import app.menu.handlers.ProjectHolder;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.EnumerationLiteral;

public class DeleteEnumerationLiteralFromPropViewCommand extends AbstractCommand {

	@Override
	public void execute() {
		try {
			ModelTransaction mt = ProjectHolder.project.getSession().modelTransaction;
			Component comp = AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
			// The type check here comes before getLiterals, whose cast assumes a LiteralListView.
			if (comp instanceof LiteralListView) {
				Iterator<EnumerationLiteral> literals = getLiterals();
				// An iterator with no elements still begins and commits an empty transaction.
				try {
					mt.beginTransaction();
					while(literals.hasNext()) {
						EnumerationLiteral l = literals.next();
						Set<Object> models = new HashSet<Object>();
						models.add(l);

						DeleteFromModelCommand command = new DeleteFromModelCommand();
						// The sub-command is marked non-transactional because the transaction
						// begun above covers every literal. That lets all deletions commit or
						// abort together.
						command.setTransactional(false);
						command.setElements(models);
						runSubCommand(command);
						// The style is reset only after the literal's sub-command has run.
						StyleUtil.reset(l);
					}
					mt.commit();
				} catch (ModelException e) {
					ErrorReporter.report(e);
					mt.abortTransaction();
				} catch (Exception e) {
					// The transaction is aborted before rethrowing, so the outer catch only
					// reports.
					mt.abortTransaction();
					throw e;
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * The cast throws if the selected component is not a LiteralListView. execute checks the type
	 * before calling this.
	 */
	protected Iterator<EnumerationLiteral> getLiterals() {
		LiteralListView ep = (LiteralListView) AppContext.EDITING.getViewManager().getPropertyView().getSelectedComponent();
		return ep.getSelectedLiterals();
	}

}
