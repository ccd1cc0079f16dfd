package app.ui.property;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JToolBar;

/**
 * The tool palette of a diagram editor shown as one of the editor's tool bars.
 */
public class ToolBarWidget implements net.dalvavo.golf.widget.ToolBarWidget {

	private final JToolBar toolBar;

	public ToolBarWidget(JToolBar toolBar) {
		this.toolBar = Objects.requireNonNull(toolBar, "toolBar");
	}

	@Override
	public Component getComponent() {
		return toolBar;
	}
}
