/*
 * Configures the inherited association mode with neither end navigable.
 */
package net.dalvavo.jomt.jcontrol.mode;

/**
 * Mode to create a non-navigable association.
 */
public class CreateNonNavigableAssociationMode extends CreateAssociationMode {
    public CreateNonNavigableAssociationMode() {
        super();
        setNavigableFirst(false);
        setNavigableSecond(false);
    }

    @Override
    protected void setupPreview(boolean isSourceInvalid, boolean isTargetInvalid) {
        previewLine.setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
        // End 0 is decorated only while fewer than two points exist, while end 1 is decorated on
        // every preview.
        if (points.size() < 2) {
            previewLine.setEndDecoration(0, 6);
        }
        previewLine.setEndDecoration(1, 6);
    }

}
