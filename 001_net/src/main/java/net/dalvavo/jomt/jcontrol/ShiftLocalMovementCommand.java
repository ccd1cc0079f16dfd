/*
 * Moves every given rectangle presentation by one offset inside a single model transaction, so the
 * moves commit or abort together. Callers set the movables and the movement before execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jview.ErrorReporter;

public class ShiftLocalMovementCommand extends AbstractCommand {
	protected RectPresentation[] movables = null;
	protected Offset movement = null;
	
	public ShiftLocalMovementCommand() {
		super();
	}

	public void setMovables(RectPresentation[] 目標) {
		movables = 目標;
	}

	public void setMovement(Offset 変位) {
		movement = 変位;
	}

	public void execute() {
		try {
			ModelTransaction transaction =
				ProjectHolder.current.getProject().transaction;
			// Nothing happens without a transaction, a non-empty movables array and an offset.
			if (transaction == null)
				return;
			if (movables == null || movables.length == 0)
				return;
			if (movement == null)
				return;

			try {
				// Always opens its own transaction; a ModelException from any move is reported and
				// aborts all of them.
				transaction.beginTransaction();
				for (int i = 0; i < movables.length; i++)
					movables[i].move(movement);
				transaction.endTransaction();
			} catch (ModelException ex) {
				ErrorReporter.report(ex);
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
