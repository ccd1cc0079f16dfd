/*
 * Tabbed property view holding one tab, the BasicNamePanel name editor.
 */
package app.ui.property;

public class BasicNamePropertyTab extends ModelElementResolver {

    private static final long serialVersionUID = 3326325189514592551L;

    public BasicNamePropertyTab() {
        addTab(new BasicNamePanel());
    }

}
