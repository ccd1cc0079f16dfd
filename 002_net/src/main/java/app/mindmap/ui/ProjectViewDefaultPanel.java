package app.mindmap.ui;

import net.dalvavo.dd.di.DIPackage;

/**
 * The default tab of the project view for a mind map: its name and the rows every project view
 * panel has.
 */
public class ProjectViewDefaultPanel extends AbstractProjectViewPanel {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initPanel() {
		super.initPanel();
		if (panel == null) {
			return;
		}
		addLabeledField(panel, layout, "projectview.item.name.label", createField(DIPackage.Literals.NAME).getComponent());
		addCommonItems();
	}

	@Override
	public String getTabName() {
		return getMessage("projectview.tab.default.label");
	}
}
