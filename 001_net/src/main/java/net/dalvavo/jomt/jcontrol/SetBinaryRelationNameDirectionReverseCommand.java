/*
 * Flips the name direction of binary relation name presentations inside one model transaction. The
 * presentations can be set in advance through setPresentations; otherwise execute takes the active
 * view's selection, keeps only its Presentation instances and stores them in the field, so a later
 * execute on the same instance reuses that earlier set.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.Arrays;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationNameDirectionPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class SetBinaryRelationNameDirectionReverseCommand extends AbstractCommand {
	protected Presentation[] presentations = null;

	public void setPresentations(Presentation[] presentations) {
		this.presentations = presentations;
	}

	@Override
	public void execute() {
		ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;

		try {
			if (presentations == null) {
				DiagramView dview = AppContext.EDITING.getActiveView();
				if (dview != null) {
					presentations = Iterables.toArray(
							Iterables.filter(
									Arrays.asList(dview.getSelectedElements()),
									Presentation.class),
							Presentation.class);
				}
			}
			// Returns before any transaction is opened when there is no active view, the selection
			// holds no presentations, or an empty array was set.
			if (presentations == null || presentations.length == 0) return;
			try {
				// All toggles share one transaction; a model error is reported and rolled back
				// here, while any other exception is rolled back and rethrown so the outer catch
				// reports it.
				transaction.beginTransaction();
				for (int i = 0; i < presentations.length; i++) {
					if (isBinaryRelationNameDirectionPresentation(presentations[i])) {
						BinaryRelationNameDirectionPresentation pre = (BinaryRelationNameDirectionPresentation)presentations[i];
						// Direction 0 becomes 1 and every other value becomes 0, so 1 goes to 0
						// and a value of 2 also goes to 0.
						if (pre.getDirection() == 0) {
							pre.setDirection(1);
						} else {
							pre.setDirection(0);
						}
					}
				}
				transaction.endTransaction();
			} catch (ModelException ex) {
				ErrorReporter.report(ex);
				transaction.abortTransaction();
			} catch (Exception ex) {
				transaction.abortTransaction();
				throw ex;
			} finally {
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);

		}
	}

	protected boolean isBinaryRelationNameDirectionPresentation(Presentation p) {
		return (p instanceof BinaryRelationNameDirectionPresentation);
	}
}
