/*
 * Builds one compound command that clones a list of EMF objects: the objects are copied together,
 * then one AddCommand per copy places it next to its original. The copies serve as both the
 * command's result and its affected objects, so callers can select them after execution.
 */
package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands that clone elements: each copy is added beside its original, in the same containment
 * list or, for a root, in the same resource. The result of the command is the copies.
 */
public final class CloneCommands {

	private CloneCommands() {
	}

	public static Command create(EditingDomain domain, List<? extends EObject> originals) {
		if (originals == null || originals.isEmpty()) {
			return UnexecutableCommand.INSTANCE;
		}
		// Copying all originals in one call keeps references among them pointing at the copies;
		// the copies come back in the originals' order, so index i pairs each copy with its
		// original.
		Collection<EObject> copies = EcoreUtil.copyAll(originals);
		List<EObject> results = new ArrayList<>(copies);
		CompoundCommand command = new CompoundCommand("Clone") {
			@Override
			public Collection<?> getResult() {
				return results;
			}

			@Override
			public Collection<?> getAffectedObjects() {
				return results;
			}
		};
		int i = 0;
		for (EObject original : originals) {
			EObject copy = results.get(i++);
			EObject container = original.eContainer();
			EReference feature = original.eContainmentFeature();
			if (container != null && feature != null && feature.isMany()) {
				command.append(AddCommand.create(domain, container, feature, copy));
			} else if (container == null && original.eResource() != null) {
				command.append(new AddCommand(domain, original.eResource().getContents(), copy));
			} else {
				// An original held by a single-valued feature, or by neither a container nor a
				// resource, makes the whole clone unexecutable.
				return UnexecutableCommand.INSTANCE;
			}
		}
		return command;
	}
}
