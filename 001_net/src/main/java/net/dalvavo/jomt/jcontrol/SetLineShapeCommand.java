/*
 * Changes the line shape of binary relations and then repairs their route. For right-angle shapes,
 * the end ratios are realigned to an end point that lies on the edge of the union of the source
 * and target areas. For other shapes, bend points are removed unless the line is fixed or
 * connected to a note.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.PinGeometry;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jmodel.StyleUtil;

public class SetLineShapeCommand extends SetStyleValueCommand {
	
	@Override
	protected void applyStyle(IStyleMapOwner object, String styleKey, String value) {
		// Every object passed here must be a BinaryRelationPresentation, or the cast throws. The
		// inherited style write runs first.
		super.applyStyle(object, styleKey, value);
		BinaryRelationPresentation element = (BinaryRelationPresentation) object;
		
		boolean forceToRelayoutBendpoints = false;
		// Decided from the command's styleValue field, not from the value argument.
		if ("line_right_angle".equals(styleValue) || "curve_right_angle".equals(styleValue)) {
			forceToRelayoutBendpoints = true;
		}

		if (forceToRelayoutBendpoints) {
			Area sourceArea = element.getSourceArea();
			Area targetArea = element.getTargetArea();
			Area area = PinGeometry.union(sourceArea, targetArea);
			// The route must hold at least one point; its first and last points are the two ends.
			Point2D2[] bends = element.getPoints().toArray(new Point2D2[0]);
			Point2D2 p1 = bends[0];
			Point2D2 p2 = bends[bends.length - 1];
			double sX = element.getSourceRatioX();
			double sY = element.getSourceRatioY();
			double tX = element.getTargetRatioX();
			double tY = element.getTargetRatioY();
			// The last point is checked before the first. A point on the top or bottom edge of the
			// union area fixes the X ratios, and one on the left or right edge fixes the Y ratios.
			// For example, a source area starting at x=100 with width 50 and a last point at x=120
			// on the top edge gives sX = 20 / 50 = 0.4. A point on no edge keeps the current
			// ratios.
			if (PinGeometry.contains(area, p2)) {
				if (area.getMinY() == p2.y || area.getMaxY() == p2.y) {
					// horizontal
					sX = (p2.x - sourceArea.getMinX()) / sourceArea.getWidth();
					tX = (p2.x - targetArea.getMinX()) / targetArea.getWidth();
				} else if (area.getMinX() == p2.x || area.getMaxX() == p2.x) {
					// vertical
					sY = (p2.y - sourceArea.getMinY()) / sourceArea.getHeight();
					tY = (p2.y - targetArea.getMinY()) / targetArea.getHeight();
				}
			} else if (PinGeometry.contains(area, p1)) {
				if (area.getMinY() == p1.y || area.getMaxY() == p1.y) {
					// horizontal
					sX = (p1.x - sourceArea.getMinX()) / sourceArea.getWidth();
					tX = (p1.x - targetArea.getMinX()) / targetArea.getWidth();
				} else if (area.getMinX() == p1.x || area.getMaxX() == p1.x) {
					// vertical
					sY = (p1.y - sourceArea.getMinY()) / sourceArea.getHeight();
					tY = (p1.y - targetArea.getMinY()) / targetArea.getHeight();
				}
			}
			element.setSourceRatio(sX, sY);
			element.setTargetRatio(tX, tY);
			// Refreshes the element after its ratios change.
			ElementSets.refresh(element);
		} else if (!element.getBendPoints().isEmpty() && !element.isFixed() && !element.isNoteConnected()) {
			element.getBendPoints().clear();
		}
	}
	protected String getStyleKey() {
		return "line.shape";
	}

	protected String getDefaultValue() {
		return "line";
	}

	protected boolean matchesValue(IStyleMapOwner object, String styleKey, String value) {
		// Matches when the stored shape equals value; two nulls also count as a match.
		String shape = StyleUtil.getLineShape(object);
		if (value != null && value.equals(shape)) {
			return true;
		} else if (value == null && shape == null) {
			return true;
		}
		return false;
	}

	public boolean isValidValue(String value) {
		// Only these four shape names are valid; null and any other string are rejected.
		if ("line".equals(value)
				|| "line_right_angle".equals(value)
				|| "curve".equals(value)
				|| "curve_right_angle".equals(value)) {
			return true;
		}
		return false;
	}
	
}
