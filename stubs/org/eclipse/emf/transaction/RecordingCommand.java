// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.RecordingSupport;

/**
 * A command whose work is simply written in {@link #doExecute()}: the changes it makes are
 * recorded, and undo and redo replay them backwards and forwards. It must run in a read-write
 * transaction of its domain, as the domain's command stack does.
 */
public abstract class RecordingCommand extends AbstractCommand {
	private final TransactionalEditingDomain domain;

	private List<ChangeDescription> changes;

	public RecordingCommand(TransactionalEditingDomain domain) {
		this(domain, null, null);
	}

	public RecordingCommand(TransactionalEditingDomain domain, String label) {
		this(domain, label, null);
	}

	public RecordingCommand(TransactionalEditingDomain domain, String label, String description) {
		super(label, description);
		this.domain = domain;
	}

	/** Makes the changes; they are recorded. */
	protected abstract void doExecute();

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	public final void execute() {
		changes = RecordingSupport.record((InternalTransactionalEditingDomain) domain, this::doExecute);
	}

	@Override
	public boolean canUndo() {
		return changes != null;
	}

	@Override
	public void undo() {
		replayBackwards();
	}

	@Override
	public void redo() {
		replayBackwards();
	}

	/**
	 * Applies each recorded description, newest first; each becomes its own reverse, so the list
	 * is turned round for the next replay.
	 */
	private void replayBackwards() {
		if (changes == null) {
			throw new IllegalStateException("The command has not been executed");
		}
		List<ChangeDescription> reversed = new ArrayList<>(changes);
		Collections.reverse(reversed);
		for (ChangeDescription change : reversed) {
			change.applyAndReverse();
		}
		changes = reversed;
	}

	@Override
	public void dispose() {
		changes = null;
		super.dispose();
	}
}
