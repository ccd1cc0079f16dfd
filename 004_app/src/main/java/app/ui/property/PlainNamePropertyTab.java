/*
 * Tabbed property view holding one tab, the PlainNamePanel name editor.
 */
package app.ui.property;

public class PlainNamePropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = -2860426205953290441L;


    public PlainNamePropertyTab() {
        addTab(new PlainNamePanel());
    }

}
