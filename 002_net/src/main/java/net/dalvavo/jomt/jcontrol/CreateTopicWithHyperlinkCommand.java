/*
 * Creates one child topic per hyperlink under a parent topic and attaches each hyperlink to its
 * topic, all inside a single transaction. Each entry's URL key becomes the topic label. The topics
 * are made by a CreateMMTopicCommand run as a sub-command with its own transaction turned off, so
 * every topic joins the enclosing transaction. Topics are created in the iteration order of the
 * supplied map.
 */
package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.ProjectContext;

import java.util.HashMap;
import java.util.Map;

import net.dalvavo.golf.control.BaseCommand;
import net.dalvavo.golf.model.EditingException;
import net.dalvavo.golf.model.ModelEditor;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class CreateTopicWithHyperlinkCommand extends BaseCommand {
	
	private MMTopicShape parentTopic;
	private MMDiagram diagram;
	private Map<String, Hyperlink> hyperlinks = new HashMap<String, Hyperlink>();

	public void execute() {
		ModelEditor editor = ProjectContext.current.getSession().editor;
		try {
			editor.beginTransaction();
			for (Map.Entry<String, Hyperlink> entry : hyperlinks.entrySet()) {
				String url = entry.getKey();
				Hyperlink link = entry.getValue();
				MMTopicShape topic = createTopic(url);
				link.attachTo(topic);
			}
			editor.commitTransaction();
		} catch(EditingException e) {
			ExceptionLogger.log(e);
			editor.abortTransaction();
		} catch(Exception e) {
			editor.abortTransaction();
			ExceptionLogger.log(e);
		}
	}

	private MMTopicShape createTopic(String url) {
		CreateMMTopicCommand createTopic =
				new CreateMMTopicCommand();
		createTopic.setLabel(url);
		createTopic.setParentShape(parentTopic);
		createTopic.setDiagram(diagram);
		createTopic.setUseTransaction(false);
		runSubCommand(createTopic);
		// Returns the shape the sub-command reports as created, which execute then passes to
		// attachTo.
		return createTopic.getCreatedShape();
	}
	
	public void setParentTopic(MMTopicShape parentTopic) {
		this.parentTopic = parentTopic;
	}
	
	public void setDiagram(MMDiagram diagram) {
		this.diagram = diagram;
	}
	
	public void setHyperlinks(Map<String, Hyperlink> hyperlinks) {
		this.hyperlinks = hyperlinks;
	}
}
