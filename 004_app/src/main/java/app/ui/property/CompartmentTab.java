/*
 * Supplies a MessageTab as the base view for the inherited container.
 */
package app.ui.property;

public class CompartmentTab extends BehaviorContainer {

    private static final long serialVersionUID = -7998278596507059789L;

    @Override
    protected BaseViewFactory createBaseView() {
        return new MessageTab();
    }

}
