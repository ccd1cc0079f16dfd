/*
 * Configures association creation so only the second end is navigable, and the preview draws
 * decoration 1 at end 1 only.
 */
package net.dalvavo.jomt.jcontrol.mode;

/**
 * A class to create DirectedAssociationMode
 *
 */
public class CreateDirectedAssociationMode extends CreateAssociationMode {

    /**
     * 
     * @see CreateAssociationMode#CreateAssociationMode()
     */
    public CreateDirectedAssociationMode() {
        super();
        // Only navigability is changed, so aggregation stays at whatever CreateAssociationMode
        // sets.
        setNavigableFirst(false);
        setNavigableSecond(true);
    }

    /**
     * 
     * @see CreateAssociationMode#setupPreview(boolean, boolean)
     */
    @Override
    protected void setupPreview(boolean alreadyOne, boolean recentPointIsOn) {
        previewLine.setShapeType((byte) 4);
        previewLine.setFillStyle((byte) 0);
        previewLine.setEndDecoration(1, 1);
    }
}
