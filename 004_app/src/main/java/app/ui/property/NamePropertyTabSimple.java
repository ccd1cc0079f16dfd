/*
 * Tabbed property view holding one tab, the NamePanel2 name editor.
 */
package app.ui.property;

public class NamePropertyTabSimple extends ModelElementResolver {

    private static final long serialVersionUID = 1530762112443654072L;

    public NamePropertyTabSimple() {
        addTab(new NamePanel2());
    }

}
