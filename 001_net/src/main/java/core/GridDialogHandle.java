package core;

import net.dalvavo.golf.widget.GridDialogWidget;
import net.dalvavo.jomt.jview.GridDialog;

/**
 * A grid dialog widget over the grid settings dialog.
 */
public class GridDialogHandle implements GridDialogWidget {

	private final GridDialog dialog;

	public GridDialogHandle(GridDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public GridDialog getComponent() {
		return dialog;
	}

	@Override
	public void setTitle(String title) {
		dialog.setTitle(title);
	}
}
