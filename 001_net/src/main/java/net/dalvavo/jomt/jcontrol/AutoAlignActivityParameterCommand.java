/*
 * Lines up activity parameter nodes along the edges of their owner. findElements falls back to the
 * diagram's frame when nothing is selected, and isAlignable admits only parameter nodes.
 * classifyByPosition sorts each node into the top, bottom, left or right list by the owner edge it
 * sits on. The four align methods then walk those lists, spacing nodes pinSpacing apart.
 */
package net.dalvavo.jomt.jcontrol;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.common.util.EList;

public class AutoAlignActivityParameterCommand extends AutoAlignAttachmentCommand {

	@Override
	protected DiagramElement[] findElements(DiagramView dv) {
		DiagramElement[] elements = super.findElements(dv);
		if (elements.length == 0) {
			// nothing selected: fall back to the diagram's frame, if there is one
			EList<DiagramElement> children = dv.getDiagram().getChildren();
			// Iterables.find returns the first frame among the direct children, or the null
			// default when there is none, and in that case the empty array is returned.
			DiagramElement el = Iterables.find(children, FramePresentation.class::isInstance, null);
			if (el != null) {
				return new DiagramElement[] { el };
			}
		}
		return elements;
	}

	@Override
	protected boolean isAlignable(DiagramElement element) {
		return element instanceof ActivityParameterNodePresentation;
	}

	protected void layoutParameterNode(ActivityParameterNodePresentation element) {
	}

	@Override
	protected void alignLeft(LabelPresentation owner) {
		Area parentBounds = owner.getBounds();
		// The first node starts half a spacing below the owner's top, and each later node starts a
		// full spacing below the previous node's bottom edge. Example: top y 100 and spacing 10
		// give 105, and a node whose bottom edge lands at 125 moves the next start to 135.
		double yPos = parentBounds.y + pinSpacing / 2.0;
		for (ActivityParameterNodePresentation child : (List<ActivityParameterNodePresentation>) leftItems) {
			// The new offset x is the owner's left edge minus half the node width minus the
			// current offset x. Owner x 100, width 20 and offset x 4 give 86.
			double x = parentBounds.x - child.getWidth() / 2.0 - child.getOffset().getX();
			double y = yPos - child.getOffset().getY();

			child.setOffset(new Offset(x, y));
			yPos = child.getBottomEdge() + pinSpacing;
		}
	}

	@Override
	protected void alignRight(LabelPresentation owner) {
		Area parentBounds = owner.getBounds();
		double yPos = parentBounds.y + pinSpacing / 2.0;
		for (ActivityParameterNodePresentation child : (List<ActivityParameterNodePresentation>) rightItems) {
			double x = parentBounds.getMaxX() - child.getWidth() / 2.0 - child.getOffset().getX();
			double y = yPos - child.getOffset().getY();

			child.setOffset(new Offset(x, y));
			yPos = child.getBottomEdge() + pinSpacing;
		}
	}

	@Override
	protected void alignTop(LabelPresentation owner) {
		Area parentBounds = owner.getBounds();
		double xPos = parentBounds.x + pinSpacing / 2.0;
		for (ActivityParameterNodePresentation child : (List<ActivityParameterNodePresentation>) topItems) {
			double x = xPos - child.getOffset().getX();
			// Same scheme turned sideways: nodes run left to right, and y is the owner's top edge
			// minus half the node height minus the current offset y.
			double y = parentBounds.getMinY() - child.getHeight() / 2.0 - child.getOffset().getY();

			child.setOffset(new Offset(x, y));
			xPos = child.getRightEdge() + pinSpacing;
		}
	}

	@Override
	protected void alignBottom(LabelPresentation owner) {
		Area parentBounds = owner.getBounds();
		double xPos = parentBounds.x + pinSpacing / 2.0;
		for (ActivityParameterNodePresentation child : (List<ActivityParameterNodePresentation>) bottomItems) {
			double x = xPos - child.getOffset().getX();
			double y = parentBounds.getMaxY() - child.getHeight() / 2.0 - child.getOffset().getY();

			child.setOffset(new Offset(x, y));
			xPos = child.getRightEdge() + pinSpacing;
		}
	}

	protected LabelPresentation getParameterLabel(ActivityParameterNodePresentation element) {
		return null;
	}

	protected void collectByEdge(ActivityParameterNodePresentation element) {
		Area parentBounds = element.getOwner().getBounds();

		// Positions are compared exactly and the first match wins, so a node on a corner counts as
		// top or bottom, and a node on no edge is not collected.
		if (element.getY() == parentBounds.getMinY()) {
			topItems.add(element);
		} else if (element.getY() == parentBounds.getMaxY()) {
			bottomItems.add(element);
		} else if (element.getX() == parentBounds.getMinX()) {
			leftItems.add(element);
		} else if (element.getX() == parentBounds.getMaxX()) {
			rightItems.add(element);
		}
	}

	@Override
	protected double stackHeight(List items) {
		// One spacing per node plus the summed heights: three nodes with spacing 10 and heights
		// totalling 60 give 90.
		return pinSpacing * (items.size()) + totalHeight(items);
	}

	@Override
	protected double stackWidth(List items) {
		return pinSpacing * (items.size()) + totalWidth(items);
	}

	@Override
	protected LabelPresentation getLabel(LabelPresentation element) {
		return getParameterLabel((ActivityParameterNodePresentation) element);
	}

	@Override
	protected void classifyByType(LabelPresentation element) {
		layoutParameterNode((ActivityParameterNodePresentation) element);
	}

	@Override
	protected void classifyByPosition(LabelPresentation element) {
		collectByEdge((ActivityParameterNodePresentation) element);
	}
}
