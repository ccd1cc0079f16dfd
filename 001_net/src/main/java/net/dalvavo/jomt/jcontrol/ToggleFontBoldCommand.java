package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jutil.FontInfo;
import net.dalvavo.jomt.jutil.FontUtil;

import org.eclipse.emf.ecore.EObject;

/**
 * Turns bold on or off in the font of the selected diagram elements, without the font dialog: the
 * font of the first element (else the default shape font) with bold switched. Bound to a key of
 * the diagram editor (diagramview.action.toggle_font_bold.key).
 */
public class ToggleFontBoldCommand extends SetFontCommand {

	@Override
	protected void applyFontToElement() {
		if (font != null) {
			return;
		}
		EObject element = getFirstElement();
		FontInfo base = element instanceof IStyleMapOwner ? StyleUtil.fontInfoOf(element) : null;
		if (base == null) {
			base = FontUtil.getDefaultShapeFont();
		}
		if (base == null) {
			return;
		}
		font = new FontInfo(base.getName(), toggle(base.getStyle()), base.getSize(), base.isUnderlined(),
				base.isStruckthrough());
	}

	/** The style word that this command switches: bold. */
	protected String getToggledStyle() {
		return FontInfo.BOLD;
	}

	/** The style word with the toggled style switched, e.g. "bold" gives "plain" and "italic" gives "bold italic". */
	String toggle(String style) {
		String word = style == null ? "" : style.toLowerCase();
		boolean bold = word.contains(FontInfo.BOLD);
		boolean italic = word.contains(FontInfo.ITALIC);
		if (FontInfo.BOLD.equals(getToggledStyle())) {
			bold = !bold;
		} else {
			italic = !italic;
		}
		if (bold && italic) {
			return FontInfo.BOLD_ITALIC;
		}
		return bold ? FontInfo.BOLD : italic ? FontInfo.ITALIC : FontInfo.PLAIN;
	}
}
