/*
 * Adds three rows to the message property tab for a communication-diagram message: an index editor
 * tied to the message's presentation, and activator and predecessor editors tied to the message.
 * It also asks its parent view to refresh when that message's presentation changes.
 */
package app.ui.property;

import app.ComponentHolder;

import javax.swing.JPanel;

import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.uml2.umlx.UMLExtensionPackage;

/**
 * This class shows Communication {@link Message}.
 * 
 */
public class CommunicationMessageView extends MessagePropertyView {

	private static final long serialVersionUID = 134106974530475840L;

	@Override
	protected void addExtraItems(JPanel panel) {
		// The index feature lives on the presentation, not on the message, so this editor is
		// created for the presentation that NoteAnchorHelper finds for the element.
		ComponentHolder holder = createEditorFor(NoteAnchorHelper.getPresentation(element),
				JmodelPackage.Literals.MESSAGE_INDEX);
		addItem(panel, itemsLayout, 
				"projectview.item.index.label", holder.getComponent());

		holder = createEditor(UMLExtensionPackage.Literals.ACTIVATOR);
		addItem(panel, itemsLayout, 
				"projectview.item.activator.label", holder.getComponent());
		
		holder = createEditor(UMLExtensionPackage.Literals.PREDECESSOR);
		addItem(panel, itemsLayout, 
				"projectview.item.predecessor.label", holder.getComponent());		
	}

	@Override
	public void onModelUpdate(Object event) {
		super.onModelUpdate(event);
		if (event instanceof CommunicationMessagePresentation) {
			CommunicationMessagePresentation presentation = (CommunicationMessagePresentation) event;
			// Only a presentation whose model is the element shown here triggers the parent
			// refresh; events for other messages are ignored.
			if (element != null && presentation.getModel() == element) {
				if (parentView != null) {
					parentView.update();
				}
			}
		}
	}
}
