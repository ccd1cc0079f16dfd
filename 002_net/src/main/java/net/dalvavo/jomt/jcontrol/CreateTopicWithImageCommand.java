/*
 * Creates one child topic under a parent topic and puts the image from a file on it, inside a
 * single transaction. Topic creation and image editing both run as sub-commands with their own
 * transactions off, so both happen inside the transaction begun in execute. The new topic is kept
 * in createdTopic.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.ProjectContext;

import java.io.File;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.EditingException;
import net.dalvavo.golf.model.ModelEditor;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class CreateTopicWithImageCommand extends BaseCommand {
	
	private File imageFile = null;
	private MMDiagram diagram;
	private MMTopicShape parentTopic;
	/**
	 * Null until execute has run.
	 */
	private MMTopicShape createdTopic = null;

	public void execute() {
		ModelEditor editor = ProjectContext.current.getSession().editor;
		try {
			editor.beginTransaction();
			createdTopic = createTopic();
			addImage(createdTopic);
			editor.commitTransaction();
		} catch(EditingException e) {
			ExceptionLogger.log(e);
			editor.abortTransaction();
		} catch(Exception e) {
			editor.abortTransaction();
			ExceptionLogger.log(e);
		}
	}

	private MMTopicShape createTopic() {
		CreateMMTopicCommand createTopic =
				new CreateMMTopicCommand();
		createTopic.setParentShape(parentTopic);
		createTopic.setDiagram(diagram);
		createTopic.setUseTransaction(false);
		runSubCommand(createTopic);
		return createTopic.getCreatedShape();
	}
	
	private void addImage(MMTopicShape topic) {
		EditMMImageCommand editImage = new EditMMImageCommand();
		editImage.setImageFile(imageFile);
		// The image command receives the new topic as a one-element array of diagram elements.
		editImage.setElements(new DiagramElement[] {topic});
		editImage.setUseTransaction(false);
		runSubCommand(editImage);
	
	}

	public void setDiagram(MMDiagram diagram) {
		this.diagram = diagram;
	}
	
	public void setParentTopic(MMTopicShape parentTopic) {
		this.parentTopic = parentTopic;
	}

	public void setImageFile(File imageFile) {
		this.imageFile = imageFile;
	}
}
