/*
 * Base type-drop handler for typed elements. For an accepted presentation, tryExecute prepares a
 * SetTypeToTypedElementCommand without setting a feature and keeps it in the frame's model.
 * createCommand returns that command if it can still execute. It accepts nothing itself, so
 * subclasses such as PortDnDMode enable it by overriding acceptsPresentation.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.SelectionFrame;

import java.util.Collection;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jcontrol.SetTypeToTypedElementCommand;
import net.dalvavo.jomt.jview.DiagramView;

public class TypedElementDnDMode implements TypeDropSupport.TypeDropHandler {

	private SelectionFrame frame;

	public TypedElementDnDMode() {
		super();
		frame = new SelectionFrame(0, 0, 0, 0);
		frame.setStyle((byte) 11);
		frame.setLineWidth(2);
		frame.setFillMode((byte) 0);
	}

	@Override
	public void paintFrame(DiagramView view) {
		view.addShape(frame);
	}

	@Override
	public boolean tryExecute(RectPresentation aPresentation, Collection<?> collection) {
		// Acceptance goes through acceptsPresentation, so the subclass decides which presentations
		// get a command.
		if (acceptsPresentation(aPresentation)) {
			SetTypeToTypedElementCommand command = new SetTypeToTypedElementCommand();
			command.setPresentation(aPresentation);
			command.setCandidates(collection);
			if (command.canExecute()) {
				updateFrame(aPresentation, command);
				return true;
			}
		}
		updateFrame(null, null);
		return false;
	}

	@Override
	public void resetFrame() {
		updateFrame(null, null);
	}

	@Override
	public boolean acceptsPresentation(Presentation presentation) {
		// Rejects every presentation, so this class alone never shows a frame or yields a command.
		return false;
	}

	@Override
	public Command2 createCommand(Collection<?> collection) {
		// The argument is only tested for emptiness; the candidates used are those stored by
		// tryExecute.
		if (collection.isEmpty()) {
			return null;
		}
		if (!(frame.getModel() instanceof FrameModel)) {
			return null;
		}
		FrameModel model = (FrameModel) frame.getModel();
		if (!isCommandFor(model)) {
			return null;
		}
		SetTypeToTypedElementCommand command = (SetTypeToTypedElementCommand) model.getCommand();
		if (!command.canExecute()) {
			return null;
		}
		return command;
	}

	private void updateFrame(RectPresentation aPresentation, Command2 command) {
		// A null presentation hides the frame, zeroes its bounds and removes its model, which
		// makes createCommand return null.
		frame.setVisible(aPresentation != null);
		if (aPresentation != null) {
			double x = aPresentation.getLocation().x;
			double y = aPresentation.getLocation().y;
			double width = aPresentation.getSize().width;
			double height = aPresentation.getSize().height;
			frame.setBounds(x, y, width, height);
			frame.setModel(new FrameModel(aPresentation.getModelElement(), aPresentation, command));
		} else {
			frame.setBounds(0, 0, 0, 0);
			frame.setModel(null);
		}
	}

}
