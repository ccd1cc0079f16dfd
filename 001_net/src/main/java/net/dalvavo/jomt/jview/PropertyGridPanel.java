/*
 * Property grid that answers value lookups from an optional map set by setValueMap. For any name
 * the map lacks, or when no map is set, it falls back to the base grid. The expected entry type
 * depends on the lookup: Boolean for boolean values, Integer for text values and PropertyValue for
 * property values. Setting the map refreshes the grid.
 */
package net.dalvavo.jomt.jview;

import java.util.Map;

import net.dalvavo.golf.widget.PropertyValue;

public class PropertyGridPanel extends AbstractPropertyGrid {
    private static final long serialVersionUID = 6164772368919053823L;

    private Map values;

    // AbstractPropertyGrid overrides
    @Override
    protected boolean getBooleanValue(String itemName) {
        if (values != null) {
            Boolean value = (Boolean) values.get(itemName);
            if (value != null) {
                return value.booleanValue();
            }
        }
        return super.getBooleanValue(itemName);
    }

    @Override
    protected String getTextValue(String itemName) {
        if (values != null) {
            // Text values are stored as Integer and shown through toString, so 12 becomes "12". A
            // non-Integer entry fails the cast.
            Integer value = (Integer) values.get(itemName);
            if (value != null) {
                return value.toString();
            }
        }
        return super.getTextValue(itemName);
    }

    @Override
    protected PropertyValue getPropertyValue(String itemName) {
        if (values != null) {
            PropertyValue value = (PropertyValue) values.get(itemName);
            if (value != null) {
                return value;
            }
        }
        return super.getPropertyValue(itemName);
    }

    public void setValueMap(Map map) {
        values = map;
        refresh();
    }
}
