/*
 * Handles files dropped onto a mind map diagram. It adds three mind map drop actions: link the
 * files from a new topic, create a topic showing the image, or edit a topic's image. Any other
 * action is passed to the parent drag-and-drop command. setFiles must run before the drop is
 * handled, because the choice list, the hyperlinks and the default file all come from the stored
 * file list.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ComponentHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jomt.jview.AddFileDialog;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;

public class MMDnDFileCommand extends DnDFileCommand {

	List<File> droppedFiles = new ArrayList<File>();
	
	@Override
	protected void performItem(Diagram targetDiagram, String dropAction) {
		// The action is matched by its exact resource key string, so each key here must equal the
		// one offered by listDiagramItems or the parent class.
		if (dropAction.equals("projectview.dnd.confirm_dialog.choose_item.new_topic_link_text")) {
			createTopicWithHyperlink(targetDiagram);
		} else if (dropAction.equals("projectview.dnd.confirm_dialog.choose_item.new_topic_insert_image_text")) {
			createTopicWithImage((MMDiagram) targetDiagram);
		} else if (dropAction.equals("projectview.dnd.confirm_dialog.choose_item.edit_topic_image_text")) {
			editTopicImage();
		} else {
			super.performItem(targetDiagram, dropAction);
		}

	}

	private void editTopicImage() {
		// The cast assumes the drop landed on a topic; any other target throws ClassCastException.
		MMTopicShape targetTopic = (MMTopicShape) this.target;
		EditMMImageCommand command = new EditMMImageCommand();
		command.setImageFile(file);
		command.setElements(new DiagramElement[] { targetTopic });
		command.setImage(widget);
		this.runCommand(command);
	}

	private void createTopicWithImage(MMDiagram diagram) {
		CreateTopicWithImageCommand command = new CreateTopicWithImageCommand();
		command.setDiagram(diagram);
		// The new image topic always hangs under the root topic, whatever the drop landed on.
		command.setParentTopic(diagram.getRootTopic());
		command.setImageFile(file);
		this.runCommand(command);
	}

	private void createTopicWithHyperlink(Diagram targetDiagram) {

		// Despite its name, the map is keyed by display name: the file name for one file, or the
		// dialog's names for several; with no files it stays empty.
		Map<String, Hyperlink> pathToHyperlinkMap = new HashMap<>();

		if (droppedFiles.size() == 1) {
			Hyperlink hyperlink = createFileHyperlink(droppedFiles.get(0));
			pathToHyperlinkMap.put(droppedFiles.get(0).getName(), hyperlink);
		} else if (droppedFiles.size() > 1) {
			// With several files, the modal dialog lets the user choose the names and paths, and
			// each returned path becomes a string hyperlink rather than a file hyperlink.
			JFrame componentForDialog = (JFrame) ((ComponentHolder) AppContext.window.getWindowManager().getActiveWindow()).getComponent();
			AddFileDialog dialog = new AddFileDialog(componentForDialog, droppedFiles);
			dialog.setVisible(true);
			Map<String, String> nameToPathMap = dialog.getPaths();
			for (Map.Entry<String, String> pathname : nameToPathMap.entrySet()) {
				Hyperlink hyperlink = createStringHyperlink(pathname.getValue());
				pathToHyperlinkMap.put(pathname.getKey(), hyperlink);
			}
		}

		CreateTopicWithHyperlinkCommand command = new CreateTopicWithHyperlinkCommand();
		command.setHyperlinks(pathToHyperlinkMap);
		MMTopicShape parent = ((MMDiagram)targetDiagram).getRootTopic(); // default parent
		// Dropping on a topic makes that topic the parent; dropping on anything else falls back to
		// the root topic.
		if(target != null && target instanceof MMTopicShape){
			parent = (MMTopicShape)target;
		}
		command.setParentTopic(parent);
		command.setDiagram((MMDiagram)targetDiagram);
		this.runCommand(command);
	}

	public void setFiles(List<File> droppedFiles) {
		// A null or empty list is ignored, so the earlier list and file stay in place.
		if (droppedFiles == null || droppedFiles.isEmpty()) {
			return;
		}
		this.droppedFiles = droppedFiles;
		setFile(droppedFiles.get(0));
	}

	/**
	 * @param targetDiagram
	 *            hovered diagram where drag and drop is completed
	 * @return dialog Item List
	 */
	@Override
	protected List<String> listDiagramItems(Diagram targetDiagram) {
		// Only multi-file drops get mind-map-specific choices; a single file uses the parent's
		// list.
		if (droppedFiles.size() > 1) {
			List<String> choices = new ArrayList<>();
			if (target != null) {
				if (target instanceof MMTopicShape) {
					choices.add("projectview.dnd.confirm_dialog.choose_item.covered_topic_link_text");
					choices.add("projectview.dnd.confirm_dialog.choose_item.new_topic_link_text");
				} else {
					choices.add("projectview.dnd.confirm_dialog.choose_item.covered_elem_link_text");
				}
				return choices;
			}
			if (targetDiagram != null) {
				choices.add("projectview.dnd.confirm_dialog.choose_item.new_topic_link_text");
				return choices;
			}
		}
		return super.listDiagramItems(targetDiagram);
	}

	protected void linkFileTo(EObject obj) {
		// Every dropped file, not just the first, is linked to the resolved target in one command.
		List<Hyperlink> hyperlinks = new ArrayList<Hyperlink>();
		for (File droppedFile : droppedFiles) {
			hyperlinks.add(createFileHyperlink(droppedFile));
		}
		AddHyperlinkCommand command = new AddHyperlinkCommand();
		command.setTarget(resolveTarget(obj));
		command.setHyperlinks(hyperlinks);
		this.runCommand(command);
	}

}
