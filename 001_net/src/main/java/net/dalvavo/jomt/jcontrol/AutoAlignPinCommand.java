/*
 * Aligns pins around their parent action. Inputs go left and outputs right, or in even mode each
 * pin goes to the side it touches. Along each edge pins are stacked from half a pinSpacing inside
 * the parent's corner, stepping by pinSpacing, with each name label outside its pin. The four
 * align methods read the base class's per-side lists; in even mode the base class moves pins
 * itself and calls placeLabel, which this class wraps. When a pin's name and value are both
 * hidden, they are shown while its label is positioned and hidden again afterwards.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jmodel.InputPinPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.OutputPinPresentation;
import net.dalvavo.jmodel.PinPresentation;

public class AutoAlignPinCommand extends AutoAlignAttachmentCommand<PinPresentation> {

	@Override
	protected boolean isAlignable(DiagramElement element) {
		return element instanceof PinPresentation;
	}

	/**
	 * Input pins go left and output pins right; any other pin kind lands in no list and stays
	 * where it is.
	 */
	@Override
	protected void classifyByType(PinPresentation pin) {
		if (pin instanceof InputPinPresentation) {
			this.leftItems.add(pin);
		} else if (pin instanceof OutputPinPresentation) {
			this.rightItems.add(pin);
		}
	}

	/**
	 * Each pin's right edge is set on the parent's left edge. A currentY of 0 marks the first pin:
	 * a parent top at 100 puts pins at y 115, 145, 175.
	 */
	@Override
	protected void alignLeft(LabelPresentation action) {
		double currentY = 0.0;
		LabelPresentation pinLabel;
        for (PinPresentation pin : this.leftItems) {
            Area area = action.getBounds();
            double newPositionX = area.x - pin.getWidth();
            if (currentY == 0) {
                currentY = area.y + pinSpacing / 2;
			} else {
                currentY += pinSpacing;
            }

            double deltaX = newPositionX - pin.getLocation().getX();
            double deltaY = currentY - pin.getLocation().getY();
            pin.move(new Offset(deltaX, deltaY));
            boolean orgNam = pin.isNameVisible();
            boolean orgVal = pin.isValueVisible();
            // Visibility is forced on only when both flags are off, and restored only in that same
            // case.
            if (!orgNam && !orgVal) {
                pin.setNameVisible(true);
                pin.setValueVisible(true);
            }
            pinLabel = pin.getNameLabel();
            // The label's right edge sits gap left of the pin, and its top is 1.2 label heights
            // plus smallGap above the pin's top.
            this.translateTo(pinLabel, newPositionX - pinLabel.getWidth() - gap,
                    currentY - pinLabel.getHeight() * 1.2 - smallGap);

            if (!orgNam && !orgVal) {
                pin.setNameVisible(orgNam);
                pin.setValueVisible(orgVal);
            }
        }
	}

	/**
	 * Mirrors alignLeft: the pin's left edge is set on the parent's right edge, and the label
	 * starts gap to the right of the pin.
	 */
	@Override
	protected void alignRight(LabelPresentation action) {
		double currentY = 0.0;
		LabelPresentation pinLabel;
        for (PinPresentation pin : this.rightItems) {
            Area area = action.getBounds();
            double newPositionX = area.getMaxX();
            if (currentY == 0) {
                currentY = area.y + pinSpacing / 2;
			} else {
                currentY += pinSpacing;
            }

            double deltaX = newPositionX - pin.getLocation().getX();
            double deltaY = currentY - pin.getLocation().getY();
            pin.move(new Offset(deltaX, deltaY));
            boolean orgNam = pin.isNameVisible();
            boolean orgVal = pin.isValueVisible();
            if (!orgNam && !orgVal) {
                pin.setNameVisible(true);
                pin.setValueVisible(true);
            }
            pinLabel = pin.getNameLabel();
            this.translateTo(pinLabel, newPositionX + pin.getWidth() + gap,
                    currentY - pinLabel.getHeight() * 1.2 - smallGap);

            if (!orgNam && !orgVal) {
                pin.setNameVisible(orgNam);
                pin.setValueVisible(orgVal);
            }
        }
	}

	/**
	 * The pin's bottom edge is set on the parent's top edge, and x steps from the parent's left as
	 * y does in alignLeft. The label is centred above the pin, without the visibility toggling.
	 */
	@Override
	protected void alignTop(LabelPresentation action) {
		double currentX = 0.0;
		double newPositionY = 0.0;
		LabelPresentation pinLabel = null;
        for (PinPresentation pin : this.topItems) {
            Area area = action.getBounds();
            newPositionY = area.getMinY() - pin.getHeight();
            if (currentX == 0) {
                currentX = area.x + pinSpacing / 2;
			} else {
                currentX += pinSpacing;
            }
            double deltaX = currentX - pin.getLocation().getX();
            double deltaY = newPositionY - pin.getLocation().getY();
            pin.move(new Offset(deltaX, deltaY));
            pinLabel = pin.getNameLabel();

            this.translateTo(pinLabel, currentX + pin.getWidth() / 2 - pinLabel.getWidth() / 2,
                    newPositionY - pinLabel.getHeight() - gap);
        }
	}

	/**
	 * The pin's top edge is set on the parent's bottom edge, and its label is centred gap below
	 * the pin.
	 */
	@Override
	protected void alignBottom(LabelPresentation action) {
		double currentX = 0.0;
		double newPositionY = 0.0;
		LabelPresentation pinLabel = null;
        for (PinPresentation pin : this.bottomItems) {
            Area area = action.getBounds();
            newPositionY = area.getMaxY();
            if (currentX == 0.0) {
                currentX = area.x + pinSpacing / 2;
			} else {
                currentX += pinSpacing;
            }
            double deltaX = currentX - pin.getLocation().getX();
            double deltaY = newPositionY - pin.getLocation().getY();
            pin.move(new Offset(deltaX, deltaY));
            pinLabel = pin.getNameLabel();
            this.translateTo(pinLabel, currentX + pin.getWidth() / 2 - pinLabel.getWidth() / 2, 
            		newPositionY + pin.getHeight() + gap);
        }
	}

	@Override
	protected LabelPresentation getLabel(PinPresentation pin) {
		return pin.getNameLabel();
	}

	/**
	 * Used by the even-mode path; wraps the base placement in the same temporary visibility
	 * toggling as alignLeft and alignRight.
	 */
	@Override
	protected void placeLabel(PinPresentation pin, LabelPresentation presentation, double newPosition, String side) {
		boolean orgNam = pin.isNameVisible();
		boolean orgVal = pin.isValueVisible();
		if (!orgNam && !orgVal) {
			pin.setNameVisible(true);
			pin.setValueVisible(true);
		}
		
		super.placeLabel(pin, presentation, newPosition, side);
		
		if (!orgNam && !orgVal) {
			pin.setNameVisible(orgNam);
			pin.setValueVisible(orgVal);
		}
	}

	// a pin belongs to the side of its parent that it touches
	@Override
	protected void classifyByPosition(PinPresentation pin) {
		// Edges are checked with exact equality in the order top, bottom, left, right, so a corner
		// pin touching top and left goes to the top, and a pin touching no edge exactly is not
		// aligned.
		Area area = pin.getParentPresentation().getBounds();
		if (pin.getMaxY() == area.getMinY()) {
			this.topItems.add(pin);
		} else if (pin.getMinY() == area.getMaxY()) {
			this.bottomItems.add(pin);
		} else if (pin.getMaxX() == area.getMinX()) {
			this.leftItems.add(pin);
		} else if (pin.getMinX() == area.getMaxX()) {
			this.rightItems.add(pin);
		}
	}
}
