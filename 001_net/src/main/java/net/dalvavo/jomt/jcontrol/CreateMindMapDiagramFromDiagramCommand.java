/*
 * Works like the parent command, but the default owner is the transferable object from
 * FileTransferUtil, used only when it is a BehavioredClassifier and null otherwise.
 */
package net.dalvavo.jomt.jcontrol;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioredClassifier;

public class CreateMindMapDiagramFromDiagramCommand extends
		CreateMindMapDiagramFromPrjCommand {
	
	@Override
	protected EObject getDefaultOwner() {
		EObject object = FileTransferUtil.getTransferable().getObject();
		return object instanceof BehavioredClassifier ? object : null;
	}
}
