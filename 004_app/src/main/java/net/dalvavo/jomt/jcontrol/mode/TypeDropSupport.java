/*
 * Contract for a type-drop handler: tryExecute prepares a command and shows a frame for a
 * candidate presentation, createCommand returns the prepared command, and resetFrame hides the
 * frame.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.util.Collection;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jcontrol.SetTypeToTypedElementCommand;
import net.dalvavo.jomt.jview.DiagramView;

public interface TypeDropSupport {

	static interface TypeDropHandler {
		boolean acceptsPresentation(Presentation presentation);

		void paintFrame(DiagramView view);

		boolean tryExecute(RectPresentation aPresentation, Collection<?> collection);

		void resetFrame();

		Command2 createCommand(Collection<?> collection);

		/**
		 * A frame model belongs to this handler when its presentation is accepted and its command
		 * is a SetTypeToTypedElementCommand, which guards the cast in createCommand.
		 */
		default boolean isCommandFor(FrameModel model) {
			return acceptsPresentation(model.getPresentation()) &&
					model.getCommand() instanceof SetTypeToTypedElementCommand;
		}
	}
}
