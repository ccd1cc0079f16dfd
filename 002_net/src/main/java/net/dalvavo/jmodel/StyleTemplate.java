package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.EditorContent;
import app.ui.PropertyDescriptor;
import app.ui.PropertySource;

/**
 * A named set of style values (key and value) that diagrams may take on. A template may be based
 * on another one: values it does not set itself are those of its parent. Built-in templates are
 * read-only. Its key names it in the style store; it is shown by its name.
 */
public abstract class StyleTemplate implements PropertySource {
    private String name;
    private final String key;
    private final boolean readOnly;
    private final StyleTemplate parent;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    protected StyleTemplate(String name, String key, boolean readOnly, StyleTemplate parent) {
        this.name = name;
        this.key = key;
        this.readOnly = readOnly;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getKey() {
        return key;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public StyleTemplate getParent() {
        return parent;
    }

    /**
     * The values the template sets itself, without those of its parent.
     */
    protected Map<String, String> getOwnProperties() {
        return properties;
    }

    /**
     * Sets the values of the map (keys and values as strings). When a group is given, a key that
     * starts with "group." is stored without that prefix. A null value removes the key.
     */
    public void setProperties(Map<?, ?> values, String group) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            String k = String.valueOf(entry.getKey());
            if (group != null && k.startsWith(group + ".")) {
                k = k.substring(group.length() + 1);
            }
            if (entry.getValue() == null) {
                properties.remove(k);
            } else {
                properties.put(k, String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * The value of the key: the template's own, else its parent's; null when neither sets it.
     */
    @Override
    public String getProperty(String k) {
        String value = properties.get(k);
        if (value == null && parent != null) {
            value = parent.getProperty(k);
        }
        return value;
    }

    @Override
    public List<PropertyDescriptor> getPropertyDescriptors() {
        List<PropertyDescriptor> descriptors = new ArrayList<PropertyDescriptor>();
        for (final String k : properties.keySet()) {
            descriptors.add(new PropertyDescriptor() {
                @Override
                public Object getId() {
                    return k;
                }

                /** Style values are edited by the style panels' own controls. */
                @Override
                public EditorContent getCellEditor() {
                    return null;
                }
            });
        }
        return descriptors;
    }

    @Override
    public Object getEditableValue() {
        return key;
    }

    @Override
    public Object getEditorValue() {
        return this;
    }

    @Override
    public Object getPropertyValue(Object id) {
        return id == null ? null : getProperty(id.toString());
    }

    @Override
    public void setPropertyValue(Object id, Object value) {
        if (readOnly || id == null) {
            return;
        }
        if (value == null) {
            properties.remove(id.toString());
        } else {
            properties.put(id.toString(), value.toString());
        }
    }

    @Override
    public void resetPropertyValue(Object id) {
        if (!readOnly && id != null) {
            properties.remove(id.toString());
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
