/*
 * Sets or toggles the auto-resize flag of the selected labels in the active diagram editor inside
 * a single model transaction. setAlignment supplies the value used for a multiple selection, and
 * execute reads the selection and applies it.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.DiagramElements;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMLabel;

public class ChangeAutoResizeModeCommand extends AbstractCommand {

	private boolean autoResize = false;

	@Override
	public void setAlignment(String alignment) {
		// Only "true" or "false", in any case, change the flag; null or other text keeps the
		// previous value.
		if (alignment != null && alignment.equalsIgnoreCase("true")) {
			autoResize = true;
		}
		if (alignment != null && alignment.equalsIgnoreCase("false")) {
			autoResize = false;
		}
	}

	@Override
	public void execute() {
		try {

			ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;

			Object[] selectedModels = AppContext.EDITING.getActiveDiagramEditor().getSelectedModels();
			// With nothing selected, the command returns before any transaction is begun.
			if (selectedModels == null || selectedModels.length == 0) {
				return;
			}

			try {
				transaction.beginTransaction();

				int labelCount = 0;

				for (int i = 0; i < selectedModels.length; i++) {
					Object model = selectedModels[i];
					// Selections are converted to diagram elements; only LabelPresentation and
					// MMLabel are changed, and anything else is skipped.
					DiagramElement elm = DiagramElements.toDiagramElement(model);
					if (elm instanceof LabelPresentation) {
						LabelPresentation label = LabelPresentation.class.cast(elm);
						// If only one element is selected, toggle the flag
						if (selectedModels.length == 1) {
							label.setAutoResize(!label.isAutoResize());
						} else {
							// If multiple elements were selected, apply the flag from the command
							label.setAutoResize(autoResize);
						}
					} else if (elm instanceof MMLabel) {
						MMLabel label = MMLabel.class.cast(elm);
						// If only one element is selected, toggle the flag
						if (selectedModels.length == 1) {
							label.setAutoResize(!label.isAutoResize());
						} else {
							// If multiple elements were selected, apply the flag from the command
							label.setAutoResize(autoResize);
						}
						labelCount++;
					}
				}

				transaction.endTransaction();
			} catch (ModelException e) {
				// Model errors are reported and the transaction is aborted; other exceptions also
				// abort it and then reach the outer catch, which reports them.
				ErrorReporter.report(e);
				transaction.abortTransaction();

			} catch (Exception e) {
				transaction.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
