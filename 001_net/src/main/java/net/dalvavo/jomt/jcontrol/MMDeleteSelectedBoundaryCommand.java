/*
 * Gathers one remove command per selected boundary into a single compound command, then runs it
 * inside a transaction of the current project's session; a failure aborts the transaction and is
 * logged.
 */
package net.dalvavo.jomt.jcontrol;

import app.BoundaryCommands;
import app.TransactionRunner;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.ModelSession;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMBoundaryShape;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Removes the boundaries selected in the active mind map editor from their topics and the map;
 * the topics stay. Nothing happens when no boundary is selected.
 */
public class MMDeleteSelectedBoundaryCommand extends BaseCommand {

	@Override
	public void execute() {
		DiagramRefresher refresher = AppContext.instance.getDiagramRefresher();
		if (refresher == null) {
			return;
		}
		ModelSession session = ProjectContext.projectHolder.getCurrent().session;
		EditingDomain domain = session.getDomain();
		// One compound command, so removing several boundaries runs and undoes as one step.
		CompoundCommand command = new CompoundCommand();
		for (DiagramElement element : refresher.getSelectedElements()) {
			if (element instanceof MMBoundaryShape) {
				command.append(BoundaryCommands.removeCommand(domain, (MMBoundaryShape) element));
			}
		}
		// With no boundary selected, no transaction is opened.
		if (command.isEmpty()) {
			return;
		}
		try {
			session.beginTransaction();
			TransactionRunner.runCommand(domain, command);
			// Reached only when the command ran without throwing.
			session.endTransaction();
		} catch (Exception e) {
			// Any exception, from the run or from ending the transaction, aborts it and is logged,
			// not rethrown.
			session.abortTransaction();
			ExceptionLogger.log(e);
		}
	}
}
