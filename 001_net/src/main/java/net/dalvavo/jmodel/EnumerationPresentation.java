package net.dalvavo.jmodel;

/**
 * An enumeration box.
 */
public interface EnumerationPresentation extends DataTypePresentation {

    void setLiteralVisibility(boolean visible);
}
