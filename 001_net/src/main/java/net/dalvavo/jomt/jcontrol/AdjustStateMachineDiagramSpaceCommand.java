package net.dalvavo.jomt.jcontrol;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.StatePresentation;

/**
 * State machine variant that also shifts a state's inner x and y offsets after its label is
 * resized.
 */
public class AdjustStateMachineDiagramSpaceCommand extends AdjustDiagramSpaceCommand {
    public AdjustStateMachineDiagramSpaceCommand(boolean keepSelection) {
        super(keepSelection);
    }

    @Override
    protected void resizeLabel(LabelPresentation label, Point2D2 origin, Offset delta) {
        super.resizeLabel(label, origin, delta);

        if (label instanceof StatePresentation) {
            adjustState((StatePresentation) label, origin, delta);
        }
    }

    /**
     * Shifts the state's x and y offsets that lie beyond the origin.
     *
     * @param label state presentation.
     * @param delta cutting delta.
     */
    private void adjustState(StatePresentation label, Point2D2 origin, Offset delta) {
        // Offsets are relative to the state's location. An offset shifts when its absolute
        // position is at or past the origin, and the threshold moves by the delta when
        // isNegativeMove is true. With isNegativeMove false, origin x 100 and location x 40,
        // offset 70 (at 110) shifts and offset 50 (at 90) does not.
        // Without x offsets this block is skipped, so the Y offsets are still handled.
        if (delta.getX() != 0 && label.getXOffsets() != null && !label.getXOffsets().isEmpty()) {
            List<Double> xList = label.getXOffsets();
            // New values go to a separate list so every test uses the original offsets; the
            // label's own list is then refilled.
            List<Double> adjusted = new ArrayList<Double>();
            for (int i = 0; i < xList.size(); i++) {
                double x = xList.get(i);
                double val = x;
                if (origin.getX() + (isNegativeMove(delta) ? delta.getX() : 0) <= x + label.getLocation().getX()) {
                    // target - shift to the move direction
                    val += Math.abs(delta.getX()) * getDirection();
                }
                adjusted.add(Double.valueOf(val));
            }
            label.getXOffsets().clear();
            label.getXOffsets().addAll(adjusted);
        }

        if (delta.getY() != 0) {
            List<Double> yList = label.getYOffsets();
            if (yList == null || yList.isEmpty()) {
                return;
            }
            List<Double> adjusted = new ArrayList<Double>();
            for (int i = 0; i < yList.size(); i++) {
                double y = yList.get(i);
                double val = y;
                if (origin.getY() + (isNegativeMove(delta) ? delta.getY() : 0) <= y + label.getLocation().getY()) {
                    // target - shift to the move direction
                    val += Math.abs(delta.getY()) * getDirection();
                }
                adjusted.add(Double.valueOf(val));
            }
            label.getYOffsets().clear();
            label.getYOffsets().addAll(adjusted);
        }

    }

}
