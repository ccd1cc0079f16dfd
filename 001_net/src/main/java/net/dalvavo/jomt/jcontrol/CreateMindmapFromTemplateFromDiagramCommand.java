package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioredClassifier;

public class CreateMindmapFromTemplateFromDiagramCommand extends
		CreateMindmapFromTemplateCommand {
	@Override
	protected EObject getDefaultOwner() {
		// Only a BehavioredClassifier from the transfer becomes the source. Anything else yields
		// null.
		EObject object = FileTransferUtil.getTransferable().getObject();
		return object instanceof BehavioredClassifier ? object : null;
	}
}
