/*
 * Builds the mind map project-view tab group: the base property panel is always added, and the
 * default panel follows it only in the full edition.
 */
package app.mindmap.ui;

import net.dalvavo.jomt.jutil.EditionUtil;

public class ProjectViewTabs extends ProjectViewPanelGroup {

    private static final long serialVersionUID = -5516255488740518473L;

    public ProjectViewTabs() {

        addPanel(new MindMapPropertyPanel());

        if (EditionUtil.isFullEdition()) {
            addPanel(new ProjectViewDefaultPanel());
        }
    }
}
