package net.dalvavo.jomt.jview;

/**
 * A panel of the extra view, such as the validation results.
 */
public interface ExtraViewPanel {
}
