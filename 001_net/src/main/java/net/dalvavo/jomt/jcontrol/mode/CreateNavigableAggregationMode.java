/*
 * Configures the inherited association mode with both ends navigable, no aggregation on the first
 * end and shared aggregation on the second.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.AggregationKind;

/**
 * Mode to create a navigable aggregation association.
 */
public class CreateNavigableAggregationMode extends CreateAssociationMode {
    public CreateNavigableAggregationMode() {
        super();
        setNavigableFirst(true);
        setAggregationFirst(AggregationKind.NONE_LITERAL);

        setNavigableSecond(true);
        setAggregationSecond(AggregationKind.SHARED_LITERAL);
    }

    @Override
    protected void setupPreview(boolean isSourceInvalid, boolean isTargetInvalid) {
        previewLine.setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
        // The end-0 decoration is set only while fewer than two points are placed.
        if (points.size() < 2) {
            previewLine.setEndDecoration(0, 3);
        }
    }

}
