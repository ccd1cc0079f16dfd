package net.dalvavo.jomt.jview;

import javax.swing.Icon;

/**
 * An entry of a combo box: the key stored as the setting's value, the label shown and an optional
 * icon. It shows as its label.
 */
public class ComboItem {

    private final Object owner;
    private final String key;
    private final String label;
    private Icon icon;

    public ComboItem(String key, String label) {
        this(null, key, label);
    }

    /**
     * @param owner the panel the combo box belongs to
     */
    public ComboItem(Object owner, String key, String label) {
        this.owner = owner;
        this.key = key;
        this.label = label;
    }

    public Object getOwner() {
        return owner;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return label == null ? String.valueOf(key) : label;
    }
}
