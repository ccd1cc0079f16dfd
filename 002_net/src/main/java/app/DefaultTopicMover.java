package app;

import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * The topic mover the mind map commands use when none is given.
 */
public class DefaultTopicMover extends TopicMover {

	public DefaultTopicMover(MMDiagram diagram) {
		super(diagram);
	}
}
