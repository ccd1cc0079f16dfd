/*
 * Tabbed property view holding one tab, the NamePropertyPanel2 name editor.
 */
package app.ui.property;

public class NamePropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = 2394847828474046048L;

    public NamePropertyTab() {
        addTab(new NamePropertyPanel2());
    }

}
