/*
 * Style command for the shape of mind-map branch edges. It accepts four style names, defaults to
 * sharpBezier and applies only to branch edges.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.mindmap.MMBranchEdge;

public class SetMMEdgeStyleCommand extends SetMMStyleCommand {

	/**
	 * With true, elements set before are dropped, so execute takes the editor selection.
	 */
	public void setUseSelection(boolean useSelection) {
		// With false, the elements that were set before are kept.
		if (useSelection) {
			elements = null;
		}
	}

	@Override
	protected String getDefaultValue() {
		return "sharpBezier";
	}

	public boolean isValidValue(String style) {
		return "bezier".equals(style) || "linear".equals(style) || "sharpBezier".equals(style)
				|| "sharpLinear".equals(style);
	}

	@Override
	public boolean supportsStyle(DiagramElement element, String style) {
		// The style argument is ignored, so any accepted name applies to every branch edge and to
		// no other element.
		return (element instanceof MMBranchEdge);
	}


}
