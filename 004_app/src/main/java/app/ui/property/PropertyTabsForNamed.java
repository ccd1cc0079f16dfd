/*
 * Tab container whose constructor adds one tab, the name-only NamePropertyTab2.
 */
package app.ui.property;

public class PropertyTabsForNamed extends ModelElementResolver {

    private static final long serialVersionUID = 5715904268289722824L;

    public PropertyTabsForNamed() {
        addPropertyTab(new NamePropertyTab2());
    }

}
