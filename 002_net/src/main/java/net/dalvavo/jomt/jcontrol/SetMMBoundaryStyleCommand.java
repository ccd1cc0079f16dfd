/*
 * A style command for mind map boundaries. It accepts only the three boundary styles, falls back
 * to "cloud", and applies only to boundary shapes, both in supportsStyle, which also requires the
 * parent's check, and in supportsStyleMap.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.notation.mindmap.MMBoundaryShape;

public class SetMMBoundaryStyleCommand extends SetMMStyleCommand
{
	@Override
	protected String getDefaultValue()
	{
		return "cloud";
	}

	@Override
	public boolean isValidValue(String style)
	{
		return "cloud".equals(style) || "straightLine".equals(style) || "roundedLine".equals(style);
	}

	/** The style is the boundary's own: a selected topic's "shape" is its topic style. */
	@Override
	public boolean supportsStyle(DiagramElement element, String style)
	{
		return element instanceof MMBoundaryShape && super.supportsStyle(element, style);
	}

	@Override
	public boolean supportsStyleMap(IStyleMapOwner owner, String style)
	{
		// The style value is not checked here; the owner's type alone decides.
		return (owner instanceof MMBoundaryShape);
	}
}
