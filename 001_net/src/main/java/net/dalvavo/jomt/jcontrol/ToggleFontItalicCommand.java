package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jutil.FontInfo;

/**
 * Turns italic on or off in the font of the selected diagram elements, as ToggleFontBold does for
 * bold (diagramview.action.toggle_font_italic.key).
 */
public class ToggleFontItalicCommand extends ToggleFontBoldCommand {

	@Override
	protected String getToggledStyle() {
		return FontInfo.ITALIC;
	}
}
