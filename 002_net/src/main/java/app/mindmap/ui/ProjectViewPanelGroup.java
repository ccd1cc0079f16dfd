package app.mindmap.ui;

import app.ui.ModelTabPane;

/**
 * The tabs the project view shows for a kind of diagram, such as a mind map; the diagram adapts
 * to it.
 */
public class ProjectViewPanelGroup extends ModelTabPane {

	private static final long serialVersionUID = 1L;
}
