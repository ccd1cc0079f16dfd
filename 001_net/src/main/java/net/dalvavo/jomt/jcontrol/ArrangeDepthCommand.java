/*
 * Changes the stacking depth of diagram elements. execute uses elements set beforehand or, when
 * none were set, the current view's selection, and drops null entries. Inside one model
 * transaction it hands them, with the diagram and the direction from setDepthMode, to a
 * DepthCommand.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ArrayUtils;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class ArrangeDepthCommand extends AbstractCommand {
	
	protected DiagramElement[] elements;
	protected String depthMode;

	/**
	 * Keeps the given array itself, and a non-null array makes execute skip the view lookup, so no
	 * diagram is fetched from the view.
	 */
	public void setElements(Presentation[] ps) {
		elements = ps;
	}

	public DiagramElement[] getElements() {
		return elements;
	}

	@Override
	public void execute() {

		List<DiagramElement> selected = new ArrayList<>();
		Diagram dgm = null;

		try {
			DiagramView dv = null;
			if (elements == null) {
				dv = AppContext.EDITING.getDiagramView();
				if (dv != null) {
					// The selection is stored in the field, so a later execute on this same
					// command reuses it instead of reading the view again.
					elements = dv.getSelectedElements();

					dgm = dv.getDiagram();

					if (EcoreIds.isLocked(dgm)) {
						AppContext.BUSY_STATE.exit();
						return;
					}
				}
			}

			// Each early return clears the busy flag; after a successful commit it is cleared too,
			// and the transaction's error paths clear it as well.
			if (null == elements || 0 == elements.length) {
				AppContext.BUSY_STATE.exit();
				return;
			}

			if (elements.length > 0) {
				// After compact, only non-null entries are copied into the list, in array order.
				elements = ArrayUtils.compact(elements);
				for (int i = 0; i < elements.length; i++) {
					DiagramElement t = elements[i];
					if (t != null) {
						selected.add(t);
					}
				}
			}
			TransactionContext tx = ProjectHolder.current.getModelAccess().transaction;
			try {
				tx.beginTransaction();
				runDepthCommand(dgm, selected);
				tx.commit();

				AppContext.BUSY_STATE.exit();
				dv = AppContext.EDITING.getDiagramView();
				if (dv != null) {
					// Focus returns to the canvas only after the commit and the busy-flag exit.
					dv.getCanvas().requestFocus();
				}
			} catch (ModelException me) {
				ErrorReporter.report(me);
				tx.abortTransaction();
				AppContext.BUSY_STATE.exit();
			} catch (Exception e1) {
				tx.abortTransaction();
				AppContext.BUSY_STATE.exit();
				// The rethrown exception reaches the outer catch and is reported there, while a
				// ModelException is reported only by the inner catch.
				throw e1;
			}
		} catch (Exception ee) {
			ErrorReporter.report(ee);
		}
	}

	@Override
	public void setDepthMode(String s) {
		depthMode = s;
	}

	protected void runDepthCommand(Diagram dgm, List<DiagramElement> selected) {
		DepthCommand com = new DepthCommand();
		com.setDirection(depthMode);
		com.setElements(selected);
		com.setDiagram(dgm);
		runCommand(com);
	}

}
