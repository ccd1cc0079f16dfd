/*
 * Type-drop handler for instance specifications. tryExecute builds a SetTypeToTypedElementCommand
 * that sets the classifier feature from the dragged candidates. When that command can execute, it
 * is stored in a FrameModel on a highlight frame sized to the presentation. createCommand later
 * reads the command back from that frame, so it returns what the last successful tryExecute
 * prepared. A rejected tryExecute, or a call to resetFrame, hides the frame and drops its model,
 * after which createCommand returns null.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.ui.property.SelectionFrame;

import java.util.Collection;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.InstanceSpecificationPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jomt.jcontrol.SetTypeToTypedElementCommand;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.UMLPackage;

public class InstanceSpecificationDnDMode implements TypeDropSupport.TypeDropHandler {

	/**
	 * The single feedback frame; its model carries the pending command from tryExecute to
	 * createCommand.
	 */
	private SelectionFrame frame;

	public InstanceSpecificationDnDMode() {
		super();
		// Starts with zero bounds. Style, line width and fill mode are set once here and reused
		// for every highlight.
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
		// Only the presentation class is checked here, not the model element type that
		// acceptsPresentation also requires. The full check is made by isCommandFor in
		// createCommand.
		if (aPresentation instanceof InstanceSpecificationPresentation) {
			SetTypeToTypedElementCommand command = new SetTypeToTypedElementCommand();
			command.setPresentation(aPresentation);
			command.setCandidates(collection);
			command.setFeature(UMLPackage.Literals.INSTANCE_SPECIFICATION__CLASSIFIER);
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
	public Command2 createCommand(Collection<?> collection) {
		// The argument is only tested for emptiness; the command keeps the candidates given to
		// tryExecute, not these.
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
		// Re-checked at drop time, so a command that can no longer execute yields null.
		if (!command.canExecute()) {
			return null;
		}
		return command;
	}

	@Override
	public boolean acceptsPresentation(Presentation presentation) {
		return presentation instanceof InstanceSpecificationPresentation &&
				presentation.getModelElement() instanceof InstanceSpecification;
	}

	private void updateFrame(RectPresentation aPresentation, Command2 command) {
		// Visibility, bounds and model change together, so a hidden frame never keeps a command.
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
