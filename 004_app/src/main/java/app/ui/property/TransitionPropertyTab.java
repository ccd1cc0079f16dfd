/*
 * Tab container holding one TransitionPropertyPanel built with its no-argument constructor, under
 * the owner-resolving rules of ModelElementResolver.
 */
package app.ui.property;

public class TransitionPropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = 6676577786133902239L;

    public TransitionPropertyTab() {
        super();
        TransitionPropertyPanel panel = new TransitionPropertyPanel();
        addTab(panel);
    }

}
