/*
 * Configures association creation so the second end is navigable with shared aggregation, and the
 * preview marks both ends.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.AggregationKind;

/**
 * A class to create DirectedAggregationMode
 *
 */
public class CreateDirectedAggregationMode extends CreateAssociationMode {

    public CreateDirectedAggregationMode() {
        super();
        // The first end is non-navigable with no aggregation, and the second end is navigable and
        // shared.
        setNavigableFirst(false);
        setAggregationFirst(AggregationKind.NONE_LITERAL);
        setNavigableSecond(true);
        setAggregationSecond(AggregationKind.SHARED_LITERAL);
    }

    /**
     * End 0 gets decoration 3 only while fewer than two points exist, and end 1 always gets
     * decoration 1.
     */
    @Override
    protected void setupPreview(boolean alreadyOne, boolean recentPointIsOn) {
        previewLine.setShapeType((byte) 4);
        previewLine.setFillStyle((byte) 0);

        if (points.size() < 2) {
            previewLine.setEndDecoration(0, 3);
        }

        previewLine.setEndDecoration(1, 1);
    }
}
