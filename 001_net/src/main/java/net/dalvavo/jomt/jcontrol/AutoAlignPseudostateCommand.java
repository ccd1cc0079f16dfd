/*
 * Aligns entry and exit point pseudostates on the edges of their owner, using the same inherited
 * side lists and pinSpacing counter as port alignment. Only the pseudostate and its name label are
 * moved; nothing is highlighted and no related classifiers are touched. When the inherited search
 * finds no elements, the diagram's frame is used as the sole element. Classifying by type sends
 * entry points to the left edge and exit points to the right, while classifying by position uses
 * the container edge the centre lies on.
 */
package net.dalvavo.jomt.jcontrol;

import com.google.common.collect.Iterables;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PseudoStatePresentation;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.emf.common.util.EList;

@SuppressWarnings("all")
public class AutoAlignPseudostateCommand extends AutoAlignAttachmentCommand {

	@Override
	protected DiagramElement[] findElements(DiagramView view) {

		DiagramElement[] result = super.findElements(view);

		if (result.length == 0) {
			// nothing found, fall back to the frame of the diagram
			EList ei = view.getDiagram().getElements();

			// Iterables.find with a null default returns the first FramePresentation in the
			// diagram's element list, or null when there is none; in that case the empty array is
			// returned.
			DiagramElement frame = (DiagramElement) Iterables.find(ei, FramePresentation.class::isInstance,
					null);

			if (frame != null)
				result = new DiagramElement[] { frame };
		}

		return result;
	}

	@Override
	protected boolean isAlignable(DiagramElement element) {

		return (element instanceof EntryPointPresentation || element instanceof ExitPointPresentation);
	}

	@Override
	protected LabelPresentation getLabel(LabelPresentation attachment) {
		// The cast is unchecked, so a non-pseudostate argument raises ClassCastException.
		return this.getPseudostateLabel(((PseudoStatePresentation) attachment));
	}

	@Override
	protected void classifyByType(LabelPresentation presentation) {
		this.addPseudostate(((PseudoStatePresentation) presentation));
	}

	@Override
	protected void classifyByPosition(LabelPresentation presentation) {
		classifyPseudostate(((PseudoStatePresentation) presentation));
	}


	protected void addPseudostate(PseudoStatePresentation p) {
		// Any other pseudostate kind is placed on no side.
		if (p instanceof EntryPointPresentation) {
			leftItems.add(p);
		} else if (p instanceof ExitPointPresentation) {
			rightItems.add(p);
		}
	}

	@Override
	protected void alignLeft(LabelPresentation owner) {
		double offset = 0;
		for (PseudoStatePresentation p : (java.util.List<PseudoStatePresentation>) leftItems) {
			double x, y;
			Area ownerArea = owner.getArea();
			x = ownerArea.x - p.getWidth() / 2.0;
			// Same counter as port alignment: ownerArea.y = 40 and pinSpacing = 20 place entry
			// points at y = 50, 70, 90.
			if (offset == 0)
				offset = ownerArea.y + pinSpacing / 2.0;
			else
				offset += pinSpacing;
			y = offset;
			double dx = x - p.getLocation().getX();
			double dy = y - p.getLocation().getY();

			p.move(new Offset(dx, dy));

			LabelPresentation l = getPseudostateLabel(p);
			double l1x = x - l.getWidth() - 4.0, l1y = y - l.getHeight() * 1.2 - 1.0;
			this.translateTo(l, l1x, l1y);
		}
	}

	@Override
	protected void alignRight(LabelPresentation owner) {
		double offset = 0;
		for (PseudoStatePresentation p : (java.util.List<PseudoStatePresentation>) rightItems) {
			double x, y;
			Area ownerArea = owner.getArea();
			// The right edge is taken from the area's maximum x, and the pseudostate is centred on
			// it by half its width.
			x = ownerArea.getMaxX() - p.getWidth() / 2.0;
			if (offset == 0)
				offset = ownerArea.y + pinSpacing / 2.0;
			else
				offset += pinSpacing;
			y = offset;
			double dx = x - p.getLocation().getX();
			double dy = y - p.getLocation().getY();

			p.move(new Offset(dx, dy));

			LabelPresentation l = getPseudostateLabel(p);
			double l1x = x + p.getWidth() + 4.0, l1y = y - l.getHeight() * 1.2 - 1.0;
			this.translateTo(l, l1x, l1y);
		}
	}

	@Override
	protected void alignTop(LabelPresentation owner) {
		double offset = 0;
		for (PseudoStatePresentation p : (java.util.List<PseudoStatePresentation>) topItems) {
			double x, y;
			Area ownerArea = owner.getArea();
			// Top and bottom placement use the area's minimum and maximum y; addPseudostate never
			// fills these lists, but classifyPseudostate does.
			y = ownerArea.getMinY() - p.getHeight() / 2.0;
			if (offset == 0)
				offset = ownerArea.x + pinSpacing / 2.0;
			else
				offset += pinSpacing;
			x = offset;
			double dx = x - p.getLocation().getX();
			double dy = y - p.getLocation().getY();

			p.move(new Offset(dx, dy));

			LabelPresentation l = getPseudostateLabel(p);
			double l1x = x + p.getWidth() / 2.0 - l.getWidth() / 2.0, l1y = y - l.getHeight() - 4.0;
			this.translateTo(l, l1x, l1y);
		}
	}

	@Override
	protected void alignBottom(LabelPresentation owner) {
		double offset = 0;
		for (PseudoStatePresentation p : (java.util.List<PseudoStatePresentation>) bottomItems) {
			double x, y;
			Area ownerArea = owner.getArea();
			y = ownerArea.getMaxY() - p.getHeight() / 2.0;
			if (offset == 0)
				offset = ownerArea.x + pinSpacing / 2.0;
			else
				offset += pinSpacing;
			x = offset;
			double dx = x - p.getLocation().getX();
			double dy = y - p.getLocation().getY();

			p.move(new Offset(dx, dy));

			LabelPresentation l = getPseudostateLabel(p);
			double l1x = x + p.getWidth() / 2.0 - l.getWidth() / 2.0, l1y = y + p.getHeight() + 4.0;
			this.translateTo(l, l1x, l1y);
		}
	}

	/**
	 * Returns the name label of an entry or exit point, and null for any other pseudostate.
	 */
	protected LabelPresentation getPseudostateLabel(PseudoStatePresentation p) {
		if (p instanceof EntryPointPresentation) {
			return ((EntryPointPresentation) p).getNameLabel();
		}
		if (p instanceof ExitPointPresentation) {
			return ((ExitPointPresentation) p).getNameLabel();
		}
		return null;
	}

	protected void classifyPseudostate(PseudoStatePresentation port) {
		Area portBounds = port.getContainer().getArea();
		// Exact equality against the container bounds is checked in the order top, bottom, left,
		// right; a centre on no edge leaves the pseudostate unclassified.
		if (port.getCenterY() == portBounds.getMinY()) {
			topItems.add(port);

		} else if (port.getCenterY() == portBounds.getMaxY()) {
			bottomItems.add(port);

		} else if (port.getCenterX() == portBounds.getMinX()) {
			leftItems.add(port);

		} else if (port.getCenterX() == portBounds.getMaxX()) {
			rightItems.add(port);
		}
	}
}
