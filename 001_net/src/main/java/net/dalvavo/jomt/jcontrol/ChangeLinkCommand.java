package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Points the one link selected in the mind map editor at the topic selected with it: the topic
 * becomes the link's target, through ModMMLinkEdgePnts (which refuses a link from a topic to
 * itself). Nothing happens unless exactly one link and one topic are selected.
 */
public class ChangeLinkCommand extends AbstractCommand {

	@Override
	public void execute() {
		DiagramRefresher refresher = AppContext.instance.getDiagramRefresher();
		if (refresher == null) {
			return;
		}
		MMLinkEdge link = null;
		MMTopicShape topic = null;
		for (DiagramElement element : refresher.getSelectedElements()) {
			if (element instanceof MMLinkEdge) {
				if (link != null) {
					return;
				}
				link = (MMLinkEdge) element;
			} else if (element instanceof MMTopicShape) {
				if (topic != null) {
					return;
				}
				topic = (MMTopicShape) element;
			}
		}
		if (link == null || topic == null || topic == link.getEndTopic()) {
			return;
		}
		ModMMLinkEdgePntsCommand command = new ModMMLinkEdgePntsCommand();
		command.setEdge(link);
		command.setEndTopic(topic);
		executeCommand(command);
	}
}
