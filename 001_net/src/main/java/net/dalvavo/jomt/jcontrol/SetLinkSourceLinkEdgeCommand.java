package net.dalvavo.jomt.jcontrol;

import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Attaches the source end of the selected mind map links to the middle of one side of their
 * source topic (the argument), as {@link SetLinkEdgeCommand} does for the target end.
 */
public class SetLinkSourceLinkEdgeCommand extends SetLinkEdgeCommand {

	@Override
	protected String getEndpoint() {
		return "start";
	}

	@Override
	protected MMTopicShape getTopic(MMLinkEdge link) {
		return link.getStartTopic();
	}
}
