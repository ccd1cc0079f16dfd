package net.dalvavo.jomt.jcontrol.mode;

import java.util.List;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.RectPresentation;

import org.eclipse.emf.ecore.EObject;

/**
 * A drop handler that DiagramDnDMode consults during a drag over the diagram: when the drag
 * enters, on each move, when it ends, and on the drop itself.
 */
public interface Handler2 {

	/**
	 * The drag entered the diagram. The handler may add its own feedback shapes to the layer.
	 */
	void dragStarted(FeedbackLayer layer);

	/**
	 * The drag moved over target (null over empty space) carrying targetClients.
	 *
	 * @return true when the handler takes over the highlight, so the mode clears its own
	 */
	boolean dragOver(RectPresentation target, List<Object> targetClients);

	/**
	 * The drag left the diagram or the drop was handled; the handler drops its feedback.
	 */
	void dropFinished();

	/**
	 * @return the command that handles the drop of the elements, or null when this handler does
	 *         not handle them
	 */
	AbstractCommand createCommand(Set<EObject> selectedElements);
}
