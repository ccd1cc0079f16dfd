/*
 * Configures the inherited association mode with both ends navigable, no aggregation on the first
 * end and composite aggregation on the second.
 */
package net.dalvavo.jomt.jcontrol.mode;

import org.eclipse.uml2.uml.AggregationKind;

/**
 * Mode to create a navigable composition association.
 */
public class CreateNavigableCompositionMode extends CreateAssociationMode {
    public CreateNavigableCompositionMode() {
        super();
        setNavigableFirst(true);
        setAggregationFirst(AggregationKind.NONE_LITERAL);

        setNavigableSecond(true);
        setAggregationSecond(AggregationKind.COMPOSITE_LITERAL);
    }

    @Override
    protected void setupPreview(boolean isSourceInvalid, boolean isTargetInvalid) {
        previewLine.setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
        // The end-0 decoration is set only while fewer than two points are placed.
        if (points.size() < 2) {
            previewLine.setEndDecoration(0, 4);
        }
    }

}
